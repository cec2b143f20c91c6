/*
 * Shows the members of one class in a pull-to-refresh list that is loaded page by page from
 * YunApi. init reads the class id and title from the intent, wires the list and gesture listeners
 * in updateBaseUrl, then requests the first page. requestMembers(true) restarts at page 1 and
 * replaces the rows, while requestMembers(false) fetches the next page and appends it. showMembers
 * advances pageIndex and turns load-more off once a short page arrives. pageIndex and the
 * refreshing flag are shared between the listeners and the request callbacks.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ClassMemberListAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.ClassMemberListInfo;
import android.support.v7.widget.DividerItemDecoration;

import retrofit2.Response;

import java.util.List;

public class ClassMemberListActivity extends TopBarBaseActivity {
    /**
     * Page length sent to the server, and also the threshold in showMembers: a page with fewer
     * than 14 rows is treated as the last one.
     */
    private int pageSize = 14;
    private String classId;
    /**
     * Next page to request. A refresh resets it to 1, and it is incremented only after a page is
     * shown, so a failed load-more retries the same page.
     */
    private int pageIndex;
    /**
     * Set only by the pull gesture, so the initial load from init skips the refreshLayout.finishRefresh()
     * step.
     */
    private boolean refreshing = false;
    RecyclerView memberRecycler;
    SmartRefreshLayout refreshLayout;
    ClassMemberListAdapter memberAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_member_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("CLASSNAME"));
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        // "CID" must hold a numeric string, because requestMembers parses it with Integer.valueOf,
        // which throws on a non-numeric or null value.
        classId = getIntent().getStringExtra("CID");
        updateBaseUrl();
        requestMembers(true);
    }

    /**
     * Must run before requestMembers, whose callbacks use refreshLayout and memberAdapter.
     */
    private void updateBaseUrl(){
        memberRecycler = (RecyclerView) findViewById(R.id.my_recycle);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        memberRecycler.setItemAnimator(new DefaultItemAnimator());
        memberRecycler.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new ClassMemberListAdapter(R.layout.item_class_member);
        memberAdapter.openLoadAnimation(2);
        memberRecycler.addItemDecoration(new DividerItemDecoration(this, 1));
        memberAdapter.isFirstOnly(false);
        memberRecycler.setAdapter(memberAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshing = true;
                requestMembers(true);
                ClassMemberListActivity.this.refreshLayout.isRefreshing();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                requestMembers(false);
            }
        });
    }
    public void requestMembers(final boolean refresh){
        if (refresh) {
            pageIndex = 1;
        }
        YunApi.getClassMembers(this, Integer.valueOf(classId), Integer.valueOf(pageIndex), Integer.valueOf(pageSize), new ApiCallback<ClassMemberListInfo>(this){
            @Override
            public void onSuccess(int requestCode, final Response<ClassMemberListInfo> response) {
                super.onSuccess(requestCode, response);

                // A reply counts as a success only when its message is "1" and its data is
                // present; any other reply takes the same path as onFailure.
                if("1".equals(response.body().getMessage())&&response.body().getData()!=null){
                    // The list is updated on the UI thread because Android views may only be
                    // touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<ClassMemberListInfo.DataBean.ListBean> members = response.body().getData().getList();
                            if (refresh) {
                                if (refreshing) {
                                    refreshing = false;
                                    refreshLayout.finishRefresh();
                                }
                                showMembers(true, members);
                            } else {
                                showMembers(false, members);
                            }
                        }
                    });
                }else{
                    if (refresh) {
                        if (refreshing) {
                            refreshing = false;
                            refreshLayout.finishRefresh();
                        }
                        Toast.makeText(ClassMemberListActivity.this,"刷新失败",Toast.LENGTH_SHORT).show();
                    } else {
                        // Ends the load-more animation as failed and leaves pageIndex unchanged.
                        refreshLayout.finishLoadMore(false);
                        Toast.makeText(ClassMemberListActivity.this,"加载失败",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, Object error) {
                super.onFailure(requestCode, error);
                if (refresh) {
                    if (refreshing) {
                        refreshing = false;
                        refreshLayout.finishRefresh();
                    }
                    Toast.makeText(ClassMemberListActivity.this,"刷新失败",Toast.LENGTH_SHORT).show();
                } else {
                    refreshLayout.finishLoadMore(false);
                    Toast.makeText(ClassMemberListActivity.this,"加载失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void showMembers(boolean refresh, List newDevices) {
        // Example with pageSize 14: the first refresh returns 14 rows, so pageIndex goes from 1 to
        // 2 and load-more stays on. The next page returns 5 rows, so pageIndex becomes 3 and,
        // since 5 < 14, load-more is switched off. When the total is an exact multiple of 14, one
        // more request returning 0 rows is needed to switch it off.
        pageIndex ++;
        int size = newDevices == null ? 0 : newDevices.size();
        if (refresh) {
            // Re-enables load-more that an earlier short page switched off, before all rows are
            // replaced.
            refreshLayout.setEnableLoadMore(true);
            memberAdapter.setNewData(newDevices);
        } else {
            // An empty next page adds nothing, but it still reaches the size check below, which
            // ends paging.
            if (size > 0) {
                memberAdapter.addData(newDevices);
            }
        }
        if (size < pageSize) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

}
