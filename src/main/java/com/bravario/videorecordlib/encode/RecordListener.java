package com.bravario.videorecordlib.encode;

/**
 * Units follow the parameter names: milliseconds, except timeoutUs.
 */
public interface RecordListener {
  void onSizeChanged(float maxDurationMs, float minDurationMs);

  void onTimeChanged(float durationMs, long timeoutUs);

  void onFileSaved(String logoPath);
}
