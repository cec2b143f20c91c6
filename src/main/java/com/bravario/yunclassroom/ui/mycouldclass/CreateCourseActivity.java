/*
 * Lets the user enter a course name and optionally link a MOOC picked on SelectMMoocActivity, then
 * returns the name, MOOC id, MOOC name and cover to the caller. init fills the fields from the
 * caller's extras. The MOOC row starts the picker with request code 0, and onActivityResult copies
 * the picked MOOC in and uses its name as the course name only if none was typed. The top-bar
 * confirm returns RESULT_OK only when the trimmed name is non-empty.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.util.ToastUtils;

/**
 * 创建课程
 */

public class CreateCourseActivity extends TopBarBaseActivity implements View.OnClickListener {


    AppCompatEditText courseNameEdit;
    TextView tvCourseName;
    /**
     * 0 when no MOOC is linked, which the caller turns into course type 0.
     */
    private int moocId = 0;//moocid
    private String moocName;//mooc name
    private String courseName;//课程名称
    /**
     * Never read from the incoming intent, so it stays null until the picker returns a value.
     */
    private String coursePic;//课程封面
    RelativeLayout rlCourseName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_course;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        courseName = getIntent().getStringExtra("courseName");
        moocName = getIntent().getStringExtra("moocName");
        moocId = getIntent().getIntExtra("MOOCID", 0);//上一个页面传的值
        courseNameEdit = (AppCompatEditText) findViewById(R.id.et_courseName);
        tvCourseName = (TextView) findViewById(R.id.tv_courseName);
        rlCourseName = (RelativeLayout) findViewById(R.id.rl_courseName);

        rlCourseName.setOnClickListener(this);
        setTitle("课程");

        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });

        setRightTextWithAction("确认", new TopBarAction() {
            @Override
            public void onClick2() {
                // Trimmed, so a name made only of spaces counts as empty and is rejected.
                courseName = courseNameEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(courseName)) {
                    Intent intent = new Intent();
                    intent.putExtra("courseName", courseName);
                    intent.putExtra("MOOCID", moocId);
                    intent.putExtra("moocName", moocName);
                    intent.putExtra("CoursePic", coursePic);
                    Log.e("moocIDputExtra+++", moocId + "");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showToast(CreateCourseActivity.this, "您还未输入课程名称");
                }


            }
        });
        // Must run after the views are bound above, because it writes the passed values into them.
        updateBaseUrl();
    }

    private void updateBaseUrl() {
//        课程名称不为空，文字显示
        if (!TextUtils.isEmpty(moocName)) {
            tvCourseName.setText(moocName);
        }

//        课程名称不为空，文字显示
        if (!TextUtils.isEmpty(courseName)) {
            courseNameEdit.setText(courseName);
            // Moves the cursor to the end of the prefilled name so typing continues after it.
            courseNameEdit.setSelection(courseNameEdit.getText().length());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_courseName:
                Intent intent = new Intent(CreateCourseActivity.this, SelectMMoocActivity.class);
                // The picker receives the id under "moocID" and returns it under "MOOCID". Request
                // code 0 is the only code started here, so onActivityResult does not check it.
                intent.putExtra("moocID", moocId);
                intent.putExtra("moocName", moocName);
                intent.putExtra("CoursePic", coursePic);
                startActivityForResult(intent, 0);
                break;

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            moocId = data.getIntExtra("MOOCID", 0);
            Log.e("moocID+++", moocId + "");
            moocName = data.getStringExtra("MOOCNAME");
            coursePic = data.getStringExtra("CoursePic");
            tvCourseName.setText(moocName);
            // A name the user already typed is kept, and only an empty field takes the MOOC name.
            // For example, an empty field plus a picked MOOC "Algebra" gives the course name
            // "Algebra".
            if (TextUtils.isEmpty(courseNameEdit.getText().toString().trim())) {
                courseNameEdit.setText(moocName);
                courseNameEdit.setSelection(courseNameEdit.getText().length());
            }

        }
    }


}
