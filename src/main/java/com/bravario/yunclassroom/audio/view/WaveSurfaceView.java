/*
 * Draws a scrolling level meter on a SurfaceView. Each reported level is appended to a bounded
 * list, and the surface is redrawn at once on the calling thread. The adders and the drawer share
 * the list, guarded by its own monitor. Drawing locks the holder's canvas, clears it and draws
 * three guide lines. It then draws one vertical bar per level, right-aligned so the newest bar
 * sits at the right edge.
 */
package com.bravario.yunclassroom.audio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The live waveform while recording: one vertical line per level the recorder reports (0..1),
 * newest on the right, between two border lines line_off pixels inside the top and bottom.
 */
public class WaveSurfaceView extends SurfaceView {
    /**
     * Pixels between bars, and the divisor that gives how many levels fit the width.
     */
    private static final int STEP = 3;

    private final List<Float> levels = new ArrayList<>();
    private final Paint wave = new Paint();
    private final Paint border = new Paint();
    private int lineOff;

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wave.setColor(Color.rgb(0x2e, 0x9e, 0xf0));
        wave.setStrokeWidth(2);
        border.setColor(Color.GRAY);
    }

    public void setLine_off(int lineOff) {
        this.lineOff = lineOff;
    }

    /** Called from the recording thread. */
    public void addLevel(float level) {
        synchronized (levels) {
            levels.add(level);
            // Example: a width of 300 keeps 100 levels. Before layout the width is 0, so the list
            // is trimmed to a single level.
            int max = Math.max(1, getWidth() / STEP);
            while (levels.size() > max) {
                // Dropping the oldest entry from the front makes the bars scroll left.
                levels.remove(0);
            }
        }
        draw();
    }

    public void clear() {
        synchronized (levels) {
            levels.clear();
        }
        draw();
    }

    private void draw() {
        SurfaceHolder holder = getHolder();
        // Nothing is drawn until the surface exists; levels added before then are only stored.
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int h = getHeight();
        float mid = h / 2f;
        // Bar half-height is the distance from the middle to a border line, at least 1, so a level
        // of 1 reaches the border. Example: height 200 and lineOff 20 give mid 100 and half 80, so
        // level 0.5 spans 60 to 140.
        float half = Math.max(1, mid - lineOff);
        canvas.drawLine(0, lineOff, getWidth(), lineOff, border);
        canvas.drawLine(0, h - lineOff, getWidth(), h - lineOff, border);
        canvas.drawLine(0, mid, getWidth(), mid, border);
        synchronized (levels) {
            // This start x puts the last bar at width minus STEP; with fewer levels than fit, the
            // left side stays empty.
            int x = getWidth() - levels.size() * STEP;
            for (float level : levels) {
                canvas.drawLine(x, mid - level * half, x, mid + level * half, wave);
                x += STEP;
            }
        }
        holder.unlockCanvasAndPost(canvas);
    }
}
