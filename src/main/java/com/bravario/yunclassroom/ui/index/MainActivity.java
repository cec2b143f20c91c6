/*
 * Main screen listing the user's created and joined cloud courses in two tabs as an expanded list
 * with pull-to-refresh and paging. Data actions go through MainPresenter, which answers through
 * the MainContract.MainView callbacks here; currentTab decides which loader each tab switch,
 * refresh, load-more, click and resume calls. The same callbacks drive app updates: update dialog,
 * download progress, then installation that first secures the unknown-sources grant on Android 8.0
 * and later. Baidu location fixes write coordinates to AppSession, an EventBus login-elsewhere
 * event leads back to login, and finish closes the chat rooms and connection.
 */
package com.bravario.yunclassroom.ui.index;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.YunApplication;
import com.bravario.yunclassroom.adapter.MainExpandableItemAdapter;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.response.AppLatestVersionResponse;
import com.bravario.yunclassroom.entity.response.MyCourseDetailResponse;
import com.bravario.yunclassroom.model.StringHolder;
import com.bravario.yunclassroom.ui.my.MyActivity;
import com.bravario.yunclassroom.ui.mycouldclass.CreateClassroomActivity;
import com.bravario.yunclassroom.ui.mycouldclass.JoinInviteCodeActivity;
import com.bravario.yunclassroom.util.ActivityStack;
import com.bravario.yunclassroom.util.SharedPrefs;
import com.bravario.yunclassroom.view.SwitchView;
import com.bravario.yunclassroom.view.dialog.DownloadDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.dialog.UpdateVersionDialog;
import com.bravario.yunclassroom.xmpp.ConnectionManager;
import com.bravario.yunclassroom.xmpp.MucRoomManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Marks the class for the permissions dispatcher library, which works with the NeedsPermission
 * method requestLocation at the end of the class.
 */
@permissions.dispatcher.RuntimePermissions
public class MainActivity extends TopBarBaseActivity implements MainContract.MainView {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private SwitchView switchView;

    private MainExpandableItemAdapter adapter;

    /**
     * Created in refresh(); onResume and every listener below dereference it, so refresh() must
     * have run before the first resume or any tap.
     */
    public MainPresenter presenter;

    private LoadingDialog loadingDialog;
    /**
     * Built lazily by anotherPlaceLogin and set back to null when confirmed, so a later event
     * builds a fresh dialog.
     */
    private PromptDialog anotherLoginDialog;  //异地登录对话框
    private UpdateVersionDialog updateDialog;
    private DownloadDialog downloadDialog;

    //定位
    public com.baidu.location.LocationClient locationClient = null;
    /**
     * One listener instance, so the object registered in initLocation is the same one unregistered
     * in onDestroy.
     */
    private BaiduLocationListener locationListener = new BaiduLocationListener();

    /**
     * 0 is the created-courses tab and 1 the joined-courses tab; set by the switch view, forced to
     * 1 in onResume when not logged in, and read by refresh, load-more, item clicks and onResume
     * to pick the presenter call.
     */
    private int currentTab = 0;
    public static final String EXTRA_EXIST_ACCOUNT = "exist_account";
    /**
     * Set when course creation is opened from the add sheet; onResume on the joined tab consumes
     * it to skip exactly one reload.
     */
    private boolean isCreatingClassroom = false;
    /**
     * Time in milliseconds of the press that showed the exit toast; starting at 0 makes the first
     * back press only warn.
     */
    private long lastBackPressTime = 0;

    /**
     * 百度的定位回调监听
     */
    public class BaiduLocationListener extends com.baidu.location.BDAbstractLocationListener {

        /**
         * Each fix overwrites the longitude and latitude held in AppSession, so readers there see
         * the latest position; with the 10000 ms scan span from initLocation, fixes keep arriving
         * while the client runs.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            AppSession.longitude = location.getLongitude();//经度：
            AppSession.latitude = location.getLatitude();//纬度：
            location.getRadius();
            location.getCoorType();
            location.getLocType();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Tags crash reports with the current user id; concatenating with an empty string turns
        // the id into a String.
        CrashReport.setUserId(this, "" + AppSession.getUserId());

        setTitle(getString(R.string.cloud_class));
        setLeftIconWithAction(R.mipmap.icon_my, new TopBarBaseActivity.TopBarAction() {
            @Override
            public void onClick2() {
                startActivity(new Intent(MainActivity.this, MyActivity.class));
            }
        });
        // refresh() creates the presenter before initViews wires the listeners and dialogs that
        // call it.
        refresh();
        initViews();
        initLocation();
    }

    @Override
    public void refresh() {
        // Builds a new presenter and registers it as a lifecycle observer so it follows this
        // activity's lifecycle; each call adds one more observer, and the field keeps only the
        // newest.
        presenter = new MainPresenter(this);
        getLifecycle().addObserver(presenter);
    }

    private void initViews() {
        setTitle(getString(R.string.cloud_class));
        setLeftIconWithAction(R.mipmap.icon_my, new TopBarBaseActivity.TopBarAction() {
            @Override
            public void onClick2() {
                startActivity(new Intent(MainActivity.this, MyActivity.class));
            }
        });
        // Logged-in users get the create-or-join sheet; everyone else goes straight to joining by
        // invite code.
        setRightIconWithAction(R.mipmap.icon_add_course, new TopBarBaseActivity.TopBarAction() {
            @Override
            public void onClick2() {
                if (presenter.isLoggedIn())
                    showAddCourseDialog();
                else {
                    Intent intent = new Intent(MainActivity.this, JoinInviteCodeActivity.class);
                    startActivity(intent);
                }

            }
        });
        initDialogs();
        switchView = (SwitchView) findViewById(R.id.main_switch_view);
        switchView.setLabels(getString(R.string.my_create), getString(R.string.my_join));
        // A tab switch shows the loading dialog and reloads with reset false, unlike
        // pull-to-refresh, which passes true.
        switchView.setOnSwitchListening(new SwitchView.OnSwitchListener() {
            @Override
            public void onSwitch(int current) {
                currentTab = current;
                if (current == 0) {
                    showLoading();
                    presenter.loadCreatedCourses(false);
                } else if (current == 1) {
                    showLoading();
                    presenter.loadJoinedCourses(false);
                }
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.main_refresh);
        // Pull-to-refresh reloads the current tab with reset true; the presenter ends the
        // animation through finishRefresh.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (!MainPresenter.imLoggedIn) {

                }
                if (currentTab == 0) {
                    presenter.loadCreatedCourses(true);
                } else if (currentTab == 1) {
                    presenter.loadJoinedCourses(true);
                }
            }
        });
        // Paging goes to the loader for the current tab; showCourseList later closes the footer.
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (currentTab == 0) {
                    presenter.loadMoreCreatedCourses();
                } else if (currentTab == 1) {
                    presenter.loadMoreJoinedCourses();
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.main_recycle);

        // Starts with no data; the presenter fills it through showCreatedCourses or
        // showJoinedCourses.
        adapter = new MainExpandableItemAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Binding lets setEmptyView inflate a layout id against this RecyclerView when a tab has
        // no courses.
        adapter.bindToRecyclerView(recyclerView);
        // The click passes the tab along with the row position so the presenter can tell which
        // list the row belongs to.
        adapter.setItemClickListener(new MainExpandableItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                presenter.onCourseClick(currentTab, position);
            }
        });
    }

    /**
     * Configures high-accuracy, GPS-enabled fixes every 10000 ms with a 300000 ms Wi-Fi cache
     * timeout and registers the listener. It does not start the client; requestLocation does that.
     */
    private void initLocation() {
        locationClient = new com.baidu.location.LocationClient(getApplicationContext());
        //百度定位参数
        com.baidu.location.LocationClientOption option = new com.baidu.location.LocationClientOption();
        option.setLocationMode(com.baidu.location.LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setWifiCacheTimeOut(300000);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        //注册监听函数
        locationClient.registerLocationListener(locationListener);
    }

    /**
     * Two-item action sheet: position 0 opens course creation for a result with request code 0,
     * and position 1 opens invite-code joining. Any item tap dismisses the sheet.
     */
    private void showAddCourseDialog() {
        String[] mDataSet = {"创建云课程", "加入云课程"};
        final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(this, mDataSet, null);
        dialog.isTitleShow(false)
                .itemTextColor(getResources().getColor(R.color.black))
                .cancelTextColor(getResources().getColor(R.color.tv_blue))
                .show();

        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                switch (position) {
                    case 0:
                        // Lets the next onResume skip one joined-tab reload after coming back from
                        // creation.
                        isCreatingClassroom = true;
                        intent = new Intent(MainActivity.this, CreateClassroomActivity.class);
                        startActivityForResult(intent, 0);
                        break;
                    case 1:
                        intent = new Intent(MainActivity.this, JoinInviteCodeActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Neither back nor an outside touch dismisses the loading dialog. The download dialog closes
     * only through its cancel button, which also tells the presenter to stop downloading.
     */
    private void initDialogs() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        downloadDialog = new DownloadDialog(this);
        downloadDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
                presenter.cancelDownload();
            }
        });
        downloadDialog.setCancelable(false);
    }

    /**
     * The isShowing guards make repeated show and hide calls harmless.
     */
    @Override
    public void showLoading() {
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Replaces the list contents and expands every expandable item, so course rows show without
     * tapping their headers.
     */
    @Override
    public void showCreatedCourses(ArrayList<MultiItemEntity> courses) {
        adapter.setNewData(courses);
        //展开所有的列表项
        adapter.expandAll();
    }

    /**
     * Clearing the data lets the adapter show the created-tab empty layout; showEmptyJoinedView
     * does the same with the joined-tab layout.
     */
    @Override
    public void showEmptyCreatedView() {
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.empty_no_create_main);
    }

    @Override
    public void showJoinedCourses(ArrayList<MultiItemEntity> courses) {
        adapter.setNewData(courses);
        adapter.expandAll();
    }

    @Override
    public void showEmptyJoinedView() {
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.empty_no_join_main);
    }

    /**
     * Ends the pull-to-refresh animation, passing the presenter's flag through unchanged.
     */
    @Override
    public void finishRefresh(boolean hasMoreData) {
        refreshLayout.finishRefresh(hasMoreData);
    }

    /**
     * loadMore true means a page arrived: a non-empty page is appended through addCourses and the
     * footer finishes normally, and an empty page only stops the footer. loadMore false is a
     * failed load: the footer finishes with false and a load-failure toast shows.
     */
    @Override
    public void showCourseList(boolean loadMore, List<MyCourseDetailResponse.DataBean.ListBean> list) {
        if (loadMore) {
            if (list.size() > 0) {
                adapter.addCourses(list);
            }
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMore(false);
            Toast.makeText(MainActivity.this, R.string.load_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An update value of 1 hides the cancel button. With isCheck false, a dialog that back cannot
     * dismiss offers the download. With isCheck true, a dismissable release-notes dialog is built
     * but shown only while the resource_version preference is unset. That call sets it, so later
     * calls build without showing.
     */
    @Override
    public void showUpdateDialog(AppLatestVersionResponse.DataBean data, boolean isCheck) {
        boolean mNeedForcedUpdate = false;
        if (data.getUpdate() == 1) {
            mNeedForcedUpdate = true;
        }
        if (!isCheck) {
            updateDialog = new UpdateVersionDialog.Builder(this).withVersion(data.getVersion()).withCancelHidden(mNeedForcedUpdate)
                    .withVersionContent(data.getDescription()).withPositiveListener(new UpdateVersionDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            presenter.downloadUpdate();
                            updateDialog.dismiss();
                        }
                    }).build();
            updateDialog.setCancelable(false); //不可取消
            updateDialog.show();
        } else {
            updateDialog = new UpdateVersionDialog.Builder(this).withVersion(data.getVersion()).withUpdateClickable()
                    .withTitle("更新内容").withCancelHidden(mNeedForcedUpdate).withVersionContent(data.getDescription()).build();
            updateDialog.setCanceledOnTouchOutside(true);
            if (!SharedPrefs.getInstance().getBoolean("resource_version")) {
                SharedPrefs.getInstance().putBoolean("resource_version", true);
                updateDialog.show();
            }
        }
    }

    @Override
    public void showDownloadDialog() {
        downloadDialog.show();
    }

    @Override
    public void updateDownloadProgress(int progressPercent, int downLoadedFileLen, int downLoadFileLen) {
        downloadDialog.setProgress(progressPercent, downLoadedFileLen, downLoadFileLen);
    }

    /**
     * The path is stored before installing because the permission and settings callbacks install
     * again from that field.
     */
    @Override
    public void onDownloadComplete(final String apkPath) {
        downloadDialog.dismiss();
        this.apkPath = apkPath;
        installApk(apkPath);
    }

    @Override
    public void navigateToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Last downloaded package path, read again by onRequestPermissionsResult and onActivityResult
     * after the user returns from the permission prompt or settings.
     */
    public String apkPath;
    /**
     * These codes separate the install-permission request from the return from unknown-sources
     * settings; onRequestPermissionsResult and onActivityResult branch on them.
     */
    public static final int REQUEST_CODE_INSTALL_PERMISSION = 1000;
    public static final int REQUEST_CODE_UNKNOWN_SOURCES_SETTINGS = 1001;

    /**
     * On Android 8.0 and later, installing needs the unknown-sources grant. If
     * canRequestPackageInstalls is true, installation starts at once; otherwise a prompt that back
     * cannot dismiss requests REQUEST_INSTALL_PACKAGES. Older versions install directly.
     */
    private void installApk(String apkPath) {
        // 在Android 8.0上安装应用需要“未知来源”权限，请授予此权限以允许安装来自此来源的应用。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean isHasInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (isHasInstallPermission) {
                YunApplication.getInstance().installApk(new File(apkPath), MainActivity.this);
            } else {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setCancelable(false);
                builder.setMessage("安装应用需要打开未知来源权限，请去设置中开启应用权限，以允许安装来自此来源的应用");
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            android.support.v4.app.ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                                    REQUEST_CODE_INSTALL_PERMISSION);
                        }
                    }
                });
                builder.show();
            }
        } else {
            YunApplication.getInstance().installApk(new File(apkPath), MainActivity.this);
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    @Override
    public void release() {

    }

    /**
     * The null check covers destruction before initLocation has created the client.
     */
    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * For the install request, a grant installs from apkPath. A denial or empty result opens this
     * package's unknown-sources settings, and onActivityResult retries on return. Every other
     * request code goes to MainActivityPermissions.handlePermissionResult.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_INSTALL_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许
                YunApplication.getInstance().installApk(new File(apkPath), this);
            } else {
                //拒绝则引导到设置页面允许
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, REQUEST_CODE_UNKNOWN_SOURCES_SETTINGS);
            }
        } else {
            MainActivityPermissions.handlePermissionResult(this, requestCode, grantResults);
        }
    }

    /**
     * Runs on the main thread for each StringHolder event. The dialog is built on the top activity
     * from ActivityStack, so it shows over the current screen. An event that arrives while it is
     * visible is ignored. Confirming sets isInto_Login and relaunches MainActivity with
     * EXTRA_EXIST_ACCOUNT, the extra onNewIntent checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void anotherPlaceLogin(StringHolder content) {
        if (anotherLoginDialog == null) {
            anotherLoginDialog = new PromptDialog.Builder(ActivityStack.getInstance().getTopActivity())
                    .setTitle(getString(R.string.tip))
                    .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            anotherLoginDialog.dismiss();
                            anotherLoginDialog = null;
                            SharedPrefs.getInstance().putBoolean("isInto_Login", true);
                            Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), MainActivity.class);
                            intent.putExtra(EXTRA_EXIST_ACCOUNT, true);
                            startActivity(intent);
                        }
                    }).create();
            anotherLoginDialog.setCancelable(false);
        }
        if (!anotherLoginDialog.isShowing()) {
            anotherLoginDialog.setMessage(content.getMessage());
            anotherLoginDialog.show();
        }
    }

    /**
     * Returning from unknown-sources settings retries installApk. It re-checks the grant and
     * prompts again if it is still missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_UNKNOWN_SOURCES_SETTINGS:
                installApk(apkPath);
                break;
            default:
                break;
        }
    }

    /**
     * A press more than 2000 ms after the last warning shows the exit toast and records the time;
     * a press within 2000 ms does the normal back. Example: presses at 10000 and 11500 exit, while
     * presses at 10000 and 12500 only warn twice.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * An intent with EXTRA_EXIST_ACCOUNT true opens login and finishes this activity, which also
     * runs the chat teardown in finish.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra(EXTRA_EXIST_ACCOUNT, false)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Logged-in users reload the current tab on every resume. On the joined tab, one reload is
     * skipped when isCreatingClassroom is set, and the flag is cleared. Other users get the switch
     * hidden and are pinned to the joined tab. Location permission is requested on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (presenter.isLoggedIn()) {
            if (currentTab == 0) {
                presenter.loadCreatedCourses(false);
            } else if (currentTab == 1) {
                if (isCreatingClassroom)
                    isCreatingClassroom = false;
                else
                    presenter.loadJoinedCourses(false);
            }
        } else {
            switchView.setVisibility(View.GONE);
            currentTab = 1;
            presenter.loadJoinedCourses(false);
        }
        MainActivityPermissions.requestLocationPermission(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Calls leaveAllRooms and destroyConnection before the normal finish, so every finish path,
     * including onNewIntent, ends the chat session.
     */
    @Override
    public void finish() {
        MucRoomManager.getInstance().leaveAllRooms();
        ConnectionManager.getInstance().destroyConnection();
        super.finish();
    }

    /**
     * 请求定位
     */
    @permissions.dispatcher.NeedsPermission(value = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void requestLocation() {
        // The NeedsPermission annotation names the coarse and fine location permissions the
        // dispatcher must hold before calling this. Starting the client begins the repeated fixes
        // sent to BaiduLocationListener.
        locationClient.start();
    }
}
