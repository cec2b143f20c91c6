/*
 * Connectivity checks plus a settings shortcut. The three queries read the active network from the
 * ConnectivityManager of the YunApplication singleton, so they reflect only the network in use and
 * report false when there is none. openNetworkSettings picks a settings screen by API level and
 * device manufacturer.
 */
package com.bravario.yunclassroom.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.bravario.yunclassroom.YunApplication;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo(YunApplication.getInstance());
        return info != null ? info.isAvailable() : false;
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo(YunApplication.getInstance());
        // When both Wi-Fi and mobile data are up, only the active network's type is checked, so at
        // most one of isWifiConnected and isMobileConnected is true.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = getActiveNetworkInfo(YunApplication.getInstance());
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info;
    }

    public static void openNetworkSettings(Activity activity) {
        Intent intent = null;
        // 判断手机系统的版本 即API大于10 就是3.0或以上版本
        if (Build.VERSION.SDK_INT > 10 && !Build.MANUFACTURER.equals("Meizu")) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else if (Build.VERSION.SDK_INT > 17 && Build.MANUFACTURER.equals("Meizu")) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName(
                    "com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        // Uses request code 0, which the caller's onActivityResult receives when the user returns.
        activity.startActivityForResult(intent, 0);
    }

}
