/*
 * Exercises the teacher's activity list fragment: class heads that expand into activity rows,
 * state filter radio buttons whose labels carry counts, and a per-row popup menu whose operations
 * start, end, forward, move, edit or delete an activity. Helpers write rows directly into the
 * server's tables, the fragment is hosted in a bare AppCompatActivity, and assertions read the
 * adapter's data list. name, shows, state and operate all scan that list, and class heads give a
 * null name, so shows(null, "x") means one head followed by a row named x. The room test also
 * needs a reachable XMPP server, taken from a system property or from XMPP_PORT.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.all;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ActivityTeacherExpandableItemAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.model.PublishAttendancePostModel;
import com.bravario.yunclassroom.entity.multitem.LevelActivityTeacherContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelActivityTeacherHeadItem;
import com.bravario.yunclassroom.green.DatabaseManager;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.TeacherEditAttendanceActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.ui.index.SelectYunClassActivityTwo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.bravario.yunclassroom.xmpp.ConnectionManager;
import com.bravario.yunclassroom.xmpp.MucRoomManager;
import com.bravario.yunclassroom.ui.mycouldclass.CoursesTestBase;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.LinkedBlockingQueue;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher's 全部 list (ActivityTeacherAllFragment and its presenter) against the REST stand-in:
 * course 504 with the classes 一班 (an ended attendance, a discussion and a survey not started) and
 * 二班 (an ended attendance).
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherAllActivitiesTest extends CoursesTestBase {

    /**
     * Used for enter() and as the classroomid of every inserted activity.
     */
    private static final int COURSE = 504;
    /** The fragments\' host, destroyed after each test so that no fragment stays on the EventBus. */
    private ActivityController<AppCompatActivity> hostScreen;
    /**
     * Set by each test after it attaches the fragment; every helper below reads it.
     */
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        DatabaseManager.getInstance().init("teacher-all-test");
        login("teacher@school.example", "teach123");
        enter(COURSE);
    }

    @After
    public void tearDown() {
        if (hostScreen != null) {
            hostScreen.pause().stop().destroy();
        }
        AppConstants.authorization = "";
    }

    /**
     * Returns the id the store assigns to the new row.
     */
    private int insert(String table, JsonObject row) {
        return server.store.insert(table, row);
    }

    /**
     * Inserts one activity with type 3, exp 2, sheetflag 1 and surveyid 1. Its submits and lines
     * start empty, so the per-kind figures count nothing unless a test adds entries to the
     * returned object. The edit test relies on exp 2 and classid staying unchanged after a save.
     */
    private JsonObject activity(int activitytype, int state, int classid, String classname, String name) {
        JsonObject a = new JsonObject();
        a.addProperty("activitytype", activitytype);
        a.addProperty("type", 3);
        a.addProperty("classroomid", COURSE);
        a.addProperty("creator", 10001);
        a.addProperty("name", name);
        a.addProperty("exp", 2);
        a.addProperty("state", state);
        a.addProperty("sheetflag", 1);
        a.addProperty("classid", classid);
        a.addProperty("classname", classname);
        a.addProperty("surveyid", 1);
        a.add("submits", new JsonArray());
        a.add("lines", new JsonArray());
        insert("activities", a);
        return a;
    }

    /**
     * Gives null for any item that is not an activity row, which is how class heads are told apart
     * in shows().
     */
    private String name(int position) {
        Object item = ((ActivityTeacherExpandableItemAdapter) rows.getAdapter()).getData().get(position);
        return item instanceof LevelActivityTeacherContentItem ? ((LevelActivityTeacherContentItem) item).getName() : null;
    }

    /** The row at that position, scrolled into view. */
    private View row(int position) throws Exception {
        // Only bound positions have a holder, so the row is scrolled to and the test waits for
        // binding before returning its view.
        rows.scrollToPosition(position);
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the menu of the row named so and taps one of its operations. */
    private void operate(String name, int operation) throws Exception {
        // Searches from the last item backwards, so with duplicate names the last match wins. The
        // menu is found as the application's latest popup window, so only one operation may be in
        // flight at a time.
        int position = ((ActivityTeacherExpandableItemAdapter) rows.getAdapter()).getData().size();
        while (--position >= 0 && !name.equals(name(position))) {
        }
        row(position).findViewById(R.id.iv_activity_operation).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(operation).performClick();
    }

    /**
     * Returns -1 when no shown row has that name, for example when its class head is collapsed.
     */
    private int state(String name) {
        for (Object item : ((ActivityTeacherExpandableItemAdapter) rows.getAdapter()).getData()) {
            if (item instanceof LevelActivityTeacherContentItem && name.equals(((LevelActivityTeacherContentItem) item).getName())) {
                return ((LevelActivityTeacherContentItem) item).getState();
            }
        }
        return -1;
    }

    /** Whether the list holds these rows: activities by name, class heads as null. */
    private boolean shows(String... names) {
        // Size is compared first, so a list with extra or missing rows fails before any position
        // is checked.
        if (((ActivityTeacherExpandableItemAdapter) rows.getAdapter()).getData().size() != names.length) {
            return false;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i] == null ? name(i) != null : !names[i].equals(name(i))) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void teacherBrowsesByClassAndStateStartsEndsMovesForwardsAndDeletes() throws Exception {
        int one = classOf(COURSE, "一班");
        int two = classOf(COURSE, "二班");
        JsonObject attendance = activity(1, 2, one, "一班", "考勤甲");
        JsonObject discussion = activity(3, 0, one, "一班", "讨论乙");
        JsonObject survey = activity(4, 0, one, "一班", "问卷丙");
        activity(1, 2, two, "二班", "考勤丁");
        AppCompatActivity host = (hostScreen = Robolectric.buildActivity(AppCompatActivity.class).setup()).get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ActivityTeacherAllFragment.newInstance()).commitNow();
        rows = host.findViewById(R.id.all_teacher_activity_recycle);
        RadioButton all = host.findViewById(R.id.rb_teacher_all_state);
        RadioButton ended = host.findViewById(R.id.rb_teacher_end_state);

        // 一班 opens with its three activities; 二班 loads its own when expanded.
        waitFor(() -> shows(null, "考勤甲", "讨论乙", "问卷丙", null));
        // The ended count of 2 is the two state-2 attendances, one in each class.
        waitFor(() -> "全部 4".equals(all.getText().toString()) && "已结束 2".equals(ended.getText().toString()));
        // Position 4 is 二班's head; clicking it expands that class and loads its own rows.
        row(4).performClick();
        waitFor(() -> shows(null, "考勤甲", "讨论乙", "问卷丙", null, "考勤丁"));
        ended.setChecked(true);
        // Under the ended filter 一班's head stays collapsed, while 二班 stays expanded showing its
        // one ended row.
        waitFor(() -> shows(null, null, "考勤丁"));
        all.setChecked(true);
        // Back on all, 一班 is still collapsed, but its head's class number reports its three
        // activities.
        waitFor(() -> shows(null, null, "考勤丁") && ((LevelActivityTeacherHeadItem) ((ActivityTeacherExpandableItemAdapter) rows.getAdapter()).getData().get(0)).getClassNumber() == 3);
        row(0).performClick();
        waitFor(() -> shows(null, "考勤甲", "讨论乙", "问卷丙", null, "考勤丁"));

        // The discussion and the survey start from the menu; the survey then ends from it.
        operate("讨论乙", R.id.iv_third_operate);
        // The store keeps the inserted object itself, so the server's state change is visible on
        // the test's JsonObject.
        waitFor(() -> discussion.get("state").getAsInt() == 1);
        // Each start reloads the counts; the first reload lands before the second start, so no late reply undoes it.
        waitFor(() -> "进行中 1".equals(((TextView) host.findViewById(R.id.rb_teacher_going_state)).getText().toString()));
        operate("问卷丙", R.id.iv_third_operate);
        waitFor(() -> survey.get("state").getAsInt() == 1);
        waitFor(() -> "进行中 2".equals(((TextView) host.findViewById(R.id.rb_teacher_going_state)).getText().toString()));
        // On a running row the same third operation ends the activity, so the list row must show
        // state 1 before it is tapped again.
        waitFor(() -> state("问卷丙") == 1);
        operate("问卷丙", R.id.iv_third_operate);
        waitFor(() -> survey.get("state").getAsInt() == 2);

        // Forward opens the course picker for the survey; move puts the discussion into 二班.
        operate("问卷丙", R.id.iv_fourth_operate);
        // The fourth operation starts its screen directly, so the intent can be read without
        // waiting.
        Intent forward = shadowOf(host).getNextStartedActivity();
        assertEquals(SelectYunClassActivityTwo.class.getName(), forward.getComponent().getClassName());
        assertEquals("activity", forward.getStringExtra("Tag"));
        assertEquals(survey.get("id").getAsInt(), forward.getIntExtra("activityId", 0));
        // The fifth operation opens the class picker. Result code 2 with TYPE_ID and TYPE_NAME
        // answers it as the picker would, and the move then updates the row's classid on the
        // server.
        operate("讨论乙", R.id.iv_five_operate);
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(CourseTypeSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(host).receiveResult(pick, 2, new Intent().putExtra("TYPE_ID", two).putExtra("TYPE_NAME", "二班"));
        waitFor(() -> discussion.get("classid").getAsInt() == two);
        // The discussion leaves 一班, and 二班's head is collapsed again after the reload, so only its
        // head shows.
        waitFor(() -> shows(null, "考勤甲", "问卷丙", null));

        // Deleting asks first, then the attendance is gone from the server and the list.
        operate("考勤甲", R.id.iv_first_operate);
        // The first operation asks for confirmation in a dialog before it deletes anything.
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.btn_execut);
        ok.performClick();
        waitFor(() -> shows(null, "问卷丙", null));
        // get returns null for an id the store no longer holds.
        assertNull(server.store.table("activities").get(attendance.get("id").getAsInt()));
        waitFor(() -> "全部 3".equals(all.getText().toString()));
    }

    @Test
    public void teacherEditsAnAttendanceFromTheListAndTheListShowsTheNewTitle() throws Exception {
        int one = classOf(COURSE, "一班");
        JsonObject attendance = activity(1, 2, one, "一班", "考勤甲");
        activity(3, 0, one, "一班", "讨论乙");
        AppCompatActivity host = (hostScreen = Robolectric.buildActivity(AppCompatActivity.class).setup()).get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ActivityTeacherAllFragment.newInstance()).commitNow();
        rows = host.findViewById(R.id.all_teacher_activity_recycle);
        waitFor(() -> shows(null, "考勤甲", "讨论乙"));

        // The second operation starts the attendance edit screen, with the row's values carried as
        // intent extras.
        operate("考勤甲", R.id.iv_second_operate);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TeacherEditAttendanceActivity.class.getName(), intent.getComponent().getClassName());
        TeacherEditAttendanceActivity edit = Robolectric.buildActivity(TeacherEditAttendanceActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.ed_update_attendance_title)).setText("考勤新");
        // Saving is asynchronous; the screen finishes once the reply arrives.
        edit.findViewById(R.id.top_bar_right).performClick();
        waitFor(edit::isFinishing);
        JsonObject saved = server.store.table("activities").get(attendance.get("id").getAsInt());
        assertEquals("考勤新", saved.get("name").getAsString());
        assertEquals(2, saved.get("exp").getAsInt());            // the row's exp and class, kept
        assertEquals(one, saved.get("classid").getAsInt());
        // The list picks up the new title after the edit screen has saved it.
        waitFor(() -> shows(null, "考勤新", "讨论乙"));
    }

    /**
     * The start notices go into the course's room on the prosody that scripts/test.sh starts: the
     * teacher on the app's own connection, a student listening on a second one.
     */
    @Test
    public void startingADiscussionAndASurveyTellsTheRoom() throws Exception {
        // An explicit property is kept; otherwise the local host is used with XMPP_PORT, or 5222
        // when that is unset.
        if (System.getProperty("yunclassroom.xmpp") == null) {
            System.setProperty("yunclassroom.xmpp", "127.0.0.1:" + (System.getenv("XMPP_PORT") != null ? System.getenv("XMPP_PORT") : "5222"));
        }
        // Both the app's connection and the student's connection join this room name.
        AppSession.getRoom().setOfroomname("7504");
        LinkedBlockingQueue<Message> heard = new LinkedBlockingQueue<>();
        // A second, separate connection plays the student, so the notices are heard from outside
        // the app's own connection.
        XMPPTCPConnection student = ConnectionManager.getInstance().createConnection();
        try {
            assertTrue(ConnectionManager.getInstance().login("10001"));
            ConnectionManager.getInstance().loginInProgress = false;
            MucRoomManager.getInstance().joinRoom("7504", "10001");
            // The student logs in with resource "Student" and joins with nickname 20001, apart
            // from the teacher's 10001.
            student.login("20001", "XMPP_PASSWORD_PLACEHOLDER", Resourcepart.from("Student"));
            MultiUserChat room = MultiUserChatManager.getInstanceFor(student).getMultiUserChat(MucRoomManager.getInstance().createRoomJid("7504"));
            // Only messages carrying the property extension in the app's namespace are kept, so
            // other room traffic does not change the count.
            room.addMessageListener(m -> {
                if (m.getExtension("property", AppConstants.NAMESPACE) != null) {
                    heard.add(m);
                }
            });
            // The listener is added before joining so that no notice sent after the join is
            // missed.
            room.join(Resourcepart.from("20001"));

            int one = classOf(COURSE, "一班");
            JsonObject discussion = activity(3, 0, one, "一班", "讨论乙");
            JsonObject survey = activity(4, 0, one, "一班", "问卷丙");
            AppCompatActivity host = (hostScreen = Robolectric.buildActivity(AppCompatActivity.class).setup()).get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ActivityTeacherAllFragment.newInstance()).commitNow();
            rows = host.findViewById(R.id.all_teacher_activity_recycle);
            waitFor(() -> shows(null, "讨论乙", "问卷丙"));
            // Each notice leaves when its reply reaches the screen, so the second start waits for the first notice.
            operate("讨论乙", R.id.iv_third_operate);
            // Both conditions are awaited: the state change shows the server reply was handled,
            // and the size shows the first notice arrived.
            waitFor(() -> discussion.get("state").getAsInt() == 1 && heard.size() == 1);
            operate("问卷丙", R.id.iv_third_operate);
            waitFor(() -> heard.size() == 2);
            // Notices are matched to activities by subject, so the check does not depend on the
            // order they arrive in.
            for (Message m : heard) {
                StandardExtensionElement p = m.getExtension("property", AppConstants.NAMESPACE);
                JsonObject started = "discuss".equals(m.getSubject()) ? discussion : survey;
                assertEquals(started == discussion ? "discuss" : "survey", m.getSubject());
                assertEquals(started.get("id").getAsString(), p.getAttributeValue("actid"));
                assertEquals("1", p.getAttributeValue("state"));
                assertEquals(started == discussion ? "讨论开始" : "问卷调查开始", p.getText());
            }
        } finally {
            // The finally block shuts down both connections and clears the static room state even
            // when an assertion fails.
            student.instantShutdown();
            MucRoomManager.getInstance().leaveAllRooms();
            MucRoomManager.roomName = "";
            ConnectionManager.getInstance().destroyConnection();
        }
    }

    @Test
    public void eachKindsRowShowsItsFiguresAsItsOwnListGivesThem() throws Exception {
        JsonObject member = new JsonObject();
        // Makes student 20001 a member of the course, so each figure's denominator counts one.
        member.addProperty("classroomid", COURSE);
        member.addProperty("userid", 20001);
        insert("classroommember", member);
        // One part object is shared by the question's parts, the discussion's lines and the
        // survey's submits, each standing for that member's participation.
        JsonObject part = new JsonObject();        // li's part: signed in, answered, posted, submitted
        part.addProperty("userid", 20001);
        part.addProperty("flag", 2);
        int one = classOf(COURSE, "一班");
        // signincount is added after the insert; it still reaches the store because the store
        // holds this same object.
        activity(1, 2, one, "一班", "考勤甲").addProperty("signincount", 1);
        JsonObject question = activity(2, 2, one, "一班", "提问乙");
        // The question's type is changed to 1 and it is given a parts array, which this class's
        // activity() does not create.
        question.addProperty("type", 1);
        question.add("parts", new JsonArray());
        question.getAsJsonArray("parts").add(part);
        activity(3, 2, one, "一班", "讨论丙").getAsJsonArray("lines").add(part);
        activity(4, 2, one, "一班", "问卷丁").getAsJsonArray("submits").add(part);
        AppCompatActivity host = (hostScreen = Robolectric.buildActivity(AppCompatActivity.class).setup()).get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ActivityTeacherAllFragment.newInstance()).commitNow();
        rows = host.findViewById(R.id.all_teacher_activity_recycle);
        waitFor(() -> shows(null, "考勤甲", "提问乙", "讨论丙", "问卷丁"));
        // Expected info text for the attendance, question, discussion and survey rows in that
        // order; row(i + 1) skips the class head at position 0.
        String[] figures = {"1/1", "1人回答/1人举手", "1条/1人", "3道题目/1人作答"};
        for (int i = 0; i < figures.length; i++) {
            assertEquals(figures[i], ((TextView) row(i + 1).findViewById(R.id.tv_activity_info)).getText().toString());
        }
    }

    @Test
    public void anActivityPublishedWithoutAClassIsUnderTheCoursesOwnUnclassified() throws Exception {
        // A fresh course keeps the activities seeded for course 504 out of this list.
        enter(createCourse("生物"));
        PublishAttendancePostModel attendance = new PublishAttendancePostModel();
        attendance.setClassroomid(AppSession.getCourseId());
        attendance.setName("考勤甲");
        attendance.setType(3);
        // Class id 0 publishes the attendance with no class.
        attendance.setClassid(0);                                    // the form's 未分类
        // The attendance is published through the app's own API client and not inserted directly,
        // so the server's handling of class id 0 is part of what is tested.
        ApiClient.getService().publishAttendance(attendance, AppConstants.authorization).blockingFirst();
        AppCompatActivity host = (hostScreen = Robolectric.buildActivity(AppCompatActivity.class).setup()).get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ActivityTeacherAllFragment.newInstance()).commitNow();
        rows = host.findViewById(R.id.all_teacher_activity_recycle);
        waitFor(() -> shows(null, "考勤甲"));                         // one 未分类 head, holding it
        // The single head is labelled 未分类.
        assertEquals("未分类", ((LevelActivityTeacherHeadItem) ((ActivityTeacherExpandableItemAdapter) rows.getAdapter()).getData().get(0)).getClassName());
    }
}
