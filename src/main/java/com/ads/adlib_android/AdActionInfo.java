/*
 * Holds one ad action as a plain mutable bean: an ad id, an integer flag, and string fields for
 * url, title, package name, click type, type and a fee URI, each read and written through a getter
 * and setter with no checks.
 */
package com.ads.adlib_android;

/**
 * 应用信息
 */
public final class AdActionInfo {

	private int adId;
	/**
	 * flag and type are the two values FullAdWebViewClient passes to AdActionManager after parsing
	 * an action URL.
	 */
	private int flag;
	private String url;
	private String title;
	private String packageName;
	private String clickType;
	private String type;
	private String feeUri;
	
	public int getAdId() {
		return adId;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getFlag() {
		return flag;
	}
	public void setAdId(int adId) {
		this.adId = adId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getClickType() {
		return clickType;
	}
	public void setClickType(String clickType) {
		this.clickType = clickType;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFeeUri() {
		return feeUri;
	}
	public void setFeeUri(String feeUri) {
		this.feeUri = feeUri;
	}
 
}
