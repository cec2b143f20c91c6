/*
 * Callback that reports whether an ffmpeg run succeeded.
 */
package com.bravario.videorecordlib.ffmpeg;

/**
 * FFmpeg回调接口
 */
public interface ResultCallback {
    void onResult(boolean success);
}
