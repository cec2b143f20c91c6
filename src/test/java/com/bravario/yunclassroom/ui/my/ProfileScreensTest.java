/*
 * Tests the profile screens under Robolectric against the inherited test server, whose Store is
 * changed directly to set up users and award ledger entries. signIn runs the app's own login call
 * and then puts the matching server user into AppSession, so each screen built afterwards reads
 * that user. rowText binds adapter rows without any layout, and teacher() adds ranked users with a
 * given number of points. Each test signs in first, then builds one screen and checks what it
 * shows against the Store.
 */
package com.bravario.yunclassroom.ui.my;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.entity.UserInfo;
import com.bravario.yunclassroom.green.DatabaseManager;
import com.bravario.yunclassroom.green.UserManager;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.SharedPrefs;
import com.bravario.yunclassroom.ui.mycouldclass.CoursesTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screens against the REST stand-in: ranking with own rank and load more, the
 * experience and charm details counted from the ledger, and feedback stored by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest extends CoursesTestBase {

    /** Logs in as the app does and puts the user in the session. */
    private Store.User signIn(String email, String password) throws Exception {
        // The one-element array is filled by the Rx subscriber. waitFor polls until the login
        // result arrives.
        final UserInfo[] info = new UserInfo[1];
        YunApi.login(RuntimeEnvironment.getApplication(), email, password).subscribe(v -> info[0] = v);
        waitFor(() -> info[0] != null);
        Store.User u = server.store.userByEmail(email);
        // The session user is built from the server's own record, not from the login response.
        // This keeps ids, names, role, school and avatar matching what the Store holds.
        AppSession.setUser(new UserEntity(null, u.userid, u.username, u.eusername, u.usertype, u.headpic_small));
        return u;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Creates and binds a new holder for the position instead of laying the list out. Any
        // position can be read this way, even one that would be off screen.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Adds a teacher with the next free id, an email derived from that id, the school "示例学院" and
     * an empty avatar. It then records points as a "publish" award in the Store.
     */
    private Store.User teacher(String name, int points) {
        Store.User t = new Store.User();
        t.userid = server.store.nextId();
        t.email = t.userid + "@school.example";
        t.username = name;
        t.usertype = Store.TEACHER;
        t.eusername = "示例学院";
        t.headpic_small = "";
        server.store.users.put(t.userid, t);
        server.store.award(t.userid, "point", "publish", points, 0);
        return t;
    }

    @Test
    public void rankingShowsOwnSchoolRankFirstThenTheBoardAndLoadsTheNextPage() throws Exception {
        Store.User me = signIn("teacher@school.example", "teach123");
        // The signed-in teacher gets 50 points. Teacher 1 gets 90 and teachers 2 to 11 get i
        // points each, so only one teacher is above 50 and the own rank is "2".
        server.store.award(me.userid, "point", "publish", 50, 0);
        for (int i = 1; i <= 11; i++) {
            teacher("教师" + i, i == 1 ? 90 : i);
        }
        final MyRankActivity activity = Robolectric.buildActivity(MyRankActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rank_recycler);
        // 11 rows: the own-rank row first, then the first 10 board entries. Row 1 is "教师1" with 90
        // and row 2 is "王老师" with 50.
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        assertEquals("2", rowText(list, 0, R.id.tv_charm_number_rank));
        assertEquals("魅力值 50", rowText(list, 0, R.id.tv_charm_value));
        assertEquals("教师1", rowText(list, 1, R.id.tv_user_name));
        assertEquals("王老师", rowText(list, 2, R.id.tv_user_name));

        View refresh = activity.findViewById(R.id.rank_refresh);
        long t = SystemClock.uptimeMillis();
        // Drags up from y 900 to 100, which loads the next page. The remaining 2 of the 12
        // teachers arrive, giving 13 rows, and the last is "教师2" with 2 points.
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("教师2", rowText(list, 12, R.id.tv_user_name));

        // Adds a 200-point teacher and then moves them to another school by changing the Store
        // record in place. Switching to the second board then gives own rank "3", behind 200 and
        // 90.
        Store.User far = teacher("外校教师", 200);
        far.eusername = "另一学院";
        ((ViewGroup) activity.findViewById(R.id.switch_view)).getChildAt(1).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 11 && "3".equals(rowText(list, 0, R.id.tv_charm_number_rank)));
        assertEquals("示例学院", rowText(list, 0, R.id.tv_user_eusername));
        assertEquals("外校教师", rowText(list, 1, R.id.tv_user_name));
        assertEquals("另一学院", rowText(list, 1, R.id.tv_user_eusername));
    }

    @Test
    public void experienceAndCharmDetailsShowTheServersCountsByKind() throws Exception {
        Store.User me = signIn("li@school.example", "study123");
        // The attendance entries of 2 and 3 are summed to "5", resource shows "4", and question,
        // with no entries, shows "0".
        server.store.award(me.userid, "exp", "attendance", 2, 0);
        server.store.award(me.userid, "exp", "attendance", 3, 0);
        server.store.award(me.userid, "exp", "resource", 4, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyExpAcitivity.class).putExtra("exp", 9);
        final MyExpAcitivity exp = Robolectric.buildActivity(MyExpAcitivity.class, intent).setup().get();
        waitFor(() -> "5".equals(text(exp, R.id.tv_attendance_count)));
        assertEquals("4", text(exp, R.id.tv_resource_count));
        assertEquals("0", text(exp, R.id.tv_question_count));
        // The total comes from the "exp" extra, 9, not from the ledger.
        assertEquals("9", text(exp, R.id.tv_exp_value));

        Store.User teacher = signIn("teacher@school.example", "teach123");
        // The teacher's "joinstudent" award of 7 shows up in its own count, and publish stays "0".
        server.store.award(teacher.userid, "point", "joinstudent", 7, 0);
        intent = new Intent(RuntimeEnvironment.getApplication(), MyCharmActivity.class).putExtra("charm", 7);
        final MyCharmActivity charm = Robolectric.buildActivity(MyCharmActivity.class, intent).setup().get();
        waitFor(() -> "7".equals(text(charm, R.id.tv_join_student_count)));
        assertEquals("0", text(charm, R.id.tv_publish_count));
        charm.findViewById(R.id.iv_charm_rules).performClick();
        // The rules dialog only appears after the main looper is idled. A click on its
        // rl_charm_rules area dismisses it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        rules.findViewById(R.id.rl_charm_rules).performClick();
        assertFalse(rules.isShowing());
        // Sharing shows the "成功了" toast.
        charm.findViewById(R.id.iv_share_charm).performClick();
        assertEquals("成功了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackNeedsATitleAndIsStoredWithTheDeviceLine() throws Exception {
        signIn("li@school.example", "study123");
        UserFeedBackActivity activity = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_feed_content)).setText("打不开视频");
        // Without a title the submit is stopped by the input_feedback_title toast. The 200 ms
        // sleep gives any request that did go out time to reach the server before the count is
        // checked.
        activity.findViewById(R.id.btn_user_feedback).performClick();
        assertEquals(activity.getString(R.string.input_feedback_title), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertEquals(0, server.store.feedback.size());

        ((EditText) activity.findViewById(R.id.ed_feed_title)).setText("视频");
        activity.findViewById(R.id.btn_user_feedback).performClick();
        // Once a title is set, the feedback is stored. Its content is the typed text, a newline,
        // and then a line starting with "应用版本：".
        waitFor(() -> server.store.feedback.size() == 1);
        assertEquals("视频", server.store.feedback.get(0).get("title"));
        assertTrue(server.store.feedback.get(0).get("content").startsWith("打不开视频\n应用版本："));
    }

    @Test
    public void editedProfileAndAvatarAreSavedThenTheLocalUserAndHeaderFollow() throws Exception {
        Store.User me = signIn("li@school.example", "study123");
        // Opens "li.db" and stores the session user, so UserManager.loadAll() later has exactly
        // that one row to check.
        DatabaseManager.getInstance().init("li.db");
        UserManager.getInstance().insertOrReplace(AppSession.getUser());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // Waits until the loaded name "李同学" fills the field, then clicks top_bar_right once before
        // any field is changed.
        waitFor(() -> "李同学".equals(((EditText) activity.findViewById(R.id.ed_user_name)).getText().toString()));
        activity.findViewById(R.id.top_bar_right).performClick();

        // Picking tv_change_man sets sex 1. Confirming the city dialog with its preset choice
        // gives "北京 东城", which the server stores as city 101.
        activity.findViewById(R.id.iv_user_gender).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_change_man).performClick();
        activity.findViewById(R.id.iv_user_city).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_dialog_title_next).performClick();
        activity.findViewById(R.id.iv_user_birthday).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_dialog_title_next).performClick();
        activity.findViewById(R.id.iv_profile_icon).performClick();
        // The profile text comes back as a result with code 4 and a "CONTENT" extra. It is saved
        // to the server as the presentation.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 4, new Intent().putExtra("CONTENT", "爱读书"));
        activity.findViewById(R.id.iv_user_head).performClick();
        // A three-byte temporary .jpg is returned as the image selector's "select_result" list and
        // becomes the new avatar.
        File avatar = File.createTempFile("head", ".jpg");
        Files.write(avatar.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(avatar.getPath()))));
        // City and birthday are read from the screen before saving, then compared with what the
        // server stores.
        String city = text(activity, R.id.tv_user_city);
        String birthday = text(activity, R.id.tv_user_birthday);

        // The second top_bar_right click saves. Polling on the presentation shows the update has
        // reached the Store.
        activity.findViewById(R.id.top_bar_right).performClick();
        waitFor(() -> "爱读书".equals(me.presentation));
        assertEquals(1, me.sex);
        assertEquals("北京 东城", city);
        assertEquals(101, me.city);
        assertTrue(me.birthday.startsWith(birthday));
        assertTrue(me.headpic_small.endsWith(".jpg"));
        // The server's new avatar path is then copied to AppSession, to the "userHeadImage"
        // preference and to the local user row.
        waitFor(() -> me.headpic_small.equals(AppSession.getHeadPicSmall()));
        assertEquals(me.headpic_small, SharedPrefs.getInstance().getString("userHeadImage"));
        assertEquals(me.headpic_small, UserManager.getInstance().loadAll().get(0).getHeadpic_small());
    }
}
