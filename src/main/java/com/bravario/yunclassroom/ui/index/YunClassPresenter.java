/*
 * Runs the home screen through a presenter bound to a view and a LifecycleOwner. It prepares
 * per-user folders, checks for an app update, logs into the IM connection, loads created or joined
 * course lists, pages more courses, downloads the update APK and enters a course's chat room.
 * onCreate must run first, because every Rx chain is auto-disposed against the owner it stores. A
 * course load zips two requests and flattens them into header and content items kept in the shared
 * items list, which onCourseClick later indexes by position. The static imConnected flag, set by
 * loginIm, decides whether other observers may hide the loading indicator.
 */
package com.bravario.yunclassroom.ui.index;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import io.reactivex.Observable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.YunApplication;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.RoomInfo;
import com.bravario.yunclassroom.entity.UserInfo;
import com.bravario.yunclassroom.entity.multitem.LevelMainContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelMainHeadItem;
import com.bravario.yunclassroom.entity.multitem.LevelMainPromptContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelMainPromptHeadItem;
import com.bravario.yunclassroom.entity.response.AppLatestVersionResponse;
import com.bravario.yunclassroom.entity.response.MyCourseDetailResponse;
import com.bravario.yunclassroom.util.FileUtils;
import com.bravario.yunclassroom.util.LocationHelper;
import com.bravario.yunclassroom.util.SharedPrefs;
import com.bravario.yunclassroom.green.DiscussRecordManager;
import com.bravario.yunclassroom.green.RoomManager;
import com.bravario.yunclassroom.green.entity.DiscussRecordEntity;
import com.bravario.yunclassroom.green.entity.RoomEntity;
import com.bravario.yunclassroom.ui.couldclass.CouldClassActivity;
import com.bravario.yunclassroom.xmpp.ConnectionManager;
import com.bravario.yunclassroom.xmpp.MucRoomManager;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YunClassPresenter implements MainContract.presenter {

    /**
     * Static, so it is shared by every presenter instance; loginIm sets it from the login outcome,
     * and the course and version observers read it before hiding the loading indicator.
     */
    public static boolean imConnected = false;

    /**
     * Every observer callback below calls into this view; onDestroy sets it to null.
     */
    private MainContract.MainView view;

    /**
     * Set in onCreate; each chain builds its AutoDispose scope from it, so onCreate must run
     * before any loader here.
     */
    private LifecycleOwner lifecycle;

    private LocationHelper locationHelper;

    /**
     * Name of the running app version, read in onPresenterDestroy and compared to latestVersion by
     * plain string equality.
     */
    private String currentVersion;

    /**
     * Version the server reports; downloadUpdate also builds the APK file name from it, so the
     * version check has to finish before a download.
     */
    private String latestVersion;

    /**
     * FileDownloader task id; it stays 0 until downloadUpdate starts a task, and onDestroy tests
     * for that before pausing.
     */
    private int downloadId;

    /**
     * Rows of the course list, rebuilt by each full load and indexed directly by onCourseClick, so
     * its positions must match what the view shows.
     */
    private ArrayList<MultiItemEntity> items = new ArrayList<>();

    /**
     * Remembers whether the running full load came from a pull-to-refresh, so its observer knows
     * to call finishRefresh once and then clear it.
     */
    private boolean isRefreshing = false;

    /**
     * Set by buildCourseItems; the observers show the empty view only when this and
     * hasGoingClasses are both false.
     */
    private boolean hasEndedClasses = false;

    private boolean hasGoingClasses = false;

    /**
     * Next page for loadMoreCreatedCourses; it starts at 2 because the full load already fetched
     * page 1.
     */
    private int goingPageIndex = 2;

    /**
     * Next page for loadMoreJoinedCourses, kept the same way as goingPageIndex.
     */
    private int endedPageIndex = 2;

    public YunClassPresenter(MainContract.MainView view) {
        this.view = view;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // Stored before any request is built, since every chain takes its AutoDispose scope from
        // this owner.
        lifecycle = owner;
        // Only an Activity view starts this work; for any other view just the owner is recorded.
        if (view instanceof android.app.Activity) {
            // the home screen's start: the version check, the user's folders, the IM login
            onPresenterDestroy();
            // Sets AppConstants.userDir, which downloadUpdate later uses to place the APK.
            loadAppVersion();
            loginIm();
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {

    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    /**
     * Stops the location tracking that loadUserInfo started and pauses any update download.
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        if (locationHelper != null) {
            locationHelper.release();
        }
        if (downloadId != 0) {
            FileDownloader.getImpl().pause(downloadId);
        }
        view = null;
    }

    @Override
    public void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {

    }

    @Override
    public void loadAppVersion() {
        // Runs only with mounted external storage; otherwise userDir keeps its previous value and
        // no folder is made.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            String[] files = new String[]{
                    "apk",
                    "image",
                    "compressImage",
                    "voice",
                    "voice2",
                    "video",
                    "record",
                    "thumb",
                    "thumb2",
                    "word"
            };
            // For user id 42 this gives ROOT_PATH/userdir42, and the loop then makes
            // ROOT_PATH/userdir42/apk, ROOT_PATH/userdir42/image and so on for all ten names.
            AppConstants.userDir = AppConstants.ROOT_PATH + "/userdir" + AppSession.getUserId();
            for (int i = 0; i < files.length; i++) {
                FileUtils.createDir(AppConstants.userDir + "/" + files[i]);
            }
        }
    }

    /**
     * Logs into the IM server with the session's user id. The login call sits inside map, so it
     * runs wherever applySchedulers places upstream work, and only its Boolean result reaches the
     * observer.
     */
    public void loginIm() {
        Observable.just(String.valueOf(AppSession.getUserId()))
                .map(new io.reactivex.functions.Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        return ConnectionManager.getInstance().login(s);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(new ResponseObserver<Boolean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Shown here and hidden again in each outcome below, success, refusal or
                        // failure.
                        view.showLoading();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        super.onNext(result);
                        // A true result marks IM as connected, announces presence, clears
                        // loginInProgress and starts the keep-alive service with the user id as an
                        // extra.
                        if (result) {
                            imConnected = true;
                            // PresenceListener takes the echo of this presence within 3 s for our own
                            SharedPrefs.getInstance().put("loginIMTime", System.currentTimeMillis());
                            ConnectionManager.getInstance().sendOnlinePresence();
                            ConnectionManager.getInstance().loginInProgress = false;
                            // 前台服务保持消息连接
                            view.getHostContext().startService(new Intent(view.getHostContext(), com.bravario.yunclassroom.keep.MessageKeepLiveService.class)
                                    .putExtra("userId", String.valueOf(AppSession.getUserId())));
                        } else {
                            // A false login leaves the flag cleared and only asks the user, by
                            // toast, to try again later.
                            imConnected = false;
                            Toast.makeText(view.getHostContext(), "请稍后进入", Toast.LENGTH_SHORT).show();
                        }
                        view.hideLoading();
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        // An error in the chain is treated like a refused login, with a separate
                        // failure message.
                        imConnected = false;
                        view.hideLoading();
                        Toast.makeText(view.getHostContext(), R.string.connection_im_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean isLoggedIn() {
        // True only when the session's user type equals that literal; a null type also gives
        // false, because equals is called on the literal.
        return "教师".equals(AppSession.getUserType());
    }

    @Override
    public void loadCreatedCourses(boolean isRefreshing) {
        // The parameter shadows the field, so the observer below reads it through
        // YunClassPresenter.this.
        this.isRefreshing = isRefreshing;
        // zip waits for both requests: the active list becomes the first section and page 1 (size
        // 5) of the done list the second; if either request fails, the whole load fails.
        Observable.zip(
                ApiClient.getService().getMyCreatedActiveCourses(AppConstants.authorization),
                buildGoingRequest(1, 5),
                new io.reactivex.functions.BiFunction<MyCourseDetailResponse, MyCourseDetailResponse, ArrayList<MultiItemEntity>>() {
                    @Override
                    public ArrayList<MultiItemEntity> apply(MyCourseDetailResponse response,
                                                        MyCourseDetailResponse response2) throws Exception {
                        // A new list is made so this load does not append to the last load's rows;
                        // the earlier list object is left as it was.
                        if (items.size() > 0) {
                            items = new ArrayList<>();
                        }
                        // Becomes each content item's type: 1 marks rows from the created-course
                        // load.
                        int from = 1;
                        return buildCourseItems(response.getData().getList(), response2.getData().getList(), from);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(new ResponseObserver<ArrayList<MultiItemEntity>>() {
                    @Override
                    public void onNext(ArrayList<MultiItemEntity> courses) {
                        // Unless IM is already connected, hiding the indicator is left to
                        // loginIm's observer.
                        if (imConnected) {
                            view.hideLoading();
                        }
                        // Reads the flags buildCourseItems set inside the zip function, so a list
                        // is shown when at least one section has courses.
                        if (hasGoingClasses || hasEndedClasses) {
                            view.showCreatedCourses(courses);
                        } else {
                            view.showEmptyCreatedView();
                        }
                        if (YunClassPresenter.this.isRefreshing) {
                            YunClassPresenter.this.isRefreshing = false;
                            view.finishRefresh(true);
                        }
                        // A successful full reload resets paging, so the next load-more asks for
                        // page 2 again.
                        goingPageIndex = 2;
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        if (imConnected) {
                            view.hideLoading();
                        }
                        if (YunClassPresenter.this.isRefreshing) {
                            YunClassPresenter.this.isRefreshing = false;
                            view.finishRefresh(false);
                        }
                    }
                });
    }

    /**
     * Builds the paged query for the created courses' done list; the full load asks for page 1 and
     * load-more continues from 2.
     */
    private Observable<MyCourseDetailResponse> buildGoingRequest(int pageIndex, int pageSize) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageindex", pageIndex);
        params.put("pagesize", pageSize);
        return ApiClient.getService().getMyCreatedDoneCourses(params, AppConstants.authorization);
    }

    /**
     * Asks the space base-info endpoint with the current token and client and moves to the login
     * screen only when flag is 0 and the error tip equals that exact literal; any request failure
     * is ignored.
     */
    private void checkLoginExpired() {
        Map<String, String> params = new HashMap<>();
        params.put("op", "space_my_baseinfo");
        params.put("token", AppConstants.authorization);
        params.put("client", AppConstants.client);
        ((ObservableSubscribeProxy)
                ApiClient.getService().getSpaceUserInfo(params)
                        .compose(RxSchedulers.applySchedulers())
                        .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycle))))
                .subscribe(new ResponseObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        if (userInfo.getFlag() == 0
                                && "登录状态失效".equals(userInfo.getData().getError_tips())) {
                            view.navigateToLogin();
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                    }
                });
    }

    /**
     * Appends two sections to items, for going and then ended, and returns that same field list.
     * Example: 3 going and 0 ended give a header counting 3 with three course rows, then a prompt
     * header counting 0 with one prompt row; hasGoingClasses is true, so the list view is shown.
     */
    @SuppressWarnings("all")
    private ArrayList<MultiItemEntity> buildCourseItems(List<MyCourseDetailResponse.DataBean.ListBean> going,
                                                        List<MyCourseDetailResponse.DataBean.ListBean> ended, int type) {
        // An empty list still gets a section: a prompt header with the count 0 and a single prompt
        // child, so the count and message show.
        if (going.size() == 0) {
            hasGoingClasses = false;
            LevelMainPromptHeadItem promptHeadItem = new LevelMainPromptHeadItem();
            promptHeadItem.setPromptHead("进行中(" + going.size() + ")");

            LevelMainPromptContentItem contentItem = new LevelMainPromptContentItem();
            contentItem.setPrompt(view.getHostActivity().getString(R.string.no_going_class));

            promptHeadItem.addSubItem(contentItem);
            items.add(promptHeadItem);
        } else {
            hasGoingClasses = true;
            LevelMainHeadItem levelMainHeadItem = new LevelMainHeadItem();
            levelMainHeadItem.setHeadTitle("进行中(" + going.size() + ")");
            // Each row copies the course, room, cover and count fields straight from the response
            // bean.
            for (MyCourseDetailResponse.DataBean.ListBean bean : going) {
                LevelMainContentItem levelMainContentItem = new LevelMainContentItem();
                levelMainContentItem.setInvitecode(bean.getInvitecode());
                levelMainContentItem.setCourseName(bean.getCoursename());
                levelMainContentItem.setCourseId(bean.getId());
                levelMainContentItem.setOfurseId(bean.getUserid());
                levelMainContentItem.setOfroomname(bean.getOfroomname());
                levelMainContentItem.setOfroomid(bean.getOfroomid());
                levelMainContentItem.setSchoolClassName(bean.getSchoolclassname());
                levelMainContentItem.setCover(bean.getCover());
                levelMainContentItem.setMemberCount(bean.getMembercount());
                levelMainContentItem.setMemberName(bean.getUsername());
                levelMainContentItem.setActivitycount(bean.getActivitycount());
                levelMainContentItem.setFilecount(bean.getFilecount());
                // Only 1 and 2 are copied into the row; any other value leaves its type unset.
                if (type == 1) {
                    levelMainContentItem.setType(1);
                } else if (type == 2) {
                    levelMainContentItem.setType(2);
                }
                levelMainContentItem.setState(bean.getState());
                levelMainHeadItem.addSubItem(levelMainContentItem);
            }
            items.add(levelMainHeadItem);
        }

        // Same layout as the going section, with the ended header text and prompt string.
        if (ended.size() == 0) {
            hasEndedClasses = false;
            LevelMainPromptHeadItem promptHeadItem = new LevelMainPromptHeadItem();
            promptHeadItem.setPromptHead("已结束(" + ended.size() + ")");

            LevelMainPromptContentItem contentItem = new LevelMainPromptContentItem();
            contentItem.setPrompt(view.getHostActivity().getString(R.string.no_end_class));

            promptHeadItem.addSubItem(contentItem);
            items.add(promptHeadItem);
        } else {
            hasEndedClasses = true;
            LevelMainHeadItem levelMainHeadItem = new LevelMainHeadItem();
            levelMainHeadItem.setHeadTitle("已结束(" + ended.size() + ")");
            for (MyCourseDetailResponse.DataBean.ListBean bean : ended) {
                LevelMainContentItem levelMainContentItem = new LevelMainContentItem();
                levelMainContentItem.setInvitecode(bean.getInvitecode());
                levelMainContentItem.setCourseName(bean.getCoursename());
                levelMainContentItem.setCourseId(bean.getId());
                levelMainContentItem.setOfurseId(bean.getUserid());
                levelMainContentItem.setOfroomname(bean.getOfroomname());
                levelMainContentItem.setOfroomid(bean.getOfroomid());
                levelMainContentItem.setSchoolClassName(bean.getSchoolclassname());
                levelMainContentItem.setCover(bean.getCover());
                levelMainContentItem.setMemberCount(bean.getMembercount());
                levelMainContentItem.setMemberName(bean.getUsername());
                levelMainContentItem.setActivitycount(bean.getActivitycount());
                levelMainContentItem.setFilecount(bean.getFilecount());
                if (type == 1) {
                    levelMainContentItem.setType(1);
                } else if (type == 2) {
                    levelMainContentItem.setType(2);
                }
                levelMainContentItem.setState(bean.getState());
                levelMainHeadItem.addSubItem(levelMainContentItem);
            }
            items.add(levelMainHeadItem);
        }
        // The returned list is the field itself, so what the view shows and what onCourseClick
        // indexes are the same object.
        return items;
    }

    @Override
    public void loadJoinedCourses(boolean isRefreshing) {
        // The parameter shadows the field, so the observer below reads it through
        // YunClassPresenter.this.
        this.isRefreshing = isRefreshing;
        // Mirrors loadCreatedCourses with the joined endpoints; here the rows get type 2.
        Observable.zip(
                ApiClient.getService().getMyJoinedActiveCourses(AppConstants.authorization),
                buildEndedRequest(1, 5),
                new io.reactivex.functions.BiFunction<MyCourseDetailResponse, MyCourseDetailResponse, ArrayList<MultiItemEntity>>() {
                    @Override
                    public ArrayList<MultiItemEntity> apply(MyCourseDetailResponse response,
                                                        MyCourseDetailResponse response2) throws Exception {
                        // A new list is made so this load does not append to the last load's rows.
                        if (items.size() > 0) {
                            items = new ArrayList<>();
                        }
                        int from = 2;
                        return buildCourseItems(response.getData().getList(), response2.getData().getList(), from);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(new ResponseObserver<ArrayList<MultiItemEntity>>() {
                    @Override
                    public void onNext(ArrayList<MultiItemEntity> courses) {
                        if (imConnected) {
                            view.hideLoading();
                        }
                        if (hasGoingClasses || hasEndedClasses) {
                            view.showJoinedCourses(courses);
                        } else {
                            view.showEmptyJoinedView();
                        }
                        if (YunClassPresenter.this.isRefreshing) {
                            YunClassPresenter.this.isRefreshing = false;
                            view.finishRefresh(true);
                        }
                        // A successful joined reload resets its paging to page 2.
                        endedPageIndex = 2;
                    }

                    // Unlike the created load, a failure here does not touch the loading
                    // indicator, and it also checks whether the login has expired.
                    @Override
                    public void onFailure(ApiException exception) {
                        if (YunClassPresenter.this.isRefreshing) {
                            YunClassPresenter.this.isRefreshing = false;
                            view.finishRefresh(false);
                        }
                        checkLoginExpired();
                    }
                });
    }

    /**
     * Builds the paged query for the joined courses' done list, with the same page numbering as
     * buildGoingRequest.
     */
    private Observable<MyCourseDetailResponse> buildEndedRequest(int pageIndex, int pageSize) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageindex", pageIndex);
        params.put("pagesize", pageSize);
        return ApiClient.getService().getMyJoinedDoneCourses(params, AppConstants.authorization);
    }

    @Override
    public void loadMoreCreatedCourses() {
        // Fetches the next five created done courses and hands the page to the view, which is
        // expected to append it.
        buildGoingRequest(goingPageIndex, 5)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(new ResponseObserver<MyCourseDetailResponse>() {
                    @Override
                    public void onNext(MyCourseDetailResponse response) {
                        List<MyCourseDetailResponse.DataBean.ListBean> list = response.getData().getList();
                        // The page advances only when rows came back: from page 2, five rows move
                        // it to 3, while an empty or null list keeps it at 2, so the same page is
                        // asked again.
                        if ((list == null ? 0 : list.size()) > 0) {
                            goingPageIndex++;
                        }
                        // The list may be null here; the view gets true with whatever came back.
                        view.showCourseList(true, list);
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        // On failure the view gets false and no list.
                        view.showCourseList(false, null);
                    }
                });
    }

    @Override
    public void loadMoreJoinedCourses() {
        // Pages the joined done list the same way, from endedPageIndex.
        buildEndedRequest(endedPageIndex, 5)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(new ResponseObserver<MyCourseDetailResponse>() {
                    @Override
                    public void onNext(MyCourseDetailResponse response) {
                        List<MyCourseDetailResponse.DataBean.ListBean> list = response.getData().getList();
                        if ((list == null ? 0 : list.size()) > 0) {
                            endedPageIndex++;
                        }
                        view.showCourseList(true, list);
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        view.showCourseList(false, null);
                    }
                });
    }

    @Override
    public void loadUserInfo() {
        // Creates a LocationHelper on the host activity and writes each fix's longitude and
        // latitude into AppSession; onDestroy releases it.
        locationHelper = new LocationHelper(view.getHostActivity());
        locationHelper.setLocationListener(new LocationHelper.LocationListener() {
            @Override
            public void onLocationReceived(Location location) {
                AppSession.longitude = location.getLongitude();
                AppSession.latitude = location.getLatitude();
            }

            @Override
            public void onLocationUpdated(Location location) {
                AppSession.longitude = location.getLongitude();
                AppSession.latitude = location.getLatitude();
            }

            // Provider status and GPS status changes are ignored.
            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) { }

            @Override
            public void onGpsStatusChanged(GpsStatus gpsStatus) { }
        });
    }

    @Override
    public void onPresenterDestroy() {
        // Reads the running version name and then asks the server for the latest version.
        currentVersion = YunApplication.getInstance().getVersionName();
        ApiClient.getService().getAppLatestVersion(AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(new ResponseObserver<AppLatestVersionResponse>() {
                    @Override
                    public void onNext(AppLatestVersionResponse latestResponse) {
                        super.onNext(latestResponse);
                        // Only a message of "1" is acted on; any other reply leaves latestVersion
                        // unchanged.
                        if ("1".equals(latestResponse.getMessage())) {
                            latestVersion = latestResponse.getData().getVersion();
                            // Plain string inequality, so any difference, newer or older, counts
                            // as an update: "1.2.0" against "1.10.0" shows the dialog with false.
                            if (!currentVersion.equals(latestVersion)) {// 有新版本
                                view.showUpdateDialog(latestResponse.getData(), false);
                                if (imConnected) {
                                    view.hideLoading();
                                }
                            } else {// 已经是最新版本
                                // The true flag tells the dialog the app is already up to date.
                                view.showUpdateDialog(latestResponse.getData(), true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) { }
                });
    }

    @Override
    public void downloadUpdate() {
        // Picks the APK folder under userDir when external storage is mounted and under the app
        // cache otherwise; the file name is YunClass followed by latestVersion and .apk.
        final String filePath;
        final File apkDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 检测SD存在
            apkDir = new File(AppConstants.userDir + "/apk");
            filePath = AppConstants.userDir + "/apk/YunClass" + latestVersion + ".apk";
        } else {
            apkDir = new File(YunApplication.getInstance().getCacheDir() + File.separator + "apk");
            filePath = YunApplication.getInstance().getCacheDir() + File.separator + "apk" + "/YunClass" + latestVersion + ".apk";
        }
        // latestVersion is part of the file name, so a name that resolves outside apkDir, such as
        // one holding "../", stops the download with no message.
        if (!isInsideDir(new File(filePath), apkDir)) {
            return;
        }
        // Single-element array so the listener can change it; it allows one restart per download.
        final boolean[] restarted = {false};
        // The id is kept so that onDestroy and stopDownload can pause this task.
        downloadId = FileDownloader.getImpl()
                .create(AppConstants.appDownloadUrl)
                .setPath(filePath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setAutoRetryTimes(1)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                        // The download dialog opens only once the transfer has started.
                        view.showDownloadDialog();
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // Passes bytes so far, total bytes and the task's speed to the dialog.
                        view.updateDownloadProgress(soFarBytes, totalBytes, task.getSpeed());
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        // Hands the finished file's path to the view.
                        view.onDownloadComplete(filePath);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        // A first socket error on a task where reuse() holds restarts it once.
                        // Any other failure is told to the user; the dialog's cancel closes it.
                        if (e instanceof SocketException && !restarted[0] &&
                                task.reuse()) {
                            restarted[0] = true;
                            task.start();
                        } else {
                            Toast.makeText(view.getHostContext(), "文件下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .start();
    }

    @Override
    public void onCourseClick(final int selectedIndex, int i) {
        // i indexes the shared items list, which must still hold the rows of the last full load.
        LevelMainContentItem item = (LevelMainContentItem) items.get(i);
        // Stored before anything else, even if the room join fails later.
        AppSession.selectedIndex = selectedIndex;
        if (item != null) {
            RoomInfo roomInfo = new RoomInfo();
            final String ofRoomName = item.getOfroomname();
            roomInfo.setOfroomname(ofRoomName);
            roomInfo.setOfroomid(item.getOfroomid());
            roomInfo.setInvitecode(item.getInvitecode());
            roomInfo.setCourseid(item.getCourseId());
            roomInfo.setMembercount(item.getMemberCount());
            roomInfo.setCoursename(item.getCourseName());
            roomInfo.setState(item.getState());
            // The room is placed in the session before the join starts.
            AppSession.setRoom(roomInfo);

            // Records the room locally before joining.
            cacheRoom(roomInfo);

            Observable.just(ofRoomName)
                    .map(new io.reactivex.functions.Function<String, Boolean>() {
                        @Override
                        public Boolean apply(String s) throws Exception {
                            DiscussRecordEntity discussRecordEntity =
                                    DiscussRecordManager.getInstance().findLatestByRoomId(s);
                            if (discussRecordEntity != null) {
                                // The time of the newest saved discussion record for this room, or
                                // 0 when there is none, is stored in the session.
                                AppSession.timestamp = discussRecordEntity.getDate();
                            } else {
                                AppSession.timestamp = 0L;
                            }
                            // Joining the room failed: rebuild the connection and report failure
                            Boolean joined;
                            // Joins the chat room named by ofroomname, passing the user id as the
                            // second argument; a null return counts as failure.
                            if (MucRoomManager.getInstance().joinRoom(s,
                                    Long.toString(AppSession.getUserId())) != null) {
                                joined = true;
                            } else {
                                ConnectionManager.getInstance().createConnection();
                                joined = false;
                            }
                            return joined;
                        }
                    })
                    .compose(RxSchedulers.applySchedulers())
                    .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycle)))
                    .subscribe(new ResponseObserver<Boolean>() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                            view.showLoading();
                        }

                        @Override
                        public void onNext(Boolean result) {
                            super.onNext(result);
                            view.hideLoading();
                            if (result) {
                                Intent intent = new Intent(view.getHostActivity(),
                                        CouldClassActivity.class);
                                // REORDER_TO_FRONT brings a running CouldClassActivity forward
                                // instead of stacking a new one; request code 0.
                                int flag = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
                                intent.addFlags(flag);
                                view.getHostActivity().startActivityForResult(intent, 0);
                            } else {
                                // A failed join only shows a toast; the session keeps the room and
                                // selectedIndex set above.
                                Toast.makeText(view.getHostActivity(), R.string.enter_into_class_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(ApiException exception) {
                            view.hideLoading();
                            Toast.makeText(view.getHostActivity(), R.string.enter_into_class_fail,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Stores only the room id; ofroomid is cast to long for the entity.
     */
    private void cacheRoom(RoomInfo roomInfo) {
        RoomEntity roomEntity = new RoomEntity();
        roomEntity.setRoomId((long) roomInfo.getOfroomid());
        RoomManager.getInstance().insertOrReplace(roomEntity);
    }

    /**
     * Pauses the task id last stored by downloadUpdate without checking it first.
     */
    public void stopDownload() {
        FileDownloader.getImpl().pause(downloadId);
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The separator
     * is appended so that /x/apk2/a.apk is not taken as inside /x/apk. Any IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File file, File dir) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }
}
