/*
 * Binds each participant row of a quick-answer activity: the library calls convert for every row
 * it shows, and convert hands the holder and its bean to bindView. bindView fills in the avatar,
 * name and student number. It then formats the signed experience change and shows it only when the
 * bean's flag equals 2. Holders are recycled, so every view touched here is set again on each
 * bind.
 */
package com.bravario.yunclassroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.GetAskPartInList;
import com.bravario.yunclassroom.api.ImageLoader;

/**
 * @Desc 抢答，管理 未参与或已参与
 */

public class QustionGetPartInListAdapter extends BaseQuickAdapter<GetAskPartInList.DataBean.ListBean, BaseViewHolder> {

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, GetAskPartInList.DataBean.ListBean item) {
        bindView(baseViewHolder, item);
    }

    public QustionGetPartInListAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindView(final BaseViewHolder holder, final GetAskPartInList.DataBean.ListBean bean) {
        ImageView img_avatar = holder.getView(R.id.img_Avatar);
        final TextView name = holder.getView(R.id.tv_Name);
        final TextView id = holder.getView(R.id.tv_Id);
        TextView exp = holder.getView(R.id.tv_exp);
        //用户头像
        ImageLoader.loadUrlWithPlaceholder(mContext, "http://www.school.example/uploadImage/head/x0/" + bean.getUserhead(),
            R.mipmap.default_smal_headl_avatar, R.mipmap.default_smal_headl_avatar, img_avatar, false);
        name.setText(bean.getUsername());
        // The concatenation makes the argument a String, so setText shows the number instead of
        // treating an int as a string resource id.
        id.setText(bean.getStudentno() + "");
        // Negative values already carry their minus sign and turn red, while zero and positive
        // values get a "+" prefix in green; for example -5 shows "-5 经验" and 3 shows "+3 经验".
        if (bean.getExp() < 0) {
            exp.setText(bean.getExp() + " 经验");
            exp.setTextColor(mContext.getResources().getColor(R.color.tv_red));
        } else {
            exp.setText("+" + bean.getExp() + " 经验");
            exp.setTextColor(mContext.getResources().getColor(R.color.green));
        }
        // INVISIBLE rather than GONE keeps the experience view's space in the layout whether or
        // not it is shown.
        if (2 == bean.getFlag()) {
            exp.setVisibility(View.VISIBLE);
        } else {
            exp.setVisibility(View.INVISIBLE);
        }
    }

}
