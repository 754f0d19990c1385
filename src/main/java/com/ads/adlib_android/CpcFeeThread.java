/*
 * Reports one cost-per-click action on its own thread: it rewrites the fee URI with the ad id,
 * action flag and extra value, then posts the query part to the endpoint part.
 */
package com.ads.adlib_android;

/**
 * 上报CPC广告
 * 
 * @ClassName: CpcFeeThread
 */
public final class CpcFeeThread extends Thread {
	// 获取日志标识
	private String tag = "CpcFeeThread";
	/**
	 * 广告ID
	 */
	private int adid;
	/**
	 * 上报URL
	 */
	private String feeUri;
	/**
	 * 动作标志
	 */
	private int actionFlag;
	/**
	 * 额外参数
	 */
	private String extra;

	/**
	 * 构造函数
	 * 
	 * @param adid
	 *            广告ID
	 * @param feeUri
	 *            上报URL
	 * @param actionFlag
	 *            动作标志
	 * @param extra
	 *            额外参数
	 */
	public CpcFeeThread(int adid, String feeUri, int actionFlag,
			String extra) {
		AdUtils.logInfo(tag, "CpcFeeThread(int adid, String feeuri,int actionflag)");
		this.adid = adid;
		this.feeUri = feeUri;
		this.actionFlag = actionFlag;
		this.extra = extra;
	}

	/**
	 * 线程执行时上报
	 */
	@Override
	public final void run() {
		// A null or empty fee URI sends nothing.
		if ((this.feeUri == null) || ("".equals(this.feeUri))) {
			return;
		}
		try {
			String newFeeUrl = AdUtils.rewriteUrl(this.feeUri, this.adid,
					this.actionFlag, this.extra);
			if ((newFeeUrl == null) || ("".equals(newFeeUrl))) {
				return;
			}
			AdUtils.logInfo(tag, "newFeeUri : " + newFeeUrl);
			// Splits at '?'; any exception here, including one from a URL with no '?', is only
			// printed.
			String[] splitLocalUrl = newFeeUrl.split("\\?");
			NetworkUtil.postData(splitLocalUrl[0], splitLocalUrl[1]);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}
