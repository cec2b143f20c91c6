/*
 * Shows a teacher the results of one attendance activity and lets the attendance type of each
 * student be changed, in one of two modes chosen in init. In remote mode the list is paged from
 * the activity's attendance sheet and each change is sent to the server at once. In local mode the
 * class member list is turned into rows, edits stay in memory, and the OK button submits the whole
 * list. Both modes share listData, the adapter and the attended/total counters behind the two
 * summary texts. A row tap records selectedPosition and selectedOldType, which the popup callback
 * reads later.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.attendance;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.TeacherAttendanceResultInfoAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.message.AttendanceMessageEntity;
import com.bravario.yunclassroom.entity.model.StudentAttendanceModel;
import com.bravario.yunclassroom.entity.model.SumbitAttendancePostModel;
import com.bravario.yunclassroom.entity.response.AttendanceSheetListResponse;
import com.bravario.yunclassroom.entity.response.ClassAllMemberListResponse;
import com.bravario.yunclassroom.entity.response.GeneralObjectResponse;
import com.bravario.yunclassroom.entity.response.SubmitAttendanceResponse;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.popup.ChangeAttendancePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 考勤结果详情
 */

public class TeacherAttendanceResultsInfoActivity extends TopBarBaseActivity {

    private TextView titleText;
    private TextView typeText;
    private TextView expText;
    private TextView attendedCountText;
    private TextView absentCountText;
    private TextView checkAllText;
    /**
     * Checked means sort by student number (order 3) and unchecked means sort by attendance state
     * (order 4); each change reloads the sheet from page one.
     */
    AppCompatCheckBox attendanceSwitch;
    private LinearLayout attendanceLayout;
    private RecyclerView resultsRecycler;
    private SmartRefreshLayout refreshLayout;
    private ChangeAttendancePopup statusPicker;
    private TeacherAttendanceResultInfoAdapter resultAdapter;
    /**
     * One-based number of the next sheet page to request; it only advances after a non-empty page
     * arrives.
     */
    private int pageIndex = 1;
    private int orderType = 3;// 3 学号排序 4 出勤状态排序
    private List<AttendanceSheetListResponse.DataBean.ListBean> listData = new ArrayList<>();
    // 用于直接获取已有考勤结果
    private Map<String, AttendanceMessageEntity> studentAttendanceMap;
    private StudentAttendanceModel attendanceModel;
    /**
     * Starts as the model's sign-in count, then moves by one on each edit that crosses the type-1
     * boundary, or is set to the row count by check-all.
     */
    private int attendedCount;
    /**
     * Either the class member count (local mode) or the sheet's record count (remote mode); the
     * absent count shown is always totalCount minus attendedCount.
     */
    private int totalCount;
    /**
     * Adapter position of the last tapped row, read by the popup callback because the popup
     * reports only the chosen type.
     */
    private int selectedPosition;
    private boolean attendanceEditable = false; // 是否在本地修改考勤结果后统一提交
    private LoadingDialog loadingDialog;
    /**
     * Row type captured at tap time so the counter can tell whether the edit enters or leaves type
     * 1.
     */
    private int selectedOldType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_attendance_results_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.attendance_result));
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        // Assumes the starting intent carries a serializable StudentAttendanceModel under
        // "attendance"; without extras this line throws.
        attendanceModel = (StudentAttendanceModel) getIntent().getExtras().getSerializable(
                "attendance");
        studentAttendanceMap = attendanceModel.getStudentAttendanceMap();
        attendedCount = attendanceModel.getSigninCount();
        // Must run before the mode check below, because that check uses the views and listeners
        // bound here.
        updateBaseUrl();
        /**
         * 当考勤结果studentAttendanceMap不存在且已经发起签到时，从考勤表加载结果并逐条修改，
         * 否则加载班级成员，在本地修改后统一提交
         */
        if (studentAttendanceMap == null && attendanceModel.getSheetflag() != 0) {
            // 用于加载考勤后结果显示
            attendanceLayout.setVisibility(View.VISIBLE);
            // Only the checkbox's change listener starts the first sheet load here, with order 3
            // and page 1.
            attendanceSwitch.setChecked(true);
        } else {
            // 用于直接获取并提交考勤结果
            checkAllText.setVisibility(View.VISIBLE);
            // In local mode, nothing reaches the server until the teacher presses OK.
            setRightTextWithAction(getString(R.string.OK), new TopBarAction() {
                @Override
                public void onClick2() {
                    submitAttendance();
                }
            });
            attendanceEditable = true;
            // Local mode holds the whole member list at once, so pull-to-refresh and paging are
            // turned off.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            // Uses the default order 3, so members come back sorted by student number.
            loadMemberList(orderType);
        }

    }

    /**
     * Binds every view and wires the check-all, sort toggle, load-more, row-tap and popup
     * listeners; it also fills the title, type and experience texts from attendanceModel, so that
     * field must already be set.
     */
    private void updateBaseUrl() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        // 全选
        checkAllText = (TextView) findViewById(R.id.tv_all_attendance);
        checkAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks every row as type 1; the texts treat 1 as attended, and check-all is only
                // shown in local mode.
                for (int i = 0; i < listData.size(); i++) {
                    listData.get(i).setType(1);
                }
                // Example: 30 rows and a total of 30 give attended 30 and absent 0.
                attendedCount = listData.size();
                attendedCountText.setText("出勤：" + attendedCount);
                absentCountText.setText("未出勤：" + (totalCount - attendedCount));
                resultAdapter.setNewData(listData);
            }
        });
        attendanceLayout = (LinearLayout) findViewById(R.id.ll_attendance);
        attendanceSwitch = (AppCompatCheckBox) findViewById(R.id.cb_switch_attendance);
        attendanceSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            attendanceSwitch.setText("按学号排序");
                            orderType = 3;
                        } else {
                            attendanceSwitch.setText("按出勤状态排序");
                            orderType = 4;
                        }
                        // 清空列表数据，获取新的结果，并重置分页下标为1
                        listData.clear();
                        // Resetting to page 1 makes the reload below take the first-page branch,
                        // which replaces the adapter data instead of appending to it.
                        pageIndex = 1;
                        loadAttendanceSheet(orderType, false);
                    }
                });
        // 标题：
        titleText = (TextView) findViewById(R.id.tv_attendance_title);
        titleText.setText(attendanceModel.getTitle());
        // 类型
        typeText = (TextView) findViewById(R.id.tv_attendance_type);
        typeText.setText(attendanceModel.getTypeName());
        // 经验值
        expText = (TextView) findViewById(R.id.tv_attendance_exp);
        expText.setText(Integer.toString(attendanceModel.getActivityExp()));
        // 签到数量
        attendedCountText = (TextView) findViewById(R.id.attendance_number);
        // 未签到数量
        absentCountText = (TextView) findViewById(R.id.no_attendance_number);
        // 考勤结果列表
        resultsRecycler = (RecyclerView) findViewById(R.id.attendance_results_recycle);
        resultsRecycler.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.attendance_results_refresh);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Requests the page at the current pageIndex and appends it to the list.
                loadAttendanceSheet(orderType, true);
            }
        });

        resultAdapter = new TeacherAttendanceResultInfoAdapter(this,
                R.layout.item_teacher_attendance_result_info, listData);
        resultsRecycler.setAdapter(resultAdapter);
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedPosition = position;
                String name = resultAdapter.getItem(position).getUsername();
                String studentno = resultAdapter.getItem(position).getStudentno();
                // Saved before the popup opens, because the row object may be changed in place
                // before the counter logic compares old and new types.
                selectedOldType = resultAdapter.getItem(position).getType();
                // The popup gets only the name and student number; the chosen type comes back
                // through the listener below.
                statusPicker.setStudentInfo(1, name, studentno);
                statusPicker.showPopupWindow();
            }
        });

        statusPicker = new ChangeAttendancePopup(this);
        statusPicker.setListener(new ChangeAttendancePopup.OnAttendanceSelectListener() {
            @Override
            public void onAttendanceSelected(int position, int does) {
                AttendanceSheetListResponse.DataBean.ListBean listBean = resultAdapter
                        .getItem(selectedPosition);
                // The row object is changed in place here only in local mode. In the remote branch,
                // the type, the redraw and the counters wait for the server to report success.
                if (attendanceEditable == true) {
                    listBean.setType(does);
                    resultAdapter.setData(selectedPosition, listBean);
                    // Example: old type 2, chosen 1, attended 5 becomes 6; old 1, chosen 2,
                    // attended 6 becomes 5; choosing the same type leaves it unchanged.
                    if (does == 1 && selectedOldType != 1) {
                        attendedCount++;
                    } else if (selectedOldType == 1 && does != 1) {
                        attendedCount--;
                    }
                    attendedCountText.setText("出勤：" + attendedCount);
                    absentCountText.setText("未出勤：" + (totalCount - attendedCount));
                } else {
                    // Passes the row object so the server callback can update it once the change
                    // succeeds.
                    updateAttendanceType(does, selectedPosition, listBean);
                }
            }
        });
    }

    /**
     * 提交考勤结果
     */
    private void submitAttendance() {
        // Copies every row of listData into the post body, sending user id, type, longitude,
        // latitude and distance, under the activity id.
        SumbitAttendancePostModel postModel = new SumbitAttendancePostModel();
        postModel.setActivityid(attendanceModel.getActivityId());
        List<SumbitAttendancePostModel.ListBean> postListData = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            SumbitAttendancePostModel.ListBean item = new SumbitAttendancePostModel.ListBean();
            item.setUserid(listData.get(i).getUserid());
            item.setType(listData.get(i).getType());
            item.setLongitude(listData.get(i).getLongitude());
            item.setLatitude(listData.get(i).getLatitude());
            item.setDistance(listData.get(i).getDistance());
            postListData.add(item);
        }
        postModel.setList(postListData);
        ApiClient.getService().submitAttendanceSheet(postModel, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<SubmitAttendanceResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog.setLoadInfo("提交中...");
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(SubmitAttendanceResponse model) {
                        super.onSuccess(model);
                        // A message of "1" means success; any other message keeps the screen open
                        // with a failure toast.
                        if ("1".equals(model.getMessage())) {
                            // 发送考勤状态事件
                            EventBus.getDefault().post(new IntState(1));
                            finish();
                        } else {
                            Toast.makeText(TeacherAttendanceResultsInfoActivity.this,
                                    "提交考勤失败", Toast.LENGTH_SHORT).show();
                        }
                        loadingDialog.hideDialog();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        loadingDialog.hideDialog();
                        Toast.makeText(TeacherAttendanceResultsInfoActivity.this, "提交考勤失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 获取所有成员
     */
    private void loadMemberList(int orderType) {
        // Loads every member of the current course in one request with the given order; in this
        // class it runs only in local mode.
        ApiClient.getService().getClassMemberList(AppSession.getCourseId(), orderType, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<ClassAllMemberListResponse>() {
            @Override
            protected void onStart() {
                super.onStart();
                loadingDialog.setLoadInfo(getString(R.string.loading));
                loadingDialog.show();
            }

            @Override
            public void onSuccess(ClassAllMemberListResponse model) {
                super.onSuccess(model);
                if ("1".equals(model.getMessage())) {
                    List<ClassAllMemberListResponse.DataBean> memberList = model.getData();
                    attendedCountText.setText("出勤：" + attendedCount);
                    // The member count becomes the total, so absent equals members minus the
                    // sign-in count from the model.
                    totalCount = memberList.size();
                    absentCountText.setText("未出勤：" + (totalCount - attendedCount));
                    // A sheet flag of 0 gives an all-absent list. Any other flag reaches here only
                    // when init found a non-null attendance map, so the map-based fill never sees
                    // a null map.
                    if (attendanceModel.getSheetflag() == 0) {
                        fillFromMembers(memberList);
                    } else {
                        fillFromAttendanceMap(memberList);
                    }
                }
                loadingDialog.hideDialog();
            }

            @Override
            public void onFailure(ApiException e) {
                loadingDialog.hideDialog();
                Toast.makeText(TeacherAttendanceResultsInfoActivity.this, "获取考勤详情列表失败",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 从考勤表里获取考勤结果
     */
    private void loadAttendanceSheet(int orderType, final boolean isLoadMore) {
        // Sheet pages are fetched 20 rows at a time by page index and sort order.
        Map<String, Integer> paramas = new HashMap<>();
        paramas.put("pageindex", pageIndex);
        paramas.put("pagesize", 20);
        paramas.put("order", orderType);
        ApiClient.getService().getAttendanceSheetList(attendanceModel.getActivityId(), paramas, AppConstants.authorization).compose(RxSchedulers.applySchedulers()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from
                (this))).subscribe(new ResponseObserver<AttendanceSheetListResponse>() {
            @Override
            protected void onStart() {
                super.onStart();
                loadingDialog.setLoadInfo(getString(R.string.loading));
                loadingDialog.show();
            }

            @Override
            public void onSuccess(AttendanceSheetListResponse model) {
                super.onSuccess(model);
                // listData now holds just this page's rows, not the whole accumulated list.
                listData = model.getData().getList();
                totalCount = model.getData().getRecordcount();
                attendedCountText.setText("出勤：" + attendedCount);
                absentCountText.setText("未出勤：" + (totalCount - attendedCount));
                // Example: page 1 returns 20 rows, pageIndex goes from 1 to 2, and the next
                // load-more asks for page 2.
                if (listData.size() > 0 && isLoadMore) {
                    pageIndex++;
                    resultAdapter.addData(listData);
                    refreshLayout.finishLoadMore();
                } else if (listData.size() > 0) {
                    // First page branch: replaces the adapter data rather than appending, which
                    // matches the cleared state after a sort change.
                    pageIndex++;
                    resultAdapter.setNewData(listData);
                } else {
                    // An empty page leaves pageIndex unchanged and only ends the load-more
                    // animation, so a later pull asks for the same page again.
                    refreshLayout.finishLoadMore();
                }
                loadingDialog.hideDialog();
            }

            @Override
            public void onFailure(ApiException e) {
                loadingDialog.hideDialog();
                refreshLayout.finishLoadMore();
                Toast.makeText(TeacherAttendanceResultsInfoActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 修改考勤
     */
    private void updateAttendanceType(final int does, final int selectedPosition,
                                      final AttendanceSheetListResponse.DataBean.ListBean listBean) {
        // Reads the user id from the adapter row at the given position, not from listBean.
        int targetid = resultAdapter.getItem(selectedPosition).getUserid();
        Map<String, Integer> params = new HashMap<>();
        params.put("memberid", targetid);
        params.put("type", does);
        ApiClient.getService().editAttendanceUserSheet(attendanceModel.getActivityId(), params, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralObjectResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog.setLoadInfo("修改中...");
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(GeneralObjectResponse model) {
                        if ("1".equals(model.getMessage())) {
                            // The row and counters change only when the server returns "1", using
                            // the same boundary rule as local mode.
                            listBean.setType(does);
                            resultAdapter.setData(selectedPosition, listBean);
                            if (does == 1 && selectedOldType != 1) {
                                attendedCount++;
                            } else if (selectedOldType == 1 && does != 1) {
                                attendedCount--;
                            }
                            attendedCountText.setText("出勤：" + attendedCount);
                            absentCountText.setText("未出勤：" + (totalCount - attendedCount));
                        }
                        // The IntState event is posted for any successful response, even when the
                        // message is not "1".
                        EventBus.getDefault().post(new IntState(1));
                        loadingDialog.hideDialog();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        Toast.makeText(TeacherAttendanceResultsInfoActivity.this, "修改考勤失败", Toast
                                .LENGTH_SHORT).show();
                        loadingDialog.hideDialog();
                    }
                });
    }

    /**
     * 用班级成员生成未出勤的考勤结果并显示出来
     */
    private void fillFromMembers(List<ClassAllMemberListResponse.DataBean> memberList) {
        // Every member becomes a new row of type 2, which the texts treat as absent, with no
        // location data; rows are appended to listData, which starts empty in local mode.
        for (ClassAllMemberListResponse.DataBean member : memberList) {
            AttendanceSheetListResponse.DataBean.ListBean dataBean = new AttendanceSheetListResponse.DataBean.ListBean();
            dataBean.setUserid(member.getUserid());
            dataBean.setUsername(member.getUsername());
            dataBean.setUserhead(member.getUserhead());
            dataBean.setStudentno(member.getStudentno());
            dataBean.setType(2);
            listData.add(dataBean);
        }
        resultAdapter.setNewData(listData);
    }

    /**
     * 从考勤map里获取考勤结果并显示
     */
    private void fillFromAttendanceMap(List<ClassAllMemberListResponse.DataBean> memberList) {
        for (int i = 0; i < memberList.size(); i++) {
            AttendanceSheetListResponse.DataBean.ListBean dataBean = new AttendanceSheetListResponse.DataBean.ListBean();
            // 如果有签到信息，则判断为已签到
            String userId = Integer.toString(memberList.get(i).getUserid());
            if (studentAttendanceMap.containsKey(userId)) {
                AttendanceMessageEntity messageEntity = studentAttendanceMap.get(userId);
                // 考勤类型： 1 出勤 2 未出勤
                dataBean.setType(1);
                // Longitude, latitude and distance are taken from the stored sign-in message; the
                // distance comes from its code value.
                dataBean.setLongitude(Double.valueOf(messageEntity.getLongItude()));
                dataBean.setLatitude(Double.valueOf(messageEntity.getLatItude()));
                dataBean.setDistance(Double.valueOf(messageEntity.getCode()));
            } else {
                dataBean.setType(2);
            }
            dataBean.setUserid(memberList.get(i).getUserid());
            dataBean.setUsername(memberList.get(i).getUsername());
            dataBean.setUserhead(memberList.get(i).getUserhead());
            dataBean.setStudentno(memberList.get(i).getStudentno());
            // Rows keep the member list's order, so the sort order requested from the server
            // carries through to the display.
            listData.add(dataBean);
        }
        resultAdapter.setNewData(listData);
    }

}
