/*
 * Spins a view through three full turns, 1080 degrees down to 0, while it grows from a tenth of
 * its size to full and fades in.
 */
package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SpinZoomInAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		// Rotation and both scales share one duration; alpha alone gets duration * 3 / 2, 1050 ms
		// by default.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotation", new float[] { 1080, 720,
						360, 0 }).setDuration(duration),
				ObjectAnimator.ofFloat(view, "alpha", new float[] { 0, 1 }).setDuration(
						duration * 3 / 2),
				ObjectAnimator.ofFloat(view, "scaleX", new float[] { .1f, .5f, 1 })
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "scaleY", new float[] { .1f, .5f, 1 })
						.setDuration(duration));
	}

}
