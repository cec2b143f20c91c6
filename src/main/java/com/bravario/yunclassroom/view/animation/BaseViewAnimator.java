package com.bravario.yunclassroom.view.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/**
 * Subclasses fill the shared animator set in setupAnimators. That reads duration at the time
 * animate runs, so setDuration only affects animate calls made after it.
 */
public abstract class BaseViewAnimator {
	private static final int DEFAULT_DURATION = 700;

	private AnimatorSet animatorSet;
	protected long duration;

	/**
	 * 构造方法
	 */
	public BaseViewAnimator() {
		duration = DEFAULT_DURATION;
		animatorSet = new AnimatorSet();
	}

	/**
	 * 执行动画 view 执行动画的view
	 */
	public void animate(View view) {
		// The pivot comes from the measured size, so a 300x200 view gets 150,100. Before
		// measuring, both values are 0.
		centerPivot(view);
		setupAnimators(view);
		animatorSet.start();
	}

	/**
	 * 设置动画旋转点为View中心
	 * 
	 * @param view
	 *            view要执行动画的对象view
	 */
	public void centerPivot(View view) {
		ViewHelper.setPivotX(view,
				view.getMeasuredWidth() / 2.0F);
		ViewHelper.setPivotY(view,
				view.getMeasuredHeight() / 2.0F);
	}

	/**
	 * 设置动画： Alpha 透明 Rotation - Y 或 X轴旋转 Scale - X 或 Y 轴缩放 Translation - X 或
	 * Y 轴移动
	 * 
	 * @param view
	 *            执行动画的view
	 */
	protected abstract void setupAnimators(View view);

	/**
	 * 获取自定义动画集
	 * 
	 * @return the animatorSet
	 */
	public AnimatorSet getAnimatorSet() {
		return this.animatorSet;
	}

	/**
	 * 自定义动画执行的时间
	 * 
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}
}
