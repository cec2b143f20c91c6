/*
 * Shows a student the paged list of questions a teacher posted in the current course, and gives
 * access to the question that is currently in progress. Pull-to-refresh and load-more both call
 * loadQuestions, which fetches one page of pageSize items; showQuestions then writes the page into
 * the adapter and advances pageIndex. loadOngoingState asks the server for the in-progress
 * question, caches its id, type, description and limit, and marks askButton as selected; onClick
 * later reads that cache. EventBus question-state messages, received between onCreate and
 * onDestroy, start the same reload of the list and of the in-progress question.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.QustionListStudentAdapter;
import com.bravario.yunclassroom.model.BoolValue;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.entity.AskGetList;
import com.bravario.yunclassroom.entity.GetOngoingInfo;
import com.bravario.yunclassroom.entity.message.QusetioningMessageEntity;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.ui.index.AppSession;
import android.support.v7.widget.DividerItemDecoration;

import retrofit2.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 问答 list 界面
 */
public class StudentQuestionListFragment extends Fragment implements View.OnClickListener {
    /**
     * Saved in onAttach and used for the API calls, the layout manager and the callbacks, so it is
     * set before onCreateView runs.
     */
    private Context context;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    Button askButton;

    QustionListStudentAdapter adapter;
    /**
     * Next page to request, starting at 1; a refresh resets it to 1, and each page that loads adds
     * one, so after a refresh the next load-more asks for page 2.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    /**
     * True only while a pull-to-refresh animation, or a refresh started by a state message, waits
     * for finishRefresh; the first load in initViews leaves it false, so that load never calls
     * finishRefresh.
     */
    private boolean refreshing = false;
    //进行中的状态
    int ongoingState;
    //抢答的最大人数
    int limitCount;
    /**
     * questionId, description and questionType, like limitCount, are filled only by
     * loadOngoingState and read only by onClick.
     */
    private int questionId;
    private String description;
    private int questionType;

    /**
     * The argument bundle is empty; the fragment reads its course and room from AppSession
     * instead.
     */
    public static StudentQuestionListFragment newInstance() {
        Bundle args = new Bundle();
        StudentQuestionListFragment fragment = new StudentQuestionListFragment();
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
        // Registered here and unregistered in onDestroy, so question state messages arrive only between
        // these two calls.
        EventBus.getDefault().register(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The room state is read once here, before initViews uses it to decide whether askButton
        // is disabled.
        View view = inflater.inflate(R.layout.fragment_students_question_activity, container, false);
        recyclerView = view.findViewById(R.id.my_recycle);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        askButton = view.findViewById(R.id.btn_ask);
        ongoingState = AppSession.getRoom().getState();
        initViews(view, inflater);
        return view;
    }

    protected void initViews(View view, LayoutInflater inflater) {


        askButton.setOnClickListener(this);

        // Not selected means "no question in progress"; onClick refuses to open anything until
        // loadOngoingState selects the button.
        askButton.setSelected(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new QustionListStudentAdapter(R.layout.item_fragment_question_student);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);

        // Binding the adapter to the RecyclerView lets the empty view below be shown in place of
        // the list when the data is empty.
        adapter.bindToRecyclerView(recyclerView);
        View emptyView = inflater.inflate(R.layout.empty_no_activity, recyclerView, false);
        ((TextView) emptyView.findViewById(R.id.tv_empty_info)).setText("老师还未发布过提问");
        adapter.setEmptyView(emptyView);
        // A user refresh posts a BoolValue event, reloads page 1 and rechecks the in-progress
        // question; refreshing is set first so the list callback knows to stop the pull animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                refreshing = true;
                pageIndex = 1;
                EventBus.getDefault().post(new BoolValue());
                loadQuestions(true);
                loadOngoingState();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                loadQuestions(false);
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Items whose state is 2 open the detail screen with the item's full set of counts
                // and names; every other item opens the answering screen for its type.
                if (2 == ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getState()) {
                    Intent intent = new Intent(getContext(), QuestionDetailsActivity.class);
                    intent.putExtra("name", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getName());
                    intent.putExtra("classname", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getClassname());
                    intent.putExtra("classid", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getClassid());
                    intent.putExtra("questionId", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getId());
                    intent.putExtra("description", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getDescription());
                    intent.putExtra("answercount", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getAnswercount());
                    intent.putExtra("partincount", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getPartincount());
                    intent.putExtra("type", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getType());
                    StudentQuestionListFragment.this.startActivity(intent);
                } else {
                    // Type 1 goes to the raise-hand screen, type 2 to the compete screen with the
                    // item's limit, and types 3 and 4 share one screen that gets the type as an
                    // extra; an item of any other type does nothing when tapped.
                    if (1 == ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getType()) {
                        // 举手模式
                        Intent intent = new Intent(getActivity(), QuestionRaiseHandStudentActivity.class);
                        intent.putExtra("questionId", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getId());
                        intent.putExtra("description", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getDescription());
                        StudentQuestionListFragment.this.startActivity(intent);
                    } else if (2 == ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getType()) {
                        // 抢答模式
                        Intent intent = new Intent(getActivity(), QuestionCompeteStudentActivity.class);
                        intent.putExtra("limitcount", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getLimitcount());

                        intent.putExtra("questionId", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getId());
                        intent.putExtra("description", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getDescription());
                        StudentQuestionListFragment.this.startActivity(intent);
                    } else if (3 == ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getType() || 4 == ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getType()) {
                        // 手动和随机模式
                        Intent intent = new Intent(getActivity(), AskByHandAndRandomStudentActivity.class);
                        intent.putExtra("questionId", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getId());
                        intent.putExtra("description", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getDescription());
                        intent.putExtra("type", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getType());
                        StudentQuestionListFragment.this.startActivity(intent);
                    }
                }
            }
        });

        // Both requests start together and their callbacks can arrive in either order, because one
        // updates only askButton and the other only the list.
        loadOngoingState();

        loadQuestions(true);

        // In room state 2 the button is disabled, so it takes no clicks even if loadOngoingState
        // later selects it.
        if (2 == ongoingState) {
            //禁用并隐藏提问图标
            askButton.setEnabled(false);
            askButton.setSelected(false);
        }
    }

    //获取正在进行的提问
    private void loadOngoingState() {
        // The server reports an in-progress question with the message "1"; any other message
        // clears the selection, so a stale cached question can no longer be opened from the
        // button.
        YunApi.getOngoing(context, AppSession.getCourseId(), new ApiCallback<GetOngoingInfo>(context) {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onSuccess(int code, final Response<GetOngoingInfo> response) {
                super.onSuccess(code, response);
                // A null activity means the fragment has been detached by the time the reply
                // arrives, so the views are no longer touched.
                if (getActivity() == null) {
                    return;
                }
                // The views and cached fields are changed on the UI thread, the same thread
                // onClick reads them on.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("1".equals(response.body().getMessage())) {//有正在进行的提问
                            GetOngoingInfo bean = response.body();
                            questionId = bean.getData().getId();
                            limitCount = bean.getData().getLimitcount();
                            description = bean.getData().getDescription();
                            questionType = bean.getData().getType();
                            askButton.setSelected(true);
                        } else {
                            askButton.setSelected(false);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Gets its result in two steps: the request sends pageIndex and pageSize, and on success
     * showQuestions either replaces the list or appends to it and moves pageIndex on. When refresh
     * is true the page index is reset to 1 before the request is built.
     */
    private void loadQuestions(final boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }
        YunApi.getAskListByType(context, Integer.valueOf(AppSession.getCourseId()), Integer.valueOf(pageIndex), Integer.valueOf(pageSize), new ApiCallback<AskGetList>(context) {
            @Override
            public void onSuccess(int code, final Response<AskGetList> response) {
                super.onSuccess(code, response);
                if (getActivity() == null) {
                    return;
                }
                // Only the message "1" counts as data; any other reply still stops the pending
                // animation, so the refresh or load-more spinner does not keep running.
                if (response.body().getMessage().equals("1")) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<AskGetList.DataBean.ListBean> learns = response.body().getData().getList();
                            // On a refresh, the pull animation is stopped only when refreshing
                            // shows that a pull started it; then the whole list is replaced.
                            if (refresh) {
                                //关闭刷新动画
                                if (refreshing) {
                                    refreshing = false;
                                    refreshLayout.finishRefresh();
                                }
                                showQuestions(true, learns);

                            } else {
                                //关闭加载动画
                                showQuestions(false, learns);
                            }
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refresh) {
                                if (refreshing) {
                                    refreshing = false;
                                    refreshLayout.finishRefresh();
                                }
                            } else {
                                // Passing false to finishLoadMore marks the load-more as failed,
                                // and pageIndex stays where it was, so the next pull-up asks for
                                // the same page again.
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, Object o) {
                super.onFailure(code, o);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (refresh) {
                            if (refreshing) {
                                refreshing = false;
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
        });
    }

    /**
     * pageIndex goes up by one on every successful reply, even an empty one. For example, a
     * refresh that returns 15 items leaves pageIndex at 2, and a later empty page moves it to 3
     * without adding anything.
     */
    private void showQuestions(boolean refresh, List list) {
        pageIndex++;
        // A null list counts as zero items, so the append below is skipped and never gets null.
        int count = null == list ? 0 : list.size();
        if (refresh) {
            // The adapter's data is replaced, with null as well, which brings back the empty view
            // set in initViews.
            adapter.setNewData(list);
        } else {
            if (count > 0) {
                adapter.addData(list);
            }
            // Only the load-more path ends its animation here; the refresh path ended its
            // animation in the loadQuestions callback.
            refreshLayout.finishLoadMore();
        }
    }

    //    收到提问状态消息后，刷新列表和进行中的提问
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getQusetioningMessage(QusetioningMessageEntity entity) {
        // State 0 and state 3 both do a full refresh that sets refreshing, state 1 reloads without
        // setting it, so finishRefresh is not called, and state 2 is ignored. All of these run on
        // the main thread because of ThreadMode.MAIN.
        if (entity.getState() == 0) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshing = true;
                    pageIndex = 1;
                    EventBus.getDefault().post(new BoolValue());
                    loadQuestions(true);
                    loadOngoingState();
                }
            });
        } else if (1 == entity.getState()) {

            // Here the in-progress check starts before the list reload, and refreshing stays as it
            // was.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    EventBus.getDefault().post(new BoolValue());
                    loadOngoingState();
                    loadQuestions(true);
                }
            });
        } else if (2 == entity.getState()) {
            // 状态 2 不处理
        } else if (3 == entity.getState()) {
            //提问状态修改了
            refreshing = true;
            // The same steps as state 0, run directly instead of through runOnUiThread, which
            // makes no difference since the subscriber already runs on the main thread.
            pageIndex = 1;
            EventBus.getDefault().post(new BoolValue());
            loadQuestions(true);
            loadOngoingState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate, so the bus no longer delivers
        // to this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The selected state stands for a cached in-progress question; without one, a toast is
        // shown and nothing opens.
        if (!askButton.isSelected()) {
            ToastUtils.showToast(getContext(), "当前没有进行的提问");
            return;
        }
        switch (v.getId()) {
            case R.id.btn_ask:
                // The cached questionType picks the screen the same way an item tap does; types 3
                // and 4 open the same screen and differ only in the type extra. Any other type
                // leaves intent null, so nothing starts.
                switch (questionType) {
                    case 1:// 举手提问
                        intent = new Intent(getContext(), QuestionRaiseHandStudentActivity.class);
                        intent.putExtra("questionId", questionId);
                        intent.putExtra("description", description);
                        break;
                    case 2:// 抢答
                        intent = new Intent(getContext(), QuestionCompeteStudentActivity.class);
                        intent.putExtra("questionId", questionId);
                        intent.putExtra("limitcount", limitCount);
                        intent.putExtra("description", description);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), AskByHandAndRandomStudentActivity.class);
                        intent.putExtra("questionId", questionId);
                        intent.putExtra("description", description);
                        intent.putExtra("type", questionType);
                        break;
                    case 4:
                        intent = new Intent(getActivity(), AskByHandAndRandomStudentActivity.class);
                        intent.putExtra("questionId", questionId);
                        intent.putExtra("description", description);
                        intent.putExtra("type", questionType);
                        break;
                    default:
                        break;
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }

    }

}
