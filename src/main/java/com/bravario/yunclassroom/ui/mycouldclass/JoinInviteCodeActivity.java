/*
 * Reads an invite code typed by the user, looks up the matching cloud course and opens
 * JoinClassroomActivity with it. A text watcher only recolors the confirm button once more than
 * five characters are typed, and the click handler repeats that length check on the trimmed text
 * before calling updateBaseUrl. updateBaseUrl parses the code to an int and queries
 * YunApi.getClassByInviteCode; on a "1" reply it passes the course data as a Serializable extra
 * under "InviteCodeInfo". The static instance lets the next screen finish this one after a
 * successful join.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.GetByInviteCodeInfo;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;

import retrofit2.Response;

/**
 * 描述：加入云课程
 */
public class JoinInviteCodeActivity extends TopBarBaseActivity {
    /**
     * Set in init so JoinClassroomActivity can finish this screen after a successful join. onDestroy
     * clears it when this activity is destroyed.
     */
    public static JoinInviteCodeActivity instance = null;

    private String inviteCode;
    AppCompatEditText codeInput;
    AppCompatButton confirmButton;

    GetByInviteCodeInfo.DataBean inviteCodeInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_invite_code;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        instance = this;
        codeInput = (AppCompatEditText) findViewById(R.id.et_code);
        confirmButton = (AppCompatButton) findViewById(R.id.btn_confirm);
        confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_btn_bg_grey));
        setTitle("加入云课程");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                JoinInviteCodeActivity.this.finish();
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The watcher counts untrimmed characters, so six spaces make the button look
                // active, while the click check trims them and still rejects the input.
                if (s.length() > 5) {
                    confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
                } else {
                    confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_btn_bg_grey));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteCode = codeInput.getText().toString().trim();

                // At least six characters are needed after trimming; for example, " 12345 " trims
                // to five characters and shows the too-short toast.
                if (inviteCode.length() > 5) {
                    updateBaseUrl();
                } else {
                    ToastUtils.showToast(JoinInviteCodeActivity.this, "邀请码不能少于6位");
                }
            }
        });
    }


    private void updateBaseUrl() {

        // Integer.valueOf accepts only an optional sign and digits within int range. A code with
        // letters or 11 digits shows the invite-code error instead, and leading zeros are lost, so
        // "001234" is sent as 1234.
        final int code;
        try {
            code = Integer.valueOf(inviteCode);
        } catch (NumberFormatException e) {
            showInviteCodeError();
            return;
        }
        YunApi.getClassByInviteCode(JoinInviteCodeActivity.this, code, new ApiCallback<GetByInviteCodeInfo>(this) {
            @Override
            public void onSuccess(int statusCode, final Response<GetByInviteCodeInfo> response) {
                super.onSuccess(statusCode, response);
                JoinInviteCodeActivity.this.runOnUiThread(new Runnable() {
                    public void run() {

                        // Any message other than "1" is treated as a wrong code and shows the same
                        // error dialog as a non-numeric code.
                        if (response.body().getMessage().equals("1")) {


                            inviteCodeInfo = response.body().getData();

                            Intent intent = new Intent(JoinInviteCodeActivity.this, JoinClassroomActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("InviteCodeInfo", inviteCodeInfo);
                            intent.putExtras(bundle);

                            // Request code 0. This screen stays on the stack under
                            // JoinClassroomActivity, which finishes it through instance after a
                            // successful join.
                            startActivityForResult(intent, 0x0);


                        } else {
                            showInviteCodeError();
                        }


                    }
                });
            }

        });


    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still points to this object, so destroying an older
        // screen does not wipe the reference set by a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void showInviteCodeError() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
        customAlertDialog.build().setCancelable(false).setMessage(
                "邀请码错误\n请联系老师获取正确的邀请码").setPositiveButton("我知道了", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
            }
        }).show();

    }


}
