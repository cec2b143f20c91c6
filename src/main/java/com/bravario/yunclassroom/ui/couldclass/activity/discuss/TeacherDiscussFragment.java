/*
 * Shows a teacher's discussion activities for the current course as a paged list with
 * pull-to-refresh, load-more and a per-item action menu that deletes, edits, opens, views,
 * forwards or moves a discussion. Tapping a row stores that row's id, position, state and name in
 * fields, and the menu actions, delete dialog and request callbacks read those fields afterwards,
 * so a row must be selected before any action runs. List data comes from loadDiscussList for page
 * 1 and from loadMoreDiscuss for later pages, which share pageIndex. Network calls are tied to the
 * fragment lifecycle through AutoDispose, and an EventBus subscriber reloads the list when told
 * to.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.TeacherDiscussListAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.LazyEventFragment;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.DiscussListResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.ui.index.SelectYunClassActivityTwo;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.popup.TeacherOperationPopup;
import com.bravario.yunclassroom.xmpp.MessageSender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Subscribes to EventBus through updateUI, and posts an IntState itself after a successful delete.
 */
public class TeacherDiscussFragment extends LazyEventFragment {
    private TextView countView;
    private RecyclerView recyclerView;
    private TeacherDiscussListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private List<DiscussListResponse.DataBean.ListBean> discussList;
    /**
     * True only while a pull-to-refresh is in progress, so that finishRefresh is called only for
     * reloads the refresh layout started, and not for the lazy load or an event-driven reload.
     */
    private boolean isRefreshing = false;

    // next page to request when loading more
    private int pageIndex = 2;

    /**
     * One loading dialog shared by the open, delete and move requests, each setting its own text
     * in onStart before showing it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Built once in initDialogs; its confirm button is the only path to deleteDiscuss.
     */
    private PromptDialog deleteDialog;

    /**
     * Popup whose operation ids 0 to 5 map to the cases in the listener set in createContentView.
     */
    private TeacherOperationPopup actionMenu;

    /**
     * Id, adapter position, state and name of the last row selected by a tap or by the adapter's
     * position callback; every menu action and request callback reads these rather than being
     * passed the row.
     */
    private int activityId;
    private int position;
    private String discussName;
    private int activityState;

    /**
     * Creates the fragment with an empty arguments bundle; it needs no arguments because the
     * course comes from AppSession.
     */
    public static TeacherDiscussFragment newInstance() {
        Bundle arguments = new Bundle();
        TeacherDiscussFragment fragment = new TeacherDiscussFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @java.lang.Override
    protected int getLayoutId() {
        return R.layout.fragment_discuss_teacher_activity;
    }

    @java.lang.Override
    protected void createContentView(View container, LayoutInflater inflater) {
        initDialogs();
        countView = (TextView) container.findViewById(R.id.tv_count);

        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count label opens a web page for the current course id, so the report always
                // follows AppSession rather than the selected row.
                Intent intent = new Intent(getActivity(), CountWebViewActivity.class);
                intent.putExtra("title", "讨论统计报告");
                intent.putExtra("URL", "http://ke.campus.example/Classroom/discussReport_H5/" + AppSession.getCourseId());
                startActivity(intent);
            }
        });

        recyclerView = (RecyclerView) container.findViewById(R.id.discuss_teacher_recycle);
        adapter = new TeacherDiscussListAdapter(R.layout.item_teacher_discuss_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // After bindToRecyclerView the adapter knows its RecyclerView, which lets the empty view
        // set below appear when the list has no rows.
        adapter.bindToRecyclerView(recyclerView);
        View emptyView = inflater.inflate(R.layout.empty_no_activity, recyclerView, false);
        ((TextView) emptyView.findViewById(R.id.tv_empty_info)).setText(R.string.you_no_publish_discuss);
        adapter.setEmptyView(emptyView);

        refreshLayout = (SmartRefreshLayout) container.findViewById(R.id.discuss_teacher_refresh);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // Set before loading so the page-1 callback knows to close the refresh header.
                isRefreshing = true;
                loadDiscussList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                loadMoreDiscuss();
            }
        });

        actionMenu = new TeacherOperationPopup(getActivity());
        actionMenu.setOperateListener(new TeacherOperationPopup.OperationListener() {
            @Override
            public void onOperate(int operationID, String text) {
                // Each case acts on the row stored in the selection fields, so the popup must only
                // be shown after a row has been tapped.
                switch (operationID) {
                    case 0:
                        // Delete only asks for confirmation here; the request and the menu
                        // dismissal happen after the user confirms.
                        deleteDialog.show();
                        break;

                    case 1:
                        actionMenu.dismiss();
                        // Reads the extra edit values from the adapter item at the stored
                        // position, while id and title come from the stored fields.
                        int exp = adapter.getItem(position).getExp();
                        int classid = adapter.getItem(position).getClassid();
                        String classname = adapter.getItem(position).getClassname();
                        Intent intent = new Intent(getActivity(), TeacherCreateAndEditDiscussActivity.class);
                        intent.putExtra("mark", "edit");
                        intent.putExtra("activityId", activityId);
                        intent.putExtra("title", discussName);
                        intent.putExtra("exp", exp);
                        intent.putExtra("classid", classid);
                        intent.putExtra("classname", classname);
                        startActivity(intent);
                        break;

                    case 2:
                        // The menu stays open until the open request succeeds, and openDiscuss
                        // dismisses it then.
                        openDiscuss();
                        break;

                    case 3:
                        actionMenu.dismiss();
                        showDiscuss();
                        break;

                    case 4:
                        Intent intent4 = new Intent(getContext(), SelectYunClassActivityTwo.class);
                        intent4.putExtra("Tag", "activity");
                        // Passes the row's id under the key activityId, the same value stored in
                        // the activityId field.
                        intent4.putExtra("activityId", adapter.getItem(position).getId());
                        startActivity(intent4);
                        actionMenu.dismiss();
                        break;
                    case 5:
                        Intent intent5 = new Intent(getActivity(), CourseTypeSelectActivity.class);
                        // Starts the picker for request code 1; the move itself happens in
                        // onActivityResult when the picker returns result code 2.
                        startActivityForResult(intent5, 1);
                        actionMenu.dismiss();
                        break;
                }
            }
        });
        adapter.setListener(new TeacherDiscussListAdapter.OnDiscussOperationListener() {
            @Override
            public void onPositionClick(int n) {
                activityId = adapter.getItem(n).getId();
                position = n;
                activityState = adapter.getItem(n).getState();
                discussName = adapter.getItem(n).getName();

                actionMenu.setOperateMode(activityState);
                actionMenu.setTitle(discussName);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A row in state 0 gets the action menu in mode 0; any other state opens the
                // discussion screen directly, for example state 1 goes straight to
                // DiscussShowActivity with activityState 1.
                position = i;
                activityId = adapter.getItem(i).getId();
                activityState = adapter.getItem(i).getState();
                discussName = adapter.getItem(i).getName();
                if (activityState == 0) {
                    actionMenu.setOperateMode(0);
                    actionMenu.showPopupWindow();
                } else {
                    Intent intent = new Intent(getActivity(), DiscussShowActivity.class);
                    intent.putExtra("activityID", activityId);
                    intent.putExtra("activityState", activityState);
                    intent.putExtra("discussName", discussName);
                    startActivity(intent);
                }
            }
        });
    }


    @java.lang.Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadDiscussList();
    }

    @java.lang.Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    @java.lang.Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @java.lang.Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            int id = data.getIntExtra("TYPE_ID", 0);
            String name = data.getStringExtra("TYPE_NAME");
            moveDiscuss(id);
        }
    }

    /**
     * The positive button dismisses before deleting so the prompt is gone when the loading dialog
     * appears.
     */
    private void initDialogs() {
        loadingDialog = new LoadingDialog(getActivity());

        deleteDialog = new PromptDialog.Builder(getActivity()).setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.delete_activity_tip))
                .setNegativeButton(getString(R.string.cancel), new PromptDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                        deleteDialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        deleteDialog.dismiss();
                        deleteDiscuss();
                    }
                })
                .create();
    }

    /**
     * Always requests page 1 with 15 items and replaces the adapter data, so it serves as both the
     * initial load and every reload.
     */
    private void loadDiscussList() {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageindex", 1);
        params.put("pagesize", 15);
        ApiClient.getService().getDiscussCreatedList(AppSession.getCourseId(), params, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<DiscussListResponse>() {
                    @Override
                    public void onSuccess(DiscussListResponse discussListResponse) {
                        super.onSuccess(discussListResponse);
                        // Closes the refresh header before checking the message, so a reply with
                        // any message still ends the pull-to-refresh.
                        if (isRefreshing) {
                            isRefreshing = false;
                            refreshLayout.finishRefresh();
                        }
                        // Only a message of "1" is treated as success; any other message leaves
                        // the existing rows and pageIndex untouched.
                        if ("1".equals(discussListResponse.getMessage())) {
                            // Reset to 2 whenever page 1 has just been reloaded, whoever triggered
                            // the reload. A failed reload leaves the counter as it was.
                            pageIndex = 2;
                            adapter.setNewData(discussListResponse.getData().getList());
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // A failed reload also ends a pull-to-refresh, then shows a toast whatever
                        // started the reload.
                        if (isRefreshing) {
                            isRefreshing = false;
                            refreshLayout.finishRefresh();
                        }
                        Toast.makeText(TeacherDiscussFragment.this.getActivity(), TeacherDiscussFragment.this.getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requests the page in pageIndex with the same page size of 15; pageIndex only moves forward
     * in appendDiscussList, so a failed or empty page is requested again on the next load-more.
     */
    private void loadMoreDiscuss() {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageindex", pageIndex);
        params.put("pagesize", 15);
        ApiClient.getService().getDiscussCreatedList(AppSession.getCourseId(), params, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<DiscussListResponse>() {
                    @Override
                    public void accept(DiscussListResponse discussListResponse) throws Exception {
                        // A message other than "1" ends the load-more animation without adding
                        // rows or changing pageIndex.
                        if ("1".equals(discussListResponse.getMessage())) {
                            List<DiscussListResponse.DataBean.ListBean> newList = discussListResponse.getData().getList();
                            appendDiscussList(newList);
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // finishLoadMore(false) marks this load as failed on the refresh layout,
                        // unlike the success paths which call finishLoadMore().
                        refreshLayout.finishLoadMore(false);
                        Toast.makeText(getActivity(), getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Asks the server to start the selected discussion; the loading dialog is shown in onStart and
     * hidden on both success and failure.
     */
    private void openDiscuss() {
        ApiClient.getService().beginDiscuss(activityId, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog.setLoadInfo(TeacherDiscussFragment.this.getString(R.string.opening));
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(GeneralResponse response) {
                        super.onSuccess(response);
                        loadingDialog.hideDialog();
                        if ("1".equals(response.getMessage())) {
                            actionMenu.dismiss();
                            // Updates the stored row in place to state 1 so the list reflects the
                            // start without a reload.
                            DiscussListResponse.DataBean.ListBean data = adapter.getItem(position);
                            data.setState(1);
                            adapter.setData(position, data);
                            // After the row is updated, sends a subject text message carrying the
                            // activity id, the type "discuss" and the value "1" before opening the
                            // discussion screen.
                            MessageSender.getInstance().sendSubjectTextMessage(activityId, "discuss", "1", "讨论开始");
                            Intent intent = new Intent(TeacherDiscussFragment.this.getActivity(), DiscussShowActivity.class);
                            intent.putExtra("activityID", activityId);
                            // Only a state of 0 is promoted to 1; any other stored state is passed
                            // on unchanged.
                            if (activityState == 0) {
                                activityState = 1;
                            }
                            intent.putExtra("activityState", activityState);
                            intent.putExtra("discussName", data.getName());
                            TeacherDiscussFragment.this.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        loadingDialog.hideDialog();
                        Toast.makeText(TeacherDiscussFragment.this.getActivity(), TeacherDiscussFragment.this.getString(R.string.discuss_open_fail), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens the discussion screen for the stored selection without any request; it uses the stored
     * name, while openDiscuss uses the name from the adapter item.
     */
    private void showDiscuss() {
        Intent intent = new Intent(getActivity(), DiscussShowActivity.class);
        intent.putExtra("activityID", activityId);
        intent.putExtra("activityState", activityState);
        intent.putExtra("discussName", discussName);
        startActivity(intent);
    }

    /**
     * Deletes the stored activity; the loading dialog is hidden after both the success and failure
     * branches.
     */
    private void deleteDiscuss() {
        ApiClient.getService().deleteActivity(activityId, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog.setLoadInfo(TeacherDiscussFragment.this.getString(R.string.deleteing));
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(GeneralResponse generalResponse) {
                        super.onSuccess(generalResponse);
                        if ("1".equals(generalResponse.getMessage())) {
                            // Removes the row at the stored position, so position must still match
                            // the row that was selected when the dialog was confirmed.
                            adapter.remove(position);
                            // Posts an IntState built with 0 on the default EventBus after a
                            // successful delete.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new IntState(0));
                            actionMenu.dismiss();
                        } else {
                            Toast.makeText(TeacherDiscussFragment.this.getActivity(), R.string.delete_discuss_fail, Toast.LENGTH_SHORT).show();
                        }
                        loadingDialog.hideDialog();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        loadingDialog.hideDialog();
                        Toast.makeText(TeacherDiscussFragment.this.getActivity(), TeacherDiscussFragment.this.getString(R.string.delete_discuss_fail), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Moves the selected discussion to the class id picked in the type picker; the list is not
     * reloaded, and the row stays in place.
     */
    private void moveDiscuss(int id) {
        ApiClient.getService().updateActivityClassId(activityId, id, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog.setLoadInfo(TeacherDiscussFragment.this.getString(R.string.moving));
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(GeneralResponse generalResponse) {
                        super.onSuccess(generalResponse);
                        if ("1".equals(generalResponse.getMessage())) {
                            Toast.makeText(TeacherDiscussFragment.this.getActivity(), TeacherDiscussFragment.this.getString(R.string.move_successful), Toast.LENGTH_SHORT).show();
                            actionMenu.dismiss();
                        }
                        loadingDialog.hideDialog();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        loadingDialog.hideDialog();
                        Toast.makeText(TeacherDiscussFragment.this.getActivity(), TeacherDiscussFragment.this.getString(R.string.move_fail), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Example: after a reload pageIndex is 2; a load-more returning 15 rows adds them and sets
     * pageIndex to 3, while a later empty or null page adds nothing and keeps 3; both cases end
     * the load-more animation.
     */
    private void appendDiscussList(List<DiscussListResponse.DataBean.ListBean> newList) {
        int size = 0;
        if (newList != null) {
            size = newList.size();
        }
        if (size > 0) {
            pageIndex++;
            adapter.addData(newList);
        }
        refreshLayout.finishLoadMore();
    }

    /**
     * Runs on the main thread, as set by ThreadMode.MAIN, so it can touch the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(IntState intState) {
        // Only an IntState whose level is 3 triggers a reload; a reload on success resets
        // pageIndex to 2.
        if (intState.getLevel() == 3) {
            loadDiscussList();
        }
    }
}
