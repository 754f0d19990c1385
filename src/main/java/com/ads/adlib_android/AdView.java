/*
 * The view runs itself as a Runnable on its own handler. On each run it either signals that a
 * queued ad is ready, or fetches one on a new thread and reports the outcome to the handler as a
 * message code. requestAd is the fetch shared with AdViewFull: it posts the request, parses the
 * reply and saves the returned position under the caller's key, so the next request carries it.
 * showAd swaps in a new WebAd and starts a CPM fee report each time an ad is shown.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.os.Message;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * 横幅广告控件:轮流显示广告队列里的广告,队列为空时向服务器请求
 */
public class AdView extends RelativeLayout implements Runnable {
	String tag = "AdView";
	final AdViewHandler handler;
	static AdData bufferedAd;
	private int appKey;
	private int transition;

	/**
	 * @param appKey 应用key
	 * @param transition 显示样式,0为无动画
	 */
	public AdView(Context context, int appKey, int transition) {
		super(context);
		this.appKey = appKey;
		this.transition = transition;
		this.handler = new AdViewHandler(this);
		// The first run is posted, not called, so it happens on the handler's thread after the
		// constructor returns.
		this.handler.post(this);
	}

	public void setOnAdListenerEx(AdListenerEx listener) {
		// Stored in a static, so it is shared with every AdView and AdViewFull, and the last
		// setter wins.
		AdUtils.adListener = listener;
	}

	/**
	 * 队列有广告时显示下一条,否则在后台线程请求广告
	 */
	@Override
	public void run() {
		if (AdQueue.size() > 0) {
			handler.sendEmptyMessage(200);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// Starts as 300 and stays 300 when the server returns no ad; it becomes 200 once
				// an ad is queued, and 400 with obj 20 on IOException.
				Message msg = Message.obtain(handler, 300);
				try {
					AdData ad = requestAd(getContext(), appKey, "lastposition", (byte) 1);
					if (ad != null) {
						AdQueue.enqueue(ad);
						AdUtils.notifyAdAccepted(AdQueue.size());
						msg.what = 200;
					}
				} catch (IOException e) {
					msg.what = 400;
					msg.obj = Integer.valueOf(20);
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 请求一条广告并保存其位置;没有广告时通知监听器0条并返回null
	 * 
	 * @param positionKey
	 *            lastposition 或 lastpositionfull
	 * @throws IOException
	 *             连接失败,已通知监听器
	 */
	static AdData requestAd(Context context, int appKey, String positionKey,
			byte requestMode) throws IOException {
		AdRequest request = new AdRequest(context, appKey, positionKey, requestMode);
		InputStream is = NetworkUtil.postDataMap(
				AdConfig.serverUrl("/AdService.asmx/GetAd"),
				AdUtils.buildPostParams(request));
		if (is == null) {
			AdUtils.notifyConnectFailed("连接广告服务器失败");
			throw new IOException("connect failed");
		}
		AdData ad = XmlParser.parseAdHead(AdUtils.streamToString(is));
		if (ad == null) {
			AdUtils.notifyAdAccepted(0);
			return null;
		}
		// Saved only when an ad comes back, so a reply with no ad keeps the old position.
		AdUtils.putStringPref(context, positionKey, String.valueOf(ad.getLastPosition()));
		return ad;
	}

	/**
	 * 显示广告并上报展示
	 */
	void showAd(AdData ad) {
		WebAd webAd = new WebAd(getContext(), ad, false);
		removeAllViews();
		addView(webAd);
		if (transition != 0) {
			webAd.startAnimation(AnimationFactory.randomAnimations()[0]);
		}
		new CpmFeeThread(ad.getAdId(), ad.getFeeUri()).start();
	}
}
