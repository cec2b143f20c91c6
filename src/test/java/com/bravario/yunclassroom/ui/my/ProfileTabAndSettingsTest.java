/*
 * Drives the role-specific profile tabs, the settings screen MySetActivity and the older
 * MyActivity hub under Robolectric, against the stub server that the base class starts and stops
 * around each test. Each test signs a user in, seeds rows or awards straight into server.store,
 * then clicks views and polls the resulting text, dialogs, toasts or started intents through
 * waitFor, which idles the main looper between checks. The update test also binds FileDownloader's
 * service and sets archive and signature data in the shadow package manager.
 */
package com.bravario.yunclassroom.ui.my;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.YunApplication;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.UserInfo;
import com.bravario.yunclassroom.green.DatabaseManager;
import com.bravario.yunclassroom.green.DiscussRecordManager;
import com.bravario.yunclassroom.green.ResourceManager;
import com.bravario.yunclassroom.green.entity.DiscussRecordEntity;
import com.bravario.yunclassroom.green.entity.ResourceEntity;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.ui.index.MyStudentFragment;
import com.bravario.yunclassroom.ui.index.MyTeacherFragment;
import com.bravario.yunclassroom.ui.index.YunClassActivity;
import com.bravario.yunclassroom.util.SharedPrefs;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.ui.mycouldclass.CoursesTestBase;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab by role and the settings screen against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabAndSettingsTest extends CoursesTestBase {

    @After
    public void tearDown() {
        // Unbinding after every test keeps a connection opened by the update test from leaking
        // into later tests in the same runner.
        FileDownloader.getImpl().unBindService();
    }

    /**
     * Unlike the base class's login, this saves no session token and leaves
     * AppSession.selectedIndex alone. AppSession's user is built from the store's own record for
     * that email, not from the login reply, so the name, role and head picture match what the
     * server counts against.
     */
    private Store.User signIn(String email, String password) throws Exception {
        // A one-slot array lets the subscriber lambda hand the reply out, since a captured local
        // must be effectively final.
        final UserInfo[] info = new UserInfo[1];
        YunApi.login(RuntimeEnvironment.getApplication(), email, password).subscribe(v -> info[0] = v);
        // waitFor fails with "timed out" after about 1500 polls of 10 ms each, roughly 15 seconds.
        waitFor(() -> info[0] != null);
        Store.User u = server.store.userByEmail(email);
        AppSession.setUser(new UserEntity(null, u.userid, u.username, u.eusername, u.usertype, u.headpic_small));
        return u;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Hosts the fragment in a fresh, bare FragmentActivity. commitNow runs the transaction
     * synchronously, so getView is already inflated on return.
     */
    private View show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /**
     * Links a user to a classroom in any table and returns the id the store assigns. It is reused
     * for member, activity and file rows.
     */
    private int row(String table, int classroomid, int userid) {
        JsonObject row = new JsonObject();
        row.addProperty("classroomid", classroomid);
        row.addProperty("userid", userid);
        return server.store.insert(table, row);
    }

    @Test
    public void profileTabShowsTheUserAndTheServersCountsByRoleAndRefreshes() throws Exception {
        // The teacher owns one classroom with members 20001 and 20002 and has 6 publish experience
        // points in it. The tab should therefore read 1 class, 2 students and 6 exp.
        Store.User teacher = signIn("teacher@school.example", "teach123");
        JsonObject course = new JsonObject();
        course.addProperty("userid", teacher.userid);
        int classroom = server.store.insert("classroom", course);
        row("classroommember", classroom, 20001);
        row("classroommember", classroom, 20002);
        server.store.award(teacher.userid, "exp", "publish", 6, classroom);
        MyTeacherFragment tab = new MyTeacherFragment();
        final View view = show(tab);
        // Both values are polled because they only appear once the fragment's requests have been
        // answered.
        waitFor(() -> "2".equals(text(view, R.id.tv_studentsNum)) && "6".equals(text(view, R.id.tv_my_exp)));
        assertEquals("王老师", text(view, R.id.tv_user_name));
        assertEquals("ID:10001", text(view, R.id.tv_user_id));
        assertEquals("1", text(view, R.id.tv_classNum));
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_new_hand).getVisibility());

        row("activities", classroom, teacher.userid);
        row("file", classroom, teacher.userid);
        // onRefresh is called directly so the same view re-queries the counts without being
        // recreated.
        tab.onRefresh();
        waitFor(() -> "1".equals(text(view, R.id.tv_activtyNum)));
        assertEquals("1", text(view, R.id.tv_resourceNum));
        assertEquals(View.GONE, view.findViewById(R.id.rl_new_hand).getVisibility());

        // Signing in again replaces AppSession's user. The student tab is expected to report the
        // same seeded classroom: 1 class, 2 students and 1 resource.
        signIn("li@school.example", "study123");
        final View student = show(new MyStudentFragment());
        waitFor(() -> "1".equals(text(student, R.id.tv_classNum)));
        assertEquals("2", text(student, R.id.tv_studentsNum));
        assertEquals("1", text(student, R.id.tv_resourceNum));
        assertEquals("李同学", text(student, R.id.tv_user_name));
    }

    @Test
    public void clearingTheCacheDeletesFilesAndTheUsersLocalRecords() throws Exception {
        Store.User me = signIn("li@school.example", "study123");
        // The local database is opened under this name before any record is inserted through the
        // managers below.
        DatabaseManager.getInstance().init("li.db");
        DiscussRecordEntity record = new DiscussRecordEntity();
        record.setUserId(me.userid);
        DiscussRecordManager.getInstance().insert(record);
        // One discuss record and one resource record belong to the user. Clearing should empty
        // both tables.
        ResourceManager.getInstance().insert(new ResourceEntity(null, "/x.doc", me.userid, 1));
        // Two 2048-byte files, one under the app's root image folder and one in the cache
        // directory, give the size label something to count and the clear something to delete.
        File image = new File(AppConstants.ROOT_PATH + "/image/a.jpg");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[2048]);
        File cached = new File(YunApplication.getInstance().getCacheDir(), "b.tmp");
        Files.write(cached.toPath(), new byte[2048]);

        MySetActivity activity = Robolectric.buildActivity(MySetActivity.class).setup().get();
        // Only a change is required of this label afterwards, not a particular value.
        String before = text(activity.getWindow().getDecorView(), R.id.tv_cache_size);
        activity.findViewById(R.id.rl_btn_clear_cache).performClick();
        // The clear-cache row opens a popup window rather than a dialog, so its confirm view is
        // reached through the latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_clear_cache).performClick();
        // The files go off the UI thread, so the loading dialog shows until they are gone.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        // The files are removed off the UI thread, so the loading dialog closing is the signal
        // that deletion has finished.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertFalse(image.exists());
        assertFalse(cached.exists());
        assertTrue(DiscussRecordManager.getInstance().loadAll().isEmpty());
        assertTrue(ResourceManager.getInstance().getDao().loadAll().isEmpty());
        assertFalse(before.equals(text(activity.getWindow().getDecorView(), R.id.tv_cache_size)));
    }

    @Test
    public void updateCheckComparesTheServersVersionWithTheAppsAndOffersTheDownload() throws Exception {
        signIn("li@school.example", "study123");
        final MySetActivity activity = Robolectric.buildActivity(MySetActivity.class).setup().get();
        activity.findViewById(R.id.rl_btn_check_version).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The store serves three bytes at /app/yun.apk and advertises version 9.9 at that URL. The
        // next check should offer the update and record the URL in AppConstants.appDownloadUrl.
        String apk = "http://" + server.address() + "/app/yun.apk";
        server.store.files.put("/app/yun.apk", new byte[]{7, 7, 7});
        server.store.app.addProperty("version", "9.9");
        server.store.app.addProperty("appPath", apk);
        activity.findViewById(R.id.rl_btn_check_version).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(apk, AppConstants.appDownloadUrl);

        // Android's part: bind FileDownloader's own service, and read the archive's signature.
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<FileDownloadService.SeparateProcessService> service = bindDownloadService();
        // The download target is the cache dir's apk folder plus YunClass, the version and .apk,
        // here YunClass9.9.apk.
        String path = app.getCacheDir() + "/apk/YunClass9.9.apk";
        // The archive at that path and the installed package get the same signature. That is the
        // case where the app should hand the file to the installer.
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature("0a0b")};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, archive);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = archive.signatures;
        // Allowing install requests keeps that permission check from stopping the install path.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // FileDownloader posts its callbacks with a short delay: let the looper's clock run.
        waitFor(() -> {
            // Each poll advances the looper clock by 20 ms, so delayed download callbacks get to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/YunClass9.9.apk"));
        // The file on disk must hold exactly the three bytes the store served.
        assertArrayEquals(new byte[]{7, 7, 7}, Files.readAllBytes(new File(path).toPath()));

        // A file signed by someone else is not handed to the installer.
        archive.signatures = new Signature[]{new Signature("0c0d")};
        // onDownloadComplete is called directly with the same path. Only the mismatched archive
        // signature differs from the accepted case, and no installer intent may follow.
        activity.onDownloadComplete(path);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // A file the server doesn't have is told to the user as a failed download.
        server.store.app.addProperty("version", "9.8");
        // Version 9.8 points at a path the store holds no bytes for, so the download fails. The
        // app is expected to show the failure as a toast.
        server.store.app.addProperty("appPath", "http://" + server.address() + "/app/gone.apk");
        activity.findViewById(R.id.rl_btn_check_version).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return "文件下载失败".equals(ShadowToast.getTextOfLatestToast());
        });
        // The service controller from bindDownloadService is destroyed here. tearDown then unbinds
        // the client side.
        service.destroy();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndSigningOutHandsBackToLogIn() throws Exception {
        signIn("li@school.example", "study123");
        MySetActivity activity = Robolectric.buildActivity(MySetActivity.class).setup().get();
        // The whitelist row must request a battery-optimization exemption for this very package,
        // given as a package: URI.
        activity.findViewById(R.id.rl_btn_set_white_list).performClick();
        Intent whitelist = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, whitelist.getAction());
        assertEquals("package:" + activity.getPackageName(), whitelist.getDataString());
        activity.findViewById(R.id.rl_about_us).performClick();
        // Building the started screens checks only that AboutUsActivity and
        // AccountSecurityActivity start from the intents given.
        Robolectric.buildActivity(AboutUsActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        activity.findViewById(R.id.rl_btn_account_security).performClick();
        Robolectric.buildActivity(AccountSecurityActivity.class, shadowOf(activity).getNextStartedActivity()).setup();

        // Signing out must start YunClassActivity with exist_account set to true, and set
        // isInto_Login in SharedPrefs.
        activity.findViewById(R.id.rl_btn_exit_account).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YunClassActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("exist_account", false));
        assertTrue(SharedPrefs.getInstance().getBoolean("isInto_Login"));
    }

    @Test
    public void olderHubShowsExperienceAndCharmAndStartsItsScreens() throws Exception {
        Store.User teacher = signIn("teacher@school.example", "teach123");
        // Awards of 4 exp and 8 point with classroom 0 should show as the hub's experience and
        // charm values.
        server.store.award(teacher.userid, "exp", "publish", 4, 0);
        server.store.award(teacher.userid, "point", "publish", 8, 0);
        MyActivity hub = Robolectric.buildActivity(MyActivity.class).setup().get();
        final View root = hub.getWindow().getDecorView();
        waitFor(() -> "4".equals(text(root, R.id.tv_my_exp_value)) && "8".equals(text(root, R.id.tv_my_charm_value)));
        hub.findViewById(R.id.ll_my_charm).performClick();
        Intent charm = shadowOf(hub).getNextStartedActivity();
        assertEquals(MyCharmActivity.class.getName(), charm.getComponent().getClassName());
        // The charm screen receives the same value, 8, as an int extra.
        assertEquals(8, charm.getIntExtra("charm", 0));
        hub.findViewById(R.id.rl_user_space).performClick();
        Robolectric.buildActivity(MySpaceActivity.class, shadowOf(hub).getNextStartedActivity()).setup();

        signIn("li@school.example", "study123");
        MyActivity student = Robolectric.buildActivity(MyActivity.class).setup().get();
        // For a student, the charm and rank rows are hidden.
        assertEquals(View.GONE, student.findViewById(R.id.ll_my_charm).getVisibility());
        assertEquals(View.GONE, student.findViewById(R.id.rl_user_rank).getVisibility());
    }
}
