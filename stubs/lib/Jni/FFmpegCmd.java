package Jni;

import com.bravario.videorecordlib.ffmpeg.ResultCallback;

import java.io.File;

/**
 * Stand-in for the JNI bridge to a native ffmpeg build, which can't be had here: it runs the
 * ffmpeg program of Debian's ffmpeg package with the same arguments (the first one is the program
 * name "ffmpeg"), waits for it, and reports whether it exited with 0.
 */
public class FFmpegCmd {

    public static void exec(String[] args, ResultCallback callback) {
        boolean success;
        try {
            File devNull = new File("/dev/null");
            Process process = new ProcessBuilder(args)
                    .redirectInput(ProcessBuilder.Redirect.from(devNull))
                    .redirectOutput(ProcessBuilder.Redirect.to(devNull))
                    .redirectError(ProcessBuilder.Redirect.to(devNull))
                    .start();
            success = process.waitFor() == 0;
        } catch (Exception e) {
            success = false;
        }
        if (callback != null) {
            callback.onResult(success);
        }
    }
}
