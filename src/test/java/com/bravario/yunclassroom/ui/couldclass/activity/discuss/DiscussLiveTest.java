/*
 * Drives the discussion screen end to end over one live XMPP room. setUp logs the app's connection
 * in as student 20001 and joins room 7310, then opens the teacher's second connection, whose
 * listener queues just the room messages whose property names userid 20001. The test alternates
 * teacherPosts with settle, which lets the main looper pass incoming stanzas to the screen, and
 * reads what the student sent with nextAtTeacher. AppSession, AppConstants.userDir and the
 * ConnectionManager and MucRoomManager singletons are static state, which tearDown resets for the
 * next test.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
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

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A running discussion between two users on the prosody that scripts/test.sh starts: the student's
 * screen (the app's own connection) and the teacher on a second connection that the app's
 * ConnectionManager builds (so its handler also posts what it gets: every post reaches the screen
 * twice). The teacher's posts show once each, the student's own echoes not at all; the student's
 * text, picture and voice clip reach the teacher; the teacher's end notice stops the input.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussLiveTest {

    /**
     * DISCUSSION is both the activity id in the screen's intent and the actid of each teacher
     * post.
     */
    private static final String ROOM = "7310";
    private static final int DISCUSSION = 41;
    /**
     * Filled on the listener's thread and drained on the test thread, so a blocking queue lets
     * nextAtTeacher wait. The teacher's own posts, echoed back by the room, carry userid 10001 and
     * stay out.
     */
    private final LinkedBlockingQueue<Message> atTeacher = new LinkedBlockingQueue<>();
    private XMPPTCPConnection teacher;
    private MultiUserChat teacherChat;

    @Before
    public void setUp() throws Exception {
        // A value given on the command line wins; otherwise the local host is used with XMPP_PORT,
        // or with 5222 when that variable is unset.
        if (System.getProperty("yunclassroom.xmpp") == null) {
            System.setProperty("yunclassroom.xmpp", "127.0.0.1:" + (System.getenv("XMPP_PORT") != null ? System.getenv("XMPP_PORT") : "5222"));
        }
        DatabaseManager.getInstance().init("discuss-live-test");
        AppConstants.userDir = Files.createTempDirectory("userdir").toString();
        new File(AppConstants.userDir, "image").mkdir();
        new File(AppConstants.userDir, "voice2").mkdir();
        UserEntity student = new UserEntity();
        student.setUserId(20001);
        student.setUserName("李同学");
        student.setHeadpic_small("s.png");
        AppSession.setUser(student);
        RoomInfo room = new RoomInfo();
        room.setOfroomname(ROOM);
        AppSession.setRoom(room);
        AppSession.selectedIndex = 1;
        AppSession.timestamp = 0;
        assertTrue(ConnectionManager.getInstance().login("20001"));
        ConnectionManager.getInstance().loginInProgress = false;
        MucRoomManager.getInstance().joinRoom(ROOM, "20001");

        teacher = ConnectionManager.getInstance().createConnection();
        teacher.login("10001", "XMPP_PASSWORD_PLACEHOLDER", Resourcepart.from("Teacher"));
        teacherChat = MultiUserChatManager.getInstanceFor(teacher)
                .getMultiUserChat(MucRoomManager.getInstance().createRoomJid(ROOM));
        // Added before the join, so nothing the room sends once the teacher is in goes unseen.
        teacherChat.addMessageListener(m -> {
            StandardExtensionElement p = m.getExtension("property", AppConstants.NAMESPACE);
            if (p != null && "20001".equals(p.getAttributeValue("userid"))) {
                atTeacher.add(m);
            }
        });
        teacherChat.join(Resourcepart.from("10001"));
    }

    @After
    public void tearDown() {
        // The teacher's socket is dropped without a graceful close. The app's rooms, the static
        // room name and the app's connection are then reset for the next test.
        teacher.instantShutdown();
        MucRoomManager.getInstance().leaveAllRooms();
        MucRoomManager.roomName = "";
        ConnectionManager.getInstance().destroyConnection();
    }

    /** A post as the teacher's phone sends it into the room. */
    private void teacherPosts(String state, String text) throws Exception {
        // Subject discuss, a fixed body and a property extension whose attributes name sender,
        // time and discussion and whose text is the post. The test sends state 2 for ordinary
        // posts and state 0 for the notice that ends the discussion.
        Message m = new Message();
        m.setSubject("discuss");
        m.setBody("云课程");
        StandardExtensionElement.Builder eb = StandardExtensionElement.builder("property", AppConstants.NAMESPACE);
        eb.addAttribute("state", state).addAttribute("type", "text").addAttribute("userid", "10001")
                .addAttribute("sendtime", String.valueOf(System.currentTimeMillis())).addAttribute("headurl", "t.png")
                .addAttribute("actid", String.valueOf(DISCUSSION)).addAttribute("username", "王老师");
        eb.setText(text);
        m.addExtension(eb.build());
        teacherChat.sendMessage(m);
    }

    /**
     * Runs for the whole time given, idling the main looper every 20 ms so that stanzas handed
     * over by network threads get run; settle(1500) makes about 75 passes. Unlike
     * DiscussTestBase.settle, it has no condition to stop early.
     */
    private static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Waits up to 10 seconds for the next student message, fails when none came, and returns its
     * property extension.
     */
    private StandardExtensionElement nextAtTeacher() throws InterruptedException {
        Message m = atTeacher.poll(10, TimeUnit.SECONDS);
        assertTrue("nothing reached the teacher", m != null);
        return m.getExtension("property", AppConstants.NAMESPACE);
    }

    private static String child(StandardExtensionElement p, String name) {
        return p.getFirstElement(name).getText();
    }

    /**
     * Down time and event time are both now. The event goes straight to the view, not through the
     * window.
     */
    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
    }

    @Test
    public void twoUsersPostTextPictureAndVoiceUntilTheTeacherEndsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussShowActivity.class)
                .putExtra("activityID", DISCUSSION).putExtra("activityState", 1).putExtra("discussName", "讨论一");
        DiscussShowActivity screen = Robolectric.buildActivity(DiscussShowActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.discuss_details_recycler);

        // Two posts, each arriving twice, give two rows. The second row keeps its text as sent,
        // suffix included.
        teacherPosts("2", "大家说说");
        teacherPosts("2", "举个例子/e999");
        settle(1500);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("举个例子/e999", ((TextView) list.getChildAt(1).findViewById(R.id.item_chatfrom_tvChatContent)).getText().toString());

        ((EditText) screen.findViewById(R.id.ed_input_content)).setText("我先说");
        screen.findViewById(R.id.chat_llBtnSendMsg).performClick();
        assertEquals("我先说", nextAtTeacher().getText());

        // A picture from the selector: compressed and sent whole.
        screen.findViewById(R.id.iv_picture).performClick();
        // The test answers the picture selector itself: it writes a 1440 by 960 PNG to the user
        // directory and passes it back as the one path in select_result.
        Intent selector = shadowOf(screen).getNextStartedActivity();
        File picture = new File(AppConstants.userDir, "p.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(1440, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        shadowOf(screen).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        StandardExtensionElement image = nextAtTeacher();
        // The picture goes out as type image, with a name ending image.jpg and its data inline in
        // the file element.
        assertEquals("image", image.getAttributeValue("type"));
        assertTrue(child(image, "filename").endsWith("image.jpg"));
        assertTrue(child(image, "file").length() > 0);

        // A voice clip held for two seconds; the recorder writes nothing under Robolectric, so the
        // test puts the clip where the app told it to record.
        screen.findViewById(R.id.iv_record).performClick();
        // The record button brings up the hold-to-talk button. The touch lands on its container 5
        // px inside where that button sits in the window.
        View voice = screen.findViewById(R.id.chatfrom_llBtnVoice);
        assertEquals(View.VISIBLE, voice.getVisibility());
        int[] at = new int[2];
        voice.getLocationInWindow(at);
        View contain = screen.findViewById(R.id.chatfrom_llContain);
        touch(contain, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        // recordFilePath is where the screen will take the clip from, so six bytes are written
        // there while the hold is on.
        String path = ReflectionHelpers.getField(screen, "recordFilePath");
        assertTrue(path.startsWith(AppConstants.ROOT_PATH + "/voice/"));
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), "#!AMR\n".getBytes("UTF-8"));
        // Moving the looper's clock on by 2100 ms makes the hold just over two seconds, which the
        // post reports as recordtime 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        touch(contain, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
        StandardExtensionElement clip = nextAtTeacher();
        // Voice clips go out as type video, with the Base64 of exactly the bytes written as the
        // file element.
        assertEquals("video", clip.getAttributeValue("type"));
        assertEquals("2", child(clip, "recordtime"));
        assertEquals(org.jivesoftware.smack.util.stringencoder.Base64.encode("#!AMR\n"), child(clip, "file"));

        settle(1000);
        // Five rows: two teacher posts plus the student's text, picture and clip, each shown once
        // despite the room's echo. No fourth student message reached the teacher.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(0, atTeacher.size());

        // State 0 ends the discussion, and the screen opens a dialog.
        teacherPosts("0", "讨论结束");
        settle(1500);
        Dialog ended = ShadowDialog.getLatestDialog();
        assertTrue(ended.isShowing());
        ended.dismiss();
        ((EditText) screen.findViewById(R.id.ed_input_content)).setText("还没说完");
        // Once the discussion has ended, sending brings up a dialog again, adds no row, and sends
        // nothing to the teacher within the next second.
        screen.findViewById(R.id.chat_llBtnSendMsg).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle(1000);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(0, atTeacher.size());
    }
}
