/*
 * Shows one course member's exp history as a paged list, 12 entries per request. loadFirstPage
 * requests page 1 and replaces the adapter contents, both when the screen opens and on
 * pull-to-refresh; loadNextPage requests page pageIndex and appends. pageIndex is the cursor the
 * two methods share. It starts at 2, advances only when a page brings rows, and is reset to 2
 * whenever a refresh finishes, whether it succeeded or failed.
 */
package com.bravario.yunclassroom.ui.couldclass.members;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.AutoDispose;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.MemberExpValueDetailAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.MemberExpValueDetailResponse;
import com.bravario.yunclassroom.ui.index.AppSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成员经验值明细界面
 */
public class MemberExpValueDetailActivity extends TopBarBaseActivity{
	private RecyclerView recyclerView;
	private MemberExpValueDetailAdapter adapter;
	private SmartRefreshLayout refreshLayout;
	/**
	 * Starts at 2 because the initial load has already fetched page 1.
	 */
	private int pageIndex = 2;// 下一次加载更多时请求的页码
	private boolean isRefreshing = false;
	/**
	 * Read from the "memberId" extra in init, defaulting to 0 when the extra is absent, and sent
	 * as userid in both requests.
	 */
	private int memberId;//课堂成员ID
	/**
	 * Holds whatever the latest request returned: the first page after loadFirstPage, but only the
	 * appended page after loadNextPage.
	 */
	private List<MemberExpValueDetailResponse.DataBean.ListBean> dataList;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_member_exp_value_detail;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		memberId = getIntent().getIntExtra("memberId", 0);
		setLeftBack(new TopBarAction() {

			@Override
			public void onClick2() {
				finish();
			}
		});
		setTitle("经验值明细");
		initViews();
		loadFirstPage();
	}

	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.member_exp_detail_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));//竖直显示
		adapter = new MemberExpValueDetailAdapter(R.layout.item_member_exp_detail,dataList);
		recyclerView.setAdapter(adapter);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.type_refresh);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				isRefreshing = true;
				loadFirstPage();// 下拉刷新初始化页面
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				loadNextPage();// 上拉加载更多数据
			}
		});
	}

	private void loadFirstPage(){
		// 检索请求
		Map<String, Integer> params = new HashMap<String, Integer>();
		// The parameters match loadNextPage except pageindex, which is fixed at 1 here; the type
		// value is passed as given.
		params.put("type", -1);
		params.put("userid",memberId);
		params.put("classroomid",AppSession.getCourseId());
		params.put("pageindex",1);
		params.put("pagesize",12);
		((ObservableSubscribeProxy<MemberExpValueDetailResponse>) ApiClient.getService().getClassMemberExpList(params, AppConstants.authorization).compose(RxSchedulers.applySchedulers())
				.as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(
						MemberExpValueDetailActivity.this))))
				.subscribe(new ResponseObserver<MemberExpValueDetailResponse>() {
					@Override
					public void onSuccess(MemberExpValueDetailResponse response) {
						super.onSuccess(response);
						if ("1".equals(response.getMessage())) {
							// On the initial load pageIndex is already 2, so only refresh loads
							// need the reset. setNewData replaces the rows, which discards any
							// pages appended earlier.
							if (isRefreshing) {
								isRefreshing = false;
								pageIndex = 2;
								refreshLayout.finishRefresh();
							}
							dataList = response.getData().getList();
							adapter.setNewData(dataList);
						} else if (isRefreshing) {
							isRefreshing = false;
							pageIndex = 2;
							refreshLayout.finishRefresh(false);// 刷新失败
						}
					}

					@Override
					public void onFailure(ApiException e) {
						if (isRefreshing) {
							isRefreshing = false;
							pageIndex = 2;
							refreshLayout.finishRefresh(false);// 刷新失败
						}
					}
				});
	}

	private void loadNextPage() {
		Map<String, Integer> params = new HashMap<String, Integer>();
		params.put("type", -1);
		params.put("userid",memberId);
		params.put("classroomid",AppSession.getCourseId());
		params.put("pageindex", pageIndex);
		params.put("pagesize",12);
		((ObservableSubscribeProxy<MemberExpValueDetailResponse>) ApiClient
				.getService().getClassMemberExpList(params, AppConstants.authorization)
				.compose(RxSchedulers.applySchedulers())
				.as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(
						MemberExpValueDetailActivity.this))))
				.subscribe(new ResponseObserver<MemberExpValueDetailResponse>() {
					@Override
					public void onSuccess(MemberExpValueDetailResponse response) {
						super.onSuccess(response);
						if ("1".equals(response.getMessage())) {
							dataList = response.getData().getList();
							// 加载更多数据
							int size = dataList == null ? 0 : dataList.size();
							// An empty or null page adds nothing and leaves pageIndex unchanged,
							// so the next pull-up asks for the same page again; the load-more
							// gesture still finishes as successful.
							if (size > 0) {
								pageIndex = pageIndex + 1;
								adapter.addData(dataList);
							}
							refreshLayout.finishLoadMore();
						} else {
							// A message other than "1", or a request failure below, ends load-more
							// as failed without moving pageIndex, so the next attempt retries the
							// same page.
							refreshLayout.finishLoadMore(false);// 加载失败
						}
					}

					@Override
					public void onFailure(ApiException e) {
						refreshLayout.finishLoadMore(false);// 加载失败
					}
				});

	}
}
