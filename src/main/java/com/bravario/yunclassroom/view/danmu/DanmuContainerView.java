package com.bravario.yunclassroom.view.danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bullet comments: each added item gets a view from the adapter (reusing cached ones) and runs
 * from the right edge to the left in one lane, then goes back to the adapter's cache. Lanes are
 * as high as the adapter's item (getViewTypeCount()); the gravity bits choose the top (1),
 * middle (2) and bottom (4) thirds of the lanes.
 */
public class DanmuContainerView extends FrameLayout {
    public static final int GRAVITY_TOP = 1;
    public static final int GRAVITY_CENTER = 2;
    public static final int GRAVITY_BOTTOM = 4;
    public static final int GRAVITY_FULL = 7;
    private static final long FRAME_MS = 16;

    private ViewRecycler adapter;
    private int gravity = GRAVITY_FULL;
    private int speed = 4;
    private int itemHeight;
    private final List<View> running = new ArrayList<View>();
    private final Random random = new Random();

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            for (View view : new ArrayList<View>(running)) {
                view.setTranslationX(view.getTranslationX() - speed);
                if (view.getTranslationX() + view.getWidth() < 0) {
                    running.remove(view);
                    removeView(view);
                    adapter.addCachedView(0, view);
                }
            }
            if (!running.isEmpty()) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public DanmuContainerView(Context context) {
        super(context);
    }

    public DanmuContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ViewRecycler adapter) {
        this.adapter = adapter;
        itemHeight = adapter.getViewTypeCount();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @SuppressWarnings("unchecked")
    public void addDanmu(Object data) {
        if (adapter == null) {
            return;
        }
        View view = adapter.getView(data, adapter.getCachedView(0));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = pickLane() * Math.max(itemHeight, 1);
        addView(view, params);
        view.setTranslationX(getWidth());
        running.add(view);
        if (running.size() == 1) {
            postDelayed(frame, FRAME_MS);
        }
    }

    /** A random lane inside the thirds that the gravity allows. */
    private int pickLane() {
        int lanes = itemHeight > 0 ? Math.max(getHeight() / itemHeight, 1) : 1;
        List<Integer> allowed = new ArrayList<Integer>();
        for (int lane = 0; lane < lanes; lane++) {
            int third = Math.min(lane * 3 / lanes, 2);
            if ((gravity & (1 << third)) != 0) {
                allowed.add(lane);
            }
        }
        return allowed.isEmpty() ? 0 : allowed.get(random.nextInt(allowed.size()));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }
}
