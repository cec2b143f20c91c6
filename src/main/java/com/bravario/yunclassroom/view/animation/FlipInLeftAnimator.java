package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.d.a.l;

public class FlipInLeftAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		// Flips from 90 and slides in from 300 to the left. Alpha gets 1.5 times duration.
		getAnimatorSet().a(
				l.a(view, "rotationY",
						new float[] { 90, 0 }).a_(duration),
				l.a(view, "translationX",
						new float[] { -300, 0 }).a_(duration),
				l.a(view, "alpha", new float[] { 0, 1 }).a_(
						duration * 3 / 2));
	}

}
