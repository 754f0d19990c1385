/*
 * Builds one-second enter and exit animations for ad views and pairs them at random. Horizontal
 * slides move by the parent's width, vertical slides by the view's own height, and fades run alpha
 * from 0 to 1. The 3D turns hand start and end angles and a centre to Rotate3dAnimation. Every
 * builder returns a new instance with the shared duration and an accelerating interpolator, so
 * callers can start each one independently.
 */
package com.ads.adlib_android;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工厂
 * 
 */
public final class AnimationFactory {

	/**
	 * 动画播放的时间长度
	 */
	private static int duration = 1000;

	/**
	 * 添加从右边到中间的动画
	 * 
	 * @return
	 */
	public final static Animation slideInFromRight() {
		// A from-X of 1.0 relative to the parent starts the view one full parent width to the
		// right, and it ends at its laid-out position; both Y offsets stay 0.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		anim.setDuration(duration);
		// AccelerateInterpolator starts slow and speeds up, so each move is fastest at its end.
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	/**
	 * 添加从中间到左边的动画
	 * 
	 * @return
	 */
	public final static Animation slideOutToLeft() {
		// Ends at -1.0, one parent width to the left, so the view leaves fully past the left edge.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		anim.setDuration(duration);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	/**
	 * 添加从左边到中间的动画
	 * 
	 * @return
	 */
	public final static Animation slideInFromLeft() {
		// Mirror of slideInFromRight: starts one parent width to the left.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		anim.setDuration(duration);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	/**
	 * 添加从中间到右边的动画
	 * 
	 * @return
	 */
	public final static Animation slideOutToRight() {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		anim.setDuration(duration);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	/**
	 * 添加从顶部到中间的动画
	 * 
	 * @return
	 */
	public final static Animation slideInFromTop() {
		// Vertical slides use RELATIVE_TO_SELF, so the offset is the view's own height; a from-Y
		// of -1.0 starts it exactly one height above its position.
		final Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		anim.setDuration(duration);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	/**
	 * 添加从中间到底部的动画
	 * 
	 * @return
	 */
	public final static Animation slideOutToBottom() {
		// Ends one own height below, which makes it the exit partner of slideInFromTop.
		final Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		anim.setDuration(duration);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	/**
	 * 添加从底部到中间的动画
	 * 
	 * @return
	 */
	public final static Animation slideInFromBottom() {
		final Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		anim.setDuration(duration);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	/**
	 * 添加从中间到顶部的动画
	 * 
	 * @return
	 */
	public final static Animation slideOutToTop() {
		final Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		anim.setDuration(duration);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	/**
	 * 淡入效果
	 * 
	 * @return
	 */
	public final static Animation fadeIn() {
		// Alpha goes from fully transparent to opaque over the shared duration.
		final Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(duration);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	/**
	 * 淡入效果，用于第二个动画
	 * 
	 * @return
	 */
	public final static Animation fadeInAlt() {
		// Has the same values as fadeIn but is a separate instance, so the two slots of a pair
		// never share one Animation object.
		final Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(duration);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	/**
	 * 将旋转3D效果
	 * 
	 * @param centerXValue
	 *            控件宽度的1/2
	 * @param centerYValue
	 *            控件高度的1/2
	 * @return
	 */
	public final static Animation rotateIn(float centerXValue,
			float centerYValue) {

		// Passes a start angle of -90 and an end angle of 0 with the given centre;
		// randomAnimations supplies half of AdConfig.adWidth and adHeight.
		final Animation anim = new Rotate3dAnimation(-90.0F, 0.0F, centerXValue,
				centerYValue);
		anim.setDuration(duration);
		// setFillAfter keeps the end transform applied after the animation finishes.
		anim.setFillAfter(true);
		anim.setInterpolator(new AccelerateInterpolator());// 控制器定义动画的变化率可以用来影响动画的各个方面
		return anim;
	}

	/**
	 * 倒3D效果
	 * 
	 * @param centerXValue
	 *            控件宽度的1/2
	 * @param centerYValue
	 *            控件高度的1/2
	 * @return
	 */
	public final static Animation rotateOut(float centerXValue,
			float centerYValue) {
		// Turns from 0 to 90 degrees, continuing where rotateIn's range stops.
		final Animation anim = new Rotate3dAnimation(0.0F, 90.0F, centerXValue,
				centerYValue);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		anim.setInterpolator(new AccelerateInterpolator());

		return anim;
	}

	/**
	 * 随机选择Animation
	 * 
	 * @return
	 */
	public final static Animation[] randomAnimations() {
		final Animation[] animes = new Animation[2];
		// 随机选择一个
		final int i = (int) (Math.random() * 6.0);
		Animation anim1 = null;
		Animation anim2 = null;
		switch (i) {
		case 0:
			anim1 = AnimationFactory.fadeIn();
			anim2 = AnimationFactory.fadeInAlt();
			break;
		case 1:
			anim1 = AnimationFactory.slideInFromRight();
			anim2 = AnimationFactory.slideOutToLeft();
			break;
		case 2:
			anim1 = AnimationFactory.slideInFromLeft();
			anim2 = AnimationFactory.slideOutToRight();
			break;
		case 3:
			anim1 = AnimationFactory.slideInFromTop();
			anim2 = AnimationFactory.slideOutToBottom();
			break;
		case 4:
			anim1 = AnimationFactory.slideInFromBottom();
			anim2 = AnimationFactory.slideOutToTop();
			break;
		case 5:
			anim1 = AnimationFactory.rotateIn(AdConfig.adWidth / 2.0F,
					AdConfig.adHeight / 2.0F);
			anim2 = AnimationFactory.rotateOut(AdConfig.adWidth / 2.0F,
					AdConfig.adHeight / 2.0F);
			break;
		default:
			break;
		}

		// Slot 0 gets the first animation of the chosen pair and slot 1 the second; in case 0 both
		// are fade-ins.
		animes[0] = anim1;
		animes[1] = anim2;

		return animes;
	}
}
