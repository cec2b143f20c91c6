/*
 * Lists the experience-value detail records of one class member for one activity type, with
 * pull-to-refresh and page-by-page load-more. init reads the member id and type, sets the title,
 * builds the views and loads page 1. loadFirstPage always asks for page 1 and replaces the adapter
 * data. loadNextPage asks for nextPage and appends. The refreshing flag and nextPage counter tie
 * the two together so that a refresh restarts paging from page 2.
 */
package com.bravario.yunclassroom.ui.couldclass.members;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.MemberActivityExpValueDetailAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.MemberExpValueDetailResponse;
import com.bravario.yunclassroom.ui.index.AppSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学员活动经验值详情
 */

public class MemberActivityExpValueDetailActivity extends TopBarBaseActivity {
    private RecyclerView recyclerView;
    private MemberActivityExpValueDetailAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Read from the "memberId" extra and defaults to 0 when absent. It is sent as userid.
     */
    private int memberId;
    /**
     * Serves both as the type filter in every request and as the key for the title.
     */
    private int type;
    private List<MemberExpValueDetailResponse.DataBean.ListBean> dataList;
    /**
     * Starts at 2 because loadFirstPage always fetches page 1. Only a non-empty next page advances
     * it.
     */
    private int nextPage = 2;
    /**
     * True only during a pull-to-refresh. The first load leaves it false, so its callbacks neither
     * close an indicator nor reset nextPage.
     */
    private boolean refreshing = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_activity_exp_value_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        memberId = getIntent().getIntExtra("memberId", 0);
        type = getIntent().getIntExtra("type", 0);
        // Only the listed type values set a title here. Any other value leaves the title
        // untouched.
        switch (type) {
            case 1:
                setTitle("考勤-统计");
                break;
            case 2:
                setTitle("提问-统计");
                break;
            case 3:
                setTitle("讨论-统计");
                break;
            case 4:
                setTitle("问卷调查-统计");
                break;
            case 101:
                setTitle("资源-统计");
                break;
        }

        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        initView();
        loadFirstPage();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_exp_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // dataList is still null at this point, so the list starts empty until loadFirstPage
        // supplies data.
        adapter = new MemberActivityExpValueDetailAdapter(R.layout.item_member_activity_exp_detail, dataList);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.exp_refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                refreshing = true;
                loadFirstPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                loadNextPage();
            }
        });
    }

    /**
     * 加载刷新
     */
    private void loadFirstPage() {
        // The query is fixed at pageindex 1 and pagesize 12. classroomid comes from the current
        // AppSession course.
        Map<String, Integer> map = new HashMap<>();
        map.put("type", type);
        map.put("userid", memberId);
        map.put("classroomid", AppSession.getCourseId());
        map.put("pageindex", 1);
        map.put("pagesize", 12);
        ApiClient.getService().getClassMemberExpList(map, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(MemberActivityExpValueDetailActivity.this)))
                .subscribe(new ResponseObserver<MemberExpValueDetailResponse>() {
                    @Override
                    public void onSuccess(MemberExpValueDetailResponse response) {
                        super.onSuccess(response);
                        if ("1".equals(response.getMessage())) {
                            if (refreshing) {
                                refreshing = false;
                                // A refresh restarts paging: after page 1 is shown, the next
                                // load-more asks for page 2.
                                nextPage = 2;
                                refreshLayout.finishRefresh();
                            }
                            dataList = response.getData().getList();
                            // setNewData replaces the whole list, so repeated refreshes do not
                            // duplicate rows.
                            adapter.setNewData(dataList);
                        } else if (refreshing) {
                            refreshing = false;
                            nextPage = 2;
                            refreshLayout.finishRefresh(false);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // A failed first load is silent: no indicator is open and the list stays
                        // empty.
                        if (refreshing) {
                            refreshing = false;
                            nextPage = 2;
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });
    }

    private void loadNextPage() {
        Map<String, Integer> map = new HashMap<>();
        map.put("type", type);
        map.put("userid", memberId);
        map.put("classroomid", AppSession.getCourseId());
        map.put("pageindex", nextPage);
        map.put("pagesize", 12);
        ApiClient.getService().getClassMemberExpList(map, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(MemberActivityExpValueDetailActivity.this)))
                .subscribe(new ResponseObserver<MemberExpValueDetailResponse>() {
                    @Override
                    public void onSuccess(MemberExpValueDetailResponse response) {
                        super.onSuccess(response);
                        if ("1".equals(response.getMessage())) {
                            dataList = response.getData().getList();
                            int size = dataList == null ? 0 : dataList.size();
                            if (size > 0) {
                                // Example: page 2 returns 12 rows, so nextPage becomes 3. An empty
                                // or null page leaves it at 2, and the next load-more asks for
                                // page 2 again.
                                nextPage++;
                                adapter.addData(dataList);
                            }
                            // Load-more is finished as successful even when no rows came back.
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }
}
