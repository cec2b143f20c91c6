/*
 * Turns a view about its horizontal axis from -90 degrees, edge-on, back to face-on over one
 * duration.
 */
package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipVerticalAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationX",
						new float[] { -90F, 0F }).setDuration(duration));
	}

}
