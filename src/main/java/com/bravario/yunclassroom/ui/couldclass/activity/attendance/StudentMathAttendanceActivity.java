/*
 * Student side of a code-based attendance check. Intent extras supply the expected code, the start
 * time and the activity id. A typed code that matches is sent as an attendance message, and
 * nothing is shown locally at that point. Confirmation arrives later as an EventBus event on the
 * main thread. That event shows the elapsed time and sets attendanceDone, so the dialog's confirm
 * button then closes the screen. An event with state 0 blocks any further attempts. The EventBus
 * registration made in init is undone in onDestroy.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.attendance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.message.AttendanceMessageEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.view.TipDialog;
import com.bravario.yunclassroom.xmpp.MessageSender;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentMathAttendanceActivity extends TopBarBaseActivity implements View.OnClickListener {
    private EditText codeEditText;
    private String attendanceCode;
    private String inputCode;
    private Button startButton;
    private TipDialog tipDialog;
    private String userId;
    private MessageSender attendanceManager;
    private int activityId;
    /**
     * This becomes true only when an event for this user arrives. The dialog's positive button
     * reads it to decide whether to finish the activity.
     */
    private boolean attendanceDone = false;
    /**
     * Once set by a state-0 event, this never goes back to false, so every later submit is
     * refused.
     */
    private boolean teacherEnded = false;


    /**
     * The difference endTime minus startTime is what gets formatted as the time taken.
     */
    long startTime;
    long endTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_math_attendance;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        attendanceCode = getIntent().getStringExtra("code");
        // If the "time" extra is missing, startTime is 0, and the shown duration becomes the full
        // event date value.
        startTime = getIntent().getLongExtra("time",0);
        activityId = getIntent().getIntExtra("activityId",0);
        attendanceManager = MessageSender.getInstance();
        userId = String.valueOf(AppSession.getUserId());

        setTitle(getString(R.string.math_attendance));
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        initViews();
    }

    private void initViews() {
        codeEditText = findViewById(R.id.editText);
        startButton = findViewById(R.id.btn_student_start);
        startButton.setOnClickListener(this);
        tipDialog = new TipDialog.Builder(this)
                .setPositiveButton(getString(R.string.confirm), new TipDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        // dismiss runs in both cases. After a wrong code only the dialog closes,
                        // so the student can try again.
                        if (attendanceDone) {
                            finish();
                        }
                        tipDialog.dismiss();
                    }
                })
                .create();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_student_start:
                inputCode = codeEditText.getText().toString();
    			 // This check runs before the empty and mismatch checks, so once the teacher has
    			 // ended attendance, that message is the only one shown.
    			 if(teacherEnded){
    				 Toast.makeText(this, R.string.teacher_end_attendance, Toast.LENGTH_SHORT).show();
    				 break;
    			 }
                if (inputCode.isEmpty()) {
                    Toast.makeText(StudentMathAttendanceActivity.this,
                            R.string.attendance_code_no_null, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    //输入签到码与老师发布的签到码一样
                    if (inputCode.equals(attendanceCode)) {
                        // Success is not shown here. It appears only when the matching
                        // AttendanceMessageEntity comes back through getAttendanceMessage.
                        attendanceManager.sendAttendanceMessage(activityId, inputCode, "3", "2");

                    } else {
                        attendanceDone = false;
                        tipDialog.setTitleText(getString(R.string.error));
                        tipDialog.setMessage(getString(R.string.input_error), getResources().getColor(R.color.red));
                        tipDialog.show();
                    }
                }
                break;
        }
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAttendanceMessage(AttendanceMessageEntity entity){
        // Only events carrying this student's own user id open the completion dialog. Events for
        // other users pass through to the state check only.
        if(userId.equals(entity.getUserId())){
            endTime = entity.getDate();
            String useTime = TimeUtils.formatDuration(endTime-startTime);
            attendanceDone = true;
            tipDialog.setContent(getString(R.string.attendance_complete),"用时："+useTime,getResources().getColor(R.color.textcolor_black));
            tipDialog.show();
        }
        // This check runs for every event, whatever user it belongs to.
        if(entity.getState() == 0){
        	teacherEnded = true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
