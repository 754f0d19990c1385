package com.ads.adlib_android;

/**
 * 异步返回结果封装类
 */
public final class PointsResult {
	
	/**
	 * Raw result text; PointsThread passes it to Integer.parseInt, so it must be an int.
	 */
	private String value;

	/**
	 * 获取执行结果
	 * @return 结果
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 设置执行结果
	 * @param value 执行结果
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
}
