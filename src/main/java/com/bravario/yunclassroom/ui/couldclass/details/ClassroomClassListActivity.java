/*
 * Lists the classes of one classroom in a pull-to-refresh RecyclerView, fetched in a single
 * request by updateBaseUrl with no paging. init sets up the top bar, reads the classroom id from
 * the intent and calls initViews, which wires pull-to-refresh to updateBaseUrl and runs the first
 * fetch. When the session's room state is 1, a right-hand action opens
 * ClassroomClassManageActivity for a result. A RESULT_OK return from that screen triggers an
 * automatic refresh.
 */
package com.bravario.yunclassroom.ui.couldclass.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ClassRoomClassListAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.ClassroomClassListInfo;
import com.bravario.yunclassroom.ui.index.AppSession;
import android.support.v7.widget.DividerItemDecoration;

import retrofit2.Response;

import java.util.List;

public class ClassroomClassListActivity extends TopBarBaseActivity {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private ClassRoomClassListAdapter adapter;
    Integer classroomId;
    List<ClassroomClassListInfo.DataBean> classList;
    /**
     * Room state read from AppSession in init; a value of 1 enables the manage action.
     */
    private int userState;
    private boolean refreshing = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_classroom_class_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        userState = AppSession.getRoom().getState();
        setTitle("\u8bfe\u7a0b\u5206\u7c7b");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                ClassroomClassListActivity.this.finish();
            }
        });
        if (1==userState){
            setRightTextWithAction("\u7ba1\u7406", new TopBarAction() {
                @Override
                public void onClick2() {
                    Intent intent = new Intent(ClassroomClassListActivity.this, ClassroomClassManageActivity.class);
                    // classroomId is read when the action is clicked, so assigning it later in
                    // init still passes the right id.
                    intent.putExtra("classroomid", classroomId);
                    startActivityForResult(intent, 0);
                }
            });
        }
        // Set to -1 when the intent has no "classroomid" extra.
        classroomId = getIntent().getIntExtra("classroomid", -1);
        initViews();
    }

    /**
     * Fetches the full class list. Every outcome clears the refresh flag and ends the refresh
     * indicator, and only a message of "1" replaces the adapter data, on the UI thread.
     */
    private void updateBaseUrl() {
        YunApi.getClassroomClassList(this, classroomId, new ApiCallback<ClassroomClassListInfo>(this) {
            @Override
            public void onSuccess(int code, Response<ClassroomClassListInfo> response) {
                super.onSuccess(code, response);
                refreshing = false;
                // finishRefresh also runs after the first fetch from initViews, when no pull is in
                // progress.
                refreshLayout.finishRefresh();
                if (response.body().getMessage().equals("1")) {
                    classList = response.body().getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setNewData(classList);
                        }
                    });
                } else {
                    // Any other message shows a toast and keeps the rows already shown.
                    Toast.makeText(ClassroomClassListActivity.this, "\u5237\u65b0\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code, Object error) {
                super.onFailure(code, error);
                refreshing = false;
                refreshLayout.finishRefresh();
                Toast.makeText(ClassroomClassListActivity.this, "\u5237\u65b0\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycle);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // An orientation of 1 means vertical dividers, which matches the vertical
        // LinearLayoutManager.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new ClassRoomClassListAdapter(R.layout.item_classroom_class);
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshing = true;
                updateBaseUrl();
            }
        });
        updateBaseUrl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // autoRefresh plays the refresh animation and fires the OnRefreshListener, so the list
            // is re-fetched through updateBaseUrl.
            refreshLayout.autoRefresh();
        }
    }
}
