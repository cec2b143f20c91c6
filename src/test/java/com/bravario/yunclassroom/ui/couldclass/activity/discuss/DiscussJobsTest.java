/*
 * Tests the teacher's discussion screens against a local REST server whose store the tests read
 * back. setUp enters as a teacher, logs in through YunApi and adds two course members. Each test
 * builds its screens with Robolectric and drives them by clicks. It then waits with settle or
 * waitFor before checking the stored activity row, adapter counts, toasts and result tabs.
 * discussion() relies on each test creating exactly one activities row.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.entity.message.DiscussMessageEntity;
import com.bravario.yunclassroom.util.TimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;




/**
 * The discussion screens against the REST stand-in: a teacher creates one, runs it (a student's
 * post arrives as the XMPP handler posts it, once however often it is delivered) and ends it (every
 * post submitted, the discussion ended), then reads who posted and who didn't.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussJobsTest extends DiscussTestBase {

    private static final int COURSE = 501;

    @Before
    public void setUp() throws Exception {
        enter(10001, "王老师", 0, COURSE, "7001", "discuss-test");
        await(() -> YunApi.login(RuntimeEnvironment.getApplication(), "teacher@school.example", "teach123"));
        // Two members are added to the course. With one student posting, the results later show
        // one student who posted and one who did not.
        for (int student : new int[]{20001, 20002}) {
            JsonObject member = new JsonObject();
            member.addProperty("classroomid", COURSE);
            member.addProperty("userid", student);
            server.store.insert("classroommember", member);
        }
    }

    /**
     * Returns the first row in the table's iteration order, or null when the table is empty.
     */
    private JsonObject discussion() {
        for (JsonObject row : server.store.table("activities").values()) {
            return row;
        }
        return null;
    }

    @Test
    public void teacherCreatesADiscussionButNotWithoutATitle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherCreateAndEditDiscussActivity.class)
                .putExtra("mark", "create");
        TeacherCreateAndEditDiscussActivity screen =
                Robolectric.buildActivity(TeacherCreateAndEditDiscussActivity.class, intent).setup().get();
        EditText title = screen.findViewById(R.id.ed_title_discuss);
        // The default title is today's date, a time in the form HH:mm and the word for discussion;
        // the regex accepts any time.
        assertTrue(title.getText().toString().matches(TimeUtils.getCurrentDate() + " \\d\\d:\\d\\d 讨论"));
        title.setText("");
        screen.findViewById(R.id.top_bar_right).performClick();
        settle(() -> false);
        assertEquals("讨论标题不能为空", ShadowToast.getTextOfLatestToast());
        // With an empty title the save is refused with a toast and no activity row is written.
        assertTrue(server.store.table("activities").isEmpty());

        title.setText("光合作用");
        screen.findViewById(R.id.top_bar_right).performClick();
        // Waits until the screen finishes, which happens after a successful save.
        settle(screen::isFinishing);
        JsonObject row = discussion();
        assertEquals("光合作用", row.get("name").getAsString());
        assertEquals(COURSE, row.get("classroomid").getAsInt());
        // The description is stored as an empty string when nothing was entered.
        assertEquals("", row.get("description").getAsString());
        assertEquals(22, shadowOf(screen).getResultCode());
    }

    @Test
    public void teacherRunsAndEndsADiscussionThenSeesWhoPosted() throws Exception {
        int id = runningDiscussion(COURSE, "讨论一", 2);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussShowActivity.class)
                .putExtra("activityID", id).putExtra("activityState", 1).putExtra("discussName", "讨论一");
        DiscussShowActivity screen = Robolectric.buildActivity(DiscussShowActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.discuss_details_recycler);
        settle(() -> false);

        DiscussMessageEntity post = new DiscussMessageEntity();
        post.setActivityId(id);
        post.setState(2);
        post.setUserId("20001");
        post.setType("text");
        post.setContent("我同意");
        post.setMsgId("m-1");
        post.setDate(System.currentTimeMillis());
        // The same message, with msgId "m-1", is posted twice. The adapter count of 1 shows that
        // the repeated delivery is dropped.
        EventBus.getDefault().post(post);
        EventBus.getDefault().post(post);
        settle(() -> false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("已发言人数: 1", ((TextView) screen.findViewById(R.id.tv_have_speak)).getText().toString());

        ((EditText) screen.findViewById(R.id.ed_input_content)).setText("老师补充");
        screen.findViewById(R.id.chat_llBtnSendMsg).performClick();
        // The teacher's own message is added to the list at once, with no wait, so the count rises
        // to 2.
        assertEquals(2, list.getAdapter().getItemCount());

        screen.findViewById(R.id.top_bar_right).performClick();
        // Ending the discussion goes through a confirmation dialog, and btn_execut confirms it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_execut).performClick();
        // The wait ends when the screen either starts another activity or finishes.
        settle(() -> shadowOf(screen).getNextStartedActivity() != null || screen.isFinishing());
        JsonObject row = discussion();
        assertEquals(2, row.get("state").getAsInt());
        JsonArray lines = row.getAsJsonArray("lines");
        // Both lines are saved in the order they arrived: the student's "我同意" first, then the
        // teacher's line from user 10001.
        assertEquals(2, lines.size());
        assertEquals("我同意", lines.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(10001, lines.get(1).getAsJsonObject().get("userid").getAsInt());
        // Posting earns student 20001 a total of 2 exp under "discuss".
        assertEquals(2, server.store.sum(20001, "exp", "discuss"));
        assertTrue(screen.isFinishing());

        Activity results = Robolectric.buildActivity(DiscussResultDetailActivity.class,
                new Intent().putExtra("activityID", id)).setup().get();
        TabLayout tabs = results.findViewById(R.id.tb_tab);
        // The tab titles gain a count in parentheses only after the results load, so the wait
        // checks tab 1 for "(".
        settle(() -> String.valueOf(tabs.getTabAt(1).getText()).contains("("));
        // Of the two members, 20002 did not post and 20001 did, which gives a count of 1 on each
        // tab.
        assertEquals("未发言(1)", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("已发言(1)", String.valueOf(tabs.getTabAt(1).getText()));
        TextView begin = results.findViewById(R.id.tv_startTime);
        // The start time must begin with today's date in the form yyyy-MM-dd.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        settle(() -> begin.getText().toString().startsWith(today));
        assertTrue(begin.getText().toString().startsWith(today));
    }

    @Test
    public void aPicturePostedInADiscussionOpensFromTheFinishedDiscussion() throws Exception {
        int id = runningDiscussion(COURSE, "讨论二", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussShowActivity.class)
                .putExtra("activityID", id).putExtra("activityState", 1).putExtra("discussName", "讨论二");
        DiscussShowActivity screen = Robolectric.buildActivity(DiscussShowActivity.class, intent).setup().get();
        postPicture(id, "20001", "m-2");
        screen.findViewById(R.id.top_bar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_execut).performClick();
        // State 2 is the value the first test checks after a discussion has ended.
        waitFor(() -> discussion().get("state").getAsInt() == 2);

        // Opened once it has ended: the picture is the record's server path, which the row loads.
        DiscussShowActivity ended = Robolectric.buildActivity(DiscussShowActivity.class,
                new Intent(intent).putExtra("activityState", 2)).setup().get();
        RecyclerView list = ended.findViewById(R.id.discuss_details_recycler);
        // findViewHolderForAdapterPosition returns null until the row has been laid out, so the
        // wait also requires a view holder to exist.
        waitFor(() -> rowsOf(list) == 1 && list.findViewHolderForAdapterPosition(0) != null);
        // Clicking the content view of the picture row is expected to start ShowChatImgActivity.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_chatfrom_tvChatContent).performClick();
        Intent full = shadowOf(ended).getNextStartedActivity();
        assertEquals(ShowChatImgActivity.class.getName(), full.getComponent().getClassName());
    }
}
