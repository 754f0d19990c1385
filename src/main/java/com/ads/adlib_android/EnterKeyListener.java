/*
 * Loads the address-bar text in AdBrowseActivity when Enter is pressed and consumes that key.
 * Other keys return false, so the EditText handles them normally.
 */
package com.ads.adlib_android;

import android.view.KeyEvent;
import android.view.View;

/**
 * 输入地址栏回车事件处理
 */
final class EnterKeyListener implements View.OnKeyListener {
    final AdBrowseActivity activity;

    EnterKeyListener(AdBrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * 回车键检测处理
     */
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key code is checked, not the action, so both the down and the up event of Enter
        // reach loadUrl.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            activity.loadUrl(activity.urlEdit.getText().toString());
            return true;
        } else {
            return false;
        }
    }
}
