/*
 * Binds a RecyclerView list with two kinds of collapsible header rows and resource rows that sit
 * under them, and forwards row clicks to caller-supplied listeners. When a header is expanded or
 * collapsed, bindItem calls the library's expand or collapse, remembers the expanded header's
 * index in expandedPosition, and asks the expand listener for children. The caller then hands the
 * fetched children to addChildren, which inserts them right after that remembered index. Partial
 * rebinds with a payload go through bindPartial, which only redraws the download progress of a
 * resource row.
 */
package com.bravario.yunclassroom.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import java.util.List;

public class ResourceTypeStudentExpandableAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Listeners stay null until their setters are called, and every click handler checks for null
     * before calling one, so any of them may be left unset.
     */
    private ExpandListener expandListener;
    private CollapseListener collapseListener;
    private ItemClickListener itemClickListener;
    private DownloadListener downloadListener;
    //展开的父条目位置
    private int expandedPosition;

    /**
     * The raw list is passed straight to the library, which keeps it as the adapter's data, so
     * getData() indexes below are indexes into this same list.
     */
    public ResourceTypeStudentExpandableAdapter(List data) {
        super(data);
        // Item types map to layouts: 0 is a class header, 1 is a resource row, 2 is a
        // resource-type header; bindItem's switch uses the same numbers to choose the cast.
        addItemType(0, R.layout.item_resource_class_expandable_head);
        addItemType(1, R.layout.item_resource_expandable_content);
        addItemType(2, R.layout.item_resource_type_expandable_head);
    }

    /**
     * Every full bind from the library lands here and is handed to bindItem.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        MultiItemEntity entity = (MultiItemEntity) item;
        bindItem((BaseViewHolder) helper, entity);
    }

    /**
     * Every bind, with or without payloads, is routed through bindPartial, so an empty payload
     * list still ends in a full bind there.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List payloads) {
        bindPartial((BaseViewHolder) holder, position, payloads);
    }

    /**
     * The cast in each case relies on getItemType matching the concrete class; a type outside 0 to
     * 2 binds nothing.
     */
    protected void bindItem(final BaseViewHolder holder, final MultiItemEntity entity) {
        switch (entity.getItemType()) {
            case 2:
                final LevelResourceTypeHeadItem item = (LevelResourceTypeHeadItem) entity;
                // The arrow points down while the header is expanded and up while it is collapsed,
                // and is recomputed on each bind.
                holder.setImageResource(R.id.iv_resource_arrow, item.isExpanded() ? R.mipmap
                        .arrow_triangle_gray_down : R.mipmap.arrow_triangle_gray_up);
                // The label combines the type name with the resource count in brackets, for
                // example name "Video" with count 3 shows "Video(3)".
                holder.setText(R.id.tv_resource_item_title, item.getTypeName() + "("+item.getResourceNumber()+")");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position is read at click time rather than captured at bind
                        // time, because rows above may have been inserted or removed since.
                        int pos = holder.getAdapterPosition();
                        if (item.isExpanded()) {
                            collapse(pos);
                            // Listeners are told only when the header reports at least one
                            // resource; childrenNumber is 0 if no children have been loaded yet.
                            if (collapseListener != null && item.getResourceNumber() > 0) {
                                int childrenNumber = item.getSubItems() != null ? item.getSubItems().size() : 0;
                                collapseListener.onCollapse(item.getPositionFlag(), childrenNumber);
                            }
                        } else {
                            expand(pos);
                            // Remembered so that addChildren knows which header the fetched
                            // children belong under.
                            expandedPosition = pos;
                            if (expandListener != null && item.getResourceNumber() > 0) {
                                int childrenNumber = item.getSubItems() != null ? item.getSubItems().size() : 0;
                                expandListener.onExpand(item.getResourceId(), item.getPositionFlag(), childrenNumber);
                            }
                        }
                    }
                });
                break;
            case 0:
                final LevelResourceClassHeadItem item0 = (LevelResourceClassHeadItem) entity;
                holder.setImageResource(R.id.iv_resource_arrow, item0.isExpanded() ? R.mipmap
                        .arrow_triangle_gray_down : R.mipmap.arrow_triangle_gray_up);
                // The shown count falls back to getResourceNumber only until children are
                // attached: with 5 resources and no children it shows "5", and once 2 children are
                // loaded it shows "2".
                int number = item0.getResourceNumber();
                if (item0.getSubItems() != null) {
                    number = item0.getSubItems().size();
                }
                holder.setText(R.id.resource_item_title, item0.getClassName());
                holder.setText(R.id.tv_resource_number, "" + number);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (item0.isExpanded()) {
                            collapse(pos);
                            if (collapseListener != null && item0.getResourceNumber() > 0) {
                                int childrenNumber = item0.getSubItems() != null ? item0.getSubItems().size() : 0;
                                collapseListener.onCollapse(item0.getPositionFlag(), childrenNumber);
                            }
                        } else {
                            expand(pos);
                            expandedPosition = pos;
                            if (expandListener != null && item0.getResourceNumber() > 0) {
                                int childrenNumber = item0.getSubItems() != null ? item0.getSubItems().size() : 0;
                                expandListener.onExpand(item0.getResourceId(), item0.getPositionFlag(), childrenNumber);
                            }
                        }
                    }
                });
                break;
            case 1:
                final LevelResourceContentItem item2 = (LevelResourceContentItem) entity;
                ImageView iv_resource_arrow_down = holder.getView(R.id.iv_resource_arrow_down);
                final ImageView iv_resource_thum = (ImageView) holder.getView(R.id.iv_resource_thum);
                String thum = item2.getThumb();
                // The lowercased extension drives the thumbnail choice, the size label and the
                // title suffix below; a null extension would throw here.
                String extension = item2.getExtension().toLowerCase();
                //设置缩略图
                if (StringUtils.isBlank(thum)) {
                    // With no thumbnail path, a static icon chosen from the file extension is
                    // shown and no network load happens.
                    iv_resource_thum.setImageResource(FileIconUtil.getFileIcon(extension));
                } else if (extension.matches(".*(.jpg|.jpeg|.png|.gif|.bmp)$")) {
                    // Image files request the "w320" variant by filling the "{0}" placeholder in
                    // the thumbnail path; the else branch uses "w120" and a video placeholder
                    // instead.
                    thum = "http://www.resource-host.example" + item2.getThumb().replace("{0}", "w320");
                    ImageLoader.getInstance().load(mContext, thum, iv_resource_thum, R.mipmap.resource_picture_big);
                } else {
                    thum = "http://www.resource-host.example" + item2.getThumb().replace("{0}", "w120");
                    ImageLoader.getInstance().load(mContext, thum, iv_resource_thum, R.mipmap.resource_video_big);
                }
                TextView tv_resource_duration = (TextView) holder.getView(R.id.tv_resource_duration);
                String duration = item2.getDuration();
                tv_resource_duration.setText(duration);
                //判断是否是视频
                ImageView iv_video_bg = (ImageView) holder.getView(R.id.iv_video_bg);
                // A non-blank duration is what marks the row as a video, showing the play overlay;
                // INVISIBLE keeps the row's layout space reserved.
                if (!StringUtils.isBlank(duration)) {
                    iv_video_bg.setVisibility(View.VISIBLE);
                } else {
                    iv_video_bg.setVisibility(View.INVISIBLE);
                }
                //共享类型
                holder.setText(R.id.tv_resource_type, StringUtils.getTypeName(item2.getApplyType()));
                //大小
                if (extension.equals("url")) {
                    // For web links no size is shown and the title is the name alone; other files
                    // show the formatted size and have the extension appended to the title.
                    holder.setText(R.id.tv_resource_size, "网页链接");
                    holder.setText(R.id.tv_resource_title, item2.getName());
                } else {
                    holder.setText(R.id.tv_resource_size, FileOpenUtils.formatSize(item2.getSize()));
                    holder.setText(R.id.tv_resource_title, item2.getName() + extension);
                }
                //发布状态
                TextView tv_resource_publish_state = (TextView) holder.getView(R.id.tv_resource_publish_state);
                // State 0 shows "unpublished" in red, 1 shows the begin time in gray, 2 shows a
                // scheduled-publish label with the begin time in red; any other state leaves
                // whatever text the recycled view held.
                if (item2.getState() == 0) {
                    tv_resource_publish_state.setText("未发布");
                    tv_resource_publish_state.setTextColor(mContext.getResources().getColor(R.color.red));
                } else if (item2.getState() == 1) {
                    tv_resource_publish_state.setText(TimeUtils.formatTime(item2.getBeginTime()));
                    tv_resource_publish_state.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
                } else if (item2.getState() == 2) {
                    tv_resource_publish_state.setText("定时发布（" + TimeUtils.formatTime(item2.getBeginTime()) + ")");
                    tv_resource_publish_state.setTextColor(mContext.getResources().getColor(R.color.red));
                }
                //浏览人数
                holder.setText(R.id.tv_resource_look_number, item2.getParticipants() + "人");
                //经验
                TextView tv_resource_exp = (TextView) holder.getView(R.id.tv_resource_exp);
                tv_resource_exp.setText(item2.getExp() + "经验");
                // Experience text is green once the resource has been studied and red otherwise.
                if (item2.isStudy()) {
                    tv_resource_exp.setTextColor(mContext.getResources().getColor(R.color.green));
                } else {
                    tv_resource_exp.setTextColor(mContext.getResources().getColor(R.color.red));
                }
                //下载状态
                ImageView iv_down_state = (ImageView) holder.getView(R.id.iv_down_state);
                // Each full bind resets the download icon from isDown and hides the progress ring;
                // bindPartial shows the ring again while a download runs.
                iv_down_state.setImageResource(item2.isDown() ? R.mipmap.yixiazai : R.mipmap.weixiazai);
                CircleProgressView circle_progressView = (CircleProgressView) holder.getView(R.id.circle_progressView);
                circle_progressView.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The parent's position is looked up on each click so the listener
                            // gets the current header index next to the child's layout position.
                            int pos = getParentPosition(entity);
                            itemClickListener.onItemClick(item2, holder.getLayoutPosition(), pos);
                        }
                    }
                });
                iv_resource_arrow_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (downloadListener != null) {
                            int pos = getParentPosition(entity);
                            // isDown is passed through so the listener can decide between opening
                            // an existing download and starting a new one.
                            downloadListener.onDownload(item2, holder.getLayoutPosition(), pos, item2.isDown());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 添加子数据
     */
    public void addChildren(List<LevelResourceContentItem> items, int type) {
        // Type 0 treats the header at expandedPosition as a class header and any other value as a
        // resource-type header; the cast fails if the remembered row is of the other kind.
        if (type == 0) {
            LevelResourceClassHeadItem parentItem = (LevelResourceClassHeadItem) getData().get(expandedPosition);
            for (LevelResourceContentItem item : items) {
                // The index is advanced before each insert, so children keep their order right
                // after the header: with expandedPosition 3 and two items, they land at 4 and 5
                // and expandedPosition ends at 5.
                expandedPosition++;
                // The same advancing adapter index is passed both to addSubItem and to addData.
                parentItem.addSubItem(expandedPosition, item);
                addData(expandedPosition, item);
            }
        } else {//资源类型下的子项
            LevelResourceTypeHeadItem parentItem = (LevelResourceTypeHeadItem) getData().get(expandedPosition);
            for (LevelResourceContentItem item : items) {
                expandedPosition++;
                parentItem.addSubItem(expandedPosition, item);
                addData(expandedPosition, item);
            }
        }
        // A full refresh redraws every row, including the header whose class count now comes from
        // its children.
        notifyDataSetChanged();
    }

    /**
     * 局部刷新
     *
     * @param holder
     * @param position
     * @param payloads
     */
    public void bindPartial(BaseViewHolder holder, int position, List<Object> payloads) {
        // No payload means an ordinary bind, which reaches convert through the library's
        // two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {//更新下载进度
            // Any payload is taken as a progress update, so the row at this position must be a
            // resource row or the cast fails.
            LevelResourceContentItem item = (LevelResourceContentItem) getData().get(position);
            CircleProgressView circle_progressView = (CircleProgressView) holder.getView(R.id.circle_progressView);
            int progress = item.getProgress();
            // At 100 the ring is hidden and the icon switches to the downloaded image; below that
            // the ring is shown with the current percentage.
            if (progress == 100) {
                circle_progressView.setVisibility(View.INVISIBLE);
                ImageView iv_down_state = (ImageView) holder.getView(R.id.iv_down_state);
                iv_down_state.setImageResource(R.mipmap.yixiazai);
            } else {
                circle_progressView.setVisibility(View.VISIBLE);
                circle_progressView.setProgress(progress);
            }
        }
    }

    /**
     * 下载监听
     */
    public interface DownloadListener {
        /**
         * position is the child row's layout position and parentPosition is its header's index in
         * the data list.
         */
        public void onDownload(LevelResourceContentItem data, int position, int parentPosition, boolean isDown);
    }

    /**
     * 展开父条目监听
     */
    public interface ExpandListener {
        /**
         * classId is filled from the header's getResourceId, and childrenNumber is the count of
         * children already attached, 0 before the first load.
         */
        public void onExpand(int classId, int positionFlag, int childrenNumber);
    }

    /**
     * Only the expand path sets expandedPosition, so a caller fetching children should answer this
     * callback with addChildren.
     */
    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * 折叠父条目监听
     */
    public interface CollapseListener {
        /**
         * Called after the library has already removed the children from the list.
         */
        public void onCollapse(int positionFlag, int childrenNumber);
    }

    public void setCollapseListener(CollapseListener collapseListener) {
        this.collapseListener = collapseListener;
    }

    /**
     * 子项点击监听
     */
    public interface ItemClickListener {
        /**
         * Fired for a tap anywhere on a resource row except its download arrow, which goes to the
         * download listener.
         */
        public void onItemClick(LevelResourceContentItem data, int position, int parentPosition);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Set before rows are tapped; until then, taps on the download arrow do nothing.
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
