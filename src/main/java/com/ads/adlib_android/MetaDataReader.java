/*
 * Returns the named int from the application's manifest meta-data. It falls back to 0 when the
 * bundle is absent, the key is missing or not an int, or the lookup throws.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取Manifest中application的meta-data
 */
public final class MetaDataReader {

	/**
	 * 读取整数meta-data,没有时返回0
	 */
	public static int getMetaInt(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData.getInt(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
