/*
 * Binds member rows for a resource. The head image is loaded through the singleton image loader
 * from the server path plus the user's head name. The name and student number go straight into
 * their text views, and convert only delegates to bindView.
 */
package com.bravario.yunclassroom.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.GeneralMemberStateResponse;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

public class ResourceInfoAdapter extends BaseQuickAdapter<GeneralMemberStateResponse.DataBean.ListBean, BaseViewHolder> {
    @Override
    protected void convert(final BaseViewHolder baseViewHolder, GeneralMemberStateResponse.DataBean.ListBean item) {

        bindView(baseViewHolder, item);
    }

    public ResourceInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindView(final BaseViewHolder holder, final GeneralMemberStateResponse.DataBean.ListBean bean) {
        //头像
        ImageView headImageView = (ImageView) holder.getView(R.id.iv_resource_user_head);
        // This uses the view package's singleton loader, not the api ImageLoader, so no
        // placeholder is passed.
        ImageLoader.getInstance().displayImage(mContext, "http://www.school.example/uploadImage/head/x0/" + bean.getUserhead(), headImageView);
        //姓名
        holder.setText(R.id.tv_resource_user_name, bean.getUsername());
        //学号
        holder.setText(R.id.tv_resource_user_number, bean.getStudentno());

    }
}
