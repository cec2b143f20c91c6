/*
 * Shows resources as an expandable two-level list of category headers and resource entries, which
 * drag gestures can also reorder or remove. Each item reports its own type: the constructor maps
 * type 0 to the header layout and type 1 to the content layout, and convert binds by the holder's
 * view type. Header clicks expand or collapse that header's children through the library. The
 * ItemTouchCallback methods change mData in place and notify the RecyclerView so it animates the
 * change.
 */
package com.bravario.yunclassroom.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.util.FileIconUtil;
import com.bravario.yunclassroom.entity.multitem.LevelResourceSortContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelResourceSortHeadItem;
import com.bravario.yunclassroom.view.sort.ItemTouchCallback;

import java.util.Collections;
import java.util.List;

public class ResourceSortExpandableAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> implements ItemTouchCallback {
    private boolean expanded = false;
    private ResourceTypeTeacherExpandableAdapter.OnDownloadClickListener touchListener;
    private ResourceTypeTeacherExpandableAdapter.OnContentClickListener expandListener;
    private int selectedPosition;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity o) {
        bindItem(baseViewHolder, (MultiItemEntity) o);
    }

    /**
     * Item types must be registered before rows are bound; an entity whose type is neither 0 nor 1
     * has no layout here.
     */
    public ResourceSortExpandableAdapter(List data) {
        super(data);
        // 0: 分类头, 1: 资源条目
        addItemType(0, R.layout.item_resource_classsort_expandable_head);
        addItemType(1, R.layout.item_resource_sort_expandable_content);
    }


    protected void bindItem(final BaseViewHolder holder, MultiItemEntity item) {
        // The view type equals the entity's item type, so the casts below rely on type 0 entities
        // being LevelResourceSortHeadItem and type 1 entities being LevelResourceSortContentItem.
        switch (holder.getItemViewType()) {
            case 0:
                final LevelResourceSortHeadItem headItem = (LevelResourceSortHeadItem) item;
                // The down arrow shows when the header is expanded and the up arrow when it is
                // collapsed.
                holder.setImageResource(R.id.iv_resource_arrow, headItem.isExpanded() ? R.mipmap.arrow_triangle_gray_down : R.mipmap.arrow_triangle_gray_up);
                // The title adds the file count, so a header named 第一章 with three files shows
                // "第一章(3)".
                holder.setText(R.id.resource_item_title, headItem.getName() + "(" + headItem.getFileList().size() + ")");
                Log.e("getLeveldd" + headItem.getName(), "" + headItem.getLevel());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time,
                        // because expanding or collapsing headers above shifts the rows below.
                        int adapterPosition = holder.getAdapterPosition();
                        if (headItem.isExpanded()) {
                            collapse(adapterPosition);
                        } else {
                            expand(adapterPosition);
                        }
                    }
                });
                break;
            case 1:
                final LevelResourceSortContentItem fileItem = (LevelResourceSortContentItem) item;

                ImageView rIv = holder.getView(R.id.iv_resource_thum);
                // Long-presses on this child view go to the adapter's item-child long-click
                // listener with the row position.
                holder.addOnLongClickListener(R.id.iv_resource_arrow_down);
                //设置文件图标
                String fileIvTyp = fileItem.getExtension();
                setFileIcon(fileIvTyp, rIv);
                holder.setText(R.id.tv_resource_title, fileItem.getName());
                int type = fileItem.getApplyType();
                // Apply types 1 to 9 each get a fixed label; any other value leaves the type text
                // as the recycled view had it.
                switch (type) {
                    case 1://课件
                        holder.setText(R.id.tv_resource_type, "课件");
                        break;
                    case 2://微课
                        holder.setText(R.id.tv_resource_type, "微课");
                        break;
                    case 3://习题
                        holder.setText(R.id.tv_resource_type, "习题");
                        break;
                    case 4://教材
                        holder.setText(R.id.tv_resource_type, "教材");
                        break;
                    case 5://案例
                        holder.setText(R.id.tv_resource_type, "案例");
                        break;
                    case 6://工具
                        holder.setText(R.id.tv_resource_type, "工具");
                        break;
                    case 7://素材
                        holder.setText(R.id.tv_resource_type, "素材");
                        break;
                    case 8://资源包
                        holder.setText(R.id.tv_resource_type, "资源包");
                        break;
                    case 9://其他
                        holder.setText(R.id.tv_resource_type, "其他");
                        break;
                }
                break;
        }
    }

    private void setFileIcon(String fileIvTyp, ImageView ivType) {
        // FileIconUtil picks the drawable from the extension string.
        ivType.setImageResource(FileIconUtil.getFileIcon(fileIvTyp));
    }

    public void setExpandListener(ResourceTypeTeacherExpandableAdapter.OnContentClickListener expandListener) {
        this.expandListener = expandListener;
    }


    /**
     * Swaps the two entries in the backing list, then tells the RecyclerView the row moved; the
     * list changes first so that rebound rows read the new order.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        /*进行移动的时候,调用此函数*/
        Collections.swap(mData, fromPosition, toPosition);
        // 刷新通知源
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Removes the entry from mData and reports the removal so the row animates out; position must
     * be a valid index into mData.
     */
    @Override
    public void onItemRemove(int position) {
        /*进行删除的时候,调用此函数*/
        mData.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * 点击展开、收缩子条目接口
     */
    public interface ItemExpandListener {
        /**
         * Receives the row position, its parent value and whether the row is now expanded.
         */
        void onExpandChanged(int position, int parent, boolean isExpanded);
    }
}
