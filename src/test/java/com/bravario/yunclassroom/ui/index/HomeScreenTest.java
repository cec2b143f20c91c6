/*
 * Drives YunClassActivity under Robolectric against the test server inherited from
 * CoursesTestBase, and checks what teachers and students see on the home screen. Small helpers
 * build the activity, switch its bottom tabs, lay out and read RecyclerView rows, fake pull
 * gestures and poll for the next started screen. Every controller that is built goes into homes,
 * so the @After method can tear it down along with the XMPP rooms and connection. Tests log in
 * before calling home(), because the tabs that are built follow the role logged in at that moment.
 * Some tests switch the user partway through and build a second home.
 */
package com.bravario.yunclassroom.ui.index;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.GetByInviteCodeInfo;
import com.bravario.yunclassroom.green.DatabaseManager;
import com.bravario.yunclassroom.model.StringHolder;
import com.bravario.yunclassroom.ui.couldclass.CouldClassActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.TeacherPublishKeyAttendanceActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.TeacherPublishManualAttendanceActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.TeacherPublishMathAttendanceActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.TeacherCreateAndEditDiscussActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.AskByHandActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.AskByRandomActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionCompeteActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionRaiseHandActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.survey.CreateSurveyActivity;
import com.bravario.yunclassroom.ui.couldclass.information.AudioRecordUploadActivity;
import com.bravario.yunclassroom.ui.couldclass.information.ComputerUpActivity;
import com.bravario.yunclassroom.ui.couldclass.information.WebUrlUpActivity;
import com.bravario.yunclassroom.ui.mycouldclass.CoursesTestBase;
import com.bravario.yunclassroom.ui.mycouldclass.CreateClassroomActivity;
import com.bravario.yunclassroom.ui.mycouldclass.JoinClassroomActivity;
import com.bravario.yunclassroom.ui.mycouldclass.JoinInviteCodeActivity;
import com.bravario.yunclassroom.util.SharedPrefs;
import com.bravario.yunclassroom.view.imageselector.ImageSelectorActivity;
import com.bravario.yunclassroom.xmpp.ConnectionManager;
import com.bravario.yunclassroom.xmpp.MucRoomManager;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7's home screen: tabs and "+" by role, the course tabs, and the app-wide dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends CoursesTestBase {

    /**
     * Holds every controller built by home(), in build order, so leaveRooms() can pause, stop and
     * destroy each one. homes.get(0) is always the first screen built in a test, which is the one
     * the recreate and newIntent steps use.
     */
    private final List<ActivityController<YunClassActivity>> homes = new ArrayList<>();

    /**
     * Initialises the database as "home.db" before each build, then runs the full setup lifecycle
     * and returns the newest activity. Calling it twice in one test leaves two live activities,
     * and both are torn down afterwards.
     */
    private YunClassActivity home() {
        DatabaseManager.getInstance().init("home.db");
        homes.add(Robolectric.buildActivity(YunClassActivity.class).setup());
        return homes.get(homes.size() - 1).get();
    }

    /**
     * Clicks the child at position in the tab strip. A fragment commit from the click is not
     * applied until executePendingTransactions runs, so without that call findFragmentByTag could
     * return null right after the click.
     */
    private static Fragment tab(YunClassActivity home, int position, String tag) {
        ((android.view.ViewGroup) home.findViewById(R.id.could_class_tab)).getChildAt(position).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Fails with a NullPointerException if the fragment has no view yet, so call it only after
     * tab() has committed the fragment.
     */
    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.main_recycle);
    }

    /**
     * Robolectric never lays views out on its own, so the list is scrolled, measured and laid out
     * by hand in a 480 by 4000 box. Without this, findViewHolderForAdapterPosition returns null
     * for rows that are not bound and the .itemView call throws. The tall box lets the nine-row
     * course list bind every row at once.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text of one TextView in a row. For example, index_item_title gives a group header
     * and index_item_course_name gives a course row.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** A pull on the refresh layout: down for refresh (dy > 0), up for load more. */
    private static void pull(Fragment f, int dy) {
        // Sends one gesture as down at y 1000, a move to 1000 + dy, then up at the same point, all
        // stamped with one time. With dy -300 the finger ends at 700, an upward drag that loads
        // the next page. With dy 300 it ends at 1300, a downward drag that refreshes.
        View layout = f.getView().findViewById(R.id.main_refresh);
        long t = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000 + dy, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000 + dy, 0));
    }

    /** The next screen the activity started, past the location permission request. */
    private static Intent started(YunClassActivity home) throws Exception {
        // A one-element array lets the lambda keep the found intent across polls.
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            // Drains started intents that carry no component and keeps the first one that does.
            // When the queue runs dry it returns false, so waitFor polls again later and the
            // search carries on.
            while (next[0] == null || next[0].getComponent() == null) {
                if ((next[0] = shadowOf(home).getNextStartedActivity()) == null) return false;
            }
            return true;
        });
        return next[0];
    }

    @After
    public void leaveRooms() {
        // Destroys every home built in the test. It then leaves the MUC rooms and drops the XMPP
        // connection, so no joined room or open connection carries over into the next test.
        for (ActivityController<YunClassActivity> c : homes) c.pause().stop().destroy();
        MucRoomManager.getInstance().leaveAllRooms();
        ConnectionManager.getInstance().destroyConnection();
    }

    @Test
    public void tabsAndThePlusButtonFollowTheRole() throws Exception {
        // Logs in as a teacher, which gives four tabs with MyTeacherFragment first and
        // ClassroomFragment behind tab 1.
        login("teacher@school.example", "teach123");
        YunClassActivity home = home();
        assertEquals(4, ((android.view.ViewGroup) home.findViewById(R.id.could_class_tab)).getChildCount());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("mTab01") instanceof MyTeacherFragment);
        assertTrue(tab(home, 1, "mTab02") instanceof ClassroomFragment);
        assertTrue(tab(home, 3, "mTab04") instanceof SpaceFragment);
        // The top-left button opens CountWebViewActivity with the help URL in the "URL" extra.
        home.findViewById(R.id.top_bar_left).performClick();
        Intent help = started(home);
        assertEquals(CountWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://help.example/docs/1", help.getStringExtra("URL"));

        clickTopRight(home);
        // The popup's content view is captured once, after the first open. The later clicks reuse
        // it after each clickTopRight.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btn_create_class).performClick();
        assertEquals(CreateClassroomActivity.class.getName(), started(home).getComponent().getClassName());
        clickTopRight(home);
        popup.findViewById(R.id.btn_join_class).performClick();
        assertEquals(JoinInviteCodeActivity.class.getName(), started(home).getComponent().getClassName());
        clickTopRight(home);
        // cbx_tiwen is clicked before img_shuiji. The chosen quick-publish item then reaches
        // SelectYunClassActivity as the "Tag" extra, here "Shuiji".
        popup.findViewById(R.id.cbx_tiwen).performClick();
        popup.findViewById(R.id.img_shuiji).performClick();
        Intent quick = started(home);
        assertEquals(SelectYunClassActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals("Shuiji", quick.getStringExtra("Tag"));

        // turning the device rebuilds the screen from its saved tabs
        home = homes.get(0).recreate().get();
        // After recreate the tab strip still has four children. The fragment tagged mTab02 comes
        // back from saved state, even though tab 3 was the last one clicked.
        assertEquals(4, ((android.view.ViewGroup) home.findViewById(R.id.could_class_tab)).getChildCount());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("mTab02") instanceof ClassroomFragment);

        // Switches to a student and builds a second home. A student gets three tabs with
        // MyStudentFragment and StudyFragment, and "+" starts JoinInviteCodeActivity directly,
        // with no popup.
        login("li@school.example", "study123");
        YunClassActivity student = home();
        assertEquals(3, ((android.view.ViewGroup) student.findViewById(R.id.could_class_tab)).getChildCount());
        assertTrue(student.getSupportFragmentManager().findFragmentByTag("mTab01") instanceof MyStudentFragment);
        assertTrue(tab(student, 1, "mTab02") instanceof StudyFragment);
        clickTopRight(student);
        assertEquals(JoinInviteCodeActivity.class.getName(),
                started(student).getComponent().getClassName());
    }

    @Test
    public void teachersCoursesShowInOngoingAndEndedGroupsPageAndOpen() throws Exception {
        // Points the app's XMPP setting at localhost only if it is not already set. The port comes
        // from XMPP_PORT, or 5222 when that variable is absent.
        if (System.getProperty("yunclassroom.xmpp") == null) {
            System.setProperty("yunclassroom.xmpp", "127.0.0.1:" + (System.getenv("XMPP_PORT") != null ? System.getenv("XMPP_PORT") : "5222"));
        }
        login("teacher@school.example", "teach123");
        createCourse("进行中的课");
        // Cleared before the home is built, so the later waitFor sees this activity's own
        // connection and not a flag left over from earlier.
        YunClassPresenter.imConnected = false;
        int ended = 0;
        // Creates six courses and ends each one with a synchronous execute() call. ended keeps the
        // id of the first of them, "结束的课0".
        for (int i = 0; i < 6; i++) {
            int id = createCourse("结束的课" + i);
            ended = i == 0 ? id : ended;
            ApiClient.getService().endClassroom(id, AppConstants.authorization).execute();
        }
        YunClassActivity home = home();
        Fragment courses = tab(home, 1, "mTab02");
        RecyclerView list = list(courses);
        // The first load gives 8 rows: the ongoing header, 1 ongoing course, the ended header and
        // 5 ended courses. The header reads "已结束(5)" even though six ended courses exist, so it
        // counts the rows loaded so far.
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("进行中(1)", row(list, 0, R.id.index_item_title));
        assertEquals("进行中的课", row(list, 1, R.id.index_item_course_name));
        assertEquals("已结束(5)", row(list, 2, R.id.index_item_title));

        // Dragging up loads the sixth ended course: 9 rows, and the header becomes "已结束(6)". The
        // oldest course, "结束的课0", lands last at row 8, together with its invite code from the
        // server.
        pull(courses, -300);
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("已结束(6)", row(list, 2, R.id.index_item_title));
        assertEquals("结束的课0", row(list, 8, R.id.index_item_course_name));
        assertEquals(course(ended).get("invitecode").getAsString(), row(list, 8, R.id.index_item_invitecode));

        // Once the presenter reports the IM connection, MessageKeepLiveService is the next service
        // started.
        waitFor(() -> YunClassPresenter.imConnected);
        assertEquals(com.bravario.yunclassroom.keep.MessageKeepLiveService.class.getName(),
                shadowOf(home).getNextStartedService().getComponent().getClassName());
        // Opening the ended row sets the session room to that course, with state 2 for this ended
        // course.
        row(list, 8).performClick();
        assertEquals(CouldClassActivity.class.getName(), started(home).getComponent().getClassName());
        assertEquals(ended, AppSession.getRoom().getCourseid());
        assertEquals(2, AppSession.getRoom().getState());

        // A refresh after a new course still shows 9 rows: 1 + 2 ongoing + 1 + 5 ended. The
        // refresh reloads only the first page of ended courses. The newer ongoing course is listed
        // first, which moves "进行中的课" down to row 2.
        createCourse("新课");
        pull(courses, 300);
        waitFor(() -> list.getAdapter().getItemCount() == 9 && "进行中(2)".equals(row(list, 0, R.id.index_item_title)));
        assertEquals("进行中的课", row(list, 2, R.id.index_item_course_name));
    }

    /** The "+" popup's quick publish: no ongoing course offers to create one; a chosen course is entered, then the Tag's screen. */
    @Test
    public void quickPublishEntersTheChosenCourseThenOpensTheTagsScreen() throws Exception {
        if (System.getProperty("yunclassroom.xmpp") == null) {
            System.setProperty("yunclassroom.xmpp", "127.0.0.1:" + (System.getenv("XMPP_PORT") != null ? System.getenv("XMPP_PORT") : "5222"));
        }
        login("teacher@school.example", "teach123");
        // Before any course exists the picker shows the sl_newUser panel. Its create button starts
        // CreateClassroomActivity and finishes the picker.
        SelectYunClassActivity none = start(SelectYunClassActivity.class, new Intent().putExtra("Tag", "Hands"));
        waitFor(() -> none.findViewById(R.id.sl_newUser).getVisibility() == View.VISIBLE);
        none.findViewById(R.id.btn_create_class).performClick();
        assertEquals(CreateClassroomActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
        assertTrue(none.isFinishing());

        // Initialises the database again, because no home() call has done it in this test.
        DatabaseManager.getInstance().init("home.db");
        int id = createCourse("数据结构");
        // The direct XMPP login as user 10001 has to succeed before any course is picked. The
        // loginInProgress flag is cleared by hand afterwards.
        assertTrue(ConnectionManager.getInstance().login("10001"));
        ConnectionManager.getInstance().loginInProgress = false;
        // Grants camera, audio and storage up front, so no permission request gets between a pick
        // and the screen that follows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Each tag is paired with the screen it must open. "Photo" and "Video" both expect
        // ImageSelectorActivity.
        Object[][] tags = {
                {"MathAttendance", TeacherPublishMathAttendanceActivity.class},
                {"KeyAttendance", TeacherPublishKeyAttendanceActivity.class},
                {"ManualAttendance", TeacherPublishManualAttendanceActivity.class},
                {"Hands", QuestionRaiseHandActivity.class},
                {"Question", QuestionCompeteActivity.class},
                {"Shuiji", AskByRandomActivity.class},
                {"Shoudong", AskByHandActivity.class},
                {"Taolun", TeacherCreateAndEditDiscussActivity.class},
                {"Wenjuan", CreateSurveyActivity.class},
                {"Photo", ImageSelectorActivity.class},
                {"Video", ImageSelectorActivity.class},
                {"Voice", AudioRecordUploadActivity.class},
                {"WebPage", WebUrlUpActivity.class},
                {"Upload", ComputerUpActivity.class}};
        for (Object[] tag : tags) {
            // enter(0) is called before each pick, and a new picker is started for every tag.
            enter(0);
            SelectYunClassActivity pick = start(SelectYunClassActivity.class, new Intent().putExtra("Tag", (String) tag[0]));
            RecyclerView list = pick.findViewById(R.id.my_recycler);
            waitFor(() -> rowsOf(list) == 1);
            // Taps the vertical middle of row 0, at its top plus half its height, by sending raw
            // down and up events to the list 50 ms apart. The pick is driven by touch events on
            // the list, not by a click on the row view.
            float y = row(list, 0).getTop() + row(list, 0).getHeight() / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
            waitFor(() -> shadowOf(pick).peekNextStartedActivity() != null);
            // The tag is the assertion message, so a failure names the tag whose screen did not
            // match.
            assertEquals((String) tag[0], ((Class<?>) tag[1]).getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
            assertEquals(id, AppSession.getRoom().getCourseid());
        }
        // After all fourteen picks the current MUC chat is joined. Its room name is the course id
        // as a string, and the nickname is the XMPP login user.
        assertTrue(MucRoomManager.getInstance().getCurrentChat().isJoined());
        assertEquals(String.valueOf(id), MucRoomManager.roomName);
        assertEquals("10001", MucRoomManager.nickName);
    }

    @Test
    public void studentsJoinedCoursesAndTheInviteFormWhenThereAreNone() throws Exception {
        if (System.getProperty("yunclassroom.xmpp") == null) {
            System.setProperty("yunclassroom.xmpp", "127.0.0.1:" + (System.getenv("XMPP_PORT") != null ? System.getenv("XMPP_PORT") : "5222"));
        }
        login("teacher@school.example", "teach123");
        int course = createCourse("数据结构");
        // The invite code is read from the server's record for the course and typed in later.
        String code = course(course).get("invitecode").getAsString();

        login("li@school.example", "study123");
        YunClassPresenter.imConnected = false;
        YunClassActivity home = home();
        Fragment joined = tab(home, 1, "mTab02");
        View form = joined.getView().findViewById(R.id.sl_newUser);
        // A student with no joined course sees the invite form instead of a list.
        waitFor(() -> form.getVisibility() == View.VISIBLE);
        EditText input = joined.getView().findViewById(R.id.et_code);
        // "123" is shorter than six characters, so it is rejected with a toast before anything is
        // sent. "999999" has the right length but is unknown, so it ends in a dialog that starts
        // with "邀请码错误".
        input.setText("123");
        joined.getView().findViewById(R.id.btn_confirm).performClick();
        assertEquals("邀请码不能少于6位", ShadowToast.getTextOfLatestToast());
        input.setText("999999");
        joined.getView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(dialogText().startsWith("邀请码错误"));
        // The real code opens JoinClassroomActivity, carrying the server's
        // GetByInviteCodeInfo.DataBean whose id matches the course.
        input.setText(code);
        joined.getView().findViewById(R.id.btn_confirm).performClick();
        Intent next = started(home);
        assertEquals(JoinClassroomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(course, ((GetByInviteCodeInfo.DataBean) next.getSerializableExtra("InviteCodeInfo")).getId());

        // The join is done straight through the API instead of through the join screen. A downward
        // pull then refreshes the tab.
        ApiClient.getService().joinClassroom(course, AppConstants.authorization).execute();
        pull(joined, 300);
        RecyclerView list = list(joined);
        // With one joined course the tab shows 4 rows and the form is hidden. In a student's
        // course row the invite-code view holds the teacher's name, "王老师".
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, form.getVisibility());
        assertEquals("数据结构", row(list, 1, R.id.index_item_course_name));
        assertEquals("王老师", row(list, 1, R.id.index_item_invitecode));

        // the joined course opens, through the room the stand-in named
        waitFor(() -> YunClassPresenter.imConnected);
        // Waits for imConnected first, then opens the joined course. The session room becomes that
        // course.
        row(list, 1).performClick();
        assertEquals(CouldClassActivity.class.getName(), started(home).getComponent().getClassName());
        assertEquals(course, AppSession.getRoom().getCourseid());
    }

    @Test
    public void elsewhereLoginUpdateDialogAndBackTwiceToExit() throws Exception {
        login("li@school.example", "study123");
        // The server's app record gets version 2.0 and a download path that does not exist, so an
        // update dialog must appear on start.
        server.store.app.addProperty("version", "2.0");
        server.store.app.addProperty("description", "修复问题");
        server.store.app.addProperty("appPath", "http://" + server.address() + "/app.apk");
        YunClassActivity home = home();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_number) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_number)).getText().toString().contains("2.0"));
        // The dialog keeps the download path in AppConstants.appDownloadUrl, and its confirm
        // button then downloads from that path.
        assertEquals("http://" + server.address() + "/app.apk", AppConstants.appDownloadUrl);
        // The server has no such file: the failed download is told to the user.
        ServiceController<FileDownloadService.SeparateProcessService> service = bindDownloadService();
        // btn_execut starts the download. Each poll advances the main looper by 20 ms, so
        // downloader callbacks posted to it run, until the failure toast "文件下载失败" appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_execut).performClick();
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return "文件下载失败".equals(ShadowToast.getTextOfLatestToast());
        });
        // Unbinds and destroys the download service, so it does not outlive this part of the test.
        FileDownloader.getImpl().unBindService();
        service.destroy();

        // An event posted on EventBus is only delivered once the main looper runs. After idle(),
        // the dialog shows the posted text verbatim.
        EventBus.getDefault().post(new StringHolder("您的账号已在别处登录"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("您的账号已在别处登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // Confirming the dialog sets "isInto_Login" and restarts YunClassActivity with
        // EXTRA_EXIST_ACCOUNT true. Feeding that intent back through newIntent makes the home
        // start LoginActivity and finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_execut).performClick();
        assertTrue(SharedPrefs.getInstance().getBoolean("isInto_Login"));
        Intent again = started(home);
        assertTrue(again.getBooleanExtra(YunClassActivity.EXTRA_EXIST_ACCOUNT, false));
        homes.get(0).newIntent(again);
        assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
        assertTrue(home.isFinishing());

        YunClassActivity other = home();
        // The first back press only shows the exit toast and leaves the activity open. The second
        // one finishes it.
        other.onBackPressed();
        assertEquals(other.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(other.isFinishing());
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
