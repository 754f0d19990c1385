/*
 * Singleton over the application context that starts one PointsThread per call. Both calls send
 * the device IMEI as "cid", loading device information first if needed. uploadPackageInfo also
 * adds the caller's label as "pkgname" and passes 4, while fetchServicePoints passes 1.
 */
package com.ads.adlib_android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分墙管理:向积分服务同步应用列表和查询积分
 */
public final class AppOffersManager {

	private static AppOffersManager instance;
	private Context context;

	private AppOffersManager(Context context) {
		this.context = context;
	}

	public static synchronized AppOffersManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppOffersManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 同步应用列表
	 * @param label 包名和应用名称,格式 包名,名称;
	 */
	public void uploadPackageInfo(String label) {
		Map<String, String> params = deviceParams();
		params.put("pkgname", label);
		new PointsThread(4, params, context).start();
	}

	/**
	 * 查询服务器积分
	 */
	public void fetchServicePoints() {
		new PointsThread(1, deviceParams(), context).start();
	}

	private Map<String, String> deviceParams() {
		DeviceInfo.load(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", DeviceInfo.imei);
		return params;
	}
}
