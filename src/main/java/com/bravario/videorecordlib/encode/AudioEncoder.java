/*
 * Records microphone PCM and encodes it into an AAC file, with each frame carrying a 7-byte ADTS
 * header, on two HandlerThreads. start() posts this Runnable to the read thread, which reads 1024
 * bytes at a time and reposts itself, and posts each chunk to the encode thread, which feeds the
 * codec and writes its output. stop() posts a task that stops and nulls audioRecord, so the next
 * run() sends end-of-stream, drains the codec, closes the file and reports a RecordClip. Encoding
 * also stops once elapsedUs reaches maxDurationUs. Calls must go init, prepare, start, then stop
 * or release.
 */
package com.bravario.videorecordlib.encode;

import android.annotation.TargetApi;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressWarnings("deprecation")
public class AudioEncoder implements MediaEncoder, Runnable {

  private MediaCodec codec;
  private AudioRecord audioRecord;
  private BufferedOutputStream output;
  private Handler readHandler;
  private Handler encodeHandler;
  private ProgressListener listener;
  private boolean recording;
  /**
   * Limit compared against elapsedUs in drainOutput; reaching it calls stop().
   */
  private long maxDurationUs;
  /**
   * Sum of frameDurationUs over every non-empty AAC frame written; reported as the clip duration.
   */
  private long elapsedUs;
  private long frameDurationUs;
  /**
   * Set when the codec hands back its end-of-stream buffer; finishEncoding keeps draining until it
   * is true.
   */
  private boolean outputEnded;
  /**
   * Set while the session is paused: the microphone is still read, so its buffer never fills, but
   * nothing is encoded. The AAC file has no timestamps, so it resumes without a gap.
   */
  private volatile boolean paused;

  @Override
  public void init(long maxDurationUs) {
    this.maxDurationUs = maxDurationUs;
    // 使用handertherad 型线程
    HandlerThread readThread = new HandlerThread("AudioRecord");
    readThread.start();
    Looper readLoop = readThread.getLooper();
    readHandler = new Handler(readLoop);
    // 使用handertherad 型线程
    HandlerThread encodeThread = new HandlerThread("AudioCode");
    encodeThread.start();
    Looper encodeLoop = encodeThread.getLooper();
    encodeHandler = new Handler(encodeLoop);

    int SAMPLE_RATE = TempPaths.AudioConfig.SAMPLE_RATE;
    int CHANNEL_CONFIG = TempPaths.AudioConfig.CHANNEL_CONFIG;
    int AUDIO_ENCODING = TempPaths.AudioConfig.AUDIO_ENCODING;
    // 指定Buffer的大小 获取系统给定的最小缓冲区的大小
    int bufferSizeInBytes = AudioRecord
        .getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_ENCODING);
    /**
     * 录音的类
     */
    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG,
        AUDIO_ENCODING, bufferSizeInBytes);

    elapsedUs = 0;
    outputEnded = false;
    // 1e6 * 1024 / 44100 = 23219.95..., truncated by the cast to 23219 µs per AAC frame.
    frameDurationUs = (long) (1e6 * TempPaths.AudioConfig.SAMPLES_PER_FRAME /
        TempPaths.AudioConfig.SAMPLE_RATE);
  }

  @Override
  public void prepare() throws IOException {
    MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                                                       TempPaths.AudioConfig.SAMPLE_RATE,
                                                       TempPaths.AudioConfig.CHANNEL_COUNT);
    format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
    format.setInteger(MediaFormat.KEY_CHANNEL_MASK, TempPaths.AudioConfig.CHANNEL_CONFIG);
    format.setInteger(MediaFormat.KEY_BIT_RATE, TempPaths.AudioConfig.AUDIO_BITRATE);
    format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
    // Each queued input is one 1024-byte read, well within this 4096-byte limit.
    format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096);

    codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    // 存放目标文件的数据
    output = new BufferedOutputStream(new FileOutputStream(TempPaths.AUDIO_PATH));
  }

  @Override
  public void start() {
    recording = true;
    /**
     * 开始录音
     */
    audioRecord.startRecording();

    // 开始编解码
    codec.start();
    // Posts the first run(); from then on run() reposts itself.
    scheduleRead();
  }

  private void scheduleRead() {
    readHandler.post(this);
  }

  /**
   * Only schedules the shutdown: the task runs after any run() already queued, and once
   * audioRecord is null the following run() finishes the file. With readHandler null it does
   * nothing.
   */
  @Override
  public void stop() {
    recording = false;
    Handler handler = readHandler;
    if (handler != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
          }
        }
      });
    }
  }

  /**
   * Posts the codec and file cleanup and the microphone release to their threads, then quits each
   * looper with quitSafely so tasks already queued, these included, run first. Clearing the
   * handler fields makes later stop() and release() calls do nothing.
   */
  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public void release() {
    Handler encoder = encodeHandler;
    if (encoder != null) {
      encoder.post(new Runnable() {
        @Override
        public void run() {
          if (codec != null) {
            codec.release();
            codec = null;
          }
          if (output != null) {
            try {
              output.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      });
      encoder.getLooper().quitSafely();
      encodeHandler = null;
    }
    Handler reader = readHandler;
    if (reader != null) {
      reader.post(new Runnable() {
        @Override
        public void run() {
          if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
          }
        }
      });
      reader.getLooper().quitSafely();
      readHandler = null;
    }
  }

  public void setListener(ProgressListener listener) {
    this.listener = listener;
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public void run() {
    // audioRecord is null here once stop()'s task has run on this thread; nothing is reposted, so
    // the read loop ends.
    if (audioRecord == null) {
      finishEncoding();
      readHandler.getLooper().quitSafely();
      readHandler = null;
    } else {
      // A fresh array for each read, because the encode thread uses it later while this thread
      // already reads the next chunk; 1024 bytes hold 512 16-bit mono samples.
      byte[] audioData = new byte[1024];
      int result = audioRecord.read(audioData, 0, audioData.length);
      // Non-positive read results are skipped, but the loop still reposts.
      if (result > 0 && !paused) {
        encodeChunk(audioData, result);
      }
      scheduleRead();
    }
  }

  /**
   * On the encode thread: queues an empty end-of-stream input, drains until the codec returns the
   * end-of-stream buffer, then stops and releases the codec, closes the file, reports the clip
   * with elapsedUs as its duration and quits the encode looper. The codec null check makes it do
   * nothing once the codec is gone.
   */
  private void finishEncoding() {
    encodeHandler.post(new Runnable() {
      @Override
      @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
      public void run() {
        if (codec != null) {
          feedInput(null, 0);
          while (!outputEnded) {
            drainOutput();
          }
          // 停止编解码
          codec.stop();
          // 释放
          codec.release();
          codec = null;
          try {
            output.flush();
            output.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
          if (listener != null) {
            listener.onEncoded(new RecordClip(TempPaths.AUDIO_PATH,
                                              elapsedUs, TempPaths.TYPE_AUDIO));
          }
          encodeHandler.getLooper().quitSafely();
          encodeHandler = null;
        }
      }
    });
  }

  /**
   * The posted task captures this chunk, and the looper runs tasks in post order, so chunks are
   * encoded in read order.
   */
  private void encodeChunk(final byte[] audioData, final int result) {
    encodeHandler.post(new Runnable() {
      @Override
      public void run() {
        /**
         * 把东西推给输入buffer 把录音的数据给编解码
         */
        feedInput(audioData, result);
        /**
         * 拿取输出的aac裸流信息.
         */
        drainOutput();
      }
    });
  }

  /**
   * Waits in 10 ms steps until the codec frees an input buffer. Null data with result 0 queues an
   * empty buffer flagged end-of-stream; otherwise result bytes are queued, stamped with
   * System.nanoTime() in microseconds.
   */
  private void feedInput(byte[] audioData, int result) {
    ByteBuffer[] inputBuffers = codec.getInputBuffers();
    int index = -1;
    // 获取到了编解码的 输入的bytebuffer
    while (index < 0) {
      index = codec.dequeueInputBuffer(10000);
    }

    // 编解码的buffer 对象
    ByteBuffer buffer = inputBuffers[index];
    buffer.clear();
    buffer.position(0);
    // 把byte 填充进buffer 对象里边.
    if (audioData != null) {
      buffer.put(audioData, 0, result);
    }
    if (result <= 0) {
      codec.queueInputBuffer(index, 0, 0, System.nanoTime() / 1000L,
                             MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    } else {
      codec.queueInputBuffer(index, 0, result, System.nanoTime() / 1000L, 0);
    }
  }

  /**
   * 拿取输出的aac裸流信息.
   */
  private void drainOutput() {
    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    ByteBuffer[] outputBuffers = codec.getOutputBuffers();
    // 输出数据索引
    int index = codec.dequeueOutputBuffer(info, 10000);
    int len;

    // Any negative index (no output yet, format or buffer-set change) ends this pass;
    // finishEncoding calls again until outputEnded.
    while (index >= 0) {
      ByteBuffer outBuffer = outputBuffers[index];
      len = info.size;
      outBuffer.position(info.offset);
      // Limits the buffer to its valid bytes so the get() below copies exactly len bytes.
      outBuffer.limit(info.offset + info.size);

      /**
       * 重新将这部分的byte 数组 写入AAC
       */
      if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
        outputEnded = true;
      }
      if (len > 0) {
        // Room for the 7-byte header ahead of the payload, e.g. a 300-byte frame becomes a
        // 307-byte record.
        byte[] outData = new byte[len + 7];
        writeAdtsHeader(outData, len + 7);
        outBuffer.get(outData, 7, len);
        try {
          output.write(outData, 0, outData.length);
          output.flush();
          // Duration advances by one AAC frame per written frame, not from codec timestamps.
          elapsedUs += frameDurationUs;
        } catch (IOException ignored) {
        }
      }

      // Later buffers can post stop() again; its task checks audioRecord for null, so repeats do
      // nothing.
      if (elapsedUs >= maxDurationUs) {
        Log.e("avg", "-------------audio end");
        stop();
      }
      // 释放这个bytebuffer
      codec.releaseOutputBuffer(index, false);
      index = codec.dequeueOutputBuffer(info, 10000);
    }
  }

  // 写入 7 字节的 ADTS 头
  private void writeAdtsHeader(byte[] header, int totalLen) {
    header[0] = (byte) 0xFF;
    header[1] = (byte) 0xF9;
    // AAC LC，44100Hz 采样率
    header[2] = (byte) 0x50;
    header[3] = (byte) ((totalLen >> 11) + 0x40);
    header[4] = (byte) ((totalLen & 0x7FF) >> 3);
    header[5] = (byte) (((totalLen & 7) << 5) + 0x1F);
    header[6] = (byte) 0xFC;
  }
}
