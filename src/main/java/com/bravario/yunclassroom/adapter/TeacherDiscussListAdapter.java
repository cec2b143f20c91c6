/*
 * Shows discussion topics to a teacher with the name, base experience, post and participant
 * counts, and state. The host registers an OnDiscussOperationListener and receives the row
 * position when the operation icon is tapped. The constructor takes only the layout, so items are
 * supplied later through the base adapter.
 */
package com.bravario.yunclassroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.DiscussListResponse;

public class TeacherDiscussListAdapter extends BaseQuickAdapter<DiscussListResponse.DataBean.ListBean,BaseViewHolder> {

    private OnDiscussOperationListener listener;

    public TeacherDiscussListAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscussListResponse.DataBean.ListBean item) {
        bindTeacherDiscuss(helper, item);

    }

    protected void bindTeacherDiscuss(BaseViewHolder helper, DiscussListResponse.DataBean.ListBean item) {
        helper.setText(R.id.tv_discuss_name, item.getName());
        helper.setText(R.id.tv_discuss_exp, item.getExp()+"经验");
        TextView tvInfo = helper.getView(R.id.tv_discuss_info);
        // For example, 20 posts from 8 people reads "20条/8人". It is shown only after the topic
        // ends.
        tvInfo.setText(item.getPartincount()+"条"+"/"+item.getPartinmembercount()+"人");
        TextView tvState = helper.getView(R.id.tv_discuss_state);
        ImageView ivState = helper.getView(R.id.iv_discuss_state);
        // States 0 and 1 hide the count with INVISIBLE, keeping its space, and state 2 shows it.
        // Unknown states change neither the count visibility nor the state views.
        switch (item.getState()) {
            case 0:
                tvInfo.setVisibility(View.INVISIBLE);
                tvState.setText("未开始");
                ivState.setImageResource(R.mipmap.state_no_start);
                break;
            case 1:
                tvInfo.setVisibility(View.INVISIBLE);
                ivState.setImageResource(R.mipmap.state_operation);
                tvState.setText("进行中");
                break;
            case 2:
                tvInfo.setVisibility(View.VISIBLE);
                ivState.setImageResource(R.mipmap.state_end);
                tvState.setText("已结束");
                break;
            default:
                break;
        }

        // The listener is looked up and the position read at tap time. A listener set after
        // binding still receives clicks, and moved rows report their current position.
        helper.getView(R.id.iv_discuss_operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null)
                    listener.onPositionClick(helper.getLayoutPosition());
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null makes the operation tap do nothing.
     */
    public void setListener(OnDiscussOperationListener listener) {
        this.listener = listener;
    }

    public interface OnDiscussOperationListener {
        void onPositionClick(int position);
    }
}
