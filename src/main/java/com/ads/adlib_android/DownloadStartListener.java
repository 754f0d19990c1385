package com.ads.adlib_android;

import android.webkit.DownloadListener;
import android.widget.Toast;

final class DownloadStartListener implements DownloadListener {
    final AdBrowseActivity activity;

    DownloadStartListener(AdBrowseActivity paramAdBrowseActivity) {
        this.activity = paramAdBrowseActivity;
    }

    /**
     * 开始下载事件
     */
    public final void onDownloadStart(String url, String arg2,
                                      String arg3, String arg4, long arg5) {
        String title = url.substring(url.lastIndexOf("/") + 1);
        boolean isTaskRunning = ApkDownloadTask.isTaskRunning(url);

        if (isTaskRunning) {
            Toast.makeText(activity,
                    (new StringBuilder().append(title).append("正在下载中...")
                            .toString()), Toast.LENGTH_LONG).show();
        } else {
            ApkDownloadTask task = new ApkDownloadTask(
                    activity, url, title);
            task.execute(new Void[0]);
        }

        if ("".equals(activity.feeUri)
                || activity.feeUri == null) {
            activity.finish();
        }
    }
}
