/*
 * Runs attendance end to end through the real screens. Robolectric starts each next screen from
 * the intent the previous screen launched, and the effects on the server are checked in the
 * store's tables. setUp signs the teacher in by issuing a token directly, adds two student members
 * and one class to course 500, and puts a room and user into AppSession for the screens to read.
 * The publish screens get their class through a simulated picker result (publishScreen,
 * withClass), and attendanceRow seeds an attendance together with one sheet line per student.
 * Because the store keeps the inserted JsonObjects, assertions read those objects after the app
 * has changed them.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.attendance;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.entity.RoomInfo;
import com.bravario.yunclassroom.entity.message.AttendanceMessageEntity;
import com.bravario.yunclassroom.entity.model.StudentAttendanceModel;
import com.bravario.yunclassroom.entity.response.MemberExpValueDetailResponse;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.ui.mycouldclass.CoursesTestBase;
import com.bravario.yunclassroom.util.TimeUtils;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Attendance as the teacher and the students run it, from the screens through the app's own
 * classes to the REST stand-in: publish a number-code attendance, watch sign-ins, end it and
 * submit the sheet; one-tap and by-hand attendance; editing one; the student's code check.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceFlowTest extends CoursesTestBase {

    /**
     * Used as the classroomid of the members, the class and every seeded attendance, and as the
     * room's course id.
     */
    private static final int COURSE = 500;
    /** The fragments\' host, destroyed after each test so that no fragment stays on the EventBus. */
    private ActivityController<AppCompatActivity> hostScreen;
    /**
     * The id the store gives the class in setUp; it is passed as TYPE_ID in picker results and
     * written as classid on seeded rows.
     */
    private int classId;

    @Before
    public void setUp() throws Exception {
        // Issuing a token for user 10001 skips the login screen; every request from the screens
        // carries this authorization.
        AppConstants.authorization = server.store.issueToken(server.store.users.get(10001));
        // Two members give the absent and present counts used below, such as 未出勤：1 after one
        // sign-in.
        for (int student : new int[]{20001, 20002}) {
            JsonObject m = new JsonObject();
            m.addProperty("classroomid", COURSE);
            m.addProperty("userid", student);
            server.store.insert("classroommember", m);
        }
        JsonObject c = new JsonObject();
        c.addProperty("classroomid", COURSE);
        c.addProperty("name", "一班");
        c.addProperty("sort", 1);
        classId = server.store.insert("classroomclass", c);
        RoomInfo room = new RoomInfo();
        room.setCourseid(COURSE);
        room.setState(1);
        // The member count matches the two members inserted above.
        room.setMembercount(2);
        AppSession.setRoom(room);
        UserEntity user = new UserEntity();
        user.setUserId(10001);
        user.setUserName("王老师");
        user.setHeadpic_small("");
        AppSession.setUser(user);
    }

    @After
    public void tearDown() {
        if (hostScreen != null) {
            hostScreen.pause().stop().destroy();
        }
        AppConstants.authorization = "";
    }

    /**
     * Asserts that exactly one activity row exists and returns it, which also checks that a
     * refused publish added nothing.
     */
    private JsonObject onlyAttendance() {
        assertEquals(1, server.store.table("activities").size());
        return server.store.table("activities").values().iterator().next();
    }

    private TeacherPublishMathAttendanceActivity publishScreen() {
        // The publish screen needs a class first; the test clicks the class field, checks that the
        // picker was launched, and answers it with result code 2.
        TeacherPublishMathAttendanceActivity screen = Robolectric.buildActivity(TeacherPublishMathAttendanceActivity.class).setup().get();
        screen.findViewById(R.id.rl_attendance_type).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(CourseTypeSelectActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, 2, new Intent().putExtra("TYPE_NAME", "一班").putExtra("TYPE_ID", classId));
        return screen;
    }

    @Test
    public void teacherPublishesANumberCodeAttendanceWatchesSignInsEndsItAndSubmitsTheSheet() throws Exception {
        TeacherPublishMathAttendanceActivity publish = publishScreen();
        ((EditText) publish.findViewById(R.id.editText)).setText("4321");
        // The title keeps its default, which is never empty, so only the code is set.
        publish.findViewById(R.id.btn_teacher_start).performClick();
        // Publishing asks for confirmation first; the row is created only after OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_execut).performClick();
        waitFor(publish::isFinishing);
        JsonObject attendance = onlyAttendance();
        assertEquals("4321", attendance.get("code").getAsString());
        assertEquals(1, attendance.get("state").getAsInt());
        assertEquals(classId, attendance.get("classid").getAsInt());
        // The live screen gets the code under the extra "mathNumber".
        Intent live = shadowOf(publish).getNextStartedActivity();
        assertEquals(TeacherAttendanceingActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("4321", live.getStringExtra("mathNumber"));

        TeacherAttendanceingActivity watch = Robolectric.buildActivity(TeacherAttendanceingActivity.class, live).setup().get();
        // A sign-in is simulated as an EventBus message from user 20001. The count is asserted
        // without waiting, so the screen must update while the post is being delivered.
        AttendanceMessageEntity signIn = new AttendanceMessageEntity();
        signIn.setState(2);
        signIn.setUserId("20001");
        signIn.setCode("12.5");
        signIn.setLongItude("0");
        signIn.setLatItude("0");
        EventBus.getDefault().post(signIn);
        assertEquals("1", ((TextView) watch.findViewById(R.id.tv_student_attendance_number)).getText().toString());
        watch.findViewById(R.id.btn_end_attendance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_execut).performClick();
        // Ending sets the row's state to 2 and starts the results screen with a model whose
        // sign-in count is 1.
        waitFor(watch::isFinishing);
        assertEquals(2, attendance.get("state").getAsInt());
        Intent results = shadowOf(watch).getNextStartedActivity();
        StudentAttendanceModel model = (StudentAttendanceModel) results.getSerializableExtra("attendance");
        assertEquals(1, model.getSigninCount());

        TeacherAttendanceResultsInfoActivity sheet = Robolectric.buildActivity(TeacherAttendanceResultsInfoActivity.class, results).setup().get();
        // With two members and one sign-in, the results screen shows one absent once its sheet has
        // loaded.
        waitFor(() -> ((TextView) sheet.findViewById(R.id.no_attendance_number)).getText().toString().equals("未出勤：1"));
        sheet.findViewById(R.id.top_bar_right).performClick();
        // Submitting the sheet sets sheetflag and signincount on the row and gives exp to each
        // member present.
        waitFor(sheet::isFinishing);
        assertEquals(1, attendance.get("sheetflag").getAsInt());
        assertEquals(1, attendance.get("signincount").getAsInt());
        // The member present earns the attendance's exp, the absent one nothing.
        assertEquals(1, server.store.sum(20001, "exp", "attendance"));
        assertEquals(0, server.store.sum(20002, "exp", "attendance"));
        // Type 1 asks for the member's exp lines in this course; the first line names the
        // attendance and is dated today.
        Map<String, Integer> query = new HashMap<>();
        query.put("type", 1);
        query.put("userid", 20001);
        query.put("classroomid", COURSE);
        MemberExpValueDetailResponse.DataBean.ListBean line = ApiClient.getService()
                .getClassMemberExpList(query, AppConstants.authorization).blockingFirst().getData().getList().get(0);
        assertEquals(attendance.get("name").getAsString(), line.getRelatedname());
        assertEquals(TimeUtils.getCurrentDate(), TimeUtils.formatDate(String.valueOf(line.getTime())));
    }

    @Test
    public void aSecondAttendanceWhileOneRunsAndAnEmptyTitleAreRefused() throws Exception {
        TeacherPublishMathAttendanceActivity empty = publishScreen();
        ((EditText) empty.findViewById(R.id.ed_attendance_title)).setText("");
        // An empty title is refused with a toast before any request is made, so the table stays
        // empty.
        empty.findViewById(R.id.btn_teacher_start).performClick();
        assertEquals(empty.getString(R.string.attendance_title_no_null), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.table("activities").size());

        // The first publish runs and stays running. The second publish is refused by the server
        // with the end_last_attendance toast, and its screen stays open.
        for (int i = 0; i < 2; i++) {
            TeacherPublishMathAttendanceActivity publish = publishScreen();
            publish.findViewById(R.id.btn_teacher_start).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_execut).performClick();
            if (i == 0) {
                waitFor(publish::isFinishing);
            } else {
                waitFor(() -> publish.getString(R.string.end_last_attendance).equals(ShadowToast.getTextOfLatestToast()));
                assertTrue(!publish.isFinishing());
            }
        }
        // Confirms that the refused second publish did not add a row.
        onlyAttendance();
    }

    /**
     * Like publishScreen but for any attendance screen that has the same class field; it does not
     * check which picker was started.
     */
    private <T extends Activity> T withClass(Class<T> type) {
        T screen = Robolectric.buildActivity(type).setup().get();
        screen.findViewById(R.id.rl_attendance_type).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 2,
                new Intent().putExtra("TYPE_NAME", "一班").putExtra("TYPE_ID", classId));
        return screen;
    }

    @Test
    public void oneTapAttendanceNeedsAClassThenRunsAndOpensTheLiveScreen() throws Exception {
        TeacherAttendanceActivity kinds = Robolectric.buildActivity(TeacherAttendanceActivity.class).setup().get();
        // The one-tap choice on the kinds screen starts the one-tap publish screen.
        kinds.findViewById(R.id.teacher_key_attendance).performClick();
        assertEquals(TeacherPublishKeyAttendanceActivity.class.getName(),
                shadowOf(kinds).getNextStartedActivity().getComponent().getClassName());
        TeacherPublishKeyAttendanceActivity noClass = Robolectric.buildActivity(TeacherPublishKeyAttendanceActivity.class).setup().get();
        // Without a class the publish is refused with a toast before any dialog or request.
        noClass.findViewById(R.id.btn_teacher_start).performClick();
        assertEquals(noClass.getString(R.string.input_class_type), ShadowToast.getTextOfLatestToast());

        TeacherPublishKeyAttendanceActivity publish = withClass(TeacherPublishKeyAttendanceActivity.class);
        publish.findViewById(R.id.btn_teacher_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_execut).performClick();
        waitFor(publish::isFinishing);
        JsonObject attendance = onlyAttendance();
        // One-tap publishing stores type 2 and state 1.
        assertEquals(2, attendance.get("type").getAsInt());
        assertEquals(1, attendance.get("state").getAsInt());
        Intent live = shadowOf(publish).getNextStartedActivity();
        assertEquals(TeacherAttendanceingActivity.class.getName(), live.getComponent().getClassName());
        // The live screen reads the id under the extra "activityID", capitalised unlike the other
        // screens' keys.
        assertEquals(attendance.get("id").getAsInt(), live.getIntExtra("activityID", 0));
        assertEquals(2, live.getIntExtra("type", 0));

        // Back on the live screen asks first, then gives the attendance up: it is deleted.
        TeacherAttendanceingActivity watch = Robolectric.buildActivity(TeacherAttendanceingActivity.class, live).setup().get();
        // Back does not finish the live screen; it first shows a dialog, and OK deletes the
        // running attendance.
        watch.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(!watch.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_execut).performClick();
        waitFor(watch::isFinishing);
        assertTrue(server.store.table("activities").isEmpty());
    }

    @Test
    public void byHandAttendanceStoresEachMembersStateAsAnEndedSheet() throws Exception {
        TeacherPublishManualAttendanceActivity publish = withClass(TeacherPublishManualAttendanceActivity.class);
        // The manual screen loads the course's members and at first counts all of them as present.
        waitFor(() -> ((TextView) publish.findViewById(R.id.attendance_number)).getText().toString().equals("出勤：2"));
        // Selecting a member and then a status leaves one member counted as absent, as the next
        // assertion shows.
        publish.onItemClick(1);
        publish.onAttendanceSelected(1, 2);
        assertEquals("未出勤：1", ((TextView) publish.findViewById(R.id.no_attendance_number)).getText().toString());
        // Saving stores the sheet as an ended attendance of type 1 with one sign-in.
        publish.findViewById(R.id.top_bar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_execut).performClick();
        waitFor(publish::isFinishing);
        JsonObject attendance = onlyAttendance();
        assertEquals(1, attendance.get("type").getAsInt());
        assertEquals(2, attendance.get("state").getAsInt());
        assertEquals(1, attendance.get("signincount").getAsInt());
    }

    @Test
    public void editingAnAttendanceSavesTitleAndClassButAnEmptyTitleIsRefused() throws Exception {
        // Row state 2 with exp 1 and no classid; the intent passes exp 3, and that is the value
        // saved.
        JsonObject row = new JsonObject();
        row.addProperty("activitytype", 1);
        row.addProperty("classroomid", COURSE);
        row.addProperty("creator", 10001);
        row.addProperty("name", "旧考勤");
        row.addProperty("exp", 1);
        row.addProperty("state", 2);
        int id = server.store.insert("activities", row);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherEditAttendanceActivity.class)
                .putExtra("activityid", id).putExtra("exp", 3).putExtra("title", "旧考勤").putExtra("classname", "未分类");
        TeacherEditAttendanceActivity edit = Robolectric.buildActivity(TeacherEditAttendanceActivity.class, intent).setup().get();
        EditText title = edit.findViewById(R.id.ed_update_attendance_title);
        title.setText("");
        // An empty title is refused with a toast, and the screen stays open.
        edit.findViewById(R.id.top_bar_right).performClick();
        assertEquals(edit.getString(R.string.attendance_title_no_null), ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        title.setText("新考勤");
        // Choosing a class goes through the picker result, like the publish screens.
        edit.findViewById(R.id.rl_update_attendance_class).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), 2,
                new Intent().putExtra("TYPE_NAME", "一班").putExtra("TYPE_ID", classId));
        edit.findViewById(R.id.top_bar_right).performClick();
        waitFor(edit::isFinishing);
        // The save updated name, exp and classname in place on the stored object.
        assertEquals("新考勤", row.get("name").getAsString());
        assertEquals(3, row.get("exp").getAsInt());
        assertEquals("一班", row.get("classname").getAsString());
    }

    @Test
    public void theExpPickerOfAnAttendanceWorthNoExpOpensOnNought() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherEditAttendanceActivity.class)
                .putExtra("activityid", 1).putExtra("exp", 0).putExtra("title", "旧考勤").putExtra("classname", "未分类");
        TeacherEditAttendanceActivity edit = Robolectric.buildActivity(TeacherEditAttendanceActivity.class, intent).setup().get();
        // The exp picker opens as a popup window; confirming without a change keeps the value the
        // screen was given, 0.
        edit.findViewById(R.id.rl_update_attendance_exp).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.exp_value_ensure).performClick();
        assertEquals("0", ((TextView) edit.findViewById(R.id.tv_update_exp_value_attendance)).getText().toString());
    }

    @Test
    public void studentSeesTheDistanceToTheTeacherAndAWrongOrEmptyCodeIsRefused() {
        // The session user becomes student 20001, which makes this the student's sign-in screen.
        AppSession.getUser().setUserId(20001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentAttendanceActivity.class)
                .putExtra("code", "4321").putExtra("activityId", 7).putExtra("type", 3)
                .putExtra("latItude", 31.2).putExtra("longItude", 121.5);
        AppSession.latitude = 31.201;     // 0.001° north of the teacher: 111.3 m
        AppSession.longitude = 121.5;
        Activity screen = Robolectric.buildActivity(StudentAttendanceActivity.class, intent).setup().get();
        // The distance is computed while the screen is set up, so the static coordinates can be
        // reset right after and do not reach other tests.
        AppSession.latitude = AppSession.longitude = 0;
        assertEquals("111.3", ((TextView) screen.findViewById(R.id.tv_distance)).getText().toString());
        // An empty code is refused with a toast, before any comparison with the code from the
        // intent.
        screen.findViewById(R.id.btn_student_start).performClick();
        assertEquals(screen.getString(R.string.attendance_code_no_null), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.editText)).setText("1111");
        // A code that differs from the intent's 4321 is refused with a dialog carrying the
        // input_error message.
        screen.findViewById(R.id.btn_student_start).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertNotNull(message);
        assertEquals(screen.getString(R.string.input_error), message.getText().toString());
    }

    /**
     * Seeds an attendance with code 2468 and one sign-in, plus a sheet line for each member: 20001
     * with type 1 and 20002 with type 2, giving one present and one absent.
     */
    private JsonObject attendanceRow(String name, int state) {
        JsonObject row = new JsonObject();
        row.addProperty("activitytype", 1);
        row.addProperty("type", 3);
        row.addProperty("code", "2468");
        row.addProperty("begin", "2026-01-05 09:00:00");
        row.addProperty("latitude", 31.2);
        row.addProperty("longitude", 121.5);
        row.addProperty("classroomid", COURSE);
        row.addProperty("creator", 10001);
        row.addProperty("name", name);
        row.addProperty("exp", 2);
        row.addProperty("state", state);
        row.addProperty("classid", classId);
        row.addProperty("classname", "一班");
        row.addProperty("sheetflag", 1);
        row.addProperty("signincount", 1);
        server.store.insert("activities", row);
        for (int student : new int[]{20001, 20002}) {
            JsonObject line = new JsonObject();
            line.addProperty("activityid", row.get("id").getAsInt());
            line.addProperty("userid", student);
            line.addProperty("type", student == 20001 ? 1 : 2);
            server.store.insert("sheets", line);
        }
        return row;
    }

    @Test
    public void teacherChangesOneStudentsStoredResult() throws Exception {
        JsonObject row = attendanceRow("周一考勤", 2);
        // The results screen is opened from a model with this row's id, as the end of a live
        // attendance would open it.
        StudentAttendanceModel model = new StudentAttendanceModel();
        model.setActivityId(row.get("id").getAsInt());
        model.setSheetflag(1);
        model.setSigninCount(1);
        model.setTitle("周一考勤");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherAttendanceResultsInfoActivity.class).putExtra("attendance", model);
        TeacherAttendanceResultsInfoActivity screen = Robolectric.buildActivity(TeacherAttendanceResultsInfoActivity.class, intent).setup().get();
        RecyclerView sheet = screen.findViewById(R.id.attendance_results_recycle);
        TextView absent = screen.findViewById(R.id.no_attendance_number);
        // The wait covers both the sheet's two rows and the absent count, since the count is only
        // right after the sheet has loaded.
        waitFor(() -> sheet.getAdapter().getItemCount() == 2 && "未出勤：1".equals(absent.getText().toString()));
        sheet.scrollToPosition(1);
        waitFor(() -> sheet.findViewHolderForAdapterPosition(1) != null && "未出勤：1".equals(absent.getText().toString()));
        // Rows are in student-number order: 张同学 (absent) is second.
        sheet.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tapped row opens a popup, and tv_attendance marks that student present.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_attendance).performClick();
        waitFor(() -> "未出勤：0".equals(absent.getText().toString()));
        assertEquals("出勤：2", ((TextView) screen.findViewById(R.id.attendance_number)).getText().toString());
        // Marking the student present raises the row's signincount to 2 and gives 20002 the row's
        // exp of 2.
        assertEquals(2, row.get("signincount").getAsInt());
        assertEquals(2, server.store.sum(20002, "exp", "attendance"));
    }

    @Test
    public void teacherPagesThroughPastAttendancesAndOpensTheRunningOne() throws Exception {
        // Sixteen attendances: the first running, the rest ended.
        attendanceRow("考勤1", 1);
        for (int i = 2; i <= 16; i++) {
            attendanceRow("考勤" + i, 2);
        }
        AppCompatActivity host = (hostScreen = Robolectric.buildActivity(AppCompatActivity.class).setup()).get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TeacherAttendanceListFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.teacher_attendance_recycler);
        // The first page shows fifteen rows; scrolling to the end asks for the next page, which
        // holds the sixteenth.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() >= 16);
        assertEquals(16, list.getAdapter().getItemCount());
        list.scrollToPosition(15);
        waitFor(() -> list.findViewHolderForAdapterPosition(15) != null);
        // The running attendance, inserted first, is listed last at position 15.
        View running = list.findViewHolderForAdapterPosition(15).itemView;
        assertEquals("考勤1", ((TextView) running.findViewById(R.id.tv_attendance_name)).getText().toString());

        // Its row opens the menu: 进行中 opens the live screen, 编辑 the edit screen, both for this row.
        running.performClick();
        // The third menu operation on a running row starts the live screen, and the second starts
        // the edit screen, each with this row's title.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_third_operate).performClick();
        Intent live = shadowOf(host).getNextStartedActivity();
        assertEquals(TeacherAttendanceingActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("考勤1", live.getStringExtra("title"));
        running.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_second_operate).performClick();
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(TeacherEditAttendanceActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("考勤1", edit.getStringExtra("title"));
    }

    @Test
    public void studentSeesOwnPastAttendancesAndOpensTheRunningOne() throws Exception {
        attendanceRow("周一考勤", 2);
        JsonObject running = attendanceRow("周二考勤", 1);
        // The student's own token makes the list show this student's attendances.
        AppConstants.authorization = server.store.issueToken(server.store.users.get(20001));
        AppCompatActivity host = (hostScreen = Robolectric.buildActivity(AppCompatActivity.class).setup()).get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, StudentAttendanceFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.student_attendance_recycle);
        View start = host.findViewById(R.id.btn_start_attendance);
        // The start button is selected once a running attendance exists, and the wait covers both
        // rows loading and that state.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && start.isSelected());
        start.performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(host).getNextStartedActivity();
        assertEquals(StudentAttendanceActivity.class.getName(), signIn.getComponent().getClassName());
        // The sign-in screen gets the running row's id and code, not those of the ended one.
        assertEquals(running.get("id").getAsInt(), signIn.getIntExtra("activityId", 0));
        assertEquals("2468", signIn.getStringExtra("code"));
    }

    @Test
    public void theNumberCodeAttendancesDefaultTitleIsTodayAndTheTimeOfDay() {
        TeacherPublishMathAttendanceActivity publish = Robolectric.buildActivity(TeacherPublishMathAttendanceActivity.class).setup().get();
        String title = ((EditText) publish.findViewById(R.id.ed_attendance_title)).getText().toString();
        // The default title is today's date, the time as HH:mm and 考勤, separated by spaces; the
        // title is passed as the failure message.
        assertTrue(title, title.matches(TimeUtils.getCurrentDate() + " \\d\\d:\\d\\d 考勤"));
    }
}
