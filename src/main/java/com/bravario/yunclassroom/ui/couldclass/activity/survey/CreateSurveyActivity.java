/*
 * Lets a user create a survey activity for the current course: pick a survey, optionally a
 * category and an experience value, choose whether results are shown, and submit. Picking a survey
 * or a category opens another screen with startActivityForResult, and onActivityResult copies the
 * returned id and name into fields, while the experience value comes back through the popup
 * listener. The right-hand top-bar action reads the title and calls updateBaseUrl, which validates
 * the fields and sends them with YunApi.addSurvey. On a "1" reply it posts IntState(4) on
 * EventBus, sets result code 22 and closes.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.survey;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class CreateSurveyActivity extends TopBarBaseActivity implements View.OnClickListener{
    AppCompatEditText etTitle;
    TextView tvSurvey;
    RelativeLayout rlSurvey;
    TextView tvClassifier;
    RelativeLayout rlClassifier;
    TextView tvExp;
    RelativeLayout rlExp;
    SwitchCompat swShow;
    RelativeLayout rlShowSwitch;
    /**
     * Id of the chosen survey; -1 means none chosen yet and stops submission in updateBaseUrl.
     */
    private int surveyId;
    private int exp;
    /**
     * Sent to the server as 1 when the switch is on and 0 when it is off; it keeps the int default
     * of 0 until the switch is first toggled.
     */
    private int showResult;
    private String title;

    private String surveyName;
    /**
     * Category id sent with the survey; 0 until a category is picked, and passed to the category
     * screen as its "classid" extra.
     */
    private int classId ;
    private LoadingDialog loadingDialog;

    private ExpValueSelectPopup expDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_questionnaire;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initData();
    }

    /**
     * Sets the starting values before any listener can fire: no category (0), no survey (-1) and
     * an experience value of 1, which is what gets sent if the popup is never used.
     */
    private void initData() {
        classId = 0;
        surveyId = -1;
        exp = 1;
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadInfo("请稍等...");

        etTitle = findViewById(R.id.et_title);
        tvSurvey = findViewById(R.id.tv_questionnaire);
        rlSurvey = findViewById(R.id.rl_questionnaire);

        tvClassifier = findViewById(R.id.tv_selectClassifier);
        rlClassifier = findViewById(R.id.rl_selectClassifier);

        tvExp = findViewById(R.id.tv_empiricalValue);
        rlExp = findViewById(R.id.rl_empiricalValue);

        swShow = findViewById(R.id.sw_Switch);
        rlShowSwitch = findViewById(R.id.rl_showSwitch);

        rlSurvey.setOnClickListener(this);
        rlClassifier.setOnClickListener(this);
        rlExp.setOnClickListener(this);

        setTitle("问卷调查");
        swShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    showResult = 1;
                }else{
                    showResult = 0;
                }
            }
        });
        setLeftBack(new TopBarAction(){
            @Override
            public void onClick2() {
                finish();
            }
        });
        // The title is read only at submit time and trimmed, so text made only of spaces counts as
        // empty in updateBaseUrl.
        setRightTextWithAction("确定", new TopBarAction(){
            @Override
            public void onClick2() {
                title = etTitle.getText().toString().trim();
                updateBaseUrl();
            }
        });
        expDialog = new ExpValueSelectPopup(this);
        // A value chosen in the popup both updates the field sent to the server and shows it in
        // tvExp.
        expDialog.setListener(new ExpValueSelectPopup.OnExpValueSelectListener() {
            @Override
            public void onValueSelected(int value) {
                exp = value;
                tvExp.setText(value + "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // intent stays null for the experience row, so only the two selection rows reach
        // startActivityForResult; the request code tells onActivityResult which screen replied.
        Intent intent = null;
        int REQUEST_CODE_PARAMS = 0;
        switch (v.getId()) {
            case R.id.rl_questionnaire:
                intent = new Intent(this, SelectSurveyActivity.class);
                REQUEST_CODE_PARAMS = 1;
                break;
            case R.id.rl_selectClassifier:
                intent = new Intent(this, CourseTypeSelectActivity.class);
                intent.putExtra("classid", classId);
                REQUEST_CODE_PARAMS = 2;
                break;
            case R.id.rl_empiricalValue:
                // 显示经验值选择框
                expDialog.showPopupWindow();
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_PARAMS);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Survey picker reply: SelectSurveyActivity returns RESULT_OK with "surveyName" and
        // "surveyId"; for example, choosing survey 7 sets surveyId to 7, which lets updateBaseUrl
        // get past its check.
        if(resultCode == RESULT_OK && requestCode == 1){
            surveyName = data.getStringExtra("surveyName");
            surveyId = data.getIntExtra("surveyId",-1);
            tvSurvey.setText(surveyName);
        }
        // The category reply is matched on result code 2 alone, whatever the request code, and
        // falls back to id 0 if "TYPE_ID" is missing.
        if(resultCode == 2){
            tvClassifier.setText(data.getStringExtra("TYPE_NAME"));
            classId = data.getIntExtra("TYPE_ID", 0);
        }
    }
    /**
     * Checks run in order: an empty title is reported first, then a missing survey; only when both
     * pass is the request sent with the course id from AppSession and the current field values.
     */
    private void updateBaseUrl() {
        if(TextUtils.isEmpty(title)){
            ToastUtils.showToast(this,"主题不能为空");
        }else if(-1 == surveyId){
            ToastUtils.showToast(this,"您还未选择调查问卷");
        }else {
            YunApi.addSurvey(this, AppSession.getCourseId(), 2, surveyId, title, classId, exp, showResult, new ApiCallback<ResponseMessageData>(this) {
                @Override
                public void onStart() {
                    super.onStart();
                    loadingDialog.show();
                }


                @Override
                public void onSuccess(int code, Response<ResponseMessageData> response) {
                    super.onSuccess(code, response);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A message of "1" counts as success; any other message is shown to
                            // the user as the server sent it, and the screen stays open so the
                            // input can be changed and sent again.
                            if (response.body().getMessage().equals("1")) {
                                loadingDialog.hideDialog();
                                ToastUtils.showToast(CreateSurveyActivity.this, "创建成功");
                                // IntState(4) is posted on the default EventBus and result code 22
                                // is set before the activity finishes.
                                EventBus.getDefault().post(new IntState(4));
                                setResult(22);
                                finish();
                            } else {
                                loadingDialog.hideDialog();
                                ToastUtils.showToast(CreateSurveyActivity.this, response.body().getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int code, Object error) {
                    super.onFailure(code, error);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failure only closes the loading dialog; the entered values stay,
                            // so the user can press the action again.
                            loadingDialog.hideDialog();
                        }
                    });
                }
            });
        }
    }
}
