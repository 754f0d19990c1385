/*
 * Drives the banner rotation on the handler's thread: each branch reposts the AdView itself as a
 * delayed Runnable, with the delay chosen by the result code.
 */
package com.ads.adlib_android;

import android.os.Handler;
import android.os.Message;

/**
 * 处理AdView的消息处理类
 * 
 * @ClassName: AdViewHandler
 */
final class AdViewHandler extends Handler {
	/**
	 * 广告显示View实例
	 */
	final AdView adView;

	/**
	 * 构造器
	 * 
	 * @param adView
	 */
	AdViewHandler(AdView adView) {
		this.adView = adView;
	}

	/**
	 * 消息接收
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		String tag = "handleMessage(Message msg) -- ";
		switch (msg.what) {
		case 200:
			// 从广告显示队列里取广告对象
			AdView.bufferedAd = AdQueue.dequeue();
			// The next turn comes after the ad's show time in seconds; for example, a
			// getShowTime() of 15 posts after 15000 ms.
			if (AdView.bufferedAd != null) {
				AdView.bufferedAd.setTimestamp(System.currentTimeMillis());
				// 显示广告
				this.adView.showAd(AdView.bufferedAd);
				// 添加下次广告显示线程
				this.adView.handler.postDelayed(this.adView,
						AdView.bufferedAd.getShowTime() * 1000);
				AdUtils.logInfo(
						this.adView.tag,
						tag + "getShowTime:"
								+ String.valueOf(AdView.bufferedAd.getShowTime()));
			} else {
				AdUtils.logInfo(this.adView.tag, tag + "getAdQueue: Null");
				// An empty queue is retried after a fixed 20 seconds.
				this.adView.handler.postDelayed(this.adView, 20000L);
			}
			break;
		case 300:
			// 当接口返回没有广告对象的处理
			this.adView.removeAllViews();
			this.adView.handler.postDelayed(this.adView, 20000L);
			break;
		case 400:
			// msg.obj must be an Integer count of seconds, so 30 waits 30000 ms; any other type
			// throws ClassCastException.
			int periodTime = ((Integer) msg.obj).intValue();
			this.adView.handler.postDelayed(this.adView, periodTime * 1000);
		}
	}
}
