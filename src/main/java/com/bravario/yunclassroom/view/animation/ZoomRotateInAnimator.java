package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.d.a.l;

public class ZoomRotateInAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		// Scale 2 to 1, rotation 25 to 0 and translationX 80 to 0 share duration. Alpha lasts half
		// as long again.
		getAnimatorSet().a(
				l.a(view, "scaleX", new float[] { 2, 1.5f, 1 })
						.a_(duration),
				l.a(view, "scaleY", new float[] { 2, 1.5f, 1 })
						.a_(duration),
				l.a(view, "rotation", new float[] { 25, 0 }).a_(
						duration),
				l.a(view, "translationX",
						new float[] { 80, 0 }).a_(duration),
				l.a(view, "alpha", new float[] { 0, 1 }).a_(
						duration * 3 / 2));
	}

}
