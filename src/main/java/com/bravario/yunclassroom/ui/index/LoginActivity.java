/*
 * Signs a user in with the typed email and password and, when the server accepts, records the
 * session and opens the home screen. onClick validates the input, disables the button and calls
 * YunApi.login; the observer hands an accepted answer to onLoggedIn, toasts on refusal or error,
 * and re-enables the button in onFinish. onLoggedIn stores the user in SessionManager,
 * SharedPrefs, a per-user database and AppSession before leaving.
 */
package com.bravario.yunclassroom.ui.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.UserInfo;
import com.bravario.yunclassroom.green.DatabaseManager;
import com.bravario.yunclassroom.green.UserManager;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.util.SessionManager;
import com.bravario.yunclassroom.util.SharedPrefs;
import com.bravario.yunclassroom.util.ToastUtils;

/**
 * Sign in with email and password. On success it stores what the next start (SplashActivity)
 * restores — the session, the user in the local database — and opens the home screen.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText emailInput;
    private EditText passwordInput;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailInput = (EditText) findViewById(R.id.et_login_email);
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // An empty field stops here with a toast and no request; the email is checked after
        // trimming, so an all-space email counts as empty.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, R.string.login_empty);
            return;
        }
        // Disabled so repeated taps cannot start a second login while one is running; onFinish
        // turns it back on.
        loginButton.setEnabled(false);
        // a new session: the profile request must not go out with an earlier login's token
        AppConstants.token = "";
        YunApi.login(this, email, password).subscribe(new ResponseObserver<UserInfo>() {
            @Override
            public void onSuccess(UserInfo response) {
                // Only flag 1 counts as accepted; any other flag is a refusal even though the call
                // itself succeeded.
                if (response.getFlag() == 1) {
                    onLoggedIn(response.getData());
                } else {
                    ToastUtils.showToast(LoginActivity.this, getString(R.string.login_refused));
                }
            }

            @Override
            public void onFailure(ApiException e) {
                ToastUtils.showToast(LoginActivity.this, R.string.login_fail);
            }

            @Override
            public void onFinish() {
                loginButton.setEnabled(true);
            }
        });
    }

    private void onLoggedIn(UserInfo.DataBean data) {
        AppConstants.userId = data.getUserid();
        SessionManager.getInstance(this).saveLogin(AppConstants.token, AppConstants.client,
                data.getUserid(), new Gson().toJson(data));
        SharedPrefs.getInstance().putBoolean("isInto_Login", false);
        // The cast sends the id through put's Long branch, so it is stored with putLong and can be
        // read back with SharedPrefs.getLong.
        SharedPrefs.getInstance().put("userId", (long) data.getUserid());
        SharedPrefs.getInstance().put("userName", data.getUsername());
        // The database file is named after the user name, e.g. user "li" opens "li.db", and the
        // user row is stored right after.
        DatabaseManager.getInstance().init(data.getUsername() + ".db");
        UserEntity user = new UserEntity((long) data.getUserid(), data.getUserid(), data.getUsername(),
                data.getEusername(), data.getUsertype(), data.getHeadpic_small());
        UserManager.getInstance().insertOrReplace(user);
        AppSession.setUser(user);
        startActivity(new Intent(this, YunClassActivity.class));
        // finish removes the login screen, so going back from the home screen does not return to
        // it.
        finish();
    }
}
