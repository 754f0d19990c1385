/*
 * Reports one impression on its own thread: it rewrites the fee URI with action flag 2 and extra
 * "0", then posts the result split at '?'.
 */
package com.ads.adlib_android;

/**
 * CPM同步
 * 
 * @ClassName: CpmFeeThread
 */
public final class CpmFeeThread extends Thread {
	/**
	 * 日志标识
	 */
	private String tag = "CpmFeeThread";
	/**
	 * 广告ID
	 */
	private int adid;
	/**
	 * 同步URL
	 */
	private String feeUri;

	/**
	 * 构建器
	 * 
	 * @param adid
	 *            广告ID
	 * @param feeUri
	 *            同步URL
	 */
	public CpmFeeThread(int adid, String feeUri) {
		AdUtils.logInfo(tag,
				"CpmFeeThread(String adid,String feeuri) -- adid: " + adid
						+ "-- feeuri: " + feeUri);
		this.adid = adid;
		this.feeUri = feeUri;
	}

	/**
	 * 线程执行时同步
	 */
	@Override
	public final void run() {
		String cpmFeeUri = AdUtils.rewriteUrl(feeUri, adid, 2, "0");
		AdUtils.logInfo(tag, "CpmFeeUri :" + cpmFeeUri);
		if ((cpmFeeUri != null) && (!"".equals(cpmFeeUri))) {
			// Nothing catches errors here, so a rewritten URL without '?' ends the thread with an
			// exception from index 1.
			String[] splitLocalUrl = cpmFeeUri.split("\\?");
			NetworkUtil.postData(splitLocalUrl[0], splitLocalUrl[1]);
		}
	}
}
