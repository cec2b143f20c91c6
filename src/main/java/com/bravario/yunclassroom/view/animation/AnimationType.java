package com.bravario.yunclassroom.view.animation;

/**
 * Entrance effects of the wheel dialogs; each names one animator. getAnimator() makes a new
 * animator each time, since an animator keeps adding to its one AnimatorSet on every animate().
 */
public enum AnimationType {
	Fadein(FadeInAnimator.class),
	Slideleft(SlideInLeftAnimator.class),
	Slidetop(SlideInTopAnimator.class),
	SlideBottom(SlideInBottomAnimator.class),
	Slideright(SlideInRightAnimator.class),
	Fall(ZoomFadeInAnimator.class),
	Newspager(SpinZoomInAnimator.class),
	Fliph(FlipHorizontalAnimator.class),
	Flipv(FlipVerticalAnimator.class),
	RotateBottom(FlipInBottomAnimator.class),
	RotateLeft(FlipInLeftAnimator.class),
	Slit(BounceFlipAnimator.class),
	Shake(ShakeAnimator.class),
	Sidefill(ZoomRotateInAnimator.class);

	private final Class<? extends BaseViewAnimator> animatorClass;

	AnimationType(Class<? extends BaseViewAnimator> animatorClass) {
		this.animatorClass = animatorClass;
	}

	public BaseViewAnimator getAnimator() {
		try {
			return animatorClass.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
