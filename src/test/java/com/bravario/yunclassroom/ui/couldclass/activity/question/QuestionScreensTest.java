package com.bravario.yunclassroom.ui.couldclass.activity.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The question screens against the REST stand-in: a teacher of course 501 (room 601) with two
 * students, li (20001) and zhang (20002), as members.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

    static final int COURSE = 501;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        System.setProperty("yunclassroom.server", server.address());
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
        System.clearProperty("yunclassroom.server");
        server.stop();
    }

    /** Logs in as the app does and keeps the session the screens read. */
    void login(String email, String password) throws Exception {
        final UserInfo[] info = new UserInfo[1];
        YunApi.login(RuntimeEnvironment.getApplication(), email, password).subscribe(v -> info[0] = v);
        waitFor(() -> info[0] != null);
        UserInfo.DataBean d = info[0].getData();
        AppSession.setUser(new UserEntity(null, d.getUserid(), d.getUsername(), d.getEusername(), d.getUsertype(), ""));
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).saveLogin(AppConstants.token, "",
                d.getUserid(), "{\"username\":\"" + d.getUsername() + "\"}");
        DatabaseManager.getInstance().init(email + ".db");
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.call());
    }

    List<JsonObject> asks() {
        return new ArrayList<>(server.store.table("activities").values());
    }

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
        login("teacher@school.example", "teach123");
        QuestionRaiseHandActivity screen = Robolectric.buildActivity(QuestionRaiseHandActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_question)).setText("什么是云课堂？");
        screen.findViewById(R.id.btn_start).performClick();
        waitFor(() -> screen.findViewById(R.id.ll_doing_hands).getVisibility() == View.VISIBLE);

        assertEquals(1, asks().size());
        JsonObject ask = asks().get(0);
        assertEquals(1, ask.get("type").getAsInt());
        assertEquals(1, ask.get("state").getAsInt());
        assertEquals("什么是云课堂？", ask.get("description").getAsString());

        QuestionRaiseHandActivity second = Robolectric.buildActivity(QuestionRaiseHandActivity.class).setup().get();
        second.findViewById(R.id.btn_start).performClick();
        waitFor(() -> "您还有未结束的提问，请先结束".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, second.findViewById(R.id.ll_doing_hands).getVisibility());
        assertEquals(1, asks().size());
    }

    @Test
    public void teacherPicksAStudentByHandThenScoresOnlyOnceEveryoneHasAValue() throws Exception {
        login("teacher@school.example", "teach123");
        AskByHandActivity pick = Robolectric.buildActivity(AskByHandActivity.class).setup().get();
        final RecyclerView list = pick.findViewById(R.id.my_recycle);
        waitFor(() -> asks().size() == 1 && list.getAdapter().getItemCount() == 2);
        assertEquals(4, asks().get(0).get("type").getAsInt());
        int askId = asks().get(0).get("id").getAsInt();

        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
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
        score.findViewById(R.id.btn_complete).performClick();
        assertEquals("请给所有同学完成评分", ShadowToast.getTextOfLatestToast());
        assertEquals(1, asks().get(0).get("state").getAsInt());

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
}
