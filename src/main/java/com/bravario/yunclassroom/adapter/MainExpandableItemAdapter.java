/*
 * Feeds the home course list, a flat list of expandable groups: course heads (type 0) over course
 * rows (type 1), and prompt heads (type 2) over a prompt row (type 3). The library calls convert
 * for each row, which hands off to bindItem. bindItem switches on the view type, fills the views
 * and wires taps, so head taps expand or collapse their group and course-row taps go to the
 * ItemClickListener. Binding a course head below the top records it in currentItem, and addCourses
 * later adds courses under that head and renumbers its title.
 */
package com.bravario.yunclassroom.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.multitem.LevelMainContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelMainHeadItem;
import com.bravario.yunclassroom.entity.multitem.LevelMainPromptContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelMainPromptHeadItem;
import com.bravario.yunclassroom.entity.response.MyCourseDetailResponse;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.List;

/**
 * 首页的课程列表
 */
public class MainExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * addCourses reads this to find its head, so it is null until a type-0 head has been bound
     * below position 0.
     */
    private MultiItemEntity currentItem;//最近绑定的非首个头部条目
    /**
     * Optional; course-row taps are ignored while it is null.
     */
    private ItemClickListener itemClickListener;

    /**
     * Each int is the view type an item reports, and both kinds of head share one layout.
     */
    public MainExpandableItemAdapter(List data) {
        super(data);
        addItemType(0, R.layout.item_index_expandable_head);
        addItemType(1, R.layout.item_index_expandable_content);
        addItemType(2, R.layout.item_index_expandable_head);
        addItemType(3, R.layout.item_index_expandable_content_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindItem(helper, (MultiItemEntity) item);
    }

    protected void bindItem(final BaseViewHolder holder, MultiItemEntity item) {
        // The casts below rely on types 0 to 3 being carried by the head, course, prompt head and
        // prompt item classes in that order.
        int type = holder.getItemViewType();
        switch (type) {
            case 0:
                // A head bound at position 0 leaves currentItem as it was.
                if (holder.getLayoutPosition() != 0) {
                    currentItem = item;
                }
                final LevelMainHeadItem levelMainHeadItem = (LevelMainHeadItem) item;
                holder.setText(R.id.index_item_title, levelMainHeadItem.getHeadTitle())
                        .setImageResource(R.id.index_iv, levelMainHeadItem.isExpanded() ? R
                                .mipmap.arrow_triangle_gray_down : R.mipmap.arrow_triangle_gray_up);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time rather than bind time, since opening or
                        // closing groups above moves this row.
                        int pos = holder.getAdapterPosition();
                        if (levelMainHeadItem.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case 1:
                LevelMainContentItem levelMainContentItem = (LevelMainContentItem) item;

                holder.setText(R.id.index_item_course_name, levelMainContentItem.getCourseName())
                        .setText(R.id.index_item_class_name, levelMainContentItem.getSchoolClassName())
                        .setText(R.id.tv_activity_number, "活动  " + levelMainContentItem.getActivitycount())
                        .setText(R.id.tv_resource_number, "资源  " + levelMainContentItem.getFilecount())
                        .setText(R.id.tv_member_count, "成员  " + levelMainContentItem.getMemberCount());

                // Type 1 shows the invite code; any other type shows the member name in the same
                // view.
                if (levelMainContentItem.getType() == 1) {
                    holder.setText(R.id.index_item_invitecode, levelMainContentItem.getInvitecode());
                } else {
                    holder.setText(R.id.index_item_invitecode, levelMainContentItem.getMemberName());
                }

                ImageView cover = holder.getView(R.id.index_item_class_image);
                // A non-blank cover name is appended to a fixed path and loaded with the default
                // image as placeholder. In the blank case, setting the default also replaces a
                // cover left on a recycled row.
                if (!StringUtils.isBlank(levelMainContentItem.getCover())) {//有照片
                    String picUrl = "http://app.school.example/UploadFiles/CloudClassroom/cover/b0/" + levelMainContentItem.getCover();
                    ImageLoader.getInstance().load(mContext, picUrl, cover, R.mipmap.default_classroom_course);
                } else {
                    cover.setImageResource(R.mipmap.default_classroom_course);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The adapter position counts heads too, so the listener has to look
                            // the row up in getData.
                            itemClickListener.onItemClick(holder.getAdapterPosition());
                        }
                    }
                });
                break;
            case 2:
                final LevelMainPromptHeadItem LevelMainPromptHeadItem = (LevelMainPromptHeadItem) item;
                holder.setText(R.id.index_item_title, LevelMainPromptHeadItem.getPromptHead())
                        .setImageResource(R.id.index_iv, LevelMainPromptHeadItem.isExpanded() ? R
                                .mipmap.arrow_triangle_gray_down : R.mipmap.arrow_triangle_gray_up);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (LevelMainPromptHeadItem.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case 3:
                // Prompt rows get text only and no tap handler.
                LevelMainPromptContentItem levelMainPromptContentItem = (LevelMainPromptContentItem) item;

                holder.setText(R.id.tv_prompt, levelMainPromptContentItem.getPrompt());
                break;
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 将课程添加到当前头部条目下，并更新头部标题中的课程数量。
     *
     * @param courses 添加的课程
     */
    public void addCourses(List<MyCourseDetailResponse.DataBean.ListBean> courses) {
        //找到当前的父条目，并展开
        int position = getParentPosition(currentItem);

        // The row found for currentItem has to be a course head for this cast to hold.
        LevelMainHeadItem levelMainHeadItem = (LevelMainHeadItem) getData().get(position);

        // Expanding first matters: expand copies the head's current sub items into the flat list,
        // and the loop below adds the new rows to both lists by hand, so they are not inserted
        // twice.
        if (!levelMainHeadItem.isExpanded()) {
            expand(position);
        }

        // Each course becomes a new row, copied field by field. The head needs at least one
        // existing sub row, since each new row copies its type from the first one.
        for (MyCourseDetailResponse.DataBean.ListBean course : courses) {
            LevelMainContentItem levelMainContentItem = new LevelMainContentItem();

            levelMainContentItem.setInvitecode(course.getInvitecode());
            levelMainContentItem.setCourseName(course.getCoursename());
            levelMainContentItem.setCourseId(course.getId());
            levelMainContentItem.setOfurseId(course.getUserid());
            levelMainContentItem.setOfroomname(course.getOfroomname());
            levelMainContentItem.setOfroomid(course.getOfroomid());
            levelMainContentItem.setSchoolClassName(course.getSchoolclassname());
            levelMainContentItem.setCover(course.getCover());
            levelMainContentItem.setMemberCount(course.getMembercount());
            levelMainContentItem.setState(course.getState());
            levelMainContentItem.setMemberName(course.getUsername());
            levelMainContentItem.setActivitycount(course.getActivitycount());
            levelMainContentItem.setFilecount(course.getFilecount());
            // created (1) or joined (2), as the rows already under this head
            levelMainContentItem.setType(levelMainHeadItem.getSubItems().get(0).getType());
            // The sub list keeps the row for later collapse and expand, and adding it at the end
            // of the flat list shows it now.
            levelMainHeadItem.addSubItem(levelMainContentItem);
            getData().add(levelMainContentItem);
        }
        // The count is the full sub list size, e.g. 3 rows plus 2 added gives "已结束(5)".
        levelMainHeadItem.setHeadTitle("已结束" + "(" + levelMainHeadItem.getSubItems().size() + ")");
        // One full refresh covers the expand, the new rows and the new title.
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
