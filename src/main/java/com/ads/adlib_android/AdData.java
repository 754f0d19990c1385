/*
 * Mutable record for one ad: its id, display time, remaining turns, type, size, the page URL that
 * WebAd loads, the click URL, the fee-report URI and the package name. AdQueue lowers turns on
 * each dequeue, and WebAd treats a 0 by 0 size as wrap-content.
 */
package com.ads.adlib_android;

import java.text.SimpleDateFormat;

public final class AdData {
	/**
	 * width and height are in dp and start at 0, which means the ad sizes to its content.
	 */
	private int adId,showTime,turns,adType,lastPosition,width=0,height=0;
	private String pageUrl,feeUri,url,packageName;
	private long timestamp;
	private boolean valid;
	
	public final boolean isValid() {
		return valid;
	}
	public final long getTimestamp() {
		return timestamp;
	}
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public final int getWidth() {
		return width;
	}
	public final void setWidth(int width) {
		this.width = width;
	}
	public final int getHeight() {
		return height;
	}
	public final void setHeight(int height) {
		this.height = height;
	}
	
	public final String getFeeUri() {
		return feeUri;
	}
	public final void setFeeUri(String fee_uri) {
		this.feeUri = fee_uri;
	}
	public final String getUrl() {
		return url;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final String getPackageName() {
		return packageName;
	}
	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public final void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}
	public final int getLastPosition() {
		return lastPosition;
	}

	public final void setAdId(int id) {
		this.adId = id;
	}

	public final int getAdId() {
		return adId;
	}
	
	public final void setShowTime(int showTime) {
		this.showTime = showTime;
	}

	public final int getShowTime() {
		return showTime;
	}
	
	public final void setTurns(int turns) {
		this.turns = turns;
	}

	public final int getTurns() {
		return turns;
	}
	
	public final void setAdType(int adType) {
		this.adType = adType;
	}
	public final void setPageUrl(String url) {
		this.pageUrl = url;
	}
	public final String getPageUrl() {
		return pageUrl;
	}
	
	/**
	 * Multi-line log dump covering id, show time, turns, type, position and page URL only; size
	 * and click fields are left out.
	 */
	@Override
	public final String toString() {		
		return "AdId:" + String.valueOf(adId) 
				+ "\n" + "ShowTime:" + String.valueOf(showTime) 
				+ "\n" + "Turns:" + String.valueOf(turns) 
				+ "\n" + "AdType:" + String.valueOf(adType) 
				+ "\n" + "LastPosition:" + String.valueOf(lastPosition) 
				+ "\n" + "Uri:" + pageUrl;
	}
	
	/**
	 * One static instance with a 24-hour pattern, shared by every caller.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
}
