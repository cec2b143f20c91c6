/*
 * Shows a course's student attendance screen: a paged list of attendance records and a button that
 * opens the check-in that is running now. On lazy load it asks the server for the ongoing
 * attendance and for the first page of the list at the same time. The loading flag tells the
 * ongoing-attendance callback what to do: after the lazy load it only highlights the button, and
 * after a button press it opens the sign-in activity. Pull-to-refresh and event-bus attendance
 * messages reload page one, while load-more fetches pageIndex and advances it. A response counts
 * as successful only when its message is "1".
 */
package com.bravario.yunclassroom.ui.couldclass.activity.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.StudentAttendanceListAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.LazyEventFragment;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.message.AttendanceMessageEntity;
import com.bravario.yunclassroom.entity.response.AttendanceGoingResponse;
import com.bravario.yunclassroom.entity.response.AttendanceListResponse;
import com.bravario.yunclassroom.model.BoolValue;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class StudentAttendanceFragment extends LazyEventFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private StudentAttendanceListAdapter adapter;
    /**
     * Holds the rows last returned for page one; it is null until the first successful load and is
     * replaced, not merged, on each reload.
     */
    private List<AttendanceListResponse.DataBean.ListBean> attendanceList;
    private View emptyView;

    private SmartRefreshLayout refreshLayout;
    private Button startButton;

    /**
     * Set by pull-to-refresh so the page-one callback clears the old rows and stops the refresh
     * animation; each page-one callback path that sees it set also resets it.
     */
    private boolean refreshing = false;
    /**
     * True while the ongoing-attendance request comes from the lazy load, when a "1" answer only
     * selects the start button; a button press sets it false so the same answer opens the sign-in
     * screen instead.
     */
    private boolean loading;
    /**
     * Driven by event-bus messages: state 0 makes it true, and the start button then only shows a
     * toast; state 1 makes it false again.
     */
    private boolean attendanceEnded = false;
    /**
     * Marks a request started by the button, so that a "no ongoing attendance" answer shows a
     * toast; it is cleared only in that branch.
     */
    private boolean startRequested = false;

    /**
     * Next page for load-more: page 1 always comes from loadAttendanceList, so this starts at 2
     * and is reset to 2, then goes up by one after each non-empty page, e.g. from 2 to 3 once the
     * second page arrives.
     */
    private int pageIndex = 2;
    /**
     * Location of the ongoing attendance, parsed from the server's strings and forwarded to the
     * sign-in activity.
     */
    private double latitude, longitude;

    /**
     * Builds the fragment with an empty argument bundle; it takes no parameters.
     */
    public static StudentAttendanceFragment newInstance() {
        Bundle args = new Bundle();
        StudentAttendanceFragment fragment = new StudentAttendanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Set before loadGoingAttendance so that its callback only marks the button on first
        // display instead of launching the sign-in screen.
        loading = true;
        loadGoingAttendance();
        loadAttendanceList();
    }

    private void loadGoingAttendance() {
        ApiClient.getService().getOngoingAttendanceId(AppSession.getCourseId(), AppConstants.authorization).compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<AttendanceGoingResponse>
                () {

            @Override
            public void onSuccess(AttendanceGoingResponse response) {
                super.onSuccess(response);
                if ("1".equals(response.getMessage())) {
                    // The coordinates arrive as strings and are kept in fields so openAttendance
                    // can put them into its intent.
                    latitude = Double.valueOf(response.getData().getLatitude());
                    longitude = Double.valueOf(response.getData().getLongitude());
                    if (loading) {
                        startButton.setSelected(true);
                    } else {
                        loading = false;
                        String signCode = response.getData().getCode();
                        String signTime = response.getData().getBegin();
                        int activityId = response.getData().getId();
                        int type = response.getData().getType();
                        // The begin string is converted to a long by TimeUtils.parseTime and sent
                        // to the sign-in screen under "time".
                        long deadTimer = TimeUtils.parseTime(signTime);
                        openAttendance(type, activityId, signCode, deadTimer);
                    }
                } else {
                    // Any message other than "1" means no attendance is running: the button is
                    // deselected, and only a button press gets a toast.
                    startButton.setSelected(false);
                    if (startRequested) {
                        startRequested = false;
                        Toast.makeText(StudentAttendanceFragment.this.getActivity(), R.string.current_no_going_attendance, Toast
                                .LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                // Only a toast is shown; the button keeps its current selected state.
                Toast.makeText(StudentAttendanceFragment.this.getActivity(), R.string.get_attendance_state_fail, Toast.LENGTH_SHORT)
                        .show();
            }

        });
    }

    private void loadAttendanceList() {
        Map<String, Integer> params = new HashMap<>();
        // Always asks for page 1 with 15 rows; later pages go through loadMoreAttendance.
        params.put("pageindex", 1);
        params.put("pagesize", 15);
        ApiClient.getService().getAttendanceMemberList(AppSession.getCourseId(), params, AppConstants.authorization).compose(RxSchedulers.applySchedulers
                ()).as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<AttendanceListResponse>() {

            @Override
            public void onSuccess(AttendanceListResponse response) {
                super.onSuccess(response);
                if ("1".equals(response.getMessage())) {
                    if (refreshing) {
                        // The field is null before the first successful load, hence the check.
                        if (attendanceList != null) {
                            attendanceList.clear();
                        }
                        refreshing = false;
                        pageIndex = 2;
                        refreshLayout.finishRefresh();//结束刷新
                    }
                    // The new page replaces the field outright, and pageIndex goes back to 2 so
                    // load-more continues after this page.
                    attendanceList = response.getData().getList();
                    pageIndex = 2;
                    // An empty page only hands the prepared empty view to the adapter; setNewData
                    // is not called in that case.
                    if (attendanceList.size() == 0) {
                        adapter.setEmptyView(emptyView);
                    } else {
                        adapter.setNewData(attendanceList);
                    }
                } else if (refreshing) {
                    refreshing = false;
                    refreshLayout.finishRefresh();//结束刷新
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                // Failure also stops the refresh animation, so the layout does not stay in the
                // refreshing state.
                if (refreshing) {
                    refreshing = false;
                    refreshLayout.finishRefresh();//结束刷新
                }
                Toast.makeText(StudentAttendanceFragment.this.getActivity(), StudentAttendanceFragment.this.getString(R.string.refresh_fail), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Launches StudentAttendanceActivity with the sign code, the parsed begin time, the stored
     * coordinates, the activity id and the type; extras are looked up by key, so names such as
     * "latItude" and "longItude" cannot change on one side only.
     */
    private void openAttendance(int type, int activityId, String signCode, Long
            dea_time) {
        Intent intent = new Intent(getActivity(), StudentAttendanceActivity.class);
        intent.putExtra("code", signCode);
        intent.putExtra("time", dea_time);
        intent.putExtra("latItude", latitude);
        intent.putExtra("longItude", longitude);
        intent.putExtra("activityId", activityId);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attendance_student_activity;
    }

    @Override
    protected void createContentView(View contentView, LayoutInflater inflater) {
        startButton = (Button) contentView.findViewById(R.id.btn_start_attendance);
        startButton.setOnClickListener(this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id
                .student_attendance_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new StudentAttendanceListAdapter(getActivity(), R.layout
                .item_student_attendance_info, attendanceList);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        // Inflated against the RecyclerView for its layout params but not attached;
        // loadAttendanceList gives it to the adapter when page one comes back empty.
        emptyView = inflater.inflate(R.layout.empty_no_activity, recyclerView, false);
        ((TextView) emptyView.findViewById(R.id.tv_empty_info)).setText(R.string.no_publish_attendance);
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id
                .student_attendance_refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Setting refreshing first tells the page-one callback to clear the old rows and
                // finish this refresh.
                refreshing = true;
                // Posts a BoolValue on the default EventBus before reloading, as the
                // attendance-message handler also does.
                org.greenrobot.eventbus.EventBus.getDefault().post(new BoolValue());
                loadAttendanceList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreAttendance();
            }
        });
    }

    /**
     * Requests page pageIndex with 15 rows; unlike page one, it subscribes with plain Consumers,
     * so an error arrives as a Throwable and ends load-more as failed, with a toast.
     */
    private void loadMoreAttendance() {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageindex", pageIndex);
        params.put("pagesize", 15);
        ApiClient.getService().getAttendanceMemberList(AppSession.getCourseId(), params, AppConstants.authorization).compose(RxSchedulers
                .applySchedulers()).as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<AttendanceListResponse>() {

            @Override
            public void accept(AttendanceListResponse response) throws Exception {
                // A "1" answer appends the rows; any other answer ends load-more as failed and
                // leaves pageIndex unchanged.
                if ("1".equals(response.getMessage())) {
                    List<AttendanceListResponse.DataBean.ListBean> moreData = response.getData()
                            .getList();
                    appendAttendance(moreData);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {
                refreshLayout.finishLoadMore(false);
                Toast.makeText(getActivity(), getString(R.string.load_fail), Toast
                        .LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null or empty page ends load-more without changing pageIndex, so the next pull asks for
     * the same page again; otherwise the rows are added and the index advances, e.g. 15 rows
     * fetched at pageIndex 3 leave it at 4.
     */
    private void appendAttendance(List<AttendanceListResponse.DataBean.ListBean>
            moreData) {
        int size = moreData == null ? 0 : moreData.size();
        if (size > 0) {
            pageIndex++;
            adapter.addData(moreData);
        }
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start_attendance:
                // Flags this press so that a no-attendance answer from the server produces a
                // toast.
                startRequested = true;
                if (!attendanceEnded) {
                    // Clearing loading makes a "1" answer open the sign-in screen;
                    // TimeUtils.isFastClick drops the request on rapid repeated presses.
                    loading = false;
                    if (!TimeUtils.isFastClick())
                        loadGoingAttendance();
                } else {
                    Toast.makeText(getActivity(), "当前考勤已结束", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Runs on the main thread. State 1 marks attendance as running and selects the button; state 0
     * marks it ended and deselects it. Both post a BoolValue and reload page one, and any other
     * state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAttendanceMessage(AttendanceMessageEntity entity) {
        if (entity.getState() == 1) {
            attendanceEnded = false;
            startButton.setSelected(true);
            org.greenrobot.eventbus.EventBus.getDefault().post(new BoolValue());
            loadAttendanceList();
        } else if (entity.getState() == 0) {
            attendanceEnded = true;
            startButton.setSelected(false);
            org.greenrobot.eventbus.EventBus.getDefault().post(new BoolValue());
            loadAttendanceList();
        }
    }
}
