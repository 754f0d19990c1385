package com.ads.adlib_android;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
    final AdBrowseActivity activity;

    ProgressChromeClient(AdBrowseActivity paramAdBrowseActivity) {
        this.activity = paramAdBrowseActivity;
    }

    /**
     * 页面加载进度变化事件
     */
    @Override
    public final void onProgressChanged(WebView paramWebView,
                                        int paramInt) {
        activity.progressBar.setProgress(paramInt);
        if ((!activity.userClicked)
                && (!activity.pageLoaded)
                && (paramInt == 100)
                && (!"".equals(activity.feeUri))
                && (activity.feeUri != null)) {
            AdUtils.logInfo(activity.tag,
                    "PageFinished feeuri:"
                            + activity.feeUri);
            new CpcFeeThread(activity.adid,
                    activity.feeUri, 2,
                    activity.flag + "").start();
            activity.pageLoaded = true;
        }

        super.onProgressChanged(paramWebView, paramInt);
    }

    /**
     * 页面TITLE变化事件
     */
    @Override
    public final void onReceivedTitle(WebView paramWebView,
                                      String paramString) {
        super.onReceivedTitle(paramWebView, paramString);
    }
}
