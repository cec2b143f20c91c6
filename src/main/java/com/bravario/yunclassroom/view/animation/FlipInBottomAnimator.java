/*
 * Brings a view in by tilting it about its horizontal axis from 90 degrees to flat while it rises
 * 300 pixels into place.
 */
package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipInBottomAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		// Alpha runs for duration * 3 / 2, so the view keeps fading in after the tilt and move
		// end.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationX",
						new float[] { 90, 0 }).setDuration(duration),
				ObjectAnimator.ofFloat(view, "translationY",
						new float[] { 300, 0 }).setDuration(duration),
				ObjectAnimator.ofFloat(view, "alpha", new float[] { 0, 1 }).setDuration(
						duration * 3 / 2));
	}

}
