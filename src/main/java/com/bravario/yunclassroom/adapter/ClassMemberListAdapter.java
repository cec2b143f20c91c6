/*
 * Binds class-member entries to rows showing the name, an ID line, a student-number line and an
 * avatar, using the layout the caller passes to the constructor.
 */
package com.bravario.yunclassroom.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.ClassMemberListInfo;
import com.bravario.yunclassroom.api.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClassMemberListAdapter extends BaseQuickAdapter<ClassMemberListInfo.DataBean.ListBean,BaseViewHolder> {


    List<ClassMemberListInfo.DataBean> data = new ArrayList<>();
    public ClassMemberListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ClassMemberListInfo.DataBean.ListBean info) {
        helper.setText(R.id.tv_Name, info.getUsername())
                .setText(R.id.tv_Id, "ID: " + info.getUserid());
        TextView tv_studentno = helper.getView(R.id.tv_studentno);
        // TextUtils.isEmpty treats both null and "" as missing, so either one shows the
        // placeholder text after the prefix.
        if (TextUtils.isEmpty(info.getStudentno())) {
            tv_studentno.setText("学号: 暂无");
        } else {
            tv_studentno.setText("学号: " + info.getStudentno());
        }
        // The same default avatar serves as placeholder while loading and as the error image, so a
        // failed load still shows a picture.
        ImageLoader.loadUrlWithPlaceholder(mContext,
                "http://www.campus-cloud.example/uploadImage/head/x0/" + info.getUserhead(),
                R.mipmap.default_smal_headl_avatar,R.mipmap.default_smal_headl_avatar,
                (ImageView) helper.getView(R.id.img_Avatar),false);
    }

}
