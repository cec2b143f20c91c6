/*
 * Shows the survey content layout under a fixed title. Everything is set up from init: the top bar
 * gets a back action that finishes the activity and a right-hand confirm label, and nothing else
 * is read or sent.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.survey;

import android.os.Bundle;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;

public class CreateSurveyContentActivity extends TopBarBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_survey_content;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initData();
    }

    private void initData(){
        setTitle("问卷调查内容");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        setRightTextWithAction("确定", new TopBarAction(){
            @Override
            public void onClick2() {

            }
        });
    }
}
