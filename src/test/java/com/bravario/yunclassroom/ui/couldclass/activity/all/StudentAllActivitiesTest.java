/*
 * Drives the student's activity list fragment in a bare AppCompatActivity host, using rows written
 * straight into the server's activities table, then checks which screen each tapped row starts and
 * with which extras. Before each test, setUp logs in and enters course 506. Each test inserts its
 * rows through activity() first and only then builds the host and adds the fragment, so the
 * fragment's first load already sees those rows. tearDown destroys the host and resets the static
 * authorization and selected index that the screens share across tests.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.all;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ActivityStudentExpandableItemAdapter;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.multitem.LevelActivityStudentContentItem;
import com.bravario.yunclassroom.green.DatabaseManager;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.StudentAttendanceActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionDetailsActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionRaiseHandStudentActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.ui.mycouldclass.CoursesTestBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;



import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The student's 全部 list (StudentAllActivityFragment) against the REST stand-in: course 506 whose
 * class 一班 holds a running number-code attendance, a running and an ended raise-hand question
 * and a discussion.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentAllActivitiesTest extends CoursesTestBase {

    /**
     * Used both for enter() and as every inserted row's classroomid, so the rows fall under the
     * course the session has entered.
     */
    private static final int COURSE = 506;
    /** The fragments\' host, destroyed after each test so that no fragment stays on the EventBus. */
    private ActivityController<AppCompatActivity> hostScreen;
    /**
     * Kept as a field so that open() can read the activities the host starts; each test assigns it
     * before calling open().
     */
    private AppCompatActivity host;
    /**
     * Assigned by each test once the fragment is attached; open() scrolls and taps it.
     */
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        // Each test class opens a database under its own name, so local data from other test
        // classes does not show here.
        DatabaseManager.getInstance().init("student-all-test");
        login("li@school.example", "study123");
        enter(COURSE);
    }

    @After
    public void tearDown() {
        // The null check covers a test that fails before it builds the host.
        if (hostScreen != null) {
            hostScreen.pause().stop().destroy();
        }
        // Static session values would otherwise carry this user's token and selection into the
        // next test.
        AppConstants.authorization = "";
        AppSession.selectedIndex = -1;
    }

    /**
     * Builds one activity row and inserts it. "type" is 3 for activitytype 1 and 1 otherwise, and
     * the attendance assertions later expect that 3, the code 4321 and the latitude 31.2 as intent
     * extras. The tests read "id" from the returned object after the insert, so they rely on the
     * store writing the new id into this same object.
     */
    private JsonObject activity(int activitytype, int state, int classid, String name) {
        JsonObject a = new JsonObject();
        a.addProperty("activitytype", activitytype);
        a.addProperty("type", activitytype == 1 ? 3 : 1);
        a.addProperty("classroomid", COURSE);
        a.addProperty("creator", 10001);
        a.addProperty("name", name);
        a.addProperty("description", name + "？");
        a.addProperty("state", state);
        a.addProperty("classid", classid);
        a.addProperty("classname", "一班");
        a.addProperty("code", "4321");
        a.addProperty("begin", "2026-01-05 09:00:00");
        a.addProperty("latitude", 31.2);
        a.addProperty("longitude", 121.5);
        a.add("parts", new JsonArray());
        a.add("lines", new JsonArray());
        server.store.insert("activities", a);
        return a;
    }

    /** Taps the row at that position and returns the screen it opens. */
    private Intent open(int position) throws Exception {
        // RecyclerView only binds holders for visible positions, so the row is scrolled into view
        // and the test waits for its holder before clicking.
        rows.scrollToPosition(position);
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The start may follow an asynchronous state check, so the test peeks until an intent
        // appears; getNextStartedActivity then consumes it, leaving the next open() to see only
        // its own intent.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void studentOpensTheRunningAttendanceOrQuestionOrTheDetailsAfterAStateCheck() throws Exception {
        int one = classOf(COURSE, "一班");
        JsonObject attendance = activity(1, 1, one, "考勤");
        JsonObject running = activity(2, 1, one, "举手");
        JsonObject ended = activity(2, 2, one, "旧题");
        JsonObject discussion = activity(3, 2, one, "讨论");
        host = (hostScreen = Robolectric.buildActivity(AppCompatActivity.class).setup()).get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, StudentAllActivityFragment.newInstance()).commitNow();
        rows = host.findViewById(R.id.all_student_activity_recycle);
        // Five items are one class head plus the four activities, which sit at positions 1 to 4 in
        // insertion order.
        waitFor(() -> rows.getAdapter().getItemCount() == 5);

        Intent signIn = open(1);
        assertEquals(StudentAttendanceActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("4321", signIn.getStringExtra("code"));
        assertEquals(attendance.get("id").getAsInt(), signIn.getIntExtra("activityId", 0));
        assertEquals(3, signIn.getIntExtra("type", 0));
        // The extra key is spelled "latItude" because that is the key the sign-in screen is
        // handed.
        assertEquals(31.2, signIn.getDoubleExtra("latItude", 0), 1e-9);

        Intent answer = open(2);
        assertEquals(QuestionRaiseHandStudentActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(running.get("id").getAsInt(), answer.getIntExtra("questionId", 0));

        Intent details = open(3);
        assertEquals(QuestionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(ended.get("id").getAsInt(), details.getIntExtra("questionId", 0));

        // The discussion was deleted meanwhile: the tap says so and OK takes the row away.
        server.store.table("activities").remove(discussion.get("id").getAsInt());
        // The list was loaded before the removal, so the row is still shown and only the state
        // check made on the tap finds it gone.
        rows.scrollToPosition(4);
        waitFor(() -> rows.findViewHolderForAdapterPosition(4) != null);
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_execut).performClick();
        // Confirming the dialog drops the row, which leaves four items, and no screen is started.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void studentsListLeavesOutActivitiesNotStarted() throws Exception {
        int one = classOf(COURSE, "一班");
        activity(3, 0, one, "讨论甲");
        activity(3, 1, one, "讨论乙");
        activity(2, 2, one, "旧题");
        host = (hostScreen = Robolectric.buildActivity(AppCompatActivity.class).setup()).get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, StudentAllActivityFragment.newInstance()).commitNow();
        rows = host.findViewById(R.id.all_student_activity_recycle);
        RadioButton all = host.findViewById(R.id.rb_student_all_state);
        // The label counts two because the state-0 row is left out, and the three items are the
        // head plus the two remaining rows. Position 1 therefore holds the state-1 discussion, not
        // the state-0 one.
        waitFor(() -> "全部 2".equals(all.getText().toString()) && rows.getAdapter().getItemCount() == 3);
        assertEquals("讨论乙", ((LevelActivityStudentContentItem) ((ActivityStudentExpandableItemAdapter) rows.getAdapter()).getData().get(1)).getName());
    }
}
