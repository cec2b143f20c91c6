// Stand-in for MobikeView (a jbox2d physics view): a FrameLayout whose children are balls that its Mobike moves.
package com.mobike.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MobikeView extends FrameLayout {
    private final Mobike mMobike;

    public MobikeView(Context context) {
        this(context, null);
    }

    public MobikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMobike = new Mobike(this);
    }

    @Override
    public void onViewAdded(android.view.View child) {
        super.onViewAdded(child);
        mMobike.wake();
    }

    public Mobike getmMobike() {
        return mMobike;
    }
}
