/*
 * Fills the charm value ranking list, where the first row is styled apart from the ranked rows
 * below it. Each bind sets the name, the optional second name, the charm value and the avatar. It
 * then picks the rank text, text size, arrow visibility, background and rank color from the row's
 * layout position.
 */
package com.bravario.yunclassroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.GeneralCharmRankResponse;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.List;

/**
 * 魅力值排行列表
 *
 */
public class MyCharmRankAdapter extends BaseQuickAdapter<GeneralCharmRankResponse.DataBean.ListBean, BaseViewHolder> {
    public MyCharmRankAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GeneralCharmRankResponse.DataBean.ListBean item) {
        bindItem(helper, (GeneralCharmRankResponse.DataBean.ListBean) item);
    }

    protected void bindItem(BaseViewHolder helper, GeneralCharmRankResponse.DataBean.ListBean item) {
        TextView tv_rank = helper.getView(R.id.tv_charm_number_rank);
        TextView tv_value = helper.getView(R.id.tv_charm_value);
        helper.setText(R.id.tv_user_name, item.getUsername());

        TextView tv_eusername = helper.getView(R.id.tv_user_eusername);
        // When isSchool is true the second name is hidden; otherwise it is shown with the
        // eusername text. Both branches set visibility, so recycled rows stay right.
        if (item.isSchool()) {
            tv_eusername.setVisibility(View.GONE);
        } else {
            tv_eusername.setVisibility(View.VISIBLE);
            tv_eusername.setText(item.getEusername());
        }

        tv_value.setText("魅力值 " + item.getPoint());
        ImageView iv_user_head = helper.getView(R.id.iv_user_head_rank);
        ImageView iv_into = helper.getView(R.id.iv_into);
        RelativeLayout rl_my_rank = helper.getView(R.id.rl_my_rank);

        int position = helper.getLayoutPosition();
        // Row 0 shows the rank stored in the item, with larger value text, no arrow and the rank
        // background. Every other row shows its own position as its rank, so the row at position 3
        // reads "3" whatever rank the item holds.
        if (position == 0) {
            tv_rank.setText(Integer.toString(item.getRank()));
            ImageLoader.getInstance().load(mContext, "http://www.school.example/uploadImage/head/x0/" + item.getUserhead(), iv_user_head);//头像
            tv_value.setTextSize(15);
            iv_into.setVisibility(View.INVISIBLE);
            rl_my_rank.setBackgroundColor(mContext.getResources().getColor(R.color.rank_bg));
        } else {
            tv_rank.setText(Integer.toString(position));
            ImageLoader.getInstance().load(mContext, "http://www.school.example/uploadImage/head/x0/" + item.getUserhead(), iv_user_head);
            tv_value.setTextSize(12);
            iv_into.setVisibility(View.VISIBLE);
            rl_my_rank.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        // Positions 0 to 3, that is the top row and ranks 1 to 3, get a red rank; from 4 on the
        // rank is gray.
        if (position < 4) {
            tv_rank.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            tv_rank.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));

        }
    }
}
