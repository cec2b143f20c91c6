/*
 * Third step for forwarding an activity to a class: the user chooses whether it starts now and
 * taps "转发" to submit. init reads the classroom, activity and class ids from the intent, and the
 * radio group keeps state in step with the checked button. submitForward packs these into a
 * ForwardActivityModel and sends it through YunApi.forwardActivity, showing a loading dialog until
 * the reply. A reply message of "1" opens a success dialog whose button returns RESULT_OK, which
 * the previous screen relays before closing.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.model.ForwardActivityModel;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.wheelselector.DateTimePickerDialog;

import retrofit2.Response;

public class SetPublishActivityStateActivity extends TopBarBaseActivity {
  /**
   * Each id defaults to 0 when its extra is missing. state stays 0 until a radio button sets it,
   * so submitting without touching the group sends 0.
   */
  private int state, classroomId, activityId, classId;
  private DateTimePickerDialog statePicker;
  private RadioGroup stateGroup;
  private LoadingDialog loadingDialog;


  @Override
  protected int getLayoutId() {
    return R.layout.activity_set_state;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    setTitle("设置活动状态(3/3)");
    setLeftBack(new TopBarAction() {
      @Override
      public void onClick2() {
        finish();

      }
    });
    setRightTextWithAction("转发", new TopBarAction() {
      @Override
      public void onClick2() {
        submitForward();

      }
    });
    classroomId = this.getIntent().getIntExtra("classroomid", 0);
    activityId = this.getIntent().getIntExtra("activityId", 0);
    classId = this.getIntent().getIntExtra("classid", 0);
    updateBaseUrl();
    initData();
  }

  /**
   * Creates the loading dialog used by submitForward and maps rb_no_start to state 0 and rb_start
   * to state 1; any other checked id leaves state unchanged.
   */
  private void updateBaseUrl() {
    loadingDialog = new LoadingDialog(this);
    stateGroup = (RadioGroup) findViewById(R.id.rg_publish_state);
    stateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.rb_no_start) {
          state=0;
        }
        else if (checkedId == R.id.rb_start) {
          state=1;
        }
      }
    });
  }


  private void initData() {
  }

  private void submitForward() {
    ForwardActivityModel model=new ForwardActivityModel();
    model.setClassid(classId);
    model.setClassroomid(classroomId);
    model.setId(activityId);
    model.setState(state);
    YunApi.forwardActivity(this,model, new ApiCallback<ResponseMessageData>(this) {
      @Override
      public void onStart() {
        super.onStart();
        loadingDialog.showDialog();
      }

      @Override
      public void onSuccess(int statusCode, final Response<ResponseMessageData> response) {
        super.onSuccess(statusCode, response);
        // The body is read and the dialog updated inside runOnUiThread, so this works whatever
        // thread ApiCallback uses to deliver success.
        SetPublishActivityStateActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            loadingDialog.hideDialog();
            if( response.body().getMessage().equals("1")){
              showSuccessDialog();
            }else{
              Toast.makeText(SetPublishActivityStateActivity.this,"转发失败",Toast.LENGTH_SHORT).show();
            }
          }
        });
      }

      @Override
      public void onFailure(int statusCode, Object body) {
        super.onFailure(statusCode, body);
        loadingDialog.hideDialog();
        Toast.makeText(SetPublishActivityStateActivity.this,"转发失败",Toast.LENGTH_SHORT).show();
      }
    });

  }
  private void showSuccessDialog(){
    // The dialog cannot be cancelled, so the only way out is its button, which sets RESULT_OK
    // before finishing.
    new CustomAlertDialog(this).build().setCancelable(false).setMessage("该活动转发成功").setPositiveButton("确定", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setResult(RESULT_OK);
        finish();
      }
    }).show();
  }
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.anim_exit_translate_in, R.anim.anim_exit_translate_out);
  }
}
