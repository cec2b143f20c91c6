/*
 * Runs a teacher's live attendance session. init reads the activity id, type and limits from the
 * launching intent, binds the views and dialogs, fetches the class size, then starts a scrolling
 * name display and a timer. Student sign-in messages arrive through an EventBus subscriber and are
 * stored in signedStudents, which feeds both the display and the final result. Ending the session,
 * by button or when a positive time limit runs out, posts the end request, broadcasts a message
 * through MessageSender and opens the results screen; giving up deletes the activity instead. The
 * endRequested flag is set by whichever control opens confirmDialog, and it decides which request
 * the shared positive button sends.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.attendance;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.DanmuAdapter;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.xmpp.MessageSender;
import com.bravario.yunclassroom.entity.DanmuEntity;
import com.bravario.yunclassroom.entity.message.AttendanceMessageEntity;
import com.bravario.yunclassroom.entity.model.StudentAttendanceModel;
import com.bravario.yunclassroom.entity.response.AttendanceEndResponse;
import com.bravario.yunclassroom.entity.response.AttendanceSheetListResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.danmu.DanmuContainerView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reads the extras activityID, type, mathNumber, time, exp, typename and title through
 * getExtras(), so the launching intent must carry an extras bundle.
 */
public class TeacherAttendanceingActivity extends TopBarBaseActivity implements View.OnClickListener {
    //true为结束考勤，false为放弃考勤
    private boolean endRequested = false;

    /**
     * Chooses which signed student the display shows next; the same student can be drawn again.
     */
    private Random random = new Random();

    /**
     * Server id of this attendance activity, used by the end, delete and sheet-list requests and
     * by the broadcast message.
     */
    private int activityId;
    private DanmuContainerView danmuContainerView;
    /**
     * Shared MessageSender instance; here it only broadcasts the message sent after an end or a
     * give-up.
     */
    private MessageSender attendanceStore;
    /**
     * Signed-in students keyed by user id, so a repeated message from the same student replaces
     * the entry and the size stays at distinct users. The EventBus subscriber writes to it, the
     * display timer reads it, and the whole map is handed to the results model.
     */
    private Map<String, AttendanceMessageEntity> signedStudents = Collections
            .synchronizedMap(new HashMap<String, AttendanceMessageEntity>());
    private TextView btnGiveUpAttendance, btnEndAttendance;
    private TextView tvStudentAttendanceNumber;
    private TextView tvMemberNumber;
    private TextView tvDescribeFirst, tvDescribeSecond;
    private TextView tvAttendanceTimer;
    /**
     * Attendance type from the intent; type 3 is the only one that shows the attendance code, and
     * the value is sent as a string in the broadcast.
     */
    private int attendanceType;
    /**
     * Set once the teacher taps the second tip line; from then on the timer shows elapsed time
     * instead of remaining time.
     */
    private boolean tipsHidden = false;


    private LoadingDialog loadingDialog;
    /**
     * One dialog serves both give-up and end; its texts are reset before each show, and
     * endRequested picks the action of its positive button.
     */
    private PromptDialog confirmDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attendanceing;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // getInt returns 0 for a missing key, so an absent id or type becomes 0.
        activityId = getIntent().getExtras().getInt("activityID");
        attendanceType = getIntent().getExtras().getInt("type");
        attendanceStore = MessageSender.getInstance();

        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                // The top-bar back button behaves like the give-up button: clearing the flag makes
                // the positive button delete the activity.
                endRequested = false;
                confirmDialog.setTitle(getString(R.string.give_up_attendance));
                confirmDialog.setMessage(getString((R.string.delete_attendance_tip)));
                confirmDialog.setPositiveText(getString(R.string.give_up_attendance));
                confirmDialog.show();
            }
        });
        setTitle(getString(R.string.attendancing));
        // Order matters: updateBaseUrl creates the views and confirmDialog that the later calls
        // and their callbacks use.
        updateBaseUrl();
        loadSignedCount();
        startDanmu();
        startCountdown();
    }

    /**
     * Binds every view, configures the scrolling display, shows the attendance code when it
     * applies and builds the confirmation dialog.
     */
    private void updateBaseUrl() {
        danmuContainerView = ((DanmuContainerView) findViewById(R.id.danmuContainerView));
        DanmuAdapter danmuAdapter = new DanmuAdapter(this);
        danmuContainerView.setAdapter(danmuAdapter);
        danmuContainerView.setGravity(7);
        danmuContainerView.setSpeed(4);
        TextView tvInfoCode = (TextView) findViewById(R.id.tv_math_number);
        String mathcode = getIntent().getExtras().getString("mathNumber");
        // The code is shown only for type 3 with a non-blank code; otherwise the view keeps the
        // visibility set in the layout.
        if (!StringUtils.isBlank(mathcode) && attendanceType == 3) {
            tvInfoCode.setVisibility(View.VISIBLE);
            tvInfoCode.setText("考勤码：" + mathcode);
        }

        btnGiveUpAttendance = (TextView) findViewById(R.id.btn_give_up_attendance);
        btnGiveUpAttendance.setOnClickListener(this);

        btnEndAttendance = (TextView) findViewById(R.id.btn_end_attendance);
        btnEndAttendance.setOnClickListener(this);

        tvStudentAttendanceNumber = (TextView) findViewById(R.id.tv_student_attendance_number);
        tvStudentAttendanceNumber.setText("0");

        tvMemberNumber = (TextView) findViewById(R.id.tv_member_number);
        // Starts with the member count of the session room; loadSignedCount later overwrites it
        // with the server's record count.
        tvMemberNumber.setText("" + AppSession.getRoom().getMembercount());

        tvDescribeFirst = (TextView) findViewById(R.id.tv_describe_first);
        tvDescribeSecond = (TextView) findViewById(R.id.tv_describe_second);
        tvDescribeSecond.setOnClickListener(this);

        tvAttendanceTimer = (TextView)findViewById(R.id.attendance_timer);

        loadingDialog = new LoadingDialog(this);

        loadingDialog.setCanceledOnTouchOutside(false);
        confirmDialog = new PromptDialog.Builder(this)
                .setNegativeButton(getString(R.string.cancel), new PromptDialog.OnNegativeClickListener() {

                    @Override
                    public void onClick() {
                    }
                }).setPositiveButton(getString(R.string.end), new PromptDialog.OnPositiveClickListener() {

                    @Override
                    public void onClick() {
                        // endRequested is true only after the end button; every other path that
                        // opens the dialog clears it first.
                        if (endRequested) {
                            submitEndAttendance();
                        } else {
                            giveUpAttendance();
                        }
                    }
                }).create();

    }

    /**
     * Every 2 s, with the first tick after 300 ms, adds one randomly chosen signed student to the
     * display. Nothing is shown until the map has an entry, and the stream is disposed at
     * ON_DESTROY.
     */
    private void startDanmu() {
        /*
            300ms后显示第一条，之后每隔2s随机显示一条
         */
        Observable.interval(300, 2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<Long>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        super.onSuccess(aLong);
                        if (signedStudents.size() > 0) {
                            DanmuEntity entity = new DanmuEntity();
                            // Keys are copied to an array so that a random index can be drawn;
                            // with 3 students nextInt(3) gives 0, 1 or 2.
                            String[] keys = signedStudents.keySet().toArray(new String[0]);
                            String key = keys[random.nextInt(keys.length)];
                            AttendanceMessageEntity attendanceMessageEntity = signedStudents.get(key);
                            entity.setName(attendanceMessageEntity.getUsername());
                            entity.setHead(attendanceMessageEntity.getHead());
                            // The message code is parsed as a number and shown as the distance.
                            entity.setDistance(Double.valueOf(attendanceMessageEntity.getCode()));
                            entity.setType(0);
                            danmuContainerView.addDanmu(entity);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    /**
     * Ticks once a second from 0 and writes either remaining or elapsed time to the timer view;
     * with a positive time limit it ends the attendance itself when the remaining time reaches 0.
     */
    private void startCountdown() {
        // Time limit in seconds; 0, which is also the value when the extra is absent, means no
        // limit, so the timer counts up.
        final int countdown = getIntent().getExtras().getInt("time");
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // Example: with time 90, tick 30 gives 60 remaining; with no limit, or
                        // once tipsHidden is set, tick 30 stays 30.
                        return (countdown > 0 && !tipsHidden) ? countdown - aLong : aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<Long>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<Long>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // With no time limit the two tip lines are hidden here.
                        if (countdown == 0) {
                            tvDescribeFirst.setVisibility(View.INVISIBLE);
                            tvDescribeSecond.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(Long aLong) {
                        super.onSuccess(aLong);
                        String have = "";
                        DecimalFormat df = new DecimalFormat("00");
                        // Hours appear only when non-zero: 3725 gives 01:02:05, and 65 gives
                        // 01:05.
                        int hour = (int) (aLong / 3600);
                        have += hour > 0 ? df.format(hour) + ":" : "";
                        int rest = (int) (aLong % 3600);
                        int min = rest / 60;
                        have += df.format(min) + ":";
                        int sec = rest % 60;
                        have += df.format(sec);
                        // At 0 remaining the end request is sent instead of drawing 00:00; with
                        // time 90 this happens at tick 90.
                        if (countdown > 0 && aLong == 0L) {
                            submitEndAttendance();
                        } else {
                            tvAttendanceTimer.setText(have);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    /**
     * Asks the server to end the activity. On success it broadcasts the end message, builds the
     * results model from intent extras and signedStudents, opens the results screen and closes
     * this one. On failure it only shows a toast, so the session keeps running and can be ended
     * again.
     */
    private void submitEndAttendance() {
        final int exp = getIntent().getExtras().getInt("exp");
        final String typename = getIntent().getExtras().getString("typename");
        final String title = getIntent().getExtras().getString("title");
        ApiClient.getService().endAttendance(activityId, AppConstants.authorization)
                .compose(RxSchedulers.<AttendanceEndResponse>applySchedulers())
                .as(AutoDispose.<AttendanceEndResponse>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<AttendanceEndResponse>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Dismisses the confirmation first so the loading dialog takes its place.
                        confirmDialog.dismiss();
                        loadingDialog.setLoadInfo(getString(R.string.save_attendance_result));
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(AttendanceEndResponse t) {
                        super.onSuccess(t);
                        loadingDialog.hideDialog();
                        // Broadcasts through MessageSender with the type and code "0" before the
                        // results screen opens.
                        attendanceStore.sendAttendanceMessage(activityId, null,
                                attendanceType + "", "0");
                        Intent intent = new Intent(TeacherAttendanceingActivity.this,
                                TeacherAttendanceResultsInfoActivity.class);
                        Bundle bundle = new Bundle();
                        StudentAttendanceModel attendanceModel = new StudentAttendanceModel();
                        attendanceModel.setActivityId(activityId);
                        attendanceModel.setActivityExp(exp);
                        // The sign-in count is the number of distinct students received while this
                        // screen was open.
                        attendanceModel.setSigninCount(signedStudents.size());
                        attendanceModel.setSheetflag(-1);
                        attendanceModel.setTitle(title);
                        attendanceModel.setTypeName(typename);
                        attendanceModel.setStudentAttendanceMap(signedStudents);
                        bundle.putSerializable("attendance", attendanceModel);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        loadingDialog.hideDialog();
                        Toast.makeText(TeacherAttendanceingActivity.this, R.string.attendance_end_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Deletes the activity on the server. Only a response message of "1" counts as success; it
     * broadcasts the same message as ending and closes the screen without showing results.
     */
    private void giveUpAttendance() {
        ApiClient.getService().deleteActivity(activityId, AppConstants.authorization)
                .compose(RxSchedulers.<GeneralResponse>applySchedulers())
                .as(AutoDispose.<GeneralResponse>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog.showDialog();
                    }

                    @Override
                    public void onSuccess(GeneralResponse t) {
                        super.onSuccess(t);
                        loadingDialog.hideDialog();
                        if ("1".equals(t.getMessage())) {
                            attendanceStore.sendAttendanceMessage(activityId, null,
                                    attendanceType + "", "0");
                            finish();
                        } else {
                            // Any other message is treated as a failure, and the session stays
                            // open.
                            Toast.makeText(
                                    TeacherAttendanceingActivity.this,
                                    "放弃考勤失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        loadingDialog.hideDialog();
                        Toast.makeText(TeacherAttendanceingActivity.this,
                                "放弃考勤失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The two action buttons set endRequested and fill the shared dialog. The second tip line
     * hides both tips for good, which also switches the timer to elapsed time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_give_up_attendance:
                endRequested = false;
                confirmDialog.setTitle("放弃考勤");
                confirmDialog.setMessage("是否放弃并删除本次考勤");
                confirmDialog.setPositiveText("放弃考勤");
                confirmDialog.show();
                break;
            case R.id.btn_end_attendance:
                endRequested = true;
                confirmDialog.setTitle("结束考勤");
                confirmDialog.setMessage("是否结 束并完成考勤");
                confirmDialog.setPositiveText("结束");
                confirmDialog.show();
                break;
            case R.id.tv_describe_second:
                tipsHidden = true;
                tvDescribeFirst.setVisibility(View.INVISIBLE);
                tvDescribeSecond.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Receives sign-in messages on the main thread. Only state 2 is recorded, and the label shows
     * the count of distinct students.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAttendanceMessage(AttendanceMessageEntity attendanceMessage) {
        if (attendanceMessage.getState() != 0 && attendanceMessage.getState() == 2) {
            String user_id = attendanceMessage.getUserId();
            signedStudents.put(user_id, attendanceMessage);
            tvStudentAttendanceNumber.setText(Integer.toString(signedStudents.size()));
        }
    }

    /**
     * Back never leaves directly: it opens the give-up confirmation and does not pass the key on
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            endRequested = false;
            confirmDialog.setTitle("放弃考勤");
            confirmDialog.setMessage("是否放弃并删除本次考勤");
            confirmDialog.setPositiveText("放弃考勤");
            confirmDialog.show();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Requests one row of the attendance sheet only to read its total record count, which replaces
     * the member number label; on failure the label keeps the session-room value.
     */
    private void loadSignedCount() {
        Map<String, Integer> map = new HashMap<>();
        map.put("pageindex", 1);
        map.put("pagesize", 1);
        map.put("order", 4);
        ApiClient.getService().getAttendanceSheetList(activityId, map, AppConstants.authorization)
                .compose(RxSchedulers.<AttendanceSheetListResponse>applySchedulers())
                .as(AutoDispose.<AttendanceSheetListResponse>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<AttendanceSheetListResponse>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(AttendanceSheetListResponse t) {
                        super.onSuccess(t);
                        tvMemberNumber.setText("" + t.getData().getRecordcount());
                    }

                    @Override
                    public void onFailure(ApiException e) {
                    }
                });
    }
}
