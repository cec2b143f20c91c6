package com.bravario.yunclassroom.ui.couldclass.information;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.audio.view.WaveformView;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.RoomInfo;
import com.bravario.yunclassroom.entity.UserInfo;
import com.bravario.yunclassroom.entity.model.TeacherUploadInfoModel;
import com.bravario.yunclassroom.green.entity.UserEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.StringUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's resource screens of course 501 against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ResourceJobsTest {

    static final int COURSE = 501;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        System.setProperty("yunclassroom.server", server.address());
        final UserInfo[] info = new UserInfo[1];
        YunApi.login(RuntimeEnvironment.getApplication(), "teacher@school.example", "teach123").subscribe(v -> info[0] = v);
        waitFor(() -> info[0] != null);
        UserInfo.DataBean d = info[0].getData();
        AppSession.setUser(new UserEntity(null, d.getUserid(), d.getUsername(), d.getEusername(), d.getUsertype(), ""));
        RoomInfo room = new RoomInfo();
        room.setCourseid(COURSE);
        room.setCoursename("生物");
        room.setState(1);
        AppSession.setRoom(room);
        AppSession.selectedIndex = 0;
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        System.clearProperty("yunclassroom.server");
        server.stop();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.call());
    }

    JsonObject onlyFile() {
        assertEquals(1, server.store.table("file").size());
        return server.store.table("file").values().iterator().next();
    }

    static void confirmIfAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.btn_execut).performClick();
        }
    }

    @Test
    public void teacherRecordsAudioAuditionsItAndUploadsIt() throws Exception {
        // The microphone: a tone, delivered at the pace a real one would.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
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
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        run.performClick();
        record.findViewById(R.id.btn_audio_upload).performClick();
        assertEquals("当前录制时间小于3秒", ShadowToast.getTextOfLatestToast());
        assertTrue(!record.isFinishing());

        run.performClick();                       // resumes: the file grows, the clock carries on
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        run.performClick();
        record.findViewById(R.id.btn_audio_audition).performClick();
        WaveformView wave = record.findViewById(R.id.wave_view);
        waitFor(() -> wave.getVisibility() == View.VISIBLE);
        assertTrue(wave.getTotalFrames() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("播放完成", ShadowToast.getTextOfLatestToast());

        record.findViewById(R.id.btn_audio_upload).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        Intent result = shadowOf(record).getResultIntent();
        String path = result.getStringExtra("audio");
        assertTrue(path.endsWith(".wav") && new File(path).length() > 44 + 2 * 3200);
        long duration = result.getLongExtra("duration", 0);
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
        assertEquals("资源类型不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        form.findViewById(R.id.rl_resources_type).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("typeId", 2).putExtra("typeName", "教案"));
        form.findViewById(R.id.top_bar_right).performClick();
        confirmIfAsked();
        Intent progress = shadowOf(form).getNextStartedActivity();
        assertEquals(UploadProgressActivity.class.getName(), progress.getComponent().getClassName());

        UploadProgressActivity upload = Robolectric.buildActivity(UploadProgressActivity.class, progress).setup().get();
        waitFor(upload::isFinishing);
        JsonObject f = onlyFile();
        assertEquals(".wav", f.get("extension").getAsString());
        assertEquals(2, f.get("applyType").getAsInt());
        assertEquals(new File(path).length(), f.get("size").getAsLong());
    }

    @Test
    public void teacherAddsAWebLinkOnlyOnceNameLinkAndTypeAreSet() throws Exception {
        WebUrlUpActivity screen = Robolectric.buildActivity(WebUrlUpActivity.class).setup().get();
        screen.findViewById(R.id.top_bar_right).performClick();
        assertEquals("资源名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_name)).setText("细胞图谱");

        screen.findViewById(R.id.rl_webUrl).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        InputContentActivity input = Robolectric.buildActivity(InputContentActivity.class, edit).setup().get();
        ((EditText) input.findViewById(R.id.et_content)).setText("not a link");
        input.findViewById(R.id.top_bar_right).performClick();
        assertEquals("url地址无效", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_content)).setText("http://cells.example/atlas");
        input.findViewById(R.id.top_bar_right).performClick();
        shadowOf(screen).receiveResult(edit, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());

        screen.findViewById(R.id.top_bar_right).performClick();
        assertEquals("请设置资源类型", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.table("file").size());
        screen.findViewById(R.id.rl_resourceType).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("typeId", 1).putExtra("typeName", "课件"));
        screen.findViewById(R.id.top_bar_right).performClick();
        waitFor(screen::isFinishing);
        assertEquals(14, shadowOf(screen).getResultCode());
        JsonObject f = onlyFile();
        assertEquals("细胞图谱", f.get("name").getAsString());
        assertEquals("http://cells.example/atlas", f.get("path").getAsString());
        assertEquals(COURSE, f.get("classroomid").getAsInt());
    }

    @Test
    public void publishingNowWithTheDefaultChoiceSendsTheTimeOfPublishing() {
        PublishStateActivity screen = Robolectric.buildActivity(PublishStateActivity.class).setup().get();
        screen.findViewById(R.id.top_bar_right).performClick();
        assertEquals(10, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(1, result.getIntExtra("state", 0));
        assertNotNull(result.getStringExtra("beginTime"));
    }
}
