/*
 * Runs a two-user sign-in over a live XMPP server. setUp points the app at the server address and
 * puts a student, a room and a location into AppSession. The test logs the student in through
 * ConnectionManager and joins the room. It then logs a second connection in as the teacher and
 * joins the same multi-user chat. The student's StanzaMessageHandler listeners are removed so that
 * only stanzas the teacher's connection receives reach the shared EventBus. Both screens are
 * opened, the matching code is submitted, and the teacher's count is polled until it updates;
 * tearDown leaves the rooms and closes both connections.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.attendance;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.RoomInfo;
import com.bravario.yunclassroom.green.DatabaseManager;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.xmpp.ConnectionManager;
import com.bravario.yunclassroom.xmpp.MucRoomManager;
import com.bravario.yunclassroom.xmpp.StanzaMessageHandler;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live sign-in over the prosody that scripts/test.sh starts (bash stubs/xmpp/start.sh): the
 * student's screen signs in to a running number-code attendance through the app's own connection,
 * and the teacher's live screen, on a second connection wired as the app wires it, counts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceLiveSignInTest {

    private static final String ROOM = "7002";
    private static final String PASSWORD = "XMPP_PASSWORD_PLACEHOLDER";
    private XMPPTCPConnection teacher;

    @Before
    public void setUp() throws Exception {
        if (System.getProperty("yunclassroom.xmpp") == null) {
            System.setProperty("yunclassroom.xmpp", "127.0.0.1:" + (System.getenv("XMPP_PORT") != null ? System.getenv("XMPP_PORT") : "5222"));
        }
        // The database is initialised under a name of its own before any user or room is stored.
        DatabaseManager.getInstance().init("attendance-live-test");
        // A new temporary directory on each run gives the app a writable user directory.
        AppConstants.userDir = Files.createTempDirectory("userdir").toString();
        UserEntity student = new UserEntity();
        student.setUserId(20001);
        student.setUserName("李同学");
        student.setHeadpic_small("");
        // The session user's id, 20001, is the same account that logs in and joins the room in the
        // test.
        AppSession.setUser(student);
        RoomInfo room = new RoomInfo();
        // The room name is ROOM, the same room both connections join in the test.
        room.setOfroomname(ROOM);
        room.setState(1);
        AppSession.setRoom(room);
        // A location is put into the session before the sign-in screen is opened.
        AppSession.latitude = 31.2;
        AppSession.longitude = 121.5;
    }

    @After
    public void tearDown() {
        // Rooms are left before the connection is destroyed, and the static roomName is reset so
        // the next test starts with no current room.
        MucRoomManager.getInstance().leaveAllRooms();
        MucRoomManager.roomName = "";
        ConnectionManager.getInstance().destroyConnection();
        if (teacher != null) {
            // The null check covers a test that failed before the teacher's connection was
            // created; instantShutdown closes it without a graceful disconnect.
            teacher.instantShutdown();
        }
    }

    @Test
    public void aStudentsSignInReachesTheTeachersLiveCount() throws Exception {
        assertTrue(ConnectionManager.getInstance().login("20001"));
        ConnectionManager.getInstance().loginInProgress = false;
        MucRoomManager.getInstance().joinRoom(ROOM, "20001");
        // The teacher's connection comes from the same factory as the app's, so it is configured
        // as the app configures its own.
        teacher = ConnectionManager.getInstance().createConnection();
        teacher.login("10001", PASSWORD, Resourcepart.from("Teacher"));
        MultiUserChatManager.getInstanceFor(teacher)
                .getMultiUserChat(MucRoomManager.getInstance().createRoomJid(ROOM)).join(Resourcepart.from("10001"));
        // Both users share this JVM's EventBus: the student's own handler is taken off its
        // connection, so what arrives is what the teacher's connection received.
        AbstractXMPPConnection own = ConnectionManager.getInstance().getConnection();
        // syncRecvListeners is a private Smack field, read by reflection, whose keys are the
        // registered listeners.
        Field listeners = AbstractXMPPConnection.class.getDeclaredField("syncRecvListeners");
        listeners.setAccessible(true);
        // The keys are copied into a list first, so removing listeners does not change the map
        // while it is being iterated.
        for (Object l : new ArrayList<>(((Map<?, ?>) listeners.get(own)).keySet())) {
            if (l instanceof StanzaMessageHandler) {
                own.removeSyncStanzaListener((StanzaListener) l);
            }
        }

        // The teacher's mathNumber and the student's code are both "4321", with activity 31 and
        // type 3 on both screens, so the typed code matches the running attendance.
        Intent live = new Intent(RuntimeEnvironment.getApplication(), TeacherAttendanceingActivity.class)
                .putExtra("activityID", 31).putExtra("mathNumber", "4321").putExtra("type", 3).putExtra("title", "考勤");
        TeacherAttendanceingActivity watch = Robolectric.buildActivity(TeacherAttendanceingActivity.class, live).setup().get();
        Intent signIn = new Intent(RuntimeEnvironment.getApplication(), StudentAttendanceActivity.class)
                .putExtra("code", "4321").putExtra("activityId", 31).putExtra("type", 3);
        StudentAttendanceActivity screen = Robolectric.buildActivity(StudentAttendanceActivity.class, signIn).setup().get();
        ((EditText) screen.findViewById(R.id.editText)).setText("4321");
        screen.findViewById(R.id.btn_student_start).performClick();

        TextView count = watch.findViewById(R.id.tv_student_attendance_number);
        // The loop polls up to 500 times at 20 ms each, about ten seconds in all. Each pass idles
        // the main looper so that posted UI updates run, and the loop stops early once the count
        // reads "1".
        for (int i = 0; i < 500 && !"1".equals(count.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("1", count.getText().toString());
    }
}
