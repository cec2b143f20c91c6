/*
 * Shows one tab of a survey's member list in a pull-to-refresh RecyclerView, ten rows per page.
 * The tab position given to newInstance picks the endpoint: getSurveyMemberListByClass for tab 0
 * and getSurveyMemberList for tab 1. createView binds the views and runs onLazyLoad, which builds
 * the adapter, wires pull-to-refresh to refreshList and load-more to the tab's loader, then starts
 * the first refresh. Each tab keeps its own page counter, which refreshList resets to 1 and each
 * successful page advances. Every successful page posts a TabTextEntity carrying the server's
 * record count on EventBus, and all list changes go through updateList on the UI thread.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.survey;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.SurveyRemberListAdapter;
import com.bravario.yunclassroom.adapter.TitledFragmentPagerAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.BaseLazyFragment;
import com.bravario.yunclassroom.entity.SurveyGetMemberlistInfo;
import com.bravario.yunclassroom.entity.TabTextEntity;
import android.support.v7.widget.DividerItemDecoration;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by a SurveyResultDetailActivity, because createView casts getActivity() to that
 * type and reads the survey id from its intent.
 */
public class SurveyMemberListFragment extends BaseLazyFragment {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    SurveyRemberListAdapter adapter;
    SurveyResultDetailActivity activity;
    SurveyGetMemberlistInfo.DataBean memberData;
    List<SurveyGetMemberlistInfo.DataBean.ListBean> members = new ArrayList<>();
    TitledFragmentPagerAdapter extraAdapter;
    boolean loaded;
    /**
     * Survey id from the host intent extra "ID", or 0 when the extra is absent.
     */
    Integer surveyId;
    /**
     * Page size sent with every request, so one full page holds 10 members.
     */
    private int pageSize = 10;
    @Override
    public void onAttach(Context context) {
        // Kept for building the LinearLayoutManager in onLazyLoad.
        this.context = context;
        super.onAttach(context);
    }
    private Context context;
    private int tabPosition;
    /**
     * True while a pull-to-refresh or the initial load is pending. refreshList's success handler
     * applies the first page only when this is set, and every outcome of a refresh clears it.
     */
    private boolean refreshing = false;
    /**
     * The position is stored in the arguments bundle so it survives fragment re-creation;
     * createView reads it back into tabPosition.
     */
    public static SurveyMemberListFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position",position);
        SurveyMemberListFragment fragment = new SurveyMemberListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Created once and reused, so calling onLazyLoad again does not stack a second divider on the
     * RecyclerView.
     */
    DividerItemDecoration itemDecoration;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_result_detail, container, false);
        activity = (SurveyResultDetailActivity) getActivity();
        // The survey id comes from the activity intent, while the tab comes from the arguments set
        // in newInstance.
        surveyId = getActivity().getIntent().getIntExtra("ID", 0);
        tabPosition = getArguments().getInt("position");
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycle);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Loading starts as soon as the views are found, since onLazyLoad needs recyclerView and
        // refreshLayout to be non-null.
        onLazyLoad();
        return view;
    }

    /**
     * Next page to request for each tab. refreshList sets it to 1 and each successful response
     * increments it, so after a refresh the first load-more asks for page 2.
     */
    private int unsubmittedPage;
    private int submittedPage;

    @Override
    protected void onLazyLoad() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with no data; rows arrive only through updateList.
        adapter = new SurveyRemberListAdapter(null);
        adapter.openLoadAnimation(2);
        if (itemDecoration == null) {
            // An orientation of 1 means vertical dividers, which matches the vertical
            // LinearLayoutManager.
            itemDecoration = new DividerItemDecoration(getContext(), 1);
            recyclerView.addItemDecoration(itemDecoration);
        }
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Setting the flag marks the refresh, so the response handler replaces the list
                // instead of ignoring the result.
                refreshing = true;
                refreshList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Only tabs 0 and 1 have a loader, so load-more on any other position requests
                // nothing.
                if (tabPosition == 0) {
                    loadUnsubmitted();
                } else if (tabPosition == 1) {
                    loadSubmitted();
                }
            }
        });
        // The first load goes through the same refresh path, so the flag is set exactly as a pull
        // would set it.
        refreshing = true;
        refreshList();
    }

    private LoadingDialog loadingDialog;

    private void loadSubmitted() {
        // A new dialog is built on every load-more; onStart shows it, and both onSuccess and
        // onFailure hide it.
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setLoadInfo("\u8bf7\u7a0d\u7b49...");
        // Requests the page held in submittedPage. The counter advances only inside the success
        // block, so a failed page is requested again on the next load-more.
        YunApi.getSurveyMemberList(getActivity(), surveyId, submittedPage, pageSize,new ApiCallback<SurveyGetMemberlistInfo>(activity){
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int code, Response<SurveyGetMemberlistInfo> response) {
                super.onSuccess(code, response);
                loadingDialog.hideDialog();
                // A message of "1" marks a successful response. Any other message only ends the
                // load-more and leaves the list untouched.
                if (response.body().getMessage().equals("1")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: after a refresh submittedPage is 2, so this load fetches
                            // page 2 and moves the counter to 3.
                            submittedPage++;
                            List<SurveyGetMemberlistInfo.DataBean.ListBean> list = response.body().getData().getList();
                            updateList(false, list);
                            TabTextEntity tabTextEntity = new TabTextEntity();
                            tabTextEntity.setPosition(1);
                            // The tab label carries the server's total record count, not the
                            // number of rows loaded so far.
                            tabTextEntity.setNumber("\u5df2\u63d0\u4ea4(" + response.body().getData().getRecordcount() + ")");
                            // Posted with position 1 so that any subscriber can update the label
                            // of the submitted tab.
                            EventBus.getDefault().post(tabTextEntity);


                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishLoadMore(false);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, Object error) {
                super.onFailure(code, error);
                loadingDialog.hideDialog();
                refreshLayout.finishLoadMore(false);
                Toast.makeText(getActivity(), "\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadUnsubmitted() {
        // Uses the same paging rules as loadSubmitted, but for tab 0 and without a loading dialog.
        YunApi.getSurveyMemberListByClass(getActivity(), surveyId,unsubmittedPage,pageSize,new ApiCallback<SurveyGetMemberlistInfo>(activity){
            @Override
            public void onSuccess(int code, Response<SurveyGetMemberlistInfo> response) {
                super.onSuccess(code, response);
                if (response.body().getMessage().equals("1")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<SurveyGetMemberlistInfo.DataBean.ListBean> list = response.body().getData().getList();
                            unsubmittedPage++;
                            updateList(false, list);
                            TabTextEntity tabTextEntity = new TabTextEntity();
                            tabTextEntity.setPosition(0);
                            // The label for tab 0 also uses the server's total count from this
                            // response.
                            tabTextEntity.setNumber("\u672a\u63d0\u4ea4("+response.body().getData().getRecordcount()+")");
                            EventBus.getDefault().post(tabTextEntity);
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishLoadMore(false);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, Object error) {
                super.onFailure(code, error);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishLoadMore(false);
                            Toast.makeText(getActivity(), "\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    });
            }
        });
    }

    // Tab 0 lists the members who have not submitted yet, tab 1 those who have.
    private void refreshList() {
        if (tabPosition == 0) {
            // Resetting to 1 makes every refresh fetch the first page, whatever page load-more had
            // reached before.
            unsubmittedPage = 1;
            YunApi.getSurveyMemberListByClass(getActivity(), surveyId, unsubmittedPage, pageSize, new ApiCallback<SurveyGetMemberlistInfo>(activity) {
                @Override
                public void onSuccess(int code, Response<SurveyGetMemberlistInfo> response) {
                    super.onSuccess(code, response);
                    if (response.body().getMessage().equals("1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<SurveyGetMemberlistInfo.DataBean.ListBean> list = response.body().getData().getList();
                                unsubmittedPage++;
                                // The page is applied only while the flag is set. Clearing the
                                // flag first means a later response is not applied unless another
                                // refresh sets it again.
                                if (refreshing) {
                                    refreshing = false;
                                    TabTextEntity tabTextEntity = new TabTextEntity();
                                    tabTextEntity.setPosition(0);
                                    tabTextEntity.setNumber("\u672a\u63d0\u4ea4(" + response.body().getData().getRecordcount() + ")");
                                    EventBus.getDefault().post(tabTextEntity);
                                    // Passing true replaces the adapter's data, discarding any
                                    // pages that load-more had appended.
                                    updateList(true, list);
                                    refreshLayout.finishRefresh();

                                }
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-success message still clears the flag and stops the
                                // refresh spinner, and the current rows stay as they are.
                                refreshing = false;
                                refreshLayout.finishRefresh();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int code, Object error) {
                    super.onFailure(code, error);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshing = false;
                            refreshLayout.finishRefresh();
                            Toast.makeText(getActivity(), "\u5237\u65b0\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else if (tabPosition == 1) {
            // Follows the same flow as tab 0, but against getSurveyMemberList and the
            // submittedPage counter.
            submittedPage = 1;
            YunApi.getSurveyMemberList(getActivity(), surveyId,  submittedPage, pageSize, new ApiCallback<SurveyGetMemberlistInfo>(activity) {
                @Override
                public void onSuccess(int code, Response<SurveyGetMemberlistInfo> response) {
                    super.onSuccess(code, response);
                    if (response.body().getMessage().equals("1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<SurveyGetMemberlistInfo.DataBean.ListBean> list = response.body().getData().getList();
                                submittedPage++;
                                if (refreshing) {
                                    refreshing = false;
                                    TabTextEntity tabTextEntity = new TabTextEntity();
                                    tabTextEntity.setPosition(1);
                                    tabTextEntity.setNumber("\u5df2\u63d0\u4ea4(" + response.body().getData().getRecordcount() + ")");
                                    EventBus.getDefault().post(tabTextEntity);
                                    updateList(true, list);
                                    refreshLayout.finishRefresh();
                                }

                            }
                        });
                    } else {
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
                public void onFailure(int code, Object error) {
                    super.onFailure(code, error);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshing = false;
                            refreshLayout.finishRefresh();
                            Toast.makeText(getActivity(), "\u5237\u65b0\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * A refresh replaces the adapter data with the list. A load-more appends the list only when it
     * is non-empty and then always ends the load-more state. Example: a load-more returning 10
     * rows appends them, while one returning null or an empty list leaves the rows unchanged but
     * still calls finishLoadMore.
     */
    private void updateList(boolean isRefresh, List list) {
        // A null list counts as zero rows.
        int load_size = list == null ? 0 : list.size();
        if (isRefresh) {
            adapter.setNewData(list);
        } else {
            if (load_size > 0) {
                adapter.addData(list);
            }
            refreshLayout.finishLoadMore();
        }
    }

}
