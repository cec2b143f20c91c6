/*
 * Shows one paged list of discussion members inside a tab of DiscussResultDetailActivity. Tab
 * position 0 loads its list through getSurveyMemberListByRole and position 1 through
 * getSurveyMemberListByStatus, both keyed by the activityId read from the host's intent.
 * createView finds the views and calls onLazyLoad, which sets up the adapter and the refresh and
 * load-more listeners, then starts the first refresh. A refresh resets the tab's page counter to
 * 1, replaces the adapter data and posts a TabDiscussTextEntity carrying the record count on
 * EventBus. Load-more requests the current page and appends it, and callbacks switch to the UI
 * thread through runOnUiThread before touching most views.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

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
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.SurveyRemberListAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.BaseLazyFragment;
import com.bravario.yunclassroom.entity.SurveyGetMemberlistInfo;
import com.bravario.yunclassroom.entity.TabDiscussTextEntity;
import android.support.v7.widget.DividerItemDecoration;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DiscussResultListFragment extends BaseLazyFragment {
    /**
     * Captured in onAttach and used to build the LinearLayoutManager in onLazyLoad.
     */
    private Context context;

    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    boolean loading;
    /**
     * Read from the "position" argument: 0 selects the unsent list and 1 the sent list; any other
     * value makes both refresh and load-more send no request.
     */
    private int tabPosition;
    /**
     * 捆绑活动ID
     */
    Integer activityId = 0;
    List<SurveyGetMemberlistInfo.DataBean.ListBean> items = new ArrayList<>();
    DividerItemDecoration itemDecoration;
    SurveyRemberListAdapter adapter;
    DiscussResultDetailActivity activity;
    SurveyGetMemberlistInfo.DataBean data;
    /**
     * 未发言名单页码
     */
    private int unsentPage;
    /**
     * 已发言名单页码
     */
    private int sentPage;
    private int pageSize = 10;//分页加载的数量

    /**
     * 是否初次加载
     */
    private boolean firstLoad = false;

    /**
     * The position stored here under "position" is read back in createView, so callers must pass 0
     * or 1 for the fragment to load anything.
     */
    public static DiscussResultListFragment newInstance(int position) {
        DiscussResultListFragment fragment = new DiscussResultListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to 0 when the host intent has no "activityID" extra; the key must match
        // exactly, including the capital ID.
        activityId = getActivity().getIntent().getIntExtra("activityID", 0);

        View view = inflater.inflate(R.layout.fragment_survey_result_detail, container, false);
        // The cast needs the host to be a DiscussResultDetailActivity, otherwise it throws
        // ClassCastException; this reference is handed to every ApiCallback below.
        activity = (DiscussResultDetailActivity) getActivity();

        this.tabPosition = getArguments().getInt("position");
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycle);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);

        // Called directly here, so list setup and the first request run each time the view is
        // created.
        onLazyLoad();
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onLazyLoad() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The null check means the divider is created and added only the first time onLazyLoad
        // runs on this fragment instance.
        if (itemDecoration == null) {
            itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
            recyclerView.addItemDecoration(itemDecoration);
        }

        // Starts with no data; updateList fills it once the first page arrives.
        adapter = new SurveyRemberListAdapter(null);
        adapter.openLoadAnimation(2);
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Setting firstLoad lets the success handler in refreshList post the count and
                // replace the list.
                firstLoad = true;
                refreshList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more picks the request by tab and continues from the page counter left by
                // the last successful request.
                if (tabPosition == 0) {
                    loadMoreUnsent();
                } else if (tabPosition == 1) {
                    loadMoreSent();
                }

            }
        });
        // The initial load goes through the same firstLoad path as a pull-to-refresh.
        firstLoad = true;
        refreshList();
    }

    /**
     * Resets the tab's page counter to 1 and requests that page. On a success whose message is "1"
     * it increments the counter, and while firstLoad is set it clears the flag, posts the tab
     * label, replaces the list and stops the refresh indicator.
     */
    private void refreshList() {
        if (tabPosition == 0) {//未发言

            unsentPage = 1;
            //获取讨论活动未发言名单（加分页）
            YunApi.getSurveyMemberListByRole(getActivity(), activityId, unsentPage, pageSize, new ApiCallback<SurveyGetMemberlistInfo>(activity) {
                @Override
                public void onSuccess(int code, Response<SurveyGetMemberlistInfo> response) {
                    super.onSuccess(code, response);
                    // Only a message equal to "1" is handled as data; any other message just stops
                    // the refresh indicator.
                    if (response.body().getMessage().equals("1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After page 1 is received, unsentPage becomes 2, so the first
                                // load-more asks for page 2.
                                unsentPage++;
                                List<SurveyGetMemberlistInfo.DataBean.ListBean> list = response.body().getData().getList();
                                // The response is shown only while firstLoad is set, and the flag
                                // is cleared first so the label and list are set once per refresh.
                                if (firstLoad) {
                                    firstLoad = false;
                                    //默认获取第一页显示的数据，需要通知activity更改未发言、已发言的人数数据
                                    TabDiscussTextEntity entity = new TabDiscussTextEntity();
                                    entity.setPosition(0);
                                    // The label embeds the server's total record count, for
                                    // example a count of 12 gives 未发言(12).
                                    entity.setNumber("未发言(" + response.body().getData().getRecordcount() + ")");
                                    // Position 0 tells subscribers which tab's label this text
                                    // belongs to.
                                    EventBus.getDefault().post(entity);

                                    updateList(true, list);
                                    refreshLayout.finishRefresh();
                                }
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishRefresh();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int code, Object result) {
                    super.onFailure(code, result);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure firstLoad is cleared, the indicator stops and a short
                            // toast is shown.
                            firstLoad = false;
                            refreshLayout.finishRefresh();
                            Toast.makeText(getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });


        } else if (tabPosition == 1) {//已发言

            // Same flow as the unsent branch, but for the sent list with its own page counter and
            // position 1.
            sentPage = 1;
            // 获取讨论活动已发言名单（加分页）
            YunApi.getSurveyMemberListByStatus(getActivity(), activityId, sentPage, pageSize, new ApiCallback<SurveyGetMemberlistInfo>(activity) {
                @Override
                public void onSuccess(int code, Response<SurveyGetMemberlistInfo> response) {
                    super.onSuccess(code, response);
                    if (response.body().getMessage().equals("1")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<SurveyGetMemberlistInfo.DataBean.ListBean> sentList = response.body().getData().getList();
                                // Moves sentPage from 1 to 2 so the next load-more continues with
                                // the second page.
                                sentPage++;
                                if (firstLoad) {
                                    firstLoad = false;
                                    //默认显示的是第一页的数据，此时已发言应该有个数量显示
                                    TabDiscussTextEntity entity = new TabDiscussTextEntity();
                                    entity.setPosition(1);
                                    // As with the unsent tab, a count of 5 gives 已发言(5).
                                    entity.setNumber("已发言(" + response.body().getData().getRecordcount() + ")");
                                    EventBus.getDefault().post(entity);
                                    updateList(true, sentList);
                                    refreshLayout.finishRefresh();
                                }
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishRefresh();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int code, Object result) {
                    super.onFailure(code, result);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            firstLoad = false;
                            refreshLayout.finishRefresh();
                            Toast.makeText(getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }
    }

    /**
     * Requests the current unsentPage and, on a message of "1", increments the counter, reposts
     * the latest count label and appends the page; any other message or a failure ends load-more
     * with false.
     */
    private void loadMoreUnsent() {
        //获取讨论活动未发言名单（加分页）
        YunApi.getSurveyMemberListByRole(getActivity(), activityId, unsentPage, pageSize, new ApiCallback<SurveyGetMemberlistInfo>(activity) {
            @Override
            public void onSuccess(int code, Response<SurveyGetMemberlistInfo> response) {
                super.onSuccess(code, response);
                if (response.body().getMessage().equals("1")) {
                    // Here the counter is incremented on the callback's own thread before
                    // switching to the UI thread, unlike in refreshList.
                    unsentPage++;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<SurveyGetMemberlistInfo.DataBean.ListBean> noSentList = response.body().getData().getList();

                            TabDiscussTextEntity entity = new TabDiscussTextEntity();
                            entity.setPosition(0);
                            entity.setNumber("未发言(" + response.body().getData().getRecordcount() + ")");
                            EventBus.getDefault().post(entity);

                            // Appending through updateList(false, ...) is also what ends the
                            // load-more indicator on success.
                            updateList(false, noSentList);
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passing false to SmartRefreshLayout's finishLoadMore reports the
                            // load as unsuccessful.
                            refreshLayout.finishLoadMore(false);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, Object result) {
                super.onFailure(code, result);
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
     * Mirrors loadMoreUnsent for the sent list, but appends the page before posting the updated
     * count label.
     */
    private void loadMoreSent() {
        // 获取讨论活动已发言名单（加分页）
        YunApi.getSurveyMemberListByStatus(getActivity(), activityId, sentPage, pageSize, new ApiCallback<SurveyGetMemberlistInfo>(activity) {
            @Override
            public void onSuccess(int code, Response<SurveyGetMemberlistInfo> response) {
                super.onSuccess(code, response);
                if (response.body().getMessage().equals("1")) {
                    sentPage++;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<SurveyGetMemberlistInfo.DataBean.ListBean> sentList = response.body().getData().getList();
                            updateList(false, sentList);

                            TabDiscussTextEntity entity = new TabDiscussTextEntity();
                            entity.setPosition(1);
                            entity.setNumber("已发言(" + response.body().getData().getRecordcount() + ")");
                            EventBus.getDefault().post(entity);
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
            public void onFailure(int code, Object result) {
                super.onFailure(code, result);
                refreshLayout.finishLoadMore(false);
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * When refresh is true, list replaces the adapter data as is. When it is false, only a
     * non-empty list is appended, and only this path calls finishLoadMore() afterwards.
     */
    private void updateList(boolean refresh, List list) {
        // A null list counts as zero items, so the append branch skips addData but still ends
        // load-more.
        int count = (list == null ? 0 : list.size());
        if (refresh) {
            // The list is passed as is, so a null list goes straight to setNewData.
            adapter.setNewData(list);
        } else {
            if (count > 0) {
                adapter.addData(list);
            }
            // Called even when the page was empty, so the load-more indicator always stops on this
            // path.
            refreshLayout.finishLoadMore();
        }
    }


}
