/*
 * Binds a two-level list for the student view: class heads use view type 0 and activity rows use
 * view type 1. Tapping a head toggles it. On the first expansion of a head with a positive class
 * number and no sub-items, the adapter stores that head's adapter position in expandedPosition and
 * asks the ExpandRequestListener to load its rows. The caller then hands the rows to addSubItems,
 * which reads the stored position, so a second request before that call sends the rows under the
 * later head. Activity rows report taps to the ContentClickListener.
 */
package com.bravario.yunclassroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.multitem.LevelActivityStudentContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelActivityStudentHeadItem;

import java.util.List;

public class ActivityStudentExpandableItemAdapter extends
		BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

	/**
	 * Adapter position of the head whose rows were last requested; set in the head click handler
	 * and advanced by addSubItems as each row is inserted.
	 */
	private int expandedPosition;
	private ExpandRequestListener expandRequestListener;
	private ContentClickListener contentClickListener;

	/**
	 * Registers one layout per view type; every item in data must report type 0 or 1 and be the
	 * head or content class that bindItem casts it to.
	 */
	public ActivityStudentExpandableItemAdapter(List data) {
		super(data);
		addItemType(0,
				R.layout.item_activity_expandable_head);
		addItemType(1,
				R.layout.item_activity_expandable_content);
	}

	@Override
	protected void convert(BaseViewHolder holder, MultiItemEntity item) {
		bindItem(holder, (MultiItemEntity) item);
	}

	/**
	 * The branch is chosen by the holder's view type and the item is cast to match, so an item
	 * whose class does not fit its type fails with ClassCastException.
	 */
	protected void bindItem(final BaseViewHolder holder, MultiItemEntity multiItem) {
		switch (holder.getItemViewType()) {
		case 0:
			final LevelActivityStudentHeadItem headItem = (LevelActivityStudentHeadItem) multiItem;
			holder.setText(R.id.activity_item_title, headItem.getClassName());
			// The arrow is reset on every bind (down when expanded, up when collapsed), so
			// recycled head views always show the current state.
			holder.setImageResource(
                    R.id.activity_item_iv,
					headItem.isExpanded() ? R.mipmap.arrow_triangle_gray_down
							: R.mipmap.arrow_triangle_gray_up);
			holder.setText(R.id.tv_activity_number, headItem.getClassNumber()
                    + "");
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read at click time rather than bind time, so the position stays right after
					// rows above were inserted or removed.
					int pos = holder.getAdapterPosition();
					if (headItem.isExpanded()) {// 已展开
						collapse(pos);
					} else {// 未展开
						// Expansion runs before the fetch check, so the head opens at once. The
						// null sub-items test limits fetching to the first expansion, and a head
						// with class number 0 simply opens empty.
						expand(pos);
						// 判断是否需要获取活动列表
						if (expandRequestListener != null
								&& headItem.getClassNumber() > 0
								&& headItem.getSubItems() == null) {
							expandedPosition = pos;
							// The second argument is the head's position flag, not its adapter
							// position; the adapter position is kept in expandedPosition for
							// addSubItems.
							expandRequestListener.onExpandRequest(headItem.getClassId(), headItem.getPositionFlag());
						}
					}
				}
			});
			break;
		case 1:
			final LevelActivityStudentContentItem contentItem = (LevelActivityStudentContentItem) multiItem;
			holder.setText(R.id.tv_activity_name, contentItem.getName());
			TextView tv_activity_exp = holder.getView(R.id.tv_activity_exp);
			ImageView iv_activity_icon = holder.getView(R.id.iv_activity_icon);

			ImageView iv_activity_state = holder.getView(R.id.iv_activity_state);// 活动状态
			TextView tv_activity_info = holder.getView(R.id.tv_activity_info);// 活动信息
			TextView tv_activity_state = holder.getView(R.id.tv_activity_state);// 出勤状态
			ImageView iv_activity_operation = holder
					.getView(R.id.iv_activity_operation);// 操作图标
            // No click listener is attached to this icon in the student view, and it is hidden on
            // every bind.
            iv_activity_operation.setVisibility(View.INVISIBLE);
			// 经验值
			int activityState = contentItem.getState();// 活动状态
			// Only states 1 and 2 set the state icon, state text and experience text; any other
			// state leaves these views unchanged. A nonzero partinexp is shown in green with its
			// sign (5 gives "+5经验", -3 gives "-3经验"); zero falls back to getExp in gray.
			switch (activityState) {
			case 1:// 进行中
				iv_activity_state.setVisibility(View.VISIBLE);// 状态显示
				tv_activity_state.setVisibility(View.VISIBLE);
				iv_activity_state.setImageResource(R.mipmap.state_operation);
				tv_activity_state.setTextColor(mContext.getResources()
						.getColor(R.color.textcolor_gray));
				tv_activity_state.setText("进行中");
				if (contentItem.getPartinexp()!=0) {
					if (contentItem.getPartinexp()>0) {
                        tv_activity_exp.setText("+"+contentItem.getPartinexp()+"经验");
					} else {
                        tv_activity_exp.setText(contentItem.getPartinexp()+"经验");
					}
					tv_activity_exp.setTextColor(mContext.getResources().getColor(R.color.green));
				} else {
                    tv_activity_exp.setText(contentItem.getExp()+"经验");
					tv_activity_exp.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
				}
				break;
			case 2:// 已结束
				iv_activity_state.setVisibility(View.VISIBLE);// 状态显示
				tv_activity_state.setVisibility(View.VISIBLE);
				iv_activity_state.setImageResource(R.mipmap.state_end);
				tv_activity_state.setTextColor(mContext.getResources().getColor(
						R.color.textcolor_gray));
				tv_activity_state.setText("已结束");
                if (contentItem.getPartinexp()!=0) {
                    if (contentItem.getPartinexp()>0) {
                        tv_activity_exp.setText("+"+contentItem.getPartinexp()+"经验");
                    } else {
                        tv_activity_exp.setText(contentItem.getPartinexp()+"经验");
                    }
                    tv_activity_exp.setTextColor(mContext.getResources().getColor(R.color.green));
                } else {
                    tv_activity_exp.setText(contentItem.getExp()+"经验");
                    tv_activity_exp.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
                }
				break;
			}

			// 活动类型
			int type = contentItem.getType();
            // The info line shows only for ended activities; below, survey rows force it visible
            // and ended sign-in rows hide it again.
            if(activityState==2) {// 已结束
                tv_activity_info.setVisibility(View.VISIBLE);
            } else {
                tv_activity_info.setVisibility(View.INVISIBLE);
            }

            // Runs after the state switch, so branches overwrite it: sign-in rows replace the
            // state display, and quick-answer rows replace the experience text.
            switch (type) {
                case 1:// 签到
                    iv_activity_icon
                            .setImageResource(R.mipmap.activity_square_attendance);
                    tv_activity_info.setText(contentItem.getSignincount()
                            + "人/" + contentItem.getParticipants() + "人");
                    if (activityState == 1) {// 进行中
                        iv_activity_state.setVisibility(View.VISIBLE);// 状态显示
                        tv_activity_state.setVisibility(View.VISIBLE);
                        iv_activity_state.setImageResource(R.mipmap.state_operation);
                        tv_activity_state.setTextColor(mContext.getResources()
                                .getColor(R.color.textcolor_gray));
                        tv_activity_state.setText("进行中");

                    } else if (activityState == 2) {// 已结束
                        // For an ended sign-in, a row with partinflag 0 shows the ended badge.
                        // Otherwise the badge icon is hidden and the state text shows attendance
                        // from partintype: 1 in green, 2 to 4 in red, and any other value keeps
                        // the text from the state switch.
                        tv_activity_info.setVisibility(View.INVISIBLE);

                        if (contentItem.getPartinflag() == 0) {// 没有参与
                            iv_activity_state.setVisibility(View.VISIBLE);// 状态显示
                            iv_activity_state.setImageResource(R.mipmap.state_end);
                            tv_activity_state.setTextColor(mContext.getResources()
                                    .getColor(R.color.textcolor_gray));
                            tv_activity_state.setText("已结束");
                        } else {// 参与
                            iv_activity_state.setVisibility(View.INVISIBLE);// 状态显示
                            switch (contentItem.getPartintype()) {// 显示出勤状态
                                case 1:// 出勤
                                    tv_activity_state.setTextColor(mContext
                                            .getResources().getColor(R.color.green));
                                    tv_activity_state.setText("出勤");
                                    break;
                                case 2:// 缺勤
                                    tv_activity_state.setTextColor(mContext
                                            .getResources().getColor(R.color.red));
                                    tv_activity_state.setText("缺勤");
                                    break;
                                case 3:// 请假
                                    tv_activity_state.setTextColor(mContext
                                            .getResources().getColor(R.color.red));
                                    tv_activity_state.setText("请假");
                                    break;
                                case 4:// 迟到
                                    tv_activity_state.setTextColor(mContext
                                            .getResources().getColor(R.color.red));
                                    tv_activity_state.setText("迟到");
                                    break;
                            }
                        }
                    }
                    break;
                case 2:// 抢答
                    // Experience appears only when partinflag is 2: negative values in red,
                    // anything else in green with a plus sign, so 0 gives "+0经验". Other flags
                    // blank the text.
                    if(contentItem.getPartinflag()==2) {// 已参与
                        if (contentItem.getPartinexp()<0) {
                            tv_activity_exp.setText(contentItem.getPartinexp()+"经验");
                            tv_activity_exp.setTextColor(mContext.getResources().getColor(R.color.red));
                        } else {
                            tv_activity_exp.setText("+"+contentItem.getPartinexp()+"经验");
                            tv_activity_exp.setTextColor(mContext.getResources().getColor(R.color.green));
                        }
                    } else {
                        tv_activity_exp.setText("");
                    }
                    iv_activity_icon.setImageResource(R.mipmap.activity_square_question);
                    // Question types 3 and 4 show only the answer count; other types also show
                    // partincount as hands raised, e.g. 4 and 9 give "4人回答/9人举手".
                    if(3 == contentItem.getQuestiontype() || 4 == contentItem.getQuestiontype()){
                        tv_activity_info.setText(contentItem.getAnswercount() + "人回答");
                    }else {
                        tv_activity_info.setText(contentItem.getAnswercount()
                                + "人回答/" + contentItem.getPartincount() + "人举手");
                    }
                    break;
                case 3:// 讨论
                    iv_activity_icon.setImageResource(R.mipmap.activity_square_discuss);
                    tv_activity_info.setText(contentItem.getPartincount() + "条/"
                            + contentItem.getPartinmembercount() + "人");
                    break;
                case 4:// 调查
                    tv_activity_info.setVisibility(View.VISIBLE);
                    iv_activity_icon.setImageResource(R.mipmap.activity_square_survey);
                    tv_activity_info.setText(contentItem.getQuestioncount()
                            + "道题目/" + contentItem.getParticipants() + "人作答");
                    break;
            }

			// 点击整项监听
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (contentClickListener != null) {
						// The layout position is taken at tap time.
						contentClickListener.onContentClick(contentItem,
								holder.getLayoutPosition());
					}
				}
			});

			break;
		}
	}

	/**
	 * Asks the host to load the activity rows for a class; the result is expected back through
	 * addSubItems.
	 */
	public interface ExpandRequestListener {

		public void onExpandRequest(int classId, int position);
	}

	public void setOnExpandRequestListener(
			ExpandRequestListener expandRequestListener) {
		this.expandRequestListener = expandRequestListener;
	}

	public interface ContentClickListener {

		public void onContentClick(LevelActivityStudentContentItem item,
								   int position);
	}

	public void setOnContentClickListener(
			ContentClickListener contentClickListener) {
		this.contentClickListener = contentClickListener;
	}

	/**
	 * Inserts the loaded rows directly below the stored head, each one slot after the previous:
	 * with the head at 3 and two rows, they go to 4 and 5 and expandedPosition ends at 5. Each row
	 * is also passed to the head's addSubItem. An empty list inserts nothing.
	 */
	public void addSubItems(List<LevelActivityStudentContentItem> subItems) {
		LevelActivityStudentHeadItem headItem = (LevelActivityStudentHeadItem) getData()
				.get(expandedPosition);
		for (LevelActivityStudentContentItem item : subItems) {
			headItem.addSubItem(++expandedPosition, item);
			this.addData(expandedPosition, item);
		}

		// Rebinds every row after the loop, so heads and the new rows redraw together.
		notifyDataSetChanged();
	}
}
