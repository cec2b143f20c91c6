/*
 * Draws a grey full ring, then a coloured arc from the top whose sweep is progress times 3.6
 * degrees, and a centred label. setProgress clamps the value and clears the flag, and setFlag sets
 * it; both invalidate so onDraw repaints. With flag 1 or 2 the arc is drawn full and the label
 * becomes a tick or "!".
 */
package com.bravario.yunclassroom.view.imageloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0..100) and shows the percentage; flag 1 and 2
 * mark the finished and failed states (green and red ring) until the next progress.
 */
public class CircleProgressView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int flag;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // A 3dp stroke, e.g. 9px at density 3.
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        // Any new progress clears the finished or failed state.
        flag = 0;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setFlag(int flag) {
        this.flag = flag;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so an inset by the stroke width keeps it
        // inside the view.
        float inset = ringPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(flag == 1 ? Color.parseColor("#2E7D32") : flag == 2 ? Color.parseColor("#C62828")
                : Color.parseColor("#1E88E5"));
        // A start at -90 is the top; e.g. progress 25 sweeps 90 degrees, a clockwise quarter. A
        // flag other than 0 draws the whole circle.
        canvas.drawArc(oval, -90, flag == 0 ? progress * 3.6f : 360, false, ringPaint);
        String text = flag == 1 ? "✓" : flag == 2 ? "!" : progress + "%";
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to centre the glyphs vertically.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
