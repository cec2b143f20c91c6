/*
 * Edits an existing course resource. init reads the LevelResourceContentItem passed as
 * resourceInfo, fills the form from it and requests the resource's knowledge point and study
 * requirement. Taps on the rows open the course type, resource type and text entry screens for a
 * result, a popup for the experience value, or a date-time picker for scheduled publishing.
 * onActivityResult and the listeners write each choice back into fields and labels. updateBaseUrl
 * checks the name and, for url resources, the link, holds back until the extra text has loaded,
 * then posts an EditorResourceInfoModel and closes with result 12 when the server message is "1".
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.model.EditorResourceInfoModel;
import com.bravario.yunclassroom.entity.multitem.LevelResourceContentItem;
import com.bravario.yunclassroom.entity.response.ExtendInfoResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.FillContentActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.FileIconUtil;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup;
import com.bravario.yunclassroom.view.wheelselector.DateTimePickerDialog;

/**
 * 修改资源
 */
public class EditorResourceActivity extends TopBarBaseActivity implements View.OnClickListener {
    private TextView typeText;
    private TextView resourceTypeText;
    private TextView expText;
    private TextView knowledgeText;
    private LinearLayout urlLayout;
    private ImageView thumbnailView;
    private RadioButton noPublishButton;
    private RadioButton immediatelyButton;
    private RadioButton timeIntervalButton;
    private RadioGroup publishStateGroup;
    private RelativeLayout noPublishLayout;
    private RelativeLayout immediatelyLayout;
    private RelativeLayout publishedLayout;
    private DateTimePickerDialog timePicker;
    private TextView timeIntervalText;
    private EditText nameEdit;
    private EditText urlEdit;

    private TextView studyRequireText;
    /**
     * 1 means knowledge point and 2 means study requirement; it is needed because both text
     * screens return with request code 3 and result code 4.
     */
    private int fillTarget;

    private String typeName;
    /**
     * Starts from the item's class id and is replaced by the course type screen's result; sent as
     * classid on save.
     */
    private int classId = 0;
    /**
     * Starts from the item's apply type; 0 is shown as the not-set label.
     */
    private int resourceTypeId = 0;
    private String resourceTypeName;
    /**
     * Required extra; every form value and the save id come from it.
     */
    private LevelResourceContentItem resourceItem;
    private ExpValueSelectPopup expPicker;
    /**
     * Formatted start time string sent on save; taken from the item and replaced by the date-time
     * picker.
     */
    private String beginTime;
    /**
     * Set from the radio buttons: 0 unpublished, 1 publish now, 2 publish at beginTime; an item
     * already in state 1 keeps it.
     */
    private int publishState;
    /**
     * Becomes true only after loadExtendInfo succeeds; save is refused until then, so empty texts
     * are never posted over the server's.
     */
    private boolean extendInfoLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editor_resource;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Cancel finishes without setting a result.
        setLeftTextWithAction("取消", new TopBarAction() {

            @Override
            public void onClick2() {

                finish();
            }
        });
        // Save runs validation and the edit request.
        setRightTextWithAction("保存", new TopBarAction() {

            @Override
            public void onClick2() {

                updateBaseUrl();
            }
        });
        setTitle("编辑");

        resourceItem = (LevelResourceContentItem) getIntent().getExtras().getSerializable("resourceInfo");

        // The views must be bound before loadExtendInfo, because its response writes into
        // knowledgeText and studyRequireText.
        initFormViews();
        loadExtendInfo();

    }

    private void updateBaseUrl() {

        String postName = nameEdit.getText().toString();

        // Whitespace-only names are rejected, but the name is posted untrimmed.
        if (StringUtils.isBlank(postName)) {
            Toast.makeText(this, "请设置资源名称", Toast.LENGTH_SHORT).show();
            return;
        }

        // Stays null for resources whose extension is not exactly "url", so their remark is sent
        // as null.
        String webUrl = null;
        if (resourceItem.getExtension().equals("url")) {
            webUrl = urlEdit.getText().toString().trim();
            if (TextUtils.isEmpty(webUrl)) {
                ToastUtils.showToast(this, "请输入网页链接");
                return;

            } else if (!Patterns.WEB_URL.matcher(webUrl).matches()) {
                ToastUtils.showToast(this, "url地址无效");
                return;

            }
        }

        if (!extendInfoLoaded) {
            ToastUtils.showToast(this, "资源信息加载中，请稍后再试");
            // Starts another load and returns; the user has to tap save again after it succeeds.
            loadExtendInfo();
            return;
        }

        EditorResourceInfoModel editModel = new EditorResourceInfoModel();
        editModel.setApplyType(resourceTypeId);
        editModel.setClassid(classId);
        editModel.setBeginTime(beginTime);
        // The label holds either the item's exp or a popup value, both ints, so parsing it
        // succeeds.
        editModel.setExp(Integer.parseInt(expText.getText().toString()));
        editModel.setId(resourceItem.getId());
        editModel.setKonwledgePoint(knowledgeText.getText().toString());
        editModel.setStudyRequirement(studyRequireText.getText().toString());
        editModel.setName(postName);
        editModel.setState(publishState);
        // The web link travels in the remark field.
        editModel.setRemark(webUrl);
        ApiClient.getService().editResource(editModel, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onSuccess(GeneralResponse generalResponse) {
                        super.onSuccess(generalResponse);
                        // Only a message of "1" closes the screen; any other message leaves the
                        // form open with no notice.
                        if ("1".equals(generalResponse.getMessage())) {
                            // The caller sees result code 12 as a successful edit.
                            setResult(12);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                    }
                });
    }

    private void initFormViews() {
        resourceTypeId = resourceItem.getApplyType();
        resourceTypeName = StringUtils.getTypeName(resourceTypeId);
        classId = resourceItem.getClassId();

        urlLayout = (LinearLayout) findViewById(R.id.ll_url);
        urlEdit = (EditText) findViewById(R.id.ed_editor_url);
        // The comparison is case-sensitive, while the icon lookup below lowercases the extension.
        if (resourceItem.getExtension().equals("url")) {
            urlLayout.setVisibility(View.VISIBLE);
            urlEdit.setText(resourceItem.getResourcePath());
        } else {
            urlLayout.setVisibility(View.GONE);
        }

        thumbnailView = (ImageView) findViewById(R.id.iv_editor_head);
        String originThumbUrl = resourceItem.getThumb();
        // Without a thumbnail the icon is chosen from the lowercased extension.
        if (StringUtils.isBlank(originThumbUrl)) {
            String extension = resourceItem.getExtension().toLowerCase();
            thumbnailView.setImageResource(FileIconUtil.getFileIcon(extension));
        } else {
            // The stored thumbnail path has a {0} placeholder that is replaced with w120 and
            // appended to a fixed host.
            String thumbUrl = "http://www.edu-portal.example" + originThumbUrl.replace("{0}", "w120");
            ImageLoader.getInstance().load(this, thumbUrl, thumbnailView);
        }
        thumbnailView.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.ed_editor_name);
        nameEdit.setText(resourceItem.getName());

        typeText = (TextView) findViewById(R.id.tv_editor_select_type);
        typeText.setText(resourceItem.getClassName());
        RelativeLayout selectTypeLayout = (RelativeLayout) findViewById(R.id.rl_editor_select_type);
        selectTypeLayout.setOnClickListener(this);

        resourceTypeText = (TextView) findViewById(R.id.tv_editor_resources_type);
        resourceTypeText.setText(resourceTypeName);
        RelativeLayout resourcesTypeLayout = (RelativeLayout) findViewById(R.id.rl_editor_resources_type);
        resourcesTypeLayout.setOnClickListener(this);

        expText = (TextView) findViewById(R.id.tv_editor_select_exp);
        expText.setText(resourceItem.getExp() + "");
        RelativeLayout selectExpLayout = (RelativeLayout) findViewById(R.id.rl_editor_select_exp);
        selectExpLayout.setOnClickListener(this);

        knowledgeText = (TextView) findViewById(R.id.tv_editor_knowledge);
        RelativeLayout knowledgeLayout = (RelativeLayout) findViewById(R.id.rl_editor_knowledge);
        knowledgeLayout.setOnClickListener(this);

        studyRequireText = (TextView) findViewById(R.id.tv_editor_study_require);
        RelativeLayout studyRequireLayout = (RelativeLayout) findViewById(R.id.rl_editor_study_require);
        studyRequireLayout.setOnClickListener(this);

        // The publish time and state start from the item and are changed by the picker and radio
        // buttons.
        beginTime = resourceItem.getBeginTime();
        publishState = resourceItem.getState();
        publishedLayout = (RelativeLayout) findViewById(R.id.rl_has_publish);
        noPublishLayout = (RelativeLayout) findViewById(R.id.rl_no);
        immediatelyLayout = (RelativeLayout) findViewById(R.id.rl_editor_immediately);//两个布局都可以点击
        noPublishLayout.setOnClickListener(this);
        immediatelyLayout.setOnClickListener(this);
        LinearLayout publishStateLayout = (LinearLayout) findViewById(R.id.ll_editor_publish_state);

        // State 1 hides the radio group and shows the publish time, so the radio views stay
        // unbound.
        if (publishState == 1) { //如果已经发布 状态不能更改为未发布
            publishStateLayout.setVisibility(View.GONE);
            publishedLayout.setVisibility(View.VISIBLE);

            TextView publishTimeTv = (TextView) findViewById(R.id.tv_publish_time);
            publishTimeTv.setText(TimeUtils.formatTime(beginTime));
        } else {
            publishStateLayout.setVisibility(View.VISIBLE);
            publishedLayout.setVisibility(View.GONE);

            //待发布情况下
            publishStateGroup = (RadioGroup) findViewById(R.id.rg_editor_publish_state);
            noPublishButton = (RadioButton) findViewById(R.id.rb_no_publish);
            immediatelyButton = (RadioButton) findViewById(R.id.rb_editor_immediately);
            timeIntervalButton = (RadioButton) findViewById(R.id.rb_editor_time_interval);
            RelativeLayout timeIntervalLayout = (RelativeLayout) findViewById(R.id.rl_editor_time_interval);
            timeIntervalLayout.setOnClickListener(this);
            timeIntervalText = (TextView) findViewById(R.id.tv_time_interval);
            // Only states 0 and 2 preset a button; any other value leaves none checked.
            if (publishState == 0) {
                noPublishButton.setChecked(true);
            } else if (publishState == 2) {
                timeIntervalButton.setChecked(true);
                timeIntervalText.setText(TimeUtils.formatTime(beginTime));
            }

            // Registered after the preset, so the initial setChecked calls do not fire it;
            // publishState already matches them.
            publishStateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId) {
                        case R.id.rb_no_publish:
                            publishState = 0;
                            break;
                        case R.id.rb_editor_immediately:
                            publishState = 1;
                            break;
                        case R.id.rb_editor_time_interval:
                            publishState = 2;
                            break;
                    }
                }
            });
        }
        // The picker opens at the current time.
        timePicker = new DateTimePickerDialog(EditorResourceActivity.this, System.currentTimeMillis());
        timePicker.setOnDateTimePickedListener(new DateTimePickerDialog.DateTimePickedListener() {

            @Override
            public void onDateTimePicked(AlertDialog dialog, long time) {
                // beginTime keeps the formatted string that is sent, and the label shows it passed
                // through the string overload of formatTime.
                beginTime = TimeUtils.formatTime(time);
                timeIntervalText.setText(TimeUtils.formatTime(beginTime));
                dialog.dismiss();
                // Checking this button fires the group listener, which sets publishState to 2.
                timeIntervalButton.setChecked(true);
            }

        });
        // The popup writes only the label, which is parsed back to an int on save.
        expPicker = new ExpValueSelectPopup(this);
        expPicker.setListener(new ExpValueSelectPopup.OnExpValueSelectListener() {
            @Override
            public void onValueSelected(int value) {
                expText.setText(value + "");
            }
        });
    }

    /**
     * Runs from init and again from a save attempt made before loading has finished.
     */
    private void loadExtendInfo() {
        ApiClient.getService().getFileExtendInfo(resourceItem.getId(), AppSession.getCourseId(), AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<ExtendInfoResponse>() {
                    @Override
                    public void onSuccess(ExtendInfoResponse response) {
                        super.onSuccess(response);
                        // If this request fails, both texts keep their current contents and a save
                        // is held back until a later load succeeds.
                        knowledgeText.setText(response.getData().getKonwledgePoint());
                        studyRequireText.setText(response.getData().getStudyRequirement());
                        // The flag is set only after both texts are filled.
                        extendInfoLoaded = true;
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Request code 1 is the course type screen; code 3 is shared by the resource type and both
        // text screens, which are told apart by result code and fillTarget.
        switch (v.getId()) {
            case R.id.rl_editor_select_type://跳转到选择课程类别
                Intent typeIntent = new Intent(this, CourseTypeSelectActivity.class);
                typeIntent.putExtra("classid", classId);
                // A result comes back with result code 2, read in onActivityResult.
                startActivityForResult(typeIntent, 1);
                break;
            case R.id.rl_editor_resources_type://跳转到资源类型
                Intent resourcesIntent = new Intent(this, ResourceTypeActivity.class);
                resourcesIntent.putExtra("typeId", resourceTypeId);
                resourcesIntent.putExtra("typeName", resourceTypeName);
                // The resource type screen answers with RESULT_OK.
                startActivityForResult(resourcesIntent, 3);
                break;
            case R.id.rl_editor_select_exp:
                expPicker.showPopupWindow();
                break;
            case R.id.rl_editor_knowledge://填写资源相关要点
                fillTarget = 1;
                Intent knowledgeIntent = new Intent(EditorResourceActivity.this, FillContentActivity.class);
                // Passes the current text for editing; type 3 here and 4 below tell the fill
                // screen which text it is editing.
                knowledgeIntent.putExtra("content", knowledgeText.getText());
                knowledgeIntent.putExtra("type", 3);
                startActivityForResult(knowledgeIntent, 3);
                break;
            case R.id.rl_editor_study_require:
                fillTarget = 2;
                Intent takeDownIntent = new Intent(this, FillContentActivity.class);
                takeDownIntent.putExtra("content", studyRequireText.getText());
                takeDownIntent.putExtra("type", 4);
                startActivityForResult(takeDownIntent, 3);
                break;
            case R.id.rl_no:
                noPublishButton.setChecked(true);
                break;
            case R.id.rl_editor_immediately:// 立即发布
                immediatelyButton.setChecked(true);
                break;
            case R.id.rl_editor_time_interval:// 时间段发布
                timePicker.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A missing TYPE_ID gives classId 0.
        if (requestCode == 1 && resultCode == 2) {
            typeName = data.getStringExtra("TYPE_NAME");
            typeText.setText(typeName);
            classId = data.getIntExtra("TYPE_ID", 0);
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            resourceTypeId = data.getIntExtra("typeId", 0);
            resourceTypeName = data.getStringExtra("typeName");
            // Id 0 shows the not-set label instead of the returned name.
            if (resourceTypeId == 0) {
                resourceTypeText.setText("未设置");
            } else {
                resourceTypeText.setText(resourceTypeName);
            }
        } else if (requestCode == 3 && resultCode == 4) {
            if (fillTarget == 1) {
                knowledgeText.setText(data.getStringExtra("CONTENT"));
            } else if (fillTarget == 2) {
                studyRequireText.setText(data.getStringExtra("CONTENT"));
            }
        }
    }
}
