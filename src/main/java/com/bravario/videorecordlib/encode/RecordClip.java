/*
 * Describes one finished recording: its output file path, its duration in microseconds and a
 * TempPaths type tag.
 */
package com.bravario.videorecordlib.encode;

public class RecordClip {
  private String path;
  private long durationUs;
  public int type;

  public RecordClip(String path, long durationUs, int type) {
    this.path = path;
    this.durationUs = durationUs;
    this.type = type;
  }

  public String getPath() {
    // A null path comes back as an empty string.
    return path == null ? "" : path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public long getDurationUs() {
    return durationUs;
  }

  public void setDurationUs(long durationUs) {
    this.durationUs = durationUs;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }
}
