/*
 * WebView that shows one ad page. The AdData constructor sizes the view, makes it transparent with
 * no scrollbars, enables JavaScript, file access, no-cache loading and plugins above API 7,
 * installs WebAdClient and loads the page URL. parseActionInfo turns a click link's query into an
 * AdActionInfo for WebAdClient. The AttributeSet constructors leave adData unset.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class WebAd extends WebView {

	Context context;
	private boolean loaded = false;

	private AdData adData;
	public final AdData getAdData(){return adData;}
	private boolean fixedSize;

	public WebAd(Context context, AdData adData, boolean fixedSize) {
		super(context);
		this.adData = adData;
		this.context = context;
		this.fixedSize = fixedSize;
		
		float pxWidth = this.adData.getWidth();
		float pxHeight = this.adData.getHeight();
		
		// 0 by 0 means an irregular layout that wraps its content; otherwise the dp size is scaled
		// to pixels.
		if(pxWidth == 0 && pxHeight==0){
			//不规则广告布局
			this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		}else if(pxWidth>0 || pxHeight >0){
			
			DisplayMetrics metrics= this.context.getResources().getDisplayMetrics();
			// dp to px: 320x50 at density 1.5 gives 480x75. The result is also stored in AdConfig
			// for other classes.
			int width = (int)(this.adData.getWidth()*metrics.density);       
			int height = (int)(this.adData.getHeight()*metrics.density);
					
			AdConfig.adWidth = width;
			AdConfig.adHeight = height;

			this.setLayoutParams(new RelativeLayout.LayoutParams(
					(int) AdConfig.adWidth,
					(int) AdConfig.adHeight));
		}
		
		
		// 设置透明
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);

		WebSettings setting = this.getSettings();

		if (Build.VERSION.SDK_INT <= 7) {
			setting.setPluginsEnabled(false);
		} else {
			setting.setPluginsEnabled(true);
		}

		setting.setJavaScriptCanOpenWindowsAutomatically(true);

		setting.setJavaScriptEnabled(true);

		setting.setBlockNetworkImage(false);

		setting.setAllowFileAccess(true);

		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		this.setWebViewClient(new WebAdClient(this));

		String url=adData.getPageUrl();
		if(!url.startsWith("http://")&&!url.startsWith("https://")){
			url = "http://"+url;
		}
		
		this.loadUrl(url);
	}

	public WebAd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebAd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 解析点击链接中 adid、action、flag 参数
	static AdActionInfo parseActionInfo(String url) {
		// Returns null when the link has no '?'.
		AdActionInfo info = null;
		String[] parts = url.split("\\?");
		if (parts.length > 1) {
			info = new AdActionInfo();
			String[] params = parts[1].split("&");
			for (String param : params) {
				// Keys are matched by prefix, and each value is the text after the first '='.
				// Example: "?adid=12&action=app&flag=2" gives id 12, type "app" and flag 2. A
				// non-numeric number throws NumberFormatException, and a pair with no '=' throws
				// ArrayIndexOutOfBoundsException.
				if (param.startsWith("adid")) {
					info.setAdId(Integer.valueOf(param.split("=")[1]).intValue());
				} else if (param.startsWith("action")) {
					info.setType(param.split("=")[1]);
				} else if (param.startsWith("flag")) {
					info.setFlag(Integer.valueOf(param.split("=")[1]).intValue());
				}
			}
		}
		return info;
	}

}
