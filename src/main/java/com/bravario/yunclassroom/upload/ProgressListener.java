/*
 * Receives cumulative bytes written, total length, a completion flag and the part's key.
 */
package com.bravario.yunclassroom.upload;

/**
 * 进度侦听接口
 */
public interface ProgressListener {
    void onProgress(long current, long total, boolean done, String key);
}
