/*
 * When the browser activity's dialog is cancelled, dismisses the dialog and finishes that
 * activity, so cancelling also leaves the browser screen.
 */
package com.ads.adlib_android;

import android.content.DialogInterface;

/**
 * 内置浏览器广告被取消的处理
 * 
 * @ClassName: BrowseCancelListener
 */
final class BrowseCancelListener implements DialogInterface.OnCancelListener {
	/**
	 * browseActivity-内置浏览器的Activity
	 */
	final AdBrowseActivity activity;

	/**
	 * 
	 * @param browseActivity
	 */
	BrowseCancelListener(AdBrowseActivity browseActivity) {
		this.activity = browseActivity;
	}

	/**
	 * 对话框被取消时关闭对话框并结束Activity
	 * 
	 * @Title: onCancel
	 * @param dialog
	 */
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		this.activity.finish();
	}
}
