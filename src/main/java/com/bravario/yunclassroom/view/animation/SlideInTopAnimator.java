/*
 * Drops a view down from 300 pixels above its place while it fades in; the fade takes duration * 3
 * / 2.
 */
package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideInTopAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "translationY",
						new float[] { -300, 0 }).setDuration(duration),
				ObjectAnimator.ofFloat(view, "alpha", new float[] { 0, 1 }).setDuration(
						duration * 3 / 2));
	}

}
