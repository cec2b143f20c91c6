/*
 * Lets a teacher mark each student's attendance by hand and publish it as a type-1 attendance.
 * After initView, loadMembers fills attendanceList, which the adapter shares. Each student starts
 * as type 1 (counted as attended) and unchecked. Tapping a row, or checking rows and using the
 * set-state action, opens ChangeAttendancePopup, whose onAttendanceSelected callback rewrites
 * types, clears checks and recounts the attended and absent totals. The top-bar confirm runs
 * validateAndConfirm and then publishAttendance, which sends every student's id and type. On
 * success it posts IntState(1) on EventBus and finishes with result 22.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.AttendanceManualInfoAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.AttendanceInfo;
import com.bravario.yunclassroom.entity.Optional;
import com.bravario.yunclassroom.entity.model.PublishAttendancePostModel;
import com.bravario.yunclassroom.entity.response.ClassAllMemberListResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.popup.ChangeAttendancePopup;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TeacherPublishManualAttendanceActivity extends TopBarBaseActivity
        implements View.OnClickListener, AttendanceManualInfoAdapter.OnCheckListener,
        ChangeAttendancePopup.OnAttendanceSelectListener {
    private String userId;
    private LoadingDialog loadingDialog;
    private TextView typeValue;
    private TextView expValue;
    private EditText titleEdit;
    private RelativeLayout expLayout;
    private RelativeLayout typeLayout;
    private ExpValueSelectPopup expPicker;
    private String title; //考勤标题
    private AttendanceManualInfoAdapter attendanceAdapter;
    private PromptDialog confirmDialog;
    /**
     * This same list instance is given to the adapter. Handlers change its items in place and then
     * refresh the adapter.
     */
    private ArrayList<AttendanceInfo> attendanceList = new ArrayList<AttendanceInfo>();
    private ChangeAttendancePopup statePicker;
    private TextView noAttendNumber;
    private TextView attendNumber;
    private TextView allAttendanceView;
    private TextView setStateView;
    /**
     * Set in onItemClick and read in onAttendanceSelected when the popup was opened for a single
     * student.
     */
    private int clickedPosition;
    /**
     * Tracks the select-all toggle and controls its label, "全选" or "取消全选".
     */
    private boolean allChecked = false;
    private String typeName;
    /**
     * Stays 0 until onActivityResult supplies a class type.
     */
    private int classId;
    private int exp = 1;
    /**
     * Updated step by step in onCheckedChanged and reset by select-all and by
     * onAttendanceSelected. It decides whether the set-state action is visible. The action itself
     * counts the checked items again rather than relying on this value.
     */
    private int checkedCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_manual_attendance;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("手工考勤");
        setLeftBack(new TopBarAction() {

            @Override
            public void onClick2() {
                finish();
            }
        });
        setRightTextWithAction("确定", new TopBarAction() {

            @Override
            public void onClick2() {
                validateAndConfirm();
            }
        });
        userId = String.valueOf(AppSession.getUserId());
        initView();
        // Must run after initView, because its success handler writes to the count labels and the
        // adapter.
        loadMembers();
    }


    private void initView() {
        titleEdit = (EditText) findViewById(R.id.ed_attendance_title);
        String time = TimeUtils.getDateText();
        String week = TimeUtils.getWeekText(TimeUtils.getDayOfWeek());
        titleEdit.setText(time + " " + week + " 考勤");

        expLayout = (RelativeLayout) findViewById(R.id.rl_exp);
        expLayout.setOnClickListener(this);

        typeLayout = (RelativeLayout) findViewById(R.id.rl_attendance_type);
        typeLayout.setOnClickListener(this);

        expValue = (TextView) findViewById(R.id.tv_exp_value_attendance);
        typeValue = (TextView) findViewById(R.id.tv_attendance_type);
        attendNumber = (TextView) findViewById(R.id.attendance_number);
        noAttendNumber = (TextView) findViewById(R.id.no_attendance_number);
        allAttendanceView = (TextView) findViewById(R.id.tv_all_attendance);
        allAttendanceView.setOnClickListener(this);
        setStateView = (TextView) findViewById(R.id.tv_set_attendance_state);
        setStateView.setOnClickListener(this);
        RecyclerView attendanceRecyclerView = (RecyclerView) findViewById(R.id.rv_attendance);
        attendanceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        attendanceAdapter = new AttendanceManualInfoAdapter(TeacherPublishManualAttendanceActivity.this,
                attendanceList);
        attendanceRecyclerView.setAdapter(attendanceAdapter);
        // Inflated against the list's parent for layout params but not attached, so the adapter
        // places it as the footer.
        View footerView = getLayoutInflater()
                .inflate(R.layout.manual_footer_view, (ViewGroup) attendanceRecyclerView.getParent(), false);
        attendanceAdapter.addFooterView(footerView);
        attendanceAdapter.setOnCheckListener(this);
        expPicker = new ExpValueSelectPopup(this);

        expPicker.setListener(new ExpValueSelectPopup.OnExpValueSelectListener() {

            @Override
            public void onValueSelected(int value) {
                exp = value;
                expValue.setText(value + "");
            }
        });
        // The popup reports its choice through onAttendanceSelected on this activity.
        statePicker = new ChangeAttendancePopup(TeacherPublishManualAttendanceActivity.this);
        statePicker.setListener(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        confirmDialog = new PromptDialog.Builder(this).
                setTitle(getString(R.string.manual_attendance_start_tip_student)).
                hideMessage().setNegativeButton(getString(R.string.cancel),
                new PromptDialog.OnNegativeClickListener() {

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

    /**
     * Fetches the course's members with a fixed argument of 3 and appends one AttendanceInfo per
     * member to the shared list. Because everyone starts as type 1, the labels begin with the full
     * count as attended and 0 absent. It appends rather than replaces and is called once, from
     * init.
     */
    private void loadMembers() {
        ApiClient.getService().getClassMemberList(AppSession.getCourseId(), 3, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<ClassAllMemberListResponse>() {
                    @Override
                    public void onSuccess(ClassAllMemberListResponse response) {
                        super.onSuccess(response);
                        List<ClassAllMemberListResponse.DataBean> data = response.getData();
                        for (ClassAllMemberListResponse.DataBean dataBean : data) {
                            // Type 1 is the value the counters treat as attended, and checked
                            // starts false.
                            AttendanceInfo info = new AttendanceInfo(dataBean.getUserid(), dataBean.getUsername(), dataBean.getUserhead(), dataBean.getStudentno(), 1, false);
                            attendanceList.add(info);
                        }
                        attendNumber.setText("出勤：" + attendanceList.size());
                        noAttendNumber.setText("未出勤：0");
                        attendanceAdapter.setNewData(attendanceList);

                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // On failure the list stays empty, and the labels keep whatever the layout
                        // defines.
                        Toast.makeText(TeacherPublishManualAttendanceActivity.this, "获取学生列表失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Posts type 1 along with one Optional per student, in list order, carrying the user id and
     * current type. For example, three students with types 1, 1 and 2 send three entries with
     * those types. title comes from validateAndConfirm, which the confirm dialog always runs
     * first.
     */
    private void publishAttendance() {

        PublishAttendancePostModel postModel = new PublishAttendancePostModel();
        postModel.setClassroomid(AppSession.getCourseId());
        postModel.setName(title);
        postModel.setExp(exp);
        postModel.setType(1);
        postModel.setClassid(classId);
        postModel.setLongitude(AppSession.longitude);
        postModel.setLatitude(AppSession.latitude);

        ArrayList<Optional> list = new ArrayList<Optional>();
        for (int i = 0; i < attendanceList.size(); i++) {
            AttendanceInfo info = attendanceList.get(i);
            Optional optional = new Optional(info.getUserId(), info.getType());
            list.add(optional);
        }
        postModel.setList(list);

        ApiClient.getService().publishAttendance(postModel, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        confirmDialog.dismiss();
                        loadingDialog.setLoadInfo(getString(R.string.publishing_attendance)).show();
                    }

                    @Override
                    public void onSuccess(GeneralResponse result) {
                        super.onSuccess(result);
                        String message = result.getMessage();
                        if ("1".equals(message)) {
                            // Notifies EventBus subscribers with IntState(1) before the result is
                            // set and the screen finishes.
                            EventBus.getDefault().post(new IntState(1));
                            setResult(22);
                            finish();
                        } else if ("-2".equals(message)) {
                            Toast.makeText(TeacherPublishManualAttendanceActivity.this, R.string.end_last_attendance,
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both branches, including after finish.
                        loadingDialog.hideDialog();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        Toast.makeText(TeacherPublishManualAttendanceActivity.this, R.string.publish_attendance_fail,
                                Toast.LENGTH_SHORT).show();
                        loadingDialog.hideDialog();
                    }
                });
    }

    /**
     * The confirm dialog opens only when the title and the class-type label are both non-empty;
     * otherwise a toast names what is missing.
     */
    private void validateAndConfirm() {
        title = titleEdit.getText().toString();
        if (title.isEmpty()) {
            Toast.makeText(TeacherPublishManualAttendanceActivity.this,
                    getString(R.string.attendance_title_no_null), Toast.LENGTH_SHORT).show();
        } else {
            typeName = typeValue.getText().toString();
            if (typeValue.getText().toString().isEmpty()) {
                Toast.makeText(this, R.string.input_class_type, Toast.LENGTH_SHORT).show();
            } else {
                confirmDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode 2 no matter which request it answers, and expects data to be
        // non-null.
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
            Intent intent = new Intent(TeacherPublishManualAttendanceActivity.this, CourseTypeSelectActivity.class);
            intent.putExtra("classid", classId);
            startActivityForResult(intent, 1);
        } else if (i == R.id.tv_all_attendance) {
            // Flips allChecked, sets checkedCount to 0 or the list size, shows or hides the
            // set-state action, and then copies the new flag onto every item before refreshing the
            // adapter.
            if (allChecked) {
                allChecked = false;
                allAttendanceView.setText("全选");
                setStateView.setVisibility(View.INVISIBLE);
                checkedCount = 0;
            } else {
                allChecked = true;
                allAttendanceView.setText("取消全选");
                setStateView.setVisibility(View.VISIBLE);
                checkedCount = attendanceList.size();
            }
            for (int j = 0; j < attendanceList.size(); j++) {
                attendanceList.get(j).setChecked(allChecked);
            }
            attendanceAdapter.setNewData(attendanceList);
        } else if (i == R.id.tv_set_attendance_state) {
            // Counts checked items directly. With none checked, it shows a toast. Otherwise it
            // opens the popup in source 2 with an empty name and the count as text; four checked
            // students give setStudentInfo(2, "", "4").
            int a = 0;
            for (int j = 0; j < attendanceList.size(); j++) {
                if (attendanceList.get(j).isChecked()) {
                    a += 1;
                }
            }
            if (a == 0) {
                Toast.makeText(this, "请选择学生", Toast.LENGTH_SHORT).show();
            } else {
                statePicker.setStudentInfo(2, "", a + "");
                statePicker.showPopupWindow();
            }
        }
    }

    @Override
    public void onAttendanceSelected(int source, int selState) {
        int a = 0;
        if (source == 1) { //单选
            attendanceList.get(clickedPosition).setType(selState);
            for (int j = 0; j < attendanceList.size(); j++) {
                if (attendanceList.get(j).getType() == 1) {
                    a += 1;
                }
                attendanceList.get(j).setChecked(false);
            }
        } else if (source == 2) { //多选
            for (int j = 0; j < attendanceList.size(); j++) {
                if (attendanceList.get(j).isChecked()) {
                    attendanceList.get(j).setType(selState);
                }
                if (attendanceList.get(j).getType() == 1) {
                    a += 1;
                }
                attendanceList.get(j).setChecked(false);
            }
        }
        // Resets the selection state to match the checks just cleared on every item.
        checkedCount = 0;
        allChecked = false;
        allAttendanceView.setText("全选");
        setStateView.setVisibility(View.INVISIBLE);
        attendNumber.setText("出勤：" + a);
        noAttendNumber.setText("未出勤：" + (attendanceList.size() - a));
        // A full refresh is needed because items were changed in place and not replaced.
        attendanceAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the position first, because the popup's callback carries only the source and the
     * chosen state.
     */
    @Override
    public void onItemClick(int position) {
        clickedPosition = position;
        AttendanceInfo info = attendanceList.get(position);
        statePicker.setStudentInfo(1, info.getName(), info.getStudentNumber());
        statePicker.showPopupWindow();
    }

    /**
     * The set-state action shows only while more than one item is checked. Checking two gives a
     * count of 2 and shows it; unchecking one drops the count to 1 and hides it again.
     */
    @Override
    public void onCheckedChanged(boolean isChecked) {
        if (isChecked) {
            checkedCount++;
        } else {
            checkedCount--;
        }
        if (checkedCount > 1) {
            setStateView.setVisibility(View.VISIBLE);
        } else {
            setStateView.setVisibility(View.INVISIBLE);
        }
    }
}
