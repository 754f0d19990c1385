/*
 * Gives the activity's WebView focus whenever the attached view is touched, and returns false so
 * the touch continues to normal handling.
 */
package com.ads.adlib_android;

import android.view.MotionEvent;
import android.view.View;

/**
 * 解决触屏时获取焦点
 */
final class TouchFocusListener implements View.OnTouchListener {
    final AdBrowseActivity activity;

    TouchFocusListener(AdBrowseActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        activity.webView.requestFocus();
        return false;
    }
}
