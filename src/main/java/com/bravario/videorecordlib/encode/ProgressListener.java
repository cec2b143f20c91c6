/*
 * Receives each finished clip's file, duration and type when an encoder ends.
 */
package com.bravario.videorecordlib.encode;

public interface ProgressListener {

  void onEncoded(RecordClip clip);
}
