/*
 * Edits a question's title, description and class, then saves them with YunApi.updateAsk. init
 * reads the current values from the intent and wires the Save button. showTitle binds the views
 * and the class picker, and fillData then fills the bound views, so it must run after showTitle.
 * Save checks the title and questionId before updateBaseUrl sends an AskUpdateModel. On a "1"
 * reply the new values are returned with RESULT_OK and the screen closes. A class chosen in
 * CourseTypeSelectActivity replaces classId and className before saving.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.model.AskUpdateModel;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;

import retrofit2.Response;

/**
 * 互动提问编辑界面
 */
public class QuestionDetailsEditActivity extends TopBarBaseActivity {

    //标题容器
    LinearLayout titleContainer;
    //标题和课程介绍
    AppCompatEditText titleInput, questionInput;
    //班级名称
    TextView classNameText;
    RelativeLayout selectClassLayout;

    /**
     * questionId stays -1 when no id was passed, and Save then refuses to send.
     */
    private int questionId, classId;
    private String title, className, description;

    /**
     * A new dialog is created for each save attempt.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_details_edit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("name");
        classId = getIntent().getIntExtra("classid", 0);
        className = getIntent().getStringExtra("classname");
        questionId = getIntent().getIntExtra("questionId", -1);
        description = getIntent().getStringExtra("description");

        setTitle("编辑");

        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                // 返回
                finish();
            }
        });

        setRightTextWithAction("保存", new TopBarAction() {
            @Override
            public void onClick2() {
                // The trimmed title is checked first, so an empty title is reported even when
                // questionId is also missing.
                if (TextUtils.isEmpty(titleInput.getText().toString().trim())) {
                    ToastUtils.showToast(QuestionDetailsEditActivity.this, "请输入标题");
                } else if (-1 == questionId) {
                    ToastUtils.showToast(QuestionDetailsEditActivity.this, "没有要修改的活动");
                } else {
                    updateBaseUrl();
                }
            }
        });

        // showTitle binds the views that fillData writes into, so this order is required.
        showTitle();

        fillData();
    }

    /**
     * Copies the trimmed inputs into title and description before the request, so the success
     * result carries exactly the values that were sent.
     */
    private void updateBaseUrl() {
        loadingDialog = new LoadingDialog(QuestionDetailsEditActivity.this);
        loadingDialog.setLoadInfo("请稍等...");
        title = titleInput.getText().toString().trim();
        description = questionInput.getText().toString().trim();
        AskUpdateModel model = new AskUpdateModel();
        model.setId(questionId);
        model.setName(title);
        model.setClassid(classId);
        model.setDescription(description);

        YunApi.updateAsk(QuestionDetailsEditActivity.this, model, new ApiCallback<ResponseMessageData>(QuestionDetailsEditActivity.this) {

            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int requestCode, Response<ResponseMessageData> response) {
                super.onSuccess(requestCode, response);
                loadingDialog.hideDialog();
                // A message of "1" means the update succeeded; any other reply only shows a toast
                // and keeps the screen open.
                if (response.body().getMessage().equals("1")) {
                    //提问修改成功
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(QuestionDetailsEditActivity.this, "保存成功");
                            Intent intent = new Intent();
                            // Uses the same extra keys that init reads, so a caller can feed the
                            // result straight back into this screen or the detail screen.
                            intent.putExtra("classid", classId);
                            intent.putExtra("classname", className);
                            intent.putExtra("name", title);
                            intent.putExtra("description", description);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } else {
                    ToastUtils.showToast(QuestionDetailsEditActivity.this, "保存失败");
                }
            }

            @Override
            public void onFailure(int requestCode, Object error) {
                super.onFailure(requestCode, error);
                // A network failure only hides the dialog, and the screen stays open for another
                // try.
                loadingDialog.hideDialog();
            }
        });
    }

    private void showTitle() {
        titleContainer = findViewById(R.id.ll_title);
        selectClassLayout = findViewById(R.id.rl_Selectclass);
        titleInput = findViewById(R.id.et_title);
        questionInput = findViewById(R.id.et_question);
        questionInput.setText(description);
        classNameText = findViewById(R.id.tv_className);

        //选择班级
        selectClassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionDetailsEditActivity.this, CourseTypeSelectActivity.class);
                // Passes the current class id to the picker, and its result comes back to
                // onActivityResult.
                intent.putExtra("classid", classId);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void fillData() {
        //标题
        titleInput.setText(title);
        //光标移动到最后
        titleInput.setSelection(title.length());
        //班级名称
        classNameText.setText(className);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled, and requestCode is not checked. TYPE_ID falls back to 0
        // when absent.
        if (resultCode == 2) {
            classId = data.getIntExtra("TYPE_ID", 0);
            className = data.getStringExtra("TYPE_NAME");
            classNameText.setText(className);
        }
    }
}
