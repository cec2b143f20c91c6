/*
 * Shows the question activities of the current course in a paged list with pull-to-refresh, and
 * opens the matching screen when a row is tapped. Both onResume and pull-to-refresh reload page
 * one and ask the server whether a question is still running. That reply sets isActivityGoing,
 * which blocks the buttons that start a new question and is passed along when a row is opened.
 * Load-more appends further pages, and loadQuestions and updateList share pageIndex to track the
 * next page. A row's popup menu can delete a question, open its edit screen, open it, or pick a
 * destination in another screen, whose result in onActivityResult moves the question chosen in the
 * menu.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.QustionListeachertAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.AskGetList;
import com.bravario.yunclassroom.entity.GetOngoingInfo;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.green.QuestionRecordManager;
import com.bravario.yunclassroom.green.entity.QuestionRecordEntity;
import com.bravario.yunclassroom.model.BoolValue;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.ToastUtils;
import android.support.v7.widget.DividerItemDecoration;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.popup.ActivityOperationPopup;

import retrofit2.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered on the default EventBus from onCreate to onDestroy, and acts as the click listener
 * for the four start buttons and the count text.
 */
public class QuestionFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and used for the layout manager and the API calls; it stays set after
     * detach, so the reply handlers check getActivity() instead.
     */
    private Context context;
    private CustomAlertDialog confirmDialog;
    private LoadingDialog loadingDialog;
    private ActivityOperationPopup itemMenu;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    QustionListeachertAdapter adapter;
    TextView countText;
    ImageView handsImage;
    ImageView questionImage;
    ImageView manualImage;
    ImageView randomImage;
    /**
     * Filled from the running question's data in loadOngoingInfo when the server reports one.
     */
    private String description;
    int limitCount;
    /**
     * Room state read once in onCreate; a value of 2 disables the raise-hand and compete buttons
     * in initView.
     */
    int state;
    /**
     * Next page to request: loadQuestions resets it to 1 on refresh and updateList advances it
     * after each page arrives, so after a refresh loads page 1 the next load-more asks for page 2.
     */
    private int pageIndex;
    /**
     * Rows asked for per request.
     */
    private int pageSize = 15;
    /**
     * Id of the row whose menu was last used; it is stored on any menu choice, so moveQuestion
     * still knows it after CourseTypeSelectActivity returns.
     */
    private int selectedQuestionId;
    /**
     * True only while a pull-to-refresh gesture is pending, so the reply handlers close the
     * refresh header then and not for the reload started by onResume.
     */
    private boolean isRefreshing = false;
    /**
     * Course id taken from AppSession's room; every list and ongoing-info request is scoped to it.
     */
    private Integer courseId;
    private LinearLayout linearLayout;
    /**
     * Set true when the ongoing-info reply has message "1" and false on "0"; any other message
     * leaves it unchanged. While true, onClick refuses to start a new question.
     */
    boolean isActivityGoing = false;

    /**
     * Creates the fragment with an empty arguments bundle; all its data comes from AppSession, not
     * from arguments.
     */
    public static QuestionFragment newInstance() {
        Bundle args = new Bundle();
        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; EventBus refuses to register a class with no
        // @Subscribe method, and updateUI supplies one.
        EventBus.getDefault().register(this);
        // Course id and room state are read once per fragment creation, so a room change while the
        // fragment lives is not picked up here.
        courseId = AppSession.getRoom().getCourseid();
        state=AppSession.getRoom().getState();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The views are looked up before initView, which sets listeners on them and relies on them
        // being bound.
        View view = inflater.inflate(R.layout.fragment_question_activity, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycle);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        handsImage = (ImageView) view.findViewById(R.id.img_hands);
        questionImage = (ImageView) view.findViewById(R.id.img_question);
        manualImage = (ImageView) view.findViewById(R.id.img_shoudong);
        randomImage = (ImageView) view.findViewById(R.id.img_shuiji);
        countText = (TextView) view.findViewById(R.id.tv_count);
        initView(view, inflater);
        return view;
    }


    protected void initView(final View view, LayoutInflater inflater) {

        // Dialogs are built against the hosting activity; the loading dialog is shown only while a
        // move request runs.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadInfo("请稍等...");
        confirmDialog = new CustomAlertDialog(getActivity());
        handsImage.setOnClickListener(this);
        questionImage.setOnClickListener(this);
        manualImage.setOnClickListener(this);
        randomImage.setOnClickListener(this);
        countText.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new QustionListeachertAdapter(R.layout.item_fragment_question_teacher);
        // The orientation argument 1 equals LinearLayoutManager.VERTICAL, matching the vertical
        // list.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        // With isFirstOnly false, the adapter's item animation plays every time a row appears, not
        // only the first time.
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        // Inflated with the list as parent but not attached, so its layout params fit; the adapter
        // shows it whenever its data is empty, such as after a refresh returns no rows.
        View empty = inflater.inflate(R.layout.empty_no_activity, recyclerView, false);
        ((TextView) empty.findViewById(R.id.tv_empty_info)).setText("您还未发布过提问");
        adapter.setEmptyView(empty);
        // A pull refresh flags isRefreshing, posts a BoolValue event, reloads page one and
        // re-checks the running question: the same steps as onResume, plus the flag.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefreshing = true;
                EventBus.getDefault().post(new BoolValue());
                loadQuestions(true);
                loadOngoingInfo();
            }
        });
        // Load-more requests the current pageIndex without resetting it.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadQuestions(false);
            }
        });
        // Row taps go to handleItemClick, while clicks on child views inside a row open that row's
        // menu.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                handleItemClick(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter ada, View view, int pos) {
                showItemMenu(pos);
            }
        });
        // In room state 2 only the raise-hand and compete buttons are disabled; the manual, random
        // and count views stay enabled.
        if (2==state) {
            handsImage.setEnabled(false);
            questionImage.setEnabled(false);
        }
    }

    /**
     * Picks the screen for a row. State 2 opens the details screen whatever the type; otherwise
     * types 1 to 4 decide. For types 1 and 2, AppSession.selectedIndex 0 opens the operating
     * screen with the question's data, and 1 opens the student screen with no extras. Other index
     * values and other types start nothing. Example: a row with state 1 and type 2, under index 0,
     * opens QuestionCompeteActivity carrying its limit count.
     */
    private void handleItemClick(int position) {
        if (2 == (adapter.getData().get(position).getState())) {
            Intent intent = new Intent(getContext(), QuestionDetailsTeacherActivity.class);
            intent.putExtra("name", adapter.getData().get(position).getName());
            intent.putExtra("classname", adapter.getData().get(position).getClassname());
            intent.putExtra("classid", adapter.getData().get(position).getClassid());
            intent.putExtra("questionId", adapter.getData().get(position).getId());
            intent.putExtra("description", adapter.getData().get(position).getDescription());
            intent.putExtra("answercount", adapter.getData().get(position).getAnswercount());
            intent.putExtra("partincount", adapter.getData().get(position).getPartincount());
            intent.putExtra("type", adapter.getData().get(position).getType());
            startActivity(intent);
        } else if (1 == (adapter.getData().get(position).getType())) {
            if (AppSession.selectedIndex == 0) {
                Intent i = new Intent(getActivity(), QuestionRaiseHandActivity.class);
                i.putExtra("isActivityGoing", isActivityGoing);
                i.putExtra("questionId", adapter.getData().get(position).getId());
                i.putExtra("description", adapter.getData().get(position).getDescription());
                startActivity(i);
            } else if (1 == AppSession.selectedIndex) {
                Intent i = new Intent(getActivity(), QuestionRaiseHandStudentActivity.class);
                startActivity(i);
            }
        } else if (2 == (adapter.getData().get(position).getType())) {
            if (AppSession.selectedIndex == 0) {
                Intent i = new Intent(getActivity(), QuestionCompeteActivity.class);
                i.putExtra("isActivityGoing", isActivityGoing);
                i.putExtra("limitcount", adapter.getData().get(position).getLimitcount());
                i.putExtra("questionId", adapter.getData().get(position).getId());
                i.putExtra("description", adapter.getData().get(position).getDescription());
                startActivity(i);
            } else if (1 == AppSession.selectedIndex) {
                Intent i = new Intent(getActivity(), QuestionCompeteStudentActivity.class);
                startActivity(i);
            }

        } else if (3 == (adapter.getData().get(position).getType())) {
            // Type 3 looks up the local records for this question id. It opens ExperienceActivity
            // only when a record exists and the first has state 3; otherwise it opens the
            // random-ask screen.
            List<QuestionRecordEntity> questionrecordlist = QuestionRecordManager.getInstance().findByActivityId(adapter.getData().get(position).getId());
            if (questionrecordlist.size() > 0 && questionrecordlist.get(0).getState() == 3) {
                Intent i = new Intent(getActivity(), ExperienceActivity.class);
                i.putExtra("isActivityGoing", true); // the row is running: its picks are in the local records
                i.putExtra("questionId", adapter.getData().get(position).getId());
                i.putExtra("description", adapter.getData().get(position).getDescription());
                i.putExtra("type", adapter.getData().get(position).getType());
                startActivity(i);
            } else {
                Intent i = new Intent(getActivity(), AskByRandomActivity.class);
                i.putExtra("isActivityGoing", isActivityGoing);
                i.putExtra("questionId", adapter.getData().get(position).getId());
                i.putExtra("description", adapter.getData().get(position).getDescription());
                i.putExtra("type", adapter.getData().get(position).getType());
                startActivity(i);
            }

        } else if (4 == (adapter.getData().get(position).getType())) {
            // Type 4 opens ExperienceActivity as soon as any local record exists, without checking
            // the record state as type 3 does; otherwise it opens the manual-ask screen.
            List<QuestionRecordEntity> questionrecordlist = QuestionRecordManager.getInstance().findByActivityId(adapter.getData().get(position).getId());
            if (questionrecordlist.size() > 0) {
                Intent i = new Intent(getActivity(), ExperienceActivity.class);
                i.putExtra("isActivityGoing", true); // the row is running: its picks are in the local records
                i.putExtra("questionId", adapter.getData().get(position).getId());
                i.putExtra("description", adapter.getData().get(position).getDescription());
                i.putExtra("type", adapter.getData().get(position).getType());
                startActivity(i);
            } else {
                Intent i = new Intent(getActivity(), AskByHandActivity.class);
                i.putExtra("isActivityGoing", isActivityGoing);
                i.putExtra("questionId", adapter.getData().get(position).getId());
                i.putExtra("description", adapter.getData().get(position).getDescription());
                i.putExtra("type", adapter.getData().get(position).getType());
                startActivity(i);
            }
        }
    }

    /**
     * Asks the server whether a question is running in this course and stores the answer on the UI
     * thread; if the fragment has been detached by the time the reply comes, the reply is dropped.
     */
    private void loadOngoingInfo() {
        YunApi.getOngoing(context, courseId, new ApiCallback<GetOngoingInfo>(context) {
            @Override
            @RequiresApi(api = 16)
            public void onSuccess(int code, final Response<GetOngoingInfo> response) {
                super.onSuccess(code, response);
                final Activity activity = getActivity();
                // getActivity() is null once the fragment is detached; returning here avoids
                // touching the fields and views of a screen that is gone.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Message "1" marks a running question and copies its description and
                        // limit count into the fields; "0" clears the flag.
                        if ("1".equals(response.body().getMessage())) {
                            isActivityGoing = true;
                            GetOngoingInfo getOngoingInfo = new GetOngoingInfo();
                            getOngoingInfo = response.body();
                            description = getOngoingInfo.getData().getDescription();
                            limitCount = getOngoingInfo.getData().getLimitcount();
                            switch (getOngoingInfo.getData().getType()) {
                                case 1:
                            }
                        } else if ("0".equals(response.body().getMessage())) {
                            isActivityGoing = false;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new BoolValue());
        loadQuestions(true);
        loadOngoingInfo();
    }

    /**
     * Fetches one page of questions for the course. A refresh resets pageIndex to 1 and replaces
     * the list; a load-more requests the current pageIndex and appends. The refresh header is
     * closed only when isRefreshing is set, while a failed load-more closes the footer in its
     * failed state.
     */
    private void loadQuestions(final boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }
        YunApi.getAskList(context, courseId
                , pageIndex
                , pageSize
                , new ApiCallback<AskGetList>(context) {
                    @Override
                    public void onSuccess(int code, final Response<AskGetList> response) {
                        super.onSuccess(code, response);
                        // The message is checked before the hop to the UI thread; a message other
                        // than "1" gets the same toasts and closing steps as a network failure.
                        if (response.body().getMessage().equals("1")) {
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            List<AskGetList.DataBean.ListBean> data = response.body().getData().getList();
                                            if (refresh) {
                                                if (isRefreshing) {
                                                    isRefreshing = false;
                                                    refreshLayout.finishRefresh();
                                                }
                                                updateList(true, data);
                                            } else {
                                                updateList(false, data);
                                            }
                                        }
                                    });
                        } else {
                            if (refresh) {
                                if (isRefreshing) {
                                    isRefreshing = false;
                                    refreshLayout.finishRefresh();
                                }
                                Toast.makeText(getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
                            } else {
                                // finishLoadMore(false) ends the footer in its failed state;
                                // pageIndex was not advanced, so the next load-more asks for the
                                // same page again.
                                refreshLayout.finishLoadMore(false);
                                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, Object response) {
                        super.onFailure(code, response);
                        if (refresh) {
                            if (isRefreshing) {
                                isRefreshing = false;
                                refreshLayout.finishRefresh();
                            }
                            Toast.makeText(getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
                        } else {
                            refreshLayout.finishLoadMore(false);
                            Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Applies a loaded page. pageIndex rises after every page, even an empty one. When clear is
     * set the data is replaced, which also brings up the empty view when no rows came back;
     * otherwise rows are appended only when present and the footer is closed. Example: a refresh
     * gives 15 rows and pageIndex 2; a load-more with 4 rows appends them and sets pageIndex to 3.
     */
    private void updateList(boolean clear, List<AskGetList.DataBean.ListBean> data) {
        pageIndex++;
        int size = data == null ? 0 : data.size();
        if (clear) {
            adapter.setNewData(data);
        } else {
            if (size > 0) {
                adapter.addData(data);
            }
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View view) {

        Intent intent = null;
        if (isActivityGoing) {
            ToastUtils.showToast(getContext(), "您还有未结束的提问正在进行");
        } else {
            switch (view.getId()) {
                case R.id.img_hands:
                    intent = new Intent(getActivity(), QuestionRaiseHandActivity.class);
                    break;
                case R.id.img_question:
                    intent = new Intent(getActivity(), QuestionCompeteActivity.class);
                    break;
                case R.id.img_shoudong:
                    intent = new Intent(getActivity(), AskByHandActivity.class);
                    break;
                case R.id.img_shuiji:
                    intent = new Intent(getActivity(), AskByRandomActivity.class);
                    break;
                case R.id.tv_count:
                    intent = new Intent(getActivity(), CountWebViewActivity.class);

                    intent.putExtra("title", "提问统计报告");

                    // The report page is addressed by AppSession.getCourseId() rather than by the
                    // courseId field read in onCreate.
                    intent.putExtra("URL", "http://classroom.example/Classroom/AskReport_H5/" + AppSession.getCourseId());

                    break;
            }
            // intent stays null for an id outside the switch, so nothing starts.
            if (intent != null) {
                startActivity(intent);
                }
        }
    }

    /**
     * Receives IntState events on the main thread; the body is empty, so these events change
     * nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(IntState i) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed fragment and lets EventBus release
        // its reference to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a fresh popup for the row at position, with its mode taken from the row's state and
     * its title from the row's name. Each choice first records the row's id in selectedQuestionId.
     * Choice 0 asks to delete, 1 opens the edit screen, 2 only closes, 3 acts like a tap on the
     * row, and 4 opens CourseTypeSelectActivity for a result that later drives moveQuestion.
     */
    private void showItemMenu(final int position) {
        itemMenu = new ActivityOperationPopup(getActivity());
        itemMenu.setOperateListener(new ActivityOperationPopup.OperationListener() {
            @Override
            public void onOperate(int operate, String text) {
                // position is fixed when the menu is built, so it indexes whatever the adapter
                // holds at that slot when the choice is made.
                selectedQuestionId = adapter.getItem(position).getId();
                switch (operate) {
                    case 0:
                        showDeleteConfirm(position);
                        itemMenu.dismiss();
                        break;
                    case 1:
                        Intent intent = new Intent(getContext(), QuestionDetailsEditActivity.class);
                        intent.putExtra("name", adapter.getData().get(position).getName());
                        intent.putExtra("classname", adapter.getData().get(position).getClassname());
                        intent.putExtra("classid", adapter.getData().get(position).getClassid());
                        intent.putExtra("questionId", adapter.getData().get(position).getId());
                        intent.putExtra("description", adapter.getData().get(position).getDescription());
                        startActivity(intent);
                        itemMenu.dismiss();
                        break;
                    case 4:
                        Intent switchIntent = new Intent(getActivity(), CourseTypeSelectActivity.class);
                        // Request code 1 goes with the result handled in onActivityResult, which
                        // checks only the result code.
                        startActivityForResult(switchIntent, 1);
                        itemMenu.dismiss();
                        break;

                    case 2:
                        itemMenu.dismiss();
                        break;
                    case 3:
                        itemMenu.dismiss();
                        handleItemClick(position);
                        break;
                }
            }
        });
        itemMenu.setOperateMode(adapter.getItem(position).getState());
        itemMenu.setTitle(adapter.getItem(position).getName());
    }

    /**
     * Deletes the row's question on the server with the stored authorization; on message "1" it
     * removes that row from the adapter without reloading. AutoDispose ends the subscription when
     * the fragment's lifecycle reaches the matching end event, so late replies are not delivered
     * to a fragment that is gone.
     */
    private void deleteQuestion(final int position) {
        ApiClient.getService().deleteActivity(adapter.getItem(position).getId(), AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(GeneralResponse generalResponse) {
                        super.onNext(generalResponse);
                        if ("1".equals(generalResponse.getMessage())) {
                            adapter.remove(position);
                        } else {
                            Toast.makeText(getActivity(), "删除活动失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        Toast.makeText(getContext(), "删除活动失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Asks before deleting; both buttons close the dialog first, and only the positive one calls
     * deleteQuestion.
     */
    private void showDeleteConfirm(final int position) {
        confirmDialog.build()
                .setTitle("提示")
                .setMessage("是否删除该活动")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        deleteQuestion(position);
                    }
                }).show();
    }

    /**
     * Closes the row's question on the server. On message "1" it shows a notice and calls
     * autoRefresh, which runs the pull-refresh listener, so isRefreshing is set and both the list
     * and the running flag reload.
     */
    private void endQuestion(int position) {

        YunApi.closeAsk(getActivity(), adapter.getItem(position).getId(), new ApiCallback<ResponseMessageData>(getActivity()) {
            @Override
            public void onSuccess(int code, final Response<ResponseMessageData> responseMessageData) {
                super.onSuccess(code, responseMessageData);
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseMessageData.body().getMessage().equals("1")) {
                            ToastUtils.showToast(getActivity(), "已结束");
                            refreshLayout.autoRefresh();
                        } else {
                            ToastUtils.showToast(getActivity(), "结束失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Moves the question stored in selectedQuestionId to destId. The loading dialog opens in
     * onStart and closes on both reply and failure; a reply whose message is not "1" closes it
     * with no notice.
     */
    private void moveQuestion(int destId) {
        ApiClient.getService().updateActivityClassId(selectedQuestionId, destId, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog.show();
                    }

                    @Override
                    public void onNext(GeneralResponse generalResponse) {
                        super.onNext(generalResponse);
                        if ("1".equals(generalResponse.getMessage())) {
                            Toast.makeText(getActivity(), "移动成功", Toast.LENGTH_SHORT).show();
                            itemMenu.dismiss();
                        }
                        loadingDialog.hideDialog();
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        loadingDialog.hideDialog();
                        Toast.makeText(getActivity(), "移动失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            int typeId = data.getIntExtra("TYPE_ID", 0);
            String typeName = data.getStringExtra("TYPE_NAME");
            moveQuestion(typeId);
        }

    }
}
