/*
 * Checks two teacher flows across several screens. The first forwards a published survey activity
 * to a second course. The second publishes, in one batch, only the unpublished resources among
 * those selected. Server, sign-in, database and helpers all come from a ResourceJobsTest instance
 * held as a field, so setUp and tearDown have to call its lifecycle methods in order themselves.
 * Each test builds one screen at a time, carries the started intent on to the next screen and
 * hands results back by hand. It then checks the rows the server's store holds.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.PostModel;
import com.bravario.yunclassroom.model.IntBox;
import com.bravario.yunclassroom.ui.index.SelectYunClassActivityTwo;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.Store;

import static com.bravario.yunclassroom.ui.couldclass.information.ResourceJobsTest.row;
import static com.bravario.yunclassroom.ui.couldclass.information.ResourceJobsTest.text;
import static com.bravario.yunclassroom.ui.mycouldclass.CoursesTestBase.rowsOf;
import static com.bravario.yunclassroom.ui.mycouldclass.CoursesTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forwarding an activity to another course, and the batch publish of course 501's resources, on ResourceJobsTest's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForwardAndBatchPublishTest {

    private final ResourceJobsTest course = new ResourceJobsTest();
    private Store store;

    @Before
    public void setUp() throws Exception {
        // The server starts first because course.setUp signs in through YunApi.login and waits for
        // its reply.
        course.startServer();
        course.setUp();
        // The store the server answers from; the tests seed rows into it and assert on it
        // directly.
        store = course.server.store;
    }

    @After
    public void tearDown() {
        // Runs in the reverse order of setUp: the course clears its microphone source, then the
        // server stops.
        course.tearDown();
        course.stopServer();
    }

    @Test
    public void teacherForwardsAnActivityToAnotherCourseInThreeSteps() throws Exception {
        // A published survey (activitytype 4, state 2). The test later checks that this row keeps
        // state 2 while its copy gets the state chosen on the last screen.
        JsonObject survey = new JsonObject();
        survey.addProperty("activitytype", 4);
        survey.addProperty("classroomid", ResourceJobsTest.COURSE);
        survey.addProperty("creator", 10001);
        survey.addProperty("name", "问卷丙");
        survey.addProperty("state", 2);
        // The returned row id goes into the first intent and later tells the original apart from
        // its copy.
        int id = store.insert("activities", survey);
        PostModel m = new PostModel();
        m.setCoursename("生物二班");
        m.setSchoolclassname("二班");
        m.setSchoolclassid(Collections.singletonList(501));
        // Creates the target course through the real API call, so the server stores it the way the
        // app would. The first key of the classroom table is then taken to be that course.
        ApiClient.getService().addClassroom(m, AppConstants.authorization).execute();
        int target = store.table("classroom").keySet().iterator().next();

        // The "activity" Tag with an activityId chooses forwarding one activity. The resource test
        // passes "information" with an IdList for the same screens.
        Intent first = new Intent(RuntimeEnvironment.getApplication(), SelectYunClassActivityTwo.class)
                .putExtra("Tag", "activity").putExtra("activityId", id);
        SelectYunClassActivityTwo courses = Robolectric.buildActivity(SelectYunClassActivityTwo.class, first).setup().get();
        RecyclerView courseList = courses.findViewById(R.id.my_recycler);
        // The course list fills in asynchronously; the single row is the course just created.
        waitFor(() -> rowsOf(courseList) == 1);
        row(courseList, 0).performClick();
        // Robolectric does not launch started activities, so each next screen is built from the
        // intent the previous one started.
        Intent second = shadowOf(courses).getNextStartedActivity();
        SelectClassifyActivity classes = Robolectric.buildActivity(SelectClassifyActivity.class, second).setup().get();
        RecyclerView classList = classes.findViewById(R.id.my_recycler);
        waitFor(() -> rowsOf(classList) == 1);
        row(classList, 0).performClick();
        Intent third = shadowOf(classes).getNextStartedActivity();
        // For an activity the third step is the activity state screen, not the resource one.
        assertEquals(SetPublishActivityStateActivity.class.getName(), third.getComponent().getClassName());
        SetPublishActivityStateActivity state = Robolectric.buildActivity(SetPublishActivityStateActivity.class, third).setup().get();

        ((RadioButton) state.findViewById(R.id.rb_start)).setChecked(true);
        // Submitting creates the copy on the server and then shows a confirmation dialog; the wait
        // below covers both, since they arrive in that order.
        state.findViewById(R.id.top_bar_right).performClick();
        waitFor(() -> store.table("activities").size() == 2 && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null);
        JsonObject copy = null;
        // With exactly two rows, the one whose id differs from the original is the copy.
        for (JsonObject a : store.table("activities").values()) {
            if (a.get("id").getAsInt() != id) copy = a;
        }
        assertEquals(target, copy.get("classroomid").getAsInt());
        // The class picked on the second screen travels in the third intent as classid; the next
        // line makes sure that match is not just two defaults of 0.
        assertEquals(third.getIntExtra("classid", 0), copy.get("classid").getAsInt());
        assertTrue(copy.get("classid").getAsInt() != 0);
        assertEquals("问卷丙", copy.get("name").getAsString());
        // Choosing rb_start gives the copy state 1, while the original stays at 2.
        assertEquals(1, copy.get("state").getAsInt());
        assertEquals(2, store.table("activities").get(id).get("state").getAsInt());
        // Confirming ends the state screen with RESULT_OK; feeding that back to the class picker
        // makes it finish as well.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(state).getResultCode());
        shadowOf(classes).receiveResult(third, Activity.RESULT_OK, null);
        assertTrue(classes.isFinishing());
    }

    /**
     * Reads the state from the store by id on every call, so waitFor sees changes the server makes
     * after publishing.
     */
    private int state(JsonObject file) {
        return store.table("file").get(file.get("id").getAsInt()).get("state").getAsInt();
    }

    @Test
    public void teacherPublishesTheSelectedUnpublishedResourcesAtOnce() throws Exception {
        // One chapter holds one published resource (state 1) and two drafts (state 0).
        int chapter = course.classOf("第一章");
        JsonObject published = course.resource("细胞", ".pdf", chapter, 1, 1);
        JsonObject draft = course.resource("组织", ".pdf", chapter, 1, 0);
        JsonObject other = course.resource("器官", ".pdf", chapter, 1, 0);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TeacherInformationFragment tab = TeacherInformationFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = host.findViewById(R.id.resource_recycler);
        // Four items: the chapter header, opened, plus its three resources.
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        // Multi-select is on; rows 1 and 2 are selected and row 3 ("器官") is left out.
        host.findViewById(R.id.tv_multi_select).performClick();
        row(list, 1).performClick();                       // 细胞, already published
        row(list, 2).performClick();                       // 组织
        EventBus.getDefault().post(new IntBox(1));         // the course home's 发布
        // Two are selected but one is already published, so the dialog counts 1 publishable.
        assertEquals("其中有1个资源可发布，确认发布?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_execut).performClick();
        // Confirming opens the publish-state screen; submitting its default choice and passing the
        // result back to the host is what sends the publish.
        Intent publish = shadowOf(host).getNextStartedActivity();
        PublishStateActivity when = Robolectric.buildActivity(PublishStateActivity.class, publish).setup().get();
        when.findViewById(R.id.top_bar_right).performClick();
        shadowOf(host).receiveResult(publish, shadowOf(when).getResultCode(), shadowOf(when).getResultIntent());
        // Only the selected draft changes: the unselected one stays 0 and the published one stays
        // 1.
        waitFor(() -> state(draft) == 1);
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, state(other));
        assertEquals(1, state(published));
    }
}
