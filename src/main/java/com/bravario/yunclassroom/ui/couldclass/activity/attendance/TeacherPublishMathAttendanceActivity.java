/*
 * Lets a teacher start a number-code attendance for the current course. The form is prefilled with
 * a random four-digit code and a date-time title; popups set the experience value and the timer,
 * and CourseTypeSelectActivity, read back in onActivityResult, picks the class type and its id.
 * The start button checks the form and opens a confirm dialog whose OK button sends the publish
 * request. A "1" answer carries the new activity id, which is announced through MessageSender and
 * passed with the form values to TeacherAttendanceingActivity before this screen closes with
 * result 22.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.message.AttendanceMessageEntity;
import com.bravario.yunclassroom.entity.model.PublishAttendancePostModel;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.LogUtil;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup;
import com.bravario.yunclassroom.view.popup.TimerMenuPopup;
import com.bravario.yunclassroom.xmpp.MessageSender;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 数字考勤发起界面
 */
public class TeacherPublishMathAttendanceActivity extends TopBarBaseActivity
        implements View.OnClickListener {

    private RelativeLayout expLayout;
    private TextView expValueView;
    private RelativeLayout typeLayout;
    private TextView typeView;
    private EditText codeEdit;
    private TextView timerView;

    private EditText titleEdit;

    /**
     * Experience value sent with the attendance; it stays 1 until the popup picks another.
     */
    private int exp = 1;
    private String typeName;
    private String attendanceTitle;
    /**
     * Id of the chosen class type; it stays 0 if the teacher never picks one, and it is also
     * passed to the type picker as the current choice.
     */
    private int classId = 0;
    private String mathCode;
    /**
     * Seconds chosen in the timer popup, 0 if none is chosen; it is only forwarded to the next
     * screen and is not part of the publish request.
     */
    private int timeSeconds;

    private ExpValueSelectPopup expPicker;
    private PromptDialog confirmDialog;
    private LoadingDialog loadingDialog;
    private TimerMenuPopup timePicker;

    /**
     * Shared MessageSender instance, used to broadcast the new attendance after a successful
     * publish.
     */
    private MessageSender attendanceCache;
    private int activityId;
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_math_attendance;
    }

    @Override
    protected void init(Bundle bundle) {
        setTitle(getString(R.string.math_attendance));
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        attendanceCache = MessageSender.getInstance();
        // Session user id as a string; only the event handler reads it.
        userId = String.valueOf(AppSession.getUserId());
        initView();
    }

    private void initView() {
        codeEdit = (EditText) findViewById(R.id.editText);
        // random four-digit code
        String numberString = String.valueOf((int) (Math.random() * 9000.0 + 1000.0));
        codeEdit.setText(numberString);
        // Puts the cursor after the prefilled digits so the teacher can edit them directly.
        codeEdit.setSelection(numberString.length());
        codeEdit.requestFocus();//获取焦点
        titleEdit = (EditText) findViewById(R.id.ed_attendance_title);
        String date = TimeUtils.getCurrentDate();
        String time = TimeUtils.formatTime(TimeUtils.getCurrentTime());
        // The default title is the current date and formatted time plus a suffix; the teacher may
        // edit it, but it must not be empty.
        titleEdit.setText(date + " " + time + " 考勤");
        expLayout = (RelativeLayout) findViewById(R.id.rl_exp);
        expLayout.setOnClickListener(this);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_attendance_type);
        typeLayout.setOnClickListener(this);
        expValueView = (TextView) findViewById(R.id.tv_exp_value_attendance);
        typeView = (TextView) findViewById(R.id.tv_attendance_type);
        Button startBtn = (Button) findViewById(R.id.btn_teacher_start);
        timerView = (TextView) findViewById(R.id.tv_attendance_timer);
        timerView.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        expPicker = new ExpValueSelectPopup(this);
        expPicker.setListener(new ExpValueSelectPopup.OnExpValueSelectListener() {
            @Override
            public void onValueSelected(int exp) {
                TeacherPublishMathAttendanceActivity.this.exp = exp;
                expValueView.setText("" + exp);
            }
        });
        timePicker = new TimerMenuPopup(this, 0);
        timePicker.setTimerListener(new TimerMenuPopup.TimerSelectListener() {
            @Override
            public void onTimerSelected(int seconds, String time) {
                // Keeps the seconds for the next screen and shows the popup's text form of the
                // same choice.
                timeSeconds = seconds;
                timerView.setText(time);
            }
        });
        // Built once and reused. The OK button does not dismiss it; the request's onStart() override
        // does that when publishing begins.
        confirmDialog = new PromptDialog.Builder(this)
                .setTitle(getString(R.string.math_attendance))
                .setMessage(getString(R.string.math_attendance_start_tip_student))
                .setNegativeButton(getString(R.string.cancel), new PromptDialog.OnNegativeClickListener() {

                    @Override
                    public void onClick() {
                        confirmDialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {

                    @Override
                    public void onClick() {
                        publishAttendance();
                    }
                }).create();
        startBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks title, then type, then code, and stops at the first failure with a toast;
                // the values read here stay in fields for publishAttendance.
                attendanceTitle = titleEdit.getText().toString();
                if (attendanceTitle.isEmpty()) {
                    Toast.makeText(TeacherPublishMathAttendanceActivity.this,
                            getString(R.string.attendance_title_no_null), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                typeName = typeView.getText().toString();
                if (typeView.getText().toString().isEmpty()) {
                    Toast.makeText(TeacherPublishMathAttendanceActivity.this, R.string.input_class_type, Toast.LENGTH_SHORT).show();
                    return;
                }
                mathCode = codeEdit.getText().toString();
                LogUtil.log("-------------code:" + mathCode);
                // A code shorter than four characters, e.g. "123", is rejected; longer codes are
                // accepted as typed.
                if (mathCode.isEmpty() || mathCode.length() < 4) {
                    Toast.makeText(TeacherPublishMathAttendanceActivity.this, R.string.input_math_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                confirmDialog.show();
            }
        });
    }

    /**
     * 发起考勤
     */
    private void publishAttendance() {
        // Builds the request from the fields saved during validation; type 3 is sent for this
        // number attendance, and the location comes from AppSession.
        PublishAttendancePostModel postModel = new PublishAttendancePostModel();
        postModel.setClassroomid(AppSession.getCourseId());
        postModel.setName(attendanceTitle);
        postModel.setCode(mathCode);
        postModel.setExp(exp);
        postModel.setType(3);
        postModel.setClassid(classId);
        postModel.setLongitude(AppSession.longitude);
        postModel.setLatitude(AppSession.latitude);
        ApiClient.getService().publishAttendance(postModel, AppConstants.authorization).compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {

            @Override
            protected void onStart() {
                super.onStart();
                confirmDialog.dismiss();
                loadingDialog.setLoadInfo(getString(R.string.publishing_attendance)).show();
            }

            @Override
            public void onSuccess(GeneralResponse response) {
                if ("1".equals(response.getMessage())) {
                    // On a "1" answer the response data is the new activity id; it is broadcast
                    // with the code, "3" and "1", then handed to the running-attendance screen
                    // together with the form values.
                    activityId = response.getData();
                    attendanceCache.sendAttendanceMessage(activityId, mathCode, "3", "1");
                    Intent intent = new Intent(TeacherPublishMathAttendanceActivity.this,
                            TeacherAttendanceingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("activityID", activityId);
                    bundle.putInt("exp", exp);
                    bundle.putString("typename", typeName);
                    bundle.putString("title", attendanceTitle);
                    bundle.putInt("time", timeSeconds);
                    bundle.putString("mathNumber", mathCode);
                    bundle.putInt("type", 3);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Result code 22 is set only on this path, just before the screen closes.
                    setResult(22);
                    finish();
                } else if ("-2".equals(response.getMessage())) {
                    Toast.makeText(TeacherPublishMathAttendanceActivity.this, R.string.end_last_attendance, Toast.LENGTH_SHORT).show();
                }
                // Runs on every success path, including after finish().
                loadingDialog.hideDialog();
            }

            @Override
            public void onFailure(ApiException exception) {
                // The confirm dialog was already dismissed in onStart, so after a failure the
                // teacher must press start again.
                loadingDialog.hideDialog();
                Toast.makeText(TeacherPublishMathAttendanceActivity.this, R.string.publish_attendance_fail, Toast.LENGTH_SHORT)
                        .show();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAttendanceMessage(AttendanceMessageEntity entity) {
        if (userId.startsWith(entity.getUserId())) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode 2 is handled, whatever the requestCode; it carries the type name and id
        // chosen in CourseTypeSelectActivity, and the id falls back to 0 when absent.
        switch (resultCode) {
            case 2:
                typeName = data.getStringExtra("TYPE_NAME");
                typeView.setText(typeName);
                classId = data.getIntExtra("TYPE_ID", 0);
                break;

            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_exp:
                expPicker.showPopupWindow();
                break;
            case R.id.rl_attendance_type:
                // Passes the current classId to the picker; the request code 1 is not checked when
                // the result comes back.
                Intent intent = new Intent(this, CourseTypeSelectActivity.class);
                intent.putExtra("classid", classId);
                this.startActivityForResult(intent, 1);
                break;
            case R.id.tv_attendance_timer:
                // The timer popup is anchored to the timer text view.
                timePicker.showPopupWindow(timerView);
                break;
        }
    }
}
