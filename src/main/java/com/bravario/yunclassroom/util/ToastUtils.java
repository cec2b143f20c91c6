/*
 * Shows messages through one shared Toast built on the application context, reusing it for later
 * messages by changing its text. showToast shows at once. showLongToast only prepares the shared
 * toast and returns it, and showForDuration keeps re-showing a toast every three seconds on timer
 * threads until the given duration ends. lastMessage, lastShowTime and currentTime are static
 * state shared by both methods.
 */
package com.bravario.yunclassroom.util;

import android.content.Context;
import android.widget.Toast;

import com.bravario.yunclassroom.YunApplication;

import java.util.TimerTask;

public class ToastUtils {

    /**
     * 上次显示的内容
     */
    private static String lastMessage;
    /**
     * 显示提示的toast
     */
    private static Toast toast = null;
    /**
     * 最后显示的时间
     */
    private static long lastShowTime = 0;
    /**
     * 当前的时间
     */
    private static long currentTime = 0;

    /**
     * 显示toast
     *
     * @param resId 字符串资源ID
     */
    public static void showToast(Context context, int resId) {
        // The resource id is resolved with the passed context; the message is then shown on the
        // application context.
        showToast(context, context.getString(resId));
    }

    /**
     * 显示toast
     */
    public static void showToast(Context context, String msg) {
        // The creating call does not set lastMessage, so a repeat of that same text goes through
        // the else branch, which sets it.
        if (toast == null) {
            toast = Toast.makeText(YunApplication.getInstance(), msg, Toast.LENGTH_SHORT);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();
            if (msg.equals(lastMessage)) {
                // The same text is shown again only if the clock has moved past lastShowTime.
                if (currentTime - lastShowTime > 0) {
                    toast.show();
                }
            } else {
                lastMessage = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        // This runs on both branches, so after the creating call lastShowTime holds whatever
        // currentTime last held (0 if it was never set).
        lastShowTime = currentTime;
    }

    /**
     * 准备长时间显示的Toast，不立即显示
     */
    public static Toast showLongToast(Context context, String msg) {
        if (toast == null) {
            // If showToast created the shared toast already, it keeps the short duration it was
            // made with; only its text changes here.
            toast = Toast.makeText(YunApplication.getInstance(), msg, Toast.LENGTH_LONG);
            lastShowTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();
            if (msg.equals(lastMessage)) {
                if (currentTime - lastShowTime > 0)
                    ;
            } else {
                lastMessage = msg;
                toast.setText(msg);
            }
        }
        lastShowTime = currentTime;
        return toast;
    }

    public static void showForDuration(final Toast toast, int duration) {
        if (toast != null) {
            final java.util.Timer toastTimer = new java.util.Timer();
            // Example: a duration of 7000 shows the toast at 0, 3000 and 6000 ms, and the second
            // timer cancels the toast and both timers at 7000. Both timers run on their own
            // background threads.
            toastTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    toast.show();
                }
            }, 0, 3000);
            final java.util.Timer cancelTimer = new java.util.Timer();
            cancelTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    toast.cancel();
                    toastTimer.cancel();
                    cancelTimer.cancel();
                }
            }, duration);
        }
    }
}
