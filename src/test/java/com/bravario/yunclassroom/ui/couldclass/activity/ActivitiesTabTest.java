/*
 * Seeds the stub server's store, through the server inherited from CoursesTestBase, with five
 * activities for course 505 and a membership row for user 20001, then puts the room in AppSession.
 * open hosts TeacherActivityFragment in a bare AppCompatActivity as teacher 10001 in role 0 or
 * student 20001 in role 1. It waits until the tab counts read 5, 2, 1, 1, 1. The tests then check
 * which child page classes the role gets, the state row on reselecting the first tab, and the
 * top-bar popup's create buttons. tearDown clears the authorization and selection it set.
 */
package com.bravario.yunclassroom.ui.couldclass.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.RoomInfo;
import com.bravario.yunclassroom.green.DatabaseManager;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.ui.couldclass.activity.all.ActivityTeacherAllFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.all.StudentAllActivityFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.StudentAttendanceFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.TeacherAttendanceActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.TeacherAttendanceListFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.DiscussStudentListFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.TeacherCreateAndEditDiscussActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.TeacherDiscussFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.question.StudentQuestionListFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.survey.SurveyListFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.survey.SurveyStudentFragment;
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
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 活动 tab (TeacherActivityFragment) for both roles against the REST stand-in: course 505 with
 * two attendances, a question, a discussion and a survey.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTabTest extends CoursesTestBase {

    private static final int COURSE = 505;
    /** The fragments\' host, destroyed after each test so that no fragment stays on the EventBus. */
    private ActivityController<AppCompatActivity> hostScreen;

    @Before
    public void setUp() throws Exception {
        // Each test class opens its own database name, so rows from other tests do not show up
        // here.
        DatabaseManager.getInstance().init("activities-tab-test");
        // Types 1, 1, 2, 3, 4 give the expected counts: 5 on the all-activities tab, 2 on the
        // type-1 tab and 1 on each of the others.
        for (int type : new int[]{1, 1, 2, 3, 4}) {
            // Every activity shares creator 10001, state 2 and empty parts, submits and lines
            // arrays; only the type and the name differ.
            JsonObject a = new JsonObject();
            a.addProperty("activitytype", type);
            a.addProperty("type", 1);
            a.addProperty("classroomid", COURSE);
            a.addProperty("creator", 10001);
            a.addProperty("name", "活动" + type);
            a.addProperty("state", 2);
            a.addProperty("classid", 0);
            a.addProperty("classname", "未分类");
            a.addProperty("surveyid", 1);
            a.add("parts", new JsonArray());
            a.add("submits", new JsonArray());
            a.add("lines", new JsonArray());
            server.store.insert("activities", a);
        }
        JsonObject m = new JsonObject();
        m.addProperty("classroomid", COURSE);
        m.addProperty("userid", 20001);
        // Makes user 20001 a member of the course, which the student view needs.
        server.store.insert("classroommember", m);
        RoomInfo room = new RoomInfo();
        room.setCourseid(COURSE);
        room.setCoursename("数学");
        room.setState(1);
        // The room must be in the session before the fragment is created.
        AppSession.setRoom(room);
    }

    @After
    public void tearDown() {
        if (hostScreen != null) {
            // pause, stop and destroy are called in the order the lifecycle requires.
            hostScreen.pause().stop().destroy();
        }
        AppConstants.authorization = "";
        // Puts the role selection back so the next test starts without one.
        AppSession.selectedIndex = -1;
    }

    /** The tab page as the given user in the given role, once its counts have arrived. */
    private AppCompatActivity open(int userid, int role) throws Exception {
        // The store issues a token for the stored user with that id, and later requests carry it.
        AppConstants.authorization = server.store.issueToken(server.store.users.get(userid));
        UserEntity user = new UserEntity();
        user.setUserId(userid);
        user.setUserName("用户");
        user.setHeadpic_small("");
        AppSession.setUser(user);
        // Role 0 gives the teacher pages and role 1 the student pages, as the two tests show.
        AppSession.selectedIndex = role;
        // The controller is saved before waiting, so tearDown can destroy the host even if waitFor
        // fails.
        AppCompatActivity host = (hostScreen = Robolectric.buildActivity(AppCompatActivity.class).setup()).get();
        TeacherActivityFragment tab = TeacherActivityFragment.newInstance();
        // commitNow attaches the fragment at once, so its TabLayout can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TabLayout tabs = host.findViewById(R.id.activity_page_tab);
        // The counts arrive from the stub server after the views exist, so the test waits for them
        // instead of reading them right away.
        waitFor(() -> counts(tabs).equals(Arrays.asList("5", "2", "1", "1", "1")));
        return host;
    }

    /**
     * Reads the tv_tab_number text from each tab's custom view, in tab order.
     */
    private static List<String> counts(TabLayout tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_number)).getText().toString());
        }
        return out;
    }

    /**
     * Lists the classes of the child fragments of the fragment in android.R.id.content, in the
     * order its child manager holds them.
     */
    private static List<Class<?>> pages(AppCompatActivity host) {
        List<Class<?>> out = new ArrayList<>();
        Fragment tab = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            out.add(page.getClass());
        }
        return out;
    }

    @Test
    public void teacherSeesCountsAndTeacherPagesAndCreatesFromThePopup() throws Exception {
        AppCompatActivity host = open(10001, 0);
        assertEquals(Arrays.asList(ActivityTeacherAllFragment.class, TeacherAttendanceListFragment.class,
                QuestionFragment.class, TeacherDiscussFragment.class, SurveyListFragment.class), pages(host));

        // Tapping the selected tab again hides, then shows, the list's state row.
        TabLayout tabs = host.findViewById(R.id.activity_page_tab);
        // Looked up before the tab selects below, so the same view is checked for each toggle.
        View stateRow = host.findViewById(R.id.rg_teacher_all_head);
        tabs.getTabAt(0).select();
        tabs.getTabAt(0).select();
        assertEquals(View.GONE, stateRow.getVisibility());
        tabs.getTabAt(0).select();
        assertEquals(View.VISIBLE, stateRow.getVisibility());

        // Each click on the top bar's right button opens the popup, and getLatestPopupWindow
        // returns the one just shown.
        host.findViewById(R.id.top_bar_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_btn_create_attendance).performClick();
        // The attendance button must start TeacherAttendanceActivity.
        assertEquals(TeacherAttendanceActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.top_bar_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_btn_create_discuss).performClick();
        Intent discuss = shadowOf(host).getNextStartedActivity();
        assertEquals(TeacherCreateAndEditDiscussActivity.class.getName(), discuss.getComponent().getClassName());
        // The discussion editor is opened in create mode through its "mark" extra.
        assertEquals("create", discuss.getStringExtra("mark"));
    }

    @Test
    public void studentSeesCountsAndStudentPagesButCannotCreate() throws Exception {
        AppCompatActivity host = open(20001, 1);
        assertEquals(Arrays.asList(StudentAllActivityFragment.class, StudentAttendanceFragment.class,
                StudentQuestionListFragment.class, DiscussStudentListFragment.class, SurveyStudentFragment.class), pages(host));
        // The student gets no create button, so the popup cannot be opened.
        assertEquals(View.GONE, host.findViewById(R.id.top_bar_right).getVisibility());
    }
}
