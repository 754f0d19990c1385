package com.ads.adlib_android;

import android.view.KeyEvent;
import android.view.View;

/**
 * 输入地址栏回车事件处理
 */
final class EnterKeyListener implements View.OnKeyListener {
    final AdBrowseActivity activity;

    EnterKeyListener(AdBrowseActivity paramAdBrowseActivity) {
        this.activity = paramAdBrowseActivity;
    }

    /**
     * 回车键检测处理
     */
    public final boolean onKey(View arg2, int keyCode, KeyEvent arg4) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            String address = activity.urlEdit.getText().toString();
            activity.loadUrl(address);
            return true;
        } else {
            return false;
        }
    }
}
