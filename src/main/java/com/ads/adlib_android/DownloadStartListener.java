/*
 * Handles downloads started from the ad WebView. It starts an ApkDownloadTask for the URL unless
 * one is already running for it, in which case it shows a toast, and it closes the activity when
 * no fee URI is set.
 */
package com.ads.adlib_android;

import android.webkit.DownloadListener;
import android.widget.Toast;

final class DownloadStartListener implements DownloadListener {
    final AdBrowseActivity activity;

    DownloadStartListener(AdBrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * 开始下载事件
     */
    public final void onDownloadStart(String url, String userAgent,
                                      String contentDisposition, String mimetype, long contentLength) {
        // The title is everything after the last '/'. For example, ".../app.apk" gives "app.apk",
        // and any query string is kept.
        String title = url.substring(url.lastIndexOf("/") + 1);
        boolean isTaskRunning = ApkDownloadTask.isTaskRunning(url);

        if (isTaskRunning) {
            Toast.makeText(activity,
                    title + "正在下载中...", Toast.LENGTH_LONG).show();
        } else {
            ApkDownloadTask task = new ApkDownloadTask(
                    activity, url, title);
            task.execute();
        }

        // With a fee URI present the activity stays open after the download starts.
        if ("".equals(activity.feeUri)
                || activity.feeUri == null) {
            activity.finish();
        }
    }
}
