package com.bravario.yunclassroom.audio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bravario.yunclassroom.audio.sound.SoundFile;

/**
 * The whole recording's waveform for the audition, stretched over the view's width: one line per
 * frame gain, the part already played in another colour, and the playback cursor.
 */
public class WaveformView extends View {
    private final Paint played = new Paint();
    private final Paint unplayed = new Paint();
    private final Paint cursor = new Paint();
    private SoundFile soundFile;
    private float density = 1f;
    private int playback = -1;
    private int playFinish;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        played.setColor(Color.rgb(0x2e, 0x9e, 0xf0));
        unplayed.setColor(Color.LTGRAY);
        cursor.setColor(Color.RED);
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        invalidate();
    }

    public void setDensity(float density) {
        this.density = density;
        cursor.setStrokeWidth(2 * density);
    }

    public int getTotalFrames() {
        return soundFile == null ? 0 : soundFile.getNumFrames();
    }

    /** The pixel where the given frame is drawn. */
    public int getStartPixel(int frame) {
        return framesToPixels(frame);
    }

    public int framesToPixels(int frame) {
        int total = getTotalFrames();
        if (total == 0) {
            return 0;
        }
        if (getWidth() == 0) {
            return (int) (frame * density);
        }
        return (int) ((long) Math.min(frame, total) * getWidth() / total);
    }

    /** The cursor's pixel, or -1 for none. */
    public void setPlayback(int x) {
        playback = x;
    }

    /** 1 once playback reached the end (the whole wave shows as played), else 0. */
    public void setPlayFinish(int finish) {
        playFinish = finish;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int total = getTotalFrames();
        if (total == 0) {
            return;
        }
        int[] gains = soundFile.getFrameGains();
        int max = 1;
        for (int g : gains) {
            max = Math.max(max, g);
        }
        float mid = getHeight() / 2f;
        for (int f = 0; f < total; f++) {
            float x = framesToPixels(f);
            float half = mid * gains[f] / max;
            boolean done = playFinish == 1 || (playback >= 0 && x <= playback);
            canvas.drawLine(x, mid - half, x, mid + half, done ? played : unplayed);
        }
        if (playback >= 0) {
            canvas.drawLine(playback, 0, playback, getHeight(), cursor);
        }
    }
}
