/*
 * Fills each row of a member's activity experience history with the related name, the formatted
 * time and a signed, colored experience amount.
 */
package com.bravario.yunclassroom.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.MemberExpValueDetailResponse;
import com.bravario.yunclassroom.util.TimeUtils;

import java.util.List;

public class MemberActivityExpValueDetailAdapter extends BaseQuickAdapter<MemberExpValueDetailResponse.DataBean.ListBean, BaseViewHolder> {

    public MemberActivityExpValueDetailAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberExpValueDetailResponse.DataBean.ListBean item) {
        bindItem(helper, (MemberExpValueDetailResponse.DataBean.ListBean) item);
    }

    protected void bindItem(BaseViewHolder holder, MemberExpValueDetailResponse.DataBean.ListBean item) {

        holder.setText(R.id.tv_activity_title_detail, item.getRelatedname());
        // The time is turned into a string before TimeUtils.formatDate sees it.
        holder.setText(R.id.tv_activity_date_detail, TimeUtils.formatDate(String.valueOf(item.getTime())));
        TextView textView = holder.getView(R.id.tv_activity_exp_detail);
        // Negative amounts already carry their minus sign and show red, e.g. -5 gives "-5经验". Zero
        // and above get a plus and show green, so 0 reads "+0经验".
        if(item.getExp()<0){
            textView.setText(item.getExp() + "经验");
            textView.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            textView.setText("+" +item.getExp() + "经验");
            textView.setTextColor(mContext.getResources().getColor(R.color.green));
        }

    }
}
