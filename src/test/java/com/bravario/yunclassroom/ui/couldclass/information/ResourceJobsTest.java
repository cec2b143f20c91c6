/*
 * Drives the teacher's and the student's resource screens for course 501 under Robolectric. The
 * tests seed the server's store directly and assert on its tables afterwards. setUp signs in a
 * teacher and opens a local database; helpers seed classes and files, lay out lists so their rows
 * exist, click views inside popups through reflection, and poll with waitFor. Since Robolectric
 * starts no activity by itself, each test builds every screen from the intent the previous screen
 * started and passes results back by hand. Several tests make media with ffmpeg and feed the
 * shadow microphone, media player and surfaces so that recording and playback finish.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ResourceTypeTeacherExpandableAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.audio.view.WaveformView;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.DownInfo;
import com.bravario.yunclassroom.entity.PostModel;
import com.bravario.yunclassroom.entity.RoomInfo;
import com.bravario.yunclassroom.entity.UserInfo;
import com.bravario.yunclassroom.entity.model.TeacherUploadInfoModel;
import com.bravario.yunclassroom.entity.multitem.LevelResourceClassHeadItem;
import com.bravario.yunclassroom.entity.multitem.LevelResourceContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelResourceTypeHeadItem;
import com.bravario.yunclassroom.green.DatabaseManager;
import com.bravario.yunclassroom.green.ResourceManager;
import com.bravario.yunclassroom.green.entity.ResourceEntity;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.model.IntBox;
import com.bravario.yunclassroom.ui.couldclass.DownService;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.ui.index.SelectYunClassActivityTwo;
import com.bravario.yunclassroom.util.FileIconUtil;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.ui.mycouldclass.CoursesTestBase;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;


import static com.bravario.videorecordlib.ffmpeg.FFmpegCommandTest.ffmpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The resource screens of course 501, the teacher's and the student's, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ResourceJobsTest extends CoursesTestBase {

    /**
     * Every seeded row and the session's room use this course id; ForwardAndBatchPublishTest uses
     * it too.
     */
    static final int COURSE = 501;

    @Before
    public void setUp() throws Exception {
        // Role 0 is the teacher's selectedIndex. The student test signs in again with role 1 after
        // seeding.
        signIn("teacher@school.example", "teach123", 0);
        // Opens the local database that ResourceManager's cache records use in these tests.
        DatabaseManager.getInstance().init("resource-test");
    }

    void signIn(String email, String password, int role) throws Exception {
        // The one-element array lets the subscriber lambda hand back its value; waitFor polls
        // until the login reply has filled it.
        final UserInfo[] info = new UserInfo[1];
        YunApi.login(RuntimeEnvironment.getApplication(), email, password).subscribe(v -> info[0] = v);
        waitFor(() -> info[0] != null);
        UserInfo.DataBean d = info[0].getData();
        // The session user is rebuilt from the login reply's fields, so later requests carry this
        // user's id and type.
        AppSession.setUser(new UserEntity(null, d.getUserid(), d.getUsername(), d.getEusername(), d.getUsertype(), ""));
        RoomInfo room = new RoomInfo();
        room.setCourseid(COURSE);
        room.setCoursename("生物");
        room.setState(1);
        // Puts course 501, in state 1, in the session as the current room; the screens load their
        // data for this room.
        AppSession.setRoom(room);
        AppSession.selectedIndex = role;
    }

    @After
    public void tearDown() {
        // Clears the tone source the recording test installs, so it cannot carry over into another
        // test.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Fails unless exactly one file row exists, then returns it.
     */
    JsonObject onlyFile() {
        assertEquals(1, server.store.table("file").size());
        return server.store.table("file").values().iterator().next();
    }

    /**
     * The confirmation dialog appears only in some conditions, such as off WiFi per the callers'
     * notes. It is accepted only when one is showing, so callers work either way.
     */
    static void confirmIfAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.btn_execut).performClick();
        }
    }

    /**
     * Sets sort to the table's current size, so classes get 0, 1, 2 in the order they are made;
     * returns the new row id.
     */
    int classOf(String name) {
        JsonObject c = new JsonObject();
        c.addProperty("classroomid", COURSE);
        c.addProperty("name", name);
        c.addProperty("sort", server.store.table("classroomclass").size());
        return server.store.insert("classroomclass", c);
    }

    /** A resource of the course as the uploads leave it, its bytes served under its path. */
    JsonObject resource(String name, String ext, int classid, int applyType, int state) {
        JsonObject f = new JsonObject();
        f.addProperty("classroomid", COURSE);
        f.addProperty("classid", classid);
        // A classid of 0 means no class and an empty classname. Any other id must already be in
        // classroomclass, since its name is read from there.
        f.addProperty("classname", classid == 0 ? "" : server.store.table("classroomclass").get(classid).get("name").getAsString());
        f.addProperty("applyType", applyType);
        f.addProperty("name", name);
        f.addProperty("extension", ext);
        f.addProperty("size", 4);
        f.addProperty("duration", "");
        f.addProperty("exp", 2);
        f.addProperty("state", state);
        // Only a published resource (state 1) gets a begin time; drafts get an empty one.
        f.addProperty("begin", state == 1 ? "2026-01-05 08:00" : "");
        f.addProperty("create", "2026-01-04 08:00");
        f.addProperty("sort", Integer.MAX_VALUE);
        f.addProperty("konwledgePoint", "细胞膜");
        f.addProperty("studyRequirement", "读完");
        int id = server.store.insert("file", f);
        // Path and thumb are built from the id, so they can be set only after the insert returns
        // it.
        f.addProperty("path", "/upload/file/" + id + ext);
        // "{0}" is filled with a size by callers: for id 3 and ".jpg", the w320 thumb is
        // "/upload/thumb/w320/3.jpg".
        f.addProperty("thumb", ext.matches("\\.(jpg|mp4)") ? "/upload/thumb/{0}/" + id + ext : "");   // only pictures and videos have one
        // Serves four bytes at the path, matching the declared size of 4.
        server.store.files.put("/upload/file/" + id + ext, new byte[]{1, 2, 3, 4});
        return f;
    }

    /**
     * Measures and lays out the list 480 wide and 4000 tall so there is room for every row.
     * findViewHolderForAdapterPosition returns null for a position that has not been laid out.
     */
    static View row(RecyclerView list, int position) throws Exception {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The popup is only an Object here, so findViewById(int) is called through reflection; this
     * works for any class that has that method.
     */
    static void click(Object popup, int id) {
        ((View) ReflectionHelpers.callInstanceMethod(popup, "findViewById", ReflectionHelpers.ClassParameter.from(int.class, id))).performClick();
    }

    @Test
    public void teacherBrowsesByClassAndTypeThenDeletesOneAndThenAllSelected() throws Exception {
        int first = classOf("第一章");
        int second = classOf("第二章");
        int a = resource("细胞", ".pdf", first, 1, 1).get("id").getAsInt();
        resource("组织", ".pdf", first, 2, 0);
        resource("器官", ".pdf", second, 1, 0);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TeacherInformationFragment tab = TeacherInformationFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = host.findViewById(R.id.resource_recycler);
        ResourceTypeTeacherExpandableAdapter adapter = (ResourceTypeTeacherExpandableAdapter) list.getAdapter();
        // Class view: 第一章 opens with 细胞 and 组织, and 第二章 stays closed, giving 4 items.
        waitFor(() -> adapter.getData().size() == 4);       // 第一章 opened with its two, 第二章 closed
        assertEquals("第一章", text(row(list, 0), R.id.resource_item_title));
        assertEquals("细胞.pdf", text(row(list, 1), R.id.tv_resource_title));
        assertEquals("第二章", text(row(list, 3), R.id.resource_item_title));

        host.findViewById(R.id.ll_switch_show).performClick();
        // Type view: nine type headers, and 课件 opens with the two applyType 1 files (细胞, 器官),
        // giving 11 items.
        waitFor(() -> adapter.getData().size() == 11);      // 课件 opened with two, and the eight other types
        assertEquals("课程课时分类", text(host.findViewById(android.R.id.content), R.id.tv_switch_show));
        assertEquals("课件(2)", text(row(list, 0), R.id.tv_resource_item_title));
        assertEquals("器官.pdf", text(row(list, 2), R.id.tv_resource_title));
        host.findViewById(R.id.ll_switch_show).performClick();
        // Waits until a class header is first again, so the list is known to be back in the class
        // view before counting.
        waitFor(() -> adapter.getData().size() == 4 && adapter.getData().get(0) instanceof LevelResourceClassHeadItem);

        // The arrow opens the row's menu; the first operation deletes, and the dialog confirms it
        // for 细胞.
        row(list, 1).findViewById(R.id.iv_resource_arrow_down).performClick();
        click(ReflectionHelpers.getField(tab, "resourceMenuDialog"), R.id.iv_first_operate);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_execut).performClick();
        // After the delete, 第一章 shows only 组织 and 第二章 stays closed: 3 items.
        waitFor(() -> adapter.getData().size() == 3);
        assertTrue(!server.store.table("file").containsKey(a));
        assertEquals(2, server.store.table("file").size());

        // Multi-select is on but nothing is selected, so publishing only shows the hint dialog.
        host.findViewById(R.id.tv_multi_select).performClick();
        EventBus.getDefault().post(new IntBox(1));                // the course home's 发布, nothing selected
        assertEquals("请选择需要发布的资源", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
        host.findViewById(R.id.top_bar_right).performClick();   // 全选
        EventBus.getDefault().post(new IntBox(0));                // the course home's 删除
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_execut).performClick();
        // Select-all followed by delete removes every remaining file from the store.
        waitFor(() -> server.store.table("file").isEmpty());
        host.findViewById(R.id.top_bar_left).performClick();    // 取消 ends multi-select: the button goes back again
        assertEquals("返回", text(host.findViewById(android.R.id.content), R.id.top_bar_left));
    }

    @Test
    public void teacherForwardsAResourceToAnotherCourseInThreeSteps() throws Exception {
        // Class 0: this resource belongs to no class of the course.
        int id = resource("细胞", ".pdf", 0, 1, 1).get("id").getAsInt();
        PostModel m = new PostModel();
        m.setCoursename("生物二班");
        m.setSchoolclassname("二班");
        m.setSchoolclassid(Collections.singletonList(501));
        ApiClient.getService().addClassroom(m, AppConstants.authorization).execute();
        int target = server.store.table("classroom").keySet().iterator().next();

        Intent first = new Intent(RuntimeEnvironment.getApplication(), SelectYunClassActivityTwo.class)
                .putExtra("Tag", "information").putExtra("IdList", new ArrayList<>(Collections.singletonList(id)));
        SelectYunClassActivityTwo courses = Robolectric.buildActivity(SelectYunClassActivityTwo.class, first).setup().get();
        RecyclerView courseList = courses.findViewById(R.id.my_recycler);
        waitFor(() -> rowsOf(courseList) == 1);
        row(courseList, 0).performClick();
        Intent second = shadowOf(courses).getNextStartedActivity();
        SelectClassifyActivity classes = Robolectric.buildActivity(SelectClassifyActivity.class, second).setup().get();
        RecyclerView classList = classes.findViewById(R.id.my_recycler);
        waitFor(() -> rowsOf(classList) == 1);
        row(classList, 0).performClick();
        Intent third = shadowOf(classes).getNextStartedActivity();
        SetPublishResourceStateActivity state = Robolectric.buildActivity(SetPublishResourceStateActivity.class, third).setup().get();

        ((RadioButton) state.findViewById(R.id.rb_time_publish)).setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Timed publish is chosen but the time dialog is dismissed with its negative button, so no
        // time is set. Submitting then only shows a toast and creates no copy, as the next line
        // checks.
        state.findViewById(R.id.top_bar_right).performClick();
        assertEquals("请设置时间", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.table("file").size());

        ((RadioButton) state.findViewById(R.id.rb_publish)).setChecked(true);
        // Publishing now needs no time, so this submit goes through.
        state.findViewById(R.id.top_bar_right).performClick();
        waitFor(() -> server.store.table("file").size() == 2 && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null);
        JsonObject copy = null;
        for (JsonObject f : server.store.table("file").values()) {
            if (f.get("id").getAsInt() != id) copy = f;
        }
        assertEquals(target, copy.get("classroomid").getAsInt());
        assertEquals(third.getIntExtra("classid", 0), copy.get("classid").getAsInt());
        // Publish-now gives the copy state 1; it lands in the target course and the class picked
        // on the second screen.
        assertEquals(1, copy.get("state").getAsInt());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(state).getResultCode());
        shadowOf(classes).receiveResult(third, Activity.RESULT_OK, null);
        assertTrue(classes.isFinishing());
    }

    @Test
    public void teacherEditsAResourceAndPublishesItAtATime() throws Exception {
        int chapter = classOf("第一章");
        int id = resource("细胞1.2", ".pdf", chapter, 1, 0).get("id").getAsInt();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TeacherInformationFragment tab = TeacherInformationFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = host.findViewById(R.id.resource_recycler);
        // One class header plus the single draft row.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The fragment's menu popup is fetched once and reused for both operations.
        Object menu = ReflectionHelpers.getField(tab, "resourceMenuDialog");

        row(list, 1).findViewById(R.id.iv_resource_arrow_down).performClick();
        // The second operation opens the editor for this resource.
        click(menu, R.id.iv_second_operate);
        Intent edit = shadowOf(host).getNextStartedActivity();
        EditorResourceActivity editor = Robolectric.buildActivity(EditorResourceActivity.class, edit).setup().get();
        // The editor loads its details from the server; the knowledge point seeded by resource()
        // shows that the load finished.
        waitFor(() -> "细胞膜".equals(text(editor.findViewById(android.R.id.content), R.id.tv_editor_knowledge)));
        EditText name = editor.findViewById(R.id.ed_editor_name);
        assertEquals("细胞1.2", name.getText().toString());
        // A name of only whitespace counts as empty and is refused.
        name.setText(" ");
        editor.findViewById(R.id.top_bar_right).performClick();
        assertEquals("请设置资源名称", ShadowToast.getTextOfLatestToast());
        name.setText("细胞结构");
        editor.findViewById(R.id.top_bar_right).performClick();
        waitFor(editor::isFinishing);
        assertEquals("细胞结构", server.store.table("file").get(id).get("name").getAsString());
        // Result code 12 from the editor makes the fragment reload, which shows the new name.
        shadowOf(host).receiveResult(edit, 12, null);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && "细胞结构.pdf".equals(text(row(list, 1), R.id.tv_resource_title)));

        row(list, 1).findViewById(R.id.iv_resource_arrow_down).performClick();
        // The third operation opens the publish-state screen for a single resource.
        click(menu, R.id.iv_third_operate);
        Intent publish = shadowOf(host).getNextStartedActivity();
        PublishStateActivity when = Robolectric.buildActivity(PublishStateActivity.class, publish).setup().get();
        ((RadioButton) when.findViewById(R.id.rb_time_interval)).setChecked(true);
        when.findViewById(R.id.top_bar_right).performClick();
        assertEquals("请设置定时发布时间", ShadowToast.getTextOfLatestToast());
        assertTrue(!when.isFinishing());
        // Opens the time picker and accepts its preset value; idling the main looper lets the
        // dialog's callback store that time before submitting.
        when.findViewById(R.id.rl_time_interval).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        when.findViewById(R.id.top_bar_right).performClick();
        // Timed publish returns state 2. Once passed back, the server stores that state and the
        // same beginTime.
        assertEquals(2, shadowOf(when).getResultIntent().getIntExtra("state", 0));
        shadowOf(host).receiveResult(publish, shadowOf(when).getResultCode(), shadowOf(when).getResultIntent());
        waitFor(() -> server.store.table("file").get(id).get("state").getAsInt() == 2);
        assertEquals(shadowOf(when).getResultIntent().getStringExtra("beginTime"), server.store.table("file").get(id).get("begin").getAsString());
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Fills in the type on the upload form, uploads, and runs the progress screen to its end. */
    void upload(TeacherUploadInfoModel info) throws Exception {
        // The upload form reads everything from the "uploadInfo" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadInformationActivity.class).putExtra("uploadInfo", info);
        UploadInformationActivity form = Robolectric.buildActivity(UploadInformationActivity.class, intent).setup().get();
        form.findViewById(R.id.rl_resources_type).performClick();
        // The type picker's intent is answered directly with typeId 3 (习题), so every upload
        // through here gets applyType 3.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("typeId", 3).putExtra("typeName", "习题"));
        form.findViewById(R.id.top_bar_right).performClick();
        // Accepts the confirmation dialog if the form shows one before sending.
        confirmIfAsked();
        Intent progress = shadowOf(form).getNextStartedActivity();
        UploadProgressActivity upload = Robolectric.buildActivity(UploadProgressActivity.class, progress).setup().get();
        // The progress screen uploads on its own and finishes when done; RESULT_OK means it
        // succeeded.
        waitFor(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
    }

    @Test
    public void teacherUploadsTwoPicturesAndABigVideoThatIsCompressedFirst() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ArrayList<String> pictures = new ArrayList<>();
        for (String name : new String[]{"叶片", "根系"}) {
            pictures.add(dir + "/" + name + ".jpg");
            // One 160x120 test-pattern frame per picture, written under the picture's own name.
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120", "-frames:v", "1", pictures.get(pictures.size() - 1));
        }
        TeacherUploadInfoModel info = new TeacherUploadInfoModel();
        info.setType("picture");
        info.setOriginalImage(true);
        info.setPathList(pictures);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadInformationActivity.class).putExtra("uploadInfo", info);
        UploadInformationActivity form = Robolectric.buildActivity(UploadInformationActivity.class, intent).setup().get();
        // The footer at position 2 comes after the two pictures; tapping it folds the list to the
        // first picture and counts the one hidden.
        row(form.findViewById(R.id.upload_recycle), 2).findViewById(R.id.ll_recycler_footer).performClick();     // folds the list to its first picture
        assertEquals("展开其余1项", text(form.findViewById(android.R.id.content), R.id.tv_footer_number));
        upload(info);
        assertEquals(2, server.store.table("file").size());
        for (JsonObject f : server.store.table("file").values()) {
            assertEquals(".jpg", f.get("extension").getAsString());
            // Both pictures carry applyType 3 from the type picked in upload().
            assertEquals(3, f.get("applyType").getAsInt());
            assertTrue(f.get("name").getAsString().equals("叶片") || f.get("name").getAsString().equals("根系"));
        }
        // Emptying the table lets onlyFile below see the video's row alone.
        server.store.table("file").clear();

        String video = dir + "/显微镜.mp4";       // over 15 MB: compressed before it is sent
        // Lossless coding (-qp 0) of heavy per-frame noise makes even one second exceed 15 MB.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=1:size=640x480:rate=25", "-vf", "noise=alls=100:allf=t",
                "-c:v", "libx264", "-preset", "ultrafast", "-qp", "0", video);
        assertTrue(new File(video).length() > 15 * 1024 * 1024);
        info = new TeacherUploadInfoModel();
        info.setType("video");
        info.setFilePath(video);
        info.setFileName("显微镜.mp4");
        info.setDuration(1000);
        info.setMimeType("video/mp4");
        upload(info);
        JsonObject f = onlyFile();
        assertEquals("显微镜", f.get("name").getAsString());
        assertEquals(".mp4", f.get("extension").getAsString());
        byte[] sent = server.store.files.get(f.get("path").getAsString());
        // The stored bytes are under half the source's size, which shows the app compressed the
        // video before sending it.
        assertTrue(sent.length > 0 && sent.length < new File(video).length() / 2);
    }

    @Test
    public void teacherDragsAResourceIntoAnotherClassAndSubmitsTheOrder() throws Exception {
        int first = classOf("第一章");
        int second = classOf("第二章");
        int a = resource("细胞", ".pdf", first, 1, 1).get("id").getAsInt();
        int b = resource("组织", ".pdf", first, 1, 1).get("id").getAsInt();
        int c = resource("器官", ".pdf", second, 1, 1).get("id").getAsInt();
        ResourceSortActivity sort = Robolectric.buildActivity(ResourceSortActivity.class).setup().get();
        RecyclerView list = sort.findViewById(R.id.resource_recycler);
        // Class view: 第一章 with 细胞 and 组织, then 第二章 with 器官.
        waitFor(() -> list.getAdapter().getItemCount() == 5);    // 第一章 细胞 组织 第二章 器官
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(sort, "dragCallback");
        // Moves 细胞 from position 1 down to 4 one swap at a time. That gives 第一章 组织 细胞 第二章 器官, then
        // 第一章 组织 第二章 细胞 器官, then 第一章 组织 第二章 器官 细胞. So 细胞 ends last in 第二章.
        for (int to = 2; to <= 4; to++) {
            // Lays the list out again before each move so view holders exist for the positions
            // just swapped.
            row(list, 0);
            drag.onMove(list, list.findViewHolderForAdapterPosition(to - 1), list.findViewHolderForAdapterPosition(to));
        }
        sort.findViewById(R.id.top_bar_right).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The sort screen finishes with code 16 after a successful submit.
        assertEquals(16, shadowOf(sort).getResultCode());
        JsonObject moved = server.store.table("file").get(a);
        assertEquals(second, moved.get("classid").getAsInt());
        assertEquals("第二章", moved.get("classname").getAsString());
        // 细胞 now sits in 第二章 after 器官, so its sort is 1 and 器官's is 0; 组织 stays in 第一章.
        assertEquals(1, moved.get("sort").getAsInt());
        assertEquals(0, server.store.table("file").get(c).get("sort").getAsInt());
        assertEquals(first, server.store.table("file").get(b).get("classid").getAsInt());
    }

    /** The student's copy of the row the list shows: the screen the tap opens, built. */
    <T extends Activity> T open(AppCompatActivity host, RecyclerView list, int position, Class<T> screen) throws Exception {
        // The tap may open the screen only after a request, so the test waits for a started intent
        // before checking which screen it names.
        row(list, position).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the players' clock run, as playing does, until done. */
    static void playUntil(Callable<Boolean> done) throws Exception {
        // At most 100 rounds, each running 100 ms of main-looper time and sleeping 20 ms so
        // background threads can progress. That is up to 10 seconds of player clock before the
        // final assert fails.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("not played", done.call());
    }

    boolean studied(int fileid) {
        for (JsonObject s : server.store.table("filestudy").values()) {
            // Counts as studied only when a filestudy row links this file to user 20001.
            if (s.get("fileid").getAsInt() == fileid && s.get("userid").getAsInt() == 20001) return true;
        }
        return false;
    }

    @Test
    public void studentOpensEachKindOfResourceAndEachIsMarkedStudied() throws Exception {
        int chapter = classOf("第一章");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120", "-frames:v", "1", dir + "/p.jpg");
        JsonObject picture = resource("叶片", ".jpg", chapter, 1, 1);
        // The picture screen fetches both the w320 and the w1440 thumb, so both are served with
        // the generated frame.
        for (String size : new String[]{"w320", "w1440"}) {
            server.store.files.put(picture.get("thumb").getAsString().replace("{0}", size), java.nio.file.Files.readAllBytes(new File(dir + "/p.jpg").toPath()));
        }
        JsonObject video = resource("分裂", ".mp4", chapter, 1, 1);
        // The video's thumb reuses the 160x120 frame; being wider than tall, it picks the
        // landscape player.
        server.store.files.put(video.get("thumb").getAsString().replace("{0}", "w320"), server.store.files.get(picture.get("thumb").getAsString().replace("{0}", "w320")));
        JsonObject audio = resource("讲解", ".mp3", chapter, 1, 1);
        JsonObject link = resource("图谱", "url", chapter, 1, 1);
        // A link's path is its web address instead of an uploaded file.
        link.addProperty("path", "http://cells.example/atlas");
        resource("草稿", ".jpg", chapter, 1, 0);                 // unpublished: the student doesn't see it
        // Gives the shadow media player a 1000 ms length for the video and audio addresses the
        // players open, so playback can reach its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://app.classroom.example" + video.get("path").getAsString()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://app.example" + audio.get("path").getAsString()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The student signs in only after seeding, while the session's room still stays course
        // 501.
        signIn("li@school.example", "study123", 1);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, StudentResourceFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.student_resource_recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The class header plus the four published resources; the draft is not listed.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("叶片.jpg", text(row(list, 1), R.id.tv_resource_title));
        assertEquals("图谱", text(row(list, 4), R.id.tv_resource_title));

        open(host, list, 1, PictureResourceActivity.class);
        waitFor(() -> studied(picture.get("id").getAsInt()));
        waitFor(() -> ((LevelResourceContentItem) adapter.getData().get(1)).isStudy());   // and the list shows it
        // a downloaded picture is saved to the album once storage may be written, not before
        ResourceManager.getInstance().insertOrReplace(new ResourceEntity((long) picture.get("id").getAsInt(), dir + "/p.jpg", AppSession.getUserId(), chapter));
        ((LevelResourceContentItem) adapter.getData().get(1)).setDown(true);
        PictureResourceActivity saver = Robolectric.buildActivity(PictureResourceActivity.class, new Intent(host, PictureResourceActivity.class)
                .putExtra("resourceInfo", (LevelResourceContentItem) adapter.getData().get(1))).setup().get();
        // Clearing toasts first lets the next assert prove that no toast appears before permission
        // is given.
        ShadowToast.reset();
        saver.findViewById(R.id.iv_picture_down).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        String[] storage = shadowOf(saver).getLastRequestedPermission().requestedPermissions;
        shadowOf(saver).getNextStartedActivity();         // the system's permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Request code 11 with the permission granted is what makes the screen save to the album.
        saver.onRequestPermissionsResult(11, storage, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals("图片保存相册成功", ShadowToast.getTextOfLatestToast());
        open(host, list, 2, VideoResourceActivity.class);         // a landscape thumb: the landscape player
        Dialog wifi = ShadowDialog.getLatestDialog();      // off WiFi the player asks first
        ((AlertDialog) wifi).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The player starts only once it has a surface texture, which the shadow never supplies by
        // itself.
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        playUntil(() -> studied(video.get("id").getAsInt()));
        waitFor(() -> ((LevelResourceContentItem) adapter.getData().get(2)).isStudy());   // and the list shows it
        AudioResourceActivity player = open(host, list, 3, AudioResourceActivity.class);
        SurfaceView surface = player.findViewById(R.id.audio_surface_container);
        // The shadow surface never creates its holder, so each registered callback is told by hand
        // that it exists.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        View forward = player.findViewById(R.id.iv_into_15_second);
        assertTrue(!forward.isEnabled());                  // locked until studied
        playUntil(() -> studied(audio.get("id").getAsInt()));
        waitFor(() -> ((LevelResourceContentItem) adapter.getData().get(3)).isStudy());   // and the list shows it
        waitFor(forward::isEnabled);
        // The link screen loads the stored address; reporting the page as finished is what marks
        // the link studied.
        ResourceWebViewActivity page = open(host, list, 4, ResourceWebViewActivity.class);
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://cells.example/atlas", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://cells.example/atlas");
        waitFor(() -> studied(link.get("id").getAsInt()));
        waitFor(() -> ((LevelResourceContentItem) adapter.getData().get(4)).isStudy());   // and the list shows it
    }

    @Test
    public void teacherSeesWhoHasAndHasNotStudiedAResource() throws Exception {
        JsonObject f = resource("细胞", ".pdf", 0, 1, 1);
        // Both users become members of the course, but only 20001 gets a study row, so each tab
        // lists one.
        for (int student : new int[]{20001, 20002}) {
            JsonObject m = new JsonObject();
            m.addProperty("classroomid", COURSE);
            m.addProperty("userid", student);
            server.store.insert("classroommember", m);
        }
        JsonObject done = new JsonObject();
        done.addProperty("fileid", f.get("id").getAsInt());
        done.addProperty("userid", 20001);
        server.store.insert("filestudy", done);
        // The item is built by hand with just the fields the info screen reads from its
        // "resourceInfo" extra.
        LevelResourceContentItem item = new LevelResourceContentItem();
        item.setId(f.get("id").getAsInt());
        item.setName("细胞");
        item.setExtension(".pdf");
        item.setThumb(f.get("thumb").getAsString());
        item.setBeginTime("2026-01-05 08:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceInfoActivity.class).putExtra("resourceInfo", item);
        ResourceInfoActivity info = Robolectric.buildActivity(ResourceInfoActivity.class, intent).setup().get();
        TabLayout tabs = info.findViewById(R.id.tb_tab);
        waitFor(() -> "未学习(1)".equals(String.valueOf(tabs.getTabAt(0).getText())) && "已学习(1)".equals(String.valueOf(tabs.getTabAt(1).getText())));
        ViewPager pages = info.findViewById(R.id.vp_viewpage);
        // The pager needs a size before it will create its page fragments.
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 800);
        for (int tab = 0; tab < 2; tab++) {
            pages.setCurrentItem(tab, false);
            // instantiateItem returns the page's fragment for each tab, so its member list can be
            // read even off screen.
            RecyclerView members = ((Fragment) pages.getAdapter().instantiateItem(pages, tab)).getView().findViewById(R.id.my_recycle);
            waitFor(() -> members.getAdapter() != null && rowsOf(members) == 1);
            // The first tab lists the member with no study row, and the second the one with a
            // study row.
            assertEquals(tab == 0 ? "张同学" : "李同学", text(row(members, 0), R.id.tv_resource_user_name));
        }
        waitFor(() -> "细胞膜".equals(((TextView) info.findViewById(R.id.tv_resource_knowledge)).getText().toString()));
    }

    /**
     * Fresh has no local copy, while kept has a file named name_id plus extension registered with
     * ResourceManager for user 10001. The same fifth operation starts a download for the first and
     * clears the cache of the second.
     */
    @Test
    public void teacherStartsCachingOneResourceAndClearsAnotherOnesCache() throws Exception {
        int chapter = classOf("第一章");
        int fresh = resource("细胞", ".pdf", chapter, 1, 1).get("id").getAsInt();
        int kept = resource("组织", ".pdf", chapter, 1, 1).get("id").getAsInt();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "组织_" + kept + ".pdf");
        java.nio.file.Files.write(cached.toPath(), new byte[]{1, 2, 3, 4});
        ResourceManager.getInstance().insertOrReplace(new ResourceEntity((long) kept, cached.getPath(), 10001, chapter));
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TeacherInformationFragment tab = TeacherInformationFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = host.findViewById(R.id.resource_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        Object menu = ReflectionHelpers.getField(tab, "resourceMenuDialog");

        row(list, 1).findViewById(R.id.iv_resource_arrow_down).performClick();
        click(menu, R.id.iv_five_operate);
        confirmIfAsked();                                   // off WiFi it asks first
        // Caching starts DownService with a DownInfo extra that carries the resource id and its
        // full download address.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownService.class.getName(), start.getComponent().getClassName());
        DownInfo down = (DownInfo) start.getSerializableExtra("down");
        assertEquals(fresh, down.getResourceId());
        assertEquals("http://www.edu-portal.example/upload/file/" + fresh + ".pdf", down.getPath());

        row(list, 2).findViewById(R.id.iv_resource_arrow_down).performClick();
        click(menu, R.id.iv_five_operate);
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        // Clearing deletes both the file and its database record, so getPathById returns null.
        assertTrue(!cached.exists());
        assertEquals(null, ResourceManager.getInstance().getPathById(kept));
    }

    @Test
    public void teacherRecordsAudioAuditionsItAndUploadsIt() throws Exception {
        // The microphone: a tone, delivered at the pace a real one would.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Writes a sine tone into each requested buffer; sleeping size/16 ms paces
                // delivery at 16 samples per millisecond.
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(i / 4.0));
                }
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        AudioRecordUploadActivity record = Robolectric.buildActivity(AudioRecordUploadActivity.class).setup().get();
        View run = record.findViewById(R.id.btn_audio_run);
        run.performClick();
        // About two seconds of looper time is under the 3-second minimum, so the first upload
        // attempt is refused and the screen stays.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        run.performClick();
        record.findViewById(R.id.btn_audio_upload).performClick();
        assertEquals("当前录制时间小于3秒", ShadowToast.getTextOfLatestToast());
        assertTrue(!record.isFinishing());

        // Pressing again resumes the same recording, so the second stretch adds to the first.
        run.performClick();                       // resumes: the file grows, the clock carries on
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        run.performClick();
        record.findViewById(R.id.btn_audio_audition).performClick();
        WaveformView wave = record.findViewById(R.id.wave_view);
        // Audition draws the waveform, and once its 2 s finish, it reports that playback is
        // complete.
        waitFor(() -> wave.getVisibility() == View.VISIBLE);
        assertTrue(wave.getTotalFrames() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("播放完成", ShadowToast.getTextOfLatestToast());

        record.findViewById(R.id.btn_audio_upload).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        Intent result = shadowOf(record).getResultIntent();
        String path = result.getStringExtra("audio");
        // The WAV holds more than its 44-byte header plus 6400 bytes of samples.
        assertTrue(path.endsWith(".wav") && new File(path).length() > 44 + 2 * 3200);
        long duration = result.getLongExtra("duration", 0);
        // Two stretches of about two seconds each give a duration between 4000 and 5000 ms.
        assertTrue("" + duration, duration >= 4000 && duration < 5000);

        // The course screen hands the recording on as it does for request 19.
        TeacherUploadInfoModel info = new TeacherUploadInfoModel();
        info.setType("audio");
        info.setDuration(duration);
        info.setFilePath(path);
        info.setFileName(StringUtils.getFileNameWithoutExtension(path));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadInformationActivity.class);
        intent.putExtra("uploadInfo", info);
        UploadInformationActivity form = Robolectric.buildActivity(UploadInformationActivity.class, intent).setup().get();
        form.findViewById(R.id.top_bar_right).performClick();
        confirmIfAsked();
        // Without a resource type, submitting shows a toast and starts no progress screen.
        assertEquals("资源类型不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        form.findViewById(R.id.rl_resources_type).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("typeId", 2).putExtra("typeName", "微课"));
        form.findViewById(R.id.top_bar_right).performClick();
        confirmIfAsked();
        Intent progress = shadowOf(form).getNextStartedActivity();
        assertEquals(UploadProgressActivity.class.getName(), progress.getComponent().getClassName());

        UploadProgressActivity upload = Robolectric.buildActivity(UploadProgressActivity.class, progress).setup().get();
        waitFor(upload::isFinishing);
        JsonObject f = onlyFile();
        assertEquals(".wav", f.get("extension").getAsString());
        assertEquals(2, f.get("applyType").getAsInt());
        // The stored size equals the recorded file's length in bytes.
        assertEquals(new File(path).length(), f.get("size").getAsLong());
    }

    @Test
    public void teacherAddsAWebLinkOnlyOnceNameLinkAndTypeAreSet() throws Exception {
        classOf("第一章");                                         // the course's first class, where a link without one goes
        WebUrlUpActivity screen = Robolectric.buildActivity(WebUrlUpActivity.class).setup().get();
        // Each required field is checked on submit: the name first, then the link, then the type.
        screen.findViewById(R.id.top_bar_right).performClick();
        assertEquals("资源名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_name)).setText("细胞图谱");

        screen.findViewById(R.id.rl_webUrl).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        InputContentActivity input = Robolectric.buildActivity(InputContentActivity.class, edit).setup().get();
        ((EditText) input.findViewById(R.id.et_content)).setText("not a link");
        input.findViewById(R.id.top_bar_right).performClick();
        // Text that is not a web address is refused by the input screen itself.
        assertEquals("url地址无效", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_content)).setText("http://cells.example/atlas");
        input.findViewById(R.id.top_bar_right).performClick();
        // The valid link is handed back to the form as the input screen's result.
        shadowOf(screen).receiveResult(edit, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());

        screen.findViewById(R.id.top_bar_right).performClick();
        assertEquals("请设置资源类型", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.table("file").size());
        screen.findViewById(R.id.rl_resourceType).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("typeId", 1).putExtra("typeName", "课件"));
        screen.findViewById(R.id.top_bar_right).performClick();
        waitFor(screen::isFinishing);
        // A saved link ends the screen with code 14; it is stored in the signed-in room's course.
        assertEquals(14, shadowOf(screen).getResultCode());
        JsonObject f = onlyFile();
        assertEquals("细胞图谱", f.get("name").getAsString());
        assertEquals("http://cells.example/atlas", f.get("path").getAsString());
        assertEquals(COURSE, f.get("classroomid").getAsInt());

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TeacherInformationFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.resource_recycler);
        waitFor(() -> rowsOf(list) == 2);                        // its class, and the link in it with the link icon
        ImageView thumb = row(list, 1).findViewById(R.id.iv_resource_thum);
        // A link row shows the icon FileIconUtil gives for the "url" extension, not a thumbnail.
        assertEquals(FileIconUtil.getFileIcon("url"), shadowOf(thumb.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void publishingNowWithTheDefaultChoiceSendsTheTimeOfPublishing() {
        PublishStateActivity screen = Robolectric.buildActivity(PublishStateActivity.class).setup().get();
        screen.findViewById(R.id.top_bar_right).performClick();
        // The default choice is publish now: code 10, state 1, and a beginTime filled in with the
        // time of publishing.
        assertEquals(10, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(1, result.getIntExtra("state", 0));
        assertNotNull(result.getStringExtra("beginTime"));
    }

    @Test
    public void teacherHoldsARowsArrowAndDragsItBelowTheNextRow() throws Exception {
        int first = classOf("第一章");
        int a = resource("细胞", ".pdf", first, 1, 1).get("id").getAsInt();
        int b = resource("组织", ".pdf", first, 1, 1).get("id").getAsInt();
        ResourceSortActivity sort = Robolectric.buildActivity(ResourceSortActivity.class).setup().get();
        RecyclerView list = sort.findViewById(R.id.resource_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 3);    // 第一章 细胞 组织
        View row = row(list, 1);
        View arrow = row.findViewById(R.id.iv_resource_arrow_down);
        // List coordinates that fall inside the arrow of the first resource row.
        float x = arrow.getLeft() + 5, y = row.getTop() + arrow.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press delay starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));    // held: the long press starts the drag
        for (int t = 1; t <= 2; t++) {
            // Two moves end just over one row height below the press, past the row below.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 1000 + t, MotionEvent.ACTION_MOVE, x, y + row.getHeight() + t, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, x, y + row.getHeight() + 2, 0));
        sort.findViewById(R.id.top_bar_right).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the drag 组织 is first (sort 0) and 细胞 second (sort 1).
        assertEquals(1, server.store.table("file").get(a).get("sort").getAsInt());
        assertEquals(0, server.store.table("file").get(b).get("sort").getAsInt());
    }

    @Test
    public void teacherUploadsAPortraitVideoAndTappingItOpensThePortraitPlayer() throws Exception {
        String video = RuntimeEnvironment.getApplication().getCacheDir() + "/竖屏.mp4";
        // 120x160 frames make the video taller than wide.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=1:size=120x160:rate=25", "-c:v", "libx264", "-pix_fmt", "yuv420p", video);
        TeacherUploadInfoModel info = new TeacherUploadInfoModel();
        info.setType("video");
        info.setFilePath(video);
        info.setFileName("竖屏.mp4");
        info.setDuration(1000);
        info.setMimeType("video/mp4");
        // Goes through upload(), so the video is filed as 习题 (typeId 3).
        upload(info);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TeacherInformationFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.resource_recycler);
        ResourceTypeTeacherExpandableAdapter adapter = (ResourceTypeTeacherExpandableAdapter) list.getAdapter();
        waitFor(() -> "课程资源类型".equals(text(host.findViewById(android.R.id.content), R.id.tv_switch_show)));   // the class view is in
        host.findViewById(R.id.ll_switch_show).performClick();     // by type: 习题, the third, holds it
        waitFor(() -> adapter.getData().size() > 2 && adapter.getData().get(2) instanceof LevelResourceTypeHeadItem);
        // Tapping the 习题 header opens it; its content row then appears at position 3.
        row(list, 2).performClick();
        waitFor(() -> adapter.getData().get(3) instanceof LevelResourceContentItem);
        row(list, 3).performClick();                               // the player follows the thumbnail's shape
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(VideoResourceVerticalActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aResourceUploadedWithoutAClassIsListedUnderTheCoursesUnclassified() throws Exception {
        // A new course with no classes, entered before uploading so the picture goes there.
        enter(createCourse("生物三班"));
        String picture = RuntimeEnvironment.getApplication().getCacheDir() + "/叶片.jpg";
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120", "-frames:v", "1", picture);
        TeacherUploadInfoModel info = new TeacherUploadInfoModel();
        info.setType("picture");
        info.setOriginalImage(true);
        info.setPathList(new ArrayList<>(Collections.singletonList(picture)));
        // The picture is uploaded without a class.
        upload(info);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TeacherInformationFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.resource_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);     // 未分类, opened with the picture
        assertEquals("未分类", text(row(list, 0), R.id.resource_item_title));
        assertEquals("叶片.jpg", text(row(list, 1), R.id.tv_resource_title));
    }

    @Test
    public void eachResourceTypePickedIsNamedAsTheAppNamesItsId() throws Exception {
        ResourceTypeActivity picker = Robolectric.buildActivity(ResourceTypeActivity.class).setup().get();
        RecyclerView types = picker.findViewById(R.id.my_recycle);
        // The picker lists nine types.
        waitFor(() -> types.getAdapter().getItemCount() == 9);
        for (int i = 0; i < 9; i++) {
            row(types, i).performClick();
            picker.findViewById(R.id.top_bar_right).performClick();
            Intent picked = shadowOf(picker).getResultIntent();
            // Each pick returns a typeName that matches what StringUtils.getTypeName gives for its
            // typeId.
            assertEquals(StringUtils.getTypeName(picked.getIntExtra("typeId", 0)), picked.getStringExtra("typeName"));
        }
    }
}
