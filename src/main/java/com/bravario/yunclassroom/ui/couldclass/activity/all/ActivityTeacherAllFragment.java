/*
 * Shows a teacher's classroom activities grouped under class headers in an expandable list, with a
 * radio-button filter by state, pull-to-refresh and per-item popup menus that open attendance,
 * question, discussion or survey pages. The fragment is the view half of a contract: it calls
 * ActivityTeacherAllPresenter to load, filter, delete or restate activities, and the presenter
 * answers through the show*, on* and hide* callbacks below. Click listeners write the selected*
 * fields first, and the menus, the delete dialog and openEditPage read them later, so a click must
 * always come before its menu action. EventBus carries IntPair, BoolValue, IntState and FlagHolder
 * messages between this fragment and its siblings.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.all;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.bravario.yunclassroom.adapter.ActivityTeacherExpandableItemAdapter;
import com.bravario.yunclassroom.base.LazyEventFragment;
import com.bravario.yunclassroom.entity.model.StudentAttendanceModel;
import com.bravario.yunclassroom.entity.multitem.LevelActivityTeacherContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelActivityTeacherHeadItem;
import com.bravario.yunclassroom.entity.response.ActivityStateNumberResponse;
import com.bravario.yunclassroom.green.QuestionRecordManager;
import com.bravario.yunclassroom.green.entity.QuestionRecordEntity;
import com.bravario.yunclassroom.model.BoolValue;
import com.bravario.yunclassroom.model.FlagHolder;
import com.bravario.yunclassroom.model.IntPair;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.TeacherAttendanceResultsInfoActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.TeacherAttendanceingActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.TeacherEditAttendanceActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.DiscussShowActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.TeacherCreateAndEditDiscussActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.AskByHandActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.AskByRandomActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.ExperienceActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionCompeteActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionDetailsEditActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionDetailsTeacherActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionRaiseHandActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.survey.SurveyEditActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.survey.SurveyResultActivity;
import com.bravario.yunclassroom.ui.index.SelectYunClassActivityTwo;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.popup.ActivityOperationPopup;
import com.bravario.yunclassroom.view.popup.TeacherOperationPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ActivityTeacherAllView so the presenter can drive the list, the counters, the loading
 * dialog and the refresh spinner without knowing about views.
 */
public class ActivityTeacherAllFragment extends LazyEventFragment implements ActivityTeacherAllContract.ActivityTeacherAllView {

    /**
     * Keyed by class id. onActivityResult reads only the keys to decide whether a class header
     * already exists, and it stores the map size at insertion as the value, so the first class
     * added gets 0 and the second gets 1.
     */
    private Map<Integer, Integer> classPositionMap = new HashMap<>();

    /**
     * Adapter position of the last clicked content item. openEditPage and menu action 3 fetch the
     * item back through adapter.getItem with this index.
     */
    private int selectedPosition;
    /**
     * Stays -1 until a content click, an expand request or a course-type result supplies a class
     * id.
     */
    private int selectedClassId = -1;
    private int selectedActivityState;// 活动状态
    private int selectedActivityType;// 活动类型
    private int selectedActivityId;
    /**
     * -1 means all states, and 0, 1 and 2 match the not-started, ongoing and ended radio buttons.
     * It is sent on every filtered reload and also picks the empty view.
     */
    private int selectedStateFilter = -1;
    /**
     * Overwritten by the position from the last expand request and passed as the last argument of
     * every filtered reload.
     */
    private int selectedPageIndex = 0;
    private String selectedActivityName;
    /**
     * Cached from showStateNumbers so the radio listener can post a count without waiting for a
     * reload.
     */
    private int allCount;
    private int noStartCount;
    private int goingCount;
    private int endCount;

    private RecyclerView recyclerView;
    private RadioGroup stateRadioGroup;

    private SmartRefreshLayout refreshLayout;

    private ActivityTeacherExpandableItemAdapter adapter;

    private RadioButton allStateButton;
    private RadioButton noStartButton;
    private RadioButton goingButton;
    private RadioButton endButton;

    /**
     * Used for activity types other than 1 and 2. It offers six actions, 0 to 5, against
     * activityMenu's five.
     */
    private TeacherOperationPopup extendedMenu;//拓展的菜单
    /**
     * Used for attendance (type 1) and question (type 2) items, and also for the not-started
     * discussion case in the content click.
     */
    private ActivityOperationPopup activityMenu;//正常的菜单
    private PromptDialog deleteDialog;
    private LoadingDialog loadingDialog;

    private ActivityTeacherAllPresenter presenter;

    /**
     * Attaches an empty argument bundle, so nothing is passed in through arguments.
     */
    public static ActivityTeacherAllFragment newInstance(){
        Bundle args = new Bundle();
        ActivityTeacherAllFragment fragment = new ActivityTeacherAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       // Builds the presenter here so that it exists before createContentView and onLazyLoad call
       // into it.
       refresh();
    }

    @Override
    protected void onLazyLoad() {
        // Runs the same three steps as a pull-to-refresh, except that false is passed as the first
        // argument of the filtered load.
        super.onLazyLoad();

        presenter.loadActivitiesFilteredPage(false, selectedStateFilter, selectedPageIndex);
        EventBus.getDefault().post(new BoolValue());
        presenter.loadCounts();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_teacher_activity;
    }

    /**
     * initDialogs has to run first because both menu listeners call deleteDialog.show. The adapter
     * starts with null data, and its empty view is the all-activities layout because the filter
     * starts at -1.
     */
    @Override
    protected void createContentView(View root, LayoutInflater inflater) {

        initDialogs();

        recyclerView = (RecyclerView) root.findViewById(R.id.all_teacher_activity_recycle);
        adapter = new ActivityTeacherExpandableItemAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.empty_no_all_activity_teacher);

        stateRadioGroup = (RadioGroup) root.findViewById(R.id.rg_teacher_all_head);
        // Each case posts the chosen state code with its cached count and then stores the filter,
        // and one reload follows the switch. For example, tapping the ongoing button while
        // goingCount is 3 posts IntPair(1, 3) and reloads with filter 1. An unknown id leaves the
        // filter as it was but still reloads.
        stateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_teacher_all_state:
                        EventBus.getDefault().post(new IntPair(-1, allCount));
                        selectedStateFilter = -1;
                        break;
                    case R.id.rb_teacher_no_start_state:
                        EventBus.getDefault().post(new IntPair(0, noStartCount));
                        selectedStateFilter = 0;
                        break;
                    case R.id.rb_teacher_going_state:
                        EventBus.getDefault().post(new IntPair(1, goingCount));
                        selectedStateFilter = 1;
                        break;
                    case R.id.rb_teacher_end_state:
                        EventBus.getDefault().post(new IntPair(2, endCount));
                        selectedStateFilter = 2;
                        break;
                    default:
                        break;
                }

                presenter.loadActivitiesFilteredPage(false, selectedStateFilter, selectedPageIndex);
            }
        });
        allStateButton = (RadioButton) root.findViewById(R.id.rb_teacher_all_state);
        noStartButton = (RadioButton) root.findViewById(R.id.rb_teacher_no_start_state);
        goingButton = (RadioButton) root.findViewById(R.id.rb_teacher_going_state);
        endButton = (RadioButton) root.findViewById(R.id.rb_teacher_end_state);

        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.all_teacher_activity_refresh);
        // Passes true where the other reloads pass false, then refreshes the counts. finishRefresh
        // is the callback that stops the spinner.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.loadActivitiesFilteredPage(true, selectedStateFilter, selectedPageIndex);
                EventBus.getDefault().post(new BoolValue());
                presenter.loadCounts();
            }
        });
        adapter.setOnExpandRequestListener(new ActivityTeacherExpandableItemAdapter.ExpandRequestListener(){
            @Override
            public void onExpandRequest(int classId, int position) {
                selectedClassId = classId;
                selectedPageIndex = position;
                presenter.loadActivities(classId);
            }
        });
        //active list event
        adapter.setOnContentClickListener(new ActivityTeacherExpandableItemAdapter.ContentClickListener(){
            @Override
            public void onContentClick(LevelActivityTeacherContentItem item, int position) {
                int state = item.getState();
                selectedClassId = item.getClassid();
                selectedActivityState = state;
                selectedActivityType = item.getType();
                selectedPosition = position;
                selectedActivityId = item.getId();
                selectedActivityName = item.getName();
                // A type 3 item in state 0 only gets activityMenu set to mode 0 with its title, so
                // the discussion page below is reached only for other states. Types 1 and 2 in
                // state 0 fall through the switch below with no action.
                if(state == 0 && item.getType() == 3){
                    activityMenu.setOperateMode(0);
                    activityMenu.setTitle(item.getName());
                }else {
                    switch (item.getType()) {
                        case 1:
                            // Ongoing attendance shows the operation menu in mode 1. Ended
                            // attendance packs the item's counts and flags into a
                            // StudentAttendanceModel, serialized under "attendance", for the
                            // results page.
                            if (state == 1) {
                                activityMenu.setOperateMode(1);
                                activityMenu.showPopupWindow();
                            } else if (state == 2) {
                                int exp = item.getExp();
                                String classname = item.getClassname();
                                int signincount = item.getSignincount();
                                int sheetflag = item.getSheetflag();
                                Intent intent = new Intent(getActivity(), TeacherAttendanceResultsInfoActivity.class);
                                Bundle mBundle = new Bundle();
                                StudentAttendanceModel attendanceModel = new StudentAttendanceModel();
                                attendanceModel.setSigninCount(signincount);
                                attendanceModel.setActivityId(selectedActivityId);
                                attendanceModel.setSheetflag(sheetflag);
                                attendanceModel.setActivityExp(exp);
                                attendanceModel.setTypeName(classname);
                                attendanceModel.setTitle(selectedActivityName);
                                mBundle.putSerializable("attendance", attendanceModel);
                                intent.putExtras(mBundle);
                                startActivity(intent);
                            }
                            break;
                        case 2:
                            // Ongoing questions go through openQuestionPage, which picks a page by
                            // question type. Ended ones open the detail page with the answer and
                            // participation counts.
                            if (state == 1) {
                                openQuestionPage(item);
                            } else if (state == 2) {
                                Intent intent = new Intent(getContext(), QuestionDetailsTeacherActivity.class);
                                intent.putExtra("name", selectedActivityName);
                                intent.putExtra("classname", item.getClassname());
                                intent.putExtra("classid", item.getClassid());
                                intent.putExtra("questionId", selectedActivityId);
                                intent.putExtra("description", item.getDescription());
                                intent.putExtra("answercount", item.getAnswercount());
                                intent.putExtra("partincount", item.getPartincount());
                                intent.putExtra("type", item.getQuestiontype());
                                startActivity(intent);
                            }
                            break;
                        case 3:// discuss
                            // The activity state is passed along, so the discussion page receives
                            // 1 or 2 here.
                            Intent intentDiscuss = new Intent(getActivity(), DiscussShowActivity.class);
                            intentDiscuss.putExtra("activityID", selectedActivityId);
                            intentDiscuss.putExtra("activityState", selectedActivityState);
                            intentDiscuss.putExtra("discussName", selectedActivityName);
                            startActivity(intentDiscuss);

                            break;
                        case 4:// 问卷
                            // Survey items open the results page whatever their state.
                            Intent intentSurvey = new Intent(getActivity(), SurveyResultActivity.class);
                            intentSurvey.putExtra("SURVEYID", selectedActivityId);
                            intentSurvey.putExtra("TITLE", selectedActivityName);
                            startActivity(intentSurvey);
                            break;
                        default:
                            break;
                    }
                }

            }
        });

        adapter.setOnOperationClickListener(new ActivityTeacherExpandableItemAdapter.OperationClickListener(){
            @Override
            public void onOperationClick(LevelActivityTeacherContentItem item, int position) {
                // Records position, state, type, id and name but not the class id, so menu action
                // 2 uses whichever class id was stored last.
                selectedPosition = position;
                int state = item.getState();
                selectedActivityState = state;
                selectedActivityType = item.getType();
                //ui显示扩展菜单
                    selectedActivityId = item.getId();
                    selectedActivityName = item.getName();
                    // The menu mode equals the item's state. For example, an ongoing discussion
                    // (type 3, state 1) sets extendedMenu to mode 1, and an ended question (type
                    // 2, state 2) sets activityMenu to mode 2.
                    if(selectedActivityType == 1 || selectedActivityType == 2){
                        activityMenu.setOperateMode(state);// here is the state
                        activityMenu.setTitle(selectedActivityName);
                    }else {
                        extendedMenu.setOperateMode(state);
                        extendedMenu.setTitle(selectedActivityName);
                    }
            }
        });

        activityMenu = new ActivityOperationPopup(getActivity());
        activityMenu.setOperateListener(new ActivityOperationPopup.OperationListener() {
            @Override
            public void onOperate(int select, String name) {
                switch (select) {
                    case 0: //删除
                        // The menu stays open while the dialog asks for confirmation. The positive
                        // button is what calls deleteActivity.
                        deleteDialog.show();
                        break;
                    case 1: //编辑
                        activityMenu.dismiss();
                        openEditPage();
                        break;
                    case 2:
                        activityMenu.dismiss();
                        presenter.loadActivitiesFiltered(selectedActivityType, selectedActivityId, selectedClassId);
                        break;
                    case 3:
                        if(selectedActivityType == 1){
                            //进行中界面
                            Intent intent = new Intent(getActivity(), TeacherAttendanceingActivity.class);
                            intent.putExtra("activityID", selectedActivityId);
                            // Relies on selectedPosition still indexing a content item. A header
                            // item at that position would fail this cast.
                            LevelActivityTeacherContentItem levelActivityTeacherContentItem = (LevelActivityTeacherContentItem) adapter.getItem(selectedPosition);
                            intent.putExtra("exp", levelActivityTeacherContentItem.getExp());
                            intent.putExtra("typename", levelActivityTeacherContentItem.getClassname());
                            intent.putExtra("title", levelActivityTeacherContentItem.getName());
                            startActivity(intent);
                        }else if(selectedActivityType == 2){
                            LevelActivityTeacherContentItem levelActivityTeacherContentItem = (LevelActivityTeacherContentItem) adapter.getItem(selectedPosition);

                            openQuestionPage(levelActivityTeacherContentItem);

                        }else if(selectedActivityType == 3){
                            Intent intent = new Intent(getActivity(), DiscussShowActivity.class);
                            intent.putExtra("activityID", selectedActivityId);
                            intent.putExtra("activityState", selectedActivityState);
                            intent.putExtra("discussName", selectedActivityName);
                            startActivity(intent);
                        }else {
                            // Types other than 1, 2 and 3 have no running page of their own here,
                            // so the presenter is asked instead.
                            presenter.loadActivitiesByPage(selectedActivityType, selectedActivityId);
                        }
                        activityMenu.dismiss();
                        break;
                    case 4:
                        activityMenu.dismiss();
                        Intent intent = new Intent(getActivity(), CourseTypeSelectActivity.class);
                        // The result comes back to onActivityResult, which reacts only to result
                        // code 2.
                        startActivityForResult(intent, 1);
                        break;
                    default:
                        break;
                }
            }

        });

        extendedMenu = new TeacherOperationPopup(getActivity());
        extendedMenu.setOperateListener(new TeacherOperationPopup.OperationListener() {
            @Override
            public void onOperate(int select, String name) {
                switch (select) {
                    case 0: //删除
                        deleteDialog.show();
                        break;
                    case 1: //编辑
                        extendedMenu.dismiss();
                        openEditPage();
                        break;
                    case 2:
                        extendedMenu.dismiss();
                        presenter.loadActivitiesFiltered(selectedActivityType, selectedActivityId, selectedClassId);
                        break;
                    case 3:
                        if(selectedActivityType == 1){
                            //进行中界面
                            Intent intent = new Intent(getActivity(), TeacherAttendanceingActivity.class);
                            intent.putExtra("activityID", selectedActivityId);
                            LevelActivityTeacherContentItem levelActivityTeacherContentItem = (LevelActivityTeacherContentItem) adapter.getItem(selectedPosition);
                            intent.putExtra("exp", levelActivityTeacherContentItem.getExp());
                            intent.putExtra("typename", levelActivityTeacherContentItem.getClassname());
                            intent.putExtra("title", levelActivityTeacherContentItem.getName());
                            startActivity(intent);
                        }else if(selectedActivityType == 2){
                            LevelActivityTeacherContentItem levelActivityTeacherContentItem = (LevelActivityTeacherContentItem) adapter.getItem(selectedPosition);

                            openQuestionPage(levelActivityTeacherContentItem);

                        }else if(selectedActivityType == 3){
                            Intent intent = new Intent(getActivity(), DiscussShowActivity.class);
                            intent.putExtra("activityID", selectedActivityId);
                            intent.putExtra("activityState", selectedActivityState);
                            intent.putExtra("discussName", selectedActivityName);
                            startActivity(intent);
                        }else {
                            presenter.loadActivitiesByPage(selectedActivityType, selectedActivityId);
                        }
                        extendedMenu.dismiss();
                        break;
                    case 4:
                        extendedMenu.dismiss();
                        Intent intent = new Intent(getContext(), SelectYunClassActivityTwo.class);
                        intent.putExtra("Tag", "activity");
                        intent.putExtra("activityId", selectedActivityId);
                        startActivity(intent);
                        // Called right after startActivity so that the slide animation applies to
                        // that transition.
                        getActivity().overridePendingTransition(R.anim.anim_enter_translate_in,R.anim.anim_enter_translate_out);
                        break;
                    case 5:
                        extendedMenu.dismiss();
                        Intent intent0 = new Intent(getActivity(), CourseTypeSelectActivity.class);
                        startActivityForResult(intent0, 1);
                        break;
                    default:
                        break;
                }
            }

        });

    }

    /**
     * questionId comes from selectedActivityId, so a click must have set it for this same item.
     * Type 1 opens the raise-hand page, type 2 the compete page with its limit count, and types 3
     * and 4 consult the local question records first. Any other type does nothing.
     */
    private void openQuestionPage(LevelActivityTeacherContentItem levelActivityTeacherContentItem) {
        switch (levelActivityTeacherContentItem.getQuestiontype()) {
            case 1:
                //举手抢答
                Intent intent = new Intent(getActivity(), QuestionRaiseHandActivity.class);
                intent.putExtra("isActivityGoing", true);
                intent.putExtra("questionId", selectedActivityId);
                intent.putExtra("description", levelActivityTeacherContentItem.getDescription());
                startActivity(intent);
                break;
            case 2:
                Intent intent2 = new Intent(getActivity(), QuestionCompeteActivity.class);
                intent2.putExtra("isActivityGoing", true);
                intent2.putExtra("limitcount", levelActivityTeacherContentItem.getLimitcount());
                intent2.putExtra("questionId", selectedActivityId);
                intent2.putExtra("description", levelActivityTeacherContentItem.getDescription());
                startActivity(intent2);
                break;
            case 3:

                // Records are looked up by the item's own id. Only the first record's state is
                // checked: a first record in state 3 leads to the experience page, while an empty
                // list or a first record in any other state leads to random picking.
                List<QuestionRecordEntity> questionRecordList = QuestionRecordManager.getInstance().findByActivityId(levelActivityTeacherContentItem.getId());

                if(questionRecordList.size() > 0 && questionRecordList.get(0).getState() == 3){
                    //经验值
                    Intent intent22 = new Intent(getActivity(), ExperienceActivity.class);
                    intent22.putExtra("isActivityGoing", true);
                    intent22.putExtra("questionId", selectedActivityId);
                    intent22.putExtra("description", levelActivityTeacherContentItem.getDescription());
                    intent22.putExtra("type", levelActivityTeacherContentItem.getQuestiontype());
                    startActivity(intent22);
                }else {
                    //随机抽点
                    Intent intent3 = new Intent(getActivity(), AskByRandomActivity.class);
                    intent3.putExtra("isActivityGoing", true);
                    intent3.putExtra("questionId", selectedActivityId);
                    intent3.putExtra("description", levelActivityTeacherContentItem.getDescription());
                    intent3.putExtra("type", levelActivityTeacherContentItem.getQuestiontype());
                    startActivity(intent3);
                }

                break;
            case 4:
                //点名答题
                List<QuestionRecordEntity> questionRecordList1 = QuestionRecordManager.getInstance().findByActivityId(levelActivityTeacherContentItem.getId());

                // Here any stored record, whatever its state, sends the teacher to the experience
                // page instead of the roll-call page.
                if(questionRecordList1.size() > 0){
                    //经验值
                    Intent intent4 = new Intent(getActivity(), ExperienceActivity.class);
                    intent4.putExtra("isActivityGoing", true);
                    intent4.putExtra("questionId", selectedActivityId);
                    intent4.putExtra("description", levelActivityTeacherContentItem.getDescription());
                    intent4.putExtra("type", levelActivityTeacherContentItem.getQuestiontype());
                    startActivity(intent4);
                }else {
                    Intent intent5 = new Intent(getActivity(), AskByHandActivity.class);
                    intent5.putExtra("isActivityGoing", true);
                    intent5.putExtra("questionId", selectedActivityId);
                    intent5.putExtra("description", levelActivityTeacherContentItem.getDescription());
                    intent5.putExtra("type", levelActivityTeacherContentItem.getQuestiontype());
                    startActivity(intent5);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The positive button reads selectedActivityId when it is tapped, not when the dialog is
     * built, so it deletes whichever item was selected last.
     */
    private void initDialogs(){
        loadingDialog = new LoadingDialog(getActivity());
        deleteDialog = new PromptDialog.Builder(getActivity())
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.delete_activity_tip))
                .setNegativeButton(getString(R.string.cancel), new PromptDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                        deleteDialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        deleteDialog.dismiss();
                        presenter.deleteActivity(selectedActivityId);
                    }
                })
                .create();
    }

    private void openEditPage(){
        // exp, class id and class name come from the stored list item, while id and name come from
        // the selected fields. Each editor gets its own extra keys, and these must match what the
        // target page reads.
        LevelActivityTeacherContentItem levelActivityTeacherContentItem = (LevelActivityTeacherContentItem) adapter.getItem(selectedPosition);
        int exp = levelActivityTeacherContentItem.getExp();
        int classid = levelActivityTeacherContentItem.getClassid();
        String classname = levelActivityTeacherContentItem.getClassname();
        switch (selectedActivityType){
            case 1:
                //签到编辑
                Intent intent = new Intent(getActivity(), TeacherEditAttendanceActivity.class);
                intent.putExtra("activityid", selectedActivityId);
                intent.putExtra("title", selectedActivityName);
                intent.putExtra("exp", exp);
                intent.putExtra("classid", classid);
                intent.putExtra("classname", classname);
                startActivity(intent);
                break;
            case 2:
                //提问编辑
                Intent intent2 = new Intent(getContext(), QuestionDetailsEditActivity.class);
                intent2.putExtra("name", selectedActivityName);
                intent2.putExtra("classname", classname);
                intent2.putExtra("classid", classid);
                intent2.putExtra("questionId", selectedActivityId);
                startActivity(intent2);
                break;
            case 3:
                //讨论编辑
                Intent intent3 = new Intent(getActivity(), TeacherCreateAndEditDiscussActivity.class);
                intent3.putExtra("mark", "edit");
                intent3.putExtra("activityId", selectedActivityId);
                intent3.putExtra("title", selectedActivityName);
                intent3.putExtra("exp", exp);
                intent3.putExtra("classid", classid);
                intent3.putExtra("classname", classname);
                startActivity(intent3);
                break;
            case 4:
                //问卷编辑
                Intent intent4 = new Intent(getContext(), SurveyEditActivity.class);
                intent4.putExtra("questionId", selectedActivityId);
                intent4.putExtra("name", selectedActivityName);
                intent4.putExtra("classid", classid);
                intent4.putExtra("classname", classname);
                intent4.putExtra("exp", exp);
                startActivity(intent4);
                break;
            default:
                break;
        }

    }

    @Override
    public void refresh() {
        // Each call builds a new presenter and adds it as a lifecycle observer, replacing the
        // field. onCreate is the caller in this class.
        presenter=new ActivityTeacherAllPresenter(this);
        getLifecycle().addObserver(presenter);
    }

    @Override
    public Activity getHostActivity() {
        // Both host getters return getActivity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public Context getHostContext() {
        return getActivity();
    }
    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled, whatever the request code. TYPE_ID falls back to 0 when
        // absent. For example, with the map {5:0}, a result for class 7 appends a header for class
        // 7 with class number 1, asks the presenter to update the state, and leaves the map as
        // {5:0, 7:1}. A result for class 5 only triggers the update.
        if (resultCode == 2) {
            int typeId = data.getIntExtra("TYPE_ID", 0);
            selectedClassId = typeId;
            String typeName = data.getStringExtra("TYPE_NAME");

            // 判断该班级是否存在已经开班的应用列表
            if (classPositionMap.containsKey(typeId)) {
                presenter.updateActivityState(typeId, selectedActivityId);
                // 该班级已经存在在应用列表当中
            } else {
                LevelActivityTeacherHeadItem levelActivityTeacherHeadItem = new LevelActivityTeacherHeadItem();
                levelActivityTeacherHeadItem.setClassId(typeId);
                levelActivityTeacherHeadItem.setClassName(typeName);
                levelActivityTeacherHeadItem.setClassNumber(1);
                adapter.addData(levelActivityTeacherHeadItem);
                presenter.updateActivityState(typeId, selectedActivityId);
                classPositionMap.put(typeId, classPositionMap.size());
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isShowActivityHead(FlagHolder sign) {
        // GONE rather than INVISIBLE, so the list takes the space of the hidden filter bar.
        if (sign.show) {
            stateRadioGroup.setVisibility(View.VISIBLE);
        } else {
            stateRadioGroup.setVisibility(View.GONE);
        }
    }
    /**
     * Any IntState post triggers a full reload of the list, the counts and a BoolValue broadcast.
     * onActivityStateChanged and onDeleteSuccess in this class post IntState themselves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(IntState intState) {
        presenter.loadActivitiesFilteredPage(false, selectedStateFilter, selectedPageIndex);
        presenter.loadCounts();
        EventBus.getDefault().post(new BoolValue());
    }


    @Override
    public void showMessage(String message) {
        // The loading dialog doubles as the message display. The text is set before show so that
        // it appears with the dialog.
        loadingDialog.setLoadInfo(message);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The isShowing check keeps hideDialog from running on a dialog that was never shown.
        if (loadingDialog.isShowing()) {
            loadingDialog.hideDialog();
        }
    }

    @Override
    public void showActivities(ArrayList<MultiItemEntity> list, int expandTo) {
        // A non-null list replaces all data and then expands the group at expandTo. A null list
        // clears the adapter, and the empty layout then depends on the filter: the all-activities
        // layout for -1, the generic one for 0, 1 or 2.
        if(null != list){
            adapter.setNewData(list);
            adapter.expand(expandTo);
        }else{
            adapter.setNewData(null);
            if(selectedStateFilter == -1){
                adapter.setEmptyView(R.layout.empty_no_all_activity_teacher);
            }else {
                adapter.setEmptyView(R.layout.empty_no_activity);
            }

        }
    }

    @Override
    public void showStateNumbers(List<ActivityStateNumberResponse.DataBean> dataBeanList) {
        // Entry types follow the filter codes: -1 all, 0 not started, 1 ongoing, 2 ended. Any
        // other type is ignored. For example, an entry with type 1 and count 4 sets goingCount to
        // 4 and the label to "进行中 4".
        for(ActivityStateNumberResponse.DataBean entry : dataBeanList){
            switch (entry.getType()){
                case -1:
                    allCount = entry.getCount();
                    allStateButton.setText("全部 " + entry.getCount());
                    break;
                case 0:
                    noStartCount = entry.getCount();
                    noStartButton.setText("未开始 " + entry.getCount());
                    break;
                case 1:
                    goingCount = entry.getCount();
                    goingButton.setText("进行中 " + entry.getCount());
                    break;
                case 2:
                    endCount = entry.getCount();
                    endButton.setText("已结束 " + entry.getCount());
                    break;
                default:
                        break;
            }
        }
    }

    @Override
    public void showLevelItems(List<LevelActivityTeacherContentItem> itemList) {
        // Appends the children of an expanded class. Unlike showActivities, it leaves the existing
        // data in place.
        adapter.addSubItems(itemList);
    }

    @Override
    public void hideEmpty() {
        // Reloads the current filtered page and closes the extended menu.
        presenter.loadActivitiesFilteredPage(false, selectedStateFilter, selectedPageIndex);
        extendedMenu.dismiss();
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onActivityStateChanged(int state) {
        // The state argument is not used. The post carries the activity type, and updateUI reloads
        // on any IntState.
        extendedMenu.dismiss();
        EventBus.getDefault().post(new IntState(selectedActivityType));
    }

    @Override
    public void onDeleteFailed() {
        Toast.makeText(getActivity(), R.string.delete_activity_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideNetworkError() {

    }

    @Override
    public void onDeleteSuccess() {
        extendedMenu.dismiss();
        presenter.loadCounts();
        presenter.loadActivitiesFilteredPage(false, selectedStateFilter, selectedPageIndex);
        EventBus.getDefault().post(new IntState(selectedActivityType));
        if(selectedStateFilter == 0){
            EventBus.getDefault().post(new IntPair(0, noStartCount - 1));
        }
    }

    @Override
    public void finishRefresh(boolean refreshing) {
        // The flag is passed straight to SmartRefreshLayout as its success argument when the
        // refresh indicator closes.
        refreshLayout.finishRefresh(refreshing);
    }
}
