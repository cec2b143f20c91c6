/*
 * Shows the splash screen for two seconds, then either sends the user to LoginActivity or restores
 * the saved session and opens YunClassActivity. The login path is chosen when the "isInto_Login"
 * preference is true (true when it is absent) or the stored token is empty. Otherwise the saved
 * user id and token are copied into AppConstants, a per-user database is opened, and the user
 * record is loaded by id before the main screen starts. Both paths are bound to ON_DESTROY, so
 * leaving during the delay means no screen is opened.
 */
package com.bravario.yunclassroom.ui.index;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.green.DatabaseManager;
import com.bravario.yunclassroom.green.UserManager;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.util.SessionManager;
import com.bravario.yunclassroom.util.SharedPrefs;
import com.bravario.yunclassroom.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppSession.loggedIn=true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		enterApp();
	}

	private void enterApp() {
		// For example, with the flag stored as false and a non-empty token, the auto-login branch
		// runs; with no stored flag, the login branch runs.
		if (SharedPrefs.getInstance().getBoolean("isInto_Login", true)|| TextUtils.isEmpty(SessionManager.getInstance(this).getToken())){
			Observable.just("go_login")
					.delay(2, TimeUnit.SECONDS)
					.compose(RxSchedulers.applySchedulers())
					.as(AutoDispose.<String>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
					.subscribe(new ResponseObserver<String>() {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}

				@Override
				public void onFailure(ApiException e) {
				}
			});
		}else {
			//自动登陆
			AppConstants.userId = SessionManager.getInstance(this).getUserId();
			AppConstants.token = SessionManager.getInstance(this).getToken();
			// With userId 42 and token t, this gives authPrefix followed by "42&t".
			AppConstants.authorization = AppConstants.authPrefix + AppConstants.userId + "&" + AppConstants.token;
			// Read from SharedPrefs rather than SessionManager; it is the key used to load the
			// user record below.
			long userId= SharedPrefs.getInstance().getLong("userId");
			String userName = SharedPrefs.getInstance().getString("userName");
			// A blank userName skips database initialization, and the load below still runs.
			if (!StringUtils.isBlank(userName)) {
				DatabaseManager.getInstance().init(userName + ".db"); //初始化数据库
			}
			Observable.just(userId)
					.delay(2, TimeUnit.SECONDS)
					.map(new Function<Long, UserEntity>() {
						@Override
						public UserEntity apply(Long aLong) throws Exception {
							// Runs only after the two-second delay, so the record is loaded just
							// before navigation.
							return UserManager.getInstance().load(aLong);
						}
					})
					.compose(RxSchedulers.applySchedulers())
					.as(AutoDispose.<UserEntity>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
					.subscribe(new ResponseObserver<UserEntity>() {
				@Override
				public void onSuccess(UserEntity response) {
					super.onSuccess(response);
					// The loaded user is stored before YunClassActivity starts, so it is already
					// set when that screen opens.
					AppSession.setUser(response);
					Intent intent = new Intent(SplashActivity.this, YunClassActivity.class);
					startActivity(intent);
					finish();
				}

				// No stored user (or no database): sign in again.
				@Override
				public void onFailure(ApiException e) {
					startActivity(new Intent(SplashActivity.this, LoginActivity.class));
					finish();
				}
			});
		}
	}

	private void reserved() {
	}
}
