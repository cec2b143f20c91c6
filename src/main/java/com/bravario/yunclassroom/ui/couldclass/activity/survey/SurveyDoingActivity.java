/*
 * Shows the survey answering layout under a fixed title. Everything is set up from init: the top
 * bar gets a back action that finishes the activity and a right-hand submit label, and nothing
 * else is read or sent.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.survey;

import android.os.Bundle;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;

public class SurveyDoingActivity extends TopBarBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_questionnaire_doing;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initData();
    }

    private void  initData(){
        setTitle("问卷调查");
        setLeftBack(new TopBarAction(){

            @Override
            public void onClick2() {
                finish();
            }
        });
        setRightTextWithAction("提交", new TopBarAction() {
            @Override
            public void onClick2() {

            }
        });
    }
}
