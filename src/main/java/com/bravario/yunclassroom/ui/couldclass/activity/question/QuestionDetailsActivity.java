/*
 * Shows a question's details and two paged lists of people fetched with YunApi.getAskPartList: an
 * answer list (kind code 2) and a raised-hand list (kind code 0), switched by two radio buttons.
 * init reads the intent extras, updateBaseUrl binds the views, adapters, pull-to-refresh and
 * load-more listeners, and the tab listener, then loadAnswers requests the first page. Each list
 * keeps its own page counter and refreshing flag. A load request reads the counter, and its
 * success callback passes the rows to a show method on the UI thread, which advances the counter
 * and either replaces or appends the adapter data.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.QustionGetPartInListAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.GetAskPartInList;
import android.support.v7.widget.DividerItemDecoration;

import retrofit2.Response;

import java.util.List;

/**
 * 互动提问详情界面
 */
public class QuestionDetailsActivity extends TopBarBaseActivity {

    TextView titleText;
    //题目或课程介绍
    TextView questionText;
    RelativeLayout titleLayout;
    RelativeLayout selectClassLayout;
    //班级名称
    TextView classNameText;

    //作答人员/参与人员
    LinearLayout answerPanel, participantPanel;
    //作答、参与切换
    private RadioButton answerCountRadio, participantCountRadio;

    /**
     * The answer side sits inside answerPanel (ll_left) and the participant side inside
     * participantPanel (ll_right); only one panel is visible at a time.
     */
    RecyclerView answerRecycler, participantRecycler;
    SmartRefreshLayout answerRefresh, participantRefresh;
    //下拉刷新标记
    private boolean answerRefreshing = false;
    /**
     * Set to true by a pull-to-refresh or a tab switch, and cleared when that refresh's response
     * arrives, so finishRefresh() is called only while the layout's refresh indicator is running.
     */
    private boolean participantRefreshing = false;

    QustionGetPartInListAdapter answerAdapter, participantAdapter;

    GetAskPartInList.DataBean questionDetail;

    /**
     * The next page to request. It is reset to 1 on a refresh and incremented after each
     * successful response, so after the first page it holds 2.
     */
    private int answerPage;
    private int participantPage;
    /**
     * Sent with every request for both lists.
     */
    private int pageSize = 10;

    /**
     * questionType 3 or 4 hides the participant tab; classId 0 means no class name is shown.
     */
    private int questionId, classId, answerCount, participantCount, questionType;
    private String questionName, className, description;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        questionName = getIntent().getStringExtra("name");
        classId = getIntent().getIntExtra("classid", 0);
        className = getIntent().getStringExtra("classname");
        // Defaults to -1 when the extra is missing, and that value is sent to the server
        // unchanged.
        questionId = getIntent().getIntExtra("questionId", -1);
        description = getIntent().getStringExtra("description");
        answerCount = getIntent().getIntExtra("answercount", 0);
        participantCount = getIntent().getIntExtra("partincount", 0);
        questionType = getIntent().getIntExtra("type", 0);

        setTitle("提问详情");

        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                // 返回
                finish();
            }
        });

        // Must run before showTitle, which writes into titleText, a view bound here.
        updateBaseUrl();

        showTitle();

        // The first load leaves answerRefreshing false, so its response skips the finishRefresh() branch.
        loadAnswers(true);
    }

    /**
     * Binds every view, gives both RecyclerViews the same adapter, animation and divider setup,
     * and wires the listeners. It ends by checking the answer tab and labelling the tabs with the
     * counts taken from the intent.
     */
    private void updateBaseUrl() {

        answerPanel = findViewById(R.id.ll_left);
        participantPanel = findViewById(R.id.ll_right);

        questionText = findViewById(R.id.tv_question);
        questionText.setText(description);
        // Lets a long description scroll inside its TextView.
        questionText.setMovementMethod(ScrollingMovementMethod.getInstance());

        answerCountRadio = findViewById(R.id.rb_answercount);
        participantCountRadio = findViewById(R.id.rb_partincount);

        titleText = findViewById(R.id.tv_title);
        titleLayout = findViewById(R.id.rl_title);
        classNameText = findViewById(R.id.tv_className);
        selectClassLayout = findViewById(R.id.rl_Selectclass);

        answerRecycler = findViewById(R.id.my_recycle);
        participantRecycler = findViewById(R.id.my_recycleTwo);

        answerRefresh = findViewById(R.id.refreshLayout);
        participantRefresh = findViewById(R.id.refreshLayoutTwo);


        answerRecycler.setItemAnimator(new DefaultItemAnimator());
        answerRecycler.setLayoutManager(new LinearLayoutManager(this));
        participantRecycler.setItemAnimator(new DefaultItemAnimator());
        participantRecycler.setLayoutManager(new LinearLayoutManager(this));

        answerAdapter = new QustionGetPartInListAdapter(R.layout.item_ask_part_in_member);
        answerAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        participantAdapter = new QustionGetPartInListAdapter(R.layout.item_ask_part_in_member);
        participantAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);

        answerRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        participantRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // With isFirstOnly(false), the SCALEIN animation replays each time a row scrolls back into
        // view, not only the first time.
        answerAdapter.isFirstOnly(false);
        participantAdapter.isFirstOnly(false);

        answerRecycler.setAdapter(answerAdapter);
        participantRecycler.setAdapter(participantAdapter);

        // The OnRefreshListener callback starts over from page 1 and marks the refresh. The OnLoadmoreListener callback below
        // loads the page after the last one received.
        answerRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                answerRefreshing = true;
                loadAnswers(true);
            }
        });
        answerRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadAnswers(false);
            }
        });
        participantRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                participantRefreshing = true;
                loadParticipants(true);
            }
        });
        participantRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadParticipants(false);
            }
        });

        answerCountRadio.setOnCheckedChangeListener(new TabCheckListener());
        participantCountRadio.setOnCheckedChangeListener(new TabCheckListener());

        // If the radio was not already checked, this fires TabCheckListener, which shows the
        // answer panel and loads page 1.
        answerCountRadio.setChecked(true);

        // For types 3 and 4 only answers exist, so the "/" separator is dropped, e.g. "5人回答"
        // instead of "5人回答/" followed by "3人举手".
        if (questionType == 3 || questionType == 4) {
            participantCountRadio.setVisibility(View.GONE);
            answerCountRadio.setText(answerCount + "人回答");
        } else {
            answerCountRadio.setText(answerCount + "人回答/");
            participantCountRadio.setText(participantCount + "人举手");
        }
    }

    /**
     * Reacts only when a button becomes checked (b true), so the unchecked callback from the other
     * button does nothing. Each switch reloads page 1 of the chosen list with the refreshing flag
     * set.
     */
    class TabCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()) {
                case R.id.rb_answercount:
                    if (b) {
                        answerRefreshing = true;
                        answerPanel.setVisibility(View.VISIBLE);
                        participantPanel.setVisibility(View.GONE);
                        loadAnswers(true);
                    }
                    break;
                case R.id.rb_partincount:
                    if (b) {
                        participantRefreshing = true;
                        participantPanel.setVisibility(View.VISIBLE);
                        answerPanel.setVisibility(View.GONE);
                        loadParticipants(true);
                    }
                    break;
            }
        }
    }

    private void showTitle() {
        titleText.setText(questionName);
        if (classId != 0)
            classNameText.setText(className);
    }

    /**
     * When refresh is true the page is reset to 1 first. The callback may not arrive on the UI
     * thread, so list updates are posted with runOnUiThread.
     */
    private void loadAnswers(boolean refresh) {
        if (refresh)
            answerPage = 1;
        YunApi.getAskPartList(this, questionId, answerPage, pageSize, 2, new ApiCallback<GetAskPartInList>(this) {
            @Override
            public void onSuccess(int requestCode, Response<GetAskPartInList> response) {
                super.onSuccess(requestCode, response);
                // A message other than "1" ends the refresh or load-more and shows a toast,
                // without updating the list.
                if (response.body().getMessage().equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list may be null; showAnswers treats that as zero rows.
                            List<GetAskPartInList.DataBean.ListBean> list = response.body().getData().getList();
                            if (refresh) {
                                if (answerRefreshing) {
                                    answerRefreshing = false;
                                    answerRefresh.finishRefresh();
                                }
                                showAnswers(true, list);
                            } else {
                                showAnswers(false, list);
                            }
                        }
                    });
                } else {
                    // Sends the response body to this callback's own onFailure, so a rejected
                    // response is handled like a network failure.
                    onFailure(requestCode, response.body());
                }
            }

            @Override
            public void onFailure(int requestCode, Object error) {
                super.onFailure(requestCode, error);
                // A failed refresh stops the refresh indicator. A failed load-more calls
                // finishLoadMore(false) to mark it as failed. answerPage is not advanced, so the
                // next load-more asks for the same page again.
                if (refresh) {
                    if (answerRefreshing) {
                        answerRefreshing = false;
                        answerRefresh.finishRefresh();
                    }
                    Toast.makeText(QuestionDetailsActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                } else {
                    answerRefresh.finishLoadMore(false);
                    Toast.makeText(QuestionDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * The page counter advances even when no rows come back. For example, a refresh returns page 1
     * and answerPage becomes 2. If the load-more for page 2 returns an empty list, answerPage
     * still becomes 3. A refresh replaces the adapter data, and a load-more appends only non-empty
     * results before ending the load-more indicator.
     */
    private void showAnswers(boolean refresh, List list) {
        answerPage++;
        int num = (null == list) ? 0 : list.size();
        if (refresh) {
            answerAdapter.setNewData(list);
        } else {
            if (num > 0) {
                answerAdapter.addData(list);
            }
            answerRefresh.finishLoadMore();
        }
    }

    /**
     * Works like loadAnswers but uses participantPage, participantRefreshing and kind code 0.
     */
    private void loadParticipants(boolean refresh) {
        if (refresh)
            participantPage = 1;
        YunApi.getAskPartList(this, questionId, participantPage, pageSize, 0, new ApiCallback<GetAskPartInList>(this) {
            @Override
            public void onSuccess(int requestCode, Response<GetAskPartInList> response) {
                super.onSuccess(requestCode, response);
                if (response.body().getMessage().equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<GetAskPartInList.DataBean.ListBean> list = response.body().getData().getList();
                            if (refresh) {
                                if (participantRefreshing) {
                                    participantRefreshing = false;
                                    participantRefresh.finishRefresh();
                                }
                                showParticipants(true, list);
                            } else {
                                showParticipants(false, list);
                            }
                        }
                    });
                } else {
                    // Routes a response whose message is not "1" into onFailure, which ends the
                    // indicator and shows a toast.
                    onFailure(requestCode, response.body());
                }
            }

            @Override
            public void onFailure(int requestCode, Object error) {
                super.onFailure(requestCode, error);
                if (refresh) {
                    if (participantRefreshing) {
                        participantRefreshing = false;
                        participantRefresh.finishRefresh();
                    }
                    Toast.makeText(QuestionDetailsActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                } else {
                    participantRefresh.finishLoadMore(false);
                    Toast.makeText(QuestionDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Works like showAnswers for the participant list, including advancing participantPage on an
     * empty page.
     */
    private void showParticipants(boolean refresh, List list) {
        participantPage++;
        int num = (null == list) ? 0 : list.size();
        if (refresh) {
            participantAdapter.setNewData(list);
        } else {
            if (num > 0) {
                participantAdapter.addData(list);
            }
            participantRefresh.finishLoadMore();
        }
    }
}
