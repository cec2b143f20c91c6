/*
 * Displays the courses the user created in an expandable RecyclerView inside a pull-to-refresh
 * layout, and switches to a new-user panel when that list is empty. onCreateView registers with
 * EventBus, creates a YunClassPresenter through refresh() and then wires the views. The presenter
 * answers through the MainView callbacks showCreatedCourses, showEmptyCreatedView, finishRefresh
 * and showCourseList. Two controls open the class-creation and guide screens, and a matching
 * CreateClassMessageEvent starts a fresh load. The presenter must exist before initViews runs,
 * because initViews starts the first load.
 */
package com.bravario.yunclassroom.ui.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.MainExpandableItemAdapter;
import com.bravario.yunclassroom.entity.message.CreateClassMessageEvent;
import com.bravario.yunclassroom.entity.response.AppLatestVersionResponse;
import com.bravario.yunclassroom.entity.response.MyCourseDetailResponse;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.ui.mycouldclass.CreateClassroomActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassroomFragment extends Fragment implements View.OnClickListener, MainContract.MainView {

    /**
     * Replaced by a new instance on every refresh() call, and each instance is also added as an
     * observer of the host activity's lifecycle.
     */
    public YunClassPresenter presenter;
    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    /**
     * dataLayout and newUserLayout are shown one at a time: showCreatedCourses reveals the data
     * layout, and showEmptyCreatedView reveals the new-user layout.
     */
    LinearLayout dataLayout;

    ScrollView newUserLayout;

    TextView guideText;

    AppCompatButton createButton;

    private LoadingDialog loadingDialog;
    private MainExpandableItemAdapter adapter;

    /**
     * Supplies an empty arguments bundle; nothing in this fragment reads arguments.
     */
    public static ClassroomFragment newInstance() {
        Bundle args = new Bundle();
        ClassroomFragment fragment = new ClassroomFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_teacher, container, false);
        // Must be undone in onDestroy() so a destroyed fragment stops receiving CreateClassMessageEvent.
        EventBus.getDefault().register(this);
        // Runs before initViews because initViews calls the presenter right away; swapping the two
        // would dereference a null presenter.
        refresh();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        newUserLayout = (ScrollView) view.findViewById(R.id.sl_newUser);
        dataLayout = (LinearLayout) view.findViewById(R.id.ll_data);
        loadingDialog = new LoadingDialog(getContext());
        // The loading dialog can be closed neither by a touch outside it nor by the back key.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        createButton = (AppCompatButton) view.findViewById(R.id.btn_create_class);
        createButton.setOnClickListener(this);
        guideText = (TextView) view.findViewById(R.id.tv_new_guide);
        guideText.setOnClickListener(this);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.main_refresh);

        // Initial load with the flag false; pull-to-refresh makes the same call with true.
        presenter.loadCreatedCourses(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!YunClassPresenter.imConnected) {
                }
                // The refresh spinner is ended through finishRefresh, which hands the success flag
                // straight to the layout.
                presenter.loadCreatedCourses(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page comes back through showCourseList, which appends it and closes the
                // load-more footer.
                presenter.loadMoreCreatedCourses();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.main_recycle);
        // Starts with no data; showCreatedCourses fills the list later.
        adapter = new MainExpandableItemAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setItemClickListener(new MainExpandableItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The first argument tells the presenter which fragment the click came from: 0
                // here, 1 in StudyFragment.
                presenter.onCourseClick(0, position);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_class:
                Intent intent = new Intent(getContext(), CreateClassroomActivity.class);
                // Started with request code 0; the reload after a class is created comes from the
                // CreateClassMessageEvent handler, not from a result callback.
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_new_guide:
                startActivity(new Intent(getContext(), NewUserGuideActivity.class));
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refresh() {
        // Each call builds a fresh presenter and adds it to the activity lifecycle; earlier
        // instances are not removed here.
        presenter = new YunClassPresenter(this);
        getActivity().getLifecycle().addObserver(presenter);
    }

    @Override
    public void release() {
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public Context getHostContext() {
        return getContext();
    }

    @Override
    public void showCreatedCourses(ArrayList<MultiItemEntity> courseList) {
        // setNewData replaces the whole list, and expandAll opens every group so all child rows
        // are visible at once.
        adapter.setNewData(courseList);
        adapter.expandAll();
        dataLayout.setVisibility(View.VISIBLE);
        newUserLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CreateClassMessageEvent messageEvent) {
        if (messageEvent.getMessage().equals("CREATE_CLASS_RESULT_CODE")) {
            presenter.loadCreatedCourses(false);
        }
    }


    @Override
    public void reloadIfOffline(boolean isConnected) {
        // Only a false flag acts: the presenter is rebuilt and the created courses are loaded
        // again, while true leaves the screen as it is.
        if (!isConnected) {
            refresh();
            presenter.loadCreatedCourses(false);
        }
    }


    @Override
    public void showEmptyCreatedView() {
        newUserLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
    }

    @Override
    public void showJoinedCourses(ArrayList<MultiItemEntity> courseList) {

    }

    @Override
    public void showEmptyJoinedView() {

    }

    @Override
    public void showLoading() {

    }


    @Override
    public void showLoading2() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void finishRefresh(boolean isRefresh) {
        refreshLayout.finishRefresh(isRefresh);
    }

    @Override
    public void showCourseList(boolean flag, List<MyCourseDetailResponse.DataBean.ListBean> course) {
        // When flag is true, a non-empty page is appended and the footer closes normally, so an
        // empty page simply ends loading. When flag is false, the footer closes as failed and a
        // failure toast is shown.
        if (flag) {
            if (course.size() > 0) {
                adapter.addCourses(course);
            }
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMore(false);
            ToastUtils.showToast(getContext(), R.string.load_fail);
        }
    }

    @Override
    public void showUpdateDialog(AppLatestVersionResponse.DataBean data, boolean isForcedUpdate) {

    }

    @Override
    public void showDownloadDialog() {

    }

    @Override
    public void updateDownloadProgress(int totalBytes, int downloadedBytes, int progress) {

    }

    @Override
    public void onDownloadComplete(String downloadID) {

    }

    @Override
    public void navigateToLogin() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard skips unregistering when this instance was never registered, for example a
        // fragment whose view was never created.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
