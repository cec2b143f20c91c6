/*
 * Fades a view in from fully transparent to opaque over the animator's duration, which is 700 ms
 * unless changed.
 */
package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FadeInAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "alpha",
						new float[] { 0, 1 }).setDuration(duration));
	}

}
