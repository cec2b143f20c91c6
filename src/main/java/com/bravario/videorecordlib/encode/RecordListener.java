/*
 * Callbacks for recording progress, each recorded clip and the end of a recording.
 */
package com.bravario.videorecordlib.encode;

public interface RecordListener {
  void onProgress(float maxDurationMs, float minDurationMs);

  void onClipRecorded(float durationMs, long timeoutUs);

  void onRecordFinish(String logoPath);
}
