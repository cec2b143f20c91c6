/*
 * Teacher side of publishing a code-based attendance. The screen pre-fills a title, lets the
 * teacher choose an experience value and a class type, and takes a code of at least four
 * characters. It then asks for confirmation and publishes the attendance through the REST API. On
 * success it broadcasts an attendance message with the returned activity id and opens
 * TeacherAttendanceingActivity, passing the id, exp, type name and title. The class type comes
 * from CourseTypeSelectActivity through startActivityForResult, with result code 2 carrying the
 * type name and id.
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

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.message.AttendanceMessageEntity;
import com.bravario.yunclassroom.entity.model.PublishAttendancePostModel;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.TipDialog;
import com.bravario.yunclassroom.view.picker.ExpPicker;
import com.bravario.yunclassroom.xmpp.MessageSender;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class TeacherPublicshMathAttendanceActivity extends TopBarBaseActivity implements View.OnClickListener {

    private EditText titleEditText, codeEditText;
    private RelativeLayout expLayout,typeLayout;
    private TextView expValue,typeValue;
    private LoadingDialog loadingDialog;
    private String title;
    private String attendanceCode;
    private MessageSender attendanceManager;
    private int activityId;
    /**
     * Stays at 1 until ExpPicker reports a selected value.
     */
    private int exp = 1;
    /**
     * Stays 0 until a type is chosen. It is passed to the type selector and placed in the publish
     * request.
     */
    private int classId;
    private String typeName;
    private TipDialog confirmDialog;
    private MultiUserChat chat;
    private ExpPicker expPicker;
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_math_attendance;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        setTitle(getString(R.string.math_attendance));
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        attendanceManager = MessageSender.getInstance();
        expPicker = new ExpPicker(this);
        userId = String.valueOf(AppSession.getUserId());
        initViews();
    }

    private void initViews() {
        codeEditText = findViewById(R.id.editText);
        titleEditText = findViewById(R.id.ed_attendance_title);
        String date = TimeUtils.getCurrentDate();
        String time = TimeUtils.formatTime(TimeUtils.getCurrentTime());
        // The default title is the current date and time followed by a fixed label, so the title
        // check passes unless the teacher clears the field.
        titleEditText.setText(date +" "+ time+" 考勤");
        expLayout = findViewById(R.id.rl_exp);
        expLayout.setOnClickListener(this);
        typeLayout = findViewById(R.id.rl_attendance_type);
        typeLayout.setOnClickListener(this);
        expValue = findViewById(R.id.tv_exp_value_attendance);
        typeValue = findViewById(R.id.tv_attendance_type);
        Button startButton = findViewById(R.id.btn_teacher_start);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        confirmDialog = new TipDialog.Builder(this)
                .setTitle(getString(R.string.math_attendance))
                .setMessage(getString(R.string.math_attendance_start_tip_student))
                .setNegativeButton(getString(R.string.cancel), new TipDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                        confirmDialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.OK), new TipDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        // Publishing starts only from this confirm button. The dialog itself is
                        // dismissed later, in the request's onStart.
                        publishAttendance();
                    }
                })
                .create();

        expPicker.setOnValueSelectedListener(new ExpPicker.OnValueSelectedListener() {
            @Override
            public void onValueSelected(int value) {
                exp = value;
                expValue.setText(value + "");
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation goes title, then type, then code. The first failure shows a toast and
                // stops, and only a fully valid form opens confirmDialog.
                title = titleEditText.getText().toString();
                if (title.isEmpty()) {
                    Toast.makeText(TeacherPublicshMathAttendanceActivity.this,
                            getString(R.string.attendance_title_no_null), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // typeName is read back from the label, which onActivityResult filled with the
                    // same name.
                    typeName=typeValue.getText().toString();
                    if (typeValue.getText().toString().isEmpty()){
                        Toast.makeText(TeacherPublicshMathAttendanceActivity.this,
                                R.string.input_class_type,Toast.LENGTH_SHORT).show();
                    }else {
                        attendanceCode = codeEditText.getText().toString();
                        // Any code shorter than four characters is rejected, including an empty
                        // one. For example, "123" shows the toast and "1234" opens the
                        // confirmation.
                        if (attendanceCode.isEmpty()||attendanceCode.length()<4) {
                            Toast.makeText(TeacherPublicshMathAttendanceActivity.this,
                                    R.string.input_math_number, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            confirmDialog.show();
                        }
                    }
                }
            }
        });

    }
    /**
     * Builds the request from the title and code captured when the start button was clicked, plus
     * the chosen exp and classId, with the type fixed at 3. It also adds the location values held
     * in AppSession.
     */
    private void publishAttendance() {
        PublishAttendancePostModel m = new PublishAttendancePostModel();
        m.setClassroomid(AppSession.getCourseId());
        m.setName(title);
        m.setCode(attendanceCode);
        m.setExp(exp);
        m.setType(3);
        m.setClassid(classId);
        m.setLongitude(Double.valueOf(AppSession.longitude));
        m.setLatitude(Double.valueOf(AppSession.latitude));

        // AutoDispose ties the subscription to this activity's lifecycle, so the request is
        // disposed when the screen is destroyed.
        ApiClient.getService().publishAttendance(m, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The confirmation is closed and the loading dialog shown before the
                        // request runs.
                        confirmDialog.dismiss();
                        loadingDialog.setLoadInfo(getString(R.string.publishing_attendance)).show();
                    }

                    @Override
                    public void onSuccess(GeneralResponse response) {

                        // A message of "1" means the attendance was created, and data holds the
                        // new activity id. "-2" shows the end-last-attendance toast. Any other
                        // message only hides the loading dialog.
                        if("1".equals(response.getMessage())){
                            activityId = response.getData();
                            // The message is sent before the screen changes, so students receive
                            // the code together with the new activity id.
                            attendanceManager.sendAttendanceMessage(activityId, attendanceCode, "3", "1");

                            Intent intent = new Intent(TeacherPublicshMathAttendanceActivity.this, TeacherAttendanceingActivity.class);
                            Bundle b = new Bundle();
                            b.putInt("activityID", activityId);
                            b.putInt("exp", exp);
                            b.putString("typename", typeName);
                            b.putString("title", title);
                            intent.putExtras(b);
                            startActivity(intent);
                            // finish removes this form, so pressing back from the attendance
                            // screen does not return to it.
                            finish();
                        }else if("-2".equals(response.getMessage())){
                            Toast.makeText(TeacherPublicshMathAttendanceActivity.this,
                                    R.string.end_last_attendance,Toast.LENGTH_SHORT).show();
                        }
                        // This runs for every message value, including after finish on success.
                        loadingDialog.hideDialog();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // After a failure the confirmation is already dismissed and the form keeps
                        // its values, so the teacher can publish again.
                        loadingDialog.hideDialog();
                        Toast.makeText(TeacherPublicshMathAttendanceActivity.this,
                                R.string.publish_attendance_fail,Toast.LENGTH_SHORT).show();
                    }
                });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAttendanceMessage(AttendanceMessageEntity entity){
        if(userId.startsWith(entity.getUserId())){

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_exp:
                expPicker.showPicker();
                break;
            case R.id.rl_attendance_type:
                Intent courseIntent = new Intent(this, CourseTypeSelectActivity.class);
                // The current classId is passed along, which is 0 on the first selection.
                courseIntent.putExtra("classid",classId);
                startActivityForResult(courseIntent,1);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode rather than requestCode. Only 2 applies a selection,
        // so any other result keeps the previous type and classId.
        switch (resultCode) {
            case 2:
                typeName = data.getStringExtra("TYPE_NAME");
                typeValue.setText(typeName);
                // If TYPE_ID is missing from the result, classId resets to 0 while the name label
                // still changes.
                classId=data.getIntExtra("TYPE_ID",0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
