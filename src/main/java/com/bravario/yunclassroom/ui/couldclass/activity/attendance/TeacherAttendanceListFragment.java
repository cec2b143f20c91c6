/*
 * Shows a course's attendance activities to the teacher as a paged list, filled by lazy load,
 * pull-to-refresh and load-more, with row actions for delete, edit, start and move. Each action
 * first stores the tapped row's id and position in activityId and selectedPosition. Popup
 * callbacks and the delete, move and edit calls then read those fields. pageIndex holds the next
 * page that load-more will request. loadAttendanceList resets it to 2, and each non-empty appended
 * page raises it by one. The three publish buttons open their screens only while the session
 * room's state is 1.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.TeacherAttendanceListAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.LazyEventFragment;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.model.StudentAttendanceModel;
import com.bravario.yunclassroom.entity.response.AttendanceListResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.popup.ActivityOperationPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 教师 考勤 列表
 */
public class TeacherAttendanceListFragment extends LazyEventFragment implements View.OnClickListener {


    //点击操作按钮后弹出的popup
    private ActivityOperationPopup actionMenu;
    //负责显示考勤列表的控件
    private RecyclerView attendanceRecycler;
    //适配器
    private TeacherAttendanceListAdapter attendanceAdapter;
    //刷新控件
    private SmartRefreshLayout refreshLayout;
    //加载上传dialog
    private LoadingDialog loadingDialog;
    //确认弹窗
    private PromptDialog confirmDialog;
    //当前触发的考勤id
    private int activityId;
    //当前选中的列表下标
    private int selectedPosition;
    //请求页码
    private int pageIndex = 2;
    //刷新
    private boolean refreshing = false;
    /**
     * The statistics label; a tap on it opens a web report for the current course.
     */
    private TextView countView;

    /**
     * 获取fragment的实例
     */
    public static TeacherAttendanceListFragment newInstance() {
        // The argument bundle is empty, and this class never reads its arguments.
        Bundle args = new Bundle();
        TeacherAttendanceListFragment fragment = new TeacherAttendanceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The lazy base class calls this hook, and it does the first fetch of page 1.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadAttendanceList();
    }

    /**
     * Fetches page 1 for the session's course and replaces the adapter data. This one method
     * serves the first load, pull-to-refresh and EventBus reloads; only pull-to-refresh sets the
     * refreshing flag first.
     */
    private void loadAttendanceList() {
        Map<String, Integer> param = new HashMap<>();
        param.put("pageindex", 1);
        // Page 1 holds 15 items, and so does each later page.
        param.put("pagesize", 15);
        // AutoDispose binds the subscription to this fragment's lifecycle, so a reply that arrives
        // after teardown does not reach the callbacks.
        ApiClient.getService().getAttendanceCreatorList(AppSession.getCourseId(), param, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<AttendanceListResponse>() {
                    @Override
                    public void onSuccess(AttendanceListResponse attendanceListResponse) {
                        super.onSuccess(attendanceListResponse);
                        //请求成功
                        if ("1".equals(attendanceListResponse.getMessage())) {
                            // The list is replaced only when the message is "1". It now holds
                            // page 1, so load-more starts again from page 2.
                            pageIndex = 2;
                            attendanceAdapter.setNewData(attendanceListResponse.getData().getList());
                        }
                        // The refresh indicator is closed only when a pull started this load, so
                        // lazy and event-driven loads never call finishRefresh. It is closed even
                        // when the message is not "1", in which case the old list stays and no
                        // toast is shown.
                        if (refreshing) {
                            refreshing = false;
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // On failure the flag is cleared the same way, so the next pull is not
                        // left marked as still running.
                        if (refreshing) {
                            refreshing = false;
                            refreshLayout.finishRefresh();
                        }

                        // The failure toast shows for every failed load, not only for pulls.
                        Toast.makeText(getActivity(),
                                getString(R.string.refresh_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attendance_teacher_activity;
    }

    /**
     * Builds the view: the dialogs, three publish buttons, the statistics label, the list with its
     * empty view, the refresh and load-more listeners, and the operation popup. The dialogs are
     * built first because the popup and delete callbacks use them.
     */
    @Override
    protected void createContentView(View contentView, LayoutInflater inflater) {
        //初始化提示框
        initDialogs();
        ImageView atten_add_math = (ImageView) contentView.findViewById(R.id.iv_math_attendance);
        atten_add_math.setOnClickListener(this);
        //一键考勤
        ImageView atten_add_one = (ImageView) contentView.findViewById(R.id.iv_a_key_attendance);
        atten_add_one.setOnClickListener(this);
        //手动考勤
        ImageView atten_add_hand = (ImageView) contentView.findViewById(R.id.iv_manual_attendance);
        atten_add_hand.setOnClickListener(this);
        countView = (TextView) contentView.findViewById(R.id.tv_count);
        countView.setOnClickListener(this);
        attendanceRecycler = (RecyclerView) contentView.findViewById(R.id.teacher_attendance_recycler);
        attendanceAdapter = new TeacherAttendanceListAdapter(R.layout.item_teacher_attendance_list);
        attendanceRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        attendanceRecycler.setAdapter(attendanceAdapter);
        // Binding the adapter to the RecyclerView lets the quick adapter manage the empty view and
        // item clicks for it.
        attendanceAdapter.bindToRecyclerView(attendanceRecycler);
        // The empty view is inflated with the list as parent only for its layout params
        // (attachToRoot false). It shows the "no attendance published" text when the data is
        // empty.
        View emptyView = inflater.inflate(R.layout.empty_no_activity,
                attendanceRecycler, false);
        TextView info = (TextView) emptyView.findViewById(R.id.tv_empty_info);
        info.setText(R.string.you_no_publish_attendance);
        attendanceAdapter.setEmptyView(emptyView);
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.attendance_refresh);
        // Sets refreshing before the request so loadAttendanceList knows to close the pull
        // indicator when the reply or error comes.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshing = true;
                loadAttendanceList();
            }
        });
        // Load-more asks for the page held in pageIndex, which is 2 right after a refresh.
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMoreAttendance();
            }
        });
        // The popup's actions all act on the row whose id and position were last stored in
        // activityId and selectedPosition.
        actionMenu = new ActivityOperationPopup(getActivity());
        actionMenu.setOperateListener(new ActivityOperationPopup.OperationListener() {
            @Override
            public void onOperate(int operation, String title) {
                // Codes handled are 0 (delete), 1 (edit), 3 (open the running attendance) and 4
                // (move to another type); any other code does nothing.
                switch (operation) {
                    // The popup stays open here; deleteAttendance closes it only after a
                    // successful delete.
                    case 0:
                        confirmDialog.show();
                        break;
                    // Passes the stored id plus the selected row's name, exp, classid and
                    // classname to the edit screen under lowercase keys.
                    case 1:
                        actionMenu.dismiss();
                        String namedit = attendanceAdapter.getItem(selectedPosition).getName();
                        int exp = attendanceAdapter.getItem(selectedPosition).getExp();
                        int classid = attendanceAdapter.getItem(selectedPosition).getClassid();
                        String classname = attendanceAdapter.getItem(selectedPosition).getClassname();
                        Intent inten = new Intent(getActivity(), TeacherEditAttendanceActivity.class);
                        inten.putExtra("activityid", activityId);
                        inten.putExtra("title", namedit);
                        inten.putExtra("exp", exp);
                        inten.putExtra("classid", classid);
                        inten.putExtra("classname", classname);
                        startActivity(inten);
                        break;
                    // This screen gets the id under the key "activityID", with a capital ID,
                    // unlike the edit screen's "activityid".
                    case 3:
                        actionMenu.dismiss();
                        Intent intent2 = new Intent(getActivity(), TeacherAttendanceingActivity.class);
                        intent2.putExtra("activityID", activityId);
                        intent2.putExtra("exp", attendanceAdapter.getItem(selectedPosition).getExp());
                        intent2.putExtra("typename", attendanceAdapter.getItem(selectedPosition).getClassname());
                        intent2.putExtra("title", attendanceAdapter.getItem(selectedPosition).getName());
                        startActivity(intent2);
                        break;
                    // Opens the type picker with request code 1; its result arrives in
                    // onActivityResult, which starts the move. The popup stays open until the move
                    // succeeds.
                    case 4:
                        Intent intent = new Intent(getActivity(), CourseTypeSelectActivity.class);
                        startActivityForResult(intent, 1);
                        break;
                }

            }
        });

        // The adapter calls this for a row's operation control. It stores the row id and position,
        // and sets the popup mode from the row state and the title from its name.
        attendanceAdapter.setListener(new TeacherAttendanceListAdapter.OnAttendanceOperationListener() {
            @Override
            public void onPositionClick(int position) {
                activityId = attendanceAdapter.getItem(position).getId();
                selectedPosition = position;
                actionMenu.setOperateMode(attendanceAdapter.getItem(position).getState());
                actionMenu.setTitle(attendanceAdapter.getItem(position).getName());
            }
        });

        // A row tap stores the id and position for every state. State 1 sets the popup to mode 1,
        // and state 2 opens the results screen.
        attendanceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int clickState = attendanceAdapter.getItem(position).getState();
                // activityId and selectedPosition are updated here, as the edit, start and delete
                // branches read them.
                activityId = attendanceAdapter.getItem(position).getId();
                selectedPosition = position;
                // Other states fall through with only the id and position stored.
                if (clickState == 1) {
                    actionMenu.setOperateMode(1);
                    actionMenu.setTitle(attendanceAdapter.getItem(position).getName());
                } else if (clickState == 2) {
                    // For a finished attendance (state 2), the row's fields are copied into a
                    // serializable StudentAttendanceModel. The results screen receives it under
                    // the key "attendance".
                    int acExp = attendanceAdapter.getItem(position).getExp();
                    String atTitle = attendanceAdapter.getItem(position).getName();
                    String atType = attendanceAdapter.getItem(position).getClassname();
                    int activityid = attendanceAdapter.getItem(position).getId();
                    int signincount = attendanceAdapter.getItem(position).getSignincount();
                    int sheetflag = attendanceAdapter.getItem(position).getSheetflag();
                    Intent it = new Intent(getActivity(), TeacherAttendanceResultsInfoActivity.class);
                    Bundle bundle = new Bundle();
                    StudentAttendanceModel model = new StudentAttendanceModel();
                    model.setSigninCount(signincount);
                    model.setActivityId(activityid);
                    model.setSheetflag(sheetflag);
                    model.setActivityExp(acExp);
                    model.setTypeName(atType);
                    model.setTitle(atTitle);
                    bundle.putSerializable("attendance", model);
                    it.putExtras(bundle);
                    startActivity(it);
                }
            }
        });
    }

    /**
     * 初始化提示框
     */
    private void initDialogs() {
        // Creates the loading dialog and the delete confirmation once per view; the delete and
        // move calls reuse this loading dialog.
        loadingDialog = new LoadingDialog(getActivity());
        confirmDialog = new PromptDialog.Builder(getActivity())
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.delete_activity_tip))
                .setNegativeButton(getString(R.string.cancel), new PromptDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                        confirmDialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        // The dialog is dismissed before the request starts, so the loading dialog
                        // shown in onStart does not sit behind it.
                        confirmDialog.dismiss();
                        deleteAttendance();
                    }
                })
                .create();
    }

    /**
     * 加载更多考勤
     */
    private void loadMoreAttendance() {
        // Requests one later page of 15 using pageIndex. It uses the io and main schedulers
        // directly and two Consumers instead of ResponseObserver, so errors come to the Throwable
        // consumer.
        Map<String, Integer> param = new HashMap<>();
        param.put("pageindex", pageIndex);
        param.put("pagesize", 15);
        ApiClient.getService().getAttendanceCreatorList(AppSession.getCourseId(), param, AppConstants.authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<AttendanceListResponse>() {
                       @Override
                       public void accept(AttendanceListResponse attendanceListResponse) throws Exception {
                           if ("1".equals(attendanceListResponse.getMessage())) {
                               //附加数据源
                               appendAttendanceList(attendanceListResponse.getData().getList());
                           } else {
                               // A message other than "1" ends load-more as failed and leaves the
                               // list and pageIndex unchanged.
                               refreshLayout.finishLoadMore(false);
                           }
                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           // A network or parse error also ends load-more as failed and shows the
                           // load-failed toast; pageIndex stays the same, so the next pull asks
                           // for the same page again.
                           refreshLayout.finishLoadMore(false);
                           Toast.makeText(getActivity(),
                                   getString(R.string.load_fail),
                                   Toast.LENGTH_SHORT).show();
                       }
                   }

                );
    }

    /**
     * 删除考勤
     */
    private void deleteAttendance() {
        // Deletes the activity whose id is in activityId. While it runs, the loading dialog shows
        // the deleting text, and it is hidden on every outcome.
        ApiClient.getService().deleteActivity(activityId, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // onStart runs at subscription, before the request goes out, so the dialog
                        // is up for the whole call.
                        loadingDialog.setLoadInfo(getString(R.string.deleteing));
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(GeneralResponse response) {
                        super.onSuccess(response);
                        if ("1".equals(response.getMessage())) {
                            // On success the row at the stored position is removed locally, with
                            // no reload. If the list changed after the tap, this position may no
                            // longer match the deleted id.
                            attendanceAdapter.remove(selectedPosition);
                            // Broadcasts IntState level 0. This fragment's own updateUI reacts
                            // only to level 1, so the post does not reload this list.
                            EventBus.getDefault().post(new IntState(0));
                            actionMenu.dismiss();
                        } else {
                            Toast.makeText(getActivity(),
                                    getString(R.string.delete_activity_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // The loading dialog is hidden on both the success and the rejection path.
                        loadingDialog.hideDialog();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        loadingDialog.hideDialog();
                        Toast.makeText(getActivity(),
                                getString(R.string.delete_activity_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 附加新的考勤项目
     */
    private void appendAttendanceList(List<AttendanceListResponse.DataBean.ListBean> data) {
        // A null list counts as size 0. Only a non-empty page moves pageIndex forward; for
        // example, after a refresh, a page of 15 rows makes pageIndex 3, while an empty page
        // leaves it at 2.
        int size = data == null ? 0 : data.size();
        if (size > 0) {
            pageIndex++;
            attendanceAdapter.addData(data);
        }

        // Load-more ends as a success even when the page was empty.
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onClick(View v) {
        // The room state is read on every click, but only the three publish buttons check it. With
        // any state other than 1 they do nothing, while the statistics label always opens.
        int state = AppSession.getRoom().getState();
        switch (v.getId()) {
            case R.id.iv_math_attendance:
                if (state == 1) {
                    Intent intent1 = new Intent(getActivity(), TeacherPublishMathAttendanceActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.iv_a_key_attendance:
                if (state == 1) {
                    Intent intent2 = new Intent(getActivity(), TeacherPublishKeyAttendanceActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.iv_manual_attendance:
                if (state == 1) {
                    Intent intent3 = new Intent(getActivity(), TeacherPublishManualAttendanceActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.tv_count:
                // The report page is a web view, given a fixed title and an address that ends with
                // the session's course id.
                Intent intent5 = new Intent(getActivity(), CountWebViewActivity.class);
                intent5.putExtra("title", "考勤统计报告");
                intent5.putExtra("URL", "http://classroom.example/Classroom/attendanceReport_H5/" + AppSession.getCourseId());
                startActivity(intent5);
                break;
        }
    }

    /**
     * Runs on the main thread because the reload it starts updates the refresh layout and adapter,
     * directly or through its callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(IntState state) {
        // Only level 1 triggers a reload. The reload replaces the list with page 1.
        if (state.getLevel() == 1) {
            loadAttendanceList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled, and the request code is not checked; TYPE_ID falls back
        // to 0 when it is absent. The picked type id is passed to moveAttendance.
        if (resultCode == 2) {
            int typeID = data.getIntExtra("TYPE_ID", 0);
            String typeName = data.getStringExtra("TYPE_NAME");
            moveAttendance(typeID);
        }
    }

    /**
     * 转移考勤类型
     */
    private void moveAttendance(int typeID) {
        // Moves the stored activity to the given type id. The loading dialog shows the moving text
        // and is hidden on every outcome.
        ApiClient.getService().updateActivityClassId(activityId, typeID, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog.setLoadInfo(getString(R.string.moving));
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(GeneralResponse response) {
                        super.onSuccess(response);
                        // Only message "1" gives the success toast and closes the popup. Any other
                        // message just hides the loading dialog, with no toast, and the list is
                        // not reloaded either way.
                        if ("1".equals(response.getMessage())) {
                            Toast.makeText(getActivity(),
                                    R.string.move_successful,
                                    Toast.LENGTH_SHORT).show();
                            actionMenu.dismiss();
                        }
                        loadingDialog.hideDialog();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        loadingDialog.hideDialog();
                        Toast.makeText(getActivity(),
                                getString(R.string.move_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
