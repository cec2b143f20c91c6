/*
 * Shows minutes and seconds since a base instant on the elapsedRealtime clock. While running, it
 * refreshes the text and notifies an optional listener once a second. start runs the first tick at
 * once, and each tick then posts the next one 1000 ms later. stop cancels the pending post and
 * freezes the count that getTimeElapsed reports. The tick and the controls share the running flag,
 * so a tick still queued after stop does nothing.
 */
package com.bravario.yunclassroom.audio.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A stopwatch label (mm:ss since the base, in elapsedRealtime time) that ticks every second
 * while running and keeps the elapsed time when stopped.
 */
public class Chronometer extends TextView {

    public interface OnChronometerTickListener {
        void onTick(Chronometer chronometer);
    }

    /**
     * Reposted ticks run on the main thread's looper, where setText is allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnChronometerTickListener listener;
    private long base = SystemClock.elapsedRealtime();
    /**
     * Milliseconds from base to the last stop; it stays 0 until stop is first called while
     * running.
     */
    private long stoppedElapsed;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                update();
                if (listener != null) {
                    listener.onTick(Chronometer.this);
                }
                // Each tick posts the next, so the chain ends only when running is false or stop
                // removes the pending post.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        update();
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        this.listener = listener;
    }

    public void setBase(long base) {
        this.base = base;
        update();
    }

    public long getBase() {
        return base;
    }

    public void start() {
        running = true;
        // Removing a queued tick first keeps a repeated start from running two chains, which would
        // tick twice a second.
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void stop() {
        if (running) {
            stoppedElapsed = SystemClock.elapsedRealtime() - base;
            running = false;
            handler.removeCallbacks(tick);
        }
    }

    /** Milliseconds counted: up to now while running, up to the stop when stopped. */
    public long getTimeElapsed() {
        return running ? SystemClock.elapsedRealtime() - base : stoppedElapsed;
    }

    private void update() {
        // Example: a base 125,400 ms ago gives 125 seconds and "02:05". A base in the future
        // clamps to "00:00". Minutes are not capped, so an hour shows "60:00".
        long seconds = Math.max(0, SystemClock.elapsedRealtime() - base) / 1000;
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
