package com.bravario.yunclassroom.view.visualizer;

import android.content.Context;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that follows the waveform of a playing audio session; subclasses draw the bytes.
 */
public abstract class BaseVisualizer extends View {
    protected byte[] bytes;
    private Visualizer visualizer;

    public BaseVisualizer(Context context) {
        super(context);
    }

    public BaseVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts capturing the waveform of the player's audio session. */
    public void setPlayer(int audioSessionId) {
        release();
        visualizer = new Visualizer(audioSessionId);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                bytes = waveform;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }
}
