/*
 * Binds the student's view of quick-answer activities. For each row, the state code picks the
 * badge and label and whether the answer line is visible. The activity type picks between an
 * answer count alone and answers plus raised hands. The student's own experience result is
 * formatted by sign and shown only when the participation flag equals 2. The state label is
 * written last, after all visibility changes.
 */
package com.bravario.yunclassroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.AskGetList;

/**
 * @Desc 抢答列表 学生
 */

public class QustionListStudentAdapter extends BaseQuickAdapter<AskGetList.DataBean.ListBean, BaseViewHolder> {

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, AskGetList.DataBean.ListBean item) {
        bindView(baseViewHolder, item);
    }

    public QustionListStudentAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindView(final BaseViewHolder holder, final AskGetList.DataBean.ListBean bean) {
        ImageView imgState = holder.getView(R.id.iv_activity_state);
        ImageView imgIcon = holder.getView(R.id.iv_activity_icon);
        TextView exp = holder.getView(R.id.tv_activity_exp);
        TextView stateTV = holder.getView(R.id.tv_activity_state);

        // Only state 2 makes the info line visible; states 0 and 1 hide it with INVISIBLE so it
        // keeps its space, and any other code leaves its previous visibility and a null label.
        String state = null;
        if (bean.getState() == 0) {
            state = "未开始";
            imgState.setImageResource(R.mipmap.state_no_start);
            holder.getView(R.id.tv_activity_info).setVisibility(View.INVISIBLE);
        }
        if (1 == bean.getState()) {
            state = "进行中";
            imgState.setImageResource(R.mipmap.state_operation);
            exp.setVisibility(View.INVISIBLE);
            holder.getView(R.id.tv_activity_info).setVisibility(View.INVISIBLE);
        }
        if (2 == bean.getState()) {
            imgState.setImageResource(R.mipmap.state_end);
            holder.getView(R.id.tv_activity_info).setVisibility(View.VISIBLE);
            state = "已结束";
        }
        //抢答名称
        holder.setText(R.id.tv_activity_name, bean.getName());
        //抢答人数/举手人数
        if (3 == bean.getType() || 4 == bean.getType()) {
            holder.setText(R.id.tv_activity_info, bean.getAnswercount() + "人回答");
        } else {
            holder.setText(R.id.tv_activity_info, bean.getAnswercount() + "人回答/" + bean.getPartincount() + "人举手");
        }
        //经验值
        if (bean.getPartinexp() < 0) {
            exp.setText(bean.getPartinexp() + " 经验");
            exp.setTextColor(mContext.getResources().getColor(R.color.tv_red));
        } else {
            exp.setText("+" + bean.getPartinexp() + " 经验");
            exp.setTextColor(mContext.getResources().getColor(R.color.green));
        }

        // INVISIBLE keeps the experience view's space, so rows line up whether or not it is shown.
        if (2 == bean.getPartinflag()) {
            exp.setVisibility(View.VISIBLE);
        } else {
            exp.setVisibility(View.INVISIBLE);
        }

        // For codes outside 0 to 2, state is still null here, which leaves the label empty.
        stateTV.setText(state);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
