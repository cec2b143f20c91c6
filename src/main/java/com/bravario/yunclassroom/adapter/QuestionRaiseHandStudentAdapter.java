/*
 * Shows raised-hand users to a student as plain name and avatar cells. Binding tags each row with
 * its position and attaches no tap handling, so nothing here changes selectedPositions.
 */
package com.bravario.yunclassroom.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ImageLoader;
import com.bravario.yunclassroom.entity.QuestioningUserBean;

import java.util.ArrayList;
import java.util.List;

public class QuestionRaiseHandStudentAdapter extends BaseQuickAdapter<QuestioningUserBean, BaseViewHolder> {


    private View itemView;


    List<Integer> selectedPositions = new ArrayList<Integer>();
    public QuestionRaiseHandStudentAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestioningUserBean item) {
        bindItem(helper, (QuestioningUserBean) item);
    }

    protected void bindItem(BaseViewHolder helper, QuestioningUserBean item) {
        // The tag is the holder position at bind time.
        helper.itemView.setTag(helper.getPosition());

        helper.setText(R.id.tv_name, item.getUserName());

        //加载头像
        ImageLoader.loadUrlWithPlaceholder(mContext, "http://www.school.example/uploadImage/head/z0/" + item.getHeadPic(),
                R.mipmap.question_head_pic, R.mipmap.question_head_pic, (ImageView) helper.getView(R.id.img_avatar),
                false);


        // Every bind overwrites this, so it holds the view of the last bound row.
        itemView = helper.itemView;
        View checkmark = helper.getView(R.id.cd_ischeck);
        CardView cd_imgAvatarBg = helper.getView(R.id.cd_imgAvatarBg);



    }

}
