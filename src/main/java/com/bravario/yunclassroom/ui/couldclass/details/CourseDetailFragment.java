/*
 * Shows one cloud classroom's details and lets the user edit it, allow or forbid joining, end,
 * delete or copy it, or open related screens. initViews reads the course id and state from
 * AppSession, registers with EventBus, sets up the toolbar, binds the views and then calls
 * onRefresh. onRefresh calls loadDetail, whose callback stores courseData, and showCourseInfo then
 * fills the views on the UI thread. AppSession.selectedIndex 0 gets the creator controls, and
 * other values hide or lock them. Ending or deleting goes through a confirmation dialog, then
 * posts CreateClassMessageEvent and finishes the activity. An IntState event at level 101 reloads
 * the details.
 */
package com.bravario.yunclassroom.ui.couldclass.details;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.base.ToolbarFragment;
import com.bravario.yunclassroom.api.ImageLoader;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.message.CreateClassMessageEvent;
import com.bravario.yunclassroom.entity.response.ClassroomGetById;
import com.bravario.yunclassroom.util.ActivityStack;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.ui.mycouldclass.CopyClassroomActivity;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程详情
 */
public class CourseDetailFragment extends ToolbarFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    SwipeRefreshLayout refreshLayout;

    ImageView coverImage;
    TextView coverNameText;
    TextView classNameText;
    TextView teacherNameText;
    TextView institutionText;
    TextView inviteCodeText;
    SwitchCompat allowJoinSwitch;
    TextView courseText;
    TextView courseTimeText;
    TextView introductionText;
    AppCompatButton finishButton;
    AppCompatButton deleteButton;
    AppCompatButton copyButton;
    RelativeLayout teachingReportLayout;
    RelativeLayout recordLayout;
    RelativeLayout courseClassifyLayout;
    LinearLayout teacherLayout;

    /**
     * Classroom id read from AppSession.getCourseId() in initViews and sent with every request
     * made here.
     */
    private int classroomId;
    /**
     * Room state read once from AppSession in initViews and not updated by loadDetail. 1 allows
     * the edit action, and 2 locks the join switch and the finish button.
     */
    private int courseState;
    /**
     * Join state last confirmed by the server: 1 means joining is allowed, any other value
     * forbidden. showCourseInfo sets it and a successful update changes it, and the switch is
     * reset to it whenever an update is refused or fails.
     */
    private int joinState;
    /**
     * Null until the first successful load. The edit action, the copy button and the course and
     * teacher links all read it.
     */
    ClassroomGetById.DataBean courseData;


    /**
     * The arguments bundle stays empty because all input comes from AppSession.
     */
    public static CourseDetailFragment newInstance() {

        Bundle bundle = new Bundle();

        CourseDetailFragment f = new CourseDetailFragment();
        f.setArguments(bundle);

        return f;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_details;
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View savedView) {
        // Registered before the first load so IntState refresh events are received; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        classroomId = AppSession.getCourseId();
        courseState = AppSession.getRoom().getState();
        setTitle("云课程详情");
        setLeftBack(new ClickAction() {
            @Override
            public void onClick3() {
                getActivity().finish();
            }
        });

        // The edit action is added only for state 1 when selectedIndex is 0. The click handler
        // checks selectedIndex again when tapped, because AppSession may have changed by then.
        if (1 == courseState && AppSession.selectedIndex == 0) {
            setLeftTextWithAction("编辑", new ClickAction() {
                @Override
                public void onClick3() {
                    if (1 == AppSession.selectedIndex) {
                        ToastUtils.showToast(getContext(), "非课程创建者，没有权限");
                    } else {
                        // courseData is still null if the first load has not returned or did not
                        // succeed, so a toast replaces the edit screen.
                        if (courseData == null) {
                            ToastUtils.showToast(getContext(), "暂无编辑数据");
                        } else {
                            Intent intent = new Intent(getContext(), ClassroomEditActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("detailData", courseData);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        // bindViews has to run first because setRefreshing posts to refreshLayout, which is null
        // until it is bound here.
        bindViews(savedView);
        setRefreshing(true);
        onRefresh();
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.tv_blue));
        refreshLayout.setOnRefreshListener(this);

        coverImage = (ImageView) view.findViewById(R.id.img_bookCover);
        coverNameText = (TextView) view.findViewById(R.id.tv_coverName);
        teacherNameText = (TextView) view.findViewById(R.id.tv_teacherName);
        classNameText = (TextView) view.findViewById(R.id.tv_className);
        institutionText = (TextView) view.findViewById(R.id.tv_institution);
        inviteCodeText = (TextView) view.findViewById(R.id.tv_inviteCode);
        allowJoinSwitch = (SwitchCompat) view.findViewById(R.id.sw_allowJoin);
        courseText = (TextView) view.findViewById(R.id.tv_course);
        courseTimeText = (TextView) view.findViewById(R.id.tv_courseTime);
        introductionText = (TextView) view.findViewById(R.id.tv_introduction);
        courseClassifyLayout = (RelativeLayout) view.findViewById(R.id.rl_courseClassify);
        recordLayout = (RelativeLayout) view.findViewById(R.id.rl_record);
        teachingReportLayout = (RelativeLayout) view.findViewById(R.id.rl_class_TeachingReport);
        copyButton = (AppCompatButton) view.findViewById(R.id.btn_copy);
        deleteButton = (AppCompatButton) view.findViewById(R.id.btn_delete);
        finishButton = (AppCompatButton) view.findViewById(R.id.btn_finish);


        teacherNameText.setOnClickListener(this);
        courseText.setOnClickListener(this);
        courseClassifyLayout.setOnClickListener(this);
        teachingReportLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        teacherLayout = (LinearLayout) view.findViewById(R.id.ll_teacher);

        // selectedIndex 0 shows the teacher rows and enables the join switch. Any other value
        // hides those rows and disables the switch.
        if (AppSession.selectedIndex == 0) {
            teacherLayout.setVisibility(View.VISIBLE);
            teachingReportLayout.setVisibility(View.VISIBLE);
            allowJoinSwitch.setEnabled(true);
        } else { // 选中学生课程  控制显示东西
            teacherLayout.setVisibility(View.GONE);
            teachingReportLayout.setVisibility(View.GONE);
            allowJoinSwitch.setEnabled(false);
        }

        // Applied after the selectedIndex branch so that an ended course (state 2) also locks the
        // switch and the finish button for the creator.
        if (2 == courseState) {
            allowJoinSwitch.setEnabled(false);
            finishButton.setText("课程已结束");
            finishButton.setEnabled(false);
        }
    }

    /**
     * A body message of "1" means success. Any other message leaves the previous data on screen.
     * onFinish also clears the spinner, so it stops even when onSuccess is not reached.
     */
    private void loadDetail() {
        YunApi.getClassroomById(getContext(), classroomId, new ApiCallback<ClassroomGetById>(getContext()) {
            @Override
            public void onSuccess(int code, Response<ClassroomGetById> response) {
                super.onSuccess(code, response);
                setRefreshing(false);

                if (response.body().getMessage().equals("1")) {
                    courseData = response.body().getData();

                    // The activity is null once the fragment is detached, so a late response is
                    // dropped instead of touching views.
                    if (getActivity() == null) {
                        return;
                    }
                    // The view updates are posted to the main thread, whatever thread the callback
                    // runs on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCourseInfo();
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                setRefreshing(false);
            }
        });
    }


    //结束课程
    private void closeCourse() {
        // Message "1" ends the course, "-1" means activities are still running, and anything else
        // is a failure. On success it posts CreateClassMessageEvent for listeners, sets result
        // code 7 and finishes the activity.
        YunApi.removeClassroom(getContext(), classroomId, new ApiCallback<ResponseMessageData>(getContext()) {

            @Override
            public void onSuccess(int code, Response<ResponseMessageData> response) {
                super.onSuccess(code, response);
                if (getActivity() == null) {
                    return;
                }
                if (response.body().getMessage().equals("1")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getContext(), "课程已结束");
                            CreateClassMessageEvent messageEvent = new CreateClassMessageEvent("CREATE_CLASS_RESULT_CODE");
                            EventBus.getDefault().post(messageEvent);
                            getActivity().setResult(7);
                            getActivity().finish();
                        }
                    });
                } else if (response.body().getMessage().equals("-1")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getContext(), "该课程还有进行中的活动，请先结束这些活动");
                        }
                    });
                } else {
                    ToastUtils.showToast(getContext(), "课程结束失败");
                }
            }
        });
    }

    //修改课程加入状态
    private void updateJoinState(final int state) {
        // state 1 allows joining and 2 forbids it. joinState changes only after the server answers
        // "1"; otherwise the switch is set back to joinState. Example: joinState is 1 and the user
        // turns the switch off, so 2 is sent. On failure setChecked(true) fires the listener
        // again, but isChecked equals (1 == joinState), so no second request goes out.
        YunApi.setResourceOrder(getContext(), classroomId, state, new ApiCallback<ResponseMessageData>(getContext()) {

            @Override
            public void onSuccess(int code, Response<ResponseMessageData> response) {
                super.onSuccess(code, response);
                if (getActivity() == null) {
                    return;
                }
                if (response.body().getMessage().equals("1")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Updated only after the server accepts, so later reverts and
                            // comparisons use the confirmed value.
                            joinState = state;
                            if (1 == joinState) {
                                ToastUtils.showToast(getContext(), "已允许加入");
                            } else {
                                ToastUtils.showToast(getContext(), "已禁止加入");
                            }

                        }
                    });
                } else {
                    if (1 == joinState) {
                        allowJoinSwitch.setChecked(true);
                    } else {
                        allowJoinSwitch.setChecked(false);
                    }
                }
            }

            @Override
            public void onFailure(int code, Object error) {
                super.onFailure(code, error);
                if (1 == joinState) {
                    allowJoinSwitch.setChecked(true);
                } else {
                    allowJoinSwitch.setChecked(false);
                }
            }
        });
    }

    private void showCourseInfo() {
        // The cover file name from the server is appended to a fixed path. The same placeholder
        // image is shown while loading and on error.
        ImageLoader.loadUrlWithPlaceholder(getContext(),
                "http://app.campus.example/UploadFiles/CloudClassroom/cover/b0/" + courseData.getCover(),
                R.mipmap.default_classroom_course,
                R.mipmap.default_classroom_course,
                coverImage, false);
        coverNameText.setText(courseData.getCoursename());
        teacherNameText.setText(courseData.getUsername());
        classNameText.setText(courseData.getSchoolclassname());
        institutionText.setText(courseData.getEusername());
        inviteCodeText.setText(courseData.getInvitecode());
        // Set before the switch is checked below, so the listener compares against the fresh
        // value.
        joinState = courseData.getJoinstate();
        // The linked course name is shown in blue only when it is present; otherwise the layout's
        // default text stays.
        if (!TextUtils.isEmpty(courseData.getC_coursename())) {
            courseText.setText(courseData.getC_coursename());
            courseText.setTextColor(getResources().getColor(R.color.tv_blue));
        }
        // Appending an empty string turns the class hour value into text for setText.
        courseTimeText.setText(courseData.getClasshour() + "");
        if (TextUtils.isEmpty(courseData.getDesc())) {
            introductionText.setText("暂无内容");
        } else {
            introductionText.setText(courseData.getDesc());
        }

        // 1是允许加入，2是禁止加入
        if (1 == joinState) {
            allowJoinSwitch.setChecked(true);
        } else {
            allowJoinSwitch.setChecked(false);
        }

        // The listener is set after the initial setChecked, so the first fill sends no request. On
        // later refreshes the previous listener still sees that setChecked, but joinState already
        // matches, so it sends nothing either. Each refresh replaces the listener.
        allowJoinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // For selectedIndex 1 the switch snaps back to joinState and no request is sent.
                // Values other than 0 and 1 do nothing.
                if (1 == AppSession.selectedIndex) {
                    if (1 == joinState) {
                        allowJoinSwitch.setChecked(true);
                    } else {
                        allowJoinSwitch.setChecked(false);
                    }
                } else if (AppSession.selectedIndex == 0 && isChecked != (1 == joinState)) {
                    if (isChecked) {
                        updateJoinState(1);
                    } else {
                        updateJoinState(2);
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // intent stays null for finish and delete and when the course or teacher data is missing,
        // so the check at the end starts nothing in those cases.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_course:
                // A linked course exists only when c_courseid is positive. The external app is
                // opened with that id if it is installed; otherwise the fallback web page is
                // shown.
                if (courseData != null && courseData.getC_courseid() > 0) {
                    // If the com.bravario.worlducwechat package is installed, its course screen is
                    // opened directly with infoId. Otherwise the web page is opened in a browser.
                    if (ActivityStack.isAppInstalled(getContext(), "com.bravario.worlducwechat")) {
                        intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(new ComponentName("com.bravario.worlducwechat", "com.bravario.worlducwechat.bravario.wechat.base.mooc.MoocCourseActivity"));
                        intent.putExtra("infoId", courseData.getC_courseid());
                    } else {
                        // ACTION_VIEW with a web Uri hands the page to whatever browser the device
                        // offers.
                        Uri uri = Uri.parse("http://app.campus.example/app_mobile.html");
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                    }
                }
                break;
            case R.id.tv_teacherName:
                if (courseData != null && courseData.getUserid() > 0) {
                    // The teacher link follows the same pattern as the course link: it uses the
                    // external app's profile screen if the app is installed, and the web page if
                    // not.
                    if (ActivityStack.isAppInstalled(getContext(), "com.bravario.worlducwechat")) {
                        intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(new ComponentName("com.bravario.worlducwechat", "com.bravario.worlducwechat.bravario.wechat.base.otherindex.OtherIndexActivity"));
                        intent.putExtra("teacherId", courseData.getUserid());
                        intent.putExtra("yunClassInto", true);
                    } else {
                        Uri uri = Uri.parse("http://app.campus.example/app_mobile.html");
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                    }
                }
                break;
            case R.id.rl_courseClassify:
                intent = new Intent(getContext(), ClassroomClassListActivity.class);
                intent.putExtra("classroomid", classroomId);
                break;
            case R.id.rl_class_TeachingReport:
                intent = new Intent(getActivity(), CountWebViewActivity.class);
                intent.putExtra("title", "云课程教学报告");
                // The report address ends with the course id from AppSession, the same value
                // stored in classroomId.
                intent.putExtra("URL", "http://ke.campus.example/Classroom/Report_H5/" + (AppSession.getCourseId()));
                break;
            case R.id.rl_record:
                intent = new Intent(getContext(), DetailsRecordActivity.class);
                intent.putExtra("classroomid", classroomId);
                break;
            case R.id.btn_copy:
                intent = new Intent(getContext(), CopyClassroomActivity.class);
                Bundle b2 = new Bundle();
                // courseData is passed as the detail payload for the copy screen, under the same
                // "detailData" key the edit screen uses.
                b2.putSerializable("detailData",courseData);
                intent.putExtras(b2);
                break;
            case R.id.btn_finish:
                confirmFinishCourse();
                break;
            case R.id.btn_delete:
                confirmDeleteCourse();
                break;
        }
        if (intent != null) {
            // Every screen is started with request code 0, and onActivityResult looks only at the
            // result code.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 7 is the code closeCourse sets on its own activity. Any launched screen
        // returning it also finishes this activity.
        if (resultCode == 7) {
            getActivity().finish();
        }
    }


    // 删除课程
    private void deleteCourse() {
        // Message "1" means the course was deleted. Unlike closeCourse, it finishes without
        // setting a result code.
        YunApi.deleteClassroom(getContext(), classroomId, new ApiCallback<ResponseMessageData>(getContext()) {

            @Override
            public void onSuccess(int code, Response<ResponseMessageData> response) {
                super.onSuccess(code, response);
                if (getActivity() == null) {
                    return;
                }
                if (response.body().getMessage().equals("1")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getContext(), "课程已删除");
                            CreateClassMessageEvent messageEvent = new CreateClassMessageEvent("CREATE_CLASS_RESULT_CODE");
                            EventBus.getDefault().post(messageEvent);
                            getActivity().finish();
                        }
                    });
                } else {
                    ToastUtils.showToast(getContext(), "删除失败");
                }
            }
        });
    }

    // 结束课程
    private void confirmFinishCourse() {
        // closeCourse runs only from the positive button. Cancel just dismisses the dialog.
        final CustomAlertDialog dialog = new CustomAlertDialog(getContext());
        dialog.build().setTitle("您确定要结束该课程？")
                .setMessageWithoutResize("课程结束后数据会保留，\n但不可再发布新活动（资源），\n此操作不可恢复。")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            dialog.dismiss();
                        }
                    })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            dialog.dismiss();
                            closeCourse();
                        }
                    })
                .show();
    }

    // 删除课程
    private void confirmDeleteCourse() {
        // deleteCourse runs only after the positive button. Both buttons dismiss the dialog first.
        final CustomAlertDialog dialog = new CustomAlertDialog(getContext());
        dialog.build().setTitle("您确定要删除该课程？")
                .setMessageWithoutResize("课程删除后不可恢复")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        deleteCourse();
                    }
                })
                .show();
    }



    @Override
    public void onRefresh() {
        loadDetail();
    }


    public void setRefreshing(final boolean refreshing) {
        // Posting defers the change to refreshLayout's message queue, so callers on any thread end
        // up updating it on the main thread.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initViews, so events stop once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getQusetioningMessage(IntState state) {

        // Only level 101 shows the spinner and reloads; other IntState levels are ignored.
        if (state.getLevel() == 101) {
            setRefreshing(true);
            onRefresh();
        }
    }
}
