package com.bravario.yunclassroom.ui.mycouldclass;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.GetByInviteCodeInfo;
import com.bravario.yunclassroom.entity.PostModel;
import com.bravario.yunclassroom.entity.model.ClassroomClassAddModel;
import com.bravario.yunclassroom.entity.response.ClassroomGetById;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;
import com.bravario.yunclassroom.ui.couldclass.details.ClassroomClassListActivity;
import com.bravario.yunclassroom.ui.couldclass.details.CourseDetailFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassroomTest extends CoursesTestBase {

    /** A course the signed-in teacher creates through the app's call; returns its id. */
    private int createCourse(String name) throws Exception {
        PostModel m = new PostModel();
        m.setCoursename(name);
        m.setSchoolclassname("计算机1班");
        m.setSchoolclassid(Collections.singletonList(501));
        m.setDescription("简介");
        assertEquals("1", ApiClient.getService().addClassroom(m, AppConstants.authorization).execute().body().getMessage());
        return lastCourse();
    }

    private String join(String code) throws Exception {
        Map<String, Integer> q = new HashMap<>();
        q.put("invitecode", Integer.valueOf(code));
        GetByInviteCodeInfo found = ApiClient.getService().getClassroomByInviteCode(q, AppConstants.authorization).execute().body();
        if (!"1".equals(found.getMessage())) {
            return "unknown";
        }
        return ApiClient.getService().joinClassroom(found.getData().getId(), AppConstants.authorization).execute().body().getMessage();
    }

    @Test
    public void teacherCopiesACourseWithItsClassesAndANewClassName() throws Exception {
        login("teacher@school.example", "teach123");
        int id = createCourse("数据结构");
        ClassroomClassAddModel cls = new ClassroomClassAddModel();
        cls.setClassroomid(id);
        cls.setName("第一章");
        ApiClient.getService().addClassroomClassRemote(cls, AppConstants.authorization).execute();
        ClassroomGetById.DataBean source = ApiClient.getService().getClassroomById(id, AppConstants.authorization).execute().body().getData();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopyClassroomActivity.class).putExtra("detailData", source);
        CopyClassroomActivity copy = start(CopyClassroomActivity.class, intent);
        assertEquals("数据结构", ((TextView) copy.findViewById(R.id.tv_course)).getText().toString());
        copy.findViewById(R.id.btn_confirm).performClick();
        assertEquals("班级或课程未设置", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.table("classroom").size());

        copy.findViewById(R.id.rl_className).performClick();
        CreateClassActivity className = child(copy, CreateClassActivity.class);
        ((EditText) className.findViewById(R.id.et_className)).setText("计算机2班");
        clickTopRight(className);
        returnTo(copy, className);
        copy.findViewById(R.id.btn_confirm).performClick();
        assertEquals("确定复制", dialogText());
        clickDialog(R.id.btn_pos);
        // The copy's default class and its copied "第一章" are the last rows the stand-in writes.
        waitFor(() -> server.store.table("classroomclass").size() == 4);
        JsonObject c = course(lastCourse());
        assertEquals("数据结构", c.get("coursename").getAsString());
        assertEquals("计算机2班", c.get("schoolclassname").getAsString());
        int classes = 0;
        for (JsonObject row : server.store.table("classroomclass").values()) {
            if (row.get("classroomid").getAsInt() == c.get("id").getAsInt() && "第一章".equals(row.get("name").getAsString())) classes++;
        }
        assertEquals(1, classes);
    }

    private int lastCourse() {
        int id = 0;
        for (int k : server.store.table("classroom").keySet()) id = Math.max(id, k);
        return id;
    }

    @Test
    public void joiningByInviteCodeRefusesWhatTheCodeChecksFor() throws Exception {
        login("teacher@school.example", "teach123");
        int open = createCourse("开放课程");
        int closed = createCourse("不许加入");
        int ended = createCourse("已结束");
        ApiClient.getService().updateClassroomJoinState(closed, 2, AppConstants.authorization).execute();
        ApiClient.getService().endClassroom(ended, AppConstants.authorization).execute();
        assertEquals("-1", join(course(open).get("invitecode").getAsString()));

        login("li@school.example", "study123");
        assertEquals("unknown", join("999999"));
        assertEquals("-3", join(course(closed).get("invitecode").getAsString()));
        assertEquals("-2", join(course(ended).get("invitecode").getAsString()));
        assertEquals("1", join(course(open).get("invitecode").getAsString()));
        assertEquals("-4", join(course(open).get("invitecode").getAsString()));

        Map<String, Integer> page = new HashMap<>();
        page.put("pageindex", 1);
        page.put("pagesize", 10);
        assertEquals(open, ApiClient.getService().getMyJoinedActiveCourses(AppConstants.authorization)
                .blockingFirst().getData().getList().get(0).getId());
        assertTrue(ApiClient.getService().getMyJoinedDoneCourses(page, AppConstants.authorization)
                .blockingFirst().getData().getList().isEmpty());
    }

    private CourseDetailFragment details(int id) throws InterruptedException {
        enter(id);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CourseDetailFragment f = CourseDetailFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        waitFor(() -> ((TextView) f.getView().findViewById(R.id.tv_inviteCode)).getText().length() > 0);
        return f;
    }

    @Test
    public void teacherForbidsJoiningThenEndsTheCourseFromItsDetails() throws Exception {
        login("teacher@school.example", "teach123");
        int id = createCourse("数据结构");
        Fragment f = details(id);
        assertEquals(course(id).get("invitecode").getAsString(), ((TextView) f.getView().findViewById(R.id.tv_inviteCode)).getText().toString());

        f.getView().findViewById(R.id.rl_class_TeachingReport).performClick();
        Intent report = shadowOf(f.getActivity()).getNextStartedActivity();
        assertTrue(report.getStringExtra("URL").endsWith("/" + id));
        start(CountWebViewActivity.class, report);
        f.getView().findViewById(R.id.rl_courseClassify).performClick();
        Intent classes = shadowOf(f.getActivity()).getNextStartedActivity();
        ClassroomClassListActivity list = start(ClassroomClassListActivity.class, classes);
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.my_recycle)).getAdapter().getItemCount() == 1);

        ((SwitchCompat) f.getView().findViewById(R.id.sw_allowJoin)).setChecked(false);
        waitFor(() -> course(id).get("joinstate").getAsInt() == 2);

        JsonObject running = new JsonObject();
        running.addProperty("classroomid", id);
        running.addProperty("state", 1);
        server.store.insert("activities", running);
        assertEquals("-1", ApiClient.getService().endClassroom(id, AppConstants.authorization).execute().body().getMessage());
        running.addProperty("state", 2);
        f.getView().findViewById(R.id.btn_finish).performClick();
        clickDialog(R.id.btn_pos);
        waitFor(() -> course(id).get("state").getAsInt() == 2);
        waitFor(() -> f.getActivity().isFinishing());
    }

    @Test
    public void teacherDeletesTheCourseAndAStudentCannotChangeIt() throws Exception {
        login("teacher@school.example", "teach123");
        int id = createCourse("数据结构");
        String code = course(id).get("invitecode").getAsString();
        login("li@school.example", "study123");
        assertEquals("1", join(code));
        Fragment student = details(id);
        assertFalse(student.getView().findViewById(R.id.sw_allowJoin).isEnabled());
        assertEquals("0", ApiClient.getService().deleteClassroom(id, AppConstants.authorization).execute().body().getMessage());

        login("teacher@school.example", "teach123");
        Fragment f = details(id);
        f.getView().findViewById(R.id.btn_delete).performClick();
        clickDialog(R.id.btn_pos);
        waitFor(() -> course(id) == null);
        assertNull(course(id));
    }
}
