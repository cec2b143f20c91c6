/*
 * Shakes a view sideways by stepping its horizontal offset through the listed values, ending back
 * at zero, within one duration.
 */
package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ShakeAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(
						view,
						"translationX",
						new float[] { 0, .1f, -25, .26f, 25, .42f,
								-25, .58f, 25, .74f, -25, .9f, 1, 0 })
						.setDuration(duration));
	}

}
