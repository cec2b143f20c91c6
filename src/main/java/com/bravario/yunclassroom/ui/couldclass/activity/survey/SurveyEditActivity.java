/*
 * Edits an existing survey activity whose id arrives in the "questionId" extra. init sets up the
 * top bar and views, then loadSurveyDetail fetches the current values with YunApi.getSurveyDetail,
 * copies them into fields and calls fillViews to show them and create the experience popup. The
 * user can then change the title, survey, category, experience value and result switch, and the
 * pickers reply through onActivityResult. Saving validates the fields and sends them as a
 * SurveyUpdateModel through YunApi.updateSurvey; on a "1" reply it posts IntState(4) on EventBus
 * and closes.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.survey;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.SurveyGetInfo;
import com.bravario.yunclassroom.entity.model.SurveyUpdateModel;
import com.bravario.yunclassroom.model.IntState;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class SurveyEditActivity extends TopBarBaseActivity implements View.OnClickListener{
    LinearLayout llTitle;
    RelativeLayout rlClass;
    AppCompatEditText etTitle;
    TextView tvClassName;
    TextView tvSurvey;
    RelativeLayout rlSurvey;
    TextView tvExp;
    RelativeLayout rlExp;
    SwitchCompat swResult;
    /**
     * Id of the activity being edited; -1 when the extra is missing, which makes the save action
     * stop with a toast.
     */
    private int questionId;
    private int classId;
    /**
     * Starts at -1, so saving is refused until the detail reply or the survey picker supplies an
     * id.
     */
    private int surveyId;
    private int exp;
    private int resultsFlag; //是否显示结果
    private String name; //主题
    private String surveyName;
    private String className;
    /**
     * Last detail reply; fillViews reads exp and resultsflag from it, so it must be set before
     * fillViews runs.
     */
    private SurveyGetInfo.DataBean surveyData;


    private ExpValueSelectPopup expDialog;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_survey_edit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        surveyId = -1;
        questionId = getIntent().getIntExtra("questionId", -1);
        // Initial switch value from the caller, later replaced by the server's resultsflag once
        // the detail arrives.
        resultsFlag =  getIntent().getIntExtra("resultsflag", 0);
        setTitle("编辑");
        setLeftBack(new TopBarAction(){
            @Override
            public void onClick2() {
                SurveyEditActivity.this.finish();
            }
        });
        setRightTextWithAction("保存", new TopBarAction() {
            @Override
            public void onClick2() {
                name = etTitle.getText().toString().trim();
                // Checks run in order: an empty trimmed title, then a missing activity id, then a
                // missing survey id; only the first one that fails is reported.
                if(TextUtils.isEmpty(name)){
                    ToastUtils.showToast(SurveyEditActivity.this, "请输入标题");
                }else  if(-1 == questionId){
                    ToastUtils.showToast(SurveyEditActivity.this, "没有要修改的活动");
                }else if(-1 == surveyId){
                    ToastUtils.showToast(SurveyEditActivity.this, "您还未选择问卷调查");
                }else{
                    updateBaseUrl();
                }
            }
        });
        initViews();
        loadSurveyDetail();
    }

    /**
     * Builds the update from the current fields; classId, exp and resultsFlag hold the server
     * values unless the user changed them, so untouched settings are sent back as they were
     * loaded.
     */
    private void updateBaseUrl() {
        name = etTitle.getText().toString().trim();
        SurveyUpdateModel model = new SurveyUpdateModel();
        model.setId(questionId);
        model.setSurveyid(surveyId);
        model.setName(name);
        model.setClassid(classId);
        model.setExp(exp);
        model.setResultsflag(resultsFlag);
        YunApi.updateSurvey(this, model, new ApiCallback<ResponseMessageData>(this) {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }
            @Override
            public void onSuccess(int code, Response<ResponseMessageData> response) {
                super.onSuccess(code, response);
                loadingDialog.hideDialog();
                // On a "1" reply a toast is shown, IntState(4) is posted on the default EventBus
                // and the screen closes; any other reply shows a save-failure toast and keeps the
                // edits.
                if(response.body().getMessage().equals("1")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(SurveyEditActivity.this, "保存成功");
                            EventBus.getDefault().post(new IntState(4));
                            finish();
                        }
                    });
                }else{
                    ToastUtils.showToast(SurveyEditActivity.this, "保存失败");
                }
            }
            @Override
            public void onFailure(int code, Object error) {
                super.onFailure(code, error);
                loadingDialog.hideDialog();
            }
        });
    }

    /**
     * Views and the loading dialog are created here, before loadSurveyDetail runs, because its
     * onStart shows loadingDialog.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadInfo("请稍等...");

        llTitle = findViewById(R.id.ll_title);
        rlClass = findViewById(R.id.rl_Selectclass);
        etTitle = findViewById(R.id.et_title);
        tvClassName = findViewById(R.id.tv_className);
        tvSurvey = findViewById(R.id.tv_questionnaire);
        rlSurvey = findViewById(R.id.rl_questionnaire);
        tvExp = findViewById(R.id.tv_empiricalValue);
        rlExp = findViewById(R.id.rl_empiricalValue);

        swResult = findViewById(R.id.sw_Switch);

        rlClass.setOnClickListener(SurveyEditActivity.this);
        rlSurvey.setOnClickListener(SurveyEditActivity.this);
        rlExp.setOnClickListener(SurveyEditActivity.this);

        swResult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    resultsFlag = 1;
                }else{
                    resultsFlag = 0;
                }
            }
        });
    }
    /**
     * Must run after loadSurveyDetail has filled the fields; it also creates expDialog, which is
     * why the experience row does nothing until the detail has loaded.
     */
    private void fillViews(){
        tvExp.setText("" + surveyData.getExp());
        resultsFlag = surveyData.getResultsflag();
        if(1 == resultsFlag){
            swResult.setChecked(true);
        }else{
            swResult.setChecked(false);
        }
        expDialog = new ExpValueSelectPopup(this);
        expDialog.setListener(new ExpValueSelectPopup.OnExpValueSelectListener() {
            @Override
            public void onValueSelected(int value) {
                exp = value;
                tvExp.setText(value + "");
            }
        });
        etTitle.setText(name);
        // Puts the cursor after the last character of the loaded title.
        etTitle.setSelection(name.length());
        tvSurvey.setText(surveyName);
        tvClassName.setText(className);
        tvExp.setText(exp + "");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the survey picker; with RESULT_OK, its "surveyId" and "surveyName"
        // replace the current choice.
        if(resultCode == RESULT_OK && requestCode == 0){
            surveyName = data.getStringExtra("surveyName");
            surveyId = data.getIntExtra("surveyId",-1);
            tvSurvey.setText(surveyName);
        }
        // Result code 2 comes back from the category screen; the id is taken only when the request
        // code is 1, while the name is shown for any request that returns 2.
        if(resultCode == 2){
            if(requestCode == 1){
                classId = data.getIntExtra("TYPE_ID", 0);
            }
            className = data.getStringExtra("TYPE_NAME");
            tvClassName.setText(className);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_Selectclass:
                Intent intent = new Intent(this, CourseTypeSelectActivity.class);
                intent.putExtra("classid", classId);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_questionnaire: //选择调查问卷
                Intent intent1 = new Intent(this, SelectSurveyActivity.class);
                startActivityForResult(intent1, 0);
                break;
            case R.id.rl_empiricalValue: //显示经验值选择框
                // expDialog is null until fillViews runs, so the popup only opens after the detail
                // has loaded; selectValue is given the current exp before the popup is shown.
                if(expDialog != null){
                    expDialog.selectValue(exp);
                    expDialog.showPopupWindow();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills every editable field from the server's copy of the activity, so what the user sees and
     * what a later save sends both start from the stored values.
     */
    private void loadSurveyDetail(){
        YunApi.getSurveyDetail(this, questionId, new ApiCallback<SurveyGetInfo>(this){
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int code, Response<SurveyGetInfo> response) {
                super.onSuccess(code, response);
                loadingDialog.hideDialog();
                if(response.body().getMessage().equals("1")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            surveyData = response.body().getData();
                            name = surveyData.getName();
                            className = surveyData.getClassname();
                            surveyId = surveyData.getSurveyid();
                            surveyName = surveyData.getSurveyname();
                            resultsFlag = surveyData.getResultsflag();
                            exp = surveyData.getExp();
                            classId = surveyData.getClassid();
                            // When the server reports state 2, the survey row is hidden, so the
                            // linked survey can't be changed from this screen.
                            if(2 == surveyData.getState()){
                                rlSurvey.setVisibility(View.GONE);
                            }else{
                                rlSurvey.setVisibility(View.VISIBLE);
                            }
                            fillViews();
                        }
                    });
                }else{
                    ToastUtils.showToast(SurveyEditActivity.this, "请求失败");
                }
            }

            @Override
            public void onFailure(int code, Object error) {
                super.onFailure(code, error);
                loadingDialog.hideDialog();
                // A failure closes the dialog and shows a toast; the fields keep their initial
                // values, with surveyId still -1, so saving stays blocked unless a survey is
                // picked.
                ToastUtils.showToast(SurveyEditActivity.this, "请求失败");
            }
        });
    }
}
