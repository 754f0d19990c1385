package com.ads.adlib_android;

import android.view.KeyEvent;
import android.view.View;

/**
 * @Description: adViewFull的键盘监听
 */
final class AdViewFullKeyListener implements View.OnKeyListener {

	/**
	 * 全屏广告控件
	 */
	final AdViewFull adViewFull;

	/**
	 * 构造器
	 * 
	 * @Description: 获取adViewFull实例
	 * @param adViewFull
	 */
	AdViewFullKeyListener(AdViewFull adViewFull) {
		this.adViewFull = adViewFull;
	}

	/**
	 * 键盘被按下时调用
	 * 
	 * @Title: onKey
	 * @param v
	 *            键盘所在view
	 * @param keyCode
	 *            按键代号
	 * @param event
	 *            按键事件实例
	 * @return
	 */
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the first press of back, not repeats, is consumed while the full ad is visible, and
		// it is reported to the listener with the view id.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)
				&& (this.adViewFull.getVisibility() == View.VISIBLE)) {
			if (this.adViewFull.listener != null) {
				this.adViewFull.listener.OnClickAd(v.getId());
			}
			return true;
		}
		// Other keys, repeats, or a hidden view pass through to normal handling.
		return false;
	}
}
