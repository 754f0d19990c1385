/*
 * Sends one CPC fee report when an ad page reached through ad navigation first hits 100% load
 * progress. It reads the activity's adNavigating and adAction state, then sets pageLoaded so that
 * later 100% events in the same activity send nothing.
 */
package com.ads.adlib_android;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 广告页面事件处理
 */
final class BrowseChromeClient extends WebChromeClient {
    final AdBrowseActivity activity;

    BrowseChromeClient(AdBrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * 页面加载进度变化事件
     */
    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        // Fires only for ad navigation that has an action, and only once. The fee thread receives
        // the ad id, fee URI, the literal 2, and the flag as a string.
        if (activity.adNavigating && !activity.pageLoaded && progress == 100
                && activity.adAction != null) {
            AdUtils.logInfo(activity.tag,
                    "onProgressChanged 100");
            new CpcFeeThread(activity.adAction
                    .getAdId(), activity.adAction.getFeeUri(), 2, String
                    .valueOf(activity.adAction.getFlag())).start();
            activity.pageLoaded = true;
        }
        super.onProgressChanged(webView, progress);
    }

    /**
     * 页面TITLE变化事件
     */
    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
    }
}
