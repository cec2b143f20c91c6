/*
 * Binds classes into draggable rows with a swipe menu, each showing the class name, an edit icon
 * and a delete action. Both actions are forwarded to host listeners with the row's layout
 * position. After a delete, the row's swipe menu is closed.
 */
package com.bravario.yunclassroom.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.ClassroomClassListInfo;

import java.util.List;

public class ClassRoomClassListManageAdapter extends BaseItemDraggableAdapter<ClassroomClassListInfo.DataBean,BaseViewHolder> {

    public ClassRoomClassListManageAdapter(@Nullable List data) {
        super(R.layout.item_classroom_class_manage, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ClassroomClassListInfo.DataBean item) {

        helper.setText(R.id.tv_Name, item.getName());
        final TextView nameView = helper.getView(R.id.tv_Name);
        final ImageView imgRevise = helper.getView(R.id.img_revise);
        if (item.getId() == 0) {
        }
        imgRevise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the host the row position, the view found by R.id.tv_name and the name
                // text view, so the name can be edited in place.
                editListener.onEdit(helper.getLayoutPosition(),helper.getView(R.id.tv_name),nameView);
            }
        });
        helper.getView(R.id.ll_delect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener!=null) {
                    // The layout position is read at click time, so it matches the row as it is
                    // currently laid out.
                    deleteListener.onDelete(helper.getLayoutPosition());
                }
                EasySwipeMenuLayout easySwipeMenuLayout = helper.getView(R.id.es_menu_layout);
                // Closing the menu after the callback returns the row to its normal state, so a
                // recycled view doesn't show up already swiped open.
                easySwipeMenuLayout.resetStatus();
            }
        });

    }

    /**
     * Implemented by the host to remove the class at the given layout position.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }

    private OnDeleteListener deleteListener;

    public void setOnDeleteListener(OnDeleteListener l) {
        deleteListener = l;
    }

    /**
     * Implemented by the host to start editing the name of the class at the given position.
     */
    public interface OnEditListener{
        void onEdit(int position,View view,TextView nameView);
    }

    private OnEditListener editListener;

    public void setOnEditListener(OnEditListener l){
        editListener=l;
    }

}
