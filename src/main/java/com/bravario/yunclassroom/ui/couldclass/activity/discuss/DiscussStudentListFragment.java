/*
 * Shows the student-side list of discussions for the current course, 15 per page. The first page
 * loads in the onLazyLoad hook, and pull-down refresh and incoming DiscussMessageEntity events
 * reload it; pull-up appends the next page. Tapping a row asks the server for that activity's
 * state. A state of -1 shows a prompt whose OK removes the row; any other state opens
 * DiscussShowActivity. The load callbacks share pageIndex and refreshing: loadFirstPage resets
 * pageIndex to 2 on success, and loadNextPage advances it only when a page returns items.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.StudentDiscussListAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.LazyEventFragment;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.message.DiscussMessageEntity;
import com.bravario.yunclassroom.entity.response.DiscussStudentListResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.model.BoolValue;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.dialog.PromptDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscussStudentListFragment extends LazyEventFragment {

  private RecyclerView recyclerView;
  private StudentDiscussListAdapter adapter;
  /**
   * The list the adapter shows; it is null until the first successful page arrives, and each later
   * successful first-page load replaces it.
   */
  private List<DiscussStudentListResponse.DataBean.ListBean> discussList;

  private PromptDialog promptDialog;

  private int activityId;
  /**
   * Holds the row tapped last, so the dialog's OK button knows which row to remove after the state
   * request reports -1.
   */
  private int selectedPosition;

  private SmartRefreshLayout refreshLayout;

  /**
   * True only between a pull-down refresh and its response, so the first-page callbacks know they
   * must call finishRefresh and clear the old list.
   */
  private boolean refreshing = false;
  /**
   * The next page number to request; it starts at 2 because loadFirstPage always fetches page 1.
   * After page 1 and two non-empty load-more pages it is 4.
   */
  private int pageIndex = 2;

  public static DiscussStudentListFragment newInstance() {
    Bundle args = new Bundle();
    DiscussStudentListFragment fragment = new DiscussStudentListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_discuss_student_activity;
  }

  @Override protected void onLazyLoad() {
    super.onLazyLoad();
    loadFirstPage();
  }

  @Override protected void createContentView(View rootView, LayoutInflater inflater) {

    //自定义的删除弹窗再学生端点击过程中需要使用
    promptDialog = new PromptDialog.Builder(getActivity()).setTitle(getString(R.string.tip))
        .setMessage(getString(R.string.activity_deleted))
        .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
          // Removes the row tapped last, so an activity the server reports as deleted drops out of
          // the local list without a reload.
          @Override public void onClick() {
            promptDialog.dismiss();
            adapter.remove(selectedPosition);
          }
        })
        .create();

    recyclerView = (RecyclerView) rootView.findViewById(R.id.discuss_student_recycle);
    adapter = new StudentDiscussListAdapter(R.layout.item_student_discuss_list, discussList);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(adapter);
    adapter.bindToRecyclerView(recyclerView);
    View emptyView = inflater.inflate(R.layout.empty_no_activity, recyclerView, false);
    TextView infoView = (TextView) emptyView.findViewById(R.id.tv_empty_info);
    infoView.setText(R.string.teacher_no_publish_discuss);
    // The adapter shows this view in place of rows when it has no data, telling the student that
    // no discussion has been published.
    adapter.setEmptyView(emptyView);

    refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.discuss_student_refresh);
    //设置刷新监听
    refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
      @Override public void onRefresh(RefreshLayout layout) {
        // The flag is set before loadFirstPage, so its callbacks end the refresh animation whether
        // the request succeeds, returns a non-"1" message or fails. A BoolValue event is also
        // posted for other subscribers.
        refreshing = true;
        org.greenrobot.eventbus.EventBus.getDefault().post(new BoolValue());
        loadFirstPage();
      }
    });
    //设置加载更多监听
    refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout layout) {
        loadNextPage();
      }
    });

    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedPosition = position;
        // The id is kept in a field because the asynchronous state callback below reads it to
        // build the intent.
        activityId = ((DiscussStudentListResponse.DataBean.ListBean) DiscussStudentListFragment.this.adapter.getItem(position)).getId();
        //这里应该是需要调用一次接口判断一下该讨论是否已经被删除
        final String name = ((DiscussStudentListResponse.DataBean.ListBean) DiscussStudentListFragment.this.adapter.getItem(position)).getName();
        // The state request is tied to the fragment's lifecycle through AutoDispose, so a reply
        // that arrives after the matching lifecycle end is dropped.
        ApiClient.getService().getActivityState(activityId, AppConstants.authorization).compose(RxSchedulers.applySchedulers())
            .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(DiscussStudentListFragment.this))).subscribe(new Consumer<GeneralResponse>() {
          @Override public void accept(GeneralResponse response) throws Exception {
            //如果是已删除的永远是弹出dialog对话框
            int openState = Integer.valueOf(response.getMessage());
            // The message is parsed as an integer state; -1 marks a deleted activity, and any
            // other value is passed on to the detail screen as activityState.
            if (openState != -1) {
              Intent intent = new Intent(getActivity(), DiscussShowActivity.class);
              intent.putExtra("activityID", activityId);
              intent.putExtra("activityState", openState);
              intent.putExtra("discussName", name);
              DiscussStudentListFragment.this.startActivity(intent);
            } else {
              promptDialog.show();
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable e) throws Exception {
            Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
          }
        });
      }
    });
  }

  private void loadFirstPage(){
    Map<String,Integer> params = new HashMap<>();
    // The first page is always page 1 with 15 items, whatever pageIndex currently holds.
    params.put("pageindex", 1);
    params.put("pagesize", 15);
    ApiClient.getService().getDiscussMemberList(AppSession.getCourseId(), params, AppConstants.authorization)
        .compose(RxSchedulers.applySchedulers())
        .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
        .subscribe(new Consumer<DiscussStudentListResponse>() {
          @Override public void accept(DiscussStudentListResponse r) throws Exception {
            if ("1".equals(r.getMessage())) {
              if (refreshing) {
                // The list is still null if a refresh comes before any page has loaded.
                if (discussList != null) {
                  discussList.clear();
                }
                refreshing = false;
                refreshLayout.finishRefresh();
              }
              // On success the server's list becomes the adapter's data, and pageIndex goes back
              // to 2 so the next load-more asks for page 2.
              discussList = r.getData().getList();
              adapter.setNewData(discussList);
              pageIndex = 2;
            } else if (refreshing) {
              refreshing = false;
              refreshLayout.finishRefresh();
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable e) throws Exception {
            if (refreshing) {
              refreshing = false;
              refreshLayout.finishRefresh();
            }

            Toast.makeText(getActivity(), getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
          }

        });
  }

  private void loadNextPage(){
    Map<String,Integer> params = new HashMap<>();
    // Because pageIndex only advances in addItems when items came back, a failed or empty page is
    // asked for again on the next pull-up.
    params.put("pageindex", pageIndex);
    params.put("pagesize", 15);
    ApiClient.getService().getDiscussMemberList(AppSession.getCourseId(), params, AppConstants.authorization)
        .compose(RxSchedulers.applySchedulers())
        .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
        .subscribe(new Consumer<DiscussStudentListResponse>() {
          @Override public void accept(DiscussStudentListResponse r) throws Exception {
            if ("1".equals(r.getMessage())) {
              List<DiscussStudentListResponse.DataBean.ListBean> items = r.getData().getList();
              addItems(items);

            } else {
              // Passing false ends load-more in its failed state, for replies whose message is not
              // "1".
              refreshLayout.finishLoadMore(false);
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable e) throws Exception {
            refreshLayout.finishLoadMore(false);
            Toast.makeText(getActivity(), getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
          }
        });
  }

  private void addItems(List<DiscussStudentListResponse.DataBean.ListBean> items) {
    // A null list counts as empty, so pageIndex does not move and no rows are added.
    int itemCount = items == null ? 0 : items.size();
    if (itemCount > 0) {
      pageIndex++;
      adapter.addData(items);
    }
    // This runs for empty pages as well, so the load-more indicator always stops after a "1"
    // reply.
    refreshLayout.finishLoadMore();
  }

  /**
   * Runs on the main thread. Every state except 2 reloads page 1, without touching the refreshing
   * flag.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void getDiscussOpenMessage(DiscussMessageEntity entity){
    //收到通知要去做的事
    if (entity.getState() != 2) {
      org.greenrobot.eventbus.EventBus.getDefault().post(new BoolValue());
      loadFirstPage();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }
}
