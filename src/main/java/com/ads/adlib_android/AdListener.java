package com.ads.adlib_android;

/**
 * 广告点击监听接口
 */
public interface AdListener {

	/**
	 * 广告被点击
	 * @param id 控件ID
	 */
	void OnClickAd(int id);
}
