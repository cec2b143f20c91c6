/*
 * Walks the teacher's discussion list. setUp enters teacher 10001 into course 503 and room 7003
 * with tab index 0 and logs in. The test publishes two discussions and a class through ApiClient
 * and hosts TeacherDiscussFragment in a bare AppCompatActivity. It works each row through operate,
 * checking the intents started and the activities table in server.store.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.model.AddTypePostModel;
import com.bravario.yunclassroom.entity.model.PublishDiscussPostModel;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;
import com.bravario.yunclassroom.ui.index.SelectYunClassActivityTwo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;



/** The teacher's discussion list and its menu against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeacherDiscussListTest extends DiscussTestBase {

    private static final int COURSE = 503;
    /**
     * Set inside the test and read by row and operate, so those helpers work only after host and
     * list are built.
     */
    private TeacherDiscussFragment list;
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        enter(10001, "王老师", 0, COURSE, "7003", "discuss-teacher-test");
        await(() -> YunApi.login(RuntimeEnvironment.getApplication(), "teacher@school.example", "teach123"));
    }

    /**
     * Published but not begun, unlike DiscussTestBase.runningDiscussion.
     */
    private int discussion(String name) throws Exception {
        PublishDiscussPostModel model = new PublishDiscussPostModel();
        model.setClassroomid(COURSE);
        model.setName(name);
        model.setExp(1);
        return await(() -> ApiClient.getService().publishDiscuss(model, AppConstants.authorization)).getData();
    }

    private View row(int position) throws Exception {
        RecyclerView rows = host.findViewById(R.id.discuss_teacher_recycle);
        settle(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens row's "⋯" menu and taps one of its operations. */
    private void operate(int position, int operation) throws Exception {
        row(position).findViewById(R.id.iv_discuss_operation).performClick();
        // The menu is the fragment's private actionMenu, reached by reflection, and its
        // findViewById gives the operation's view. The fixed wait after the click gives any call
        // the tap starts time to reply.
        Object menu = ReflectionHelpers.getField(list, "actionMenu");
        View op = ReflectionHelpers.callInstanceMethod(menu, "findViewById",
                ReflectionHelpers.ClassParameter.from(int.class, operation));
        op.performClick();
        settle(() -> false);
    }

    private String name(int position) throws Exception {
        return ((TextView) row(position).findViewById(R.id.tv_discuss_name)).getText().toString();
    }

    @Test
    public void teacherEditsMovesForwardsStartsOpensAndDeletesDiscussions() throws Exception {
        int first = discussion("讨论甲");
        int second = discussion("讨论乙");
        AddTypePostModel type = new AddTypePostModel();
        type.setName("第二章");
        type.setClassroomid(COURSE);
        int classid = await(() -> ApiClient.getService().addClassroomClass(type, AppConstants.authorization)).getData();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = TeacherDiscussFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RecyclerView rows = host.findViewById(R.id.discuss_teacher_recycle);
        settle(() -> rows.getAdapter().getItemCount() == 2);
        // Row order isn't fixed, so top is the id whose name row 0 shows, and other is the
        // remaining one.
        int top = "讨论甲".equals(name(0)) ? first : second;
        int other = top == first ? second : first;

        // The second operation opens the editor in edit mode for that id.
        operate(0, R.id.iv_second_operate);
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(TeacherCreateAndEditDiscussActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("mark"));
        assertEquals(top, edit.getIntExtra("activityId", 0));

        // The fourth operation opens the class picker to forward this discussion, tagged activity.
        operate(0, R.id.iv_fourth_operate);
        Intent forward = shadowOf(host).getNextStartedActivity();
        assertEquals(SelectYunClassActivityTwo.class.getName(), forward.getComponent().getClassName());
        assertEquals("activity", forward.getStringExtra("Tag"));
        assertEquals(top, forward.getIntExtra("activityId", 0));

        // The fifth operation moves the discussion to a class. The chooser's answer (result code 2
        // with TYPE_ID and TYPE_NAME) ends with the server row holding that class's id and name.
        operate(0, R.id.iv_five_operate);
        Intent pick = shadowOf(host).getNextStartedActivity();
        shadowOf(host).receiveResult(pick, 2, new Intent().putExtra("TYPE_ID", classid).putExtra("TYPE_NAME", "第二章"));
        settle(() -> "第二章".equals(server.store.table("activities").get(top).get("classname").getAsString()));
        assertEquals(classid, server.store.table("activities").get(top).get("classid").getAsInt());

        // The third operation starts the discussion: the server row turns to state 1, and the chat
        // screen opens with state 1.
        operate(0, R.id.iv_third_operate);
        settle(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DiscussShowActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("activityState", 0));
        assertEquals(1, server.store.table("activities").get(top).get("state").getAsInt());

        // Now that it has started, tapping the row opens the chat with state 1 as well.
        row(0).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(top, open.getIntExtra("activityID", 0));
        assertEquals(1, open.getIntExtra("activityState", 0));

        // The first operation on the other row deletes it after the dialog's confirm, both from
        // the list and from the server.
        operate(1, R.id.iv_first_operate);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_execut).performClick();
        settle(() -> rowsOf(rows) == 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(null, server.store.table("activities").get(other));

        // The count button opens the report page, whose URL ends with the course id.
        host.findViewById(R.id.tv_count).performClick();
        Intent report = shadowOf(host).getNextStartedActivity();
        assertEquals(CountWebViewActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("URL").endsWith("/Classroom/discussReport_H5/" + COURSE));
    }
}
