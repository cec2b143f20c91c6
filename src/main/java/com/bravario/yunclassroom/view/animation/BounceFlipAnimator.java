package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.d.a.l;

public class BounceFlipAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		// rotationY holds near 88 before reaching 0, and scale starts at 0. Alpha gets 1.5 times
		// duration.
		getAnimatorSet().a(
				l.a(view, "rotationY", new float[] { 90,
						88, 88, 45, 0 }).a_(duration),
				l.a(view, "alpha", new float[] { 0, 0.4f, 0.8f, 1 })
						.a_(duration * 3 / 2),
				l.a(view, "scaleX", new float[] { 0, .5f, .9f, .9f,
						1 }).a_(duration),
				l.a(view, "scaleY", new float[] { 0, .5f, .9f, .9f,
						1 }).a_(duration));
	}

}
