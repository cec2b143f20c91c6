/*
 * Checks three editing flows: changing a course's introduction from its details page, adding and
 * picking a class in the class picker, and typing text through the shared content screen.
 * createCourse stores one classroom through the API so each test starts from a known course.
 * enter(id) is called before screens that work on the current course.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.PostModel;
import com.bravario.yunclassroom.ui.couldclass.activity.CourseTypeSelectActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.FillContentActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.TeacherCreateAndEditDiscussActivity;
import com.bravario.yunclassroom.ui.couldclass.details.ClassroomEditActivity;
import com.bravario.yunclassroom.ui.couldclass.details.CourseDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditAndPickersTest extends CoursesTestBase {

    /**
     * Logs in as the teacher, creates one course through the API and returns its id.
     * keySet().iterator().next() yields that id only because this is the sole classroom row at
     * that point.
     */
    private int createCourse() throws Exception {
        login("teacher@school.example", "teach123");
        PostModel m = new PostModel();
        m.setCoursename("数据结构");
        m.setSchoolclassname("计算机1班");
        m.setSchoolclassid(Collections.singletonList(501));
        ApiClient.getService().addClassroom(m, AppConstants.authorization).execute();
        return server.store.table("classroom").keySet().iterator().next();
    }

    @Test
    public void teacherEditsTheIntroductionOfTheCourse() throws Exception {
        int id = createCourse();
        CourseDetailFragment details = details(id);
        // The details fragment's top-left button records an intent for the edit screen, which is
        // then started for real from that recorded intent.
        details.getView().findViewById(R.id.top_bar_left).performClick();
        ClassroomEditActivity edit = start(ClassroomEditActivity.class, shadowOf(details.getActivity()).getNextStartedActivity());
        edit.findViewById(R.id.rl_introduction).performClick();
        ClassroomIntroductionActivity intro = child(edit, ClassroomIntroductionActivity.class);
        clickTopRight(intro);
        // An empty introduction is refused with a toast, so the text is typed only afterwards.
        assertEquals("简介内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) intro.findViewById(R.id.et_Introduction)).setText("线性表、树与图");
        clickTopRight(intro);
        returnTo(edit, intro);
        clickTopRight(edit);
        assertEquals("确定提交", dialogText());
        clickDialog(R.id.btn_pos);
        // Waiting on the details view shows the submitted introduction reached the screen. The
        // server row then has the new desc while its course name is unchanged.
        waitFor(() -> "线性表、树与图".equals(((TextView) details.getView().findViewById(R.id.tv_introduction)).getText().toString()));
        assertEquals("线性表、树与图", course(id).get("desc").getAsString());
        assertEquals("数据结构", course(id).get("coursename").getAsString());
    }

    @Test
    public void theClassPickerAddsAClassAndReturnsThePickedOne() throws Exception {
        int id = createCourse();
        enter(id);
        CourseTypeSelectActivity pick = start(CourseTypeSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseTypeSelectActivity.class));
        RecyclerView list = pick.findViewById(R.id.type_select_recycle);
        // The picker shows one row before anything is added, so the newly added class becomes row
        // 1.
        waitFor(() -> rowsOf(list) == 1);
        ((EditText) pick.findViewById(R.id.ed_type_name)).setText("第二章");
        pick.findViewById(R.id.btn_add).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        int added = 0;
        // Scans the class table for the added name to learn the id the server assigned, since the
        // result intent must carry that id.
        for (com.google.gson.JsonObject c : server.store.table("classroomclass").values()) {
            if ("第二章".equals(c.get("name").getAsString())) added = c.get("id").getAsInt();
        }
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content).performClick();
        clickTopRight(pick);
        // Picking row 1 and confirming returns result code 2 with the picked class's name and id
        // as extras.
        assertEquals(2, shadowOf(pick).getResultCode());
        assertEquals("第二章", shadowOf(pick).getResultIntent().getStringExtra("TYPE_NAME"));
        assertEquals(added, shadowOf(pick).getResultIntent().getIntExtra("TYPE_ID", 0));
    }

    @Test
    public void theTextPickerRefusesABlankTextAndHandsTheTypedOneBackToBeEditedAgain() throws Exception {
        enter(createCourse());
        TeacherCreateAndEditDiscussActivity discuss = start(TeacherCreateAndEditDiscussActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeacherCreateAndEditDiscussActivity.class).putExtra("mark", "create"));
        discuss.findViewById(R.id.btn_content_discuss).performClick();
        FillContentActivity fill = child(discuss, FillContentActivity.class);
        EditText text = fill.findViewById(R.id.ed_content_title);
        assertEquals("请输入讨论内容", text.getHint().toString());
        // Whitespace-only text counts as blank: it is refused with a toast and the screen is not
        // finishing.
        text.setText("  ");
        clickTopRight(fill);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(fill.isFinishing());
        // The surrounding spaces are trimmed before the text reaches the discussion screen, as the
        // label check below shows.
        text.setText(" 链表与数组的取舍 ");
        clickTopRight(fill);
        returnTo(discuss, fill);
        assertEquals("链表与数组的取舍", ((TextView) discuss.findViewById(R.id.tv_content_discuss)).getText().toString());
        // Reopening the content screen prefills it with the text already chosen, so it can be
        // edited rather than retyped.
        discuss.findViewById(R.id.btn_content_discuss).performClick();
        FillContentActivity again = child(discuss, FillContentActivity.class);
        assertEquals("链表与数组的取舍", ((EditText) again.findViewById(R.id.ed_content_title)).getText().toString());
    }
}
