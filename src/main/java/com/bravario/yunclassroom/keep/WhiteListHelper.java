/*
 * Asks the user, through the system dialog, to exempt this app from battery optimizations. It does
 * nothing before Android 6.0 or when the app is already exempt, and it does not wait for or check
 * the user's answer.
 */
package com.bravario.yunclassroom.keep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * 电池优化白名单：请求系统不对本应用做省电限制，保持消息连接
 */
public class WhiteListHelper {

    public static void requestWhiteList(Activity activity) {
        // Battery optimizations and both calls used below exist only from Android 6.0 (M), so
        // older versions return here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The request action needs a package: URI naming this app, so the dialog asks about
            // this package alone.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }
}
