/*
 * WebView for the full-screen ad. It holds the current AdData and a flag for whether that ad's
 * showing has been reported, and setAd clears the flag so each new ad is reported once.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * 全屏广告页面
 */
final class FullAd extends WebView {
	final Context context;
	AdData ad;
	/**
	 * 当前广告的展示已上报
	 */
	boolean shownReported = false;

	FullAd(Context context) {
		super(context);
		this.context = context;
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new FullAdWebViewClient(this));
	}

	AdData getAd() {
		return ad;
	}

	void setAd(AdData ad) {
		this.ad = ad;
		this.shownReported = false;
	}

	/**
	 * 加载广告页面
	 */
	void showAd() {
		// Needs a parent view: after loading, focus moves to the parent, and a detached FullAd
		// fails on the cast's null.
		loadUrl(AdBrowseActivity.normalizeUrl(ad.getPageUrl()));
		((View) getParent()).requestFocus();
	}

	/**
	 * 标记展示已上报,每条广告只上报一次
	 */
	static void reportShown(FullAd fullAd) {
		fullAd.shownReported = true;
	}
}
