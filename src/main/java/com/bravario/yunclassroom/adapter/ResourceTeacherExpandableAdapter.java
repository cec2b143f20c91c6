/*
 * A two-level expandable list in which level-0 rows are header items that expand or collapse their
 * children when tapped. The constructor maps each view type to a layout. convert sends every row
 * through bindHeaderClick, which attaches a click listener only to level-0 rows. Level-1 rows are
 * inflated but get no binding here.
 */
package com.bravario.yunclassroom.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.multitem.LevelResourceTeacherHeadItem;

import java.util.List;

public class ResourceTeacherExpandableAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    /**
     * The raw list must hold MultiItemEntity objects whose item type is 0 or 1, because only those
     * two types are given a layout.
     */
    public ResourceTeacherExpandableAdapter(List list) {
        super(list);
        addItemType(TYPE_LEVEL_0, R.layout.item_resource_expandable_lv0);
        addItemType(TYPE_LEVEL_1, R.layout.item_resource_expandable_lv1);
    }
    
    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        bindHeaderClick(holder,(MultiItemEntity) item);

    }

    protected void bindHeaderClick(final BaseViewHolder holder,MultiItemEntity multiItemEntity) {
        switch(holder.getItemViewType()){
            case TYPE_LEVEL_0:
                // Any type-0 entity that is not a LevelResourceTeacherHeadItem fails this cast
                // with a ClassCastException.
                final LevelResourceTeacherHeadItem headItem = (LevelResourceTeacherHeadItem)multiItemEntity;

                // Clicking a header row toggles its expanded state
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than at bind time, because
                        // expanding or collapsing earlier headers shifts the positions of later
                        // rows.
                        int pos = holder.getAdapterPosition();
                        // The direction of the toggle comes from the item's own expanded flag, not
                        // from any state kept in the view.
                        if (headItem.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }


}
