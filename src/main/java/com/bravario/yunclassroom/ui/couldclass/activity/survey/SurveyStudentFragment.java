/*
 * Shows students the current course's surveys as a read-only paged list, with no item actions.
 * refresh() resets page to 1 and replaces the data, loadMore() asks for the stored page, and
 * updateList advances page after each successful load. The list reloads on a pull gesture and on
 * every SurveyMessageEntity whose state is not 2, and both post a BoolValue first. EventBus
 * registration lasts from onCreate to onDestroy.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.survey;

import android.content.Context;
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.SurveyListStudentAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.model.BoolValue;
import com.bravario.yunclassroom.entity.SurveyListInfo;
import com.bravario.yunclassroom.entity.message.SurveyMessageEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.popup.TeacherOperationPopup;

import retrofit2.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SurveyStudentFragment extends Fragment {

    RecyclerView recyclerView;

    SmartRefreshLayout refreshLayout;

    private Context context;
    /**
     * Next page to request: refresh sets it to 1 and updateList adds one on each success, so
     * load-more after a refresh asks for page 2.
     */
    private int page;
    private int pageSize = 15;
    SurveyListStudentAdapter adapter;
    private TeacherOperationPopup operationPopup;
    /**
     * True only during a pull gesture, so refresh callbacks finish the header only when one is
     * showing; the first load and event-driven reloads leave it false.
     */
    private boolean refreshing = false;

    public static SurveyStudentFragment newInstance() {
        Bundle args = new Bundle();
        SurveyStudentFragment fragment = new SurveyStudentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Kept for the API calls and the layout manager built in initViews.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so survey messages can trigger reloads while the
        // fragment exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_student_activity, container, false);
        recyclerView =  view.findViewById(R.id.my_recycle);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        initViews(view, inflater);
        return view;
    }

    /**
     * The first load starts before the adapter is bound, the empty view is set and the listeners
     * are added. refreshing is still false at that point, so no header is finished for it.
     */
    protected void initViews(View root, LayoutInflater inflater) {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SurveyListStudentAdapter(null);
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);

        refresh();

        adapter.bindToRecyclerView(recyclerView);
        View emptyView = inflater.inflate(R.layout.empty_no_activity, recyclerView, false);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_info);
        // Shown by the adapter whenever the list is empty.
        emptyText.setText("老师还未发布过问卷调查");
        adapter.setEmptyView(emptyView);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The flag must be set before refresh() so the callback closes this gesture's
                // header.
                SurveyStudentFragment.this.refreshing = true;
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
    }

    private void refresh() {
        page = 1;
        // Turns off the adapter's built-in load-more. Paging here comes only from the refresh
        // layout's load-more listener.
        adapter.setEnableLoadMore(false);
        YunApi.getStudentSurveyList(context, AppSession.getCourseId(), page, pageSize, new ApiCallback<SurveyListInfo>(context) {
            @Override
            public void onSuccess(int code, Response<SurveyListInfo> response) {
                super.onSuccess(code, response);
                if (getActivity() == null) {
                    return;
                }
                // A message of "1" means success; any other message closes the header and keeps
                // the current rows.
                if (response.body().getMessage().equals("1")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<SurveyListInfo.DataBean.ListBean> newList = response.body().getData().getList();
                            if (refreshing) {
                                refreshing = false;
                                refreshLayout.finishRefresh();
                            }
                            // Replacing the data moves page to 2 for the next load-more.
                            updateList(true, newList);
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
            public void onFailure(int code, Object msg) {
                super.onFailure(code, msg);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the header is closed and a toast is shown; the list is left
                        // as it was.
                        refreshing = false;
                        refreshLayout.finishRefresh();
                        Toast.makeText(getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    /**
     * Fetches the stored page without changing it. A failure or a message other than "1" finishes
     * the load as failed and leaves page as it was, so the next pull asks for the same page again.
     */
    private void loadMore() {
        YunApi.getStudentSurveyList(context, AppSession.getCourseId(), page, pageSize, new ApiCallback<SurveyListInfo>(getActivity()) {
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
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onFailure(int code, Object msg) {
                super.onFailure(code, msg);
                refreshLayout.finishLoadMore(false);
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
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
     * Any survey message whose state is not 2 posts a BoolValue and reloads page 1; state 2 is
     * ignored. refreshing stays false here, so no header is finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSurveyOpenMessage(SurveyMessageEntity entity) {
        if (entity.getState() != 2) {
            EventBus.getDefault().post(new BoolValue());
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
