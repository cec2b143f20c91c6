/*
 * Form screen for uploading a web link as a classroom resource. init takes the classroom id from
 * AppSession and wires the top bar: back finishes, and the upload action runs validateInput and
 * then uploadLink. Row clicks open editor and selector screens with request codes 1 to 5, and
 * onActivityResult copies their replies into fields and labels. The publish switch and two check
 * boxes keep publishState at 0 (not published), 1 (now) or 2 (timed, with publishTime). uploadLink
 * sends everything through YunApi.addLink and, on success, returns result code 14 with the class
 * and type ids.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.model.AddLinkPostModel;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup;
import com.bravario.yunclassroom.view.wheelselector.DateTimePickerDialog;
import com.bravario.yunclassroom.view.wheelselector.TimeWheelColumnPicker;

import retrofit2.Response;

/**
 * 网页连接提交页面
 */

public class WebUrlUpActivity extends TopBarBaseActivity implements View.OnClickListener {
    /**
     * Stays 0 until a classification is picked; the label then reads 未分类 and 0 is sent.
     */
    private int classId = 0;
    /**
     * Experience value defaults to 1; only ExpValueSelectPopup changes it.
     */
    private int exp = 1;
    /**
     * 0 means no resource type chosen, which validateInput rejects.
     */
    private int resourceTypeId = 0;
    private String resourceTypeName;
    private int publishState = 0;//状态值(0:未发布；1:立即发布；2:定时发布）
    /**
     * Milliseconds of the timed publish; 0 means unset, which validateInput rejects when
     * publishState is 2.
     */
    long publishTime = 0L;
    private int classroomId;
    private LoadingDialog loadingDialog;
    private AppCompatEditText nameEdit;
    private String resourceName;
    private ExpValueSelectPopup expPicker;
    private TimeWheelColumnPicker timeWheelPicker;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_url_up;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // AppSession must already hold a room, because its course id becomes the classroomId sent
        // with the upload.
        classroomId = AppSession.getRoom().getCourseid();
        setTitle("网页链接");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        setRightTextWithAction("上传", new TopBarAction() {
            @Override
            public void onClick2() {
                // Validation must run first: besides checking, it stores the trimmed name in
                // resourceName, which uploadLink reads.
                if (validateInput())
                    uploadLink();
            }
        });
        initViews();
    }

    private void initViews() {
        nameEdit = findViewById(R.id.et_name);
        webUrlLayout = (RelativeLayout) findViewById(R.id.rl_webUrl);
        classifyLayout = (RelativeLayout) findViewById(R.id.rl_classify);
        resourceTypeLayout = (RelativeLayout) findViewById(R.id.rl_resourceType);
        expLayout = (RelativeLayout) findViewById(R.id.rl_exp);
        knowPointLayout = (RelativeLayout) findViewById(R.id.rl_knowPoint);
        requirementLayout = (RelativeLayout) findViewById(R.id.rl_requirement);
        webUrlText = (TextView) findViewById(R.id.tv_webUrl);
        classifyText = (TextView) findViewById(R.id.tv_classify);
        classifyText.setText("未分类");
        resourceTypeText = (TextView) findViewById(R.id.tv_resourceType);
        expText = (TextView) findViewById(R.id.tv_exp);
        // Concatenates with an empty string because setText with a bare int would treat it as a
        // string resource id.
        expText.setText("" + exp);
        knowPointText = (TextView) findViewById(R.id.tv_knowPoint);
        requirementText = (TextView) findViewById(R.id.tv_requirement);
        publishSwitch = findViewById(R.id.sw_isPublish);
        publishLayout = findViewById(R.id.ll_pulish);
        publishRowLayout = findViewById(R.id.rl_pulish);
        delayPublishLayout = findViewById(R.id.rl_delayPublish);
        publishCheckBox = findViewById(R.id.cbx_pulish);
        timePublishCheckBox = findViewById(R.id.cbx_timePublish);
        timeText = (TextView) findViewById(R.id.tv_time);
        webUrlLayout.setOnClickListener(this);
        classifyLayout.setOnClickListener(this);
        resourceTypeLayout.setOnClickListener(this);
        webUrlLayout.setOnClickListener(this);
        expLayout.setOnClickListener(this);
        knowPointLayout.setOnClickListener(this);
        requirementLayout.setOnClickListener(this);
        publishRowLayout.setOnClickListener(this);
        delayPublishLayout.setOnClickListener(this);

        expPicker = new ExpValueSelectPopup(this);
        expPicker.setListener(new ExpValueSelectPopup.OnExpValueSelectListener() {
            @Override
            public void onValueSelected(int value) {
                exp = value;
                expText.setText("" + value);
            }
        });
        // Publish options start hidden to match publishState 0.
        publishLayout.setVisibility(View.GONE);
        publishSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on checks the immediate box, whose listener sets state 1. Turning off
                // forces state 0 and unchecks both boxes, and unchecking the timed box also clears
                // publishTime through its own listener.
                if (isChecked) {
                    publishLayout.setVisibility(View.VISIBLE);
                    publishCheckBox.setChecked(true);
                } else {
                    publishLayout.setVisibility(View.GONE);
                    publishState = 0;
                    publishCheckBox.setChecked(false);
                    timePublishCheckBox.setChecked(false);
                }
            }
        });
        publishCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two boxes act like radio buttons: checking one unchecks the other. Only
                // checking sets the state; an uncheck here leaves publishState to whichever
                // listener caused it.
                if (isChecked) {
                    publishState = 1;
                    timePublishCheckBox.setChecked(false);
                }
            }
        });
        this.timePublishCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    publishCheckBox.setChecked(false);
                    publishState = 2;
                } else {
                    // Clearing the time whenever timed publishing is unchecked stops a stale time
                    // from being sent later.
                    publishTime = 0l;
                    timeText.setText("未设置时间");
                }
            }
        });
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current time.
                DateTimePickerDialog dateTimePicker = new DateTimePickerDialog(WebUrlUpActivity.this, System.currentTimeMillis());
                dateTimePicker.setOnDateTimePickedListener(new DateTimePickerDialog.DateTimePickedListener() {
                    @Override
                    public void onDateTimePicked(AlertDialog dialog, long milliSec) {
                        // Picking a time forces timed mode. Checking the timed box already sets
                        // state 2 through its listener; the explicit assignment below also covers
                        // the case where the box was already checked and no change event fires.
                        publishCheckBox.setChecked(false);
                        timePublishCheckBox.setChecked(true);
                        publishTime = milliSec;
                        timeText.setText(TimeUtils.formatTime(milliSec));
                        publishState = 2;
                    }
                });
                dateTimePicker.show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Request codes: 1 link, 2 classification, 3 resource type, 4 knowledge point, 5 study
        // requirement; onActivityResult matches on the same numbers.
        switch (v.getId()) {
            case R.id.rl_webUrl:
                Intent intent = new Intent(WebUrlUpActivity.this, InputContentActivity.class);
                intent.putExtra("title", "网页链接");
                // Existing text is passed as "content" so the editor opens prefilled.
                if (!TextUtils.isEmpty(webUrl)) {
                    intent.putExtra("content", webUrl);
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_classify:
                Intent intent1 = new Intent(WebUrlUpActivity.this, CourseTypeSelectActivity.class);
                intent1.putExtra("classid", classId);
                startActivityForResult(intent1, 2);
                break;
            case R.id.rl_resourceType:
                Intent intent2 = new Intent(WebUrlUpActivity.this, ResourceTypeActivity.class);
                intent2.putExtra("typeId", resourceTypeId);
                intent2.putExtra("typeName", resourceTypeName);
                startActivityForResult(intent2, 3);
                break;
            case R.id.rl_knowPoint:
                Intent intent3 = new Intent(WebUrlUpActivity.this, InputContentActivity.class);
                intent3.putExtra("title", "知识点");
                if (!TextUtils.isEmpty(knowPoint)) {
                    intent3.putExtra("content", knowPoint);
                }
                startActivityForResult(intent3, 4);
                break;
            case R.id.rl_requirement:
                Intent intent4 = new Intent(WebUrlUpActivity.this, InputContentActivity.class);
                intent4.putExtra("title", "学习要求");
                if (!TextUtils.isEmpty(studyRequirement)) {
                    intent4.putExtra("content", studyRequirement);
                }
                startActivityForResult(intent4, 5);
                break;
            case R.id.rl_exp:
                // Preselects the current value before showing the popup.
                expPicker.selectValue(exp);
                expPicker.showPopupWindow();
                break;
            case R.id.rl_pulish:
                // Tapping either row only checks its box; the box listeners update publishState.
                publishCheckBox.setChecked(true);
                break;
            case R.id.rl_delayPublish:
                timePublishCheckBox.setChecked(true);
                break;

        }
    }


    private void uploadLink() {
        loadingDialog = new LoadingDialog(WebUrlUpActivity.this);
        loadingDialog.setLoadInfo("请稍等...");
        AddLinkPostModel model = new AddLinkPostModel();
        model.setName(resourceName);
        // The link itself is sent in the remark field.
        model.setRemark(webUrl);
        model.setClassroomid(classroomId);
        model.setClassid(classId);
        model.setApplyType(resourceTypeId);
        model.setExp(exp);
        model.setState(publishState);
        model.setKonwledgePoint(knowPoint);
        model.setStudyRequirement(studyRequirement);
        // A begin time goes only with timed publishing, formatted by TimeUtils.formatTime just as
        // the label shows it.
        if (publishState == 2) {
            model.setBeginTime(TimeUtils.formatTime(publishTime));
        }

        YunApi.addLink(this, model, new ApiCallback<ResponseMessageData>(this) {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Response<ResponseMessageData> response) {
                // A response with no body, or with a message other than "1", is routed to
                // onFailure, which hides the dialog and shows the failure toast.
                if (response.body() == null || !"1".equals(response.body().getMessage())) {
                    onFailure(statusCode, response.body());
                    return;
                }
                // Dialog, toast and finish run on the UI thread.
                WebUrlUpActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideDialog();
                        ToastUtils.showToast(WebUrlUpActivity.this, "上传成功");
                        Intent data = new Intent();
                        data.putExtra("ClassId", classId);
                        data.putExtra("ResourceId", resourceTypeId);
                        // Result code 14 carries ClassId and ResourceId back to the caller.
                        setResult(14, data);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Object msg) {
                super.onFailure(statusCode, msg);
                loadingDialog.hideDialog();
                ToastUtils.showToast(WebUrlUpActivity.this, "上传失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1, 3, 4 and 5 are handled only on RESULT_OK; data is read without a null check, so
        // those screens must return an Intent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                webUrl = data.getStringExtra("content");
                webUrlText.setText(webUrl);
            }
            if (requestCode == 3) {
                resourceTypeId = data.getIntExtra("typeId", 0);
                resourceTypeName = data.getStringExtra("typeName");
                // A returned typeId of 0 shows 未设置 instead of the name.
                if (resourceTypeId == 0) {
                    resourceTypeText.setText("未设置");
                } else {
                    resourceTypeText.setText(resourceTypeName);
                }
            }
            if (requestCode == 4) {
                knowPoint = data.getStringExtra("content");
                knowPointText.setText(knowPoint);
            }
            if (requestCode == 5) {
                studyRequirement = data.getStringExtra("content");
                requirementText.setText(studyRequirement);
            }
        }
        // The classification screen is recognised by result code 2 rather than by request code or
        // RESULT_OK, and its TYPE_ID defaults to 0 when absent.
        if (resultCode == 2) {
            classifyText.setText(data.getStringExtra("TYPE_NAME"));
            classId = data.getIntExtra("TYPE_ID", 0);
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast. For example, timed
     * publishing with publishTime still 0 fails on the last check.
     */
    private boolean validateInput() {
        resourceName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(resourceName)) {
            ToastUtils.showToast(this, "资源名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(webUrl)) {
            ToastUtils.showToast(this, "请设置网页链接");
            return false;
        }
        if (resourceTypeId == 0) {
            ToastUtils.showToast(this, "请设置资源类型");
            return false;
        }
        if (publishState == 2 && 0 >= publishTime) {
            ToastUtils.showToast(this, "请设置发布时间");
            return false;
        }
        return true;
    }

    RadioGroup publishTypeGroup;
    /**
     * Null until filled by onActivityResult; TextUtils.isEmpty treats null as empty, so an unset
     * link fails validation.
     */
    private String webUrl, knowPoint, studyRequirement;
    RelativeLayout webUrlLayout, classifyLayout, resourceTypeLayout, expLayout, knowPointLayout, requirementLayout;
    TextView webUrlText, classifyText, resourceTypeText, expText, knowPointText, requirementText;
    private SwitchCompat publishSwitch;
    LinearLayout publishLayout;
    RelativeLayout publishRowLayout, delayPublishLayout;
    AppCompatCheckBox publishCheckBox, timePublishCheckBox;
    TextView timeText;

}
