package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.d.a.l;

public class ZoomFadeInAnimator extends BaseViewAnimator {

	@Override
	protected void setupAnimators(View view) {
		// Scale shrinks from 2 to 1 with duration. Alpha gets duration * 3 / 2, which is 1050 for
		// 700.
		getAnimatorSet().a(
				l.a(view, "scaleX", new float[] { 2, 1.5f, 1 })
						.a_(duration),
				l.a(view, "scaleY", new float[] { 2, 1.5f, 1 })
						.a_(duration),
				l.a(view, "alpha", new float[] { 0, 1 })
						.a_(duration * 3 / 2));
	}

}
