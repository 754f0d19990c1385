/*
 * Process-wide static settings shared by the SDK: WebAd writes adWidth and adHeight, and
 * SuspensionAdView reads referenceWidth and baseDensity and writes orientation.
 */
package com.ads.adlib_android;

public final class AdConfig {
	
	protected static String sdkVersion = "2.3.0.0";//SDK版本号
	protected static String extraInfo = "";
	protected static int networkType = -1;//网络类型
	protected static String sessionId = "";
	
	protected static boolean debugEnabled=false;//是否开启调试模式
	
	protected static float adWidth = 0;  																//广告宽
	protected static float adHeight = 0; //广告高
	protected static float referenceWidth = 640;  														//参考宽
	protected static float baseDensity = 96;  															//基准分辨率
	protected static int defaultTransition = 0;															//显示样式
	protected static int orientation=0;
	
	/**
	 * 服务器地址,可由系统属性adlib.server指定
	 */
	protected static String serverUrl(String path) {
		// The adlib.server system property overrides the default base, and the path is appended
		// with no separator added.
		return System.getProperty("adlib.server", "http://203.0.113.6:8014") + path;
	}
	
}
