/*
 * Holds the shared recording settings: temp output paths, clip type tags and the video and audio
 * encoder parameters.
 */
package com.bravario.videorecordlib.encode;

import android.media.AudioFormat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TempPaths {
  /**
   * RecordSession uses this as its starting duration budget in microseconds, 15 s.
   */
  public static final int VIDEO_BITRATE = 15000000;
  /**
   * Tags stored in RecordClip.type to tell the encoders' clips apart.
   */
  public static final int TYPE_VIDEO = 1;
  public static final int TYPE_AUDIO = 2;
  /**
   * Not final, so these paths can be changed before recording starts.
   */
  public static String VIDEO_PATH = "/sdcard/video_temp.mp4";
  public static String AUDIO_PATH = "/sdcard/audio_temp.aac";

  @Retention(RetentionPolicy.SOURCE)
  public @interface RecordType {

  }

  public static final class VideoConfig {
    public static final int BITRATE = 2496000;
    public static final int FRAME_RATE = 20;
  }

  public static final class AudioConfig {
    /**
     * AAC 每帧的采样数
     */
    public static final int SAMPLES_PER_FRAME = 1024;
    public static final int SAMPLE_RATE = 44100;
    public static final int CHANNEL_COUNT = 1;
    public static final int AUDIO_BITRATE = 64000;
    // 单声道
    public static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    // 声音的编码方式
    public static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
  }
}
