/*
 * Shows discussion topics to a student, one row per topic, with convert handing off to
 * bindDiscuss. Each row gets the topic name, an experience label, a post and participant count,
 * and a state icon and label. The count becomes visible only once the topic has ended.
 */
package com.bravario.yunclassroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.DiscussStudentListResponse;

import java.util.List;

public class StudentDiscussListAdapter extends BaseQuickAdapter<DiscussStudentListResponse.DataBean.ListBean, BaseViewHolder> {

    private OnDiscussItemListener listener;

    public StudentDiscussListAdapter(int layoutId, List<DiscussStudentListResponse.DataBean.ListBean> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscussStudentListResponse.DataBean.ListBean item) {
        bindDiscuss(helper, item);
    }

    protected void bindDiscuss(BaseViewHolder helper, DiscussStudentListResponse.DataBean.ListBean item) {
        helper.setText(R.id.tv_discuss_name, item.getName());
        TextView tvExp = helper.getView(R.id.tv_discuss_exp);
        // A non-zero personal experience is signed and green, so 4 shows "+4经验". Zero falls back
        // to the topic's base experience in grey.
        if (item.getPartinexp() != 0) {
            tvExp.setText((item.getPartinexp() > 0 ? "+" : "") + item.getPartinexp() + "经验");
            tvExp.setTextColor(mContext.getResources().getColor(R.color.green));
        } else {
            tvExp.setText(item.getExp() + "经验");
            tvExp.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
        }
        TextView tvInfo = helper.getView(R.id.tv_discuss_info);
        // Reads as posts over people, so 12 posts by 5 people gives "12条/5人". Whether it is
        // visible is decided by the state switch below.
        tvInfo.setText(item.getPartincount() + "条" + "/" + item.getPartinmembercount() + "人");
        TextView tvState = helper.getView(R.id.tv_discuss_state);
        ImageView ivState = helper.getView(R.id.iv_discuss_state);

        // State 1 hides the count with INVISIBLE so the row keeps its layout, and state 2 shows
        // it. Other states change neither the count visibility nor the state views.
        switch (item.getState()) {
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

    }

    /**
     * Stores a callback that takes a row position, replacing any earlier one.
     */
    public void setListener(OnDiscussItemListener listener) {
        this.listener = listener;
    }

    public interface OnDiscussItemListener {
        void onPositionClick(int position);
    }
}
