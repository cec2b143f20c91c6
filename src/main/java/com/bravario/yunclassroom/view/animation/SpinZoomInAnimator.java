package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.d.a.l;

public class SpinZoomInAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		// Three full turns down to 0 while scaling from 0.1 to 1. Alpha gets duration * 3 / 2,
		// which is 1050 by default.
		getAnimatorSet().a(
				l.a(view, "rotation", new float[] { 1080, 720,
						360, 0 }).a_(duration),
				l.a(view, "alpha", new float[] { 0, 1 }).a_(
						duration * 3 / 2),
				l.a(view, "scaleX", new float[] { .1f, .5f, 1 })
						.a_(duration),
				l.a(view, "scaleY", new float[] { .1f, .5f, 1 })
						.a_(duration));
	}

}
