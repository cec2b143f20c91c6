/*
 * Touch button that supports both tap-to-toggle and hold-to-record, reporting start and stop to a
 * listener and using press and release times with a 500 ms threshold to tell a tap from a hold.
 */
package com.bravario.videorecordlib.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class RecorderButton extends TextView {

    private RecorderButtonListener listener;
    private boolean isRecording;
    private long downTime;
    private long upTime;

    public RecorderButton(Context context) {
        super(context);
    }

    public RecorderButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecorderButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            switch (event.getAction()) {
                // Pressing while idle starts recording. Pressing while recording stops it only if
                // at least 500 ms have passed since the last release: a release at 200 ms followed
                // by a press at 3000 ms stops it.
                case MotionEvent.ACTION_DOWN:
                    animate().scaleX(0.8f).scaleY(0.8f).setDuration(500).start();
                    downTime = System.currentTimeMillis();
                    if (isRecording) {
                        if ((downTime - upTime) >= 500) {
                            isRecording = false;
                            listener.onRecordStop();
                        }
                    } else {
                        isRecording = true;
                        listener.onRecordStart();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animate().scaleX(1f).scaleY(1f).setDuration(500).start();
                    upTime = System.currentTimeMillis();
                    // Holding for 500 ms or longer ends recording on release, for example down at
                    // 0 and up at 1200; a shorter tap leaves it running.
                    if (isRecording && (upTime - downTime) >= 500) {
                        isRecording = false;
                        listener.onRecordStop();
                    }
                    break;
            }
            // Events are consumed only while a listener is set; otherwise false is returned
            // without calling the superclass handler.
            return true;
        }
        return false;
    }

    public void setOnRecordListener(RecorderButtonListener listener) {
        this.listener = listener;
    }

    public interface RecorderButtonListener {
        void onRecordStart();

        void onRecordStop();
    }

}
