/*
 * Tests the course home's tabs, the member list and profiles, the class management screen with its
 * operation record, and the course picker used when moving a resource or activity. Most tests
 * build one course with two joined students through courseWithTwoStudents. They then change data
 * directly in server.store (awarding experience, inserting member or log rows) and log in as the
 * user whose view is checked. Lists are measured and laid out at 480 by 800 before rows are read
 * or tapped. The tab and back helpers idle the main looper so queued fragment changes are applied
 * before the assertions.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ClassRoomClassListManageAdapter;
import com.bravario.yunclassroom.adapter.DetailsRecordListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.PostModel;
import com.bravario.yunclassroom.ui.couldclass.CouldClassActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.TeacherActivityFragment;
import com.bravario.yunclassroom.ui.couldclass.details.ClassroomClassManageActivity;
import com.bravario.yunclassroom.ui.couldclass.details.CourseDetailFragment;
import com.bravario.yunclassroom.ui.couldclass.information.StudentResourceFragment;
import com.bravario.yunclassroom.ui.couldclass.information.TeacherInformationFragment;
import com.bravario.yunclassroom.ui.couldclass.details.DetailsRecordActivity;
import com.bravario.yunclassroom.ui.couldclass.information.SelectClassifyActivity;
import com.bravario.yunclassroom.ui.couldclass.members.ClassMembersFragment;
import com.bravario.yunclassroom.ui.couldclass.members.MemberActivityExpValueDetailActivity;
import com.bravario.yunclassroom.ui.couldclass.members.MemberDetailsActivity;
import com.bravario.yunclassroom.ui.couldclass.members.MemberExpValueCollectActivity;
import com.bravario.yunclassroom.ui.couldclass.members.MemberExpValueDetailActivity;
import com.bravario.yunclassroom.ui.index.SelectYunClassActivityTwo;
import com.bravario.yunclassroom.ui.couldclass.members.MemberDetailsActivity2;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MembersAndClassesTest extends CoursesTestBase {

    /** The teacher's course that both students joined; returns its id. */
    private int courseWithTwoStudents() throws Exception {
        login("teacher@school.example", "teach123");
        PostModel m = new PostModel();
        m.setCoursename("数据结构");
        m.setSchoolclassname("计算机1班");
        m.setSchoolclassid(Collections.singletonList(501));
        ApiClient.getService().addClassroom(m, AppConstants.authorization).execute();
        // The id is taken as the first classroom key, which is right only while the table held no
        // classroom before this call.
        int id = server.store.table("classroom").keySet().iterator().next();
        // Each student logs in before joining. The session is left as the second student's, so
        // callers log in again as whichever user they need.
        login("li@school.example", "study123");
        ApiClient.getService().joinClassroom(id, AppConstants.authorization).execute();
        login("zhang@school.example", "study456");
        ApiClient.getService().joinClassroom(id, AppConstants.authorization).execute();
        return id;
    }

    /**
     * Depth-first search that returns the first EditText in a view tree, or null when the tree has
     * none. It reaches the rename dialog's field without knowing its id.
     */
    private static EditText editTextIn(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = editTextIn(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /**
     * Names of every class row of one course, read straight from the store in its iteration order,
     * so callers check membership and counts rather than order.
     */
    private List<String> classNames(int id) {
        List<String> names = new ArrayList<>();
        for (JsonObject c : server.store.table("classroomclass").values()) {
            if (c.get("classroomid").getAsInt() == id) names.add(c.get("name").getAsString());
        }
        return names;
    }

    /**
     * Text of one TextView inside a row; the list is measured and laid out first so the holder at
     * that position exists.
     */
    private static String row(RecyclerView list, int position, int viewId) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    /**
     * Taps a row with raw touch events sent to the list rather than performClick on the item view,
     * so row handling driven by the list's touch stream is exercised. It sends a down at x 10 and
     * the row's vertical centre, then an up 50 ms later; a row with top 100 and height 80 gives y
     * 140.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void studentSeesTheRankingOwnRankAndLevelSharesItAndOpensMembers() throws Exception {
        int id = courseWithTwoStudents();
        // User 20002 gets 5 experience and user 20001 gets 2, so 20002 ranks first and 20001, the
        // viewer below, ranks second with 2 points.
        server.store.award(20002, "exp", "attendance", 5, id);
        server.store.award(20001, "exp", "question", 2, id);
        login("li@school.example", "study123");
        enter(id);
        // A bare AppCompatActivity hosts the fragment outside the course home; commitNow attaches
        // it synchronously so getView is available at once.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ClassMembersFragment f = ClassMembersFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The member count loads asynchronously; once it reads 2, the rank and experience fields
        // are checked.
        waitFor(() -> "2".equals(((TextView) f.getView().findViewById(R.id.tv_member_number)).getText().toString()));
        assertEquals("2", ((TextView) f.getView().findViewById(R.id.tv_member_rank)).getText().toString());
        assertEquals("获得经验值 2", ((TextView) f.getView().findViewById(R.id.tv_member_get_exp)).getText().toString());
        RecyclerView list = f.getView().findViewById(R.id.member_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // The default order is by experience, so user 20002 is row 0.
        assertEquals("张同学", row(list, 0, R.id.tv_member_name));
        // by student number the order changes and each keeps the rank of its experience
        ((android.widget.RadioButton) f.getView().findViewById(R.id.rb_student_number)).setChecked(true);
        waitFor(() -> "李同学".equals(row(list, 0, R.id.tv_member_name)));
        // Under the number sort, the ordinal column keeps each member's experience rank, so the
        // first row shows 2 and the second shows 1.
        assertEquals("2", row(list, 0, R.id.tv_member_ordinal_number));
        assertEquals("1", row(list, 1, R.id.tv_member_ordinal_number));
        waitFor(() -> "学  霸".equals(((TextView) f.getView().findViewById(R.id.tv_member_level)).getText().toString()));
        // The top-right share button ends in a success toast.
        f.getView().findViewById(R.id.top_bar_right).performClick();
        assertEquals("成功了", ShadowToast.getTextOfLatestToast());
        // a student opens another member's profile, and the own one with its report
        tap(list, 1);
        Intent other = shadowOf(host).getNextStartedActivity();
        assertEquals(MemberDetailsActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(20002, other.getIntExtra("memberID", 0));
        tap(list, 0);
        Intent own = shadowOf(host).getNextStartedActivity();
        assertEquals(MemberDetailsActivity2.class.getName(), own.getComponent().getClassName());
        assertEquals(20001, own.getIntExtra("memberID", 0));
    }

    @Test
    public void aMemberWhoJoinedAfterTheExperienceRanksIsListedUnderTheNumberSort() throws Exception {
        login("teacher@school.example", "teach123");
        int id = createCourse("数据结构");
        login("li@school.example", "study123");
        ApiClient.getService().joinClassroom(id, AppConstants.authorization).execute();
        enter(id);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ClassMembersFragment f = ClassMembersFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        waitFor(() -> "1".equals(((TextView) f.getView().findViewById(R.id.tv_member_number)).getText().toString()));
        // The second student is inserted as a member directly in the store, with no experience,
        // after the list first loaded with one member. Switching to the number sort then shows two
        // rows.
        JsonObject zhang = new JsonObject();
        zhang.addProperty("classroomid", id);
        zhang.addProperty("userid", 20002);
        server.store.insert("classroommember", zhang);
        ((android.widget.RadioButton) f.getView().findViewById(R.id.rb_student_number)).setChecked(true);
        RecyclerView list = f.getView().findViewById(R.id.member_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The student who joined normally leads the number sort with ordinal 1.
        assertEquals("李同学", row(list, 0, R.id.tv_member_name));
        assertEquals("1", row(list, 0, R.id.tv_member_ordinal_number));
    }

    /**
     * True only if a fragment exists under the tag, has the expected class and is not hidden.
     * isInstance is false for null, so a missing tag returns false before isHidden is reached.
     */
    private static boolean shown(CouldClassActivity home, String tag, Class<?> type) {
        android.support.v4.app.Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        return type.isInstance(f) && !f.isHidden();
    }

    /**
     * Clicks the tab at the given index of the tab bar, then idles the main looper so work queued
     * by the click, such as the fragment switch, runs first.
     */
    private static void tab(CouldClassActivity home, int position) {
        ((android.view.ViewGroup) home.findViewById(R.id.could_class_tab)).getChildAt(position).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Calls onKeyDown with a back key directly, bypassing key dispatch, then idles the looper for
     * the same reason as tab.
     */
    private static void back(CouldClassActivity home) {
        home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theCourseHomeShowsOneTabAtATimeAndItsResourceTabFollowsTheRole() throws Exception {
        int id = courseWithTwoStudents();
        login("teacher@school.example", "teach123");
        enter(id);
        CouldClassActivity home = start(CouldClassActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouldClassActivity.class));
        // Tab positions 0 to 3 correspond to tags mTab01, mTab02, mTab04 and mTab05, and switching
        // hides the previously shown tab.
        assertTrue(shown(home, "mTab01", TeacherActivityFragment.class));
        tab(home, 1);
        assertTrue(shown(home, "mTab02", TeacherInformationFragment.class));
        assertFalse(shown(home, "mTab01", TeacherActivityFragment.class));
        // The batch bar lives in the home activity while multi-select is switched on inside the
        // resource fragment. The bar's delete must still reach that fragment, which with nothing
        // selected answers with a prompt dialog.
        View batchBar = home.findViewById(R.id.ll_resource_bottom);
        home.getSupportFragmentManager().findFragmentByTag("mTab02").getView().findViewById(R.id.tv_multi_select).performClick();
        assertEquals(View.VISIBLE, batchBar.getVisibility());
        home.findViewById(R.id.ll_btn_delete).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("the bar's delete reaches the resource tab", "请选择需要删除的资源", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        ask.dismiss();
        // The first back only leaves multi-select: the resource tab stays shown and the bar turns
        // INVISIBLE.
        back(home);
        assertTrue("back leaves multi-select first", shown(home, "mTab02", TeacherInformationFragment.class));
        assertEquals(View.INVISIBLE, batchBar.getVisibility());
        tab(home, 2);
        assertTrue(shown(home, "mTab04", ClassMembersFragment.class));
        // Members load from the server; waiting for the count makes sure rows exist before the
        // report button and row tap.
        waitFor(() -> "2".equals(((TextView) home.findViewById(R.id.tv_member_number)).getText().toString()));
        View members = home.getSupportFragmentManager().findFragmentByTag("mTab04").getView();
        // For the teacher the members top-left starts a page whose URL ends with the course's
        // MembersReport_H5 path.
        members.findViewById(R.id.top_bar_left).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("URL").endsWith("/MembersReport_H5/" + id));
        tap(members.findViewById(R.id.member_recycler), 1);
        Intent report = shadowOf(home).getNextStartedActivity();
        assertEquals("a teacher opens any member's report", MemberDetailsActivity2.class.getName(), report.getComponent().getClassName());
        tab(home, 3);
        assertTrue(shown(home, "mTab05", CourseDetailFragment.class));
        // The details tab fills the invite code once loaded; it is compared with the stored row's
        // code.
        waitFor(() -> course(id).get("invitecode").getAsString().equals(((TextView) home.getSupportFragmentManager()
                .findFragmentByTag("mTab05").getView().findViewById(R.id.tv_inviteCode)).getText().toString()));
        // Back from a later tab returns to the first tab instead of leaving the home.
        back(home);
        assertTrue(shown(home, "mTab01", TeacherActivityFragment.class));
        assertFalse(shown(home, "mTab05", CourseDetailFragment.class));

        // The same home opened by a student shows the student resource fragment on tab 1.
        login("li@school.example", "study123");
        enter(id);
        CouldClassActivity student = start(CouldClassActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouldClassActivity.class));
        tab(student, 1);
        assertTrue(shown(student, "mTab02", StudentResourceFragment.class));
    }

    @Test
    public void teacherRemovesAMemberFromTheProfile() throws Exception {
        int id = courseWithTwoStudents();
        login("teacher@school.example", "teach123");
        enter(id);
        // The profile is started from a hand-built intent; the title and URL extras are passed but
        // not checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberDetailsActivity2.class)
                .putExtra("memberID", 20002).putExtra("title", "张同学的学习报告").putExtra("URL", "http://report.campus.example/x");
        MemberDetailsActivity2 a = start(MemberDetailsActivity2.class, intent);
        waitFor(() -> "张同学".equals(((TextView) a.findViewById(R.id.tv_member_name)).getText().toString()));
        clickTopRight(a);
        // The top-right button opens a popup menu whose first item asks to confirm removing the
        // member.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ly_item1).performClick();
        assertEquals("确定移除该成员吗？", dialogText());
        clickDialog(R.id.btn_pos);
        // The activity finishes once removal succeeds, and the removed student (20002) then has no
        // active joined course.
        waitFor(() -> a.isFinishing());
        login("zhang@school.example", "study456");
        assertTrue(ApiClient.getService().getMyJoinedActiveCourses(AppConstants.authorization)
                .blockingFirst().getData().getList().isEmpty());
    }

    @Test
    public void teacherAddsRenamesReordersAndDeletesClassesARepeatedNameIsRefusedThenTheRecordListsThem() throws Exception {
        int id = courseWithTwoStudents();
        login("teacher@school.example", "teach123");
        ClassroomClassManageActivity manage = start(ClassroomClassManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassroomClassManageActivity.class).putExtra("classroomid", id));
        // Adding 第一章 twice: the second add is refused with a toast and the course keeps two class
        // rows, the new one plus one that was already there.
        EditText name = manage.findViewById(R.id.et_name);
        name.setText("第一章");
        manage.findViewById(R.id.btn_add).performClick();
        waitFor(() -> classNames(id).contains("第一章") && "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        name.setText("第一章");
        manage.findViewById(R.id.btn_add).performClick();
        waitFor(() -> "分类名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, classNames(id).size());

        RecyclerView rows0 = manage.findViewById(R.id.my_recycle);
        // The list shows one row while the store holds two classes; the rename acts on that row.
        waitFor(() -> rowsOf(rows0) == 1);
        rows0.measure(0, 0);
        rows0.layout(0, 0, 480, 800);
        rows0.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_revise).performClick();
        // The rename uses a support AlertDialog whose text field has no known id, hence editTextIn
        // over its decor view.
        android.support.v7.app.AlertDialog rename = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        editTextIn(rename.getWindow().getDecorView()).setText("第一单元");
        rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> classNames(id).contains("第一单元"));
        name.setText("第二章");
        manage.findViewById(R.id.btn_add).performClick();
        waitFor(() -> classNames(id).contains("第二章") && rows0.getAdapter().getItemCount() == 2);
        // drag 第二章 above 第一单元, as the touch helper tells the adapter, then save the order
        rows0.measure(0, 0);
        rows0.layout(0, 0, 480, 800);
        ClassRoomClassListManageAdapter adapter = (ClassRoomClassListManageAdapter) rows0.getAdapter();
        // Calls the adapter's drag callbacks in the order a touch helper would: start on row 1,
        // move it over row 0, then end at its new position 0.
        adapter.onItemDragStart(rows0.findViewHolderForAdapterPosition(1));
        adapter.onItemDragMoving(rows0.findViewHolderForAdapterPosition(1), rows0.findViewHolderForAdapterPosition(0));
        adapter.onItemDragEnd(rows0.findViewHolderForAdapterPosition(0));
        // Saving the order asks for confirmation; afterwards the server's list has 第二章 at index 1.
        manage.findViewById(R.id.btn_submitSort).performClick();
        assertEquals("是否保存您对分类的排序", dialogText());
        clickDialog(R.id.btn_pos);
        Map<String, Integer> q = new HashMap<>();
        q.put("classroomid", id);
        waitFor(() -> "排序已保存".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("第二章", ApiClient.getService().getClassroomClassList(q, AppConstants.authorization).execute().body().getData().get(1).getName());

        // delete the first row, now 第二章
        rows0.measure(0, 0);
        rows0.layout(0, 0, 480, 800);
        // After the reorder, row 0 is 第二章, so deleting it leaves 第一单元.
        rows0.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_delect).performClick();
        clickDialog(R.id.btn_pos);
        waitFor(() -> !classNames(id).contains("第二章") && rowsOf(rows0) == 1);
        assertTrue(classNames(id).contains("第一单元"));

        // Delete-all leaves only the 未分类 class, and none of the added or renamed classes survive.
        manage.findViewById(R.id.btn_deleteAll).performClick();
        clickDialog(R.id.btn_pos);
        waitFor(() -> classNames(id).size() == 1);
        assertEquals("未分类", classNames(id).get(0));
        assertFalse(classNames(id).contains("第一章"));

        // the operation record: newest first, ten a page, the next page appended when pulled up
        int logged = 0;
        // Counts the log rows the earlier steps already wrote for this course, then tops them up
        // to 13 in total; if 13 or more exist, none are added.
        for (JsonObject row : server.store.table("classroomlog").values()) {
            if (row.get("classroomid").getAsInt() == id) logged++;
        }
        for (int i = logged; i < 13; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("classroomid", id);
            row.addProperty("content", "记录" + i);
            row.addProperty("time", "2026-12-16 10:00");
            server.store.insert("classroomlog", row);
        }
        DetailsRecordActivity record = start(DetailsRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsRecordActivity.class).putExtra("classroomid", id));
        RecyclerView rows = record.findViewById(R.id.my_recycle);
        // The first page holds 10 rows. Dragging the refresh layout up by 500 pixels, from y 600
        // to 100, loads the next page of 3 and appends it.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        SmartRefreshLayout pull = record.findViewById(R.id.refreshLayout);
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 600, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 100, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100, 0));
        waitFor(() -> rows.getAdapter().getItemCount() == 13);
        DetailsRecordListAdapter records = (DetailsRecordListAdapter) rows.getAdapter();
        // Newest first: the last inserted log is row 0, and the oldest, the course-creation entry,
        // is row 12.
        assertEquals("记录12", records.getItem(0).getContent());
        assertEquals("王老师创建了课程", records.getItem(12).getContent());
    }

    @Test
    public void aMembersProfileAndExperienceAreBrokenDownByActivityType() throws Exception {
        int id = courseWithTwoStudents();
        // Two attendance awards and one survey award give user 20001 participation counts of 2, 1
        // and 0 (for questions), and three entries in the full detail list.
        server.store.award(20001, "exp", "attendance", 2, id);
        server.store.award(20001, "exp", "attendance", 2, id);
        server.store.award(20001, "exp", "survey", 3, id);
        login("zhang@school.example", "study456");
        enter(id);
        // Viewed by the other student, 20001's profile opens the experience summary, and its
        // attendance detail lists exactly the two attendance awards.
        MemberDetailsActivity other = start(MemberDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberDetailsActivity.class).putExtra("memberID", 20001));
        waitFor(() -> "李同学".equals(((TextView) other.findViewById(R.id.tv_member_name)).getText().toString()));
        other.findViewById(R.id.rl_member_exp).performClick();
        MemberExpValueCollectActivity a = start(MemberExpValueCollectActivity.class, shadowOf(other).getNextStartedActivity());
        waitFor(() -> "2".equals(((TextView) a.findViewById(R.id.tv_attendance_partincount)).getText().toString()));
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_survey_partincount)).getText().toString());
        assertEquals("0", ((TextView) a.findViewById(R.id.tv_question_partincount)).getText().toString());
        a.findViewById(R.id.rl_attendance_exp).performClick();
        MemberActivityExpValueDetailActivity attendance = start(MemberActivityExpValueDetailActivity.class, shadowOf(a).getNextStartedActivity());
        waitFor(() -> ((RecyclerView) attendance.findViewById(R.id.activity_exp_recycler)).getAdapter().getItemCount() == 2);
        // The full experience detail is opened from the profile itself, not from the summary.
        other.findViewById(R.id.rl_member_exp_value_details).performClick();
        MemberExpValueDetailActivity all = start(MemberExpValueDetailActivity.class, shadowOf(other).getNextStartedActivity());
        waitFor(() -> ((RecyclerView) all.findViewById(R.id.member_exp_detail_recycler)).getAdapter().getItemCount() == 3);
    }

    @Test
    public void movingAResourceOrActivityStartsFromTheTeachersOngoingCoursesOrOffersToCreateOne() throws Exception {
        login("teacher@school.example", "teach123");
        // With no courses, the picker shows the new-user panel; its create button starts course
        // creation and finishes the picker.
        SelectYunClassActivityTwo none = start(SelectYunClassActivityTwo.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectYunClassActivityTwo.class).putExtra("Tag", "activity").putExtra("activityId", 9));
        waitFor(() -> none.findViewById(R.id.sl_newUser).getVisibility() == View.VISIBLE);
        none.findViewById(R.id.btn_create_class).performClick();
        assertEquals(CreateClassroomActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
        assertTrue(none.isFinishing());

        // courseWithTwoStudents can read its id as the first key here because the first phase
        // created no classroom.
        int id = courseWithTwoStudents();
        login("teacher@school.example", "teach123");
        PostModel m = new PostModel();
        m.setCoursename("已结束");
        m.setSchoolclassname("计算机2班");
        m.setSchoolclassid(Collections.singletonList(502));
        ApiClient.getService().addClassroom(m, AppConstants.authorization).execute();
        // Ends every course except the fixture one, leaving exactly one ongoing course for the
        // picker to list.
        for (int k : server.store.table("classroom").keySet()) {
            if (k != id) ApiClient.getService().endClassroom(k, AppConstants.authorization).execute();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectYunClassActivityTwo.class)
                .putExtra("Tag", "information").putExtra("IdList", new ArrayList<>(Collections.singletonList(7)));
        SelectYunClassActivityTwo a = start(SelectYunClassActivityTwo.class, intent);
        RecyclerView list = a.findViewById(R.id.my_recycler);
        waitFor(() -> rowsOf(list) == 1);
        assertEquals(View.GONE, a.findViewById(R.id.sl_newUser).getVisibility());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Picking the course passes its id and the incoming IdList on to the classify screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectClassifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra("classroomid", 0));
        assertEquals(7, ((List<?>) next.getSerializableExtra("IdList")).get(0));
    }
}
