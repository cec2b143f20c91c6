package com.bravario.yunclassroom.ui.couldclass.activity.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.model.PublishAttendancePostModel;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup;
import com.bravario.yunclassroom.view.popup.TimerMenuPopup;
import com.bravario.yunclassroom.xmpp.MessageSender;

/**
 * Screen where a teacher publishes one-tap attendance for the current course. The teacher can set
 * a title, an exp value, a class type and a timer. On success it sends a MessageSender notice and
 * moves on to TeacherAttendanceingActivity.
 */
public class TeacherPublishKeyAttendanceActivity extends TopBarBaseActivity implements View.OnClickListener {
    private MessageSender attendanceCache;
    private String userId;
    private LoadingDialog loadingDialog;
    private TextView typeValue;
    private TextView expValue;
    private EditText titleEdit;
    private RelativeLayout expLayout;
    private RelativeLayout typeLayout;
    private ExpValueSelectPopup expPicker;
    private TimerMenuPopup timerPicker;
    private TextView timerValue;
    private int classId = 0;
    private int exp = 1;
    private String title; //考勤标题
    private String typeName; //班级类型
    /**
     * Timer length in seconds. It defaults to 60, the same value TimerMenuPopup is created with.
     * It is only passed to the next screen and is never sent to the server.
     */
    private int time = 60; //计时,默认值
    private PromptDialog confirmDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_key_attendance;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("一键考勤");
        setLeftBack(new TopBarAction() {

            @Override
            public void onClick2() {
                finish();
            }
        });
        attendanceCache = MessageSender.getInstance();
        userId = String.valueOf(AppSession.getUserId());
        initView();
    }


    private void initView() {
        titleEdit = (EditText) findViewById(R.id.ed_attendance_title);
        String date = TimeUtils.getDateText();
        String week = TimeUtils.getWeekText(TimeUtils.getDayOfWeek());
        titleEdit.setText(date + " " + week + " 考勤");

        expLayout = (RelativeLayout) findViewById(R.id.rl_exp);
        expLayout.setOnClickListener(this);

        typeLayout = (RelativeLayout) findViewById(R.id.rl_attendance_type);
        typeLayout.setOnClickListener(this);

        expValue = (TextView) findViewById(R.id.tv_exp_value_attendance);
        typeValue = (TextView) findViewById(R.id.tv_attendance_type);

        Button createKeyAttendance = (Button) findViewById(R.id.btn_teacher_start);
        createKeyAttendance.setOnClickListener(this);
        timerValue = (TextView) findViewById(R.id.tv_attendance_timer);
        timerValue.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);

        expPicker = new ExpValueSelectPopup(this);

        expPicker.setListener(new ExpValueSelectPopup.OnExpValueSelectListener() {

            @Override
            public void onValueSelected(int value) {
                exp = value;
                expValue.setText(value + "");
            }
        });
        timerPicker = new TimerMenuPopup(this, 60);
        timerPicker.setTimerListener(new TimerMenuPopup.TimerSelectListener() {

            @Override
            public void onTimerSelected(int seconds, String des) {
                time = seconds;
                timerValue.setText(des);
            }
        });

        // Built once and reused for every start attempt. The positive button publishes, and the
        // dialog is dismissed in onRequestStart rather than here.
        confirmDialog = new PromptDialog.Builder(this).setTitle(getString(R.string.key_attendance)).setMessage(getString(R.string.key_attendance_start_tip_student)).
                        setNegativeButton(getString(R.string.cancel), new PromptDialog.OnNegativeClickListener() {

                    @Override
                    public void onClick() {
                        confirmDialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {

                    @Override
                    public void onClick() {
                        publishAttendance();
                    }
                }).create();
    }


    private void publishAttendance() {

        PublishAttendancePostModel postModel = new PublishAttendancePostModel();
        postModel.setClassroomid(AppSession.getCourseId());
        postModel.setName(title);
        postModel.setExp(exp);
        // Type 2 marks one-tap attendance. The manual screen sends 1 and also attaches a
        // per-student list.
        postModel.setType(2);
        postModel.setClassid(classId);
        postModel.setLongitude(AppSession.longitude);
        postModel.setLatitude(AppSession.latitude);

        // AutoDispose ties the request to this activity's lifecycle, so the callbacks below do not
        // run after the screen is gone.
        ApiClient.getService().publishAttendance(postModel, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    protected void onRequestStart() {
                        super.onRequestStart();
                        // The confirm dialog is closed first so only the progress dialog stays on
                        // screen.
                        confirmDialog.dismiss();
                        loadingDialog.setLoadInfo(getString(R.string.publishing_attendance)).show();
                    }

                    @Override
                    public void onResponse(GeneralResponse response) {
                        // Message "1" means success, and getData() then holds the new activity ID.
                        // "-2" shows the end_last_attendance prompt. Any other message only hides
                        // the loading dialog and keeps the screen open.
                        if ("1".equals(response.getMessage())) {
                            final int activityID = response.getData();
                            attendanceCache.sendAttendanceMessage(activityID, "", "2", "1");
                            Intent intent = new Intent(TeacherPublishKeyAttendanceActivity.this, TeacherAttendanceingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("activityID", activityID);
                            bundle.putInt("exp", exp);
                            bundle.putString("typename", typeName);
                            bundle.putString("title", title);
                            // These extras are what the next screen reads. The timer reaches it
                            // only through here.
                            bundle.putInt("time", time);
                            bundle.putInt("type", 2);
                            intent.putExtras(bundle);
                            // Result 22 is set before finish() so the calling screen receives it.
                            setResult(22);
                            startActivity(intent);
                            finish();
                        } else if ("-2".equals(response.getMessage())) {
                            Toast.makeText(TeacherPublishKeyAttendanceActivity.this, R.string.end_last_attendance,
                                    Toast.LENGTH_SHORT).show();
                        }
                        loadingDialog.hideDialog();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        loadingDialog.hideDialog();
                        Toast.makeText(TeacherPublishKeyAttendanceActivity.this, R.string.publish_attendance_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode. Result 2 carries TYPE_NAME and TYPE_ID,
        // and any other result leaves the current selection unchanged. If TYPE_ID is absent,
        // classId falls back to 0.
        switch (resultCode) {
            case 2:
                typeName = data.getStringExtra("TYPE_NAME");
                typeValue.setText(typeName);
                classId = data.getIntExtra("TYPE_ID", 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_exp) {
            expPicker.showPopupWindow();
        } else if (i == R.id.rl_attendance_type) {
            Intent intent = new Intent(TeacherPublishKeyAttendanceActivity.this, CourseTypeSelectActivity.class);
            // Passes the current classId along, which is 0 until a type has been picked.
            intent.putExtra("classid", classId);
            startActivityForResult(intent, 1);
        } else if (i == R.id.tv_attendance_timer) {
            timerPicker.showPopupWindow(timerValue);
        } else if (i == R.id.btn_teacher_start) {
            validateAndConfirm();
        }
    }

    private void validateAndConfirm() {
        title = titleEdit.getText().toString();
        // Only an empty title is rejected. A title made only of spaces still passes.
        if (title.isEmpty()) {
            Toast.makeText(TeacherPublishKeyAttendanceActivity.this,
                    getString(R.string.attendance_title_no_null), Toast.LENGTH_SHORT).show();
        } else {
            // typeName is read from the label, so an empty label (no type chosen yet) blocks the
            // confirm dialog.
            typeName = typeValue.getText().toString();
            if (typeValue.getText().toString().isEmpty()) {
                Toast.makeText(this, R.string.input_class_type, Toast.LENGTH_SHORT).show();
            } else {
                confirmDialog.show();
            }
        }
    }
}
