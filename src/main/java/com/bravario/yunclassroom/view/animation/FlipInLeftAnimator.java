/*
 * Brings a view in by turning it about its vertical axis from 90 degrees while it slides 300
 * pixels from the left.
 */
package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipInLeftAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		// Alpha runs for duration * 3 / 2, so the fade outlasts the turn and slide, 1050 ms
		// against 700 ms by default.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationY",
						new float[] { 90, 0 }).setDuration(duration),
				ObjectAnimator.ofFloat(view, "translationX",
						new float[] { -300, 0 }).setDuration(duration),
				ObjectAnimator.ofFloat(view, "alpha", new float[] { 0, 1 }).setDuration(
						duration * 3 / 2));
	}

}
