/*
 * Keeps every navigation inside the activity's WebView and shows the current URL in the address
 * bar when a load starts. When a page finishes, it sets the back and forward button images and
 * enabled state from the WebView's history and dismisses the progress dialog. On an error it
 * dismisses the dialog and shows the activity's load-error UI.
 */
package com.ads.adlib_android;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 广告页面WebView控件事件处理
 */
final class BrowseWebViewClient extends WebViewClient {
    final AdBrowseActivity activity;

    BrowseWebViewClient(AdBrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * 页面跳转事件处理
     */
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Loading the URL here and returning true keeps links inside this WebView instead of
        // handing them to another app.
        webView.loadUrl(url);
        return true;
    }

    /**
     * 错误处理事件处理
     */
    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                      String description, String failingUrl) {
        // The dialog may never have been created, hence the null check.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        AdUtils.logSdk("onReceivedError");
        AdBrowseActivity.showLoadError(activity);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * 页面加载完成事件处理
     */
    @Override
    public final void onPageFinished(WebView webView, String url) {
        // Three history cases are handled: back only, forward only, or both. With neither, the
        // buttons keep their previous state. An enabled button gets a pressed-state drawable from
        // QuickShortcut, while a disabled one gets the plain normal bitmap.
        if (activity.webView.canGoBack()
                && !activity.webView.canGoForward()) {
            activity.forwardButton
                    .setImageBitmap(AdBrowseActivity.forwardNormal);

            activity.backButton
                    .setImageDrawable(QuickShortcut.createStateDrawable(AdBrowseActivity.backSelect,
                            AdBrowseActivity.backNormal,
                            AdBrowseActivity.backSelect));
            activity.backButton.setEnabled(true);
            activity.forwardButton.setEnabled(false);

        } else if (activity.webView.canGoForward()
                && !activity.webView.canGoBack()) {
            activity.backButton
                    .setImageBitmap(AdBrowseActivity.backNormal);

            activity.forwardButton
                    .setImageDrawable(QuickShortcut.createStateDrawable(AdBrowseActivity.forwardSelect,
                            AdBrowseActivity.forwardNormal,
                            AdBrowseActivity.forwardSelect));

            activity.forwardButton.setEnabled(true);
            activity.backButton.setEnabled(false);

        } else if (activity.webView.canGoBack()
                && activity.webView.canGoForward()) {
            activity.backButton
                    .setImageDrawable(QuickShortcut.createStateDrawable(AdBrowseActivity.backSelect,
                            AdBrowseActivity.backNormal,
                            AdBrowseActivity.backSelect));

            activity.forwardButton
                    .setImageDrawable(QuickShortcut.createStateDrawable(AdBrowseActivity.forwardSelect,
                            AdBrowseActivity.forwardNormal,
                            AdBrowseActivity.forwardSelect));

            activity.backButton.setEnabled(true);
            activity.forwardButton.setEnabled(true);
        }

        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        super.onPageFinished(webView, url);
    }

    /**
     * 页面加载开始事件处理
     */
    @Override
    public final void onPageStarted(WebView webView, String url,
                                    Bitmap favicon) {
        // The address bar updates as each load begins, including loads started from
        // shouldOverrideUrlLoading.
        activity.urlEdit.setText(url);
        AdUtils.logSdk("onPageStarted");
        super.onPageStarted(webView, url, favicon);
    }
}
