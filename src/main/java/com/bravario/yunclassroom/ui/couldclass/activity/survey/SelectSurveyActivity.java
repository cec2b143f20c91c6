/*
 * Lists surveys page by page from YunApi.getSurveyPageList and lets the user pick one to return to
 * the calling screen. loadSurveys fetches a page and hands it to showSurveys, which replaces or
 * appends adapter data, advances pageIndex and decides whether more can be loaded. Pull-to-refresh
 * restarts from page 1, and load-more asks for the next page. Tapping a row records its id and
 * name, and the confirm action returns them with RESULT_OK as "surveyId" and "surveyName".
 */
package com.bravario.yunclassroom.ui.couldclass.activity.survey;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.SelectSurveyListAdapter2;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.GetSurveyPageListInfo;
import com.bravario.yunclassroom.util.ToastUtils;

import retrofit2.Response;

import java.util.List;

public class SelectSurveyActivity extends TopBarBaseActivity {
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    SelectSurveyListAdapter2 adapter;


    /**
     * Page size sent to the server and used in showSurveys, where a page shorter than 14 items is
     * taken as the last one.
     */
    private int pageSize = 14;
    /**
     * Next page to request; reset to 1 on refresh and advanced by one after each page is shown.
     */
    private int pageIndex;
    /**
     * True only while a pull-to-refresh started by the user is running, so finishRefresh is called
     * only for those and not for the first load made from initData.
     */
    private boolean refreshing;
    /**
     * Id of the tapped survey; 0 means nothing is picked, and the confirm action won't return
     * until a row is tapped.
     */
    private int surveyId;
    private GetSurveyPageListInfo.DataBean surveyPage;
    private String surveyName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_questionnaire;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initData();
        setListener();
    }

    private void initData() {
        surveyId = 0;
        refreshing = false;
        recyclerView = findViewById(R.id.my_recycle);
        refreshLayout = findViewById(R.id.refreshLayout);
        setTitle("选择问卷调查");

        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                SelectSurveyActivity.this.finish();
            }
        });
        setRightTextWithAction("确定", new TopBarAction(){
            @Override
            public void onClick2() {
                // With nothing picked, a toast is shown and the screen stays open; otherwise the
                // id and name go back to the caller, which reads them in its onActivityResult.
                if (surveyId == 0) {
                    ToastUtils.showToast(SelectSurveyActivity.this, "您还未选择问卷");
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("surveyName",surveyName);
                    intent.putExtra("surveyId",surveyId);
                    setResult(RESULT_OK,intent);
                    SelectSurveyActivity.this.finish();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.my_recycle);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectSurveyListAdapter2(null);
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 1));
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshing = true;
                loadSurveys(true);
                refreshLayout.isRefreshing();
            }
        });

        // 上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadSurveys(false);
            }
        });
        loadSurveys(true);
    }
    private void setListener() {
        // Each tap overwrites the stored id and name, so the last tapped row is the one the
        // confirm action returns; selectPosition is then given the tapped row.
        adapter.setItemClickListener(new SelectSurveyListAdapter2.OnItemClickListener2() {
            @Override
            public void onItemClick(View itemView, AppCompatCheckBox checkBox, int position) {
                surveyName = adapter.getItem(position).getName();
                surveyId = adapter.getItem(position).getId();
                adapter.selectPosition(position);
            }
        });
    }

    /**
     * Only a refresh resets pageIndex; a load-more reuses the value the last successful page left,
     * so a failed load-more asks for the same page again next time.
     */
    private void loadSurveys(final boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }
        YunApi.getSurveyPageList(this, pageIndex, pageSize, new ApiCallback<GetSurveyPageListInfo>(this) {
            @Override
            public void onSuccess(int code, final Response<GetSurveyPageListInfo> response) {
                super.onSuccess(code, response);
                // Only a "1" message counts as success; otherwise the same cleanup as in onFailure
                // runs: a refresh closes the header if the user pulled it, and a load-more closes
                // the footer as failed, each followed by a toast.
                if (response.body().getMessage().equals("1")) {
                    final GetSurveyPageListInfo.DataBean page = response.body().getData();
                    surveyPage = page;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refresh) {
                                if (refreshing) {
                                    refreshing = false;
                                    refreshLayout.finishRefresh();
                                }
                                showSurveys(true, page.getList());
                            } else {
                                showSurveys(false, page.getList());
                            }
                        }
                    });
                } else {
                    if (refresh) {
                        if (refreshing) {
                            refreshing = false;
                            refreshLayout.finishRefresh();
                        }
                        Toast.makeText(SelectSurveyActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                    } else {
                        refreshLayout.finishLoadMore(false);
                        Toast.makeText(SelectSurveyActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int code, Object error) {
                super.onFailure(code, error);
                if (refresh) {
                    if (refreshing) {
                        refreshing = false;
                        refreshLayout.finishRefresh();
                    }
                    Toast.makeText(SelectSurveyActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                } else {
                    refreshLayout.finishLoadMore(false);
                    Toast.makeText(SelectSurveyActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Worked example with pageSize 14: a refresh returning 14 items replaces the list, leaves
     * load-more on and sets pageIndex to 2; a load-more then returning 5 items appends them, sets
     * pageIndex to 3 and turns load-more off. A null list counts as size 0, which also turns it
     * off.
     */
    private void showSurveys(boolean refresh, List<GetSurveyPageListInfo.DataBean.ListBean> lsits){
        pageIndex++;
        int size;
        if(lsits == null){
            size = 0;
        }else{
            size = lsits.size();
        }
        // A refresh turns load-more back on first, since an earlier short page may have turned it
        // off.
        if(refresh){
            refreshLayout.setEnableLoadMore(true);
            adapter.setNewData(lsits);
        }else{
            if(size >0){
                adapter.addData(lsits);
            }
        }
        if(size < pageSize){
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.finishLoadMore();
        }else{
            refreshLayout.finishLoadMore();
        }
    }
}
