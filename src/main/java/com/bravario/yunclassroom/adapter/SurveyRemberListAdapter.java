/*
 * Lists survey members, each row showing an avatar, a name and a student number in a fixed layout.
 * The avatar URL is the member's head file name appended to a fixed upload path. The same default
 * avatar is passed for both image arguments of the loader.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ImageLoader;
import com.bravario.yunclassroom.entity.SurveyGetMemberlistInfo;

import java.util.List;

public class SurveyRemberListAdapter extends BaseQuickAdapter<SurveyGetMemberlistInfo.DataBean.ListBean,BaseViewHolder> {

    private Context context;

    public SurveyRemberListAdapter(List<SurveyGetMemberlistInfo.DataBean.ListBean> data) {
        super(R.layout.item_survey_rember, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, SurveyGetMemberlistInfo.DataBean.ListBean item) {
        bindMember(helper, item);
    }

    protected void bindMember(BaseViewHolder helper, final SurveyGetMemberlistInfo.DataBean.ListBean bean) {
        String userHead = "http://www.campus.example/uploadImage/head/x0/" + bean.getUserhead();
        ImageLoader.loadUrlWithPlaceholder(mContext,userHead,R.mipmap.default_smal_headl_avatar,R.mipmap.default_smal_headl_avatar, (ImageView) helper.getView(R.id.img_avatar), false);
        helper.setText(R.id.tv_Name, bean.getUsername()).setText(R.id.tv_studentNo, bean.getStudentno());


        // The listener body is empty, so tapping a row performs no action.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }
}
