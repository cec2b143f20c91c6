/*
 * Runs the main screen as a bottom-tab shell and as the view half of YunClassPresenter. Each tab
 * switch hides every tab fragment, then either adds the chosen fragment lazily or shows the
 * existing one, all in one container. Logged-in users get four tabs and guests three, and the
 * choice is made once in init through the presenter. The presenter drives loading, update prompts
 * and download progress back through this view. A finished download then goes through an install
 * flow that may loop through a permission request and the unknown-sources settings screen, using
 * the stored apkPath. A periodic location client also copies each fix's coordinates into
 * AppSession.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.YunApplication;
import com.bravario.yunclassroom.adapter.MainExpandableItemAdapter;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.base.ToolbarFragment;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.AppLatestVersionResponse;
import com.bravario.yunclassroom.entity.response.MyCourseDetailResponse;
import com.bravario.yunclassroom.manager.CacheManager;
import com.bravario.yunclassroom.manager.ResourceManager;
import com.bravario.yunclassroom.model.StringHolder;
import com.bravario.yunclassroom.util.ActivityStack;
import com.bravario.yunclassroom.util.SharedPrefs;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;
import com.bravario.yunclassroom.ui.mycouldclass.CreateClassroomActivity;
import com.bravario.yunclassroom.ui.mycouldclass.JoinInviteCodeActivity;
import com.bravario.yunclassroom.view.BottomBar;
import com.bravario.yunclassroom.view.BottomBarTab;
import com.bravario.yunclassroom.view.dialog.DownloadDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.dialog.PublishDialog;
import com.bravario.yunclassroom.view.dialog.UpdateVersionDialog;
import com.bravario.yunclassroom.view.popup.PublishPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class YunClassActivity extends TopBarBaseActivity implements View.OnClickListener, MainContract.MainView {
    /**
     * Intent extra key that anotherPlaceLogin sets to true; when an intent carrying it arrives
     * through onNewIntent, this screen opens login and finishes itself.
     */
    public static final String EXTRA_EXIST_ACCOUNT = "exist_account";
    /**
     * Request code passed to requestPermissions for REQUEST_INSTALL_PACKAGES;
     * onRequestPermissionsResult branches on it and sends every other code to the location
     * permission helper.
     */
    public static final int REQUEST_INSTALL_PERMISSION = 1000;
    /**
     * Request code for the unknown-app-sources settings screen; onActivityResult retries the
     * install when that screen returns.
     */
    public static final int REQUEST_UNKNOWN_SOURCES_SETTINGS = 1001;

    BottomBar bottomBar;
    FrameLayout fragmentContainer;

    private LoadingDialog loadingDialog;
    private PromptDialog anotherLoginDialog;
    private UpdateVersionDialog updateDialog;
    private DownloadDialog downloadDialog;
    private YunClassPresenter presenter;


    /**
     * Created in initLocation and started only from startLocation; onDestroy unregisters the
     * listener and stops it.
     */
    public LocationClient locationClient = null;

    /**
     * One listener instance, so onDestroy unregisters the same object that initLocation
     * registered.
     */
    private LocationCallback locationListener = new LocationCallback();

    /**
     * Position last reported by the BottomBar listener, in whichever of the two tab layouts is
     * active.
     */
    private int currentTab = 0;

    private boolean backPressedFlag = false;
    /**
     * Time of the back press that last showed the exit toast; starting at zero makes the first
     * press always show the toast.
     */
    private long lastBackPressTime = 0;
    private FragmentManager fragmentManager;

    /**
     * Tab slots whose content depends on the mode: logged in, slots 1 to 4 hold MyTeacher,
     * Classroom, Study and Space fragments; as a guest, slots 1 to 3 hold MyStudent, Study and
     * Space. Slots 1 to 4 are tagged mTab01 to mTab04.
     */
    private Fragment tab1Fragment;
    private Fragment tab2Fragment;
    private Fragment tab3Fragment;
    private Fragment tab4Fragment;
    private Fragment tab5Fragment;

    private RecyclerView recyclerView;
    private MainExpandableItemAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Holds whatever AppSession.getUserType() returned when init ran.
     */
    private String userAccount;
    private boolean pendingFlag;
    /**
     * Set in onDownloadComplete and read again later, when the permission is granted or the
     * settings screen returns, so it must outlive the download callback.
     */
    public String apkPath;
    private PublishPopup addMenuDialog;

    /**
     * Receives each fix from the location client and stores its longitude and latitude in static
     * AppSession fields, replacing the previous values.
     */
    public class LocationCallback extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // With the 10000 ms scan span set in initLocation, these fields are overwritten about
            // every ten seconds while the client runs.
            AppSession.longitude = location.getLongitude();
            AppSession.latitude = location.getLatitude();

            location.getRadius();
            location.getCoorType();
            location.getLocType();
        }
    }

    /**
     * The layout must contain could_class_tab and could_class_framelayout, which the tab setup
     * methods look up and the fragment transactions add into.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_yun_class;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // String concatenation hands the crash reporter the id's text form, whatever type
        // getUserId returns.
        CrashReport.setUserId(this, AppSession.getUserId() + "");

        userAccount = AppSession.getUserType();
        setTitle(getString(R.string.cloud_class));//设置标题
        // The left action opens CountWebViewActivity, passing the page title and address as the
        // "title" and "URL" extras.
        setLeftTextWithAction("帮助", new TopBarAction() {
            @Override
            public void onClick2() {
                Intent intent = new Intent(YunClassActivity.this, CountWebViewActivity.class);
                intent.putExtra("title", "帮助");
                intent.putExtra("URL", "https://help.example/docs/1");
                startActivity(intent);
            }
        });

        // Logged-in users get the publish popup; anyone else goes straight to joining by invite
        // code.
        setRightIconWithAction(R.mipmap.icon_add_course, new TopBarAction() {
            @Override
            public void onClick2() {
                if (presenter.isLoggedIn()) {
                    showAddMenu();
                } else {
                    Intent intent = new Intent(YunClassActivity.this, JoinInviteCodeActivity.class);
                    startActivity(intent);
                }
            }
        });


        // Dialogs are built before the presenter exists, so any presenter callback that shows
        // loading or download progress finds its dialog already created.
        initDialogs();//初始化Dialog
        // Creates the presenter, which must happen before the isLoggedIn check below.
        refresh();

        // restoreFragments must run before showTab or showGuestTab, because it assigns
        // fragmentManager, which both methods use to begin their transaction.
        if (!presenter.isLoggedIn()) {
            initThreeTabs();
            restoreFragments(savedInstanceState);

            // The guest path uses showGuestTab, so slot 0 gets MyStudentFragment rather than
            // MyTeacherFragment.
            showGuestTab(0);
        } else {
            initFourTabs();
            restoreFragments(savedInstanceState);

            showTab(0);
        }
        restoreFragments(savedInstanceState);

        // Only configures the client and registers the listener; updates begin when startLocation
        // is called.
        initLocation();
    }

    /**
     * Tab order here matches the cases in showTab, so the listener can pass the position straight
     * through; reselecting a tab does nothing.
     */
    private void initFourTabs() {
        bottomBar = (BottomBar) findViewById(R.id.could_class_tab);
        fragmentContainer = (FrameLayout) findViewById(R.id.could_class_framelayout);

        bottomBar
                .addItem(new BottomBarTab(this, R.mipmap.bottom_my, R.mipmap.bottom_my_small, "我的"))
                .addItem(new BottomBarTab(this, R.mipmap.bottom_jiao, R.mipmap.bottom_jiao_smal, "教"))
                .addItem(new BottomBarTab(this, R.mipmap.bottom_xue, R.mipmap.bottom_xue_small, "学"))
                .addItem(new BottomBarTab(this, R.mipmap.bottom_kongjian, R.mipmap.bottom_kongjian_small, "空间"));

        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                currentTab = position;
                if (position == 0) {
                    showTab(0);
                } else if (position == 1) {
                    showTab(1);
                } else if (position == 2) {
                    showTab(2);
                } else if (position == 3) {
                    showTab(3);
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    /**
     * The guest layout drops the second tab, so positions 0 to 2 map to showGuestTab's MyStudent,
     * Study and Space fragments.
     */
    private void initThreeTabs() {
        bottomBar = (BottomBar) findViewById(R.id.could_class_tab);
        fragmentContainer = (FrameLayout) findViewById(R.id.could_class_framelayout);

        bottomBar
                .addItem(new BottomBarTab(this, R.mipmap.bottom_my, R.mipmap.bottom_my_small, "我的"))
                .addItem(new BottomBarTab(this, R.mipmap.bottom_xue, R.mipmap.bottom_xue_small, "学"))
                .addItem(new BottomBarTab(this, R.mipmap.bottom_kongjian, R.mipmap.bottom_kongjian_small, "空间"));

        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                currentTab = position;
                if (position == 0) {
                    showGuestTab(0);
                } else if (position == 1) {
                    showGuestTab(1);
                } else if (position == 2) {
                    showGuestTab(2);
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    /**
     * The popup and its listeners are built on first use only, then reused on every later call.
     * Each listener launches SelectYunClassActivity with a "Tag" string naming the chosen action,
     * or opens create or join, and then dismisses the popup. Create, photo, video, voice, web page
     * and upload use request code 0, and join uses 1. The attendance, hands, question and random
     * entries start without a result.
     */
    private void showAddMenu() {
        if (addMenuDialog == null) {
            addMenuDialog = new PublishPopup(this);
            addMenuDialog.setPopupWindowFullScreen(true);

            addMenuDialog.setCreateClassListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YunClassActivity.this, CreateClassroomActivity.class);
                    YunClassActivity.this.startActivityForResult(intent, 0);
                    addMenuDialog.dismiss();
                }
            });
            addMenuDialog.setJoinClassListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YunClassActivity.this, JoinInviteCodeActivity.class);
                    YunClassActivity.this.startActivityForResult(intent, 1);
                    addMenuDialog.dismiss();
                }
            });

            addMenuDialog.setMathAttendanceListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YunClassActivity.this, SelectYunClassActivity.class);
                    intent.putExtra("Tag", "MathAttendance");
                    startActivity(intent);
                    addMenuDialog.dismiss();
                }
            });
            addMenuDialog.setAKeyAttendanceListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YunClassActivity.this, SelectYunClassActivity.class);
                    intent.putExtra("Tag", "KeyAttendance");
                    startActivity(intent);
                    addMenuDialog.dismiss();
                }
            });
            addMenuDialog.setManualAttendanceListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YunClassActivity.this, SelectYunClassActivity.class);
                    intent.putExtra("Tag", "ManualAttendance");
                    startActivity(intent);
                    addMenuDialog.dismiss();
                }
            });

            addMenuDialog.setHandsListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YunClassActivity.this, SelectYunClassActivity.class);
                    intent.putExtra("Tag", "Hands");
                    startActivity(intent);
                    addMenuDialog.dismiss();
                }
            });
            addMenuDialog.setQuestionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YunClassActivity.this, SelectYunClassActivity.class);
                    intent.putExtra("Tag", "Question");
                    startActivity(intent);
                    addMenuDialog.dismiss();
                }
            });
            addMenuDialog.setRandomListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YunClassActivity.this, SelectYunClassActivity.class);
                    intent.putExtra("Tag", "Shuiji");
                    startActivity(intent);
                    addMenuDialog.dismiss();
                }
            });
            addMenuDialog.setManualQuestionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YunClassActivity.this, SelectYunClassActivity.class);
                    intent.putExtra("Tag", "Shoudong");
                    startActivity(intent);
                    addMenuDialog.dismiss();
                }
            });
            addMenuDialog.setPhotoListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YunClassActivity.this, SelectYunClassActivity.class);
                    intent.putExtra("Tag", "Photo");
                    YunClassActivity.this.startActivityForResult(intent, 0);
                    addMenuDialog.dismiss();
                }
            });
            addMenuDialog.setVideoListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YunClassActivity.this, SelectYunClassActivity.class);
                    intent.putExtra("Tag", "Video");
                    YunClassActivity.this.startActivityForResult(intent, 0);
                    addMenuDialog.dismiss();
                }
            });
            addMenuDialog.setVoiceListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YunClassActivity.this, SelectYunClassActivity.class);
                    intent.putExtra("Tag", "Voice");
                    YunClassActivity.this.startActivityForResult(intent, 0);
                    addMenuDialog.dismiss();
                }
            });
            addMenuDialog.setWebPageListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YunClassActivity.this, SelectYunClassActivity.class);
                    intent.putExtra("Tag", "WebPage");
                    YunClassActivity.this.startActivityForResult(intent, 0);
                    addMenuDialog.dismiss();
                }
            });
            addMenuDialog.setUploadListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YunClassActivity.this, SelectYunClassActivity.class);
                    intent.putExtra("Tag", "Upload");
                    YunClassActivity.this.startActivityForResult(intent, 0);
                    addMenuDialog.dismiss();
                }
            });
        }

        addMenuDialog.showPopupWindow();
    }

    /**
     * Width and height of -1 equal WindowManager.LayoutParams.MATCH_PARENT, so the dialog's window
     * fills the screen in both directions.
     */
    private void maximizeDialog(PublishDialog albumCutDialog) {
        getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = albumCutDialog.getWindow().getAttributes();

        params.width = -1;
        params.height = -1;

        albumCutDialog.getWindow().setAttributes(params);
    }

    /**
     * After recreation, the FragmentManager has already re-attached the tagged fragments. Looking
     * them up by tag refills the slots, so the next tab switch shows them instead of adding
     * duplicates. Without saved state the slots stay null and the first switch adds new instances.
     */
    private void restoreFragments(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();

        if (savedInstanceState != null) {
            tab1Fragment = (Fragment) fragmentManager.findFragmentByTag(
                    "mTab01");
            tab2Fragment = (Fragment) fragmentManager.findFragmentByTag(
                    "mTab02");
            tab3Fragment = (Fragment) fragmentManager.findFragmentByTag(
                    "mTab03");
            tab4Fragment = (Fragment) fragmentManager.findFragmentByTag(
                    "mTab04");
        }
    }

    /**
     * One transaction hides every existing slot fragment, then adds the chosen one under its tag
     * or shows it if already added, and commits. Example: showTab(0) adds MyTeacherFragment as
     * mTab01; showTab(2) hides it and adds StudyFragment as mTab03; showTab(0) again hides mTab03
     * and shows mTab01 without recreating it. A position outside 0 to 3 leaves everything hidden.
     */
    @SuppressLint("NewApi")
    public void showTab(int position) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        hideAllFragments(fragmentTransaction);

        switch (position) {
            case 0:
                if (tab1Fragment == null) {
                    tab1Fragment = MyTeacherFragment.newInstance();

                    fragmentTransaction.add(R.id.could_class_framelayout, tab1Fragment, "mTab01");
                } else {
                    fragmentTransaction.show(tab1Fragment);
                }
                break;
            case 1:
                if (tab2Fragment == null) {
                    tab2Fragment = ClassroomFragment.newInstance();

                    fragmentTransaction.add(R.id.could_class_framelayout, tab2Fragment, "mTab02");
                } else {
                    fragmentTransaction.show(tab2Fragment);
                }
                break;
            case 2:
                if (tab3Fragment == null) {
                    tab3Fragment = StudyFragment.newInstance();
                    fragmentTransaction.add(R.id.could_class_framelayout, tab3Fragment, "mTab03");
                } else {
                    fragmentTransaction.show(tab3Fragment);
                }
                break;
            case 3:
                if (tab4Fragment == null) {
                    tab4Fragment = SpaceFragment.newInstance();
                    fragmentTransaction.add(R.id.could_class_framelayout, tab4Fragment, "mTab04");
                } else {
                    fragmentTransaction.show(tab4Fragment);
                }
                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Uses the same slot fields and tags as showTab but different fragments; slot 2 becomes
     * StudyFragment here but ClassroomFragment in showTab. A slot keeps whichever fragment first
     * filled it, so each instance relies on the mode chosen in init.
     */
    public void showGuestTab(int position) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        hideAllFragments(fragmentTransaction);

        switch (position) {
            case 0:
                if (tab1Fragment == null) {

                    tab1Fragment = MyStudentFragment.newInstance();
                    fragmentTransaction.add(R.id.could_class_framelayout, tab1Fragment, "mTab01");
                } else {
                    fragmentTransaction.show(tab1Fragment);
                }
                break;
            case 1:
                if (tab2Fragment == null) {
                    tab2Fragment = StudyFragment.newInstance();
                    fragmentTransaction.add(R.id.could_class_framelayout, tab2Fragment, "mTab02");
                } else {
                    fragmentTransaction.show(tab2Fragment);
                }

                break;
            case 2:
                if (tab3Fragment == null) {
                    tab3Fragment = SpaceFragment.newInstance();
                    fragmentTransaction.add(R.id.could_class_framelayout, tab3Fragment, "mTab03");
                } else {
                    fragmentTransaction.show(tab3Fragment);
                }

                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Null slots are skipped because they were never added to the manager, so there is nothing to
     * hide.
     */
    @SuppressLint("NewApi")
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        if (tab1Fragment != null) {
            fragmentTransaction.hide(tab1Fragment);
        }
        if (tab2Fragment != null) {
            fragmentTransaction.hide(tab2Fragment);
        }
        if (tab3Fragment != null) {
            fragmentTransaction.hide(tab3Fragment);
        }
        if (tab4Fragment != null) {
            fragmentTransaction.hide(tab4Fragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Builds a new presenter bound to this view and registers it as a lifecycle observer, so it
     * receives this activity's lifecycle events.
     */
    @Override
    public void refresh() {
        presenter = new YunClassPresenter(this);
        getLifecycle().addObserver(presenter);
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

    @Override
    public void showEmptyCreatedView() {
    }

    @Override
    public void showEmptyJoinedView() {
    }

    @Override
    public void finishRefresh(boolean success) {
    }

    /**
     * The isShowing guard makes repeated calls harmless; loadingDialog must already exist, which
     * initDialogs ensures.
     */
    @Override
    public void showLoading() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showCreatedCourses(ArrayList<MultiItemEntity> data) {

    }

    @Override
    public void showJoinedCourses(ArrayList<MultiItemEntity> data) {
    }

    @Override
    public void showCourseList(boolean refresh, List<MyCourseDetailResponse.DataBean.ListBean> courses) {
    }

    /**
     * Builds one of two dialogs. When updateFlag is false, an update prompt whose positive button
     * starts presenter.downloadUpdate cannot be cancelled by back. When it is true, a
     * release-notes dialog is cancelled by an outside touch. In both, getUpdate() == 1 sets push
     * and hides the cancel button; for example, getUpdate() of 1 leaves only the positive action.
     */
    @Override
    public void showUpdateDialog(AppLatestVersionResponse.DataBean dataBean, boolean updateFlag) {
        boolean push = false;
        if (dataBean.getUpdate() == 1) {
            push = true;
        }
        // A non-empty app path replaces the shared download address in AppConstants before any
        // download starts.
        if (dataBean.getAppPath() != null && !TextUtils.isEmpty(dataBean.getAppPath())) {
            AppConstants.appDownloadUrl = dataBean.getAppPath();

        }
        if (!updateFlag) {
            updateDialog = new UpdateVersionDialog.Builder(this)
                    .withVersion(dataBean.getVersion())
                    .withCancelHidden(push)
                    .withVersionContent(dataBean.getDescription())
                    .withPositiveListener(new UpdateVersionDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            presenter.downloadUpdate();

                            updateDialog.dismiss();
                        }
                    }).build();
            updateDialog.setCancelable(false);
            updateDialog.show();
        } else {
            updateDialog = new UpdateVersionDialog.Builder(this)
                    .withVersion(dataBean.getVersion())
                    .withUpdateClickable()
                    .withTitle("更新内容")
                    .withCancelHidden(push)
                    .withVersionContent(dataBean.getDescription())
                    .build();
            updateDialog.setCanceledOnTouchOutside(true);

            // the release notes are shown only once
            if (!SharedPrefs.getInstance().getBoolean("resource_version")) {
                // The flag is saved before showing, so after the first display every later call
                // builds the dialog but skips showing it.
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
    public void updateDownloadProgress(int progress, int downloadSize, int totalSize) {
        // Forwards the presenter's percentage and byte counts unchanged to the download dialog.
        downloadDialog.setProgress(progress, downloadSize, totalSize);
    }

    @Override
    public void onDownloadComplete(String apkPath) {
        // The download dialog is closed first, so a permission or settings dialog from the install
        // step appears alone.
        downloadDialog.dismiss();

        // Kept so the permission result and settings-return handlers can install the same file
        // later.
        this.apkPath = apkPath;
        installApkWithPrompt(apkPath);
    }

    @Override
    public void navigateToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * From API 26, installing a package needs this app's unknown-sources permission, which
     * canRequestPackageInstalls reports. If allowed, it installs now; otherwise a non-cancellable
     * dialog's button requests REQUEST_INSTALL_PACKAGES with code 1000, and
     * onRequestPermissionsResult continues the flow. Below 26 it installs directly.
     */
    private void installApkWithPrompt(String apkPath) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (getPackageManager().canRequestPackageInstalls()) {
                YunApplication.getInstance().installApk(new File(apkPath), YunClassActivity.this);
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("提示");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setMessage("安装应用需要打开未知来源权限，请去设置中开启应用权限，以允许安装来自此来源的应用");
                alertDialogBuilder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (Build.VERSION.SDK_INT >= 26) {
                            ActivityCompat.requestPermissions(YunClassActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, REQUEST_INSTALL_PERMISSION);
                            dialogInterface.dismiss();
                        }
                    }
                });
                alertDialogBuilder.show();
            }
        } else {
            YunApplication.getInstance().installApk(new File(apkPath), YunClassActivity.this);
        }
    }

    /**
     * Runs when the settings screen returns and re-checks the permission; only the button label
     * differs from installApkWithPrompt. If still not allowed, the cycle of request, settings
     * screen and return can repeat until the user allows it.
     */
    private void installApkAfterPermission(String apkPath) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (getPackageManager().canRequestPackageInstalls()) {
                YunApplication.getInstance().installApk(new File(apkPath), YunClassActivity.this);
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("提示");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setMessage("安装应用需要打开未知来源权限，请去设置中开启应用权限，以允许安装来自此来源的应用");
                alertDialogBuilder.setPositiveButton("继续安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (Build.VERSION.SDK_INT >= 26) {
                            ActivityCompat.requestPermissions(YunClassActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, REQUEST_INSTALL_PERMISSION);
                            dialogInterface.dismiss();
                        }
                    }
                });
                alertDialogBuilder.show();
            }
        } else {
            YunApplication.getInstance().installApk(new File(apkPath), YunClassActivity.this);
        }
    }

    /**
     * The loading dialog cannot be dismissed by the user. The download dialog's own cancel button
     * both closes it and tells the presenter to stop the download.
     */
    private void initDialogs() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);

        downloadDialog = new DownloadDialog(this);
        downloadDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadDialog.dismiss();
                presenter.stopDownload();
            }
        });
        downloadDialog.setCancelable(false);
    }

    /**
     * Configures high-accuracy mode with GPS, GCJ-02 coordinates and address lookup. The scan span
     * of 10000 ms requests a fix every ten seconds, and the Wi-Fi cache timeout is 5 * 60 * 1000 =
     * 300000 ms, five minutes.
     */
    private void initLocation() {
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        int span = 10000;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
    }

    /**
     * For code 1000, a granted first result installs the stored apkPath; an empty or denied result
     * opens this app's unknown-sources settings page with code 1001, handled in onActivityResult.
     * Every other request code goes to the location permission helper.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_INSTALL_PERMISSION) {
            // 如果开启权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                YunApplication.getInstance().installApk(new File(apkPath), YunClassActivity.this);
            } else {
                // 如果未开启权限
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, REQUEST_UNKNOWN_SOURCES_SETTINGS);
            }
        } else {
            LocationPermissionHelper.handleLocationPermissionResult(this, requestCode, grantResults);
        }
    }

    /**
     * 异地登录
     *
     * @param stringHolder
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void anotherPlaceLogin(StringHolder stringHolder) {
        // The dialog is built lazily on the top activity, so it appears over whatever screen is in
        // front. Confirming nulls it, so the next event builds a fresh one for the then-top
        // activity. Confirming also saves isInto_Login and starts this activity with
        // EXTRA_EXIST_ACCOUNT, which onNewIntent turns into a move to login.
        if (anotherLoginDialog == null) {
            anotherLoginDialog = new PromptDialog.Builder(ActivityStack.getInstance().getTopActivity())
                    .setTitle(getString(R.string.tip))
                    .setPositiveButton(getString(R.string.OK), new PromptDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            anotherLoginDialog.dismiss();
                            anotherLoginDialog = null;
                            SharedPrefs.getInstance().putBoolean("isInto_Login", true);
                            Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), YunClassActivity.class);
                            intent.putExtra(EXTRA_EXIST_ACCOUNT, true);
                            startActivity(intent);
                        }
                    }).create();
            anotherLoginDialog.setCancelable(false);
        }
        // While the dialog is already visible, further events neither change its message nor show
        // it again.
        if (!anotherLoginDialog.isShowing()) {
            anotherLoginDialog.setMessage(stringHolder.getMessage());
            anotherLoginDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 7 jumps to the second tab only for logged-in users. resultCode 20 jumps to
        // the Study tab, whose index is 2 in the four-tab layout but 1 in the guest layout. Both
        // are checked whatever the request code was.
        if (resultCode == 7 && presenter.isLoggedIn()) {
            showTab(1);
            bottomBar.setCurrentItem(1);
        }
        if (resultCode == 20) {
            if (presenter.isLoggedIn()) {
                showTab(2);
                bottomBar.setCurrentItem(2);
            } else {
                showGuestTab(1);
                bottomBar.setCurrentItem(1);
            }
        }
        switch (requestCode) {
            // Returning from the settings screen retries the install whatever the result code,
            // because installApkAfterPermission re-checks the permission itself.
            case REQUEST_UNKNOWN_SOURCES_SETTINGS:
                installApkAfterPermission(apkPath);
                break;
        }
    }

    /**
     * Needs two presses within 2000 ms to leave. Example: last press at 0, press at 10000 shows
     * the toast and records 10000; a press at 11500 (gap 1500) exits, while a press at 12500 (gap
     * 2500) shows the toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastBackPressTime) > 2000) {
            ToastUtils.showToast(this, R.string.exit_app);
            lastBackPressTime = currentTime;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent or a missing or false extra leaves the screen as it is.
        if (intent != null && intent.getBooleanExtra(EXTRA_EXIST_ACCOUNT, false)) {
            startActivity(new Intent(YunClassActivity.this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so permission handling repeats each time the screen returns to the
        // foreground.
        LocationPermissionHelper.requestLocationPermission(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
     * Every path that finishes this screen, including onNewIntent and the default back handling,
     * releases the shared resources and clears the cache first.
     */
    @Override
    public void finish() {
        ResourceManager.getInstance().release();
        CacheManager.getInstance().clear();
        super.finish();
    }

    /**
     * Starts periodic location updates, which are delivered to locationListener at the 10000 ms
     * span.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void startLocation() {
        locationClient.start();
    }

    /**
     * Unregisters from EventBus only if registered. It removes the location listener before
     * stopping the client, so the client delivers no fix after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }
}
