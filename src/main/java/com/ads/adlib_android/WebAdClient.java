package com.ads.adlib_android;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebAdClient extends WebViewClient {

	final WebAd webAd;

	WebAdClient(WebAd webAd) {
		super();
		this.webAd = webAd;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		AdUtils.logDebug("WebAd", "loadUrl : " + url);

		// 响应点击
		if (url.startsWith("http://127.0.0.1/action?")) {
			try {
				AdActionInfo actionInfo=WebAd.parseActionInfo(url);						
				AdActionManager.getInstance(this.webAd.context).openWebAd(this.webAd,actionInfo.getType(),actionInfo.getFlag());
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			view.loadUrl(url);
		}

		return true;
	}

	@Override
	public void onReceivedError(WebView webview, int errcode, String err,
			String url) {
		super.onReceivedError(webview, errcode, err, url);
		
		// Load errors are only logged; the view keeps whatever it shows.
		Log.d("webad", "onReceivedError");
		
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
	
}
