/*
 * Image view whose drawable is an AnimationDrawable, started on construction, with start, stop and
 * reset to control it.
 */
package com.bravario.yunclassroom.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ListAniImageView extends AppCompatImageView {

    private AnimationDrawable animation;

    public ListAniImageView(Context context) {
        super(context);
        initAnimation();
    }

    public ListAniImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public ListAniImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }

    public void initAnimation() {
        // The drawable must already be an AnimationDrawable, as set through the layout attributes,
        // because it is cast and started here.
        animation = (AnimationDrawable) getDrawable();
        animation.start();
    }

    public void start() {
        animation.start();
    }

    public void reset() {
        // setVisible with restart true rewinds to the first frame, so stopping afterwards leaves
        // that frame shown.
        animation.setVisible(true, true);
        animation.stop();
    }

    public void stop() {
        animation.stop();
    }
}
