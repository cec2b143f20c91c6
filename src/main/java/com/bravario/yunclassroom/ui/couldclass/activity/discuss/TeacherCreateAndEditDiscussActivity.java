/*
 * A form screen for a teacher to create or edit a discussion, chosen by the "mark" extra: "create"
 * or "edit". The top bar's right button submits. Create sends a PublishDiscussPostModel through
 * updateBaseUrl, and edit sends an EditDiscussPostModel through editDiscuss; on a "1" reply each
 * posts IntState(3) and closes the screen. The experience value comes from a popup, while content
 * and class come back from FillContentActivity and CourseTypeSelectActivity through
 * onActivityResult. init reads mode before calling initViews, because initViews uses mode to fill
 * the fields in edit mode.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.model.EditDiscussPostModel;
import com.bravario.yunclassroom.entity.model.PublishDiscussPostModel;
import com.bravario.yunclassroom.entity.response.GeneralObjectResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.FillContentActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup;

public class TeacherCreateAndEditDiscussActivity extends TopBarBaseActivity
    implements View.OnClickListener {
  private RelativeLayout btnExpValueSelect;
  private TextView tvExpValue;
  private RelativeLayout btnContent;
  private TextView tvContent;
  private RelativeLayout btnSelectClass;
  private TextView tvClassName;
  private EditText edTitle;
  private SwitchCompat switchSayEnd;

  private ExpValueSelectPopup expPicker;

  private String mode;
  /**
   * Both requests send this value and the form shows it; it starts at 1, or at the "exp" extra in
   * edit mode.
   */
  private int expValue = 1;
  /**
   * Stays 0 until a class is chosen or the edit extras supply one; both requests send it as
   * classid.
   */
  private int classId = 0;
  /**
   * Only set in edit mode, from the "activityId" extra, which defaults to -1.
   */
  private int activityId;

  @Override protected int getLayoutId() {
    return R.layout.activity_teacher_create_discuss;
  }

  @Override protected void init(Bundle savedInstanceState) {
    Intent intent = getIntent();
    mode = intent.getStringExtra("mark");
    setLeftTextWithAction(this.getString(R.string.cancel), new TopBarAction() {
      @Override public void onClick2() {
        finish();
      }
    });
    // Any mark other than "create" or "edit" leaves the title unset and gives no right-side
    // action, only the cancel button.
    if ("create".equals(mode)) {
      //创建讨论
      setTitle(this.getString(R.string.discuss));
      setRightTextWithAction(getString(R.string.create), new TopBarAction() {
        @Override public void onClick2() {
          updateBaseUrl();
        }
      });
    } else if ("edit".equals(mode)) {
      //编辑讨论
      setTitle(this.getString(R.string.editor));
      activityId = intent.getIntExtra("activityId", -1);
      setRightTextWithAction(getString(R.string.save), new TopBarAction() {
        @Override public void onClick2() {
          editDiscuss();
        }
      });
    }
    initViews();
  }


  /**
   * Checks that the title is not empty, fills a PublishDiscussPostModel from the form and the
   * current course id, then publishes it.
   */
  private void updateBaseUrl() {
    String title = edTitle.getText().toString();
    // Only a zero-length title is rejected; a title made of spaces passes.
    if (title.isEmpty()) {
      Toast.makeText(TeacherCreateAndEditDiscussActivity.this, R.string.discuss_title_no_null,
          Toast.LENGTH_SHORT).show();
      return;
    }
    String content = tvContent.getText().toString();
    PublishDiscussPostModel model = new PublishDiscussPostModel();
    model.setClassroomid(AppSession.getCourseId());
    model.setName(title);
    model.setExp(expValue);
    model.setClassid(classId);
    model.setDescription(content);
    // Both create and edit always send viewflag 1.
    model.setViewflag(1);

    ApiClient.getService().publishDiscuss(model, AppConstants.authorization).compose(RxSchedulers.applySchedulers())
        .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this))).subscribe(new ResponseObserver<GeneralResponse>() {
      @Override public void onSuccess(GeneralResponse r) {
        super.onSuccess(r);
        // A reply whose message is not "1" goes to the same failure toast by calling onFailure
        // with null.
        if (!"1".equals(r.getMessage())) {
          onFailure(null);
          return;
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new IntState(3));
        ToastUtils.showToast(TeacherCreateAndEditDiscussActivity.this, "创建成功");
        // The caller receives result code 22 in its onActivityResult.
        setResult(22);
        finish();
      }

      @Override public void onFailure(ApiException e) {
        Toast.makeText(TeacherCreateAndEditDiscussActivity.this, R.string.discuss_publish_fail,
            Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Sends the stored activityId along with the current form fields. The screen only closes on a
   * "1" reply; other replies leave it open with no message.
   */
  private void editDiscuss() {
    String title = edTitle.getText().toString();
    String content = tvContent.getText().toString();
    EditDiscussPostModel model = new EditDiscussPostModel();
    model.setId(activityId);
    model.setName(title);
    model.setDescription(content);
    model.setExp(expValue);
    model.setClassid(classId);
    model.setViewflag(1);
    ApiClient.getService().updateDiscuss(model, AppConstants.authorization).compose(RxSchedulers.applySchedulers())
        .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this))).subscribe(new ResponseObserver<GeneralResponse>() {
      @Override public void onSuccess(GeneralResponse r) {
        super.onSuccess(r);
        if ("1".equals(r.getMessage())) {
          //刷新数据，结束当前界面
          org.greenrobot.eventbus.EventBus.getDefault().post(new IntState(3));
          Toast.makeText(TeacherCreateAndEditDiscussActivity.this, getString(R.string.save_successful),
              Toast.LENGTH_SHORT).show();
          finish();
        }
      }

      @Override public void onFailure(ApiException e) {
        Toast.makeText(TeacherCreateAndEditDiscussActivity.this, R.string.discuss_modify_fail,
            Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void initViews() {
    btnExpValueSelect = (RelativeLayout) findViewById(R.id.btn_exp_value_select_discuss);
    btnExpValueSelect.setOnClickListener(this);
    btnContent = (RelativeLayout) findViewById(R.id.btn_content_discuss);
    btnContent.setOnClickListener(this);
    btnSelectClass = (RelativeLayout) findViewById(R.id.btn_select_class_discuss);
    btnSelectClass.setOnClickListener(this);
    tvExpValue = (TextView) findViewById(R.id.tv_exp_value_discuss);
    tvContent = (TextView) findViewById(R.id.tv_content_discuss);
    tvClassName = (TextView) findViewById(R.id.tv_class_name_discuss);
    edTitle = (EditText) findViewById(R.id.ed_title_discuss);
    //时间拼接给默认名称
    String time = TimeUtils.getCurrentDate();
    String rightTime = TimeUtils.formatTime(TimeUtils.getCurrentTime());
    edTitle.setText(time + " " + rightTime + " " + "讨论");
    switchSayEnd = (SwitchCompat) findViewById(R.id.discuss_switch_say_end);

    //编辑讨论携带数据
    if ("edit".equals(mode)) {
      String title = getIntent().getStringExtra("title");
      // Missing extras fall back to exp 1 and classid 0, the same defaults as the fields.
      expValue = getIntent().getIntExtra("exp", 1);
      classId = getIntent().getIntExtra("classid", 0);
      String className = getIntent().getStringExtra("classname");
      edTitle.setText(title);
      tvClassName.setText(className);
      //给讨论内容填充需要再次请求一下讨论详情
      loadDiscussContent();
    }
    // Set after the edit branch, so the label shows the exp extra when one was supplied.
    tvExpValue.setText(Integer.toString(expValue));

    expPicker = new ExpValueSelectPopup(this);

    expPicker.setListener(new ExpValueSelectPopup.OnExpValueSelectListener() {
      @Override public void onValueSelected(int value) {
        // The field and the label are updated together, so the value sent on submit matches what
        // is shown.
        expValue = value;
        tvExpValue.setText(Integer.toString(expValue));
      }
    });
  }

  private void loadDiscussContent() {
    ApiClient.getService().getDiscussDescription(activityId, AppConstants.authorization).compose(RxSchedulers.applySchedulers())
        .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this))).subscribe(new Consumer<GeneralObjectResponse>() {
      @Override public void accept(GeneralObjectResponse r) throws Exception {
        if ("1".equals(r.getMessage())) {
          // The response data is cast straight to String and becomes the displayed content.
          String content = (String) r.getData();
          tvContent.setText(content);
        }
      }
    }, new Consumer<Throwable>() {
      @Override public void accept(Throwable throwable) throws Exception {
        // The content view keeps its current text when the request fails.
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Branches on resultCode, not requestCode: 2 comes back from class selection and 4 from
    // content entry.
    switch (resultCode) {
      case 2:
        //这里是返回的setResult中包含的是班级取名的title
        tvClassName.setText(data.getStringExtra("TYPE_NAME"));
        // The class id falls back to 0 when TYPE_ID is missing.
        classId = data.getIntExtra("TYPE_ID", 0);
        break;
      case 4:
        tvContent.setText(data.getStringExtra("CONTENT"));
        break;
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_exp_value_select_discuss:
        // Preselects the current value before the popup opens.
        expPicker.selectValue(expValue);
        expPicker.showPopupWindow();
        break;
      case R.id.btn_content_discuss:
        //填写讨论内容
        Intent intent = new Intent(this, FillContentActivity.class);
        String content = tvContent.getText().toString();
        // The "未设置" text and an empty label are not passed on, so the fill screen starts blank in
        // those cases.
        if (!content.equals("未设置") && !content.isEmpty()) {
          intent.putExtra("content", content);
        }
        intent.putExtra("type", 1);
        startActivityForResult(intent, 3);
        break;
      case R.id.btn_select_class_discuss:
        //选择班级
        Intent courseTypeIntent = new Intent(this, CourseTypeSelectActivity.class);
        // The current class id is sent so the selection screen gets the existing choice; its reply
        // arrives with result code 2.
        courseTypeIntent.putExtra("classid", classId);
        startActivityForResult(courseTypeIntent, 1);
        break;
    }
  }
}
