/*
 * Shrinks a view from twice its size through 1.5 to normal while fading it in, with the fade
 * lasting half again as long as the zoom.
 */
package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomFadeInAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", new float[] { 2, 1.5f, 1 })
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "scaleY", new float[] { 2, 1.5f, 1 })
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "alpha", new float[] { 0, 1 })
						.setDuration(duration * 3 / 2));
	}

}
