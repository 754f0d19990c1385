/*
 * Full-screen overlay that its constructor attaches over the activity's content, hidden until an
 * ad arrives. GetFullAd fetches on a background thread through the shared AdView.requestAd, with
 * its own position key and mode 2, and hands the outcome to the handler as a message code. A
 * volatile flag turns away overlapping requests. The loading dialog is static, so DismissAd closes
 * whichever dialog any instance showed last.
 */
package com.ads.adlib_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * 全屏广告控件:盖在Activity内容之上,有广告时才显示
 */
public class AdViewFull extends RelativeLayout {
	final Activity activity;
	FullAd fullAd;
	AdListener listener;
	static AdData bufferedAd;
	static long lastRequestTime;
	static ProgressDialog progressDialog;
	private final AdViewFullHandler handler;
	private int appKey;
	private volatile boolean requesting = false;

	public AdViewFull(Activity activity) {
		super(activity);
		this.activity = activity;
		this.handler = new AdViewFullHandler(this);
		fullAd = new FullAd(activity);
		addView(fullAd, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 返回键由本控件处理,页面不取焦点
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setFocusableInTouchMode(true);
		setOnKeyListener(new AdViewFullKeyListener(this));
		setVisibility(View.GONE);
		activity.addContentView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAppKey(int appKey) {
		this.appKey = appKey;
	}

	public void setOnClickAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setOnAdListenerEx(AdListenerEx listener) {
		AdUtils.adListener = listener;
	}

	/**
	 * 请求并显示全屏广告;上一次请求未结束时提示稍候
	 */
	public void GetFullAd() {
		if (requesting) {
			handler.sendEmptyMessage(400);
			return;
		}
		requesting = true;
		// Showing the dialog here means GetFullAd has to be called on the main thread.
		progressDialog = ProgressDialog.show(activity, "", "正在加载...");
		new Thread() {
			@Override
			public void run() {
				// Stays 300 both when the server has no ad and when the connection fails; only a
				// received ad sets 200.
				int what = 300;
				try {
					bufferedAd = AdView.requestAd(activity, appKey, "lastpositionfull", (byte) 2);
					if (bufferedAd != null) {
						AdUtils.notifyAdAccepted(1);
						what = 200;
					}
				} catch (IOException e) {
					AdUtils.logError("AdViewFull", "GetFullAd: " + e);
				}
				// Cleared before the message is sent, so a call made while the handler is still
				// handling the result starts a new request.
				requesting = false;
				handler.sendEmptyMessage(what);
			}
		}.start();
	}

	/**
	 * 关闭全屏广告
	 */
	public void DismissAd() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		setVisibility(View.GONE);
	}
}
