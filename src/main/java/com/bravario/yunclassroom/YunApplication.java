/*
 * onCreate keeps the instance for the static getInstance and registers ActivityStack for activity
 * lifecycle events. It then creates the cache folders and sets up FileDownloader with a connection
 * factory built on a builder derived from HttpClientProvider's client. The remaining methods are
 * helpers: the version name (empty when the package lookup fails), handing an APK to the
 * installer, and an intent for the app's settings page.
 */
package com.bravario.yunclassroom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.bravario.yunclassroom.api.HttpClientProvider;
import com.bravario.yunclassroom.api.OkHttpDownloadConnection;
import com.bravario.yunclassroom.media.CacheDirs;
import com.bravario.yunclassroom.util.ActivityStack;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * The app's process: prepares the cache folders (which the HTTP client's cache needs) and lets
 * FileDownloader download through the app's OkHttp client.
 */
public class YunApplication extends Application {

    private static YunApplication instance;

    public static YunApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        // Runs before the FileDownloader setup below, which calls HttpClientProvider.getClient().
        CacheDirs.initCacheDirs(this);
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new OkHttpDownloadConnection.Factory(HttpClientProvider.getClient().newBuilder()))
                .commit();
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Hands a downloaded APK to the system installer. */
    public void installApk(File apk, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, getPackageName() + ".provider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the installer open as a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /** The system settings page of this app, where the user grants a refused permission. */
    public static Intent getAppDetailsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
