/*
 * Encodes rendered frames to H.264 through the codec's input Surface and muxes them into an MP4,
 * all on one HandlerThread. init creates the thread, prepare configures the codec, input surface
 * and muxer, and start's posted task builds the SurfaceEncoder on the given EGL context and
 * enables encoding. Each encodeFrame posts a draw plus a non-blocking drain; stop posts a final
 * drain with end-of-stream, closes the codec and muxer, reports a RecordClip and quits the thread.
 * elapsedUs, measured from the first sample's timestamp, drives the time listener and the
 * maxDurationUs cutoff.
 */
package com.bravario.videorecordlib.encode;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoEncoder implements MediaEncoder {

    private MediaCodec codec;
    private Surface inputSurface;
    private MediaMuxer muxer;
    private int trackIndex;
    /**
     * Volatile because encodeFrame, stop and release read it on caller threads while the encode
     * thread clears it.
     */
    private volatile Handler encodeHandler;
    /**
     * Set on the encode thread once the codec has started and cleared by stop(); while it is false
     * encodeFrame posts nothing, so frames sent before start's task ran are dropped.
     */
    private volatile boolean encoding;
    /**
     * Timestamp of the first written sample; 0 means none seen yet.
     */
    private long firstPtsUs;
    private long lastPtsUs;
    private long maxDurationUs;
    private long elapsedUs;
    private ProgressListener listener;
    private SurfaceEncoder surfaceEncoder;
    private Context context;
    private EGLContext eglContext;
    private ClipListener timeListener;
    private float speed = 1.0f;
    private int width;
    private int height;

    public VideoEncoder(Context context, EGLContext eglContext) {
        this.context = context;
        this.eglContext = eglContext;
    }

    @Override
    public void init(long maxDurationUs) {
        this.maxDurationUs = maxDurationUs;
        HandlerThread codecThread = new HandlerThread("VideoCodec");
        codecThread.start();
        Looper encodeLoop = codecThread.getLooper();
        encodeHandler = new Handler(encodeLoop);
        elapsedUs = 0;
        firstPtsUs = 0;
    }

    @Override
    public void prepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                width, height);

        format.setInteger(MediaFormat.KEY_BIT_RATE, TempPaths.VideoConfig.BITRATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, TempPaths.VideoConfig.FRAME_RATE);
        // A key frame every 10 seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        // COLOR_FormatSurface lets createInputSurface below supply the codec's input instead of
        // byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // Must come after configure and before start; frames reach the codec only by being drawn
        // onto this surface.
        inputSurface = codec.createInputSurface();
        muxer = new MediaMuxer(TempPaths.VIDEO_PATH, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    @Override
    public void start() {
        encodeHandler.post(new Runnable() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void run() {
                // Created on the encode thread, where drawFrame is later called on it.
                surfaceEncoder = new SurfaceEncoder(context,
                        width, height, inputSurface, eglContext);
                codec.start();
                // Set last, so encodeFrame only posts frames once the codec is running.
                encoding = true;
            }
        });
    }

    @Override
    public void stop() {
        // The flag makes repeat calls, the drainEncoder cutoff included, post the shutdown only
        // once.
        if (encoding) {
            encoding = false;
            encodeHandler.post(new Runnable() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                public void run() {
                    // Returns only on the codec's end-of-stream buffer, so every frame is in the
                    // muxer before it stops.
                    drainEncoder(true);
                    codec.stop();
                    codec.release();
                    codec = null;
                    muxer.stop();
                    muxer.release();
                    muxer = null;
                    if (listener != null) {
                        listener.onEncoded(new RecordClip(TempPaths.VIDEO_PATH, elapsedUs,
                                TempPaths.TYPE_VIDEO));
                    }
                    surfaceEncoder.stop();
                    surfaceEncoder = null;
                    inputSurface = null;
                    // Frame tasks posted before this quit still run, but find surfaceEncoder null
                    // and return.
                    encodeHandler.getLooper().quitSafely();
                    encodeHandler = null;

                }
            });
        }
    }

    @Override
    public void release() {
        Handler h = encodeHandler;
        if (h != null) {
            // The handler is left set. Tasks already queued still run, then the codec, input
            // surface and muxer made by prepare are released on the encode thread.
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (codec != null) {
                        codec.release();
                        codec = null;
                    }
                    if (inputSurface != null) {
                        inputSurface.release();
                        inputSurface = null;
                    }
                    if (muxer != null) {
                        muxer.release();
                        muxer = null;
                    }
                }
            });
            h.getLooper().quitSafely();
        }
    }

    /**
     * 将返回的byte 写入MP4 并拿到时间戳 在 超过制定的时间的时候 关闭整个编码的线程.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            //停止录制
            codec.signalEndOfInputStream();
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            //        超时时间
            int index = codec.dequeueOutputBuffer(info, 10000);
            // 如果录制完成，需要再拉取几次
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // With endOfStream the loop ends only on the end-of-stream buffer, so empty polls
                // keep waiting in 10 ms steps; without it the first empty poll returns.
                if (!endOfStream) {
                    break;      // out of while
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                MediaFormat newFormat = codec.getOutputFormat();
                // Adds the track and starts the muxer, which must happen before the first
                // writeSampleData below.
                trackIndex = muxer.addTrack(newFormat);
                muxer.start();
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            } else {
                // 正常输出
                ByteBuffer encodeData = codec.getOutputBuffer(index);
                // Codec-config data is already carried in the output format passed to addTrack, so
                // its size is zeroed to skip writing it.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                if (info.size != 0) {
                    updateTimestamps(info);
                    encodeData.position(info.offset);
                    encodeData.limit(info.offset + info.size);
                    muxer.writeSampleData(trackIndex, encodeData, info);  // 将数据写入到mp4
                    if (timeListener != null) {
                        timeListener.onTime(elapsedUs);
                    }
                    // The cutoff applies only to normal draining; stop() then posts the final
                    // drain behind this task.
                    if (elapsedUs >= maxDurationUs && !endOfStream) {
                        stop();
                    }
                }
                codec.releaseOutputBuffer(index, false);
                // When endOfStream is set, only this end-of-stream buffer leaves the loop.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;      // out of while
                }
            }
        }
    }

    /**
     * Example: a first sample at 5,000,000 µs sets firstPtsUs and leaves elapsedUs at 0; a later
     * one at 5,400,000 gives elapsedUs 400,000.
     */
    private void updateTimestamps(MediaCodec.BufferInfo info) {
        if (firstPtsUs == 0) {
            firstPtsUs = info.presentationTimeUs;
        } else {
            elapsedUs = info.presentationTimeUs - firstPtsUs;
        }
        lastPtsUs = info.presentationTimeUs;
    }

    /**
     * Reads the handler once into a local because stop's task may null the field meanwhile;
     * drawing and draining run on the encode thread in post order, and timestamp reaches the
     * SurfaceEncoder unchanged.
     */
    public void encodeFrame(final int textureId, final long timestamp) {
        Handler handler = encodeHandler;
        if (encoding && handler != null) {
            handler.post(new Runnable() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                public void run() {
                    // Null once stop's task has run, for frames still queued behind it.
                    if (surfaceEncoder == null) {
                        return;
                    }
                    surfaceEncoder.drawFrame(textureId, timestamp);
                    drainEncoder(false);
                }
            });
        }
    }

    /**
     * Parameters are (height, width): RecordSession.start passes the preview width first, so it
     * becomes this encoder's height and the preview height its width.
     */
    public void setSize(int height, int width) {
        this.width = width;
        this.height = height;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setTimeListener(ClipListener timeListener) {
        this.timeListener = timeListener;
    }

}
