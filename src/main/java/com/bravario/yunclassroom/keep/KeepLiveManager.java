/*
 * Keeps a process-wide singleton that links screen broadcasts to a one-pixel activity and puts a
 * service into the foreground. After registerReceiver, screen-off launches PixelActivity and
 * user-present finishes whichever activity was last passed to setActivity, so that activity has to
 * hand itself in for the unlock to close it. startKeepAlive picks its notification by API level.
 * On the middle range it also starts GrayInnerService under the same notification id.
 * MessageKeepLiveService registers the receiver in onCreate and unregisters it in onDestroy.
 */
package com.bravario.yunclassroom.keep;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

/**
 * 像素保活
 */
public class KeepLiveManager {

    /**
     * Shared by startKeepAlive and GrayInnerService, so both foreground calls post under one id.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "keep_live";

    /**
     * Created once at class load. Every caller shares it, and with it the receiver and activity
     * fields.
     */
    private static KeepLiveManager INSTANCE = new KeepLiveManager();

    private ScreenReceiver receiver;
    /**
     * Last activity given to setActivity. It is null until then and is not cleared by
     * finishActivity.
     */
    private PixelActivity activity;

    public static KeepLiveManager getInstance() {
        return INSTANCE;
    }

    /**
     * 持有1像素activity
     */
    public void setActivity(PixelActivity activity) {
        this.activity = activity;
    }

    /**
     * 注册锁屏和解锁的系统广播
     */
    public void registerReceiver(Context context) {
        receiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    /**
     * 取消注册广播
     */

    public void unregisterReceiver(Context context) {
        if (receiver != null) {
            // Skips unregistering when registerReceiver was never called. The field keeps its
            // value afterwards.
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Exactly API 18 passes neither of the first two tests and takes the last branch, where
     * buildNotification returns a bare Notification. API 25 does the same, and only API 26 or
     * later gets a channel notification.
     */
    public void startKeepAlive(Service service) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            service.startForeground(NOTIFICATION_ID, new Notification());
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // GrayInnerService is started first. It enters and leaves the foreground under the
            // same NOTIFICATION_ID and then stops itself.
            service.startService(new Intent(service, GrayInnerService.class));
            service.startForeground(NOTIFICATION_ID, new Notification());
        } else {
            service.startForeground(NOTIFICATION_ID, buildNotification(service));
        }
    }

    /**
     * From API 26 a foreground notification needs a channel and a small icon.
     */
    private Notification buildNotification(Service service) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification();
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second one, so each call
        // reuses the keep_live channel.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息连接", NotificationManager.IMPORTANCE_MIN));
        return new Notification.Builder(service, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .build();
    }

    /**
     * 启动1像素activity保活
     */
    private void launchPixelActivity(Context context) {
        Intent intent = new Intent(context, PixelActivity.class);
        // The receiver is registered from a service, so this context is not an Activity and
        // starting an activity from it needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * finish1像素
     */
    private void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Non-static so it can call the manager's private launch and finish methods. It only receives
     * the two actions in the filter.
     */
    class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF: {
                    launchPixelActivity(context);
                    break;
                }
                case Intent.ACTION_USER_PRESENT: {
                    finishActivity();
                    break;
                }
                default:
                    break;
            }
        }
    }


    /**
     * 进入前台后立即退出前台并停止自身的服务
     */
    public static class GrayInnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(NOTIFICATION_ID,new Notification());
            // stopForeground(true) removes the notification just posted under the shared id,
            // before the service stops itself.
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Binding is not supported; the service is only started.
            return null;
        }
    }


}
