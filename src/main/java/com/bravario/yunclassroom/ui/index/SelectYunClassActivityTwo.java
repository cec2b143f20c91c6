/*
 * Shows the courses the signed-in user has created and lets them pick one as the first step of a
 * flow that continues in SelectClassifyActivity. The "Tag" extra read in init decides which extras
 * are passed on: "information" forwards the IdList, and "activity" forwards activityId. init reads
 * the intent, builds the views, then calls updateBaseUrl, which loads the list; a pull-to-refresh
 * calls the same method again with the refreshing flag set. When the next screen returns RESULT_OK
 * under request code 100, this screen also returns RESULT_OK and closes, passing the result back
 * up the chain.
 */
package com.bravario.yunclassroom.ui.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ClassroomCourseAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.MyCourseDetailResponse;
import com.bravario.yunclassroom.ui.couldclass.information.SelectClassifyActivity;
import com.bravario.yunclassroom.ui.mycouldclass.CreateClassroomActivity;
import com.bravario.yunclassroom.util.ToastUtils;
import android.support.v7.widget.DividerItemDecoration;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectYunClassActivityTwo extends TopBarBaseActivity {
	private RecyclerView recyclerView;
	/**
	 * Replaced as a whole on each successful load and handed to the adapter, so a clicked adapter
	 * position indexes the same list here.
	 */
	private List<MyCourseDetailResponse.DataBean.ListBean> courseList;
	ClassroomCourseAdapter adapter;
	AppCompatButton createClassButton;
	private LoadingDialog loadingDialog;
	private SmartRefreshLayout refreshLayout;
	private ScrollView emptyView;
	/**
	 * True only while a pull-to-refresh request is in flight, so finishRefresh is called for
	 * refreshes and not for the first load.
	 */
	private boolean refreshing = false;
	/**
	 * Starts empty and is replaced by the intent's list only when the tag is "information".
	 */
	List<Integer> idList = new ArrayList<>();
	String tag;
	/**
	 * Stays null unless the tag is "activity"; with that tag a missing extra gives 0.
	 */
	Integer activityId;
	ImageView progressImage;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_class;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("选择云课程");
		setLeftBack(new TopBarBaseActivity.TopBarAction() {
			@Override
			public void onClick2() {
				finish();
			}
		});
		progressImage = (ImageView) findViewById(R.id.img_progress);
		tag = getIntent().getStringExtra("Tag");
		// Any other tag keeps the plain title and leaves the progress image hidden; a click then
		// only marks the selection.
		if (tag.equals("information")) {
			idList = getIntent().getIntegerArrayListExtra("IdList");
			setTitle("选择云课程(1/3)");
			progressImage.setVisibility(View.VISIBLE);
		} else if (tag.equals("activity")) {
			activityId = getIntent().getIntExtra("activityId", 0);
			setTitle("选择云课程(1/3)");
			progressImage.setVisibility(View.VISIBLE);
		}
		// Must run before updateBaseUrl, because the request callbacks use loadingDialog,
		// refreshLayout, emptyView and adapter.
		initViews();
		updateBaseUrl();
	}

	private void initViews() {
		loadingDialog = new LoadingDialog(this);
		recyclerView = findViewById(R.id.my_recycler);
		emptyView = findViewById(R.id.sl_newUser);
		createClassButton = findViewById(R.id.btn_create_class);
		createClassButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectYunClassActivityTwo.this, CreateClassroomActivity.class);
				startActivityForResult(intent, 0);
				finish();
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// 1 is the vertical orientation, matching the vertical LinearLayoutManager, so dividers go
		// between rows.
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
		recyclerView.addItemDecoration(itemDecoration);
		refreshLayout = findViewById(R.id.my_refresh);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout layout) {
				refreshing = true;
				updateBaseUrl();
			}
		});
		adapter = new ClassroomCourseAdapter(this);
		recyclerView.setAdapter(adapter);
		adapter.setListener(new ClassroomCourseAdapter.OnClassroomClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				adapter.selectPosition(position);
				if (tag.equals("information")) {
					Intent intent = new Intent(SelectYunClassActivityTwo.this, SelectClassifyActivity.class);
					// idList is an ArrayList, so the cast selects the Serializable overload of
					// putExtra.
					intent.putExtra("IdList", (Serializable) idList);
					intent.putExtra("classroomid", courseList.get(position).getId());
					intent.putExtra("Tag", tag);
					startActivityForResult(intent, 100);
					SelectYunClassActivityTwo.this.overridePendingTransition(R.anim.anim_enter_translate_in, R.anim.anim_enter_translate_out);
				} else if (tag.equals("activity")) {
					Intent intent = new Intent(SelectYunClassActivityTwo.this, SelectClassifyActivity.class);
					intent.putExtra("activityId", activityId);
					intent.putExtra("classroomid", courseList.get(position).getId());
					intent.putExtra("Tag", tag);
					startActivityForResult(intent, 100);
					SelectYunClassActivityTwo.this.overridePendingTransition(R.anim.anim_enter_translate_in, R.anim.anim_enter_translate_out);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches both course-click launches; a cancel or any other result leaves
		// this screen open.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	boolean loaded = true;

	public void updateBaseUrl() {
		ApiClient.getService().getMyCreatedActiveCourses(AppConstants.authorization)
				.compose(RxSchedulers.applySchedulers())
				.as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
				.subscribe(new ResponseObserver<MyCourseDetailResponse>() {
					@Override
					protected void onStart() {
						super.onStart();
						loadingDialog.setLoadInfo("加载中...");
						loadingDialog.show();
					}

					@Override
					public void onSuccess(MyCourseDetailResponse response) {
						super.onSuccess(response);
						loadingDialog.dismiss();
						// Only a message of "1" updates the list; any other message leaves the
						// current items and views as they were.
						if ("1".equals(response.getMessage())) {
							courseList = response.getData().getList();
							// For example, an empty list hides the refresh layout and shows
							// emptyView instead, while three courses show the list.
							if (courseList.size() > 0) {
								refreshLayout.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
							} else {
								refreshLayout.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							}
							adapter.setItems(courseList);
						}
						// Runs whatever the message was, so the refresh animation always ends
						// after a response.
						if (refreshing) {
							refreshing = false;
							refreshLayout.finishRefresh();
						}
					}

					@Override
					public void onFailure(ApiException e) {
						// A failed first load only closes the dialog; a failed pull-refresh also
						// marks the refresh as failed and shows a toast.
						if (refreshing) {
							refreshing = false;
							refreshLayout.finishRefresh(false);
							ToastUtils.showToast(SelectYunClassActivityTwo.this, "刷新失败");
						}
						loadingDialog.dismiss();
					}
				});
	}


	/**
	 * Every close, including the back action and the result pass-through, uses the exit slide
	 * animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_exit_translate_in, R.anim.anim_exit_translate_out);
	}
}
