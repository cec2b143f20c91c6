/*
 * Binds the teacher's list of quick-answer activities. Each row shows a state badge and label from
 * the state code, the activity name, and a line with either answers alone or answers plus hands,
 * chosen by type. Taps on the operation icon go to the adapter's item-child click listener with
 * the row position. Unlike the student list, no experience value is shown.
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
 * @Desc 抢答列表
 */

public class QustionListeachertAdapter extends BaseQuickAdapter<AskGetList.DataBean.ListBean, BaseViewHolder> {

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, AskGetList.DataBean.ListBean item) {
        bindView(baseViewHolder, item);
    }

    public QustionListeachertAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindView(final BaseViewHolder holder, final AskGetList.DataBean.ListBean bean) {
        // This is registered on each bind because holders are recycled across items.
        holder.addOnClickListener(R.id.iv_activity_operation);
        ImageView imgState = holder.getView(R.id.iv_activity_state);
        ImageView imgIcon = holder.getView(R.id.iv_activity_icon);
        TextView stateTV = holder.getView(R.id.tv_activity_state);
        String state = null;
        // The info line shows only for state 2; states 0 and 1 hide it, and other codes keep the
        // recycled visibility and leave the label null.
        if (bean.getState() == 0) {
            state = "未开始";
            imgState.setImageResource(R.mipmap.state_no_start);
            holder.getView(R.id.tv_activity_info).setVisibility(View.INVISIBLE);
        }
        if (1 == bean.getState()) {
            state = "进行中";
            imgState.setImageResource(R.mipmap.state_operation);
            holder.getView(R.id.tv_activity_info).setVisibility(View.INVISIBLE);
        }
        if (2 == bean.getState()) {
            imgState.setImageResource(R.mipmap.state_end);
            state = "已结束";
            holder.getView(R.id.tv_activity_info).setVisibility(View.VISIBLE);
        }
        //抢答名称
        holder.setText(R.id.tv_activity_name, bean.getName());
        //抢答人数/举手人数
        if (3 == bean.getType() || 4 == bean.getType()) {
            holder.setText(R.id.tv_activity_info, bean.getAnswercount() + "人回答");
        } else {
            holder.setText(R.id.tv_activity_info, bean.getAnswercount() + "人回答/" + bean.getPartincount() + "人举手");
        }

        stateTV.setText(state);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
