/*
 * Holds one installsofts row as InstallSoftDao reads it back: package name and URI, ad id, date
 * text and download URI. mid has only a getter and time has only a setter.
 */
package com.ads.adlib_android;

/**
 * 安装应用的实体类
 * 
 */
public final class InstallSoftEntity {
	private String pkgName;
	private int adid;
	private String time;
	private String pkgUri;
	private String downloadUri;
	private int mid;

	public final int getMid() {
		return mid;
	}

	public final String getDownloadUri() {
		return downloadUri;
	}

	public final void setDownloadUri(String downloadUri) {
		this.downloadUri = downloadUri;
	}

	public final String getPkgName() {
		return pkgName;
	}

	public final void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public final int getAdid() {
		return adid;
	}

	public final void setAdid(int adid) {
		this.adid = adid;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final String getPkgUri() {
		return pkgUri;
	}

	public final void setPkgUri(String pkgUri) {
		this.pkgUri = pkgUri;
	}
}
