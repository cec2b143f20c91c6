/*
 * Binds a simple list of people, showing only each entry's name and avatar. convert hands each row
 * to bindView. A list and a checked-state map are kept on the instance alongside the library's own
 * data.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.AskByHandListResponse;
import com.bravario.yunclassroom.api.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RandomAddAdapter extends BaseQuickAdapter<AskByHandListResponse.DataBean, BaseViewHolder> {
    private Context mContextHolder;

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, AskByHandListResponse.DataBean item) {

        bindView(baseViewHolder, item);
    }

    List<AskByHandListResponse.DataBean> dataList = new ArrayList<AskByHandListResponse.DataBean>();
    /**
     * Maps int keys to booleans without boxing them, one entry per key.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    public RandomAddAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindView(BaseViewHolder holder, AskByHandListResponse.DataBean bean) {
        TextView name = holder.getView(R.id.tv_name);
        //姓名
        name.setText(bean.getUsername());
        //头像
        ImageView imageView = (ImageView) holder.getView(R.id.img_avatar);

        // The avatar address is a fixed server path with the user's head image name appended, and
        // the default small avatar resource is passed for both fallback images.
        ImageLoader.loadUrlWithPlaceholder(mContext, "http://www.school.example/uploadImage/head/x0/" + bean.getUserhead(), R.mipmap.default_smal_headl_avatar, R.mipmap.default_smal_headl_avatar, imageView, false);

    }

}
