/*
 * Runs the library's ffmpeg-based operations end to end on real ffmpeg and ffprobe processes. Each
 * test makes its inputs with lavfi, drives the code under test, and measures the output with
 * ffprobe. The recording test feeds RecordGLSurfaceView encoded clip pairs through onEncoded and
 * registers each audio clip's duration with ShadowMediaExtractor, so a MediaExtractor opened on
 * that path reports it. The static helpers ffmpeg and probe are also used by VideoCompressorTest,
 * and run turns FFmpegRunner's callback into a blocking result.
 */
package com.bravario.videorecordlib.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.bravario.videorecordlib.encode.RecordClip;
import com.bravario.videorecordlib.encode.RecordListener;
import com.bravario.videorecordlib.encode.TempPaths;
import com.bravario.videorecordlib.view.RecordGLSurfaceView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * The library's ffmpeg commands run through FFmpegRunner on Debian's ffmpeg, on clips the test
 * makes with ffmpeg's lavfi test sources.
 */
@RunWith(RobolectricTestRunner.class)
public class FFmpegCommandTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String dir;

    @Before
    public void setUp() {
        dir = tmp.getRoot().getPath() + "/";
    }

    /** Recording: each video/audio clip pair is cut to the audio's length, the segments joined. */
    @Test
    public void recordedClipsAreTrimmedToTheAudioAndMergedIntoOneVideo() throws Exception {
        // The queue lets the test wait up to 60 s for each listener event in order, whatever
        // thread the listener runs on.
        final BlockingQueue<String> events = new ArrayBlockingQueue<>(10);
        RecordGLSurfaceView view = new RecordGLSurfaceView(RuntimeEnvironment.getApplication());
        view.setOutputDir(dir);
        view.setOnRecordListener(new RecordListener() {
            public void onProgress(float clipProgress, float totalSec) {
            }

            public void onClipRecorded(float clipProgress, long totalUs) {
                events.add("clip " + totalUs);
            }

            public void onRecordFinish(String path) {
                events.add(path);
            }
        });
        // Sums the probed lengths of the segments written since the last merge; the merged file
        // must match this sum within 0.1 s.
        double segmentsSec = 0;
        for (int i = 0; i < 3; i++) {
            // Each round overwrites the shared temp paths with a 3 s video and a 1.5 s tone,
            // standing for one recorded clip pair.
            ffmpeg("-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=20", "-c:v", "libx264",
                    TempPaths.VIDEO_PATH);
            ffmpeg("-f", "lavfi", "-i", "sine=duration=1.5", "-c:a", "aac", TempPaths.AUDIO_PATH);
            double audioSec = probe(TempPaths.AUDIO_PATH, "format=duration");
            MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
            // The probed length is given in microseconds, so a probe of 1.5 s gives 1500000.
            format.setLong(MediaFormat.KEY_DURATION, (long) (audioSec * 1e6));
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(TempPaths.AUDIO_PATH), format, new byte[0]);
            view.onEncoded(new RecordClip(TempPaths.VIDEO_PATH, 3000000, TempPaths.TYPE_VIDEO));
            view.onEncoded(new RecordClip(TempPaths.AUDIO_PATH, 1500000, TempPaths.TYPE_AUDIO));
            // onClipRecorded reports the running total of the video clip durations: 3000000,
            // 6000000 and 9000000 µs for rounds 0, 1 and 2.
            assertEquals("clip " + (i + 1) * 3000000, events.poll(60, TimeUnit.SECONDS));
            // Cleared so that the next round registers the same audio path afresh.
            ShadowMediaExtractor.reset();
            // Segments alternate between temp0.mp4 and temp1.mp4, so round 2 writes temp0.mp4
            // again after the merge has deleted it.
            String segment = dir + "temp" + i % 2 + ".mp4";
            // The segment's video stream must have been cut to the audio's length, within 0.2 s.
            assertEquals(audioSec, probe(segment, "stream=duration -select_streams v:0"), 0.2);
            segmentsSec += probe(segment, "format=duration");
            // After the second round the two segments are merged; the next event is the merged
            // file's path, a VID_ file in the output directory, and both temp files must be gone.
            if (i == 1) {
                view.mergeSegments();

                String merged = events.poll(60, TimeUnit.SECONDS);
                assertTrue(merged, merged.startsWith(dir + "VID_"));
                assertEquals(segmentsSec, probe(merged, "format=duration"), 0.1);
                assertTrue(!new File(dir + "temp0.mp4").exists() && !new File(dir + "temp1.mp4").exists());
                // Restarts the sum so that only round 2's segment counts toward the last merge.
                segmentsSec = 0;
            }
        }

        // A take recorded after a merge is merged on its own.
        view.mergeSegments();
        // The final merge holds only round 2's segment, so its length must equal that one
        // segment's.
        assertEquals(segmentsSec, probe(events.poll(60, TimeUnit.SECONDS), "format=duration"), 0.1);
    }

    @Test
    public void rotateTagsTheVideoAndKeepsItsLength() throws Exception {
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=20", "-c:v", "libx264", dir + "in.mp4");

        assertTrue(run(FFmpegCommand.rotate(dir + "in.mp4", dir + "out.mp4", 90)));

        // Only the magnitude is checked, since the sign ffprobe reports for rotation side data
        // follows its own convention.
        assertEquals(90, Math.abs(probe(dir + "out.mp4", "stream_side_data=rotation -select_streams v:0")), 0);
        // Tagging rotation must not re-cut the clip: it stays 2.0 s within 0.05 s.
        assertEquals(2.0, probe(dir + "out.mp4", "format=duration"), 0.05);
    }

    @Test
    public void extractFrameWritesOneImageOfTheVideo() throws Exception {
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=20", "-c:v", "libx264", dir + "in.mp4");

        assertTrue(run(FFmpegCommand.extractFrame(dir + "in.mp4", dir + "cover.jpg")));

        // The cover image keeps the source's 160x120 frame size.
        assertEquals(160, probe(dir + "cover.jpg", "stream=width"), 0);
        assertEquals(120, probe(dir + "cover.jpg", "stream=height"), 0);
    }

    /**
     * Waits up to 60 s for FFmpegRunner's callback; on a timeout poll returns null, and unboxing
     * it to boolean throws, which fails the test.
     */
    static boolean run(FFmpegCommand command) throws Exception {
        final BlockingQueue<Boolean> result = new ArrayBlockingQueue<>(1);
        new FFmpegRunner().execute(command.toArray(), new ResultCallback() {
            public void onResult(boolean success) {
                result.add(success);
            }
        });
        return result.poll(60, TimeUnit.SECONDS);
    }

    public static void ffmpeg(String... args) throws Exception {
        // -y overwrites existing outputs, so repeated rounds can reuse the same paths, and
        // -loglevel error keeps the output to errors only.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        // Stdin comes from /dev/null so ffmpeg never waits on the console, stderr goes to the
        // test's own, and any exit code other than 0 fails the test.
        assertEquals(0, new ProcessBuilder(command).redirectInput(new File("/dev/null"))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start().waitFor());
    }

    /** One value that ffprobe shows, e.g. "format=duration" or "stream=width -select_streams v:0". */
    public static double probe(String file, String entries) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error", "-show_entries"));
        // Splitting on spaces turns an entry such as "stream=width -select_streams v:0" into three
        // separate arguments.
        command.addAll(Arrays.asList(entries.split(" ")));
        // csv=p=0 prints bare values without section names, so the first line is the number
        // itself.
        command.addAll(Arrays.asList("-of", "csv=p=0", file));
        // Stderr is merged in, so an ffprobe error becomes the line read and parseDouble fails on
        // it; with no output at all, trim throws on the null line.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        process.waitFor();
        return Double.parseDouble(line.trim());
    }
}
