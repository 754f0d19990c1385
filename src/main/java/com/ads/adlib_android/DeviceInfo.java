/*
 * Process-wide static device values, filled once by load(): the build model and release, the
 * telephony operator, subscriber id and IMEI, and the active network type. Each system query sits
 * in its own try block, so a failure there is logged and leaves only that part at its default.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息,第一次请求前从系统读取一次;系统拒绝提供的值保持默认
 */
public final class DeviceInfo {
	static String imei = "";
	static String subscriberId = "";
	static String model = "";
	static String osVersion = "";
	static byte locationType = 0;
	static double latitude = 0;
	static double longitude = 0;
	static byte networkOperator = 0;
	static byte networkType = -1;
	static long deviceIdHash = 0;
	private static boolean loaded = false;

	static synchronized void load(Context context) {
		if (loaded) {
			return;
		}
		// Set before anything is read, so a load that fails part way is never retried.
		loaded = true;
		model = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = tm.getNetworkOperator();
			// 中国移动1,中国联通2,中国电信3
			if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
				networkOperator = 1;
			} else if ("46001".equals(operator)) {
				networkOperator = 2;
			} else if ("46003".equals(operator)) {
				networkOperator = 3;
			}
			subscriberId = nonNull(tm.getSubscriberId());
			imei = nonNull(tm.getDeviceId());
		} catch (Exception e) {
			AdUtils.logError("DeviceInfo", "TelephonyManager: " + e);
		}
		// Computed even when the telephony block failed, from whatever imei holds at that point.
		deviceIdHash = AdUtils.computeChecksum(imei);
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				// Stays -1 when there is no active network; otherwise it holds
				// ConnectivityManager's type constant cast to a byte.
				networkType = (byte) info.getType();
			}
		} catch (Exception e) {
			AdUtils.logError("DeviceInfo", "ConnectivityManager: " + e);
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
