/*
 * Shows a live waveform. setPlayer attaches an Android Visualizer to an audio session, and its
 * capture callback stores each waveform and schedules a redraw. onDraw then joins the samples with
 * lines across the view.
 */
package com.bravario.yunclassroom.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the waveform of the audio session it is given (setPlayer), as the player plays it.
 */
public class BaseVisualizer extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Visualizer visualizer;
    private byte[] bytes;

    public BaseVisualizer(Context context) {
        this(context, null);
    }

    public BaseVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#1E88E5"));
        paint.setStrokeWidth(2f);
    }

    /**
     * Any previous Visualizer is released first so only one captures at a time; capture uses the
     * largest capture size and half the maximum rate, with waveform data only.
     */
    public void setPlayer(int audioSessionId) {
        if (visualizer != null) {
            visualizer.release();
        }
        visualizer = new Visualizer(audioSessionId);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                bytes = waveform;
                // postInvalidate is used because the capture callback need not run on the UI
                // thread.
                postInvalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null || bytes.length < 2) {
            return;
        }
        // With 1024 samples on a 1023-pixel-wide view, each step is one pixel.
        float step = (float) getWidth() / (bytes.length - 1);
        float mid = getHeight() / 2f;
        for (int i = 1; i < bytes.length; i++) {
            // Samples are unsigned 8-bit values held in signed bytes; adding 128 and casting back
            // centres them. Raw 0x80 (silence) draws at mid, 0x00 at the top and 0xFF near the
            // bottom.
            canvas.drawLine((i - 1) * step, mid + (byte) (bytes[i - 1] + 128) * mid / 128,
                    i * step, mid + (byte) (bytes[i] + 128) * mid / 128, paint);
        }
    }
}
