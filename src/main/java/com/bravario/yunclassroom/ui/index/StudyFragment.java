/*
 * Displays the courses the user joined, using the same presenter, refresh and paging wiring as
 * ClassroomFragment, and lets the user enter an invite code to join a class. onCreateView
 * registers with EventBus, creates the YunClassPresenter through refresh() and then wires the
 * views. The presenter answers through showJoinedCourses, showEmptyJoinedView, finishRefresh and
 * showCourseList. A code that passes a length check and an integer parse is sent to
 * YunApi.getClassByInviteCode. On a "1" message JoinClassroomActivity opens with the result, while
 * a non-numeric code or any other message shows one error dialog. onDestroyView removes both the
 * EventBus registration and the lifecycle observer.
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
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.MainExpandableItemAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.entity.GetByInviteCodeInfo;
import com.bravario.yunclassroom.entity.message.CreateClassMessageEvent;
import com.bravario.yunclassroom.entity.response.AppLatestVersionResponse;
import com.bravario.yunclassroom.entity.response.MyCourseDetailResponse;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.ui.mycouldclass.JoinClassroomActivity;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudyFragment extends Fragment implements View.OnClickListener, MainContract.MainView {

    /**
     * Static, so every StudyFragment instance shares one double-click window; it holds the time of
     * the last click that isDoubleClick accepted.
     */
    private static long lastClickTime;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private AppCompatEditText codeInput;

    /**
     * Set from the invite-code response just before it is passed to JoinClassroomActivity.
     */
    GetByInviteCodeInfo.DataBean inviteInfo;
    private LoadingDialog loadingDialog;
    private MainExpandableItemAdapter adapter;
    /**
     * Replaced on each refresh(); onDestroyView removes the current instance from the activity
     * lifecycle.
     */
    private YunClassPresenter presenter;
    LinearLayout dataLayout;

    ScrollView newUserLayout;
    private AppCompatButton confirmButton;
    /**
     * Trimmed text of the code field, stored by onClick and parsed by requestInviteInfo.
     */
    private String inviteCode;

    public static StudyFragment newInstance() {
        Bundle args = new Bundle();
        StudyFragment fragment = new StudyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_student, container, false);
        // Must be undone in onDestroyView() so a destroyed fragment stops receiving CreateClassMessageEvent.
        EventBus.getDefault().register(this);
        // Must run before initViews, which calls loadJoinedCourses on the presenter at once.
        refresh();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        newUserLayout = (ScrollView) view.findViewById(R.id.sl_newUser);
        dataLayout = (LinearLayout) view.findViewById(R.id.ll_student_data);
        codeInput = (AppCompatEditText) view.findViewById(R.id.et_code);
        confirmButton = (AppCompatButton) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.main_refresh);

        // First load with the flag false; pull-to-refresh repeats it with true and ends its
        // spinner through finishRefresh.
        presenter.loadJoinedCourses(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                if (!YunClassPresenter.imConnected) {
                }
                presenter.loadJoinedCourses(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page arrives through showCourseList.
                presenter.loadMoreJoinedCourses();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.main_recycle);
        adapter = new MainExpandableItemAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setItemClickListener(new MainExpandableItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The value 1 marks this fragment's joined list; ClassroomFragment passes 0 for
                // its created list.
                presenter.onCourseClick(1, position);
            }
        });
    }

    /**
     * 判断是否连续点击
     */
    public static boolean isDoubleClick() {
        // A click counts as a repeat when it comes more than 0 and less than 1000 ms after the
        // last accepted click, and a repeat does not move lastClickTime. For example, with a click
        // accepted at 5000 ms, a tap at 5400 gives m = 400 and returns true. A tap at 6100 gives m
        // = 1100, returns false and records 6100. A gap of 0, or a negative gap after a clock
        // change, returns false.
        long curClickTime = System.currentTimeMillis();
        long m = (curClickTime - lastClickTime);
        if (0 < m && m < 1000) {
            return true;
        } else {
            lastClickTime = curClickTime;
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CreateClassMessageEvent messageEvent) {
        // Only the join-result message reloads; the create-result message is left to
        // ClassroomFragment.
        if (messageEvent.getMessage().equals("JOIN_CLASS_RESULT_CODE")) {
            presenter.loadJoinedCourses(false);
        }
    }

    @Override
    public void reloadIfOffline(boolean isConnected) {
        // Unlike ClassroomFragment, the presenter is kept here, and only the joined courses are
        // reloaded when the flag is false.
        if (!isConnected) {
            presenter.loadJoinedCourses(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                inviteCode = codeInput.getText().toString().trim();
                // A length above 5 means at least six characters after trimming; "12345" gets the
                // toast saying the invite code may not be shorter than 6 digits.
                if (inviteCode.length() > 5) {
                    requestInviteInfo();
                } else {
                    ToastUtils.showToast(getContext(), "邀请码不能少于6位");
                }
                break;
        }
    }

    private void requestInviteInfo() {

        final int code;
        try {
            // Integer.valueOf rejects letters and values beyond the int range, such as
            // "9999999999", and both cases show the error dialog without sending a request.
            // Leading zeros are dropped, so "0123456" is sent as 123456.
            code = Integer.valueOf(inviteCode);
        } catch (NumberFormatException e) {
            showInviteError();
            return;
        }
        YunApi.getClassByInviteCode(getContext(), code,
                new ApiCallback<GetByInviteCodeInfo>(getContext()) {
                    @Override
                    public void onSuccess(final int errCode, final Response<GetByInviteCodeInfo> response) {
                        super.onSuccess(errCode, response);
                        // The UI work is posted to the activity's main thread before it touches
                        // views or starts an activity.
                        StudyFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A message of "1" in the body marks a found class; any other
                                // message shows the error dialog.
                                if (response.body().getMessage().equals("1")) {
                                    inviteInfo = response.body().getData();
                                    Intent intent = new Intent(StudyFragment.this.getContext(), JoinClassroomActivity.class);
                                    Bundle bundle = new Bundle();
                                    // Passed as a Serializable extra, so the DataBean type must
                                    // stay Serializable for putSerializable to accept it.
                                    bundle.putSerializable("InviteCodeInfo", inviteInfo);
                                    intent.putExtras(bundle);
                                    StudyFragment.this.startActivity(intent);
                                } else {
                                    StudyFragment.this.showInviteError();
                                }
                            }
                        });
                    }
                });
    }

    private void showInviteError() {
        // The dialog cannot be cancelled and closes only through its button; it is final so the
        // button's listener can dismiss it.
        final CustomAlertDialog dialog = new CustomAlertDialog(getContext());
        dialog.build().setCancelable(false)
                .setMessage("邀请码错误\n请联系老师获取正确的邀请码")
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void refresh() {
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
    public void showLoading2() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showCreatedCourses(ArrayList<MultiItemEntity> courseList) {

    }

    @Override
    public void showEmptyCreatedView() {

    }

    /**
     * Shows the data layout, then replaces the adapter's items and expands every group.
     */
    @Override
    public void showJoinedCourses(ArrayList<MultiItemEntity> courseList) {
        dataLayout.setVisibility(View.VISIBLE);
        newUserLayout.setVisibility(View.GONE);
        adapter.setNewData(courseList);
        adapter.expandAll();
    }

    @Override
    public void showEmptyJoinedView() {
        newUserLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
    }

    @Override
    public void finishRefresh(boolean isRefresh) {
        refreshLayout.finishRefresh(isRefresh);
    }

    @Override
    public void showCourseList(boolean flag, List<MyCourseDetailResponse.DataBean.ListBean> course) {
        // Follows the same paging rule as ClassroomFragment: on success a non-empty page is
        // appended and the footer closes normally, and on failure the footer closes as failed and
        // a toast is shown.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Both checks cover a presenter that was never created and a fragment already detached
        // from its activity.
        if (presenter != null && getActivity() != null) {
            getActivity().getLifecycle().removeObserver(presenter);
        }
        // isRegistered keeps the unregister call from running for an instance that never
        // registered.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }


}
