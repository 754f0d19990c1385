package com.ads.adlib_android;

/**
 * 广告请求结果监听接口
 */
public interface AdListenerEx {

	/**
	 * 广告数据已接收
	 * @param count 广告数量,0表示没有广告
	 */
	void OnAcceptAd(int count);

	/**
	 * 请求失败
	 * @param errmsg 错误信息
	 */
	void OnConnectFailed(String errmsg);
}
