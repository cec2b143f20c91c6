/*
 * Binds the list of quick-answer activities. Each row gets a fixed activity icon, a state badge
 * and label chosen from the bean's state code, the activity name, the participant count and the
 * experience value. The library calls convert for each row it shows, and convert delegates to
 * bindView.
 */
package com.bravario.yunclassroom.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.AskGetList;

/**
 * @Desc 抢答列表
 */

public class QustionListAdapter extends BaseQuickAdapter<AskGetList.DataBean.ListBean, BaseViewHolder> {

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, AskGetList.DataBean.ListBean item) {
        bindView(baseViewHolder, item);
    }

    public QustionListAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindView(final BaseViewHolder holder, final AskGetList.DataBean.ListBean bean) {
        ImageView imgState = holder.getView(R.id.iv_activity_state);
        ImageView imgIcon = holder.getView(R.id.iv_activity_icon);
        imgIcon.setImageResource(R.mipmap.activity_square_question);
        // Three separate ifs map states 0, 1 and 2 to a label and a badge; any other code leaves
        // state null, so the label shows nothing and the badge keeps whatever the recycled view
        // showed.
        String state = null;
        if (bean.getState() == 0) {
            state = "未开始";
            imgState.setImageResource(R.mipmap.state_no_start);
        }
        if (1 == bean.getState()) {
            state = "进行中";
            imgState.setImageResource(R.mipmap.state_operation);
        }
        if (2 == bean.getState()) {
            imgState.setImageResource(R.mipmap.state_end);
            state = "已结束";
        }
        // BaseViewHolder.setText returns the holder, so the four texts can be chained; the counts
        // render as, for example, "12人参与" and "5经验".
        holder.setText(R.id.tv_activity_name, bean.getName())
            .setText(R.id.tv_activity_info, bean.getPartincount() + "人参与")
            .setText(R.id.tv_activity_exp, bean.getPartinexp() + "经验")
            .setText(R.id.tv_activity_state, state);
        // The row's click listener is set again on each bind, replacing the one left from the item
        // the holder showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
