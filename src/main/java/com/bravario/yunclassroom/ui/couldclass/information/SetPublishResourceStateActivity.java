/*
 * Third step of a resource-forward flow. The screen reads the class id, classroom id and resource
 * id list from its launching intent. It lets the user choose not published, published now, or
 * timed publishing through a date-time picker, and the top-bar action sends one forward request. A
 * loading dialog shows while the request runs. A reply message of "1" opens a success dialog whose
 * button returns RESULT_OK and closes the screen, while any other reply or a failure shows a
 * toast.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.model.ForwardFileModel;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.wheelselector.DateTimePickerDialog;

import retrofit2.Response;

import java.util.List;

public class SetPublishResourceStateActivity extends TopBarBaseActivity {

    private RadioGroup publishStateGroup;
    private RelativeLayout timePublishLayout;
    private TextView timePublishText;
    private DateTimePickerDialog timePicker;
    /**
     * 班级id
     */
    private int classId;
    /**
     * 课堂id
     */
    private int classroomId;
    /**
     * 资源id列表
     */
    private List<Integer> resourceIds;

    /**
     * 0 means not published, 1 published now and 2 timed; it stays 0 if no radio button is ever
     * checked and is sent as the request state.
     */
    private int publishState;
    /**
     * Formatted picked time, sent only when publishState is 2; the other states send an empty
     * string instead.
     */
    private String beginTime;
    private int extraCount;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_publish_resource;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("设置发布状态(3/3)");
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
        // Both ids default to 0 when their extras are absent, and the id list is null if no IdList
        // extra was put in the intent.
        classroomId = getIntent().getIntExtra("classroomid", 0);
        resourceIds = getIntent().getIntegerArrayListExtra("IdList");
        classId = getIntent().getIntExtra("classid", 0);
        // Must run here in init, because the later clicks and checks rely on timePicker and
        // loadingDialog, which are created in this call.
        updateBaseUrl();

    }

    /**
     * Wires the screen's views: it creates the loading dialog, makes the timed row reopen the
     * picker, maps the checked radio button to publishState and builds a picker that starts at the
     * current time.
     */
    private void updateBaseUrl() {
        loadingDialog = new LoadingDialog(this);
        timePublishLayout = (RelativeLayout) findViewById(R.id.rl_time_publish);
        timePublishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker.show();
            }
        });
        timePublishText = (TextView) findViewById(R.id.tv_time_publish);
        publishStateGroup = (RadioGroup) findViewById(R.id.rg_publish_state);
        publishStateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_no_publish) {
                    publishState = 0;
                } else if (checkedId == R.id.rb_publish) {
                    publishState = 1;
                } else if (checkedId == R.id.rb_time_publish) {
                    // The picker opens as soon as timed publishing is selected, but publishState
                    // becomes 2 even if the user closes it without picking; submitForward then
                    // blocks the send when no time was ever set.
                    timePicker.show();
                    publishState = 2;
                }
            }
        });
        timePicker = new DateTimePickerDialog(this, System.currentTimeMillis());
        timePicker.setOnDateTimePickedListener(new DateTimePickerDialog.DateTimePickedListener() {
            @Override
            public void onDateTimePicked(AlertDialog dialog, long timestamp) {
                beginTime = TimeUtils.formatTime(timestamp);
                timePublishText.setText(TimeUtils.formatTime(beginTime));
                // A pick started from the row tap also selects timed publishing here, so
                // publishState moves to 2 through the radio listener.
                publishStateGroup.check(R.id.rb_time_publish);
                dialog.dismiss();
            }
        });
    }

    /**
     * Copies the intent ids and the current choice into the request model and checks the timed
     * case before calling YunApi.forwardFile. The callback's onStart shows the loading dialog, and
     * both success and failure hide it.
     */
    private void submitForward() {
        ForwardFileModel forwardFileModel = new ForwardFileModel();
        forwardFileModel.setClassid(classId);
        forwardFileModel.setClassroomid(classroomId);
        forwardFileModel.setId(resourceIds);
        forwardFileModel.setState(publishState);
        if (publishState == 2) {
            // Timed publishing needs a real time: a null or empty beginTime, or the 未设置
            // placeholder, stops the submit with a toast and sends nothing.
            if (TextUtils.isEmpty(beginTime) || beginTime.equals("未设置")) {
                ToastUtils.showToast(this, "请设置时间");
                return;
            } else {
                forwardFileModel.setBeginTime(beginTime);
            }
        } else {
            forwardFileModel.setBeginTime("");
        }
        YunApi.forwardFile(this, forwardFileModel, new ApiCallback<ResponseMessageData>(this) {
            @Override
            public void onSuccess(int code, final Response<ResponseMessageData> response) {
                super.onSuccess(code, response);
                // Result handling touches the dialog and shows toasts, so it is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideDialog();
                        // The server reports success with the message string "1"; any other
                        // message is treated as a failed forward.
                        if (response.body().getMessage().equals("1")) {
                            showForwardSuccess();
                        } else {
                            ToastUtils.showToast(SetPublishResourceStateActivity.this, "转发失败");
                        }
                    }
                });
            }

            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showDialog();
            }

            @Override
            public void onFailure(int code, Object errorEvent) {
                super.onFailure(code, errorEvent);
                loadingDialog.hideDialog();
                ToastUtils.showToast(SetPublishResourceStateActivity.this, "转发失败");
            }
        });
    }

    private void showForwardSuccess() {
        // The dialog cannot be cancelled, so its button is the only way out; for example, three
        // ids give the message "3个资源转发成功".
        new CustomAlertDialog(this).build().setCancelable(false).setMessage(resourceIds.size() + "个资源转发成功").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        }).show();
    }

    /**
     * The left back action and the success button both close through here, so each plays the exit
     * slide animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_exit_translate_in, R.anim.anim_exit_translate_out);
    }

}
