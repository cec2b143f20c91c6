/*
 * Shows a classroom's operation records as a paged list with pull-to-refresh and load-more. init
 * reads the classroom id from the "classroomid" extra, defaulting to -1, and setupRecycler wires
 * the list and both listeners before loading the first page. loadRecords asks for page pageIndex
 * of pageSize records. When the message is "1", showRecords replaces or appends the rows and
 * advances pageIndex, so after each successful load it names the next page to fetch. The pull
 * listener and the callbacks share isRefreshing, so only a refresh the user started finishes the
 * refresh indicator.
 */
package com.bravario.yunclassroom.ui.couldclass.details;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.DetailsRecordListAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.model.BoolValue;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.GetExpListInfo;
import android.support.v7.widget.DividerItemDecoration;

import retrofit2.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DetailsRecordActivity extends TopBarBaseActivity {


    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    DetailsRecordListAdapter recordAdapter;
    private Context context;
    private int classroomId = -1;
    private int pageIndex;
    private int pageSize = 10;
    private int pageCount;
    /**
     * True only between a pull-to-refresh and the end of its request; the load at startup leaves
     * it false.
     */
    private boolean isRefreshing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_details_record;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        classroomId = getIntent().getIntExtra("classroomid", -1);
        context = this;
        setTitle("操作记录");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        findViews();
        setupRecycler();
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.my_recycle);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    private void setupRecycler() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recordAdapter = new DetailsRecordListAdapter(R.layout.item_detail_record);
        // 1 is DividerItemDecoration.VERTICAL, so dividers are drawn between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        //列表动画
        recordAdapter.isFirstOnly(false);
        recyclerView.setAdapter(recordAdapter);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefreshing = true;
                // Posts a BoolValue on the default EventBus before reloading, for any subscriber
                // to that event.
                EventBus.getDefault().post(new BoolValue());
                loadRecords(true);


            }
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                loadRecords(false);

            }
        });

        // First load: isRefreshing is still false here, so no refresh indicator is finished for
        // it.
        loadRecords(true);
    }

    private void loadRecords(final boolean refresh) {
        if (refresh) {
            // A refresh always restarts at page 1. Only a pull-to-refresh sets isRefreshing, so
            // only it has a refresh indicator to finish when the request completes.
            pageIndex = 1;
        }
        YunApi.getExpList(context, classroomId, pageIndex, pageSize, new ApiCallback<GetExpListInfo>(context) {

            @Override
            public void onSuccess(int statusCode, final Response<GetExpListInfo> response) {
                super.onSuccess(statusCode, response);
                // Only message "1" counts as success. Any other message leaves pageIndex as it is
                // and just closes the indicators, with no toast.
                if (response.body().getMessage().equals("1")) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final List<GetExpListInfo.DataBean.ListBean> listBeans = response.body().getData().getList();
                            if (refresh) {
                                showRecords(true, listBeans);
                            } else {
                                showRecords(false, listBeans);
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refresh) {
                                if (isRefreshing) {
                                    isRefreshing = false;
                                    refreshLayout.finishRefresh();
                                }
                            } else {
                                // Passing false tells SmartRefreshLayout that the load did not
                                // succeed.
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Object errorResponse) {
                super.onFailure(statusCode, errorResponse);
                // A request failure also shows a toast. pageIndex is not advanced, so the next
                // load-more asks for the same page again.
                if (refresh) {
                    if (isRefreshing) {
                        isRefreshing = false;
                        refreshLayout.finishRefresh();
                    }
                    Toast.makeText(DetailsRecordActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                } else {
                    //失败时设置为未满
                    refreshLayout.finishLoadMore(false);
                    Toast.makeText(DetailsRecordActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void showRecords(boolean reloading, List newData) {
        // Advanced on each successful load. A refresh fetches page 1 and leaves 2, then the next
        // load-more fetches page 2 and leaves 3.
        ++pageIndex;
        // A null list counts as 0 rows.
        final int size = newData == null ? 0 : newData.size();
        if (reloading) {
            // A refresh replaces the whole list, even with empty or null data.
            recordAdapter.setNewData(newData);
            if (isRefreshing) {
                isRefreshing = false;
                refreshLayout.finishRefresh();
            }

        } else {
            // An empty page appends nothing but still ends the load-more state, and pageIndex has
            // already moved on, so the next load-more asks for the page after it.
            if (size > 0) {
                recordAdapter.addData(newData);
            }
            refreshLayout.finishLoadMore();
        }

    }

}
