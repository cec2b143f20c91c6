/*
 * Shows a student's classroom activities in an expandable list, with one head row per class and
 * the activity rows under the selected class, filtered by a state of -1 (all), 1 (in progress) or
 * 2 (ended). A load chains a class-statistics request into an activity-list request for the class
 * at selectedClassIndex, and a separate request fills the count labels on the three state radio
 * buttons. Changing the radio choice, pulling to refresh, expanding a class or receiving an
 * activity EventBus message with a state other than 2 reloads data through these same loaders.
 * Clicking an activity row first asks the server for the activity's current state. The row then
 * either opens the matching screen or shows a deleted prompt that removes the row. The fields
 * state, selectedClassIndex, isRefreshing and the three cached counts are shared between the
 * listeners and the asynchronous callbacks.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.all;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ActivityStudentExpandableItemAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.LazyEventFragment;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.GetOngoingInfo;
import com.bravario.yunclassroom.entity.message.AttendanceMessageEntity;
import com.bravario.yunclassroom.entity.message.DiscussMessageEntity;
import com.bravario.yunclassroom.entity.message.QusetioningMessageEntity;
import com.bravario.yunclassroom.entity.message.SurveyMessageEntity;
import com.bravario.yunclassroom.entity.multitem.LevelActivityStudentContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelActivityStudentHeadItem;
import com.bravario.yunclassroom.entity.response.ActivityStateNumberResponse;
import com.bravario.yunclassroom.entity.response.ActivityStudentListResponse;
import com.bravario.yunclassroom.entity.response.AttendanceGoingResponse;
import com.bravario.yunclassroom.entity.response.GeneralClassStatisticResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.model.BoolValue;
import com.bravario.yunclassroom.model.FlagHolder;
import com.bravario.yunclassroom.model.IntPair;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.StudentAttendanceActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.DiscussShowActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.AskByHandAndRandomStudentActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionCompeteStudentActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionDetailsActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionRaiseHandStudentActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.survey.SurveyResultActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.TimeUtils;
import android.support.v7.widget.DividerItemDecoration;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class StudentAllActivityFragment extends LazyEventFragment {

    private RecyclerView activityRecycler;
    private ActivityStudentExpandableItemAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Read once from AppSession in onCreate and sent as "classroomid" with every list and count
     * request.
     */
    private int classroomId;
    private RadioGroup headGroup;
    /**
     * Cached by loadActivityStateCounts and posted with an IntPair when the matching radio button
     * is checked; each stays 0 until the count request first succeeds.
     */
    private int allCount;
    private int goingCount;
    private int endCount;
    private RadioButton allStateButton;
    private RadioButton goingStateButton;
    private RadioButton endStateButton;

    /**
     * Set only by pull-to-refresh. While true, the list callbacks call finishRefresh and
     * loadActivitiesByClass skips its loading dialog; each callback resets it to false.
     */
    private boolean isRefreshing = false;
    /**
     * Sent as the "state" parameter of every list request; -1 on the first load, then set by the
     * radio listener to -1, 1 or 2.
     */
    private int state = -1;
    /**
     * Filled by loadAttendanceGoing just before openStudentAttendance reads them into the intent,
     * so they hold the last ongoing attendance fetched.
     */
    private double latitude;
    private double longitude;
    /**
     * Index into classDataList of the class whose activities are shown; the expand listener sets
     * it from the group position, and the chained load uses it both to pick the class id and to
     * choose which head row gets children.
     */
    private int selectedClassIndex = 0;


    /**
     * Adapter position taken when an item is clicked, before the state check returns. When OK is
     * pressed the delete dialog looks up deleteItem again and removes it at its current position.
     */
    private int deletePosition;
    /**
     * The row whose state check returned -1, kept so the dialog's OK handler can find it after the
     * list may have changed.
     */
    private LevelActivityStudentContentItem deleteItem;
    private PromptDialog deleteDialog;

    /**
     * One head row per class, cleared and rebuilt on each successful chained load and handed to
     * the adapter with setNewData.
     */
    private ArrayList<MultiItemEntity> headItems = new ArrayList<>();
    /**
     * Reused by convertToContentItems, which clears and refills it on each call and returns this
     * same list object.
     */
    private List<LevelActivityStudentContentItem> contentItems = new ArrayList<>();
    /**
     * Replaced with the class-statistics response on each chained load; its order sets the head
     * row order and the meaning of selectedClassIndex.
     */
    private List<GeneralClassStatisticResponse.DataBean> classDataList = new ArrayList<>();
    private LoadingDialog loadingDialog;

    public static StudentAllActivityFragment newInstance() {
        // The fragment takes no arguments; the bundle is empty and the course id comes from
        // AppSession instead.
        Bundle bundle = new Bundle();
        StudentAllActivityFragment fragment = new StudentAllActivityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classroomId = AppSession.getCourseId();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadStudentActivities();
        org.greenrobot.eventbus.EventBus.getDefault().post(new BoolValue());
        loadActivityStateCounts();
    }

    private void loadStudentActivities() {
        // Builds the first request from the classroom and current state; the class id is only
        // known once the class statistics arrive, so the list request is built inside flatMap.
        Map<String, Integer> map = new HashMap<>();
        map.put("classroomid", classroomId);
        map.put("state", state);
        ApiClient.getService().getActivityClassMemberStatistic(map, AppConstants.authorization).flatMap(new io.reactivex.functions.Function<GeneralClassStatisticResponse, io.reactivex.ObservableSource<ActivityStudentListResponse>>() {
            @Override
            public io.reactivex.ObservableSource<ActivityStudentListResponse> apply(GeneralClassStatisticResponse response) throws Exception {
                // The old list is emptied before the field is pointed at the new response list, so
                // nothing else keeps seeing stale classes through it.
                if (classDataList.size() > 0) {
                    classDataList.clear();
                }
                classDataList = response.getData();
                Map<String, Integer> map = new HashMap<>();
                map.put("classroomid", classroomId);
                // Picks the class by selectedClassIndex from the fresh list, so after the user
                // expands the third class a full reload again asks for the third class's
                // activities.
                map.put("classid", classDataList.get(selectedClassIndex).getId());
                map.put("state", state);
                return ApiClient.getService().getActivityMemberList(map, AppConstants.authorization);
            }
        }).compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<ActivityStudentListResponse>() {
                    @Override
                    public void onSuccess(ActivityStudentListResponse response) {
                        super.onSuccess(response);
                        // The refresh spinner is stopped as successful even when the message is
                        // not "1", in which case the list is left unchanged.
                        if (isRefreshing) {
                            isRefreshing = false;
                            refreshLayout.finishRefresh(true);
                        }
                        if ("1".equals(response.getMessage())) {
                            if (headItems.size() > 0) {
                                headItems.clear();
                            }
                            List<LevelActivityStudentContentItem> contentItems = convertToContentItems(response.getData());
                            // Example: with classes A, B, C and selectedClassIndex 1, three head
                            // rows are built, only B gets the converted activities as children,
                            // and B is then expanded.
                            for (int i = 0; i < classDataList.size(); i++) {
                                LevelActivityStudentHeadItem headItem = new LevelActivityStudentHeadItem();
                                headItem.setClassName(classDataList.get(i).getName());
                                headItem.setClassNumber(classDataList.get(i).getCount());
                                headItem.setClassId(classDataList.get(i).getId());
                                // Each head row records its own index, matching its position in
                                // classDataList.
                                headItem.setPositionFlag(i);
                                if (i == selectedClassIndex) {
                                    for (LevelActivityStudentContentItem tempItem : contentItems) {
                                        headItem.addSubItem(tempItem);
                                    }
                                }
                                headItems.add(headItem);
                            }
                            // Right after setNewData the adapter holds only head rows, so the
                            // class index passed to expand equals that head's adapter position.
                            adapter.setNewData(headItems);
                            adapter.expand(selectedClassIndex);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (isRefreshing) {
                            isRefreshing = false;
                            refreshLayout.finishRefresh(false);
                        }
                        Toast.makeText(getActivity(), R.string.refresh_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches per-state activity counts for the classroom. Type -1 fills the all label, 1 the
     * in-progress label and 2 the ended label; other types are ignored. Example: an entry of type
     * 1 with count 3 sets goingCount to 3 and the label to "进行中 3". On failure the labels and
     * cached counts keep their previous values.
     */
    private void loadActivityStateCounts() {
        ApiClient.getService().getActivityMemberStateStatistic(classroomId, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<ActivityStateNumberResponse>() {
                    @Override
                    public void onSuccess(ActivityStateNumberResponse response) {
                        super.onSuccess(response);
                        if ("1".equals(response.getMessage())) {
                            for (ActivityStateNumberResponse.DataBean dataBean : response.getData()) {
                                switch (dataBean.getType()) {
                                    case -1:
                                        allCount = dataBean.getCount();
                                        allStateButton.setText("全部 " + dataBean.getCount());
                                        break;
                                    case 1:
                                        goingCount = dataBean.getCount();
                                        goingStateButton.setText("进行中 " + dataBean.getCount());
                                        break;
                                    case 2:
                                        endCount = dataBean.getCount();
                                        endStateButton.setText("已结束 " + dataBean.getCount());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    /**
     * Maps each response entry to a content row. Entry type 1 copies the activity's own type into
     * attendancetype and type 2 copies it into questiontype; other types set neither. The
     * remaining fields are copied one to one. Callers get the shared contentItems field, which the
     * next call clears and refills.
     */
    private List<LevelActivityStudentContentItem> convertToContentItems(List<ActivityStudentListResponse.DataBean> list) {
        if (contentItems.size() > 0) {
            contentItems.clear();
        }
        for (ActivityStudentListResponse.DataBean dataBean : list) {
            LevelActivityStudentContentItem item = new LevelActivityStudentContentItem();
            // Every entry is expected to carry an activity object, since all the setters below
            // read from it.
            ActivityStudentListResponse.DataBean.ActivityBean activityBean = dataBean.getActivity();
            int type = dataBean.getType();
            item.setType(dataBean.getType());
            switch (type) {
                case 1:
                    item.setAttendancetype(activityBean.getType());
                    break;
                case 2:
                    item.setQuestiontype(activityBean.getType());
                    break;
                default:
                    break;
            }
            item.setClassid(activityBean.getClassid());
            item.setClassname(activityBean.getClassname());
            item.setCreate(activityBean.getCreate());
            item.setExp(activityBean.getExp());
            item.setId(activityBean.getId());
            item.setName(activityBean.getName());
            item.setState(activityBean.getState());
            item.setPartinflag(activityBean.getPartinflag());
            item.setPartinexp(activityBean.getPartinexp());
            item.setParticipants(activityBean.getParticipants());
            item.setSignincount(activityBean.getSignincount());
            item.setPartintype(activityBean.getPartintype());
            item.setPartincount(activityBean.getPartincount());
            item.setPartinmembercount(activityBean.getPartinmembercount());
            item.setViewflag(activityBean.getViewflag());
            item.setContentflag(activityBean.getContentflag());
            item.setResultsflag(activityBean.getResultsflag());
            item.setAnswercount(activityBean.getAnswercount());
            item.setDescription(activityBean.getDescription());
            item.setQuestioncount(activityBean.getQuestioncount());
            contentItems.add(item);
        }
        return contentItems;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_student_activity;
    }

    @Override
    protected void createContentView(View rootView, LayoutInflater inflater) {
        // Both dialogs are created once per view and reused by later clicks and loads.
        loadingDialog = new LoadingDialog(getActivity());
        deleteDialog = new PromptDialog.Builder(getActivity())
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.activity_deleted))
                .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        // The row is looked up again because a reload or expand between the click
                        // and OK can shift or drop it; indexOf returns -1 when it is gone, and
                        // nothing is removed then.
                        deleteDialog.dismiss();
                        // Removes the item whose server state came back as -1, if it is still listed.
                        deletePosition = adapter.getData().indexOf(deleteItem);
                        if (deletePosition >= 0) {
                            adapter.remove(deletePosition);
                        }
                    }
                }).create();
        activityRecycler = (RecyclerView) rootView.findViewById(R.id.all_student_activity_recycle);
        // Starts with no data; the first successful chained load supplies the head rows through
        // setNewData.
        adapter = new ActivityStudentExpandableItemAdapter(null);
        activityRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The orientation value 1 is the vertical orientation of the platform's
        // DividerItemDecoration, matching the vertical LinearLayoutManager.
        activityRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        activityRecycler.setAdapter(adapter);
        adapter.bindToRecyclerView(activityRecycler);
        headGroup = (RadioGroup) rootView.findViewById(R.id.rg_student_all_head);
        // Each check change updates the state filter, posts an IntPair of that state and its
        // cached count, and reloads the list. An unmatched id leaves state unchanged but still
        // reloads.
        headGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_student_all_state:
                        state = -1;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new IntPair(-1, allCount));
                        break;
                    case R.id.rb_student_going_state:
                        state = 1;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new IntPair(1, goingCount));
                        break;
                    case R.id.rb_student_end_state:
                        state = 2;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new IntPair(2, endCount));
                        break;
                    default:
                        break;
                }
                loadStudentActivities();
            }
        });

        allStateButton = (RadioButton) rootView.findViewById(R.id.rb_student_all_state);
        goingStateButton = (RadioButton) rootView.findViewById(R.id.rb_student_going_state);
        endStateButton = (RadioButton) rootView.findViewById(R.id.rb_student_end_state);


        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.all_student_activity_refresh);
        // isRefreshing is raised before the loaders start, so their callbacks know to close the
        // refresh header.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefreshing = true;
                loadStudentActivities();
                org.greenrobot.eventbus.EventBus.getDefault().post(new BoolValue());
                loadActivityStateCounts();
            }
        });
        // Expanding a class stores its group position for later full reloads, then fetches only
        // that class's activities instead of rerunning the whole chain.
        adapter.setOnExpandRequestListener(new ActivityStudentExpandableItemAdapter.ExpandRequestListener() {
            @Override
            public void onExpandRequest(int classId, int groupPosition) {
                selectedClassIndex = groupPosition;
                loadActivitiesByClass(classId);
            }
        });
        adapter.setOnContentClickListener(new ActivityStudentExpandableItemAdapter.ContentClickListener() {
            @Override
            public void onContentClick(LevelActivityStudentContentItem item, int position) {
                // The clicked position is stored first; the server state decides whether the row
                // is opened or reported as deleted.
                int activityId = item.getId();
                deletePosition = position;
                ApiClient.getService().getActivityState(activityId, AppConstants.authorization)
                        .compose(RxSchedulers.applySchedulers())
                        .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(StudentAllActivityFragment.this, android.arch.lifecycle.Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new ResponseObserver<GeneralResponse>() {
                            @Override
                            public void onSuccess(GeneralResponse response) {
                                super.onSuccess(response);
                                // The state arrives as the response message string; -1 marks a
                                // deleted activity, and any other value is passed on as the state
                                // used for routing.
                                int activityState = Integer.valueOf(response.getMessage());
                                if (activityState != -1) {
                                    handleActivityClick(item, activityState);
                                } else {
                                    deleteItem = item;
                                    deleteDialog.show();
                                }
                            }

                            @Override
                            public void onFailure(ApiException e) {


                            }
                        });
            }
        });
    }

    /**
     * Loads the activities of one class under the current state filter and adds them as children
     * through addSubItems. A loading dialog is shown unless a pull-to-refresh is already showing
     * progress. Both outcomes stop the refresh and hide the dialog.
     */
    private void loadActivitiesByClass(int classId) {
        if (!isRefreshing) {
            loadingDialog.setLoadInfo(getString(R.string.loading));
            loadingDialog.show();
        }
        Map<String, Integer> map = new HashMap<>();
        map.put("classroomid", classroomId);
        map.put("classid", classId);
        map.put("state", state);
        ApiClient.getService().getActivityMemberList(map, AppConstants.authorization).compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<ActivityStudentListResponse>() {
                    @Override
                    public void onSuccess(ActivityStudentListResponse response) {
                        super.onSuccess(response);
                            if ("1".equals(response.getMessage())) {
                                // Receives the shared contentItems list, which the next conversion
                                // will clear and refill.
                                List<LevelActivityStudentContentItem> contentItems = convertToContentItems(response.getData());
                                adapter.addSubItems(contentItems);
                            }
                            // Runs whether or not the message was "1", so the refresh ends as
                            // successful even when no rows were added.
                            if(isRefreshing){
                                isRefreshing=false;
                                refreshLayout.finishRefresh(true);
                            }
                            if (loadingDialog.isShowing()) {
                                loadingDialog.hideDialog();
                            }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if(isRefreshing){
                            isRefreshing=false;
                            refreshLayout.finishRefresh(false);
                        }
                        if (loadingDialog.isShowing()) {
                            loadingDialog.hideDialog();
                        }
                    }
                });
    }

    /**
     * Routes a row by its type. Type 1 (attendance) opens only while in progress (state 1). Type 2
     * (question) opens the live question when state is 1 or the details screen when state is 2.
     * Types 3 (discussion) and 4 (survey) open for any state, passing the row's cached state
     * rather than the freshly checked one. Other types do nothing.
     */
    private void handleActivityClick(LevelActivityStudentContentItem item, int stateFlag) {
        switch (item.getType()) {
            // 点名
            case 1:
                if (stateFlag == 1) {
                    // Attendance looks up whichever attendance is ongoing in the classroom; the
                    // clicked row's id is not sent.
                    loadAttendanceGoing();
                }
                break;
            // 提问
            case 2:
                if (stateFlag == 1) {
                    openOngoingQuestion(item);
                } else if (stateFlag == 2) {
                    Intent intent = new Intent(getContext(), QuestionDetailsActivity.class);
                    intent.putExtra("name", item.getName());
                    intent.putExtra("classname", item.getClassname());
                    intent.putExtra("classid", item.getClassid());
                    intent.putExtra("questionId", item.getId());
                    intent.putExtra("description", item.getDescription());
                    intent.putExtra("answercount", item.getAnswercount());
                    intent.putExtra("partincount", item.getPartincount());
                    intent.putExtra("type", item.getQuestiontype());
                    startActivity(intent);
                }
                break;
            // 讨论
            case 3:
                // This local state is the row's cached state and shadows the filter field of the
                // same name.
                int state = item.getState();
                int activityID = item.getId();
                String discussName = item.getName();
                Intent intent = new Intent(getActivity(), DiscussShowActivity.class);
                intent.putExtra("activityID", activityID);
                intent.putExtra("activityState", state);
                intent.putExtra("discussName", discussName);
                startActivity(intent);
                break;
            // 问卷
            case 4:
                Intent questionIntent = new Intent(getActivity(), SurveyResultActivity.class);
                questionIntent.putExtra("SURVEYID", item.getId());
                questionIntent.putExtra("TITLE", item.getName());
                questionIntent.putExtra("SURVEYSTATE", item.getState());
                startActivity(questionIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the classroom's ongoing attendance and opens the attendance screen with its code,
     * id, type, location and parsed begin time. A message other than "1" shows the
     * attendance-ended toast, and a request failure shows the could-not-enter toast.
     */
    private void loadAttendanceGoing() {
        ApiClient.getService().getOngoingAttendanceId(classroomId, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<AttendanceGoingResponse>() {
                    @Override
                    public void onSuccess(AttendanceGoingResponse response) {
                        super.onSuccess(response);
                        if ("1".equals(response.getMessage())) {
                            String code = response.getData().getCode();
                            String begins = response.getData().getBegin();
                            // Latitude and longitude come back as strings and are parsed into the
                            // fields that openStudentAttendance reads next.
                            latitude = Double.valueOf(response.getData().getLatitude());
                            longitude = Double.valueOf(response.getData().getLongitude());
                            int activityID = response.getData().getId();
                            int type = response.getData().getType();
                            long time = TimeUtils.parseTime(begins);
                            openStudentAttendance(type, activityID, code, time);
                        } else {
                            Toast.makeText(getActivity(), R.string.current_attendance_end, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        Toast.makeText(getActivity(), R.string.into_attendance_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches the classroom's ongoing question through the callback API and opens the screen that
     * matches the clicked row's questiontype. The question id and description come from the
     * ongoing response, not from the row.
     */
    private void openOngoingQuestion(LevelActivityStudentContentItem item) {
        YunApi.getOngoing(getActivity(), classroomId, new ApiCallback<GetOngoingInfo>(getActivity()) {
            @RequiresApi(api = 16)
            @Override
            public void onSuccess(int requestCode, final Response<GetOngoingInfo> response) {
                super.onSuccess(requestCode, response);
                // The callback may arrive after the fragment is detached; without a host activity
                // there is nothing to post to.
                android.app.Activity host = StudentAllActivityFragment.this.getActivity();
                if (host == null) {
                    return;
                }
                // runOnUiThread runs at once when already on the main thread and otherwise posts
                // to it, so the intents and toast are always built there.
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because the fragment can be removed
                        // between the post and the run.
                        if (!StudentAllActivityFragment.this.isAdded()) {
                            return;
                        }
                        if ("1".equals(response.body().getMessage())) {
                            GetOngoingInfo.DataBean ongoingBean = response.body().getData();
                            switch (item.getQuestiontype()) {
                                case 1:
                                    Intent raiseHandIntent = new Intent(StudentAllActivityFragment.this.getActivity(),
                                            QuestionRaiseHandStudentActivity.class);
                                    raiseHandIntent.putExtra("questionId", ongoingBean.getId());
                                    raiseHandIntent.putExtra("description", ongoingBean.getDescription());
                                    StudentAllActivityFragment.this.startActivity(raiseHandIntent);
                                    break;
                                case 2:
                                    Intent competeIntent = new Intent(StudentAllActivityFragment.this.getActivity(), QuestionCompeteStudentActivity.class);
                                    competeIntent.putExtra("limitcount", ongoingBean.getLimitcount());
                                    competeIntent.putExtra("questionId", ongoingBean.getId());
                                    competeIntent.putExtra("description", ongoingBean.getDescription());
                                    StudentAllActivityFragment.this.startActivity(competeIntent);
                                    break;
                                // Types 3 and 4 open the same screen; the ongoing response's own
                                // type is passed so that screen can tell them apart.
                                case 3:
                                    Intent askIntent = new Intent(StudentAllActivityFragment.this.getActivity(), AskByHandAndRandomStudentActivity.class);
                                    askIntent.putExtra("questionId", ongoingBean.getId());
                                    askIntent.putExtra("description", ongoingBean.getDescription());
                                    askIntent.putExtra("type", ongoingBean.getType());
                                    StudentAllActivityFragment.this.startActivity(askIntent);
                                    break;
                                case 4:
                                    Intent randomIntent = new Intent(StudentAllActivityFragment.this.getActivity(), AskByHandAndRandomStudentActivity.class);
                                    randomIntent.putExtra("questionId", ongoingBean.getId());
                                    randomIntent.putExtra("description", ongoingBean.getDescription());
                                    randomIntent.putExtra("type", ongoingBean.getType());
                                    StudentAllActivityFragment.this.startActivity(randomIntent);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            Toast.makeText(StudentAllActivityFragment.this.getActivity(), R.string.current_question_end, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });

    }

    /**
     * Builds the attendance screen intent from the arguments plus the latitude and longitude
     * fields, so it must run after loadAttendanceGoing has set them. The extra keys, including
     * "latItude" and "longItude", must match what the receiving screen reads.
     */
    private void openStudentAttendance(int type, int activityId, String code, Long time) {
        Intent intent = new Intent(getActivity(), StudentAttendanceActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("time", time);
        intent.putExtra("latItude", latitude);
        intent.putExtra("longItude", longitude);
        intent.putExtra("activityId", activityId);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Delivered on the main thread. A discussion message with any state other than 2 refreshes
     * both the counts and the list; state 2 is ignored. The three handlers below follow the same
     * rule for surveys, attendance and questions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDiscussOpenMessage(DiscussMessageEntity messageEntity) {
        if (messageEntity.getState() != 2) {
            loadActivityStateCounts();
            loadStudentActivities();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSurveyOpenMessage(SurveyMessageEntity messageEntity) {
        if (messageEntity.getState() != 2) {
            loadActivityStateCounts();
            loadStudentActivities();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAttendanceMessage(AttendanceMessageEntity messageEntity) {
        if (messageEntity.getState() != 2) {
            loadActivityStateCounts();
            loadStudentActivities();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getQusetioningMessage(QusetioningMessageEntity messageEntity) {
        if (messageEntity.getState() != 2) {
            loadActivityStateCounts();
            loadStudentActivities();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isShowActivityHead(FlagHolder msg) {
        if (msg.show) {
            headGroup.setVisibility(View.VISIBLE);
        } else {
            headGroup.setVisibility(View.GONE);
        }
    }
}
