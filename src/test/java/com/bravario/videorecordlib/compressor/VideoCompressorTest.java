/*
 * Checks that VideoCompressor.compressVideo turns a 2 s, 1280x960, 4 Mbit/s clip made by ffmpeg
 * into a file under half its size, 720 pixels high and within 0.1 s of the source's length, with
 * the listener hearing start and then success and nothing else.
 */
package com.bravario.videorecordlib.compressor;

import static com.bravario.videorecordlib.ffmpeg.FFmpegCommandTest.ffmpeg;
import static com.bravario.videorecordlib.ffmpeg.FFmpegCommandTest.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoCompressorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void compressedVideoIsSmallerAndAsLong() throws Exception {
        String src = tmp.getRoot() + "/big.mp4";
        // The destination lies in a "video" subdirectory that the test itself never creates.
        String dst = tmp.getRoot() + "/video/video_1.mp4";
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=1280x960:rate=20", "-f", "lavfi", "-i",
                "sine=duration=2", "-c:v", "libx264", "-b:v", "4M", "-c:a", "aac", "-shortest", src);
        final List<String> events = new ArrayList<>();

        VideoCompressor.compressVideo(src, dst, new VideoCompressor.CompressListener() {
            public void onStart() {
                events.add("start");
            }

            public void onSuccess() {
                events.add("success");
            }

            public void onFail() {
                events.add("fail");
            }
        });
        // Waits up to 600 rounds of 100 ms, about 60 s, for two events, idling the main looper
        // each round so callbacks posted to it get delivered.
        for (int i = 0; i < 600 && events.size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Comparing the whole list also catches a "fail" event or a missing or repeated "start".
        assertEquals("[start, success]", events.toString());
        assertTrue(new File(dst).length() < new File(src).length() / 2);
        // A delta of 0 demands exactly 720 for the first video stream's height.
        assertEquals(720, probe(dst, "stream=height -select_streams v:0"), 0);
        assertEquals(probe(src, "format=duration"), probe(dst, "format=duration"), 0.1);
    }
}
