package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.d.a.l;

public class SlideInBottomAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		// Starts 300 below its place. Alpha gets duration * 3 / 2, which is 1050 by default.
		getAnimatorSet().a(
				l.a(view, "translationY",
						new float[] { 300, 0 }).a_(duration),
				l.a(view, "alpha", new float[] { 0, 1 }).a_(
						duration * 3 / 2));
	}

}
