/*
 * Image view that switches between two frame animations loaded from drawable resources. Every
 * constructor calls init, which shows the first animation and starts it and loads the second for
 * later use. The show methods swap the displayed drawable and start it. The start, reset and stop
 * methods act on whichever drawable is currently shown, and that drawable must be an
 * AnimationDrawable.
 */
package com.bravario.yunclassroom.view.faceview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bravario.yunclassroom.R;

/**
 * 表情框动画
 */
public class BravarioFaceImageView extends AppCompatImageView {
    private AnimationDrawable faceAnimation;
    private AnimationDrawable altAnimation;

    public BravarioFaceImageView(Context context) {
        super(context);
        init();
    }

    public BravarioFaceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BravarioFaceImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        setImageResource(R.drawable.face_progressbar_list);
        // getDrawable returns what setImageResource just loaded; the cast requires that resource
        // to be an animation list.
        faceAnimation = (AnimationDrawable) getDrawable();
        altAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.face_progressbar2_list);
        faceAnimation.start();
    }

    public void showAltAnimation() {
        setImageDrawable(altAnimation);
        altAnimation.start();
    }

    public void showFaceAnimation() {
        setImageDrawable(faceAnimation);
        faceAnimation.start();
    }

    public void startAnimation() {
        AnimationDrawable temp = (AnimationDrawable) getDrawable();
        temp.start();
    }

    public void resetAnimation() {
        AnimationDrawable temp = (AnimationDrawable) getDrawable();
        // setVisible with restart set to true rewinds to the first frame before stop, so the next
        // start begins from frame one.
        temp.setVisible(true, true);
        temp.stop();
    }

    public void stopAnimation() {
        AnimationDrawable temp = (AnimationDrawable) getDrawable();
        temp.stop();
    }
}
