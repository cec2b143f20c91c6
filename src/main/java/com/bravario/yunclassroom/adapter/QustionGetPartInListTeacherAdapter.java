/*
 * Binds participant rows for the teacher's side of a quick-answer activity, using the same avatar,
 * name, number and signed-experience formatting as the participant adapter. Unlike that adapter,
 * the experience label is never hidden here. Two child views per row are registered, so taps on
 * them reach the adapter's item-child click listener along with the row position.
 */
package com.bravario.yunclassroom.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.GetAskPartInList;
import com.bravario.yunclassroom.api.ImageLoader;

/**
 * @Desc 抢答，管理 老师 参与或未参与
 */

public class QustionGetPartInListTeacherAdapter extends BaseQuickAdapter<GetAskPartInList.DataBean.ListBean, BaseViewHolder> {

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, GetAskPartInList.DataBean.ListBean item) {
        bindView(baseViewHolder, item);
    }

    public QustionGetPartInListTeacherAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindView(final BaseViewHolder holder, final GetAskPartInList.DataBean.ListBean bean) {
        // Both ids are registered on every bind because a recycled holder may be showing a
        // different item each time.
        holder.addOnClickListener(R.id.cv_expEdit);
        holder.addOnClickListener(R.id.ll_delect);
        ImageView img_avatar = holder.getView(R.id.img_Avatar);
        final TextView name = holder.getView(R.id.tv_Name);
        final TextView id = holder.getView(R.id.tv_Id);
        TextView exp = holder.getView(R.id.tv_exp);
        //用户头像
        ImageLoader.loadUrlWithPlaceholder(mContext, "http://www.school.example/uploadImage/head/x0/" + bean.getUserhead(),
            R.mipmap.default_smal_headl_avatar, R.mipmap.default_smal_headl_avatar, img_avatar, false);
        name.setText(bean.getUsername());
        id.setText(bean.getStudentno() + "");
        // The sign decides text and color: -2 gives "-2 经验" in red, and 0 gives "+0 经验" in green.
        if (bean.getExp() < 0) {
            exp.setText(bean.getExp() + " 经验");
            exp.setTextColor(mContext.getResources().getColor(R.color.tv_red));
        } else {
            exp.setText("+" + bean.getExp() + " 经验");
            exp.setTextColor(mContext.getResources().getColor(R.color.green));
        }

    }

}
