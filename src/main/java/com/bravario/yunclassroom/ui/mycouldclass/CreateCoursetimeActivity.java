/*
 * Edits the class-hour count and the switch that decides whether hours are counted, and returns
 * both to CreateClassroomActivity. init reads the current values and prefills the views through
 * updateBaseUrl. The top-bar confirm returns courseTime and isCheckedCourse with RESULT_OK once
 * the field is non-empty.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.util.ToastUtils;

/**
 * 创建课时
 */

public class CreateCoursetimeActivity extends TopBarBaseActivity {

    AppCompatEditText courseTimeEdit;
    SwitchCompat classHourSwitch;
    LinearLayout llContainer;
    private String courseTime;
    private boolean checked;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_coursetime;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        courseTime = getIntent().getStringExtra("courseTime");
        // Defaults to true when the extra is absent. CreateClassroomActivity passes no
        // isCheckedCourse, so the switch opens checked.
        checked = getIntent().getBooleanExtra("isCheckedCourse",true);
        courseTimeEdit = (AppCompatEditText) findViewById(R.id.et_courseTime);
        classHourSwitch = (SwitchCompat) findViewById(R.id.sw_couseTime);

        setTitle("课时");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });

        setRightTextWithAction("确认", new TopBarAction() {
            @Override
            public void onClick2() {
                courseTime = courseTimeEdit.getText().toString().trim();
                checked = classHourSwitch.isChecked();
                // Only emptiness is checked here; the caller later parses this text with
                // Integer.parseInt.
                if (!TextUtils.isEmpty(courseTime)) {
                    Intent intent = new Intent();
                    intent.putExtra("isCheckedCourse", checked);
                    intent.putExtra("courseTime", courseTime);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    ToastUtils.showToast(CreateCoursetimeActivity.this,"您还未输入课时");
                }
            }
        });
        updateBaseUrl();

    }

    private void updateBaseUrl() {
        // The caller's default "0" leaves the field blank instead of showing 0. Any other value,
        // for example "12", is shown for editing.
        if(!"0".equals(courseTime)){
            courseTimeEdit.setText(courseTime);
        }
        classHourSwitch.setChecked(checked);
    }


}
