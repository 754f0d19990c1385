package com.ads.adlib_android;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdBrowseClient extends WebViewClient {
	final AdBrowseActivity activity;
	AdBrowseClient(AdBrowseActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		AdUtils.logDebug(this.activity.tag, "shouldOverrideUrlLoading url :" + url);	
		// 响应链接
		if(url.startsWith("http://127.0.0.1/close")){
			this.activity.finish();
		} else if (url.startsWith("http://127.0.0.1/sdkaction")) { //处理应用下载
			
				// A link that fails to parse is logged and dropped; the page stays as it is.
				try {
					AdActionInfo info=AdBrowseActivity.parseAdInfo(url);					
					this.activity.handleAdAction(info, view);
					
					AdActionManager.getInstance(this.activity).handleAppAction(info.getAdId(), info.getFlag(), info.getType(), info.getUrl(), info.getPackageName(), info.getFeeUri());
					
				} catch (Exception e) {e.printStackTrace();}
			
		}else {
			this.activity.adNavigating = false;
			this.activity.userClicked = true;
			view.loadUrl(url);
		}

		// Returning true for every URL means the WebView never loads links by itself; the view
		// loads each one only through the branches above.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		AdUtils.logInfo(this.activity.tag, "onPageStarted");
		
		super.onPageStarted(view, url, favicon);
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
		}
		AdUtils.logInfo(this.activity.tag, "onPageFinished");
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
		}
		AdUtils.logInfo(this.activity.tag, "onReceivedError");
		// After the dialog is closed, the activity shows its load-error display.
		AdBrowseActivity.showLoadError(this.activity);
		
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
