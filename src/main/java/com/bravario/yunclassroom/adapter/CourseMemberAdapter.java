/*
 * Binds course members into ranking rows showing name, avatar, student number, experience value, a
 * MOOC figure and the rank number. The rank number is colored so the top ranks stand out.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.ClassMemberDetailListResponse;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.List;

public class CourseMemberAdapter extends BaseQuickAdapter<ClassMemberDetailListResponse.DataBean.ListBean, BaseViewHolder> {
    private Context context;

    public CourseMemberAdapter(Context context, int layoutResId, @Nullable List<ClassMemberDetailListResponse.DataBean.ListBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassMemberDetailListResponse.DataBean.ListBean info) {

        helper.setText(R.id.tv_member_name, info.getUsername());//姓名
        ImageView ivHead = helper.getView(R.id.iv_member_head);//头像
        ImageLoader.getInstance().displayImage(context, "http://www.campus-cloud.example/uploadImage/head/x0/" + info.getUserhead(), ivHead);
        helper.setText(R.id.tv_member_student_number, info.getStudentno());//学号
        helper.setText(R.id.tv_member_exp_value, "经验值 " + info.getExp());//经验值
        helper.setText(R.id.tv_member_could_class_percent, "空间慕课 "+info.getMooc()+"");
        TextView tvOrdinalNumber = helper.getView(R.id.tv_member_ordinal_number);//名次，前三名标红
        // Both branches set a color on every bind, so a recycled row never keeps red from an
        // earlier top-three member. For example, rank 3 shows red and rank 4 shows gray. Any rank
        // below 1 also takes red.
        if (info.getRank() < 4){
            tvOrdinalNumber.setTextColor(context.getResources().getColor(R.color.red));
        }else {
            tvOrdinalNumber.setTextColor(context.getResources().getColor(R.color.textcolor_gray));
        }
        // The rank is converted to text because setText(int) would read the number as a string
        // resource id.
        tvOrdinalNumber.setText(Integer.toString(info.getRank()));
    }
}
