package com.ads.adlib_android;

/**
 * 上报结果监听接口
 */
public interface AdListener2 {

	/**
	 * 上报失败
	 */
	void onAdClosed();
	
	/**
	 * 上报成功
	 * @param pkgName 包名
	 * @param response 服务器响应
	 * @param adid 广告ID
	 * @param downloadUri 下载地址
	 */
	void onAdLoaded(
			String pkgName,
			String response,
			String adid,
			String downloadUri);
}
