/*
 * Runs one audio and one video encoder together as a recording session and relays their finished
 * clips. start clears old temp files, then inits, prepares and starts both encoders with the
 * remaining duration budget. pause and resume drop video frames and audio samples and shift later
 * video timestamps back by the paused time. Finished video clips shrink the budget before every
 * clip is passed on to the listener.
 */
package com.bravario.videorecordlib.encode;

import android.content.Context;
import android.opengl.EGLContext;

import com.bravario.videorecordlib.util.FileUtils;

// 录制会话
public class RecordSession implements ProgressListener {

  private AudioEncoder audioEncoder;
  private VideoEncoder videoEncoder;
  private ProgressListener listener;
  /**
   * Passed as each encoder's maxDurationUs and reduced by each finished video clip's duration;
   * start does nothing once it is 0 or less. It begins at 15,000,000, i.e. 15 s.
   */
  private int bitrate = TempPaths.VIDEO_BITRATE;
  /**
   * While paused, the System.nanoTime() at which the pause began, else 0. pausedNs sums the
   * pauses, and later frames are stamped that much earlier, so the clip runs on without a gap.
   */
  private volatile long pausedAtNs;
  private long pausedNs;

  public RecordSession(Context context, EGLContext eglContext) {
    videoEncoder = new VideoEncoder(context, eglContext);
    videoEncoder.setListener(this);
    audioEncoder = new AudioEncoder();
    audioEncoder.setListener(this);
  }

  public void start(int width, int height) {
    if (bitrate > 0) {
      // Closes any pause left open, so the new clip starts unpaused.
      resume();
      FileUtils.deleteFile(TempPaths.VIDEO_PATH);
      FileUtils.deleteFile(TempPaths.AUDIO_PATH);
      audioEncoder.init(bitrate);
      videoEncoder.setSize(width, height);
      videoEncoder.init(bitrate);
      try {
        // If either prepare throws, both encoders are released and nothing starts; audio prepares
        // first, so its failure skips the video prepare.
        audioEncoder.prepare();
        videoEncoder.prepare();
      } catch (Exception e) {
        audioEncoder.release();
        videoEncoder.release();
        return;
      }
      audioEncoder.start();
      videoEncoder.start();
    }
  }


  public void stop() {
    audioEncoder.stop();
    videoEncoder.stop();
  }

  /**
   * Frames stop reaching the video encoder and samples the audio encoder until resume().
   */
  public void pause() {
    if (pausedAtNs == 0) {
      pausedAtNs = System.nanoTime();
    }
    audioEncoder.setPaused(true);
  }

  public void resume() {
    if (pausedAtNs != 0) {
      pausedNs += System.nanoTime() - pausedAtNs;
      pausedAtNs = 0;
    }
    audioEncoder.setPaused(false);
  }

  public void encodeFrame(int textureId, long presentationTimeNs) {
    if (pausedAtNs == 0) {
      // Example: a 3 s pause makes pausedNs 3,000,000,000, so a frame taken at 20 s is stamped 17
      // s.
      videoEncoder.encodeFrame(textureId, presentationTimeNs - pausedNs);
    }
  }

  public void setTimeListener(ClipListener timeListener) {
    videoEncoder.setTimeListener(timeListener);
  }

  public void setListener(ProgressListener listener) {
    this.listener = listener;
  }

  @Override
  public void onEncoded(RecordClip clip) {
    if (clip.getType() == TempPaths.TYPE_VIDEO) {
      // Example: a 15,000,000 µs budget minus a 6,000,000 µs clip leaves 9,000,000 for the next
      // start.
      bitrate -= clip.getDurationUs();
    }
    if (listener != null) {
      listener.onEncoded(clip);
    }
  }
}
