/*
 * Student version of the survey list, using the same row layout and state mapping as the teacher
 * list. Here the operation icon is hidden and the experience label reflects the student's own
 * participation. Tapping a survey that has not started only shows a toast. Any other state opens
 * the result screen with the survey id, title and state.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.SurveyListInfo;
import com.bravario.yunclassroom.ui.couldclass.activity.survey.SurveyResultActivity;
import com.bravario.yunclassroom.util.ToastUtils;

import java.util.List;

public class SurveyListStudentAdapter extends BaseQuickAdapter<SurveyListInfo.DataBean.ListBean,BaseViewHolder> {
    public SurveyListStudentAdapter(List<SurveyListInfo.DataBean.ListBean> dataBeanList) {
        super(R.layout.item_activity_expandable_content, dataBeanList);
    }

    @Override
    protected void convert(BaseViewHolder helper, SurveyListInfo.DataBean.ListBean item) {
        bindStudentSurvey(helper, item);

    }

    protected void bindStudentSurvey(BaseViewHolder helper, final SurveyListInfo.DataBean.ListBean bean) {
        // Registered for child clicks. The visibility call below hides the icon with INVISIBLE,
        // which keeps its space in the row.
        helper.addOnClickListener(R.id.iv_activity_operation);

        ImageView ivState = helper.getView(R.id.iv_activity_state);
        ImageView ivImage = helper.getView(R.id.iv_activity_icon);
        TextView tv_activity_exp = helper.getView(R.id.tv_activity_exp);

        // Stays null for a state outside 0 to 2, so the status text is set to null and shows
        // empty.
        String state = null;
        ivImage.setImageResource(R.mipmap.activity_square_survey);
        helper.getView(R.id.iv_activity_operation).setVisibility(View.INVISIBLE);

        if (bean.getState()==0) {
            state = "未开始";
            ivState.setImageResource(R.mipmap.state_no_start);
        }

        if (1 == bean.getState()) {
            state = "进行中";
            ivState.setImageResource(R.mipmap.state_operation);
        }

        if (2 == bean.getState()) {
            ivState.setImageResource(R.mipmap.state_end);
            state = "已结束";
        }

        // This sets the base experience text. The participation check below overwrites it for a
        // student who took part.
        helper.setText(R.id.tv_activity_name, bean.getName())
                .setText(R.id.tv_activity_info, bean.getQuestioncount() + "道题目" + "/" + bean.getParticipants() + "人作答")
                .setText(R.id.tv_activity_exp, bean.getExp() + "经验")
                .setText(R.id.tv_activity_state, state);
        // Flag 0 keeps the base experience in grey. Flag 1 shows the personal value: a negative
        // one is built from Math.abs with an explicit minus, so -2 gives "-2 经验" in red, while
        // zero or positive gets a plus, so 0 gives "+0 经验" in green. Other flag values keep the
        // base text and the row's previous colour.
        if (bean.getPartinflag() == 0) {// 未参与
            tv_activity_exp.setTextColor(mContext.getResources().getColor(R.color.tv_grey));
        } else if (1 == bean.getPartinflag()) { // 已参与

            if (bean.getPartinexp() < 0) {
                tv_activity_exp.setText("-" + Math.abs(bean.getPartinexp()) + " 经验");
                tv_activity_exp.setTextColor(mContext.getResources().getColor(R.color.tv_red));
            } else {
                tv_activity_exp.setText("+" + bean.getPartinexp() + " 经验");
                tv_activity_exp.setTextColor(mContext.getResources().getColor(R.color.green));
            }

        }

        // Rebound on every bind so the handler sees this row's current bean. The state check runs
        // at tap time against that bean.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean.getState() == 0){
                    ToastUtils.showToast(mContext,"问卷未开始");
                }else {
                    Intent intent = new Intent(mContext, SurveyResultActivity.class);
                    intent.putExtra("SURVEYID", bean.getId());
                    intent.putExtra("TITLE", bean.getName());
                    intent.putExtra("SURVEYSTATE",bean.getState());

                    mContext.startActivity(intent);
                }
            }
        });


    }
}
