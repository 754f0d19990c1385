/*
 * Snapshot of everything sent with one ad request, built once and then only read through its
 * getters. The constructor makes sure device information is loaded, then copies the current static
 * device and config values, the saved last position for the given key and the request mode. Later
 * changes to those statics do not affect a request that is already built.
 */
package com.ads.adlib_android;

import android.content.Context;

/**
 * 广告请求参数,由设备信息、配置、appkey和上次广告位置组成
 */
public final class AdRequest {
	private int lastPosition;
	private int adCount;
	private long deviceIdHash;
	private String imei;
	private String appKey;
	private byte os;
	private String model;
	private String osVersion;
	private byte networkOperator;
	private String sdkVersion;
	private byte networkType;
	private byte locationType;
	private double latitude;
	private double longitude;
	private byte requestMode;

	/**
	 * @param positionKey
	 *            上次广告位置的Preferences键: lastposition 或 lastpositionfull
	 * @param requestMode
	 *            广告类型
	 */
	AdRequest(Context context, int appKey, String positionKey, byte requestMode) {
		DeviceInfo.load(context);
		// The stored position must parse as a decimal int; anything else makes Integer.parseInt
		// throw NumberFormatException out of the constructor.
		this.lastPosition = Integer.parseInt(AdUtils.getStringPref(context, positionKey));
		this.adCount = AdConfig.networkType;
		this.deviceIdHash = DeviceInfo.deviceIdHash;
		this.imei = DeviceInfo.imei;
		// The int key is sent as its decimal string, so 1001 becomes "1001".
		this.appKey = String.valueOf(appKey);
		this.os = 0;
		this.model = DeviceInfo.model;
		this.osVersion = DeviceInfo.osVersion;
		this.networkOperator = DeviceInfo.networkOperator;
		this.sdkVersion = AdConfig.sdkVersion;
		this.networkType = DeviceInfo.networkType;
		this.locationType = DeviceInfo.locationType;
		this.latitude = DeviceInfo.latitude;
		this.longitude = DeviceInfo.longitude;
		this.requestMode = requestMode;
	}

	public int getLastPosition() {
		return lastPosition;
	}

	public int getAdCount() {
		return adCount;
	}

	public long getDeviceIdHash() {
		return deviceIdHash;
	}

	public String getImei() {
		return imei;
	}

	public String getAppKey() {
		return appKey;
	}

	public byte getOs() {
		return os;
	}

	public String getModel() {
		return model;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public byte getNetworkOperator() {
		return networkOperator;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public byte getNetworkType() {
		return networkType;
	}

	public byte getLocationType() {
		return locationType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public byte getRequestMode() {
		return requestMode;
	}
}
