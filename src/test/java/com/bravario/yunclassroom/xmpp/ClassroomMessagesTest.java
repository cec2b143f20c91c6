/*
 * Integration tests that run the app's XMPP code against a live server. setUp points the app at
 * the server through a system property, then seeds the shared static state the senders and
 * handlers read: the database, user folder, AppSession user, room and location. It then registers
 * the test on EventBus. Every posted event lands in one queue, and next() waits for the first
 * event of a wanted type. tearDown leaves the rooms and drops the app's connection. It also shuts
 * down every extra connection, so the tests don't leak logins into each other.
 */
package com.bravario.yunclassroom.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.RoomInfo;
import com.bravario.yunclassroom.entity.message.AttendanceMessageEntity;
import com.bravario.yunclassroom.entity.message.DiscussMessageEntity;
import com.bravario.yunclassroom.entity.message.QusetioningMessageEntity;
import com.bravario.yunclassroom.entity.message.SurveyMessageEntity;
import com.bravario.yunclassroom.green.DatabaseManager;
import com.bravario.yunclassroom.green.DiscussRecordManager;
import com.bravario.yunclassroom.green.QuestionRecordManager;
import com.bravario.yunclassroom.green.entity.DiscussRecordEntity;
import com.bravario.yunclassroom.green.entity.QuestionRecordEntity;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.model.StringHolder;
import com.bravario.yunclassroom.ui.index.AppSession;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;

/**
 * Two users in one classroom room on the prosody that scripts/test.sh starts (stubs/xmpp/start.sh;
 * accounts are the REST stand-in's seeded users). The teacher sends through the app's
 * ConnectionManager / MucRoomManager / MessageSender; the student's connection is built by
 * ConnectionManager.createConnection, so its StanzaMessageHandler is wired as the app wires it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomMessagesTest {

    /**
     * Used both as the MUC room name and, parsed as a number, as the room id stored with each
     * record.
     */
    private static final String ROOM = "7001";
    /**
     * Every account that otherConnection logs in uses this password.
     */
    private static final String PASSWORD = "XMPP_PASSWORD_PLACEHOLDER";
    /**
     * A blocking queue, so next() can wait with a timeout for events posted on other threads.
     */
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * Connections opened outside ConnectionManager's own, kept so tearDown can shut them down even
     * after a failed assertion.
     */
    private final List<XMPPTCPConnection> others = new ArrayList<>();

    /**
     * Subscribing to Object makes EventBus deliver every posted event here; next() filters by
     * type.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // A value already set is kept; otherwise the port comes from XMPP_PORT, falling back to
        // 5222.
        if (System.getProperty("yunclassroom.xmpp") == null) {
            System.setProperty("yunclassroom.xmpp", "127.0.0.1:" + (System.getenv("XMPP_PORT") != null ? System.getenv("XMPP_PORT") : "5222"));
        }
        // Received messages are stored through the database managers, so the database must be set
        // up before any connection exists.
        DatabaseManager.getInstance().init("xmpp-test");
        // A fresh temporary user folder per test; the image and voice2 subfolders are created up
        // front for the media files saved under it.
        AppConstants.userDir = Files.createTempDirectory("userdir").toString();
        new File(AppConstants.userDir, "image").mkdir();
        new File(AppConstants.userDir, "voice2").mkdir();
        UserEntity teacher = new UserEntity();
        teacher.setUserId(10001);
        teacher.setUserName("王老师");
        teacher.setHeadpic_small("t.png");
        AppSession.setUser(teacher);
        RoomInfo room = new RoomInfo();
        room.setOfroomname(ROOM);
        AppSession.setRoom(room);
        // These values go out with each discuss message, as the checks on longitude and latitude
        // show.
        AppSession.timestamp = 0;
        AppSession.latitude = 31.2;
        AppSession.longitude = 121.5;
        // Registered last, once the session is seeded, so that only events of the test itself are
        // collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        MucRoomManager.getInstance().leaveAllRooms();
        // roomName is static; clearing it keeps the next test from inheriting a current room.
        MucRoomManager.roomName = "";
        ConnectionManager.getInstance().destroyConnection();
        for (XMPPTCPConnection c : others) {
            c.instantShutdown();
        }
    }

    /** A second connection wired by the app, logged in as userId. */
    private XMPPTCPConnection otherConnection(String userId, Resourcepart resource) throws Exception {
        XMPPTCPConnection c = ConnectionManager.getInstance().createConnection();
        others.add(c);
        c.login(userId, PASSWORD, resource);
        return c;
    }

    /**
     * The 10-second limit covers the whole wait, not each poll. Events of other types are dropped,
     * and a poll that times out returns null, which fails isInstance until the loop ends.
     */
    private <T> T next(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Object e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (type.isInstance(e)) {
                return type.cast(e);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " arrived");
    }

    @Test
    public void eachMessageKindReachesTheOtherOccupantAndIsStored() throws Exception {
        assertTrue(ConnectionManager.getInstance().login("10001"));
        ConnectionManager.getInstance().loginInProgress = false; // as the presenters do after login
        // A non-null result means the teacher is in the room, so getCurrentChat can send to it.
        assertNotNull(MucRoomManager.getInstance().joinRoom(ROOM, "10001"));
        // The student logs in with resource "Student" and joins the same room under the nickname
        // "20001".
        XMPPTCPConnection student = otherConnection("20001", Resourcepart.from("Student"));
        MultiUserChatManager.getInstanceFor(student)
                .getMultiUserChat(MucRoomManager.getInstance().createRoomJid(ROOM))
                .join(Resourcepart.from("20001"));
        // Both users share this JVM's EventBus and database: the teacher's own handler is taken off
        // its connection so that what arrives is what the student's handler posted and stored.
        AbstractXMPPConnection own = ConnectionManager.getInstance().getConnection();
        Field listeners = AbstractXMPPConnection.class.getDeclaredField("syncRecvListeners");
        listeners.setAccessible(true);
        // The key set is copied because removeSyncStanzaListener changes the map while it is being
        // walked.
        for (Object l : new ArrayList<>(((Map<?, ?>) listeners.get(own)).keySet())) {
            if (l instanceof StanzaMessageHandler) {
                own.removeSyncStanzaListener((StanzaListener) l);
            }
        }
        MessageSender sender = MessageSender.getInstance();

        // Each send returns the message id, which is then used to find the stored record.
        String textId = sender.sendTextMessage(5, "2", "第一句");
        DiscussMessageEntity text = next(DiscussMessageEntity.class);
        assertEquals("第一句", text.getContent());
        assertEquals("10001", text.getUserId());
        assertEquals("121.5", text.getLongItude());
        assertEquals("31.2", text.getLatItude());
        assertEquals(5, text.getActivityId());
        DiscussRecordEntity line = DiscussRecordManager.getInstance().findByMsgId(textId);
        assertEquals("第一句", line.getContent());
        // The room id stored with the record is the numeric form of the room name.
        assertEquals(Long.valueOf(ROOM), line.getRoomId());

        // The image goes out Base64-encoded, and the receiving handler writes the decoded bytes to
        // a file, which is read back as "jpg".
        String imageId = sender.sendImageMessage(5, "2", "p.jpg", Base64.encode("jpg"));
        DiscussMessageEntity image = next(DiscussMessageEntity.class);
        assertEquals("image", image.getType());
        assertEquals("p.jpg", DiscussRecordManager.getInstance().findByMsgId(imageId).getFileName());
        assertEquals("jpg", new String(Files.readAllBytes(new File(image.getFilePath()).toPath()), "UTF-8"));

        // This sender carries a voice clip with a recording time of "3" and arrives typed as
        // "video".
        String voiceId = sender.sendVideoMessage(5, "2", "3", "v.amr", Base64.encode("amr"));
        DiscussMessageEntity voice = next(DiscussMessageEntity.class);
        assertEquals("video", voice.getType());
        assertEquals("3", voice.getRecordTime());
        assertEquals("v.amr", DiscussRecordManager.getInstance().findByMsgId(voiceId).getFileName());

        // A message with subject "survey" and state "1" arrives as a SurveyMessageEntity with
        // state 1 and activity 8.
        sender.sendSubjectTextMessage(8, "survey", "1", "问卷开始");
        SurveyMessageEntity survey = next(SurveyMessageEntity.class);
        assertEquals(1, survey.getState());
        assertEquals(8, survey.getActid());

        sender.sendAttendanceMessage(6, "1234", "3", "1");
        AttendanceMessageEntity attendance = next(AttendanceMessageEntity.class);
        assertEquals("1234", attendance.getCode());
        assertEquals(1, attendance.getState());

        // A random-ask pick, sent as the question screens send it (PROPERTY_NAMESPACE): every
        // listed student gets a record of its own.
        Message pick = new Message();
        // Built by hand with the same property element and namespace that the handler parses,
        // carrying the picked students as a JSON list.
        pick.setSubject("questioning");
        pick.setBody("云课程");
        StandardExtensionElement.Builder eb = StandardExtensionElement.builder("property",
                AppConstants.PROPERTY_NAMESPACE);
        eb.addAttribute("state", "3").addAttribute("type", "3").addAttribute("userid", "10001")
                .addAttribute("sendtime", "1").addAttribute("actid", "9");
        eb.addElement("questioningUserBeanList", "[{\"userId\":\"20001\",\"userName\":\"李同学\",\"time\":\"11\"},"
                + "{\"userId\":\"20002\",\"userName\":\"张同学\",\"time\":\"12\"}]");
        pick.addExtension(eb.build());
        MucRoomManager.getInstance().getCurrentChat().sendMessage(pick);
        QusetioningMessageEntity question = next(QusetioningMessageEntity.class);
        assertEquals(2, question.getQuestioningUserBeen().size());
        List<QuestionRecordEntity> records = QuestionRecordManager.getInstance().findByActivityId(9);
        // The list names two students, so activity 9 gets two question records.
        assertEquals(2, records.size());
    }

    @Test
    public void aSecondLoginOfTheSameUserIsReportedToTheFirst() throws Exception {
        assertTrue(ConnectionManager.getInstance().login("20002"));
        // The second login reuses this exact resource, so the server sees the same full address
        // signed in twice.
        Resourcepart resource = ConnectionManager.getInstance().getConnection().getUser().getResourcepart();

        otherConnection("20002", resource);

        // The first connection's handler is expected to post this notice and to disconnect.
        assertEquals("当前帐号已在其他地方登录", next(StringHolder.class).getMessage());
        assertTrue(!ConnectionManager.getInstance().getConnection().isConnected());
    }
}
