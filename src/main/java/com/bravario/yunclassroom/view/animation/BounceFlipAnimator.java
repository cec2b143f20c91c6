/*
 * Animates a view into place by turning it from 90 degrees about its vertical axis to face-on
 * while it grows from zero to full size and fades in.
 */
package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class BounceFlipAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		// All four run together, but alpha takes duration * 3 / 2, so with the 700 ms default the
		// fade lasts 1050 ms.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationY", new float[] { 90,
						88, 88, 45, 0 }).setDuration(duration),
				ObjectAnimator.ofFloat(view, "alpha", new float[] { 0, 0.4f, 0.8f, 1 })
						.setDuration(duration * 3 / 2),
				ObjectAnimator.ofFloat(view, "scaleX", new float[] { 0, .5f, .9f, .9f,
						1 }).setDuration(duration),
				ObjectAnimator.ofFloat(view, "scaleY", new float[] { 0, .5f, .9f, .9f,
						1 }).setDuration(duration));
	}

}
