/*
 * Sends one points request to the server on a background thread and mirrors the outcome into
 * shared preferences. The constructor counts requests in the pointPosition preference. run picks
 * an endpoint and expected result type from pointType, posts the params, and parses the reply. On
 * success the server's value updates the stored total or clears pending counts. When the request
 * or parse fails, pointsFailedResult records the params' point amount as a pending addition or
 * deduction, which a successful type 5 request resets to 0.
 */
package com.ads.adlib_android;

import android.content.Context;

import java.io.InputStream;
import java.util.Map;

/**
 *  积分线程类
 */
public final class PointsThread extends Thread {
	
	private static String TAG = "PointThread";

	/**
	 *  积分类型
	 */
	private int pointType = -1;
	
	private String url = "";
	private Context context = null;
	private Map params = null;
	private String resultType = "";
	
	public PointsThread(int pointType, Map params, Context context) {
		this.pointType = pointType;
		this.context = context;
		this.params = params;

		// Runs on the caller's thread at construction, not in run, so a thread that is never
		// started still increments the counter.
		int pointPosition = AdUtils.getIntPref(context, "pointPosition");// 位置
		pointPosition++;
		AdUtils.putIntPref(context, "pointPosition", pointPosition);

	}

	@Override
	public void run() {
		super.run();

		// Types 2, 3 and 5 post to the same endpoint; any other type leaves url empty.
		switch (pointType) {
		case 1:// 查询积分
			url = AdConfig.serverUrl("/IntegralService.asmx/QueryPoints");
			resultType = "long";
			break;
		case 2:// 修改积分
			url = AdConfig.serverUrl("/IntegralService.asmx/ChangePoints");
			resultType = "int";
			break;
		case 3:// 修改积分
			url = AdConfig.serverUrl("/IntegralService.asmx/ChangePoints");
			resultType = "int";
			break;
		case 4:// 同步应用列表
			url = AdConfig.serverUrl("/IntegralService.asmx/UpPkgName");
			resultType = "int";
			break;
		case 5:// 同步积分
			url = AdConfig.serverUrl("/IntegralService.asmx/ChangePoints");
			resultType = "int";
			break;
		default:
			break;
		}

		// With null params no request is sent and no preference changes.
		if (params != null) {
			InputStream is = NetworkUtil.postDataMap(url, params);
			if (is != null) {
				String parseResult = AdUtils.streamToString(is);
				PointsResult pointsResult = XmlParser.parsePoint(parseResult,
						resultType);
				if (pointsResult != null) {// 保存结果

					String pointsResultString = pointsResult.getValue();
					AdUtils.logDebug(TAG, "pointsSucceedResult(String points) : " + pointsResultString);
					
					// The value must be a decimal integer; otherwise parseInt throws and the
					// thread ends without storing anything.
					int pointResult = Integer.parseInt(pointsResultString);
					switch (pointType) {
					case 1:// 查询积分
						if (pointResult >= 0) {
							AdUtils
									.putStringPref(
											context,
											"totalPointNum",
											pointsResultString);
						} else {// -1
							AdUtils.putStringPref(context,
									"totalPointNum", "0");
						}
						break;
					case 2:// 修改积分
						if (pointResult >= 0) {

							AdUtils
									.putStringPref(
											context,
											"totalPointNum",
											pointsResultString);
						}
						break;
					case 3:// 修改积分
						if (pointResult >= 0) {
							AdUtils.putStringPref(
									context,
									"totalPointNum",
									pointsResultString);
						}
						break;
					case 5:// 同步成功后清空待同步积分
						if (pointResult >= 0) {
							AdUtils.putIntPref(context, "addPointNum", 0);
							AdUtils.putIntPref(
									context,
									"decPointNum",
									0);
						}
						break;
					}
				} else {
					
					AdUtils.logDebug(TAG, "point error  is null");

					// Falls back to the amount in the request params, or 0 when it is absent or
					// empty.
					String pointNum = (String) params.get("point");
					if (pointNum != null && !"".equals(pointNum)) {
						pointsFailedResult(pointNum);
					} else {// 历史存储没有
						pointsFailedResult("0");
					}

				}
			} else {
				// 请求失败
				// 保存历史数据
				
				AdUtils.logDebug(TAG, "point error  is null");
				
				String pointNum = (String) params.get("point");
				if (pointNum != null && !"".equals(pointNum)) {
					pointsFailedResult(pointNum);
				} else {// 历史存储没有
					pointsFailedResult("0");
				}
			}
		}

	}

	/**
	 *  失败结果封装
	 * @param points 积分
	 */
	private void pointsFailedResult(String points) {

		AdUtils.logDebug(TAG, "pointsFailedResult(String points) : " + points);
		
		int pointResult = Integer.parseInt(points);
		int count = 0;
		switch (pointType) {

		case 1:// 查询
			AdUtils.putStringPref(context, "totalPointNum", "0");
			break;
		case 2:// 累计待减积分
			// Example: an unset decPointNum of -1 clamps to 0, so a failed deduction of 30 stores
			// 30 and a further failed 10 makes 40. Types 4 and 5 record nothing here.
			count = Math.max(AdUtils.getIntPref(context, "decPointNum"), 0);// 未保存时为-1
			AdUtils
					.putIntPref(context, "decPointNum", count + pointResult);
			break;
		case 3:// 累计待加积分
			count = Math.max(AdUtils.getIntPref(context, "addPointNum"), 0);// 未保存时为-1
			AdUtils
					.putIntPref(context, "addPointNum", count	+ pointResult);
			break;
		}
	}
}
