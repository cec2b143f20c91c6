/*
 * Lists surveys on the teacher side in a fixed expandable-content row, binding the name, question
 * and answer counts, experience and a state. Tapping the row opens the survey result screen with
 * the survey id and title. Taps on the operation icon go through the base adapter's child-click
 * mechanism instead.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.SurveyListInfo;
import com.bravario.yunclassroom.ui.couldclass.activity.survey.SurveyResultActivity;

import java.util.List;

public class SurveyListAdapter extends BaseQuickAdapter<SurveyListInfo.DataBean.ListBean,BaseViewHolder> {
    public SurveyListAdapter(List<SurveyListInfo.DataBean.ListBean> dataBeanList) {
        super(R.layout.item_activity_expandable_content, dataBeanList);
    }

    @Override
    protected void convert(BaseViewHolder helper, SurveyListInfo.DataBean.ListBean item) {
        bindSurvey(helper, item);

    }

    protected void bindSurvey(BaseViewHolder helper, final SurveyListInfo.DataBean.ListBean bean) {
        // Registering this child id sends taps on the operation icon to the item-child click
        // listener that the hosting screen sets on the adapter.
        helper.addOnClickListener(R.id.iv_activity_operation);

        ImageView ivState = helper.getView(R.id.iv_activity_state);
        ImageView ivImage = helper.getView(R.id.iv_activity_icon);
        // States 0, 1 and 2 map to not started, in progress and ended. For any other value this
        // stays null and the state icon keeps its previous image.
        String state = null;
        ivImage.setImageResource(R.mipmap.activity_square_survey);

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

        helper.setText(R.id.tv_activity_name, bean.getName())
                .setText(R.id.tv_activity_info, bean.getQuestioncount() + "道题目" + "/" + bean.getParticipants() + "人作答")
                .setText(R.id.tv_activity_exp, bean.getExp() + "经验")
                .setText(R.id.tv_activity_state, state);

        // The listener is replaced on every bind, so the bean it captures is the item this
        // recycled row currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SurveyResultActivity.class);
                intent.putExtra("SURVEYID", bean.getId());
                intent.putExtra("TITLE", bean.getName());
                mContext.startActivity(intent);
            }
        });


    }
}
