/*
 * Acts only on ACTION_PACKAGE_ADDED, taking the package name from the intent data's
 * scheme-specific part. It then unregisters itself, so each registration handles a single install.
 */
package com.ads.adlib_android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听应用安装,安装完成后启动应用并上报CPA
 */
public final class ApkInstallBroadcastreceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			CpaFeeThread thread = new CpaFeeThread(context);
			thread.setPkgName(intent.getData().getSchemeSpecificPart());
			thread.setOpenApp(true);
			thread.start();
			context.unregisterReceiver(this);
		}
	}
}
