/*
 * Runs as a started, sticky service that keeps the user's IM session. onCreate registers
 * KeepLiveManager's screen receiver. Each start command moves the service into the foreground and
 * logs the user in through ConnectionManager inside an Rx pipeline. A successful login records the
 * login time, announces online presence and clears ConnectionManager's loginInProgress flag.
 */
package com.bravario.yunclassroom.keep;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.util.SharedPrefs;
import com.bravario.yunclassroom.xmpp.ConnectionManager;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * 前台服务，保持连接
 */
public class MessageKeepLiveService extends Service {

    private XMPPTCPConnection connection;

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with unregisterReceiver in onDestroy.
        KeepLiveManager.getInstance().registerReceiver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart brings no intent: the user id then comes from the saved login.
        String userId = intent != null ? intent.getStringExtra("userId")
                : String.valueOf(SharedPrefs.getInstance().getLong("userId"));
        KeepLiveManager.getInstance().startKeepAlive(this);
        // Runs on every start command, including sticky restarts, so a login is attempted each
        // time.
        connectUser(userId);
        // START_STICKY makes the system recreate the service after it is killed, delivering a null
        // intent, which the user-id lookup above handles.
        return START_STICKY;
    }

    public void connectUser(String userId) {
        // The login's Boolean result reaches onSuccess. onFailure here ignores failures, so the
        // next attempt comes only with the next start command.
        Observable.just(userId).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String id) throws Exception {
                ConnectionManager connectionManager = ConnectionManager.getInstance();
                return connectionManager.login(id);
            }
        }).compose(RxSchedulers.<Boolean>applySchedulers())
                .subscribeWith(new ResponseObserver<Boolean>() {

                    @Override
                    public void onFailure(ApiException t) {

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        super.onSuccess(aBoolean);
                        // Only a true result continues. On false, loginInProgress is left as it
                        // was.
                        if (aBoolean) {
                            ConnectionManager instance = ConnectionManager.getInstance();
                            // 记录IM登录时间：自己在线presence的回显不当作异地登录 (PresenceListener)
                            SharedPrefs.getInstance().put("loginIMTime", System.currentTimeMillis());
                            instance.sendOnlinePresence();
                            instance.loginInProgress = false;
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the screen receiver registered in onCreate.
        KeepLiveManager.getInstance().unregisterReceiver(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
