/*
 * Receives the video encoder's elapsed time, in microseconds, after each written sample.
 */
package com.bravario.videorecordlib.encode;

public interface ClipListener {

  void onTime(long timeUs);
}
