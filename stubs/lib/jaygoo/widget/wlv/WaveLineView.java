// Stand-in for WaveLineView: a view drawing three moving sine lines while its animation runs.
package jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * This stub is a plain View that redraws itself on each animation frame, with a fixed colour and
 * no volume input. WaveLineView draws on a SurfaceView and sizes its waves by setVolume.
 */
public class WaveLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean running;
    private boolean paused;
    private float phase;

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0x33, 0x99, 0xff));
    }

    public void startAnim() {
        running = true;
        invalidate();
    }

    public void stopAnim() {
        running = false;
        invalidate();
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void release() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float middle = getHeight() / 2f;
        float amplitude = running ? getHeight() / 3f : 0f;
        for (int line = 0; line < 3; line++) {
            path.reset();
            for (int x = 0; x <= width; x += 4) {
                double angle = 2 * Math.PI * x / Math.max(width, 1) * (line + 1) + phase * (line + 1);
                float y = middle + (float) (amplitude / (line + 1) * Math.sin(angle));
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
        if (running && !paused) {
            phase += 0.15f;
            postInvalidateOnAnimation();
        }
    }
}
