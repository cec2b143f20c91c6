/*
 * Second of three steps when publishing to a class: lists the classes of a classroom and, when one
 * is picked, moves on to the matching state screen. init reads the classroom id, the resource id
 * list, the activity id and a tag from the intent, builds the list, then fetches the classes. The
 * chosen class id and the carried ids go to SetPublishResourceStateActivity when the tag is
 * "information", otherwise to SetPublishActivityStateActivity. A RESULT_OK from that screen is
 * passed back up and this screen closes, so a finished publish unwinds the whole chain.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ClassifyRecyclerAdapter;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.entity.response.SelectTypeListResponse;
import com.bravario.yunclassroom.util.ToastUtils;
import android.support.v7.widget.DividerItemDecoration;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.List;

public class SelectClassifyActivity extends TopBarBaseActivity {

  private int classroomId;
  private RecyclerView recyclerView;
  private ClassifyRecyclerAdapter classAdapter;
  /**
   * Holds the last fetched classes. It is assigned in the same callback that fills the adapter, so
   * a clicked position always indexes into it.
   */
  private List<SelectTypeListResponse.DataBean> classList;
  /**
   * Resource ids from the previous step, forwarded untouched on the information path.
   */
  private List<Integer> idList;
  /**
   * Chooses the next screen by comparison with "information".
   */
  private String tag;
  private int activityId;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_select_classify;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    setTitle("选择分类(2/3)");
    setLeftBack(new TopBarAction() {
      @Override
      public void onClick2() {
        finish();
      }
    });
    classroomId = this.getIntent().getIntExtra("classroomid", 0);
    idList = this.getIntent().getIntegerArrayListExtra("IdList");
    activityId = this.getIntent().getIntExtra("activityId", 0);
    tag = this.getIntent().getStringExtra("Tag");
    updateBaseUrl();
    loadClassTypes();
  }

  /**
   * Builds the vertical list with dividers and its click handler; it must run before
   * loadClassTypes, whose callback fills classAdapter.
   */
  private void updateBaseUrl() {
    recyclerView = (RecyclerView) findViewById(R.id.my_recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration
        (this, LinearLayoutManager.VERTICAL);
    recyclerView.addItemDecoration(dividerItemDecoration);
    classAdapter = new ClassifyRecyclerAdapter(this);
    recyclerView.setAdapter(classAdapter);
    classAdapter.setItemClickListener(new ClassifyRecyclerAdapter.ClassifyItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        classAdapter.selectPosition(position);
        Intent intent;
        if (tag.equals("information")) {
          intent = new Intent(SelectClassifyActivity.this, SetPublishResourceStateActivity.class);
          intent.putExtra("IdList", (Serializable) idList);
        } else {
          intent = new Intent(SelectClassifyActivity.this, SetPublishActivityStateActivity.class);
          intent.putExtra("activityId", activityId);
        }
        intent.putExtra("classroomid", classroomId);
        intent.putExtra("classid", classList.get(position).getId());
        // Request code 0 is not checked on return; any RESULT_OK from the next screen finishes
        // this one.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.anim_enter_translate_in, R.anim.anim_enter_translate_out);
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any other result, such as backing out of the next screen, keeps this screen open so another
    // class can be picked.
    if (resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }
  }

  /**
   * Fetches the classroom's classes with the shared schedulers and binds the call to the lifecycle
   * with AutoDispose, so a reply that arrives after the screen ends is dropped. Any error only
   * shows a network-error toast and leaves the list as it was.
   */
  private void loadClassTypes() {
    ApiClient.getService().getClassroomClassesOfClassroom(classroomId, AppConstants.authorization)
        .compose(RxSchedulers.applySchedulers())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        .subscribe(new Consumer<SelectTypeListResponse>() {
          @Override
          public void accept(SelectTypeListResponse selectTypeListResponse) throws Exception {
            classList = selectTypeListResponse.getData();
            classAdapter.setItems(classList);

          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            ToastUtils.showToast(SelectClassifyActivity.this, "网络错误");
          }
        });
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.anim_exit_translate_in, R.anim.anim_exit_translate_out);
  }
}
