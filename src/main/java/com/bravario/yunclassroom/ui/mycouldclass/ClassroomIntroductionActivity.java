/*
 * Lets the user edit a course introduction passed in the "introduction" extra and hands the edited
 * text back to the caller. init prefills the field through updateBaseUrl, and the confirm action
 * returns RESULT_OK with the trimmed text under the same extra key.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.util.ToastUtils;

public class ClassroomIntroductionActivity extends TopBarBaseActivity {
    String introduction;
    AppCompatEditText introductionEdit;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_classroom_introduction;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        introduction = getIntent().getStringExtra("introduction");
        introductionEdit = (AppCompatEditText) findViewById(R.id.et_Introduction);
       setTitle("课程简介");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        setRightTextWithAction("确认", new TopBarAction() {
            @Override
            public void onClick2() {
                // Because the text is trimmed first, input made only of whitespace counts as
                // empty, so the empty-content toast is shown and the activity stays open.
                introduction = introductionEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(introduction)){
                    Intent intent = new Intent();
                    intent.putExtra("introduction",introduction);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    ToastUtils.showToast(ClassroomIntroductionActivity.this,"简介内容不能为空");
                }
            }
        });
        updateBaseUrl();
    }

    private void updateBaseUrl() {
        // With a missing or empty extra the field is left blank; otherwise the cursor is placed
        // after the last character.
        if(!TextUtils.isEmpty(introduction)){
            introductionEdit.setText(introduction);
            introductionEdit.setSelection(introduction.length());
        }
    }
}
