/*
 * Drives the main screen: on creation it checks for a newer app version, creates per-user folders
 * and logs the user in through ConnectionManager, then loads the user's ongoing and ended courses,
 * as teacher or student, into a grouped list for the view. The shared listItems list is rebuilt on
 * each full load, and enterClass reads it by position, so a click must refer to the list that was
 * last built. Every Rx chain here goes through RxSchedulers and is bound with AutoDispose to the
 * lifecycle owner stored by onCreate, so onCreate must run before any load or enter call.
 * onDestroy stops location updates, pauses a started APK download and drops the view.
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
import com.liulishuo.filedownloader.FileDownloader;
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
import com.bravario.yunclassroom.green.DiscussRecordManager;
import com.bravario.yunclassroom.green.RoomManager;
import com.bravario.yunclassroom.green.entity.DiscussRecordEntity;
import com.bravario.yunclassroom.green.entity.RoomEntity;
import com.bravario.yunclassroom.keep.MessageKeepLiveService;
import com.bravario.yunclassroom.util.FileUtils;
import com.bravario.yunclassroom.util.LocationHelper;
import com.bravario.yunclassroom.util.SharedPrefs;
import com.bravario.yunclassroom.xmpp.ConnectionManager;
import com.bravario.yunclassroom.xmpp.MucRoomManager;
import com.bravario.yunclassroom.ui.couldclass.CouldClassActivity;

import java.io.File;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPresenter implements MainContract.presenter {

    /**
     * Set to null in onDestroy; after that, the download progress callback skips its update.
     */
    private MainContract.MainView view;
    /**
     * Stored by onCreate and handed to AutoDispose in every subscription, so pending requests are
     * disposed with the owner.
     */
    private LifecycleOwner lifecycle;

    /**
     * The version name reported by the application, compared as a plain string with latestVersion.
     */
    private String currentVersion;
    /**
     * The version from the last successful version check. downloadApk uses it in the file name, so
     * it stays null until checkVersion succeeds.
     */
    private String latestVersion;

    /**
     * The flat list of section heads shown by the view. buildCourseItems appends to it and returns
     * this same object, so the view and enterClass share one instance.
     */
    private ArrayList<MultiItemEntity> listItems = new ArrayList<>();

    /**
     * True only while a pull-to-refresh load is pending, so that finishRefresh is called exactly
     * once per refresh.
     */
    private boolean refreshing = false;
    /**
     * Both flags are set by buildCourseItems during a full load. When both are false, the view
     * gets the empty state instead of the list.
     */
    private boolean hasEndedCourses = false;
    private boolean hasOngoingCourses = false;
    /**
     * Next ended-course page for load-more. It starts at 2 because each full load already fetches
     * page 1 with five items.
     */
    private int teacherEndedPage = 2;
    private int studentEndedPage = 2;

    /**
     * Id returned by FileDownloader when the APK task starts. 0 means no task has been started,
     * which is what onDestroy checks.
     */
    private int downloadTaskId;

    /**
     * Static, so it outlives this presenter. Course, version and enter callbacks hide the loading
     * indicator only when it is true, and leave that to loginIm's callbacks while the login is
     * unresolved.
     */
    public static boolean imLoggedIn = false;

    public MainPresenter(MainContract.MainView view) {
        this.view = view;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // The owner must be stored first, because checkVersion and loginIm build their AutoDispose
        // scopes from it.
        this.lifecycle = owner;
        checkVersion();
        createUserDirs();
        loginIm();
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

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // locationHelper is non-null only after startLocation has run.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        if (downloadTaskId != 0) {
            FileDownloader.getImpl().pause(downloadTaskId);
        }
        view = null;
    }

    @Override
    public void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {

    }

    /**
     * Runs only when external storage is mounted, and AppConstants.userDir is left unchanged
     * otherwise. Example: user id 42 gives ROOT_PATH + "/userdir42", with subfolders such as
     * "/userdir42/apk" and "/userdir42/voice".
     */
    @Override
    public void createUserDirs() {
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            String[] fileNames = {"apk", "image", "compressImage", "voice", "voice2", "video", "record", "thumb", "thumb2", "word"};
            AppConstants.userDir = AppConstants.ROOT_PATH + "/userdir" + AppSession.getUserId();
            for (int i = 0; i < fileNames.length; i++) {
                FileUtils.createDir(AppConstants.userDir + "/" + fileNames[i]);
            }
        }
    }

    /**
     * ConnectionManager.login runs inside the Rx map step, so it executes on whatever upstream
     * scheduler RxSchedulers.applySchedulers sets, and its boolean result reaches the observer.
     */
    public void loginIm() {
        Observable.just(String.valueOf(AppSession.getUserId()))
                .map(new io.reactivex.functions.Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String id) throws Exception {
                        return ConnectionManager.getInstance().login(id);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(new ResponseObserver<Boolean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading indicator shown here is hidden in every outcome of this
                        // chain.
                        view.showLoading();
                    }

                    @Override
                    public void onSuccess(Boolean loggedIn) {
                        super.onSuccess(loggedIn);
                        // A true result marks the static flag, announces presence, clears
                        // ConnectionManager's loginInProgress flag, stores the login time and
                        // starts MessageKeepLiveService with the user id.
                        if (loggedIn) {
                            imLoggedIn = true;
                            ConnectionManager.getInstance().sendOnlinePresence();
                            ConnectionManager.getInstance().loginInProgress = false;
                            // The value stored is epoch milliseconds.
                            SharedPrefs.getInstance().put("loginIMTime", System.currentTimeMillis());
                            // 前台服务保持消息连接
                            view.getHostContext().startService(new Intent(view.getHostContext(), MessageKeepLiveService.class)
                                    .putExtra("userId", String.valueOf(AppSession.getUserId())));
                        } else {
                            // A false result is not an error: the flag stays false and only a
                            // short toast is shown.
                            imLoggedIn = false;
                            Toast.makeText(MainPresenter.this.view.getHostContext(), "请稍后进入", Toast.LENGTH_SHORT).show();
                        }
                        view.hideLoading();
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        imLoggedIn = false;
                        view.hideLoading();
                        Toast.makeText(MainPresenter.this.view.getHostContext(), R.string.connection_im_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean isTeacher() {
        // The constant is written first, so a null user type gives false instead of throwing.
        return "教师".equals(AppSession.getUserType());
    }

    /**
     * Zips the ongoing-course request with page 1 (size 5) of the ended courses. The combiner runs
     * only when both responses have arrived, and an error from either one goes straight to
     * onFailure.
     */
    @Override
    public void loadTeacherCourses(boolean triggerByRefresh) {
        this.refreshing = triggerByRefresh;
        Observable.zip(ApiClient.getService().getMyCreatedActiveCourses(AppConstants.authorization), fetchTeacherEndedPage(1, 5),
                new io.reactivex.functions.BiFunction<MyCourseDetailResponse, MyCourseDetailResponse, ArrayList<MultiItemEntity>>() {
                    @Override
                    public ArrayList<MultiItemEntity> apply(MyCourseDetailResponse ongoing, MyCourseDetailResponse ended) throws Exception {
                        // buildCourseItems only appends, so without this clear every reload would
                        // stack duplicate sections.
                        if (MainPresenter.this.listItems.size() > 0) {
                            MainPresenter.this.listItems.clear();
                        }
                        // Type 1 marks every built item as a teacher-created course.
                        return MainPresenter.this.buildCourseItems(ongoing.getData().getList(), ended.getData().getList(), 1);
                    }
                }).compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(new ResponseObserver<ArrayList<MultiItemEntity>>() {
                    @Override
                    public void onSuccess(ArrayList<MultiItemEntity> list) {
                        if (imLoggedIn) {
                            view.hideLoading();
                        }
                        // These flags were just set by buildCourseItems inside the zip function.
                        if (!hasOngoingCourses && !hasEndedCourses) {
                            view.showTeacherCoursesEmpty();
                        } else {
                            view.showTeacherCourses(list);
                        }
                        // A load that did not come from pull-to-refresh skips finishRefresh.
                        if (refreshing) {
                            refreshing = false;
                            view.finishRefresh(true);
                        }
                        // Page 1 was just reloaded, so load-more starts again from page 2.
                        teacherEndedPage = 2;
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        if (imLoggedIn) {
                            view.hideLoading();
                        }
                        // A failed refresh is ended with false. A plain load failure only hides
                        // the loading indicator.
                        if (refreshing) {
                            refreshing = false;
                            view.finishRefresh(false);
                        }
                    }
                });
    }

    /**
     * For example, (3, 5) sends the map {pageindex=3, pagesize=5} along with the authorization
     * token.
     */
    private Observable<MyCourseDetailResponse> fetchTeacherEndedPage(int pageIndex, int pageSize) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageindex", pageIndex);
        params.put("pagesize", pageSize);
        return ApiClient.getService().getMyCreatedDoneCourses(params, AppConstants.authorization);
    }

    /**
     * Called only after a student course load fails. It asks for the user's base info and calls
     * onLoginExpired only when flag is 0 and the error tip equals the fixed expired-login message.
     * Request failures are ignored.
     */
    private void checkLoginState() {
        Map<String, String> params = new HashMap<>();
        params.put("op", "space_my_baseinfo");
        params.put("token", AppConstants.authorization);
        params.put("client", AppConstants.client);
        ApiClient.getService().getSpaceUserInfo(params)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(new ResponseObserver<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (userInfo.getFlag() == 0 && "登录状态失效".equals(userInfo.getData().getError_tips())) {
                            view.onLoginExpired();
                        }
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                    }
                });
    }

    /**
     * Appends exactly two section heads to listItems, ongoing first and ended second. An empty
     * list gives a prompt head titled with count 0 and one prompt child taken from a string
     * resource. A non-empty list gives a head titled with its count and one content child per
     * course. Example: 3 ongoing and 0 ended courses give a head with "(3)" and three children,
     * then a prompt head with "(0)". Types other than 1 or 2 leave the item type unset.
     */
    private ArrayList<MultiItemEntity> buildCourseItems(List<MyCourseDetailResponse.DataBean.ListBean> ongoing,
                                                        List<MyCourseDetailResponse.DataBean.ListBean> ended,
                                                        int types) {
        if (ongoing.size() == 0) {
            hasOngoingCourses = false;
            LevelMainPromptHeadItem headItem = new LevelMainPromptHeadItem();
            // The count is always 0 in this branch, but it is built the same way as the non-empty
            // title.
            headItem.setPromptHead("进行中" + "(" + ongoing.size() + ")");
            LevelMainPromptContentItem contentItem = new LevelMainPromptContentItem();
            contentItem.setPrompt(view.getHostActivity().getString(R.string.no_going_class));
            headItem.addSubItem(contentItem);
            listItems.add(headItem);
        } else {
            hasOngoingCourses = true;
            LevelMainHeadItem headItem = new LevelMainHeadItem();
            headItem.setHeadTitle("进行中" + "(" + ongoing.size() + ")");
            for (MyCourseDetailResponse.DataBean.ListBean bean : ongoing) {
                LevelMainContentItem contentItem = new LevelMainContentItem();
                contentItem.setInvitecode(bean.getInvitecode());
                contentItem.setCourseName(bean.getCoursename());
                contentItem.setCourseId(bean.getId());
                contentItem.setOfurseId(bean.getUserid());
                contentItem.setOfroomname(bean.getOfroomname());
                contentItem.setOfroomid(bean.getOfroomid());
                contentItem.setSchoolClassName(bean.getSchoolclassname());
                contentItem.setCover(bean.getCover());
                contentItem.setMemberCount(bean.getMembercount());
                contentItem.setMemberName(bean.getUsername());
                contentItem.setActivitycount(bean.getActivitycount());
                contentItem.setFilecount(bean.getFilecount());
                // The type is copied per item, so the view can tell teacher lists (1) from student
                // lists (2).
                if (types == 1) {
                    contentItem.setType(1);
                } else if (types == 2) {
                    contentItem.setType(2);
                }
                contentItem.setState(bean.getState());
                headItem.addSubItem(contentItem);
            }
            listItems.add(headItem);
        }

        // Same two-branch build as the ongoing section, using the ended-course prompt string.
        if (ended.size() == 0) {
            hasEndedCourses = false;
            LevelMainPromptHeadItem headItem = new LevelMainPromptHeadItem();
            headItem.setPromptHead("已结束" + "(" + ended.size() + ")");
            LevelMainPromptContentItem contentItem = new LevelMainPromptContentItem();
            contentItem.setPrompt(view.getHostActivity().getString(R.string.no_end_class));
            headItem.addSubItem(contentItem);
            listItems.add(headItem);
        } else {
            hasEndedCourses = true;
            LevelMainHeadItem headItem = new LevelMainHeadItem();
            headItem.setHeadTitle("已结束" + "(" + ended.size() + ")");
            for (MyCourseDetailResponse.DataBean.ListBean bean : ended) {
                LevelMainContentItem contentItem = new LevelMainContentItem();
                contentItem.setInvitecode(bean.getInvitecode());
                contentItem.setCourseName(bean.getCoursename());
                contentItem.setCourseId(bean.getId());
                contentItem.setOfurseId(bean.getUserid());
                contentItem.setOfroomname(bean.getOfroomname());
                contentItem.setOfroomid(bean.getOfroomid());
                contentItem.setSchoolClassName(bean.getSchoolclassname());
                contentItem.setCover(bean.getCover());
                contentItem.setMemberCount(bean.getMembercount());
                contentItem.setMemberName(bean.getUsername());
                contentItem.setActivitycount(bean.getActivitycount());
                contentItem.setFilecount(bean.getFilecount());
                if (types == 1) {
                    contentItem.setType(1);
                } else if (types == 2) {
                    contentItem.setType(2);
                }
                contentItem.setState(bean.getState());
                headItem.addSubItem(contentItem);
            }
            listItems.add(headItem);
        }
        return listItems;
    }

    /**
     * Same zip-and-build flow as loadTeacherCourses, but for joined courses, with type 2. On
     * failure it ends a pending refresh and then runs checkLoginState, which may report an expired
     * login to the view.
     */
    @Override
    public void loadStudentCourses(boolean triggerByRefresh) {
        this.refreshing = triggerByRefresh;
        Observable.zip(ApiClient.getService().getMyJoinedActiveCourses(AppConstants.authorization), fetchStudentEndedPage(1, 5),
                new io.reactivex.functions.BiFunction<MyCourseDetailResponse, MyCourseDetailResponse, ArrayList<MultiItemEntity>>() {
                    @Override
                    public ArrayList<MultiItemEntity> apply(MyCourseDetailResponse ongoing, MyCourseDetailResponse ended) throws Exception {
                        if (MainPresenter.this.listItems.size() > 0) {
                            MainPresenter.this.listItems.clear();
                        }
                        // Type 2 marks every built item as a joined course.
                        return MainPresenter.this.buildCourseItems(ongoing.getData().getList(), ended.getData().getList(), 2);
                    }
                }).compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(new ResponseObserver<ArrayList<MultiItemEntity>>() {
                    @Override
                    public void onSuccess(ArrayList<MultiItemEntity> list) {
                        if (imLoggedIn) {
                            view.hideLoading();
                        }
                        if (!hasOngoingCourses && !hasEndedCourses) {
                            view.showStudentCoursesEmpty();
                        } else {
                            view.showStudentCourses(list);
                        }
                        if (refreshing) {
                            refreshing = false;
                            view.finishRefresh(true);
                        }
                        // Page 1 of ended courses came with this load, so paging restarts at 2.
                        studentEndedPage = 2;
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        if (refreshing) {
                            refreshing = false;
                            view.finishRefresh(false);
                        }
                        checkLoginState();
                    }
                });
    }

    /**
     * Same parameter map as fetchTeacherEndedPage, sent to the joined-done-courses endpoint.
     */
    private Observable<MyCourseDetailResponse> fetchStudentEndedPage(int pageIndex, int pageSize) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageindex", pageIndex);
        params.put("pagesize", pageSize);
        return ApiClient.getService().getMyJoinedDoneCourses(params, AppConstants.authorization);
    }

    /**
     * Requests page teacherEndedPage with five items. The counter advances only when the page has
     * items, so an empty page is asked for again next time. Example: after a full load the page is
     * 2, five results move it to 3, and an empty page 3 leaves it at 3.
     */
    @Override
    public void loadMoreTeacherEndedCourses() {
        fetchTeacherEndedPage(teacherEndedPage, 5)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(new ResponseObserver<MyCourseDetailResponse>() {
                    @Override
                    public void onSuccess(MyCourseDetailResponse data) {
                        List<MyCourseDetailResponse.DataBean.ListBean> list = data.getData().getList();
                        // A null list counts as empty and is still passed to the view as a
                        // success.
                        int size = list == null ? 0 : list.size();
                        if (size > 0) {
                            teacherEndedPage++;
                        }
                        view.showMoreCourses(true, list);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // On failure the view gets false and a null list, and the page counter is
                        // unchanged.
                        view.showMoreCourses(false, null);
                    }
                });
    }

    @Override
    public void loadMoreStudentEndedCourses() {
        // Same paging rule as the teacher variant, using studentEndedPage.
        fetchStudentEndedPage(studentEndedPage, 5)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(new ResponseObserver<MyCourseDetailResponse>() {
                    @Override
                    public void onSuccess(MyCourseDetailResponse data) {
                        List<MyCourseDetailResponse.DataBean.ListBean> list = data.getData().getList();
                        int size = list == null ? 0 : list.size();
                        if (size > 0) {
                            studentEndedPage++;
                        }
                        view.showMoreCourses(true, list);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        view.showMoreCourses(false, null);
                    }
                });
    }

    /**
     * Created by startLocation and stopped in onDestroy.
     */
    private LocationHelper locationHelper;

    @Override
    public void startLocation() {
        // Each call makes a new helper and replaces the old reference, so onDestroy can only stop
        // the latest one.
        locationHelper = new LocationHelper(view.getHostActivity());
        locationHelper.requestLocation(new LocationHelper.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Both fresh and last-known fixes write the coordinates straight into AppSession
                // for other screens to read.
                AppSession.longitude = location.getLongitude();
                AppSession.latitude = location.getLatitude();
            }

            @Override
            public void onLastKnownLocation(Location location) {
                AppSession.longitude = location.getLongitude();
                AppSession.latitude = location.getLatitude();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onGpsStatusChanged(GpsStatus status) {

            }
        });
    }

    @Override
    public void checkVersion() {
        // Read before the request, so it is set by the time the response is compared.
        currentVersion = YunApplication.getInstance().getVersionName();
        ApiClient.getService().getAppLatestVersion(AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(new ResponseObserver<AppLatestVersionResponse>() {
                    @Override
                    public void onSuccess(AppLatestVersionResponse data) {
                        super.onSuccess(data);
                        // Acts only when the response message is "1"; any other message leaves the
                        // view untouched.
                        if ("1".equals(data.getMessage())) {
                            latestVersion = data.getData().getVersion();
                            // Versions are compared as exact strings, not ordered numbers: any
                            // difference, such as "1.2" against "1.10", counts as an update. The
                            // view gets false for an available update and true when the app is
                            // current.
                            if (!currentVersion.equals(latestVersion)) {
                                view.showVersionInfo(data.getData(), false);
                                if (imLoggedIn) {
                                    view.hideLoading();
                                }
                            } else {
                                view.showVersionInfo(data.getData(), true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException ex) {

                    }
                });
    }

    /**
     * Writes the APK under the user's apk folder when storage is mounted, and under the app cache
     * directory otherwise, with a file name built from latestVersion. The second setPath argument
     * false means the path names the file itself, not a directory. The returned task id is kept
     * for pausing.
     */
    @Override
    public void downloadApk() {
        final String apkPath;
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            apkPath = AppConstants.userDir + "/apk/YunClass" + latestVersion + ".apk";
        } else {
            apkPath = YunApplication.getInstance().getCacheDir() + File.separator + "apk/YunClass" + latestVersion + ".apk";
        }
        downloadTaskId = FileDownloader.getImpl().create(AppConstants.appDownloadUrl)
                .setPath(apkPath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setAutoRetryTimes(1)
                .setListener(new com.liulishuo.filedownloader.FileDownloadSampleListener() {
                    @Override
                    protected void started(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        super.started(task);
                        view.onDownloadStarted();
                    }

                    @Override
                    protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        if (view != null) {
                            view.showDownloadProgress(soFarBytes, totalBytes, task.getSpeed());
                        }
                    }

                    @Override
                    protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        super.completed(task);
                        // The view receives the final file path, the same one chosen above.
                        view.onDownloadCompleted(apkPath);
                    }

                    @Override
                    protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        // Only socket errors are restarted: reuse() resets the finished task so
                        // start can run again. Any other error ends the download without telling
                        // the view.
                        if (e instanceof SocketException) {
                            if (task.reuse()) {
                                task.start();
                            }
                        }
                    }
                }).start();
    }

    /**
     * Casts the entry at position in listItems to a content item, copies its room and course
     * fields into a RoomInfo, stores that in AppSession and saves the room id locally. It then
     * joins the chat room in the Rx chain and opens the class screen only when the join returns a
     * room.
     */
    @Override
    public void enterClass(int courseItemType, int position) {
        final LevelMainContentItem viewItem = (LevelMainContentItem) listItems.get(position);
        // Records which list type was tapped, before any check on the item.
        AppSession.selectedIndex = courseItemType;
        if (viewItem != null) {
            RoomInfo courseInfo = new RoomInfo();
            final String roomName = viewItem.getOfroomname();
            courseInfo.setOfroomname(roomName);
            courseInfo.setOfroomid(viewItem.getOfroomid());
            courseInfo.setInvitecode(viewItem.getInvitecode());
            courseInfo.setCourseid(viewItem.getCourseId());
            courseInfo.setMembercount(viewItem.getMemberCount());
            courseInfo.setCoursename(viewItem.getCourseName());
            courseInfo.setState(viewItem.getState());
            AppSession.setRoom(courseInfo);
            //保存到数据库
            saveRoomLocally(courseInfo);
            //加入上课房间
            Observable.just(roomName)
                    .map(new io.reactivex.functions.Function<String, Boolean>() {
                        @Override
                        public Boolean apply(String roomId) throws Exception {
                            boolean isSuccess = true;
                            // 获取最近讨论时间
                            DiscussRecordEntity entity = DiscussRecordManager.getInstance().findLatestByRoomId(roomId);
                            if (entity != null) {
                                // The latest stored discussion record sets the session timestamp.
                                // With no record, 0 is stored.
                                AppSession.timestamp = entity.getDate();
                            } else {
                                AppSession.timestamp = 0;
                            }
                            // The room name is passed as the room id for both the record lookup
                            // and the join. A null join result makes the step report false and
                            // rebuild the connection for a later attempt.
                            if (MucRoomManager.getInstance().joinRoom(roomId, Long.toString(AppSession.getUserId())) == null) {
                                isSuccess = false;
                                ConnectionManager.getInstance().createConnection();
                            }
                            return isSuccess;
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
                        public void onSuccess(Boolean isSuccess) {
                            super.onSuccess(isSuccess);
                            // The indicator is always hidden on a failed join; on success it is
                            // hidden only once the login is confirmed.
                            if (imLoggedIn || !isSuccess) {
                                view.hideLoading();
                            }
                            if (isSuccess) {
                                Intent intent = new Intent(view.getHostActivity(), CouldClassActivity.class);
                                // REORDER_TO_FRONT brings an existing class activity forward
                                // instead of stacking a second one. Request code 0 is used for the
                                // result.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                view.getHostActivity().startActivityForResult(intent, 0);
                            } else {
                                Toast.makeText(view.getHostActivity(), R.string.enter_into_class_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(ApiException ex) {
                            view.hideLoading();
                            Toast.makeText(view.getHostActivity(), R.string.enter_into_class_fail, Toast.LENGTH_SHORT).show();
                        }

                    });
        }
    }

    /**
     * Only the room id is stored, converted to long. insertOrReplace keeps a single row when the
     * same room is entered again.
     */
    private void saveRoomLocally(RoomInfo courseInfo) {
        RoomEntity entity = new RoomEntity();
        entity.setRoomId((long) courseInfo.getOfroomid());
        RoomManager.getInstance().insertOrReplace(entity);
    }

    /**
     * Pauses the task id from the last downloadApk call.
     */
    public void pauseDownload() {
        FileDownloader.getImpl().pause(downloadTaskId);
    }

}
