/*
 * Fills each row of a member's experience history with an icon chosen from the entry type, the
 * related name, the formatted time and a signed, colored experience amount. The text fields are
 * bound just as in the activity-only list; the icon is what this adapter adds.
 */
package com.bravario.yunclassroom.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.MemberExpValueDetailResponse;
import com.bravario.yunclassroom.util.TimeUtils;

import java.util.List;

public class MemberExpValueDetailAdapter extends BaseQuickAdapter<MemberExpValueDetailResponse.DataBean.ListBean, BaseViewHolder> {

    public MemberExpValueDetailAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberExpValueDetailResponse.DataBean.ListBean item) {
        bindItem(helper, (MemberExpValueDetailResponse.DataBean.ListBean) item);
    }

    protected void bindItem(BaseViewHolder holder, MemberExpValueDetailResponse.DataBean.ListBean item) {

        ImageView icon = holder.getView(R.id.iv_activity_icon);
        // Types 1 to 4 and 101 each map to one icon. Any other type leaves the ImageView
        // untouched, so a recycled row keeps the icon it showed before.
        switch (item.getType()){
            case 1:
                icon.setImageResource(R.mipmap.activity_square_attendance);
                break;
            case 2:
                icon.setImageResource(R.mipmap.activity_square_question);
                break;
            case 3:
                icon.setImageResource(R.mipmap.activity_square_discuss);
                break;
            case 4:
                icon.setImageResource(R.mipmap.activity_square_survey);
                break;
            case 101:
                icon.setImageResource(R.mipmap.activity_square_resource);
                break;
            default:break;
        }

        holder.setText(R.id.tv_title_detail, item.getRelatedname());
        // formatDate receives the time as a string.
        holder.setText(R.id.tv_date_detail, TimeUtils.formatDate(String.valueOf(item.getTime())));
        TextView textView = holder.getView(R.id.tv_exp_detail);
        // Negative values bring their own minus sign and show red. Zero and positive values get
        // "+" and show green, e.g. 10 gives "+10经验".
        if(item.getExp()<0){
            textView.setText(item.getExp() + "经验");
            textView.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            textView.setText("+" +item.getExp() + "经验");
            textView.setTextColor(mContext.getResources().getColor(R.color.green));
        }

    }
}
