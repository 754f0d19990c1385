/*
 * Mirrors page load progress in AdBrowseActivity's progress bar. When the user has not clicked,
 * the page has not yet been marked loaded and a fee URI is set, it sends one CPC fee report at
 * 100% progress.
 */
package com.ads.adlib_android;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
    final AdBrowseActivity activity;

    ProgressChromeClient(AdBrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * 页面加载进度变化事件
     */
    @Override
    public final void onProgressChanged(WebView webView,
                                        int progress) {
        activity.progressBar.setProgress(progress);
        // "".equals(feeUri) is null-safe, so the null check placed after it still works. Setting
        // pageLoaded, the same activity field BrowseChromeClient uses, stops any further report.
        if ((!activity.userClicked)
                && (!activity.pageLoaded)
                && (progress == 100)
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

        super.onProgressChanged(webView, progress);
    }

    /**
     * 页面TITLE变化事件
     */
    @Override
    public final void onReceivedTitle(WebView webView,
                                      String title) {
        super.onReceivedTitle(webView, title);
    }
}
