/*
 * Lifecycle of the audio and video encoders, called in the order init, prepare, start, then stop
 * or release.
 */
package com.bravario.videorecordlib.encode;

import java.io.IOException;

public interface MediaEncoder {
  void prepare() throws IOException;

  void init(long maxDurationUs);

  void start();

  void stop();

  void release();
}
