/*
 * Runs ffmpeg commands on one background thread, which the constructor creates. execute posts each
 * command to that thread's queue, so commands run one after another in submission order. stop ends
 * the thread.
 */
package com.bravario.videorecordlib.ffmpeg;

import Jni.FFmpegCmd;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * FFmpeg执行工具类
 * 构造函数执行时就创建子线程，然后在子线程中执行ffmpeg命令
 */
public class FFmpegRunner {

    private Handler handler;  //子线程的Handler

    public FFmpegRunner() {
        HandlerThread handlerThread = new HandlerThread("ffmpeg");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * 退出线程
     */
    public void stop() {
        if (handler != null) {
            // quitSafely lets messages that are already due finish before the looper exits.
            handler.getLooper().quitSafely();
            handler = null;
        }
    }

    /**
     * 执行ffmpeg命令，最后一个方法参数是回调接口
     */
    public void execute(final String[] commandArgs, final ResultCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is passed unchanged and is null when the command came from
                // executeQuietly.
                FFmpegCmd.exec(commandArgs, callback);
            }
        });
    }

    /**
     * 执行ffmpeg命令，但是没有回调接口
     */
    public void executeQuietly(final String[] commandArgs) {
        execute(commandArgs, null);
    }

}
