/*
 * Covers the teacher and student question screens against server.store. setUp makes students 20001
 * and 20002 members of course 501 and puts room 601, state 1, in AppSession. Each test signs in
 * through signIn, seeds or reads question rows of the activities table with addAsk, part and asks,
 * then drives screens and checks both their views and the stored rows. The live tests first call
 * joinBoth, then become, so that the next screens act as a given student. tearDown undoes the
 * session index, the rooms, the app's connection and li's connection.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.QuestioningUserBean;
import com.bravario.yunclassroom.entity.RoomInfo;
import com.bravario.yunclassroom.entity.UserInfo;
import com.bravario.yunclassroom.green.DatabaseManager;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.SessionManager;
import com.google.gson.JsonObject;

import android.widget.Button;
import android.widget.TextView;
import com.bravario.yunclassroom.xmpp.ConnectionManager;
import com.bravario.yunclassroom.xmpp.MucRoomManager;
import com.bravario.yunclassroom.xmpp.StanzaMessageHandler;
import com.bravario.yunclassroom.ui.mycouldclass.CoursesTestBase;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.parts.Resourcepart;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The question screens against the REST stand-in: a teacher of course 501 (room 601) with two
 * students, li (20001) and zhang (20002), as members. The live test puts teacher and student
 * screens in one room of the prosody that scripts/test.sh starts (stubs/xmpp/start.sh): the teacher
 * on the app's connection, li on a second one built by ConnectionManager.createConnection. Both
 * share this JVM's EventBus, so only li's connection keeps its handler: each room message then
 * reaches both screens once.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest extends CoursesTestBase {

    static final int COURSE = 501;
    @Before
    public void setUp() throws Exception {
        // Two members, which is why the pick screens below wait for two rows or two balls.
        for (int userid : new int[]{20001, 20002}) {
            JsonObject m = new JsonObject();
            m.addProperty("classroomid", COURSE);
            m.addProperty("userid", userid);
            server.store.insert("classroommember", m);
        }
        RoomInfo room = new RoomInfo();
        room.setCourseid(COURSE);
        room.setOfroomname("601");
        room.setState(1);
        AppSession.setRoom(room);
    }

    @After
    public void tearDown() {
        // Setting -1 undoes whatever index a test chose, such as the 0 and 1 the ask menu test
        // sets.
        AppSession.selectedIndex = -1;
        MucRoomManager.getInstance().leaveAllRooms();
        ConnectionManager.getInstance().destroyConnection();
        // JUnit builds a new instance per test, so student is set only in tests that ran joinBoth.
        if (student != null) {
            student.instantShutdown();
        }
    }

    /** Logs in as the app does and keeps the session the screens read. */
    void signIn(String email, String password) throws Exception {
        final UserInfo[] info = new UserInfo[1];
        // waitFor holds until the login reply is in. The session user, the saved login and the
        // database named after the login all come from that reply.
        YunApi.login(RuntimeEnvironment.getApplication(), email, password).subscribe(v -> info[0] = v);
        waitFor(() -> info[0] != null);
        UserInfo.DataBean d = info[0].getData();
        AppSession.setUser(new UserEntity(null, d.getUserid(), d.getUsername(), d.getEusername(), d.getUsertype(), ""));
        // The saved profile string is JSON holding just the user name.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).saveLogin(AppConstants.token, "",
                d.getUserid(), "{\"username\":\"" + d.getUsername() + "\"}");
        DatabaseManager.getInstance().init(email + ".db");
    }

    /** The stand-in stores a question before it answers; the screen takes the id from that answer. */
    private static boolean hasId(Object screen, String field) {
        // Reads the screen's private Integer field by reflection. For example, hasId(pick,
        // "questionId") turns true once the reply has set it.
        return ((Integer) org.robolectric.util.ReflectionHelpers.getField(screen, field)) != -1;
    }

    /**
     * A new list over the stored rows. The rows are the store's own objects, so a row kept by a
     * test shows later changes, as ask.get("name") does after the rename.
     */
    List<JsonObject> asks() {
        return new ArrayList<>(server.store.table("activities").values());
    }

    /**
     * A question row as the store keeps it, with no class, no limit, not closed and no
     * participants yet. insert gives it the id that later lines read back. In these tests type 1
     * is the raise-hand question, 3 the random pick and 4 the pick by hand; state 1 is running and
     * 2 finished.
     */
    JsonObject addAsk(int type, int state) {
        JsonObject row = new JsonObject();
        row.addProperty("activitytype", 2);
        row.addProperty("classroomid", COURSE);
        row.addProperty("creator", 10001);
        row.addProperty("type", type);
        row.addProperty("name", "提问" + type);
        row.addProperty("description", "1+1=?");
        row.addProperty("classid", 0);
        row.addProperty("classname", "");
        row.addProperty("limitcount", 0);
        row.addProperty("state", state);
        row.addProperty("closed", false);
        row.add("parts", new com.google.gson.JsonArray());
        server.store.insert("activities", row);
        return row;
    }

    @Test
    public void teacherPublishesARaiseHandQuestionAndASecondOneIsRefusedWhileItRuns() throws Exception {
        signIn("teacher@school.example", "teach123");
        QuestionRaiseHandActivity screen = Robolectric.buildActivity(QuestionRaiseHandActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_question)).setText("什么是云课堂？");
        // Starting sends the question, and the doing panel shows once the server has stored it.
        screen.findViewById(R.id.btn_start).performClick();
        waitFor(() -> screen.findViewById(R.id.ll_doing_hands).getVisibility() == View.VISIBLE);

        // One running raise-hand question, holding the typed text.
        assertEquals(1, asks().size());
        JsonObject ask = asks().get(0);
        assertEquals(1, ask.get("type").getAsInt());
        assertEquals(1, ask.get("state").getAsInt());
        assertEquals("什么是云课堂？", ask.get("description").getAsString());

        // A second raise-hand screen is refused with a toast while the first question runs. Its
        // panel stays hidden, and no row is added.
        QuestionRaiseHandActivity second = Robolectric.buildActivity(QuestionRaiseHandActivity.class).setup().get();
        second.findViewById(R.id.btn_start).performClick();
        waitFor(() -> "您还有未结束的提问，请先结束".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, second.findViewById(R.id.ll_doing_hands).getVisibility());
        assertEquals(1, asks().size());
    }

    @Test
    public void teacherPicksAStudentByHandThenScoresOnlyOnceEveryoneHasAValue() throws Exception {
        signIn("teacher@school.example", "teach123");
        // Opening the pick screen creates a pick-by-hand question by itself and lists the course's
        // two members.
        AskByHandActivity pick = Robolectric.buildActivity(AskByHandActivity.class).setup().get();
        final RecyclerView list = pick.findViewById(R.id.my_recycle);
        waitFor(() -> asks().size() == 1 && hasId(pick, "questionId") && list.getAdapter().getItemCount() == 2);
        assertEquals(4, asks().get(0).get("type").getAsInt());
        int askId = asks().get(0).get("id").getAsInt();

        // Measure and layout at 480 by 800 make the list bind its rows;
        // findViewHolderForAdapterPosition gives null for rows not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Picking row 1 and submitting opens scoring with the question id and the single picked
        // student.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        pick.findViewById(R.id.btn_submit).performClick();
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(ExperienceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(askId, next.getIntExtra("questionId", -1));
        @SuppressWarnings("unchecked") List<QuestioningUserBean> picked =
                (List<QuestioningUserBean>) next.getSerializableExtra("questioningUserBeanList");
        assertEquals(1, picked.size());
        int studentId = Integer.parseInt(picked.get(0).getUserId());

        ExperienceActivity score = Robolectric.buildActivity(ExperienceActivity.class, next).setup().get();
        // Completing with no score given is refused with a toast, and the question stays running.
        score.findViewById(R.id.btn_complete).performClick();
        assertEquals("请给所有同学完成评分", ShadowToast.getTextOfLatestToast());
        assertEquals(1, asks().get(0).get("state").getAsInt());

        // The set-all popup with radio_3 gives 3. Completing then finishes the question, marks the
        // student's part with flag 2, and adds 3 question exp for him in the store.
        score.findViewById(R.id.tv_expAll).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.radio_3).performClick();
        popup.findViewById(R.id.exp_value_ensure).performClick();
        score.findViewById(R.id.btn_complete).performClick();
        waitFor(() -> asks().get(0).get("state").getAsInt() == 2);
        JsonObject part = asks().get(0).getAsJsonArray("parts").get(0).getAsJsonObject();
        assertEquals(studentId, part.get("userid").getAsInt());
        assertEquals(2, part.get("flag").getAsInt());
        assertEquals(3, server.store.sum(studentId, "exp", "question"));
    }

    /**
     * Appends a participant to the question's parts and returns it so that tests can watch it
     * change. Flag 2 marks a student who answered: with one part at flag 2 and one at flag 1, the
     * answer lists below show one row.
     */
    static JsonObject part(JsonObject ask, int userid, int flag, int exp) {
        JsonObject p = new JsonObject();
        p.addProperty("userid", userid);
        p.addProperty("flag", flag);
        p.addProperty("exp", exp);
        ask.getAsJsonArray("parts").add(p);
        return p;
    }

    /**
     * Lays the list out, then sends a down and an up 50 ms apart to the list itself, 10 px from
     * the left at the row's vertical middle. For example, a row at top 100 and 80 high gets y 140.
     */
    static void tapRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void studentOpensAFinishedPicksAnswersAndJoinsTheRunningQuestion() throws Exception {
        signIn("li@school.example", "study123");
        // One finished pick-by-hand question that li answered for 4 exp, and one running
        // raise-hand question.
        JsonObject done = addAsk(4, 2);
        part(done, 20001, 2, 4);
        JsonObject running = addAsk(1, 1);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final StudentQuestionListFragment list = StudentQuestionListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        final RecyclerView rows = list.getView().findViewById(R.id.my_recycle);
        final View ask = list.getView().findViewById(R.id.btn_ask);
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && ask.isSelected());

        // The ask button ends up selected, and tapping it opens the raise-hand screen for the
        // running question.
        ask.performClick();
        Intent join = shadowOf(host).getNextStartedActivity();
        assertEquals(QuestionRaiseHandStudentActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(running.get("id").getAsInt(), join.getIntExtra("questionId", -1));

        // Row 1 is the finished question. Its details show one answer and hide the part-in count.
        tapRow(rows, 1);
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(QuestionDetailsActivity.class.getName(), details.getComponent().getClassName());
        QuestionDetailsActivity screen = Robolectric.buildActivity(QuestionDetailsActivity.class, details).setup().get();
        final RecyclerView answers = screen.findViewById(R.id.my_recycle);
        waitFor(() -> rowsOf(answers) == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.rb_partincount).getVisibility());
        assertEquals("1人回答", ((TextView) screen.findViewById(R.id.rb_answercount)).getText().toString());
    }

    @Test
    public void teacherChangesThenDeletesAStudentsExpAndRenamesTheFinishedQuestion() throws Exception {
        signIn("teacher@school.example", "teach123");
        JsonObject ask = addAsk(1, 2);
        JsonObject li = part(ask, 20001, 2, 3);
        // The store's award matches li's part, so his question exp sum starts at 3.
        server.store.award(20001, "exp", "question", 3, COURSE);
        // zhang's part at flag 1 leaves li's as the only answer row.
        part(ask, 20002, 1, 0);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailsTeacherActivity.class)
                .putExtra("name", "提问1").putExtra("questionId", ask.get("id").getAsInt())
                .putExtra("description", "1+1=?").putExtra("answercount", 1).putExtra("partincount", 2).putExtra("type", 1);
        QuestionDetailsTeacherActivity screen = Robolectric.buildActivity(QuestionDetailsTeacherActivity.class, open).setup().get();
        final RecyclerView answers = screen.findViewById(R.id.my_recycle);
        waitFor(() -> rowsOf(answers) == 1);

        answers.measure(0, 0);
        answers.layout(0, 0, 480, 800);
        // Choosing 5 in the exp popup sets li's part to 5, and the row shows +5 once the reply is
        // in.
        answers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_expEdit).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.radio_5).performClick();
        popup.findViewById(R.id.exp_value_ensure).performClick();
        // the row shows the new exp once the reply is in, before the next tap
        waitFor(() -> li.get("exp").getAsInt() == 5 && "+5 经验".equals(((TextView) answers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_exp)).getText().toString()));
        // Deleting li's answer after confirming drops the row, sets his part's exp to 0, and
        // brings the store's sum to 0.
        answers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_delect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> li.get("exp").getAsInt() == 0 && answers.getAdapter().getItemCount() == 0);
        assertEquals(0, server.store.sum(20001, "exp", "question"));

        screen.findViewById(R.id.top_bar_right).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        QuestionDetailsEditActivity editor = Robolectric.buildActivity(QuestionDetailsEditActivity.class, edit).setup().get();
        EditText title = editor.findViewById(R.id.et_title);
        // A title that is a single space is refused with a toast, and the stored name stays.
        title.setText(" ");
        editor.findViewById(R.id.top_bar_right).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertEquals("提问1", ask.get("name").getAsString());
        title.setText("加法");
        // A real title finishes the editor. The name changes and the description doesn't, and
        // passing the editor's result back shows the new title on the details screen.
        editor.findViewById(R.id.top_bar_right).performClick();
        waitFor(editor::isFinishing);
        assertEquals("加法", ask.get("name").getAsString());
        assertEquals("1+1=?", ask.get("description").getAsString());
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("加法", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * li's connection, made by joinBoth and shut down in tearDown.
     */
    private XMPPTCPConnection student;

    /** Joins the room 6117 as the teacher (app) and as li (second connection); returns li's chat. */
    private MultiUserChat joinBoth() throws Exception {
        // Unlike the discussion live test, XMPP_PORT isn't read; 5222 is used when no address is
        // set.
        if (System.getProperty("yunclassroom.xmpp") == null) {
            System.setProperty("yunclassroom.xmpp", "127.0.0.1:5222");
        }
        // The session's room becomes 6117 before the app's login and join.
        AppSession.getRoom().setOfroomname("6117");
        assertTrue(ConnectionManager.getInstance().login("10001"));
        ConnectionManager.getInstance().loginInProgress = false;
        assertNotNull(MucRoomManager.getInstance().joinRoom("6117", "10001"));
        student = ConnectionManager.getInstance().createConnection();
        student.login("20001", "XMPP_PASSWORD_PLACEHOLDER", Resourcepart.from("Student"));
        MultiUserChat chat = MultiUserChatManager.getInstanceFor(student)
                .getMultiUserChat(MucRoomManager.getInstance().createRoomJid("6117"));
        chat.join(Resourcepart.from("20001"));
        // Reads Smack's private syncRecvListeners map on the app's connection and removes each
        // StanzaMessageHandler from it. The keys are copied into a list first, because removing
        // while iterating the map itself could throw ConcurrentModificationException.
        AbstractXMPPConnection own = ConnectionManager.getInstance().getConnection();
        Field listeners = AbstractXMPPConnection.class.getDeclaredField("syncRecvListeners");
        listeners.setAccessible(true);
        for (Object l : new ArrayList<>(((Map<?, ?>) listeners.get(own)).keySet())) {
            if (l instanceof StanzaMessageHandler) {
                own.removeSyncStanzaListener((StanzaListener) l);
            }
        }
        return chat;
    }

    /** From here the screens built are this student's: his session, sending on li's room chat. */
    private void become(int userid, String name, MultiUserChat chat) throws Exception {
        // Screens built after this read this user and this saved login.
        AppSession.setUser(new UserEntity(null, userid, name, "", "学生", ""));
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .saveLogin(AppConstants.token, "", userid, "{\"username\":\"" + name + "\"}");
        // currentChat, private to MucRoomManager, is set to li's chat even when becoming 20002. So
        // zhang's screen shares li's chat, and only the session user differs.
        Field current = MucRoomManager.class.getDeclaredField("currentChat");
        current.setAccessible(true);
        current.set(MucRoomManager.getInstance(), chat);
    }

    @Test
    public void aRaisedHandReachesTheTeacherWhoChoosesAndTheStudentSeesTheResult() throws Exception {
        signIn("teacher@school.example", "teach123");
        MultiUserChat liChat = joinBoth();
        // The teacher's screen is built before become, so it is built under the teacher's session.
        QuestionRaiseHandActivity teacher = Robolectric.buildActivity(QuestionRaiseHandActivity.class).setup().get();
        ((EditText) teacher.findViewById(R.id.et_question)).setText("1+1=?");
        teacher.findViewById(R.id.btn_start).performClick();
        waitFor(() -> asks().size() == 1 && hasId(teacher, "activityId"));
        int askId = asks().get(0).get("id").getAsInt();

        become(20001, "李同学", liChat);
        Intent open = new Intent().putExtra("questionId", askId).putExtra("description", "1+1=?");
        QuestionRaiseHandStudentActivity li = Robolectric.buildActivity(QuestionRaiseHandStudentActivity.class,
                open.setClass(RuntimeEnvironment.getApplication(), QuestionRaiseHandStudentActivity.class)).setup().get();
        // li's raised hand goes through the room: his count reads one hand, his button turns to
        // raised, and the teacher's hand list has his row.
        li.findViewById(R.id.btn_start).performClick();
        final TextView liCount = li.findViewById(R.id.tv_handsNumber);
        waitFor(() -> "1名同学已举手".equals(liCount.getText().toString()));
        assertEquals("已举手", ((Button) li.findViewById(R.id.btn_start)).getText().toString());
        RecyclerView hands = teacher.findViewById(R.id.my_recycle);
        assertEquals(1, hands.getAdapter().getItemCount());

        hands.measure(0, 0);
        hands.layout(0, 0, 480, 800);
        // Picking him and tapping btn_doing ends the question: li's button shows ended, and the
        // stored row is closed.
        hands.findViewHolderForAdapterPosition(0).itemView.performClick();
        teacher.findViewById(R.id.btn_doing).performClick();
        waitFor(() -> "已结束".equals(((Button) li.findViewById(R.id.btn_start)).getText().toString()));
        JsonObject ask = asks().get(0);
        assertTrue(ask.get("closed").getAsBoolean());
    }

    @Test
    public void grabsBeyondTheLimitAreDroppedAndTheFullListClosesTheQuestion() throws Exception {
        signIn("teacher@school.example", "teach123");
        MultiUserChat liChat = joinBoth();
        QuestionCompeteActivity teacher = Robolectric.buildActivity(QuestionCompeteActivity.class).setup().get();
        teacher.findViewById(R.id.btn_start).performClick();
        waitFor(() -> asks().size() == 1 && hasId(teacher, "questionId"));
        // The grab question allows one student.
        assertEquals(1, asks().get(0).get("limitcount").getAsInt());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), QuestionCompeteStudentActivity.class)
                .putExtra("questionId", asks().get(0).get("id").getAsInt()).putExtra("limitcount", 1);
        become(20001, "李同学", liChat);
        QuestionCompeteStudentActivity li = Robolectric.buildActivity(QuestionCompeteStudentActivity.class, open).setup().get();
        // Both student screens are built from the same intent and chat, each under its own session
        // user.
        become(20002, "张同学", liChat);
        QuestionCompeteStudentActivity zhang = Robolectric.buildActivity(QuestionCompeteStudentActivity.class, open).setup().get();
        // li grabs first. zhang's later grab goes past the limit of 1, so the question closes and
        // zhang sees the end text with li as the only winner.
        li.findViewById(R.id.btn_start).performClick();
        zhang.findViewById(R.id.btn_start).performClick();
        waitFor(() -> asks().get(0).get("closed").getAsBoolean()
                && ((TextView) zhang.findViewById(R.id.tv_handsNumber)).getText().toString().startsWith("抢答结束，以下同学抢答成功"));
        assertEquals("已结束", ((Button) li.findViewById(R.id.btn_start)).getText().toString());
        RecyclerView winners = zhang.findViewById(R.id.my_recycle);
        winners.measure(0, 0);
        winners.layout(0, 0, 480, 800);
        assertEquals(1, winners.getAdapter().getItemCount());
        assertEquals("李同学", ((TextView) winners.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已有1人抢答", ((TextView) teacher.findViewById(R.id.tv_handsNumber)).getText().toString());
    }

    @Test
    public void theStudentWatchesTheTeachersPickByHand() throws Exception {
        signIn("teacher@school.example", "teach123");
        joinBoth();
        AskByHandActivity pick = Robolectric.buildActivity(AskByHandActivity.class).setup().get();
        final RecyclerView list = pick.findViewById(R.id.my_recycle);
        // The student's watch screen for type 4 first says the teacher is choosing.
        waitFor(() -> asks().size() == 1 && hasId(pick, "questionId") && list.getAdapter().getItemCount() == 2);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AskByHandAndRandomStudentActivity.class)
                .putExtra("questionId", asks().get(0).get("id").getAsInt()).putExtra("type", 4);
        AskByHandAndRandomStudentActivity watch = Robolectric.buildActivity(AskByHandAndRandomStudentActivity.class, open).setup().get();
        final TextView note = watch.findViewById(R.id.tv_handsNumber);
        assertEquals("老师正在选人...", note.getText().toString());

        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Once the teacher picks row 0 and submits, the watch screen switches to the
        // chosen-students text and lists one student.
        pick.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> note.getText().toString().startsWith("以下同学被选中回答提问"));
        assertTrue(note.isShown());
        assertEquals(1, ((RecyclerView) watch.findViewById(R.id.my_recycle)).getAdapter().getItemCount());
    }

    @Test
    public void theTeacherPicksAtRandomTheStudentWatchesAndGivingUpDeletesTheQuestion() throws Exception {
        signIn("teacher@school.example", "teach123");
        joinBoth();
        AskByRandomActivity pick = Robolectric.buildActivity(AskByRandomActivity.class).setup().get();
        final ViewGroup balls = pick.findViewById(R.id.mobike_view);
        // The random screen creates a type 3 question and shows one ball per member, two here.
        waitFor(() -> asks().size() == 1 && hasId(pick, "questionId") && balls.getChildCount() == 2);
        int askId = asks().get(0).get("id").getAsInt();
        assertEquals(3, asks().get(0).get("type").getAsInt());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AskByHandAndRandomStudentActivity.class)
                .putExtra("questionId", askId).putExtra("type", 3);
        AskByHandAndRandomStudentActivity watch = Robolectric.buildActivity(AskByHandAndRandomStudentActivity.class, open).setup().get();
        final TextView note = watch.findViewById(R.id.tv_handsNumber);

        // Submitting with nobody picked gives a toast and starts nothing.
        pick.findViewById(R.id.btn_submit).performClick();
        assertEquals("你还未添加学生", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pick).getNextStartedActivity());
        // btn_random picks one student, and the watching student's screen shows a count of one
        // chosen.
        pick.findViewById(R.id.btn_random).performClick();
        final RecyclerView picked = pick.findViewById(R.id.my_recycle);
        waitFor(() -> rowsOf(picked) == 1 && note.getText().toString().equals("已选择 1 名同学"));
        // Submitting opens scoring with type 3 and the question id, and the watch screen then
        // lists the chosen student.
        pick.findViewById(R.id.btn_submit).performClick();
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(ExperienceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("type", 0));
        assertEquals(askId, next.getIntExtra("questionId", -1));
        waitFor(() -> note.getText().toString().startsWith("以下同学被选中回答提问"));

        ExperienceActivity score = Robolectric.buildActivity(ExperienceActivity.class, next).setup().get();
        // Leaving scoring by the back button and confirming deletes the question, finishes the
        // screen, and leaves a dialog with the message the test expects.
        score.findViewById(R.id.top_bar_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> asks().isEmpty() && score.isFinishing() && "本次举手已完成".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString()));
    }

    @Test
    public void teacherListIsBlockedWhileAQuestionRunsAndMovesOpensAndDeletesAFinishedOne() throws Exception {
        signIn("teacher@school.example", "teach123");
        // One finished question with an answer, and one running question.
        JsonObject done = addAsk(4, 2);
        part(done, 20001, 2, 4);
        addAsk(1, 1);
        // classOf's result is used below as the class id.
        int chapterId = classOf(COURSE, "第一章");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final QuestionFragment fragment = QuestionFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView rows = fragment.getView().findViewById(R.id.my_recycle);
        // The fragment's isActivityGoing flag is true once the list has loaded, with one question
        // running.
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && fragment.isActivityGoing);

        // While that question runs, starting a new one is refused with a toast.
        fragment.getView().findViewById(R.id.img_hands).performClick();
        assertEquals("您还有未结束的提问正在进行", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
        // Row 1 is the finished question. It opens the teacher's details and shows one answer.
        tapRow(rows, 1);
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(QuestionDetailsTeacherActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(done.get("id").getAsInt(), details.getIntExtra("questionId", -1));
        assertEquals("1人回答", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_activity_info)).getText().toString());

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_activity_operation).performClick();
        // The fourth menu item moves the question. Only TYPE_ID comes back with result code 2, yet
        // the stored classname becomes the class's name.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_fourth_operate).performClick();
        Intent choose = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(choose, 2, new Intent().putExtra("TYPE_ID", chapterId));
        waitFor(() -> "第一章".equals(done.get("classname").getAsString()));

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_activity_operation).performClick();
        // The first menu item deletes it after the dialog's btn_pos, leaving only the running
        // question.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_first_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> rowsOf(rows) == 1);
        assertEquals(1, asks().size());
        assertEquals(1, asks().get(0).get("state").getAsInt());
    }

    @Test
    public void theAskMenuOpensTheTeachersOrTheStudentsScreen() {
        QuestionActivity menu = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        // The index is set after the menu is built, just before each tap. With 0 the grab button
        // leads to the teacher's screen; with 1 raise hand leads to the student's.
        AppSession.selectedIndex = 0;
        menu.findViewById(R.id.btn_request).performClick();
        assertEquals(QuestionCompeteActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        AppSession.selectedIndex = 1;
        menu.findViewById(R.id.btn_raiseHand).performClick();
        assertEquals(QuestionRaiseHandStudentActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewQuestionsEditScreenShowsItsClass() throws Exception {
        signIn("teacher@school.example", "teach123");
        // The question comes from the raise-hand screen, with no class chosen.
        QuestionRaiseHandActivity screen = Robolectric.buildActivity(QuestionRaiseHandActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_question)).setText("什么是云课堂？");
        screen.findViewById(R.id.btn_start).performClick();
        waitFor(() -> asks().size() == 1);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final QuestionFragment fragment = QuestionFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView rows = fragment.getView().findViewById(R.id.my_recycle);
        waitFor(() -> rowsOf(rows) == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_activity_operation).performClick();
        // The second menu item opens the editor, which shows the class as 未分类.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_second_operate).performClick();
        QuestionDetailsEditActivity edit = Robolectric.buildActivity(QuestionDetailsEditActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("未分类", ((TextView) edit.findViewById(R.id.tv_className)).getText().toString());
    }
}
