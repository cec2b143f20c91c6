/*
 * Binds the teacher-side two-level list: class heads (type 0) expand into activity rows (type 1).
 * The first expansion of a head with a positive class number and no sub-items asks the
 * ExpandRequestListener to load rows, and addSubItems inserts them below the head stored in
 * expandedPosition. Rows send whole-row taps to the ContentClickListener and taps on the operation
 * icon to the OperationClickListener. Unlike the student adapter, rows always show the base
 * experience value and also handle state 0.
 */
package com.bravario.yunclassroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.multitem.LevelActivityTeacherContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelActivityTeacherHeadItem;

import java.util.List;

public class ActivityTeacherExpandableItemAdapter extends
		BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

	/**
	 * Adapter position of the head awaiting loaded rows; written when an expansion triggers a
	 * fetch and advanced by addSubItems.
	 */
	private int expandedPosition;
	private OperationClickListener operationClickListener;
	private ExpandRequestListener expandRequestListener;
	private ContentClickListener contentClickListener;

    public ActivityTeacherExpandableItemAdapter(List data) {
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

	protected void bindItem(final BaseViewHolder holder, MultiItemEntity multiItem) {
		switch (holder.getItemViewType()) {
		case 0:
			final LevelActivityTeacherHeadItem headItem = (LevelActivityTeacherHeadItem) multiItem;
			holder.setText(R.id.activity_item_title, headItem.getClassName());
            holder.setText(R.id.tv_activity_number, headItem.getClassNumber() + "");
			holder.setImageResource(R.id.activity_item_iv, headItem.isExpanded() ? R.mipmap.arrow_triangle_gray_down : R.mipmap.arrow_triangle_gray_up);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taken at click time, so the position stays right after earlier inserts or
					// removals.
					int pos = holder.getAdapterPosition();
					if (headItem.isExpanded()) {// 已展开
						collapse(pos);
					} else {// 未展开
						// The head opens before any fetch. Only a first expansion with a positive
						// class number and null sub-items requests rows.
						expand(pos);
						// 判断是否需要获取活动列表
						if (expandRequestListener != null
								&& headItem.getClassNumber() > 0
								&& headItem.getSubItems() == null) {
							expandedPosition = pos;
							// Passes the head's position flag, not its adapter position, which
							// stays in expandedPosition.
							expandRequestListener.onExpandRequest(headItem.getClassId(), headItem.getPositionFlag());
						}
					}
				}
			});
			break;
		case 1:
			final LevelActivityTeacherContentItem contentItem = (LevelActivityTeacherContentItem) multiItem;
			holder.setText(R.id.tv_activity_name, contentItem.getName());
			TextView text_activity_exp = holder.getView(R.id.tv_activity_exp);
            text_activity_exp.setText(contentItem.getExp() + "经验");
			ImageView iv_activity_icon = holder.getView(R.id.iv_activity_icon);

			ImageView iv_activity_state = holder.getView(R.id.iv_activity_state);// 活动状态
			TextView tv_activity_info = holder.getView(R.id.tv_activity_info);// 活动信息
			TextView tv_activity_state = holder.getView(R.id.tv_activity_state);// 出勤状态
			final ImageView iv_activity_operation = holder
					.getView(R.id.iv_activity_operation);// 操作图标
			int activityState = contentItem.getState();// 活动状态
			// States 0 to 2 each set their own icon and label; other values leave both unchanged.
			// The state views' visibility and text color are never set in this adapter.
			switch (activityState) {
			case 0:// 未开始
				iv_activity_state.setImageResource(R.mipmap.state_no_start);
				tv_activity_state.setText("未开始");
				break;
			case 1:// 进行中
				iv_activity_state.setImageResource(R.mipmap.state_operation);
				tv_activity_state.setText("进行中");
				break;
			case 2:// 已结束
				iv_activity_state.setImageResource(R.mipmap.state_end);
				tv_activity_state.setText("已结束");
				break;
			}

			if(activityState==2) {// 已结束
				tv_activity_info.setVisibility(View.VISIBLE);
			} else {
				tv_activity_info.setVisibility(View.INVISIBLE);
			}

			// 活动类型
			int type = contentItem.getType();
			// Experience is hidden only for quick-answer rows. All other rows show the getExp
			// value set above.
			if(type==2) {// 抢答
				text_activity_exp.setVisibility(View.INVISIBLE);
			} else {
				text_activity_exp.setVisibility(View.VISIBLE);
			}
			switch (type) {
			case 1:// 签到
				iv_activity_icon
						.setImageResource(R.mipmap.activity_square_attendance);
				// The sign-in info is a bare ratio, e.g. 12 signed in of 30 gives "12/30". It is
				// visible only when the activity has ended.
				tv_activity_info.setText(contentItem.getSignincount()
						+ "/" + contentItem.getParticipants());
				break;
			case 2:// 抢答
				iv_activity_icon.setImageResource(R.mipmap.activity_square_question);
				// Question types 3 and 4 show only answers; others add the hands-raised count from
				// partincount.
				if(3 == contentItem.getQuestiontype() || 4 == contentItem.getQuestiontype()){
					tv_activity_info.setText(contentItem.getAnswercount() + "人回答");
				}else {
					tv_activity_info.setText(contentItem.getAnswercount()
							+ "人回答/" + contentItem.getPartincount() + "人举手");
				}
				break;
			case 3:// 讨论
				iv_activity_icon
						.setImageResource(R.mipmap.activity_square_discuss);
				tv_activity_info.setText(contentItem.getPartincount()+ "条/"
					+ contentItem.getPartinmembercount() + "人");
				break;
			case 4:// 调查
                // Survey rows show the info line whatever the state.
                tv_activity_info.setVisibility(View.VISIBLE);
				iv_activity_icon
						.setImageResource(R.mipmap.activity_square_survey);
				tv_activity_info.setText(contentItem.getQuestioncount()
						+ "道题目/" + contentItem.getParticipants() + "人作答");
				break;
			}

			// 点击整项监听
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (contentClickListener != null) {
						contentClickListener.onContentClick(contentItem,
								holder.getLayoutPosition());
					}
				}
			});

			// The icon has its own listener, so a tap on it calls the operation listener instead
			// of the row listener.
			iv_activity_operation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (operationClickListener != null) {
                        operationClickListener.onOperationClick(contentItem,
								holder.getLayoutPosition());
					}
				}
			});
			break;
		}
	}

    public interface OperationClickListener {

        public void onOperationClick(LevelActivityTeacherContentItem item,
									 int position);
    }

    public void setOnOperationClickListener(
            OperationClickListener operationClickListener) {
        this.operationClickListener = operationClickListener;
    }

	public interface ExpandRequestListener {

		public void onExpandRequest(int classId, int position);
	}

	public void setOnExpandRequestListener(
			ExpandRequestListener expandRequestListener) {
		this.expandRequestListener = expandRequestListener;
	}

	public interface ContentClickListener {

		public void onContentClick(LevelActivityTeacherContentItem item,
								   int position);
	}

	public void setOnContentClickListener(
			ContentClickListener contentClickListener) {
		this.contentClickListener = contentClickListener;
	}

	/**
	 * Rows are placed at head+1, head+2 and so on, and expandedPosition ends on the last one. Call
	 * this once per request.
	 */
	public void addSubItems(List<LevelActivityTeacherContentItem> subItems) {
		LevelActivityTeacherHeadItem headItem = (LevelActivityTeacherHeadItem) getData()
				.get(expandedPosition);
		for (LevelActivityTeacherContentItem item : subItems) {
			headItem.addSubItem(++expandedPosition, item);
			this.addData(expandedPosition, item);
		}

		notifyDataSetChanged();
	}
}
