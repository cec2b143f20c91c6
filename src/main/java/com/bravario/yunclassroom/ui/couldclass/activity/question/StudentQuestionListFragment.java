package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ag;
import android.support.annotation.ak;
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
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.l;
import com.scwang.smartrefresh.layout.d.d_2;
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

import d.s;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 问答 list 界面
 */
public class StudentQuestionListFragment extends Fragment implements View.OnClickListener {
    private Context context;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    Button askButton;

    QustionListStudentAdapter adapter;
    private int pageIndex = 1;
    private int pageSize = 15;
    private boolean refreshing = false;
    //进行中的状态
    int ongoingState;
    //抢答的最大人数
    int limitCount;
    private int questionId;
    private String description;
    private int questionType;

    public static StudentQuestionListFragment newInstance() {
        // No arguments are passed; all data comes from AppSession and the API.
        Bundle args = new Bundle();
        StudentQuestionListFragment fragment = new StudentQuestionListFragment();
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Context context) {
        this.context = context;
        super.a(context);
    }

    @Override
    public void b(@ag Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Registered here and unregistered in Q, so question state messages arrive only between
        // these two calls.
        EventBus.a().a(this);

    }

    @ag
    @Override
    public View a(LayoutInflater inflater, @ag ViewGroup container, @ag Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_students_question_activity, container, false);
        recyclerView = view.findViewById(R.id.my_recycle);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        askButton = view.findViewById(R.id.btn_ask);
        // The room state is read once when the view is created. Later room changes do not reach
        // ongoingState until the view is rebuilt.
        ongoingState = AppSession.getRoom().getState();
        initViews(view, inflater);
        return view;
    }

    protected void initViews(View view, LayoutInflater inflater) {


        askButton.setOnClickListener(this);

        // The button starts deselected until the ongoing-question request answers, so an early tap
        // gets the toast instead of stale fields.
        askButton.setSelected(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new QustionListStudentAdapter(R.layout.item_fragment_question_student);
        recyclerView.a(new DividerItemDecoration(t(), LinearLayoutManager.VERTICAL));
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);

        adapter.bindToRecyclerView(recyclerView);
        View emptyView = inflater.inflate(R.layout.empty_no_activity, recyclerView, false);
        ((TextView) emptyView.findViewById(R.id.tv_empty_info)).setText("老师还未发布过提问");
        // The adapter shows this view while its list is empty, for example after a refresh that
        // returns no questions.
        adapter.setEmptyView(emptyView);
        refreshLayout.a(new d_2() {
            @Override
            public void b(l layout) {
                // Pull-to-refresh resets to page 1 and reloads both the list and the ongoing
                // question, the same as a state 0 or 3 message.
                refreshing = true;
                pageIndex = 1;
                EventBus.a().d(new BoolValue());
                loadQuestions(true);
                loadOngoingState();
            }
        });
        refreshLayout.a(new e() {
            @Override
            public void a(l layout) {
                loadQuestions(false);
            }
        });

        recyclerView.a(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Items in state 2 open the details screen whatever their type. Other states are
                // routed by type, and types outside 1 to 4 do nothing on click.
                if (2 == ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getState()) {
                    Intent intent = new Intent(s(), QuestionDetailsActivity.class);
                    intent.putExtra("name", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getName());
                    intent.putExtra("classname", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getClassname());
                    intent.putExtra("classid", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getClassid());
                    intent.putExtra("questionId", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getId());
                    intent.putExtra("description", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getDescription());
                    intent.putExtra("answercount", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getAnswercount());
                    intent.putExtra("partincount", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getPartincount());
                    StudentQuestionListFragment.this.a(intent);
                } else {
                    if (1 == ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getType()) {
                        // 举手模式
                        Intent intent = new Intent(t(), QuestionRaiseHandStudentActivity.class);
                        intent.putExtra("questionId", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getId());
                        intent.putExtra("description", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getDescription());
                        StudentQuestionListFragment.this.a(intent);
                    } else if (2 == ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getType()) {
                        // 抢答模式
                        Intent intent = new Intent(t(), QuestionCompeteStudentActivity.class);
                        intent.putExtra("limitcount", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getLimitcount());

                        intent.putExtra("questionId", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getId());
                        intent.putExtra("description", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getDescription());
                        StudentQuestionListFragment.this.a(intent);
                    } else if (3 == ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getType() || 4 == ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getType()) {
                        // 手动和随机模式
                        Intent intent = new Intent(t(), AskByHandAndRandomStudentActivity.class);
                        intent.putExtra("questionId", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getId());
                        intent.putExtra("description", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getDescription());
                        intent.putExtra("type", ((AskGetList.DataBean.ListBean) adapter.getData().get(position)).getType());
                        StudentQuestionListFragment.this.a(intent);
                    }
                }
            }
        });

        // Both requests are asynchronous, and their responses may arrive in either order. Each one
        // updates separate state.
        loadOngoingState();

        loadQuestions(true);

        // In room state 2 the ask button is disabled. A later ongoing response can still change
        // its selected state, but not re-enable it.
        if (2 == ongoingState) {
            //禁用并隐藏提问图标
            askButton.setEnabled(false);
            askButton.setSelected(false);
        }
    }

    //获取正在进行的提问
    private void loadOngoingState() {
        YunApi.getOngoing(context, AppSession.getCourseId(), new ApiCallback<GetOngoingInfo>(context) {
            @Override
            @ak(b = Build.VERSION_CODES.JELLY_BEAN)
            public void onSuccess(int code, final s<GetOngoingInfo> response) {
                super.onSuccess(code, response);
                t().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Message "1" means a question is in progress. Its fields are saved for
                        // the ask button, and the button's selected state marks them as valid.
                        if ("1".equals(response.f().getMessage())) {//有正在进行的提问
                            GetOngoingInfo bean = response.f();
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
    public void O() {
        super.O();

    }

    private void loadQuestions(final boolean refresh) {
        // Every refresh restarts from page 1, whatever the caller set before.
        if (refresh) {
            pageIndex = 1;
        }
        YunApi.getAskListByType(context, Integer.valueOf(AppSession.getCourseId()), Integer.valueOf(pageIndex), Integer.valueOf(pageSize), new ApiCallback<AskGetList>(context) {
            @Override
            public void onSuccess(int code, final s<AskGetList> response) {
                super.onSuccess(code, response);
                // Only responses with message "1" reach the list. Any other message leaves the
                // list and pageIndex unchanged.
                if (response.f().getMessage().equals("1")) {

                    t().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<AskGetList.DataBean.ListBean> learns = response.f().getData().getList();
                            if (refresh) {
                                //关闭刷新动画
                                if (refreshing) {
                                    refreshing = false;
                                    refreshLayout.g();
                                }
                                showQuestions(true, learns);

                            } else {
                                //关闭加载动画
                                showQuestions(false, learns);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, Object o) {
                super.onFailure(code, o);
                t().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (refresh) {
                            if (refreshing) {
                                refreshing = false;
                                refreshLayout.g();
                            }
                            // A failed refresh keeps the rows already shown.
                            Toast.makeText(t(), "刷新失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // A failed load-more keeps pageIndex, so the next attempt asks for the
                            // same page again.
                            refreshLayout.v(false);
                            Toast.makeText(t(), "加载失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
            }
        });
    }

    private void showQuestions(boolean refresh, List list) {
        // Runs after every successful load, refresh included, so pageIndex always names the next
        // page to fetch. With pageSize 15, a refresh fetches page 1 (items 1–15) and leaves
        // pageIndex at 2, so the next load-more asks for page 2.
        pageIndex++;
        // A null list is counted as empty.
        int count = null == list ? 0 : list.size();
        if (refresh) {
            // A refresh replaces the whole list with this page, so rows from earlier pages are
            // dropped.
            adapter.setNewData(list);
        } else {
            // An empty page appends nothing, and pageIndex still advances.
            if (count > 0) {
                adapter.addData(list);
            }
            refreshLayout.q();
        }
    }

    //    收到提问状态消息后，刷新列表和进行中的提问
    @Subscribe(a = ThreadMode.MAIN)
    public void getQusetioningMessage(QusetioningMessageEntity entity) {
        // States 0 and 3 set the refreshing flag. State 1 reloads without it, so the
        // refreshing-guarded layout call in the response is skipped. State 2 changes nothing.
        if (entity.getState() == 0) {

            t().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshing = true;
                    pageIndex = 1;
                    EventBus.a().d(new BoolValue());
                    loadQuestions(true);
                    loadOngoingState();
                }
            });
        } else if (1 == entity.getState()) {

            t().runOnUiThread(new Runnable() {
                public void run() {
                    EventBus.a().d(new BoolValue());
                    loadOngoingState();
                    loadQuestions(true);
                }
            });
        } else if (2 == entity.getState()) {
            // 状态 2 不处理
        } else if (3 == entity.getState()) {
            //提问状态修改了
            refreshing = true;
            pageIndex = 1;
            EventBus.a().d(new BoolValue());
            loadQuestions(true);
            loadOngoingState();
        }
    }

    @Override
    public void Q() {
        super.Q();
        EventBus.a().c(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The selected state is the only sign that questionId, description, limitCount and
        // questionType hold a current ongoing question. It is set only when getOngoing returns
        // message "1", so this check must come before the switch; otherwise the fields from an
        // earlier or absent question would be used.
        if (!askButton.isSelected()) {
            ToastUtils.showToast(s(), "当前没有进行的提问");
            return;
        }
        switch (v.getId()) {
            case R.id.btn_ask:
                // Types 3 and 4 open the same screen and pass the type as an extra so the screen
                // can tell them apart. Any other type leaves intent null, and nothing is started.
                switch (questionType) {
                    case 1:// 举手提问
                        intent = new Intent(s(), QuestionRaiseHandStudentActivity.class);
                        intent.putExtra("questionId", questionId);
                        intent.putExtra("description", description);
                        break;
                    case 2:// 抢答
                        intent = new Intent(s(), QuestionCompeteStudentActivity.class);
                        intent.putExtra("questionId", questionId);
                        intent.putExtra("limitcount", limitCount);
                        intent.putExtra("description", description);
                        break;
                    case 3:
                        intent = new Intent(t(), AskByHandAndRandomStudentActivity.class);
                        intent.putExtra("questionId", questionId);
                        intent.putExtra("description", description);
                        intent.putExtra("type", questionType);
                        break;
                    case 4:
                        intent = new Intent(t(), AskByHandAndRandomStudentActivity.class);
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
            a(intent);
        }

    }

}
