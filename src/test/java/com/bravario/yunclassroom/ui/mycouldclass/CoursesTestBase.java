package com.bravario.yunclassroom.ui.mycouldclass;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.PostModel;
import com.bravario.yunclassroom.entity.RoomInfo;
import com.bravario.yunclassroom.entity.UserInfo;
import com.bravario.yunclassroom.ui.couldclass.details.CourseDetailFragment;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.SessionManager;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the REST stand-in and signs a user in as LoginActivity does; helpers to wait and click. */
public abstract class CoursesTestBase {

    public StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start(0);
        System.setProperty("yunclassroom.server", server.address());
    }

    @After
    public void stopServer() {
        System.clearProperty("yunclassroom.server");
        server.stop();
        // A fresh EventBus, so no screen left from this test hears the next one's events
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        // and a fresh Glide: the next test's stand-in serves other images under the same paths
        com.bumptech.glide.Glide.tearDown();
    }

    /** Logs in and stores the session the screens read (token, user, role). */
    protected void login(String email, String password) throws Exception {
        final UserInfo[] info = new UserInfo[1];
        YunApi.login(RuntimeEnvironment.getApplication(), email, password).subscribe(v -> info[0] = v, e -> { });
        waitFor(() -> info[0] != null);
        UserInfo.DataBean d = info[0].getData();
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .saveLogin(AppConstants.token, AppConstants.client, d.getUserid(), "");
        AppSession.setUser(new UserEntity(null, d.getUserid(), d.getUsername(), d.getEusername(), d.getUsertype(), ""));
        AppSession.selectedIndex = "教师".equals(d.getUsertype()) ? 0 : 1;
    }

    /** Makes the given course the one the screens are in (AppSession.setRoom). */
    protected void enter(int classroomId) {
        RoomInfo room = new RoomInfo();
        room.setCourseid(classroomId);
        room.setState(1);
        AppSession.setRoom(room);
    }

    /** The course's details tab in a host activity, after its reply (the invite code) has shown. */
    protected CourseDetailFragment details(int id) throws Exception {
        enter(id);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CourseDetailFragment f = CourseDetailFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        waitFor(() -> ((TextView) f.getView().findViewById(R.id.tv_inviteCode)).getText().length() > 0);
        return f;
    }

    /** A course the signed-in teacher creates through the app's call; returns its id. */
    protected int createCourse(String name) throws Exception {
        PostModel m = new PostModel();
        m.setCoursename(name);
        m.setSchoolclassname("计算机1班");
        m.setSchoolclassid(Collections.singletonList(501));
        m.setDescription("简介");
        assertEquals("1", ApiClient.getService().addClassroom(m, AppConstants.authorization).execute().body().getMessage());
        int id = 0;
        for (int k : server.store.table("classroom").keySet()) id = Math.max(id, k);
        return id;
    }

    /** A class of the course in the stand-in's store; returns its id. */
    protected int classOf(int course, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("classroomid", course);
        c.addProperty("name", name);
        return server.store.insert("classroomclass", c);
    }

    protected JsonObject course(int id) {
        return server.store.table("classroom").get(id);
    }

    /** The rows a list holds: its adapter's data, not the empty view that an empty list shows as one item. */
    public static int rowsOf(android.support.v7.widget.RecyclerView list) {
        return list.getAdapter() instanceof com.chad.library.adapter.base.BaseQuickAdapter
                ? ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() : list.getAdapter().getItemCount();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.call());
    }

    /**
     * Binds FileDownloader's own service in this process. Its messages are handed back to the
     * app's side, which a second process would keep as the receiver of the shared message flow.
     */
    protected static ServiceController<FileDownloadService.SeparateProcessService> bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<FileDownloadService.SeparateProcessService> service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.get().onBind(new Intent()));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        return service;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the screen another one started for a result, and hands its result back. */
    protected static <T extends Activity> T child(Activity parent, Class<T> type) {
        Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
        return start(type, intent);
    }

    protected static void returnTo(Activity parent, Activity child) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static void clickTopRight(Activity a) {
        a.findViewById(R.id.top_bar_right).performClick();
    }

    /** The latest CustomAlertDialog's message, after a wait for one with a positive button. */
    protected static String dialogText() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
    }

    protected static void clickDialog(int buttonId) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
