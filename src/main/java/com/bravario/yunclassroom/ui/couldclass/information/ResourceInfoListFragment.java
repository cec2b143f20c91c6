/*
 * Shows one page-by-page list of members for a single resource: those who have not studied it (tab
 * 0) or those who have (tab 1). createView reads the resource and the tab position, then calls
 * onLazyLoad. onLazyLoad wires the adapter and the refresh and load-more listeners, then starts a
 * refresh-style first load. loadNotStudied and loadStudied each request one page from their API
 * and post the tab label with the total count. Both then hand the page to showPageData. All of
 * these share the page counters and the refreshPending flag, which keep the next page index and
 * the refresh indicator in step with the requests.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ResourceInfoAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.BaseLazyFragment;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.SurveyGetMemberlistInfo;
import com.bravario.yunclassroom.entity.message.TabResourceTextEntity;
import com.bravario.yunclassroom.entity.multitem.LevelResourceContentItem;
import com.bravario.yunclassroom.entity.response.GeneralMemberStateResponse;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceInfoListFragment extends BaseLazyFragment {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    /**
     * Chooses which list this instance shows: 0 means not-studied and 1 means studied. Any other
     * value loads nothing on start, refresh or load-more.
     */
    private int tabPosition;
    /**
     * Captured in onAttach and used later to build the LinearLayoutManager.
     */
    private Context context;
    boolean hasLoaded;
    ResourceInfoAdapter adapter;
    ResourceInfoActivity activity;
    SurveyGetMemberlistInfo.DataBean memberInfo;
    LoadingDialog loadingDialog;
    Integer counter = 0;
    /**
     * Next page index to request for each list. It is reset to 1 on refresh and advanced by
     * showPageData after each successful response.
     */
    private int studiedPage;
    private int notStudiedPage;
    /**
     * Sent as pagesize for both lists.
     */
    private int pageSize = 10;
    /**
     * True while a pull-to-refresh or the first load is waiting for its response. The guards use
     * it so finishRefresh runs once per started refresh.
     */
    private boolean refreshPending = false;

    List<GeneralMemberStateResponse.DataBean.ListBean> notStudiedList;
    List<GeneralMemberStateResponse.DataBean.ListBean> studiedList;

    private LevelResourceContentItem resourceItem;

    /**
     * The tab position is stored under "position", which createView reads back.
     */
    public static ResourceInfoListFragment newInstance(int tabPosition) {

        Bundle args = new Bundle();
        args.putInt("position", tabPosition);
        ResourceInfoListFragment fragment = new ResourceInfoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Precondition: the host activity's intent must carry a Serializable "resourceInfo" extra.
        // Its id becomes the fileid for both member queries, and missing extras would throw here.
        resourceItem = (LevelResourceContentItem) getActivity().getIntent().getExtras().getSerializable("resourceInfo");
        View view = inflater.inflate(R.layout.fragment_survey_result_detail, container, false);
        // The cast requires the host to be a ResourceInfoActivity.
        activity = (ResourceInfoActivity) getActivity();
        tabPosition = getArguments().getInt("position");
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycle);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Called only after both views are found, because onLazyLoad configures recyclerView and
        // refreshLayout.
        onLazyLoad();
        return view;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    protected void onLazyLoad() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());  //加载动画
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new ResourceInfoAdapter(R.layout.item_resource_info);
        adapter.openLoadAnimation(2);
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Marks the refresh so the response callback closes the pull indicator.
                refreshPending = true;
                // 下拉刷新触发apiClient请求
                if (tabPosition == 0) {
                    loadNotStudied(true);
                } else if (tabPosition == 1) {
                    loadStudied(true);
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // Load-more keeps the current page index and appends the result instead of
                // resetting.
                if (tabPosition == 0) {
                    loadNotStudied(false);
                } else if (tabPosition == 1) {
                    loadStudied(false);
                }
            }
        });

        //开始加载
        refreshPending = true;
        // The first load takes the refresh path with refreshPending set. The page resets to 1 and
        // the tab label event is posted exactly as for a pull-to-refresh.
        if (tabPosition == 0) {
            loadNotStudied(true);
        } else if (tabPosition == 1) {
            loadStudied(true);
        }
    }


    /**
     * 资源未学习
     */
    private void loadNotStudied(final boolean refresh) {

        // A refresh restarts at page 1. Load-more sends whatever index showPageData last left.
        if (refresh) {
            notStudiedPage = 1;
        }

        Map<String, Integer> map = new HashMap<>();
        map.put("fileid", resourceItem.getId());
        map.put("pageindex", notStudiedPage);
        map.put("pagesize", pageSize);

        // The subscription is bound to this fragment's lifecycle through AutoDispose.
        ApiClient.getService().getResourceUndoMembers(map, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(ResourceInfoListFragment.this)))
                .subscribe(new ResponseObserver<GeneralMemberStateResponse>() {
                    @Override
                    public void onSuccess(GeneralMemberStateResponse response) {
                        super.onSuccess(response);
                        // Only message "1" counts as success. Any other message leaves the list
                        // and the counter untouched and only finishes the refresh or load-more.
                        if (response.getMessage().equals("1")) {
                            // The list may be null; showPageData treats null as size 0.
                            notStudiedList = response.getData().getList();

                            if (refresh) {
                                // The page is reset before showPageData increments it. After page
                                // 1 arrives the counter holds 2, so the next load-more asks for
                                // page 2.
                                notStudiedPage = 1;
                                TabResourceTextEntity tabResourceTextEntity = new TabResourceTextEntity();
                                tabResourceTextEntity.setPosition(0);
                                // The label carries the server's total record count, for example
                                // 25 gives "未学习(25)". It is posted with position 0 so a listener
                                // can tell which tab it belongs to.
                                tabResourceTextEntity.setNumber("未学习(" + response.getData().getRecordcount() + ")");
                                org.greenrobot.eventbus.EventBus.getDefault().post(tabResourceTextEntity);
                                showPageData(true, notStudiedList);
                                if (refreshPending) {
                                    refreshPending = false;
                                    refreshLayout.finishRefresh();
                                }
                            } else {
                                showPageData(false, notStudiedList);
                            }


                        } else if (refresh) {
                            if (refreshPending) {
                                refreshPending = false;
                                refreshLayout.finishRefresh();
                            }
                        } else {
                            // A rejected load-more reports a failed finish to the layout and
                            // leaves the page counter unchanged.
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // On failure, a refresh closes its indicator if pending and shows a
                        // refresh toast. A load-more reports a failed finish and shows a load
                        // toast.
                        if (refresh) {
                            if (refreshPending) {
                                refreshPending = false;
                                refreshLayout.finishRefresh();
                            }
                            Toast.makeText(getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
                        } else {
                            refreshLayout.finishLoadMore(false);
                            Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }


    /**
     * 资源已学习
     */
    private void loadStudied(final boolean refresh) {
        // Mirrors loadNotStudied but calls the studied-members API, keeps its own page counter and
        // posts position 1.
        if (refresh) {
            studiedPage = 1;
        }

        Map<String, Integer> map = new HashMap<>();
        map.put("fileid", resourceItem.getId());
        map.put("pageindex", studiedPage);
        map.put("pagesize", pageSize);

        ApiClient.getService().getResourceDoneMembers(map, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(ResourceInfoListFragment.this)))
                .subscribe(new ResponseObserver<GeneralMemberStateResponse>() {
                    @Override
                    public void onSuccess(GeneralMemberStateResponse response) {
                        super.onSuccess(response);
                        if (response.getMessage().equals("1")) {
                            studiedList = response.getData().getList();
                            if (refresh) {
                                studiedPage = 1;
                                // Here the indicator is closed before the adapter is updated,
                                // while loadNotStudied updates first.
                                if (refreshPending) {
                                    refreshPending = false;
                                    refreshLayout.finishRefresh();
                                }
                                TabResourceTextEntity tabResourceTextEntity = new TabResourceTextEntity();
                                tabResourceTextEntity.setPosition(1);
                                // Example: a recordcount of 8 gives "已学习(8)", posted with position
                                // 1.
                                tabResourceTextEntity.setNumber("已学习(" + response.getData().getRecordcount() + ")");
                                org.greenrobot.eventbus.EventBus.getDefault().post(tabResourceTextEntity);
                                showPageData(true, studiedList);
                            } else {
                                showPageData(false, studiedList);
                            }
                        } else if (refresh) {
                            if (refreshPending) {
                                refreshPending = false;
                                refreshLayout.finishRefresh();
                            }
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (refresh) {
                            if (refreshPending) {
                                refreshPending = false;
                                refreshLayout.finishRefresh();
                            }
                            Toast.makeText(getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
                        } else {
                            refreshLayout.finishLoadMore(false);
                            Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }


    /**
     * The counter advanced is picked by tabPosition, not by which list is passed in. Each instance
     * only loads its own tab, so the two match. The counter advances even when an empty page comes
     * back.
     */
    private void showPageData(boolean refresh, List list) {
        if (tabPosition == 0) {
            notStudiedPage++;
        } else if (tabPosition == 1) {
            studiedPage++;
        }
        int size = list == null ? 0 : list.size();
        if (refresh) {
            // A refresh replaces all adapter data, so a null or empty page clears the list. The
            // caller closes the refresh indicator.
            adapter.setNewData(list);
        } else {
            // Load-more appends only a non-empty page, then always finishes load-more as
            // successful.
            if (size > 0) {
                adapter.addData(list);
            }
            refreshLayout.finishLoadMore();
        }
    }


}
