/*
 * compressVideo clears the destination, builds an ffmpeg argument list, calls onStart on the
 * caller's thread and runs the command on a new FFmpegRunner. The runner's result callback stops
 * that runner and posts onSuccess or onFail to the main looper. Each call makes its own runner and
 * Handler, so calls share no state.
 */
package com.bravario.videorecordlib.compressor;

import android.os.Handler;
import android.os.Looper;

import com.bravario.videorecordlib.ffmpeg.FFmpegCommand;
import com.bravario.videorecordlib.ffmpeg.FFmpegRunner;
import com.bravario.videorecordlib.ffmpeg.ResultCallback;
import com.bravario.videorecordlib.util.FileUtils;

/**
 * Re-encodes a video smaller (H.264 at most 720 lines high, AAC 64 kbps) through ffmpeg on its own
 * runner thread; the listener hears the result on the main thread.
 */
public class VideoCompressor {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();
    }

    public static void compressVideo(String src, String dst, final CompressListener listener) {
        // Creates dst's parent folder and deletes any old file there before ffmpeg writes it.
        FileUtils.prepareFile(dst);
        // -y lets ffmpeg overwrite the output. The scale filter keeps the aspect ratio with an
        // even width (-2), and min(720,ih) only ever shrinks: a 1080-line source comes out at 720
        // lines, while a 480-line one stays at 480.
        FFmpegCommand command = new FFmpegCommand().appendArg("ffmpeg").appendArg("-y")
                .appendArg("-i").appendArg(src).appendArg("-vf").appendArg("scale=-2:'min(720,ih)'")
                .appendArg("-c:v").appendArg("libx264").appendArg("-preset").appendArg("veryfast")
                .appendArg("-crf").appendArg("28").appendArg("-c:a").appendArg("aac")
                .appendArg("-b:a").appendArg("64k").appendArg(dst);
        final Handler main = new Handler(Looper.getMainLooper());
        final FFmpegRunner runner = new FFmpegRunner();
        listener.onStart();
        runner.execute(command.toArray(), new ResultCallback() {
            @Override
            public void onResult(final boolean success) {
                // The runner is stopped on its callback, before the result reaches the main
                // thread, whether the run succeeded or failed.
                runner.stop();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        });
    }
}
