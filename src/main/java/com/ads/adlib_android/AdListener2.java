package com.ads.adlib_android;

/**
 * 广告数据加载监听接口
 */
public interface AdListener2 {

	/**
	 * 应用程序已被关闭
	 */
	void onAdClosed();
	
	/**
	 * 加载推广广告的应用软件
	 * @param packageName 包名
	 * @param appName 程序名称
	 */
	void onAdLoaded(
			/**
			 * 广告标识
			 */
			String id,
			String packageName,
			/** 应用名称 */
			String appName,
			/** 图标地址 */
			String iconUrl);
}
