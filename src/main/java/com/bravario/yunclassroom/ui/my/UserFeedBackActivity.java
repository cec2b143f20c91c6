/*
 * Feedback form. The submit button reads the title and content and requires both to be non-empty.
 * It then adds a line of app version and device details to the content and posts both fields with
 * the stored authorization. One prompt dialog reports both success and failure, and its OK button
 * only closes it.
 */
package com.bravario.yunclassroom.ui.my;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.AutoDispose;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.view.dialog.PromptDialog;

import java.util.HashMap;
import java.util.Map;

public class UserFeedBackActivity extends TopBarBaseActivity {
    private Button submitButton;
    private PromptDialog feedbackDialog;
    private EditText titleEdit;
    private EditText contentEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_feedback;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                UserFeedBackActivity.this.finish();
            }
        });
        setTitle(getString(R.string.user_feedback));
        initViews();
    }

    private void initViews() {
        feedbackDialog = new PromptDialog.Builder(this)
                .setTitle(getString(R.string.tip))
                .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        feedbackDialog.dismiss();
                    }
                }).create();
        titleEdit = findViewById(R.id.ed_feed_title);
        contentEdit = findViewById(R.id.ed_feed_content);
        submitButton = findViewById(R.id.btn_user_feedback);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    private void submitFeedback() {
        // The text is not trimmed, so a title made only of spaces passes the check.
        String title = titleEdit.getText().toString();
        if (title.isEmpty()) {
            Toast.makeText(this, R.string.input_feedback_title, Toast.LENGTH_SHORT).show();

        } else {
            String content = contentEdit.getText().toString();
            if (content.isEmpty()) {
                Toast.makeText(this, R.string.input_feedback_content, Toast.LENGTH_SHORT).show();

            } else {
                // This updateBaseUrl returns the version together with the device details, not
                // just the version name.
                String phoneModel = updateBaseUrl();
                Map<String, String> body = new HashMap<>();
                body.put("title", title);
                // The details follow a newline, so content "crash" becomes "crash\n应用版本：…". The
                // as(...) result is then cast to the raw proxy type, so the compiler does not
                // check the observer's generic type.
                body.put("content", content + "\n" + phoneModel);
                ((ObservableSubscribeProxy) ApiClient.getService().submitFeedback(body, AppConstants.authorization)
                        .compose(RxSchedulers.applySchedulers())
                        .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this))))
                        .subscribe(new ResponseObserver<GeneralResponse>() {
                            @Override
                            public void onNext(GeneralResponse response) {
                                super.onNext(response);
                                // A reply whose message is not "1" shows no dialog; only onFailure
                                // reports an error to the user.
                                if ("1".equals(response.getMessage())) {
                                    feedbackDialog.setMessage(getString(R.string.feedback_successful));
                                    feedbackDialog.show();
                                }
                            }

                            @Override
                            public void onFailure(ApiException e) {
                                feedbackDialog.setMessage(getString(R.string.feedback_fail));
                                feedbackDialog.show();
                            }
                        });
            }
        }
    }

    /**
     * 获取应用版本及手机信息
     *
     * @return 信息
     */
    public String updateBaseUrl() {
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Builds a single line of the form 应用版本：<versionName>，手机型号：<model>，SDK版本号：<API level as
        // text>，系统版本号：<release>.
        String str = "应用版本：" + pi.versionName;
        str = str + "，手机型号：" + Build.MODEL;
        str = str + "，SDK版本号：" + Build.VERSION.SDK;
        str = str + "，系统版本号：" + Build.VERSION.RELEASE;
        return str;

    }
}
