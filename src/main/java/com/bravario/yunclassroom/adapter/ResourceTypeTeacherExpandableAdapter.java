/*
 * Shows a teacher's resources as an expandable RecyclerView list with three row types: class heads
 * (type 0) and type heads (type 2) each own a list of content rows (type 1), which the base
 * adapter inserts or removes on expand and collapse. bindItem binds each row by its view type and
 * wires its clicks. In edit mode checkboxes appear, and head and row checks are kept in step
 * through the shared checkedItems list, which is reported to an OnCheckedListChangedListener after
 * each change. The mode field decides whether a toggled row's parent is read as a class head (0)
 * or a type head (1). Download progress arrives as partial refreshes through updatePayload, while
 * selectAll, removeItems and updateState change data in bulk and then redraw every row.
 */
package com.bravario.yunclassroom.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.multitem.LevelResourceClassHeadItem;
import com.bravario.yunclassroom.entity.multitem.LevelResourceContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelResourceTypeHeadItem;
import com.bravario.yunclassroom.util.FileIconUtil;
import com.bravario.yunclassroom.util.FileOpenUtils;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.view.imageloader.CircleProgressView;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class ResourceTypeTeacherExpandableAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private OnExpandListener         expandListener;
    private OnCollapseListener       collapseListener;
    private OnContentClickListener   contentClickListener;
    private OnDownloadClickListener  downloadListener;
    private OnCheckedListChangedListener checkChangeListener;
    /**
     * When true, every row's checkbox is shown and the content row's download arrow is hidden.
     * Tapping a content row then toggles its checkbox instead of reporting a content click.
     */
    private boolean                  editMode      = false;
    /**
     * Selected content rows across all heads. The head and select-all paths check contains before
     * adding. The same list object, not a copy, is passed to checkChangeListener.
     */
    private LinkedList<LevelResourceContentItem> checkedItems = new LinkedList<>();
    /**
     * Chooses how a content row's parent is cast in its checkbox handler: 0 for class heads, 1 for
     * type heads. With any other value a checkbox click toggles nothing but still notifies the
     * listener.
     */
    private int            mode;

    /**
     * Registers the three view types that bindItem switches on (0 class head, 1 content row, 2
     * type head), each with its own layout.
     */
    public ResourceTypeTeacherExpandableAdapter(List data) {
        super(data);
        addItemType(0, R.layout.item_resource_class_expandable_head);
        addItemType(1, R.layout.item_resource_expandable_content);
        addItemType(2, R.layout.item_resource_type_expandable_head);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindItem(helper, (MultiItemEntity) item);
    }

    /**
     * Binds by the holder's view type rather than by entity class, so each entity's item type must
     * agree with the cast made in its case. Listeners are re-created on every bind so that they
     * close over the current entity and holder.
     */
    protected void bindItem(final BaseViewHolder holder, final MultiItemEntity entity) {
        switch (holder.getItemViewType()) {
            case 0:
                final LevelResourceClassHeadItem classHead = (LevelResourceClassHeadItem) entity;
                int arrowDirection = classHead.isExpanded() ? R.mipmap.arrow_triangle_gray_down
                        : R.mipmap.arrow_triangle_gray_up;
                holder.setImageResource(R.id.iv_resource_arrow, arrowDirection);
                // The count shown prefers the real sub list size over the stored number: with
                // getResourceNumber() at 5 and 3 sub items the label reads 3, and only a null sub
                // list falls back to 5.
                int resourceNumber = classHead.getResourceNumber();
                if (classHead.getSubItems() != null) {
                    resourceNumber = classHead.getSubItems().size();
                }
                holder.setText(R.id.resource_item_title, classHead.getClassName());
                holder.setText(R.id.tv_resource_number, resourceNumber + "");
                final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_class_head);
                if (editMode) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }
                checkBox.setChecked(classHead.isCheck());

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The head flips first and every child copies the head's new state, so a
                        // partly checked group becomes fully checked or fully cleared in one
                        // click.
                        classHead.setCheck(!classHead.isCheck());
                        List<LevelResourceContentItem> subItems = classHead.getSubItems();
                        if (subItems != null) {
                            for (LevelResourceContentItem subItem : subItems) {
                                if (classHead.isCheck()) {
                                    subItem.setCheck(true);
                                    // The contains check keeps checkedItems free of duplicates
                                    // when a child was already checked on its own.
                                    if (!checkedItems.contains(subItem)) {
                                        checkedItems.add(subItem);
                                    }
                                } else {
                                    subItem.setCheck(false);
                                    checkedItems.remove(subItem);
                                }
                            }
                            // For class heads the listener and the full refresh run only when a
                            // sub list exists. The refresh redraws the children whose check flags
                            // just changed.
                            if (checkChangeListener != null) {
                                checkChangeListener.onCheckedListChanged(checkedItems, false);
                            }
                            notifyDataSetChanged();
                        }
                        // A collapsed head is expanded by simulating a row click, so the children
                        // just changed become visible; an expanded head stays open.
                        if (!classHead.isExpanded()) {
                            holder.itemView.performClick();
                        }
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The adapter position is read at click time because a head's index shifts
                        // as groups above it expand or collapse.
                        int pos = holder.getAdapterPosition();
                        if (classHead.isExpanded()) {
                            collapse(pos);
                            // Listeners get the head's position flag, not its adapter index, plus
                            // the sub list size (0 when null). They fire only when the stored
                            // resource number is above zero.
                            if (collapseListener != null && classHead.getResourceNumber() > 0) {
                                collapseListener.onCollapse(classHead.getPositionFlag(),
                                        classHead.getSubItems() != null ? classHead.getSubItems().size() : 0);
                            }
                        } else {
                            expand(pos);
                            if (expandListener != null && classHead.getResourceNumber() > 0) {
                                expandListener.onExpand(classHead.getPositionFlag(),
                                        classHead.getSubItems() != null ? classHead.getSubItems().size() : 0);
                            }
                        }
                        // Re-applies the head's check flag to its checkbox once the expand or
                        // collapse has run.
                        checkBox.setChecked(classHead.isCheck());
                    }
                });
                break;
            case 1:
                final LevelResourceContentItem content = (LevelResourceContentItem) entity;
                final CheckBox cbContent = (CheckBox) holder.getView(R.id.cb_content);
                if (editMode) {
                    cbContent.setVisibility(View.VISIBLE);
                } else {
                    cbContent.setVisibility(View.GONE);
                }
                cbContent.setChecked(content.isCheck());
                cbContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The parent is looked up at click time. The mode must match how the data
                        // was grouped; otherwise the cast inside the toggle method fails.
                        int parentPosition = getParentPosition(content);
                        if (mode == 0) {
                            toggleContentInClass(content, parentPosition);
                        } else if (mode == 1) {
                            toggleContentInType(content, parentPosition);
                        }
                        // This fires after any checkbox click, always with isSelectAll false.
                        if(checkChangeListener!=null){
                            checkChangeListener.onCheckedListChanged(checkedItems, false);
                        }
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In edit mode a row tap acts as a checkbox tap and runs the toggle path
                        // above. Outside edit mode the tap reports the content with its layout
                        // position and its parent's position.
                        if (editMode) {
                            cbContent.performClick();
                        }
                        if (contentClickListener != null && !editMode) {
                            int parentPosition = getParentPosition(entity);
                            contentClickListener
                                    .onContentClick(content, holder.getLayoutPosition(), parentPosition);
                        }
                    }
                });
                ImageView ivResourceThum = (ImageView) holder.getView(R.id.iv_resource_thum);
                String thum= content.getThumb();
                // Lowercased so that the extension tests below match regardless of case.
                String extension=content.getExtension().toLowerCase();
                // A blank thumb path falls back to a local icon chosen by extension. Otherwise
                // only image and video extensions load a remote thumbnail.
                if (StringUtils.isBlank(thum)) {
                    ivResourceThum.setImageResource(FileIconUtil.getFileIcon(extension));
                } else {
                    // In these patterns each dot is a regex wildcard, so at least one character
                    // must come before the suffix: ".png" matches, a bare "png" does not.
                    if (extension.matches(".*(.jpg|.jpeg|.png|.gif|.bmp)$")) {
                        // The thumb path carries a {0} placeholder, which is replaced by a width
                        // token (w320 for images, w120 for videos) before the host prefix is
                        // added.
                        thum = "http://www.resources.example" + thum.replace("{0}", "w320");
                        // Images are preloaded and then loaded with a picture placeholder; videos
                        // below load directly with a video placeholder.
                        ImageLoader.getInstance().preload(mContext, (Object) thum);
                        ImageLoader.getInstance().load(mContext, thum, ivResourceThum,
                                R.mipmap.resource_picture_big);
                    } else if (extension.matches(".*(.mp4|.flv|.avi|.mov|.wmv|.mkv|.vob|.mpg)$")) {
                        thum = "http://www.resources.example" + thum.replace("{0}", "w120");
                        ImageLoader.getInstance().load(mContext, thum, ivResourceThum,
                                R.mipmap.resource_video_big);
                    }
                }
                TextView tvResourceDuration = (TextView) holder.getView(R.id.tv_resource_duration);
                ImageView  ivVideoBg        = (ImageView) holder.getView(R.id.iv_video_bg);
                String     duration         = content.getDuration();
                tvResourceDuration.setText(duration);
                // A non-blank duration shows the video overlay. INVISIBLE rather than GONE keeps
                // the overlay's space, so the layout does not shift between rows.
                if (!StringUtils.isBlank(duration)) {
                    ivVideoBg.setVisibility(View.VISIBLE);
                } else {
                    ivVideoBg.setVisibility(View.INVISIBLE);
                }

                holder.setText(R.id.tv_resource_type, StringUtils.getTypeName(content.getApplyType()));
                // Rows with the "url" extension show a fixed label in place of a size, and their
                // title omits the extension. Other rows append the extension to the name and show
                // the formatted size.
                if (extension.equals("url")) {
                    holder.setText(R.id.tv_resource_size, "网页链接");
                    holder.setText(R.id.tv_resource_title, content.getName());
                } else {
                    holder.setText(R.id.tv_resource_size, FileOpenUtils.formatSize(content.getSize()));
                    holder.setText(R.id.tv_resource_title, content.getName()+extension);
                }
                TextView viewById1 = (TextView) holder.getView(R.id.tv_resource_publish_state);
                // Publish state 0 shows the unpublished label in red, 1 shows the begin time in
                // gray, and 2 shows the begin time inside the scheduled label in red. Other values
                // set nothing on this view.
                if (content.getState() == 0) {
                    viewById1.setText("未发布");
                    viewById1.setTextColor(mContext.getResources().getColor(R.color.red));
                } else if (content.getState() == 1) {
                    viewById1
                            .setText(TimeUtils.formatTime(content.getBeginTime()));
                    viewById1.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
                } else if (content.getState() == 2) {
                    viewById1.setText("定时发布（"
                            + TimeUtils.formatTime(content.getBeginTime())
                            + ")");
                    viewById1.setTextColor(mContext.getResources().getColor(R.color.red));
                }
                holder.setText(R.id.tv_resource_look_number, content.getParticipants() + "人");
                holder.setText(R.id.tv_resource_exp, content.getExp() + "经验");
                final ImageView ivResourceArrowDown = (ImageView) holder
                        .getView(R.id.iv_resource_arrow_down);
                // In edit mode the download arrow is hidden but keeps its space, since row taps
                // select rows there.
                ivResourceArrowDown.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
                ImageView ivDownBtn = (ImageView) holder.getView(R.id.iv_down_state);
                ivDownBtn.setImageResource(content.isDown() ? R.mipmap.yixiazai : R.mipmap.weixiazai);
                CircleProgressView viewById = (CircleProgressView) holder
                        .getView(R.id.circle_progressView);
                // A full bind always hides the progress ring; only the payload path in
                // updatePayload shows it.
                viewById.setVisibility(View.INVISIBLE);
                ivResourceArrowDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row's layout position, its parent's position and its
                        // downloaded flag as read at click time.
                        if (downloadListener != null) {
                            int parentPosition = getParentPosition(entity);
                            downloadListener
                                    .onDownloadClick(content, holder.getLayoutPosition(), parentPosition,
                                            content.isDown());
                        }
                    }
                });

                break;
            case 2:
                final LevelResourceTypeHeadItem typeHead = (LevelResourceTypeHeadItem) entity;
                holder.setImageResource(R.id.iv_resource_arrow,
                        typeHead.isExpanded() ? R.mipmap.arrow_triangle_gray_down
                                : R.mipmap.arrow_triangle_gray_up);
                // Unlike the class head, the count here always comes from getResourceNumber, not
                // from the sub list size.
                holder.setText(R.id.tv_resource_item_title, typeHead.getTypeName() + "("
                        + typeHead.getResourceNumber() + ")");
                final CheckBox cbTypeHead = (CheckBox) holder.getView(R.id.cb_type_head);
                if (editMode) {
                    cbTypeHead.setVisibility(View.VISIBLE);
                } else {
                    cbTypeHead.setVisibility(View.GONE);
                }
                cbTypeHead.setChecked(typeHead.isCheck());
                cbTypeHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This is the same cascade as for the class head: every child takes the
                        // head's new state, and the contains check guards against duplicate
                        // entries.
                        typeHead.setCheck(!typeHead.isCheck());
                        List<LevelResourceContentItem> subItems = typeHead.getSubItems();
                        if (subItems != null) {
                            for (LevelResourceContentItem subItem : subItems) {
                                subItem.setCheck(typeHead.isCheck());
                                if (typeHead.isCheck()) {
                                    subItem.setCheck(true);
                                    if (!checkedItems.contains(subItem)) {
                                        checkedItems.add(subItem);
                                    }
                                } else {
                                    subItem.setCheck(false);
                                    checkedItems.remove(subItem);
                                }
                            }
                            notifyDataSetChanged();
                        }
                        // For type heads the listener fires even when the head has no sub list.
                        if(checkChangeListener!=null){
                            checkChangeListener.onCheckedListChanged(checkedItems, false);
                        }
                        // As with class heads, a collapsed head is opened by a simulated row
                        // click.
                        if (!typeHead.isExpanded()) {
                            holder.itemView.performClick();
                        }
                    }
                });
                // Expand and collapse work on the current adapter position. As for class heads,
                // they report the position flag and sub list size only when the resource number is
                // positive.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getAdapterPosition();
                        if (typeHead.isExpanded()) {
                            collapse(pos);
                            if (collapseListener != null && typeHead.getResourceNumber() > 0) {
                                collapseListener.onCollapse(typeHead.getPositionFlag(),
                                        typeHead.getSubItems() != null ? typeHead.getSubItems().size() : 0);
                            }
                        } else {
                            expand(pos);
                            if (expandListener != null && typeHead.getResourceNumber() > 0) {
                                expandListener.onExpand(typeHead.getPositionFlag(),
                                        typeHead.getSubItems() != null ? typeHead.getSubItems().size() : 0);
                            }
                        }
                        // Re-applies the head's check flag to its checkbox once the expand or
                        // collapse has run.
                        cbTypeHead.setChecked(typeHead.isCheck());
                    }
                });
                break;
        }
    }

    /**
     * Toggles one content row under a class head and keeps the head's flag in step. The head
     * becomes checked when its last unchecked child is checked and is cleared as soon as any child
     * is cleared. parentPosition must index a class head in getData().
     */
    private void toggleContentInClass(final LevelResourceContentItem content, int parentPosition) {
        boolean allChecked;
        LevelResourceClassHeadItem item = (LevelResourceClassHeadItem) getData()
                .get(parentPosition);
        if (!content.isCheck()) {
            content.setCheck(true);
            // No contains check here: the row was unchecked, so it is taken not to be in
            // checkedItems yet.
            checkedItems.add(content);
            List<LevelResourceContentItem> subItems = item.getSubItems();
            allChecked = false;
            // allChecked ends true only if every child is checked; the first unchecked child
            // breaks out with false. Example: with three children of which two were checked,
            // checking the third leaves all three checked, so the head is checked too.
            for (LevelResourceContentItem subItem : subItems) {
                if (!subItem.isCheck()) {
                    allChecked = false;
                    break;
                } else {
                    allChecked = true;
                }
            }
            // A full refresh is needed only when the head changes, since the clicked checkbox
            // already shows its own new state.
            if (allChecked) {
                item.setCheck(allChecked);
                notifyDataSetChanged();
            }
        } else {
            content.setCheck(false);
            checkedItems.remove(content);
            // Clearing any child clears a checked head, so a head never stays checked over a
            // partly checked group.
            if (item.isCheck()) {
                item.setCheck(false);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Applies the same rule as toggleContentInClass to rows grouped under a type head; it is used
     * when mode is 1.
     */
    private void toggleContentInType(final LevelResourceContentItem content, int parentPosition) {
        boolean allChecked;
        LevelResourceTypeHeadItem item = (LevelResourceTypeHeadItem) getData().get(parentPosition);
        if (!content.isCheck()) {
            content.setCheck(true);
            checkedItems.add(content);
            List<LevelResourceContentItem> subItems = item.getSubItems();
            allChecked = false;
            for (LevelResourceContentItem subItem : subItems) {
                if (!subItem.isCheck()) {
                    allChecked = false;
                    break;
                } else {
                    allChecked = true;
                }
            }
            if (allChecked) {
                item.setCheck(allChecked);
                notifyDataSetChanged();
            }
        } else {
            content.setCheck(false);
            checkedItems.remove(content);
            if (item.isCheck()) {
                item.setCheck(false);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Every bind that carries payloads goes through updatePayload, so progress updates can skip a
     * full rebind.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List payloads) {
        updatePayload((BaseViewHolder) holder, position, payloads);
    }

    /**
     * 局部刷新
     */
    public void updatePayload(BaseViewHolder holder, int position, List<Object> payloads) {
        // No payload means a full bind through the base adapter, which leads to convert and
        // bindItem.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Any non-empty payload is treated as a progress update. The payload objects are not
            // read, and the row at position must be a content row or the cast fails.
            LevelResourceContentItem content = (LevelResourceContentItem) getData().get(position);
            CircleProgressView viewById = (CircleProgressView) holder
                    .getView(R.id.circle_progressView);
            int progress = content.getProgress();

            // At 100 the ring is hidden and the downloaded icon is set directly; any lower value
            // shows the ring with that progress.
            if (progress == 100) {
                viewById.setVisibility(View.INVISIBLE);
                ImageView viewById2 = (ImageView) holder.getView(R.id.iv_down_state);
                viewById2.setImageResource(R.mipmap.yixiazai);
            } else {
                viewById.setVisibility(View.VISIBLE);
                viewById.setProgress(progress);
            }
        }
    }

    public void setExpandListener(OnExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public void setCollapseListener(OnCollapseListener collapseListener) {
        this.collapseListener = collapseListener;
    }

    public void setContentClickListener(OnContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setCheckChangeListener(OnCheckedListChangedListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }
    /**
     * Switching the grouping empties the selection list but leaves every item's check flag and
     * every view as they are.
     */
    public void setMode(int mode) {
        this.mode = mode;
        checkedItems.clear();
    }

    /**
     * Redraws all rows so that checkboxes and download arrows appear or hide everywhere.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Walks the top-level data list, which also holds expanded content rows. Those type-1 rows are
     * skipped here and reached through their head's sub list instead. Checking adds each child
     * once, and unchecking removes each child.
     */
    public void selectAll(boolean check) {
        for (MultiItemEntity data : getData()) {
            int itemType = data.getItemType();
            switch (itemType) {
                case 0:
                    LevelResourceClassHeadItem item = (LevelResourceClassHeadItem) data;
                    item.setCheck(check);
                    List<LevelResourceContentItem> subItems = item.getSubItems();
                    if (subItems != null) {
                        for (LevelResourceContentItem subItem : subItems) {
                            subItem.setCheck(check);
                            if (!checkedItems.contains(subItem) && check) {
                                checkedItems.add(subItem);
                            } else if (!check) {
                                checkedItems.remove(subItem);
                            }
                        }
                    }
                    break;
                case 2:
                    LevelResourceTypeHeadItem typeHead = (LevelResourceTypeHeadItem) data;
                    typeHead.setCheck(check);
                    List<LevelResourceContentItem> typeSubItems = typeHead.getSubItems();
                    if (typeSubItems != null) {
                        for (LevelResourceContentItem subItem : typeSubItems) {
                            subItem.setCheck(check);
                            if (!checkedItems.contains(subItem) && check) {
                                checkedItems.add(subItem);
                            } else if (!check) {
                                checkedItems.remove(subItem);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // isSelectAll carries the requested state here, while the per-row paths always pass false.
        if (checkChangeListener != null) {
            checkChangeListener.onCheckedListChanged(checkedItems, check);
        }
        notifyDataSetChanged();
    }

    public void setDownloadListener(OnDownloadClickListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Drops the given rows from each class head's sub list, then from the flat data list where
     * expanded rows live. Type head sub lists are left as they are, and removeAll matches rows by
     * equals.
     */
    public void removeItems(List<LevelResourceContentItem> selectedItems) {
        for (MultiItemEntity data : getData()) {
            if (data.getItemType() == 0) {
                LevelResourceClassHeadItem classHead = (LevelResourceClassHeadItem) data;
                for (LevelResourceContentItem selectedItem : selectedItems) {
                    classHead.removeSubItem(selectedItem);
                }
            }
        }
        getData().removeAll(selectedItems);
        notifyDataSetChanged();
    }

    /**
     * Sets the publish state on each given row that is found in the flat data list. Rows inside
     * collapsed heads are not in that list and are skipped. One full refresh follows all changes.
     */
    public void updateState(List<LevelResourceContentItem> list, int state) {
        for (LevelResourceContentItem oldItem : list) {
            int position = getData().indexOf(oldItem);
            if (position != -1) {
                oldItem.setState(state);
                // Writes back the same object that was just changed, so the list content stays the
                // same.
                getData().set(position, oldItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the head's position flag, not its adapter index, and its sub list size, or 0 when
     * it has none.
     */
    public interface OnExpandListener {
        void onExpand(int parentPosition, int subItemCount);
    }

    public interface OnCollapseListener {
        void onCollapse(int parentPosition, int subItemCount);
    }

    /**
     * position is the content row's layout position; parent is its head's index as found by
     * getParentPosition.
     */
    public interface OnContentClickListener {
        void onContentClick(LevelResourceContentItem content, int position, int parent);
    }

    /**
     * selectedList is the adapter's own checkedItems list. isSelectAll is true only when the call
     * comes from selectAll(true).
     */
    public interface OnCheckedListChangedListener {

        void onCheckedListChanged(List<LevelResourceContentItem> selectedList, boolean isSelectAll);
    }

    /**
     * position1 is the row's layout position, parentPosition is its head's index, and isDown is
     * the row's downloaded flag at click time.
     */
    public interface OnDownloadClickListener {
        void onDownloadClick(LevelResourceContentItem content, int position1, int parentPosition,
                             boolean isDown);

    }
}
