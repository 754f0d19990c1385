/*
 * Routes navigation inside a full-screen ad WebView: loopback action URLs trigger ad actions,
 * other links load in the same view, and page completion or error dismisses the shared progress
 * dialog.
 */
package com.ads.adlib_android;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FullAdWebViewClient extends WebViewClient {

	private final FullAd fullAd;
	
	FullAdWebViewClient(final FullAd fullAd) {
		this.fullAd = fullAd;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		// Action URLs are parsed into an AdActionInfo whose type and flag go to AdActionManager.
		// Returning true for every URL keeps the WebView from handling navigation itself.
		if (url.startsWith("http://127.0.0.1/action?")) {
			try {
				AdActionInfo aac = WebAd.parseActionInfo(url);
				AdActionManager.getInstance(fullAd.context).openAdData(fullAd.getAd(), aac.getType(), aac.getFlag());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			view.loadUrl(url);
		}
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (AdViewFull.progressDialog != null)
    		AdViewFull.progressDialog.dismiss();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
        if (AdViewFull.progressDialog != null)
    		AdViewFull.progressDialog.dismiss();
        
		// shownReported keeps the impression from being reported on every page load; this class
		// only reads the flag.
		if (!fullAd.shownReported && fullAd.ad != null) {
			try {
				new CpmFeeThread(fullAd.ad.getAdId(), fullAd.ad.getFeeUri()).start();
				FullAd.reportShown(fullAd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		AdUtils.logSdk("onPageStarted");
		super.onPageStarted(view, url, favicon);
	}
}
