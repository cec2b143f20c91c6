/*
 * Settings screen that opens the account, feedback and about screens, calls WhiteListHelper,
 * clears cached files and per-user records, checks for a newer release, and downloads and installs
 * it. checkVersion stores latestVersion and the download URL and sets updateAvailable; the update
 * dialog's button then runs downloadApk, whose completion sets apkPath and calls installApk. If
 * installs from unknown sources are not allowed, the flow goes through request code 1000 in
 * onRequestPermissionsResult. On a denial it goes to the system settings page under code 1001 and
 * comes back through onActivityResult. Both resume from apkPath, so it must be set before those
 * callbacks arrive.
 */
package com.bravario.yunclassroom.ui.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.uber.autodispose.AutoDispose;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.YunApplication;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.AppLatestVersionResponse;
import com.bravario.yunclassroom.green.DiscussRecordManager;
import com.bravario.yunclassroom.green.ResourceManager;
import com.bravario.yunclassroom.keep.WhiteListHelper;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.ui.index.YunClassActivity;
import com.bravario.yunclassroom.util.FileOpenUtils;
import com.bravario.yunclassroom.util.SharedPrefs;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.dialog.DownloadDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.popup.ClearCachePopup;

import java.io.File;
import java.net.SocketException;
import java.util.Arrays;

import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MySetActivity extends TopBarBaseActivity implements View.OnClickListener {
    private RelativeLayout accountSecurityLayout;
    private RelativeLayout whiteListLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout exitAccountLayout;
    private RelativeLayout checkVersionLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout clearCacheLayout;
    private TextView versionText;
    private TextView cacheSizeText;
    private AlertDialog updateDialog;
    private PromptDialog tipDialog;
    private LoadingDialog loadingDialog;
    /**
     * Installed version name, read once during setup and compared with latestVersion by plain
     * string equality.
     */
    private String currentVersion;
    /**
     * Version string from the last successful check; it also forms part of the saved APK file
     * name.
     */
    private String latestVersion;
    /**
     * Set by each successful version check; both dialog buttons start a download only while it is
     * true.
     */
    private boolean updateAvailable = false;
    private DownloadDialog downloadDialog;
    /**
     * Id returned when FileDownloader starts the task; cancelDownload pauses the task with this
     * id.
     */
    private int downloadTaskId;
    private String cachedText;
    /**
     * Path of the last completed download, kept so the permission and settings callbacks can
     * install it after the user has left this screen and come back.
     */
    public String apkPath;
    private ClearCachePopup cacheClearHelper;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_set;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                MySetActivity.this.finish();
            }
        });
        setTitle("设置");

        initDialogsAndViews();
    }

    private void initDialogsAndViews() {
        // OK on the plain tip dialog starts a download when updateAvailable is set, and closes the
        // dialog in every case.
        tipDialog = new PromptDialog.Builder(this)
                .setTitle(getString(R.string.tip))
                .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        if (updateAvailable) {
                            downloadApk();
                        }
                        tipDialog.dismiss();
                    }
                }).create();
        updateDialog = new AlertDialog.Builder(this)
                .setTitle("发现新版本")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A positive AlertDialog button closes the dialog by itself, so only the
                        // download needs starting here.
                        if (updateAvailable) {
                            downloadApk();
                        }
                    }
                }).create();
        loadingDialog = new LoadingDialog(this);

        downloadDialog = new DownloadDialog(this);
        // Cancel pauses the download as well as closing the dialog; setCancelable(false) below
        // stops the back key from hiding the progress while the task keeps running.
        downloadDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
                cancelDownload();
            }
        });
        downloadDialog.setCancelable(false);
        accountSecurityLayout = (RelativeLayout) findViewById(R.id.rl_btn_account_security);
        accountSecurityLayout.setOnClickListener(this);
        whiteListLayout = (RelativeLayout) findViewById(R.id.rl_btn_set_white_list);
        whiteListLayout.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_btn_user_feedback);
        feedbackLayout.setOnClickListener(this);
        exitAccountLayout = (RelativeLayout) findViewById(R.id.rl_btn_exit_account);
        exitAccountLayout.setOnClickListener(this);
        checkVersionLayout = (RelativeLayout) findViewById(R.id.rl_btn_check_version);
        checkVersionLayout.setOnClickListener(this);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_about_us);
        aboutUsLayout.setOnClickListener(this);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_btn_clear_cache);
        clearCacheLayout.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.tv_version);
        // updateBaseUrl returns the installed version name; keeping it in currentVersion lets
        // checkVersion compare without asking the package manager again.
        currentVersion = updateBaseUrl();
        versionText.setText(currentVersion);
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        // The size is computed synchronously on the UI thread by walking both cache roots.
        cacheSizeText.setText(getCacheSize());
        cacheClearHelper=new ClearCachePopup(this);
        cacheClearHelper.setListener(new ClearCachePopup.OnClearCacheListener() {
            @Override
            public void onConfirm(final boolean clear) {
                // Posted to the UI thread because it touches dialogs and the size label. The files
                // are deleted on the io scheduler, so the loading dialog shows meanwhile.
                MySetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.showDialog();
                        Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                                if(clear){
                                    clearAppCache();
                                }
                                // The flag is emitted even when nothing was cleared, so declining
                                // still hides the loading dialog, refreshes the size and closes
                                // the popup.
                                e.onNext(clear);
                                e.onComplete();
                            }
                        }).compose(RxSchedulers.<Boolean>applySchedulers()).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean cleared) {
                                loadingDialog.hideDialog();
                                cacheSizeText.setText(getCacheSize());
                                cacheClearHelper.dismiss();
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * 获取当前应用版本号
     *
     * @return 版本名
     */
    public String updateBaseUrl() {
        // Flags 0 asks for the basic package info only, which is enough for versionName.
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi.versionName;

    }

    /**
     * 获取缓存大小
     *
     * @return
     */
    public String getCacheSize() {
        // Adds the app's internal cache directory to the whole ROOT_PATH tree, so files outside
        // the cleared sub-folders count as well; formatSize turns the byte total into the label
        // text.
        long cacheSize = FileOpenUtils.getDirectorySize(YunApplication.getInstance().getCacheDir().getPath()) + FileOpenUtils.getDirectorySize(AppConstants.ROOT_PATH);
        return FileOpenUtils.formatSize(cacheSize);
    }

    /**
     * 清除缓存
     */
    private void clearAppCache() {
        // 清除应用内部apk、temp缓存
        FileOpenUtils.deleteDirectory(new File(AppConstants.ROOT_PATH + "/apk"));
        // The apk, download and word folders are removed outright; the clearDirectory calls below
        // empty the internal cache directory and the other folders under ROOT_PATH.
        FileOpenUtils.deleteDirectory(new File(AppConstants.ROOT_PATH + "/download"));
        FileOpenUtils.deleteDirectory(new File(AppConstants.ROOT_PATH + "/word"));
        // 清除缓存目录
        FileOpenUtils.clearDirectory(YunApplication.getInstance().getCacheDir().getPath());
        FileOpenUtils.clearDirectory(AppConstants.ROOT_PATH + "/apk");
        FileOpenUtils.clearDirectory(AppConstants.ROOT_PATH + "/compressImage");
        FileOpenUtils.clearDirectory(AppConstants.ROOT_PATH + "/image");
        FileOpenUtils.clearDirectory(AppConstants.ROOT_PATH + "/glide");
        FileOpenUtils.clearDirectory(AppConstants.ROOT_PATH + "/image2");
        FileOpenUtils.clearDirectory(AppConstants.ROOT_PATH + "/thumb");
        FileOpenUtils.clearDirectory(AppConstants.ROOT_PATH + "/thumb2");
        FileOpenUtils.clearDirectory(AppConstants.ROOT_PATH + "/video");
        FileOpenUtils.clearDirectory(AppConstants.ROOT_PATH + "/voice");
        FileOpenUtils.clearDirectory(AppConstants.ROOT_PATH + "/voice2");
        FileOpenUtils.clearDirectory(AppConstants.ROOT_PATH + "/word");
        FileOpenUtils.clearDirectory(AppConstants.ROOT_PATH + "/record");
        //清楚研讨记录
        DiscussRecordManager.getInstance().deleteByUserId(AppSession.getUserId());
        //清除资源管理记录
        ResourceManager.getInstance().deleteByUserId(AppSession.getUserId());

        // Glide's disk cache must be cleared off the main thread, so this runs on its own io
        // subscription and is not awaited; the loading dialog can close before the Glide cache is
        // empty.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Glide.get(YunApplication.getInstance()).clearDiskCache();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that is still showing, such as the one opened by logging out, so
        // its window does not outlive the activity.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_btn_account_security://账户安全
                startActivity(new Intent(this, AccountSecurityActivity.class));
                break;

            case R.id.rl_btn_user_feedback://用户反馈
                startActivity(new Intent(this, UserFeedBackActivity.class));
                break;
            case R.id.rl_btn_set_white_list://设置白名单
                WhiteListHelper.requestWhiteList(this);
                break;
            case R.id.rl_btn_clear_cache://清理缓存
                cacheClearHelper.showPopupWindow();
                break;
            case R.id.rl_btn_check_version://检测更新
                checkVersion();
                break;
            case R.id.rl_about_us://关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.rl_btn_exit_account:
                // Logging out shows the loading dialog, sets the isInto_Login preference and
                // starts YunClassActivity with the exist_account extra; this activity is not
                // finished here, and onDestroy closes the dialog.
                loadingDialog.show();
                SharedPrefs.getInstance().putBoolean("isInto_Login", true);
                Intent intent = new Intent(this, YunClassActivity.class);
                intent.putExtra("exist_account", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 检测版本更新
     */
    private void checkVersion() {
        // Fetches the latest release with the stored authorization; AutoDispose ties the
        // subscription to this activity's lifecycle, so a reply that arrives after the screen is
        // gone is dropped.
        ApiClient.getService().getAppLatestVersion(AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<AppLatestVersionResponse>() {
                    @Override
                    public void onNext(AppLatestVersionResponse response) {
                        super.onNext(response);
                        // Only a message of "1" is acted on; any other reply, like a failure,
                        // shows nothing.
                        if ("1".equals(response.getMessage())) {
                            latestVersion = response.getData().getVersion();
                            String content = response.getData().getDescription();
                            // Only a non-empty appPath replaces the download URL; otherwise the
                            // earlier AppConstants.appDownloadUrl is used.
                            if (response.getData().getAppPath() != null && !TextUtils.isEmpty(response.getData().getAppPath())) {
                                AppConstants.appDownloadUrl = response.getData().getAppPath();
                            }
                            // Any string difference counts as an update, because there is no
                            // ordering: with current "1.2.0" and latest "1.1.9", the update dialog
                            // still opens.
                            if (!currentVersion.equals(latestVersion)) {

                                updateAvailable = true;
                                updateDialog.setMessage(content);
                                updateDialog.show();
                            } else {
                                updateAvailable = false;
                                tipDialog.setMessage(getString(R.string.current_is_now_version));
                                tipDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    /**
     * 下载APK
     */
    public void downloadApk() {
        final String savePath;
        // Saves under ROOT_PATH when external storage is mounted and in the internal cache
        // otherwise; for example, latestVersion "2.1" gives ROOT_PATH + "/apk/YunClass2.1.apk".
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            savePath = AppConstants.ROOT_PATH + "/apk/YunClass" + latestVersion + ".apk";
        } else {
            savePath = YunApplication.getInstance().getCacheDir() + File.separator + "apk/YunClass" + latestVersion + ".apk";
        }
        // A one-element array lets the anonymous listener change the flag, since a captured local
        // must be effectively final.
        final boolean[] restarted = {false};
        // setPath's false marks savePath as a file, not a folder. Progress is reported at most 300
        // times and the speed is refreshed at 400 ms intervals. The library retries once by itself
        // before error is called.
        downloadTaskId = FileDownloader.getImpl().create(AppConstants.appDownloadUrl)
                .setPath(savePath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setAutoRetryTimes(1)

                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void started(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        super.started(task);
                        downloadDialog.show();
                    }

                    @Override
                    protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        downloadDialog.setProgress(soFarBytes, totalBytes, task.getSpeed());
                    }

                    @Override
                    protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        super.completed(task);
                        onDownloadComplete(savePath);

                    }

                    @Override
                    protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        // A first SocketException restarts the task once. Any other failure is
                        // told to the user; the dialog's cancel closes it.
                        if (e instanceof SocketException) {
                            // reuse() resets the finished task so it can start again. If that
                            // fails, or a restart has already happened, the failure falls through
                            // to the toast.
                            if (!restarted[0] && task.reuse()) {
                                restarted[0] = true;
                                task.start();
                                return;
                            }
                        }
                        ToastUtils.showToast(MySetActivity.this, "文件下载失败");
                    }
                }).start();

    }

    public void cancelDownload() {
        // Pauses the task whose id downloadApk stored.
        FileDownloader.getImpl().pause(downloadTaskId);
    }

    public void onDownloadComplete(String path) {
        downloadDialog.dismiss();
        // apkPath is stored before installing because the install may pass through the permission
        // request and the settings page, which both resume from this field.
        this.apkPath = path;
        installApk(path);
    }

    /**
     * 安装APK
     *
     * @param path
     */
    private void installApk(String path) {
        // The file is installed only if it carries this app's package name and signing
        // certificates.
        if (!hasMatchingSignature(path)) {
            return;
        }
        // From Android 8.0 the user must allow this app to install unknown apps;
        // canRequestPackageInstalls reports that, and without it the dialog asks under request
        // code 1000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                //安装apk
                YunApplication.getInstance().installApk(new File(path), this);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setCancelable(false);
                builder.setMessage("安装应用需要打开未知来源权限，请去设置中开启应用权限，以允许安装来自此来源的应用");
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            android.support.v4.app.ActivityCompat.requestPermissions(MySetActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1000);
                        }
                    }
                });
                builder.show();
            }
        } else {
            //安装apk
            YunApplication.getInstance().installApk(new File(path), this);
        }
    }

    /**
     * 安装APK
     *
     * @param path
     */
    private void installApkAfterPermission(String path) {
        // Same steps as installApk apart from the button label; reached from onActivityResult when
        // the user comes back from the unknown-sources settings page.
        if (!hasMatchingSignature(path)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                //安装apk
                YunApplication.getInstance().installApk(new File(path), this);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setCancelable(false);
                builder.setMessage("安装应用需要打开未知来源权限，请去设置中开启应用权限，以允许安装来自此来源的应用");
                builder.setPositiveButton("继续安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            android.support.v4.app.ActivityCompat.requestPermissions(MySetActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1000);
                        }
                    }
                });
                builder.show();
            }
        } else {
            //安装apk
            YunApplication.getInstance().installApk(new File(path), this);
        }
    }

    /**
     * 判断安装包是否为本应用包名且签名与当前应用一致
     *
     * @param path 安装包路径
     * @return 是否一致
     */
    @SuppressWarnings("deprecation")
    private boolean hasMatchingSignature(String path) {
        // Any missing piece gives false, so the install is skipped: a null path, an unreadable
        // archive, an absent or empty signature list, another package name, or an unknown own
        // package.
        if (path == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null
                    || archive.signatures == null || installed.signatures == null
                    || archive.signatures.length == 0) {
                return false;
            }
            if (!getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Arrays.equals needs the same number of signatures in the same order, each equal byte
            // for byte.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断是否有文件读写权限
     */
    @permissions.dispatcher.NeedsPermission(value = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestStoragePermission() {
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 is the code both install dialogs use; a grantResults[0] of 0 is
        // PackageManager.PERMISSION_GRANTED.
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                //安装apk
                if (hasMatchingSignature(apkPath)) {
                    YunApplication.getInstance().installApk(new File(apkPath), this);
                }
            } else {
                // A denial opens this package's unknown-apps settings page; returning from it
                // arrives in onActivityResult as 1001.
                Uri packageUri = Uri.parse("package:" + this.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                this.startActivityForResult(intent, 1001);
            }
        } else {
            // Every other code goes to MySetPermissions, which acts only on its storage request
            // code 10.
            MySetPermissions.onPermissionResult(this, requestCode, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Coming back from the settings page retries the install from apkPath whatever
            // resultCode says, because canRequestPackageInstalls checks the user's choice again.
            case 1001:
                installApkAfterPermission(apkPath);
                break;
            default:
                break;
        }
    }
}
