/*
 * Edits an existing attendance activity's title, experience value and class, then saves them with
 * one update request. init reads the current values from the intent into fields, and updateBaseUrl
 * fills the views and wires the exp popup and the class row. The popup and the class picker's
 * result change those fields in place before saveAttendance sends them. A successful save posts an
 * IntState(1) event on the default EventBus, shows a toast and closes the screen.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.entity.model.EditAttendancePostModel;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup;

import org.greenrobot.eventbus.EventBus;

public class TeacherEditAttendanceActivity extends TopBarBaseActivity implements View.OnClickListener {
    private EditText edtAttendanceTitle, placeholderEditText;

    private String className;
    private int classId;

    private TextView tvClassName, tvExpValue;

    private int activityId;
    private String title;
    private int exp;

    private ExpValueSelectPopup expPicker;
    private RelativeLayout expLayout, classLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_edit_attendance;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.editor));
        // Save sends the update; Cancel closes the screen without saving.
        setRightTextWithAction(getString(R.string.save), new TopBarAction() {
            @Override
            public void onClick2() {
                saveAttendance();
            }
        });
        setLeftTextWithAction(getString(R.string.cancel), new TopBarAction() {
            @Override
            public void onClick2() {
                TeacherEditAttendanceActivity.this.finish();
            }
        });
        // Missing extras fall back to 0 for the ids and 1 for exp; title and classname can be
        // null.
        activityId = getIntent().getIntExtra("activityid", 0);
        exp = getIntent().getIntExtra("exp", 1);
        title = getIntent().getStringExtra("title");
        classId = getIntent().getIntExtra("classid", 0);
        className = getIntent().getStringExtra("classname");
        updateBaseUrl();
    }

    private void updateBaseUrl() {
        edtAttendanceTitle = (EditText) findViewById(R.id.ed_update_attendance_title);
        edtAttendanceTitle.setText(title);
        tvExpValue = (TextView) findViewById(R.id.tv_update_exp_value_attendance);
        tvExpValue.setText(Integer.toString(exp));
        tvClassName = (TextView) findViewById(R.id.tv_update_attendance_class);
        tvClassName.setText(className);
        expLayout = (RelativeLayout) findViewById(R.id.rl_update_attendance_exp);
        expLayout.setOnClickListener(this);
        classLayout = (RelativeLayout) findViewById(R.id.rl_update_attendance_class);
        classLayout.setOnClickListener(this);
        expPicker = new ExpValueSelectPopup(this);
        // The popup writes the chosen value straight into exp, so the next save uses it.
        expPicker.setListener(new ExpValueSelectPopup.OnExpValueSelectListener() {
            @Override
            public void onValueSelected(int value) {
                exp = value;
                tvExpValue.setText(Integer.toString(exp));
            }
        });
    }

    /**
     * Builds the post model from the current fields and the title box. An empty title only shows a
     * toast, and no request is sent.
     */
    private void saveAttendance() {
        EditAttendancePostModel editAttendancePostModel = new EditAttendancePostModel();
        editAttendancePostModel.setClassid(classId);
        editAttendancePostModel.setExp(exp);
        editAttendancePostModel.setId(activityId);
        String name = edtAttendanceTitle.getText().toString();
        // The title field is updated before validation, even when the box is empty.
        this.title = name;
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(TeacherEditAttendanceActivity.this,
                    R.string.attendance_title_no_null, Toast.LENGTH_SHORT).show();
        } else {
            editAttendancePostModel.setName(name);

            ApiClient.getService().updateAttendance(editAttendancePostModel, AppConstants.authorization)
                    .compose(RxSchedulers.<GeneralResponse>applySchedulers())
                    .as(AutoDispose.<GeneralResponse>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new ResponseObserver<GeneralResponse>() {
                        @Override
                        public void onSuccess(GeneralResponse t) {
                            super.onSuccess(t);
                            // Only a response message of "1" counts as success; any other message
                            // shows no toast and leaves the screen open for another try.
                            if ("1".equals(t.getMessage())) {
                                EventBus.getDefault().post(new IntState(1));
                                Toast.makeText(
                                        TeacherEditAttendanceActivity.this,
                                        R.string.save_successful,
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            Toast.makeText(TeacherEditAttendanceActivity.this,
                                    R.string.modify_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode: a result code of 2 carries the picked class
        // name and class id (default 0) from the class picker.
        switch (resultCode) {
            case 2:
                className = data.getStringExtra("TYPE_NAME");
                tvClassName.setText(className);
                classId = data.getIntExtra("TYPE_ID", 0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_update_attendance_exp:
                // Preselects the current exp so the popup opens on that value.
                expPicker.selectValue(exp);
                expPicker.showPopupWindow();
                break;
            case R.id.rl_update_attendance_class:
                Intent intent = new Intent(TeacherEditAttendanceActivity.this,
                        CourseTypeSelectActivity.class);
                // Passes the current class id to the picker and waits for its result with request
                // code 1.
                intent.putExtra("classid", classId);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }

    }

}
