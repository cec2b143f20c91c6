/*
 * Exercises the student side of discussions, with setUp entering student 20001 into course 502 and
 * room 7002 through DiscussTestBase.enter. One test publishes and begins two discussions under the
 * teacher's login, then signs the student in and drives DiscussStudentListFragment against
 * server.store. The other pushes a picture post into DiscussShowActivity with postPicture and
 * follows it into ShowChatImgActivity, once as viewer and once as preview.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.YunApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;


/** A student's discussion list against the REST stand-in, and a chat picture shown full screen. */
@RunWith(RobolectricTestRunner.class)
public class DiscussStudentTest extends DiscussTestBase {

    private static final int COURSE = 502;

    @Before
    public void setUp() throws Exception {
        enter(20001, "李同学", 1, COURSE, "7002", "discuss-student-test");
    }

    /**
     * Waits until the row at that position has a bound holder, then returns its view.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        settle(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void studentOpensARunningDiscussionAndADeletedOneIsDropped() throws Exception {
        // Both discussions are published and begun under the teacher's login. The student logs in
        // only afterwards, before the list is built.
        await(() -> YunApi.login(RuntimeEnvironment.getApplication(), "teacher@school.example", "teach123"));
        int kept = runningDiscussion(COURSE, "讨论甲", 1);
        int deleted = runningDiscussion(COURSE, "讨论乙", 1);
        await(() -> YunApi.login(RuntimeEnvironment.getApplication(), "li@school.example", "study123"));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DiscussStudentListFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.discuss_student_recycle);
        settle(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        View first = row(list, 0);
        String name = ((TextView) first.findViewById(R.id.tv_discuss_name)).getText().toString();
        // The list's order isn't fixed, so the id for row 0 is chosen by the name it shows. If row
        // 0 reads 讨论甲, it is the kept discussion.
        int firstId = "讨论甲".equals(name) ? kept : deleted;
        first.performClick();
        settle(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(DiscussShowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(firstId, opened.getIntExtra("activityID", 0));
        assertEquals(1, opened.getIntExtra("activityState", 0));
        assertEquals(name, opened.getStringExtra("discussName"));

        // Removing the row from the server's store leaves it on screen. Tapping it then brings up
        // a dialog whose btn_execut takes it off the list and opens nothing. deletedRow is 0 when
        // row 0 held the deleted discussion, else 1.
        server.store.table("activities").remove(deleted);
        int deletedRow = firstId == deleted ? 0 : 1;
        row(list, deletedRow).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog gone = ShadowDialog.getLatestDialog();
        gone.findViewById(R.id.btn_execut).performClick();
        // A condition that never holds makes settle use all 300 passes, about three seconds.
        settle(() -> false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("讨论甲", ((TextView) row(list, 0).findViewById(R.id.tv_discuss_name)).getText().toString());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aChatPictureOpensFullScreenAndAPreviewIsSentBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussShowActivity.class)
                .putExtra("activityID", 9).putExtra("activityState", 1).putExtra("discussName", "讨论");
        // The chat screen is built before the picture is posted, as postPicture needs.
        DiscussShowActivity chat = Robolectric.buildActivity(DiscussShowActivity.class, intent).setup().get();
        File picture = postPicture(9, "20002", "m-9");
        RecyclerView messages = chat.findViewById(R.id.discuss_details_recycler);
        row(messages, 0).findViewById(R.id.item_chatfrom_tvChatContent).performClick();
        Intent full = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowChatImgActivity.class.getName(), full.getComponent().getClassName());

        ShowChatImgActivity viewer = Robolectric.buildActivity(ShowChatImgActivity.class, full).setup().get();
        // Opened from the chat, the viewer hides its title bar, and a tap on the photo finishes
        // it.
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.rl_title).getVisibility());
        viewer.findViewById(R.id.iv_photo).performClick();
        assertTrue(viewer.isFinishing());

        // With isPreview set, the bottom bar shows and a tap on the photo hides it. Send then
        // returns RESULT_OK with the same file under path.
        ShowChatImgActivity preview = Robolectric.buildActivity(ShowChatImgActivity.class,
                new Intent().putExtra("imagePath", picture.getPath()).putExtra("isPreview", true)).setup().get();
        View bars = preview.findViewById(R.id.rl_bottom_layout);
        assertEquals(View.VISIBLE, bars.getVisibility());
        preview.findViewById(R.id.iv_photo).performClick();
        assertEquals(View.INVISIBLE, bars.getVisibility());
        preview.findViewById(R.id.btn_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(picture.getPath(), shadowOf(preview).getResultIntent().getStringExtra("path"));
    }
}
