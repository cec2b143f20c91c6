/*
 * Settles a view into place by shrinking it from double size, turning it back from 25 degrees and
 * sliding it 80 pixels left to its spot, all while it fades in.
 */
package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomRotateInAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		// Every property uses one duration except alpha, which takes duration * 3 / 2.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", new float[] { 2, 1.5f, 1 })
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "scaleY", new float[] { 2, 1.5f, 1 })
						.setDuration(duration),
				ObjectAnimator.ofFloat(view, "rotation", new float[] { 25, 0 }).setDuration(
						duration),
				ObjectAnimator.ofFloat(view, "translationX",
						new float[] { 80, 0 }).setDuration(duration),
				ObjectAnimator.ofFloat(view, "alpha", new float[] { 0, 1 }).setDuration(
						duration * 3 / 2));
	}

}
