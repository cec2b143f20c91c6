/*
 * Shows the current course's surveys to a teacher as a paged list, and runs the actions a teacher
 * picks on one item. Pull-to-refresh, the first load and level-4 IntState events call refresh(),
 * which requests page 1 and replaces the list. Load-more requests the page held in page, and
 * updateList advances that page after each successful load. A child click opens a
 * TeacherOperationPopup; the chosen mode records the item's id in selectedId and then deletes,
 * edits, starts, ends or moves it. Moving to a new type goes through CourseTypeSelectActivity and
 * comes back in onActivityResult, which reads selectedId. EventBus delivers events only between
 * registration in onCreate and unregistration in onDestroy.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.survey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.SurveyListAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.xmpp.MessageSender;
import com.bravario.yunclassroom.model.BoolValue;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.SurveyListInfo;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.index.SelectYunClassActivityTwo;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.popup.TeacherOperationPopup;

import retrofit2.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SurveyListFragment extends Fragment {
    RecyclerView recyclerView;
    SurveyListAdapter adapter;
    private TextView countView;
    private CustomAlertDialog alertDialog;
    private LoadingDialog loadingDialog;
    SmartRefreshLayout refreshLayout;

    private Context context;
    /**
     * Next page number to request: refresh sets it to 1 and updateList adds one after every
     * successful load, so after the first refresh it is 2 and load-more asks for page 2.
     */
    private int page;
    private int pageSize = 15;
    private TeacherOperationPopup operationPopup;
    /**
     * Id of the item last acted on in the popup. It is set before each operation runs and read
     * later by the start and end messages and by moveToType after the type picker returns.
     */
    private int selectedId;
    /**
     * True only while a pull-to-refresh gesture is in progress. refresh() also runs on the first
     * load and on events with no gesture, and this flag tells its callbacks whether the refresh
     * header must be finished.
     */
    private boolean refreshing = false;

    /**
     * Uses an empty arguments bundle; the fragment reads its course from AppSession, not from
     * arguments.
     */
    public static SurveyListFragment newInstance() {
        Bundle args = new Bundle();
        SurveyListFragment fragment = new SurveyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the main thread for every posted IntState, but only level 4 reloads the list; every
     * other level is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(IntState state) {
        if (state.getLevel() == 4) {
            refresh();
        }
    }

    /**
     * Only result code 2 is acted on, and the request code is not checked. TYPE_ID defaults to 0
     * when it is absent, and the move is applied to the item stored in selectedId, not to anything
     * carried in the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            int typeID = data.getIntExtra("TYPE_ID", 0);
            data.getStringExtra("TYPE_NAME");
            moveToType(typeID);
        }
    }

    /**
     * Keeps the host context for the API calls and the layout manager, which are created before
     * getActivity-based work.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Registered here and unregistered in onDestroy, so events reach this fragment for its whole
     * created lifetime, even while its view is gone.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_activity, container, false);
        recyclerView = view.findViewById(R.id.my_recycle);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        initViews(view, inflater);
        return view;
    }

    protected void initViews(View root, LayoutInflater inflater) {
        countView = root.findViewById(R.id.tv_count);
        // Tapping the count opens the report page for the current course id in
        // CountWebViewActivity.
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CountWebViewActivity.class);
                intent.putExtra("title", "问卷调查统计报告");
                intent.putExtra("URL", "http://classroom.example/Classroom/surveyReport_H5/" + AppSession.getCourseId());
                startActivity(intent);
            }
        });

        // Both dialogs are built once here and reused by the delete and move flows.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadInfo("请稍等...");
        alertDialog = new CustomAlertDialog(getActivity());

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts with no data; the list is filled only when refresh() completes.
        adapter = new SurveyListAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        View emptyView = inflater.inflate(R.layout.empty_no_activity, recyclerView, false);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_info);
        emptyText.setText("您还未发布过问卷调查");
        // The adapter shows this view whenever its data is empty, including when a refresh returns
        // a null or empty list.
        adapter.setEmptyView(emptyView);
        // The flag is set before refresh() so that its callback finishes this gesture's header. A
        // BoolValue is also posted to any other subscribers on every pull.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                SurveyListFragment.this.refreshing = true;
                EventBus.getDefault().post(new BoolValue());
                refresh();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        // Makes the adapter play its item animation each time an item appears, not only on its
        // first showing.
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Operations are offered only when AppSession.selectedIndex is 0; at any other
                // value a child click does nothing.
                if (AppSession.selectedIndex == 0) {
                    showOperations(position);
                }
            }
        });
        // The first load runs with refreshing still false, so no refresh header is finished for
        // it.
        refresh();
    }

    /**
     * Resets paging to page 1 and requests the first pageSize items. A response message of "1"
     * means success. The callbacks return early when the fragment is detached, and they do UI work
     * through runOnUiThread.
     */
    private void refresh() {
        page = 1;
        YunApi.getTeacherSurveyList(context, AppSession.getCourseId(), page, pageSize, new ApiCallback<SurveyListInfo>(context) {
            @Override
            public void onSuccess(int code, Response<SurveyListInfo> response) {
                super.onSuccess(code, response);
                if (getActivity() == null) {
                    return;
                }
                if (response.body().getMessage().equals("1")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<SurveyListInfo.DataBean.ListBean> newList = response.body().getData().getList();
                            // The header is finished only for a pull gesture. A refresh started by
                            // code or an event has no header to close.
                            if (refreshing) {
                                refreshing = false;
                                refreshLayout.finishRefresh();
                            }
                            // Replacing the data also moves page to 2, so the next load-more
                            // continues after this first page.
                            updateList(true, newList);
                        }
                    });
                } else {
                    // On a message other than "1" the header is closed but the current list is
                    // kept unchanged.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshing = false;
                            refreshLayout.finishRefresh();
                        }
                    });
                }

            }

            @Override
            public void onFailure(int code, Object msg) {
                super.onFailure(code, msg);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshing = false;
                        refreshLayout.finishRefresh();
                        Toast.makeText(getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Requests the page held in page without changing it; only updateList advances it. After a
     * failed load or a message other than "1", the page stays the same, so the next pull retries
     * it. For example, a first refresh leaves page at 2, a successful load-more fetches page 2 and
     * leaves page at 3.
     */
    private void loadMore() {
        YunApi.getTeacherSurveyList(context, AppSession.getCourseId(), page, pageSize, new ApiCallback<SurveyListInfo>(getActivity()) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int code, Response<SurveyListInfo> response) {
                super.onSuccess(code, response);
                if (getActivity() == null) {
                    return;
                }
                if (response.body().getMessage().equals("1")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<SurveyListInfo.DataBean.ListBean> newList = response.body().getData().getList();
                            updateList(false, newList);
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Finishing with false marks this load-more as failed in the refresh
                            // layout.
                            refreshLayout.finishLoadMore(false);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, Object msg) {
                super.onFailure(code, msg);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMore(false);
                        Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Builds a new popup each time, so its listener always captures the position that was tapped.
     */
    private void showOperations(final int position) {
        operationPopup = new TeacherOperationPopup(getActivity());
        operationPopup.setOperateListener(new TeacherOperationPopup.OperationListener() {
            @Override
            public void onOperate(int mode, String value) {
                // selectedId is written before any branch runs, so the start, end and move flows
                // that finish later act on this item.
                selectedId = adapter.getItem(position).getId();
                switch (mode) {
                    case 0:
                        // Deletion waits for confirmation; the popup closes whether or not the
                        // user confirms.
                        confirmDelete(position);
                        operationPopup.dismiss();
                        break;
                    case 1:
                        // Opens the editor with the item's id, name, class id, class name and exp.
                        Intent intent = new Intent(getContext(), SurveyEditActivity.class);
                        intent.putExtra("questionId", adapter.getItem(position).getId());
                        intent.putExtra("name", adapter.getItem(position).getName());
                        intent.putExtra("classid", adapter.getItem(position).getClassid());
                        intent.putExtra("classname", adapter.getItem(position).getClassname());
                        intent.putExtra("exp", adapter.getItem(position).getExp());
                        getContext().startActivity(intent);
                        operationPopup.dismiss();
                        break;
                    case 2:
                        operationPopup.dismiss();
                        startSurvey(position);
                        break;
                    case 3:
                        operationPopup.dismiss();
                        endSurvey(position);
                        break;
                    case 4:
                        // Opens the class picker with the Tag "activity" and the item's id, so the
                        // picker can do the move itself.
                        Intent moveIntent = new Intent(getContext(), SelectYunClassActivityTwo.class);
                        moveIntent.putExtra("Tag", "activity");
                        moveIntent.putExtra("activityId", adapter.getItem(position).getId());
                        startActivity(moveIntent);
                        operationPopup.dismiss();
                        break;
                    case 5:
                        // Request code 1 starts the type picker; its result comes back through
                        // onActivityResult, which calls moveToType with selectedId.
                        Intent typeIntent = new Intent(getActivity(), CourseTypeSelectActivity.class);
                        startActivityForResult(typeIntent, 1);
                        operationPopup.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // The popup is given the item's state and name only after its listener is in place.
        operationPopup.setOperateMode(adapter.getItem(position).getState());
        operationPopup.setTitle(adapter.getItem(position).getName());
    }

    /**
     * 加载完成数据
     *
     * @param refresh 是否刷新
     * @param newList 若刷新则为新数据，添加列表为添加数据
     */
    private void updateList(boolean refresh, List newList) {
        page += 1;
        int size = newList == null ? 0 : newList.size();
        if (refresh) {
            adapter.setNewData(newList);
        } else {
            if (size > 0) {
                adapter.addData(newList);
            }
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * The dialog is closed before deleteSurvey runs, and cancelling only closes it.
     */
    private void confirmDelete(final int position) {
        alertDialog.build().setTitle("提示").setMessage("是否删除该活动").setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                deleteSurvey(position);
            }
        }).show();
    }

    /**
     * Starts the item through the API. On message "1" it shows a toast, triggers a refresh and
     * broadcasts a survey message with the value "1" for selectedId, which onOperate set to this
     * item's id. Any other message does nothing visible.
     */
    private void startSurvey(final int position) {
        YunApi.startClassroomActivity(getActivity(), adapter.getItem(position).getId(), new ApiCallback<ResponseMessageData>(getActivity()) {
            @Override
            public void onSuccess(int code, Response<ResponseMessageData> response) {
                super.onSuccess(code, response);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("1".equals(response.body().getMessage())) {
                            ToastUtils.showToast(getContext(), "问卷调查已开始");
                            // autoRefresh goes through the refresh layout's own listener, so it
                            // sets refreshing, posts BoolValue and reloads page 1.
                            refreshLayout.autoRefresh();
                            MessageSender.getInstance().sendSubjectTextMessage(selectedId, "survey", "1", "问卷调查开始");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, Object msg) {
                super.onFailure(code, msg);
                Toast.makeText(getActivity(), "问卷调查开始失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors startSurvey through the end endpoint: on message "1" it shows a toast, refreshes and
     * broadcasts the value "0" for selectedId.
     */
    private void endSurvey(final int position) {
        YunApi.endClassroomActivity(getActivity(), adapter.getItem(position).getId(), new ApiCallback<ResponseMessageData>(getActivity()) {
            @Override
            public void onSuccess(int code, Response<ResponseMessageData> response) {
                super.onSuccess(code, response);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("1".equals(response.body().getMessage())) {
                            ToastUtils.showToast(getContext(), "问卷调查已结束");
                            refreshLayout.autoRefresh();
                            MessageSender.getInstance().sendSubjectTextMessage(selectedId, "survey", "0", "问卷调查结束");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, Object msg) {
                super.onFailure(code, msg);
                Toast.makeText(getActivity(), "问卷调查结束失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes the item through the Rx service. AutoDispose ties the subscription to this
     * fragment's lifecycle, so it is disposed with the fragment. On success the row at the
     * captured position is removed locally, with no reload.
     */
    private void deleteSurvey(int position) {
        ApiClient.getService().deleteActivity(adapter.getItem(position).getId(), AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(GeneralResponse response) {
                        super.onSuccess(response);
                        if ("1".equals(response.getMessage())) {
                            adapter.remove(position);
                        } else {
                            Toast.makeText(getActivity(), "删除活动失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        Toast.makeText(getContext(), "删除活动失败", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends selectedId and the chosen type id to the service. The loading dialog opens when the
     * request starts and is hidden on both success and failure. The popup is dismissed again only
     * when the message is "1".
     */
    private void moveToType(int typeId) {
        ApiClient.getService().updateActivityClassId(selectedId, typeId, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(GeneralResponse response) {
                        super.onSuccess(response);
                        if ("1".equals(response.getMessage())) {
                            Toast.makeText(getActivity(), "移动成功", Toast.LENGTH_SHORT).show();
                            operationPopup.dismiss();
                        }
                        loadingDialog.hideDialog();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        loadingDialog.hideDialog();
                        Toast.makeText(getActivity(), "移动失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
