/*
 * Drives the course-creation screen under Robolectric and then checks the classroom row that lands
 * in the store of the inherited server object. Sub-screens are reached in one of two ways. Either
 * each picker activity is clicked through for real, or a made-up result is fed straight into the
 * creation activity with receiveResult, which skips the picker UI but still runs the creation
 * screen's result handling. Every test logs in as the teacher before opening any screen. The last
 * test depends on the server refusing a twenty-first ongoing course until one is ended.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.PostModel;
import com.bravario.yunclassroom.entity.response.MyCourseDetailResponse;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateClassroomTest extends CoursesTestBase {

    /**
     * Clicks one view inside a row of a list that fills asynchronously. It first waits until the
     * adapter holds more than position items, so position 0 needs at least one. It then measures
     * with unspecified specs and lays the list out at 480 by 800 so view holders are bound;
     * without the layout, findViewHolderForAdapterPosition finds no holder.
     */
    private static void clickRow(RecyclerView list, int position, int viewId) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    @Test
    public void teacherPicksClassMoocHoursAndIntroductionThenCreatesTheCourseWhichIsListedAsCreated() throws Exception {
        login("teacher@school.example", "teach123");
        CreateClassroomActivity create = start(CreateClassroomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateClassroomActivity.class));

        // Confirming before any class or course is chosen must be refused with a toast and store
        // nothing.
        create.findViewById(R.id.btn_confirm).performClick();
        assertEquals("班级或课程未设置", ShadowToast.getTextOfLatestToast());

        // class: select a school class of the portal list, the name follows it
        create.findViewById(R.id.rl_className).performClick();
        CreateClassActivity cls = child(create, CreateClassActivity.class);
        cls.findViewById(R.id.rl_Selectclass).performClick();
        SelectMyClassActivity pick = child(cls, SelectMyClassActivity.class);
        clickRow(pick.findViewById(R.id.my_recycle), 0, R.id.cbx_class);
        // clickTopRight confirms the selection and returnTo carries its result back to cls; every
        // sub-screen below is closed with this same confirm-then-return pair.
        clickTopRight(pick);
        returnTo(cls, pick);
        assertEquals("计算机1班", ((EditText) cls.findViewById(R.id.et_className)).getText().toString());
        clickTopRight(cls);
        returnTo(create, cls);

        // course: the teacher's MOOC, whose name fills the course name
        create.findViewById(R.id.rl_course).performClick();
        CreateCourseActivity course = child(create, CreateCourseActivity.class);
        course.findViewById(R.id.rl_courseName).performClick();
        SelectMMoocActivity mooc = child(course, SelectMMoocActivity.class);
        // Ticking the first MOOC is what later shows up as c_courseid 601 and the course name, and
        // a chosen MOOC is what makes the stored course type 1.
        clickRow(mooc.findViewById(R.id.my_recycle), 0, R.id.cbx_class);
        clickTopRight(mooc);
        returnTo(course, mooc);
        clickTopRight(course);
        returnTo(create, course);

        // class hours (counted) and the introduction
        create.findViewById(R.id.rl_classHour).performClick();
        CreateCoursetimeActivity hours = child(create, CreateCoursetimeActivity.class);
        // Confirming with the hour field still empty is refused with a toast, so 32 is typed only
        // after this check.
        clickTopRight(hours);
        assertEquals("您还未输入课时", ShadowToast.getTextOfLatestToast());
        ((EditText) hours.findViewById(R.id.et_courseTime)).setText("32");
        clickTopRight(hours);
        returnTo(create, hours);
        create.findViewById(R.id.rl_introduction).performClick();
        ClassroomIntroductionActivity intro = child(create, ClassroomIntroductionActivity.class);
        ((EditText) intro.findViewById(R.id.et_Introduction)).setText("线性表、树与图");
        clickTopRight(intro);
        returnTo(create, intro);

        // With class, course, hours and introduction set, confirm only opens a dialog; the
        // positive button sends the request, so the store is polled until exactly one classroom
        // row exists.
        create.findViewById(R.id.btn_confirm).performClick();
        assertEquals("确定创建一个新云课程", dialogText());
        clickDialog(R.id.btn_pos);
        waitFor(() -> server.store.table("classroom").size() == 1);
        JsonObject c = server.store.table("classroom").values().iterator().next();
        assertEquals("数据结构", c.get("coursename").getAsString());
        assertEquals("计算机1班", c.get("schoolclassname").getAsString());
        // schoolclassid is stored as an array even for a single class, so its first element is
        // read.
        assertEquals(501, c.getAsJsonArray("schoolclassid").get(0).getAsInt());
        assertEquals(601, c.get("c_courseid").getAsInt());
        assertEquals("a chosen MOOC makes a type-1 course", 1, c.get("c_coursetype").getAsInt());
        assertEquals(32, c.get("classhour").getAsInt());
        assertEquals(1, c.get("classhourflag").getAsInt());
        assertEquals("线性表、树与图", c.get("desc").getAsString());
        // The invite code is assigned by the server, so the test waits for a dialog whose text
        // contains the stored code. The catch is needed because dialogText throws the checked
        // InterruptedException, which a lambda returning a boolean cannot pass on; that poll then
        // just yields false.
        waitFor(() -> {
            try {
                return dialogText().contains(c.get("invitecode").getAsString());
            } catch (InterruptedException e) {
                return false;
            }
        });

        // The app's own my-courses call, subscribed on the io scheduler and blocked on, must
        // return the same single course with the stored id and an invite code of at least six
        // characters.
        MyCourseDetailResponse created = YunApi.getMyCourses().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(1, created.getData().getList().size());
        assertEquals(c.get("id").getAsInt(), created.getData().getList().get(0).getId());
        assertTrue(created.getData().getList().get(0).getInvitecode().length() >= 6);
    }

    @Test
    public void aPickedCoverIsUploadedWithTheCourse() throws Exception {
        login("teacher@school.example", "teach123");
        // The cover click is expected to start the image picker for a result, so the camera and
        // storage permissions it may need are granted beforehand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateClassroomActivity create = start(CreateClassroomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateClassroomActivity.class));
        // A five-byte temporary file is used as the cover; its exact length is checked again after
        // upload.
        File image = File.createTempFile("cover", ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        create.findViewById(R.id.ll_cover).performClick();
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        // -1 is Activity.RESULT_OK; the image path comes back under "select_result" as a
        // one-element list.
        shadowOf(create).receiveResult(picker, -1,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(image.getPath()))));
        create.findViewById(R.id.rl_className).performClick();
        // The class picker's result is fed in directly with a class name and a one-element IDLSIT
        // list holding class id 502.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, -1,
                new Intent().putExtra("className", "计算机2班").putExtra("IDLSIT", new ArrayList<>(Collections.singletonList(502))));
        create.findViewById(R.id.rl_course).performClick();
        // Only a course name is returned, with no MOOC, which the assertion below shows yields
        // course type 0.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, -1,
                new Intent().putExtra("courseName", "算法"));

        create.findViewById(R.id.btn_confirm).performClick();
        // The confirmation dialog is read but its text is not checked here; its positive button
        // then sends the request.
        dialogText();
        clickDialog(R.id.btn_pos);
        waitFor(() -> server.store.table("classroom").size() == 1);
        JsonObject c = server.store.table("classroom").values().iterator().next();
        assertEquals("算法", c.get("coursename").getAsString());
        assertEquals(0, c.get("c_coursetype").getAsInt());
        // The upload is looked up in the server's file map under the cover folder, keyed by the
        // cover name stored on the row; five bytes means the whole file arrived.
        byte[] stored = server.store.files.get("/UploadFiles/CloudClassroom/cover/b0/" + c.get("cover").getAsString());
        assertEquals(5, stored.length);
    }

    @Test
    public void aTwentyFirstOngoingCourseIsRefusedUntilOneIsEnded() throws Exception {
        login("teacher@school.example", "teach123");
        // Twenty courses are created straight through the API, so the creation screen starts
        // exactly at the limit of ongoing courses.
        for (int i = 0; i < 20; i++) {
            PostModel m = new PostModel();
            m.setCoursename("课程" + i);
            m.setSchoolclassname("计算机1班");
            m.setSchoolclassid(Collections.singletonList(501));
            ApiClient.getService().addClassroom(m, AppConstants.authorization).execute();
        }
        CreateClassroomActivity create = start(CreateClassroomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateClassroomActivity.class));
        create.findViewById(R.id.rl_className).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, -1,
                new Intent().putExtra("className", "计算机2班").putExtra("IDLSIT", new ArrayList<>(Collections.singletonList(502))));
        create.findViewById(R.id.rl_course).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, -1,
                new Intent().putExtra("courseName", "算法"));
        create.findViewById(R.id.btn_confirm).performClick();
        clickDialog(R.id.btn_pos);
        // The confirmation is accepted, the server refuses, and the dialog shows the refusal text
        // naming the limit of 20; the table still holds 20 rows.
        assertEquals("创建云课程失败\n您最多同时拥有20个进行中的云课程\n请结束已完成的课程后再试", dialogText());
        assertEquals(20, server.store.table("classroom").size());

        // Ending any one course through the API frees a slot. The ended row stays in the table,
        // which is why the count then reaches 21 rather than 20.
        ApiClient.getService().endClassroom(server.store.table("classroom").keySet().iterator().next(), AppConstants.authorization).execute();
        // The refusal dialog is answered with its positive button before the same filled form is
        // confirmed again.
        clickDialog(R.id.btn_pos);
        create.findViewById(R.id.btn_confirm).performClick();
        clickDialog(R.id.btn_pos);
        waitFor(() -> server.store.table("classroom").size() == 21);
    }
}
