// Stand-in for MobikeView's Mobike (a jbox2d physics world): moves the view's children as balls under a gravity
// that the device tilt sets, bouncing off the walls and pushing each other apart; random() throws them about.
// Frames run only while something moves: once the balls have rested for half a second the frames stop,
// until a ball is added, thrown or the gravity changes.
package com.mobike.library;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public class Mobike implements Runnable {
    private static final float FRAME_SECONDS = 1f / 60;
    private static final float PIXELS_PER_METRE = 50f;
    private static final float BOUNCE = 0.6f;
    private static final int REST_FRAMES = 30;

    private final ViewGroup view;
    private final Random random = new Random();
    private final Map<View, float[]> velocities = new WeakHashMap<>();
    private float gravityX = 0f;
    private float gravityY = 9.8f;
    private boolean running;
    private boolean scheduled;
    private int stillFrames;

    Mobike(ViewGroup view) {
        this.view = view;
    }

    public void onStart() {
        running = true;
        wake();
    }

    public void onStop() {
        running = false;
        scheduled = false;
        view.removeCallbacks(this);
    }

    /** Runs the frames again, if the view is started, until the balls rest. */
    void wake() {
        stillFrames = 0;
        if (running && !scheduled) {
            scheduled = true;
            view.postOnAnimation(this);
        }
    }

    /** Gives every ball a random push. */
    public void random() {
        for (int i = 0; i < view.getChildCount(); i++) {
            float[] v = velocity(view.getChildAt(i));
            v[0] += (random.nextFloat() - 0.5f) * 40 * PIXELS_PER_METRE;
            v[1] += (random.nextFloat() - 0.5f) * 40 * PIXELS_PER_METRE;
        }
        wake();
    }

    /** The accelerometer's x and y, in m/s², become the gravity of the balls. */
    public void onSensorChanged(float x, float y) {
        if (x != gravityX || y != gravityY) {
            gravityX = x;
            gravityY = y;
            wake();
        }
    }

    private float[] velocity(View child) {
        float[] v = velocities.get(child);
        if (v == null) {
            v = new float[2];
            velocities.put(child, v);
        }
        return v;
    }

    @Override
    public void run() {
        scheduled = false;
        if (!running) {
            return;
        }
        int count = view.getChildCount();
        float[] before = new float[count * 2];
        for (int i = 0; i < count; i++) {
            before[i * 2] = view.getChildAt(i).getX();
            before[i * 2 + 1] = view.getChildAt(i).getY();
        }
        for (int i = 0; i < count; i++) {
            View child = view.getChildAt(i);
            float[] v = velocity(child);
            v[0] += gravityX * PIXELS_PER_METRE * FRAME_SECONDS;
            v[1] += gravityY * PIXELS_PER_METRE * FRAME_SECONDS;
            float x = child.getX() + v[0] * FRAME_SECONDS;
            float y = child.getY() + v[1] * FRAME_SECONDS;
            float maxX = view.getWidth() - child.getWidth();
            float maxY = view.getHeight() - child.getHeight();
            if (x < 0 || x > maxX) {
                x = Math.max(0, Math.min(x, maxX));
                v[0] = -v[0] * BOUNCE;
            }
            if (y < 0 || y > maxY) {
                y = Math.max(0, Math.min(y, maxY));
                v[1] = -v[1] * BOUNCE;
            }
            child.setTranslationX(x - child.getLeft());
            child.setTranslationY(y - child.getTop());
        }
        for (int i = 0; i < count; i++) {
            for (int j = i + 1; j < count; j++) {
                separate(view.getChildAt(i), view.getChildAt(j));
            }
        }
        float moved = 0;
        for (int i = 0; i < count; i++) {
            moved = Math.max(moved, Math.abs(view.getChildAt(i).getX() - before[i * 2])
                    + Math.abs(view.getChildAt(i).getY() - before[i * 2 + 1]));
        }
        stillFrames = moved < 0.5f ? stillFrames + 1 : 0;
        if (stillFrames < REST_FRAMES) {
            scheduled = true;
            view.postOnAnimation(this);
        }
    }

    /** Pushes two overlapping balls apart along the line between their centres. */
    private static void separate(View a, View b) {
        float dx = (b.getX() + b.getWidth() / 2f) - (a.getX() + a.getWidth() / 2f);
        float dy = (b.getY() + b.getHeight() / 2f) - (a.getY() + a.getHeight() / 2f);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float overlap = (a.getWidth() + b.getWidth()) / 2f - distance;
        if (overlap <= 0 || distance == 0) {
            return;
        }
        float push = overlap / 2 / distance;
        a.setTranslationX(a.getTranslationX() - dx * push);
        a.setTranslationY(a.getTranslationY() - dy * push);
        b.setTranslationX(b.getTranslationX() + dx * push);
        b.setTranslationY(b.getTranslationY() + dy * push);
    }
}
