/*
 * Exercises the course screens against the stub server: copying a course, joining by invite code,
 * the details tab's links, allow-join switch and end button, and deleting. Tests sign in through
 * the base login, create courses through the app's own addClassroom call, then click through
 * activities and fragments. Results are read back from server.store tables and from dialog and
 * toast text. typeCode and confirmJoin chain the two join screens: the first returns the join
 * screen started for a result, and the second confirms and returns the answer dialog's message.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.model.ClassroomClassAddModel;
import com.bravario.yunclassroom.ui.couldclass.CouldClassActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;
import com.bravario.yunclassroom.ui.couldclass.details.ClassroomClassListActivity;
import com.bravario.yunclassroom.ui.couldclass.details.ClassroomClassManageActivity;
import com.bravario.yunclassroom.ui.couldclass.details.DetailsRecordActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.xmpp.ConnectionManager;
import com.bravario.yunclassroom.xmpp.MucRoomManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassroomTest extends CoursesTestBase {


    @Test
    public void teacherCopiesACourseFromItsDetailsWithItsClassesAndActivitiesButNotItsResources() throws Exception {
        // The source course gets one added class, 第一章, plus one activity row and one file row.
        login("teacher@school.example", "teach123");
        int id = createCourse("数据结构");
        ClassroomClassAddModel cls = new ClassroomClassAddModel();
        cls.setClassroomid(id);
        cls.setName("第一章");
        ApiClient.getService().addClassroomClassRemote(cls, AppConstants.authorization).execute();
        for (String table : new String[]{"activities", "file"}) {
            JsonObject row = new JsonObject();
            row.addProperty("classroomid", id);
            row.addProperty("name", table);
            server.store.insert(table, row);
        }
        Fragment f = details(id);
        f.getView().findViewById(R.id.btn_copy).performClick();
        // The copy screen is built from the intent the details tab started, with the source
        // course's name shown.
        CopyClassroomActivity copy = start(CopyClassroomActivity.class, shadowOf(f.getActivity()).getNextStartedActivity());
        assertEquals("数据结构", ((TextView) copy.findViewById(R.id.tv_course)).getText().toString());
        copy.findViewById(R.id.btn_confirm).performClick();
        // Confirming before a class is chosen only toasts; the store still holds just the original
        // classroom.
        assertEquals("班级或课程未设置", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.table("classroom").size());

        // Tapping the resource row unticks resource copying, so the file table should stay at one
        // row.
        copy.findViewById(R.id.ll_resource_copy).performClick();
        copy.findViewById(R.id.rl_className).performClick();
        // The class name is entered in a screen started for a result. returnTo feeds its result
        // code and intent back to the copy screen.
        CreateClassActivity className = child(copy, CreateClassActivity.class);
        ((EditText) className.findViewById(R.id.et_className)).setText("计算机2班");
        clickTopRight(className);
        returnTo(copy, className);
        copy.findViewById(R.id.btn_confirm).performClick();
        assertEquals("确定复制", dialogText());
        clickDialog(R.id.btn_pos);
        // The copy's default class and its copied "第一章" are the last rows the stand-in writes.
        waitFor(() -> server.store.table("classroomclass").size() == 4);
        // lastCourse picks the highest classroom id, which the tests treat as the newest course,
        // the copy.
        JsonObject c = course(lastCourse());
        assertEquals("数据结构", c.get("coursename").getAsString());
        assertEquals("计算机2班", c.get("schoolclassname").getAsString());
        // Counts classes named 第一章 in the copy only; exactly one shows the class was copied once.
        int classes = 0;
        for (JsonObject row : server.store.table("classroomclass").values()) {
            if (row.get("classroomid").getAsInt() == c.get("id").getAsInt() && "第一章".equals(row.get("name").getAsString())) classes++;
        }
        assertEquals(1, classes);
        // The activity table grows from 1 to 2 rows.
        assertEquals("activities are copied, resources were unticked", 2, server.store.table("activities").size());
        assertEquals(1, server.store.table("file").size());
    }

    /**
     * Returns the highest key in the classroom table, or 0 if the table is empty.
     */
    private int lastCourse() {
        int id = 0;
        for (int k : server.store.table("classroom").keySet()) id = Math.max(id, k);
        return id;
    }

    /** Types the code into JoinInviteCodeActivity; returns the join screen it opened, or null. */
    private JoinClassroomActivity typeCode(String code) throws Exception {
        // The loop drains any start-for-result made on launch, so the later check sees only what
        // the confirm click starts.
        JoinInviteCodeActivity a = start(JoinInviteCodeActivity.class, new Intent(RuntimeEnvironment.getApplication(), JoinInviteCodeActivity.class));
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        ((EditText) a.findViewById(R.id.et_code)).setText(code);
        // The latest dialog is remembered so that a new error dialog can be told apart from it.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btn_confirm).performClick();
        // Codes shorter than six characters are rejected locally with a toast, so nothing is
        // waited for.
        if (code.length() < 6) return null;
        // This wait ends on either outcome. A join screen started for a result means the code was
        // accepted; a new dialog means it was refused, and then null is returned.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null || ShadowDialog.getLatestDialog() != before);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        return next == null ? null : start(JoinClassroomActivity.class, next.intent);
    }

    /** Confirms the join on the course's screen and returns the message of the answer's dialog. */
    private String confirmJoin(JoinClassroomActivity join) throws Exception {
        join.findViewById(R.id.btn_confirm).performClick();
        // Confirming raises a confirmation dialog first; the server's answer appears in the dialog
        // after btn_pos.
        assertEquals("确定加入该云课程", dialogText());
        clickDialog(R.id.btn_pos);
        return dialogText();
    }

    @Test
    public void joiningByInviteCodeRefusesWhatTheCodeChecksFor() throws Exception {
        login("teacher@school.example", "teach123");
        int open = createCourse("开放课程");
        int closed = createCourse("不许加入");
        int ended = createCourse("已结束");
        // The closed course gets join state 2, and the other course is ended through the app's
        // API.
        ApiClient.getService().updateClassroomJoinState(closed, 2, AppConstants.authorization).execute();
        ApiClient.getService().endClassroom(ended, AppConstants.authorization).execute();
        // The creator typing their own course's code reaches the join screen, but the answer says
        // no join is needed.
        assertEquals("您是该云课程创建者\n不需要加入", confirmJoin(typeCode(course(open).get("invitecode").getAsString())));

        login("li@school.example", "study123");
        // Five characters are refused by the toast; 11 characters and the unknown 999999 both get
        // the wrong-code dialog.
        assertNull(typeCode("12345"));
        assertEquals("邀请码不能少于6位", ShadowToast.getTextOfLatestToast());
        assertNull(typeCode("12345678901"));
        assertEquals("邀请码错误\n请联系老师获取正确的邀请码", dialogText());
        assertNull(typeCode("999999"));
        assertEquals("邀请码错误\n请联系老师获取正确的邀请码", dialogText());
        // A closed course's code still opens its join screen with the right name; the refusal only
        // comes on confirming.
        JoinClassroomActivity join = typeCode(course(closed).get("invitecode").getAsString());
        assertEquals("不许加入", ((TextView) join.findViewById(R.id.tv_courseName)).getText().toString());
        assertEquals("该云课程不允许加入\n请联系老师", confirmJoin(join));
        assertEquals("云课程已结束\n不能加入", confirmJoin(typeCode(course(ended).get("invitecode").getAsString())));
        // None of the refused attempts wrote a membership row.
        assertTrue(server.store.table("classroommember").isEmpty());
    }

    @Test
    public void aStudentJoinsByInviteCodeEntersTheCourseAndCannotJoinTwice() throws Exception {
        login("teacher@school.example", "teach123");
        int id = createCourse("数据结构");
        String code = course(id).get("invitecode").getAsString();
        login("li@school.example", "study123");
        // Starting from 0 makes the later check of 1 show that the join itself changed the index.
        AppSession.selectedIndex = 0;
        // Uses the XMPP address set by the environment if any, otherwise localhost on XMPP_PORT or
        // 5222.
        if (System.getProperty("yunclassroom.xmpp") == null) {
            System.setProperty("yunclassroom.xmpp", "127.0.0.1:" + (System.getenv("XMPP_PORT") != null ? System.getenv("XMPP_PORT") : "5222"));
        }
        assertTrue(ConnectionManager.getInstance().login("20001"));
        ConnectionManager.getInstance().loginInProgress = false;
        try {
            JoinClassroomActivity join = typeCode(code);
            // The code screen's static instance is taken before confirming, so it can later be
            // checked for finishing too.
            JoinInviteCodeActivity codeScreen = JoinInviteCodeActivity.instance;
            assertEquals("加入成功\n点击确定进入该云课程", confirmJoin(join));
            // Starts from earlier steps are cleared, so the next started activity is the one the
            // success dialog's button opens.
            shadowOf(join).clearNextStartedActivities();
            clickDialog(R.id.btn_pos);
            assertEquals(CouldClassActivity.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());
            assertEquals(id, AppSession.getCourseId());
            assertEquals(1, AppSession.selectedIndex);
            // The join screen must finish with result code 20 after setting the course and tab
            // index in AppSession.
            assertEquals(20, shadowOf(join).getResultCode());
            assertTrue(codeScreen.isFinishing() && join.isFinishing());
        } finally {
            MucRoomManager.getInstance().leaveAllRooms();
            MucRoomManager.roomName = "";
            ConnectionManager.getInstance().destroyConnection();
        }
        // The server must list the joined course first among the student's active courses.
        assertEquals(id, ApiClient.getService().getMyJoinedActiveCourses(AppConstants.authorization)
                .blockingFirst().getData().getList().get(0).getId());
        // A second join is refused, and only one membership row exists.
        assertEquals("您已加入该云课程\n无需重复加入", confirmJoin(typeCode(code)));
        assertEquals(1, server.store.table("classroommember").size());
    }

    @Test
    public void theDetailsTabOpensReportRecordAndClassesForbidsJoiningAndEndsTheCourse() throws Exception {
        login("teacher@school.example", "teach123");
        int id = createCourse("数据结构");
        Fragment f = details(id);
        // details waits for the invite code, which must match the store's value.
        assertEquals(course(id).get("invitecode").getAsString(), ((TextView) f.getView().findViewById(R.id.tv_inviteCode)).getText().toString());

        f.getView().findViewById(R.id.rl_class_TeachingReport).performClick();
        Intent report = shadowOf(f.getActivity()).getNextStartedActivity();
        // The teaching report URL ends with the course id and is loaded as-is by the web view.
        assertTrue(report.getStringExtra("URL").endsWith("/" + id));
        CountWebViewActivity web = start(CountWebViewActivity.class, report);
        assertEquals(report.getStringExtra("URL"), shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        f.getView().findViewById(R.id.rl_record).performClick();
        Intent record = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(DetailsRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(id, record.getIntExtra("classroomid", 0));
        f.getView().findViewById(R.id.rl_courseClassify).performClick();
        Intent classes = shadowOf(f.getActivity()).getNextStartedActivity();
        ClassroomClassListActivity list = start(ClassroomClassListActivity.class, classes);
        // rowsOf counts adapter data, so the 1 is the new course's default class and not an empty
        // placeholder.
        waitFor(() -> rowsOf(((RecyclerView) list.findViewById(R.id.my_recycle))) == 1);
        clickTopRight(list);
        ClassroomClassManageActivity manage = child(list, ClassroomClassManageActivity.class);
        ((EditText) manage.findViewById(R.id.et_name)).setText("第一章");
        manage.findViewById(R.id.btn_add).performClick();
        // The manage screen sets RESULT_OK once the add is answered; only then is its result
        // handed back to the list.
        waitFor(() -> shadowOf(manage).getResultCode() == android.app.Activity.RESULT_OK);
        returnTo(list, manage);
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.my_recycle)).getAdapter().getItemCount() == 2);

        ((SwitchCompat) f.getView().findViewById(R.id.sw_allowJoin)).setChecked(false);
        // Unchecking the switch must toast the ban and store join state 2.
        waitFor(() -> "已禁止加入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, course(id).get("joinstate").getAsInt());

        JsonObject running = new JsonObject();
        running.addProperty("classroomid", id);
        running.addProperty("state", 1);
        // An activity in state 1 is running, which should block ending the course.
        server.store.insert("activities", running);
        f.getView().findViewById(R.id.btn_finish).performClick();
        clickDialog(R.id.btn_pos);
        waitFor(() -> "该课程还有进行中的活动，请先结束这些活动".equals(ShadowToast.getTextOfLatestToast()));
        // The refused attempt leaves the course at state 1.
        assertEquals(1, course(id).get("state").getAsInt());
        // With the activity marked ended (state 2), the second attempt ends the course: its state
        // becomes 2 and the host finishes.
        running.addProperty("state", 2);
        f.getView().findViewById(R.id.btn_finish).performClick();
        clickDialog(R.id.btn_pos);
        waitFor(() -> course(id).get("state").getAsInt() == 2);
        waitFor(() -> f.getActivity().isFinishing());
    }

    @Test
    public void teacherDeletesTheCourseAndAStudentCannotChangeIt() throws Exception {
        login("teacher@school.example", "teach123");
        int id = createCourse("数据结构");
        String code = course(id).get("invitecode").getAsString();
        login("li@school.example", "study123");
        // The message "1" marks the student's join as accepted. The student's details tab then
        // shows the allow-join switch disabled.
        assertEquals("1", ApiClient.getService().joinClassroom(id, AppConstants.authorization).execute().body().getMessage());
        Fragment student = details(id);
        assertFalse(student.getView().findViewById(R.id.sw_allowJoin).isEnabled());
        // The server answers the student's delete request with "0", and the course is kept.
        assertEquals("0", ApiClient.getService().deleteClassroom(id, AppConstants.authorization).execute().body().getMessage());

        login("teacher@school.example", "teach123");
        Fragment f = details(id);
        // The owner's delete, confirmed in the dialog, removes the classroom row from the store.
        f.getView().findViewById(R.id.btn_delete).performClick();
        clickDialog(R.id.btn_pos);
        waitFor(() -> course(id) == null);
        assertNull(course(id));
    }
}
