/*
 * Static helpers shared by the ad library: listing user-installed apps, notifying the static
 * adListener, loading bundled bitmaps, filling URL placeholders, rewriting fee URLs, building POST
 * parameters with a generated key, computing a checksum, reading and writing the "ad"
 * SharedPreferences file, reading streams, and logging gated by AdConfig.debugEnabled.
 * replacePlaceholders, rewriteUrl and buildPostParams read static fields of DeviceInfo and
 * AdConfig, so those must be filled before these helpers are called. encrypt produces the key
 * value for both buildPostParams and rewriteUrl.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 公用帮助类
 *
 */
public final class AdUtils {
	/**
	 * TAG
	 */
	private static String logTag = "util";

	/**
	 * AdListener实例
	 */
	public static AdListenerEx adListener = null;

	/**
	 * 获得所有用户自己安装的APP信息
	 * 
	 * @param pkgName
	 *            软件包名
	 * @param context
	 *            上下文
	 * @return 软件名字和包名
	 */
	public static String getAppLabels(String pkgName, Context context) {
		// With a null or empty pkgName, returns "package,label;" for every non-system app.
		// Otherwise it returns only the matching entry, or "" if that package is not among the
		// user apps. For example, pkgName "a.b" with label " Foo " gives "a.b,Foo;" because the
		// label is trimmed.
		StringBuilder labels = new StringBuilder();
		PackageManager packageManager = context.getPackageManager();
		Iterator iterator = getUserApps(packageManager
				.getInstalledApplications(0)).iterator();
		ApplicationInfo appInfo;
		String code;
		String name;

		while (iterator.hasNext()) {
			appInfo = (ApplicationInfo) iterator.next();
			if (pkgName == null || "".equals(pkgName)) {
				code = appInfo.packageName;
				name = appInfo.loadLabel(packageManager).toString()
						.trim();
				labels.append(code).append(",").append(name).append(";");
			} else if (pkgName.equals(appInfo.packageName)) {
				name = appInfo.loadLabel(packageManager).toString()
						.trim();
				labels.append(pkgName).append(",").append(name).append(";");
				// Installed package names are unique, so the first match ends the scan.
				break;
			}
		}
		return labels.toString();
	}

	/**
	 * 获得用户自己安装的APP列表
	 * 
	 * @param applicationInfos
	 * @return
	 */
	private static List getUserApps(List applicationInfos) {
		List userApps = new ArrayList();
		for (int i = 0; i < applicationInfos.size(); i++) {
			ApplicationInfo appInfo = (ApplicationInfo) applicationInfos
					.get(i);
			// Apps with FLAG_SYSTEM set are skipped, so preinstalled system apps never appear in
			// the result.
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
				userApps.add(appInfo);
		}
		return userApps;
	}

	/**
	 * 广告数据已接收
	 * 
	 * @param count
	 *            广告数量
	 */
	public static void notifyAdAccepted(int count) {
		// When no listener has been assigned, the notification is silently dropped.
		if (adListener != null) {
			adListener.OnAcceptAd(count);
		}
	}

	/**
	 * 无效请求,产生请求失败错误
	 * 
	 * @param errmsg
	 *            错误信息
	 */
	public static void notifyConnectFailed(String errmsg) {
		if (adListener != null) {
			adListener.OnConnectFailed(errmsg);
		}
	}

	/**
	 * 创建一个新的LayoutParams实例对象,宽度铺满父容器,高度自适应
	 * 
	 * @return
	 */
	public static RelativeLayout.LayoutParams createLayoutParams() {
		return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 加载一个图片
	 * 
	 * @param name
	 *            图片名称
	 * @return 图片
	 */
	public static Bitmap loadBitmap(String name) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel with no alpha, which halves memory against ARGB_8888.
		// The purgeable options only have effect on older Android releases.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// Class.getResourceAsStream resolves the name relative to AdBrowseActivity's package
		// unless the name starts with '/'.
		InputStream inStream = AdBrowseActivity.class
				.getResourceAsStream(name);
		Bitmap bitmap = BitmapFactory.decodeStream(inStream, null, options);
		try {
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 填充链接地址的占位字符
	 * 
	 * @param url
	 *            原始链接字符串
	 * @param key
	 *            加密key
	 * @return
	 */
	public static String replacePlaceholders(String url, String key) {
		// A null or empty url yields "" without touching DeviceInfo.
		if (url == null || "".equals(url)) {
			return "";
		}
		Map<String, String> params = new HashMap<String, String>();
		// {cid} and {imei} both receive the IMEI. {imsi} falls back to the IMEI when the
		// subscriber id is empty.
		params.put("{cid}", DeviceInfo.imei);
		if (DeviceInfo.subscriberId == null
				|| "".equals(DeviceInfo.subscriberId)) {
			params.put("{imsi}", DeviceInfo.imei);
		} else {
			params.put("{imsi}", DeviceInfo.subscriberId);
		}
		// Without a key, any {key} token stays in the URL literally.
		if (key != null && !"".equals(key)) {
			params.put("{key}", key);
		}

		params.put("{imei}", DeviceInfo.imei);
		params.put("{os}", "0");
		params.put("{model}", DeviceInfo.model);
		params.put("{sdk}", DeviceInfo.osVersion);
		params.put("{cver}", AdConfig.sdkVersion);
		params.put("{loc}", String.valueOf(DeviceInfo.locationType));
		params.put("{lat}", String.valueOf(DeviceInfo.latitude));
		params.put("{lng}", String.valueOf(DeviceInfo.longitude));
		params.put("{mid}", String.valueOf(AdConfig.networkType));
		params.put("{opid}", String.valueOf(DeviceInfo.networkOperator));
		params.put("{chal}", AdConfig.extraInfo);

		// Each token is replaced everywhere it occurs. HashMap order is unspecified, which only
		// matters if a substituted value itself contains another token.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			url = url.replace(entry.getKey(), entry.getValue());
		}
		return url;
	}

	/**
	 * 计算csum参数值
	 * 
	 * @param text
	 * @return
	 */
	public static long computeChecksum(String text) {
		// The text is right-padded with '0' characters to a multiple of 8 and cut into 8-character
		// blocks. Each block is reversed, turned into a number by hexToLong, and all block values
		// are XORed. For "abc", the padded block "abc00000" reverses to "00000cba" and gives
		// 0x3030303030636261. Null returns 0. Empty text reads only unset '\0' cells, which parse
		// to 0, so it also returns 0.
		char c[] = new char[text == null ? 50 : text.length() + 50];
		if (text == null)
			return 0L;

		char[] chars = text.toCharArray();
		for (int i = 0; i < text.length(); i++) {
			c[i] = chars[i];
		}

		int j = chars.length;
		int k = (8 - j % 8) % 8;
		for (int l = 0; l < k; l++) {
			c[(j + l)] = '0';
		}
		char[] arrayOfChar1 = new char[8];
		int i1 = 7;
		int i2 = 0;
		while (i1 >= 0) {
			arrayOfChar1[i2] = c[i1];
			i1--;
			i2++;
		}
		long l1 = hexToLong(new String(arrayOfChar1));
		// When the length is already a multiple of 8, the last pass reads a block of unset '\0'
		// cells, which parses to 0 and leaves the XOR unchanged.
		for (int i3 = 1; i3 < j / 8 + 1; i3++) {
			int i4 = i3 * 8 - 1 + 8;
			for (int i5 = 0; i5 < 8; i5++) {
				arrayOfChar1[i5] = c[i4];
				i4--;
			}
			long l2 = hexToLong(new String(arrayOfChar1));
			l1 ^= l2;
		}
		return l1;
	}

	/**
	 * 转换为16进制
	 * 
	 * @param s
	 * @return
	 */
	private static long hexToLong(String s) {
		// Appends each character's code as hex with no per-character padding, then parses the
		// whole string in base 16. For example, "ab" gives "6162", which is 24930. Characters at
		// or above 0x80 can push the string beyond the signed long range, and Long.parseLong then
		// throws NumberFormatException.
		char[] cs = s.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cs.length; i++) {
			sb.append(Integer.toHexString(cs[i]));
		}
		return Long.parseLong(sb.toString(), 16);
	}

	/**
	 * 写入日志
	 * 
	 * @param str
	 *            日志信息
	 */
	public static void logSdk(String str) {
		// Logs under a fixed tag, and only when AdConfig.debugEnabled is set.
		if (AdConfig.debugEnabled) {
			Log.d("LSENSE_SDK", str);
		}
	}

	/**
	 * 获取Preferences参数值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getStringPref(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences("ad",
				Context.MODE_PRIVATE);
		String s = null;
		// The two last-position keys default to "-1" when absent; every other key defaults to "".
		if (key.equalsIgnoreCase("lastposition")
				|| key.equalsIgnoreCase("lastpositionfull")) {
			s = settings.getString(key, "-1");
		} else {
			s = settings.getString(key, "");
		}
		return s;
	}

	/**
	 * 写入Preferences参数值
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            key
	 * @param value
	 *            value
	 */
	public static void putStringPref(Context context, String key, String value) {
		logInfo(logTag, "setSettingsparams(Context context,String key,String value) -- the key is:"+key);
        logInfo(logTag, "setSettingsparams(Context context,String key,String value) -- the value is:" + value);
		SharedPreferences settings = context.getSharedPreferences("ad",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes to storage synchronously on the calling thread before returning.
		editor.commit();
	}

	/**
	 * 获取Preferences参数值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static int getIntPref(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences("ad",
				Context.MODE_PRIVATE);
		// Returns -1 when the key has never been stored.
		return settings.getInt(key, -1);
	}

	/**
	 * 写入Preferences参数值
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            key
	 * @param value
	 *            value
	 */
	public static void putIntPref(Context context, String key, int value) {
		logInfo(logTag, "setSettingsparams(Context context,String key,int value) -- the key is:"+key);
        logInfo(logTag, "setSettingsparams(Context context,String key,int value) -- the value is:"
                +value);
		SharedPreferences settings = context.getSharedPreferences("ad",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 将输入流转换为字符串
	 * 
	 * @param inStream
	 *            输入流
	 * @return 字符串
	 */
	public static String streamToString(InputStream inStream) {
		logInfo(logTag, "StreamToString(InputStream is)");
		// A null stream gives "" immediately.
		if (inStream == null) {
			return "";
		}
		
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(inStream, Charset.forName("utf-8")),
				8192);
		StringBuilder text = new StringBuilder();
		
		try {
			try {
				String line;
				 
				while ((line = reader.readLine()) != null) {
					// Lines are trimmed and joined with no separator, so "a\n b " becomes "ab".
					text.append(line.trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The stream is closed even when reading fails, and whatever text was read before
				// an error is still returned.
				if (inStream != null)
					inStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return text.toString();
	}

	/**
	 * 获取Post Http头参数
	 * 
	 * @param request
	 *            AdRequest实例对象
	 * @return HttpHead参数列表
	 */
	public static Map buildPostParams(AdRequest request) {
		logInfo(logTag, "getPostHeadDataParams(param p) ");
		Map params = new HashMap();
		Log.i("adsdk", "LastPosition:" + request.getLastPosition());
		// The key value comes from encrypt, which mixes in time and a random number, so it changes
		// on every call.
		params.put(
				"key",
				encrypt(request.getLastPosition(),
						request.getAdCount(),
						request.getDeviceIdHash()));
		params.put("cid", request.getImei());
		params.put("chal", request.getAppKey());
		// The byte fields are sent as signed decimal text, so a byte of -1 becomes "-1".
		params.put("os", Byte.toString(request.getOs()));
		params.put("model", request.getModel());
		params.put("sdk", request.getOsVersion());
		params.put("opid", Byte.toString(request.getNetworkOperator()));
		params.put("cver", request.getSdkVersion());
		params.put("contype", Byte.toString(request.getNetworkType()));
		params.put("loc", Byte.toString(request.getLocationType()));
		params.put("lat", Double.toString(request.getLatitude()));
		params.put("lng", Double.toString(request.getLongitude()));
		params.put("adtype", Byte.toString(request.getRequestMode()));

		return params;
	}

	/**
	 * 左侧补齐到8位,超出时保留末尾8位
	 */
	private static String padLeft(String srcString, String paddedContent) {
		// Prepends (8 - length) copies of paddedContent and then keeps the last 8 characters. For
		// example, "1a" becomes "0000001a". Integer.toHexString output is never longer than 8, so
		// the truncation only affects longer inputs.
		StringBuffer padded = new StringBuffer(8);
		int i = 8 - srcString.length();
		while (--i >= 0) {
			padded.append(paddedContent);
		}
		padded.append(srcString);
		int j = padded.length() - 8;
		if (j > 0)
			return padded.substring(j);
		return padded.toString();
	}

	/**
	 * 生成key参数值:参数与时间、随机数混合后输出为16进制字符串
	 */
	public static String encrypt(int lastPosition, int adCount,
								 long deviceIdHash) {
		logDebug("Encrypt arg0 values : ", lastPosition + "");
		logDebug("Encrypt arg1 values : ", adCount + "");
		logDebug("Encrypt arg2 values : ", deviceIdHash + "");
		long l1 = System.currentTimeMillis();
		// Current time in seconds, truncated to int.
		int i = (int) (l1 / 1000L);
		int j = new Random().nextInt();
		int[] arrayOfInt = new int[7];
		arrayOfInt[0] = lastPosition;
		arrayOfInt[1] = adCount;
		// The int casts keep 32 bits each: word 2 receives the low half of deviceIdHash and word 3
		// the high half.
		arrayOfInt[2] = (int) (0xFFFFFFFF & deviceIdHash);
		arrayOfInt[3] = (int) (0xFFFFFFFF & deviceIdHash >> 32);
		arrayOfInt[4] = i;
		arrayOfInt[5] = j;// 随机数
		arrayOfInt[6] = arrayOfInt[0];
		// Word 6 holds a copy of word 0, so this loop rotates the 192-bit sequence of words 0..5
		// left by one bit. Each word takes the top bit of the next word.
		for (int k = 0; k < -1 + arrayOfInt.length; k++)
			arrayOfInt[k] = (arrayOfInt[k] << 1 & 0xFFFFFFFE | arrayOfInt[(k + 1)] >> 31 & 0x1);
		// Words 0..4 are XORed with the rotated random word and then with the fixed constant. Word
		// 5 passes through only rotated.
		for (int m = 0; m < 5; m++)
			arrayOfInt[m] ^= arrayOfInt[5];
		for (int n = 0; n < 5; n++)
			arrayOfInt[n] ^= 0x6ac327d3;
		StringBuilder key = new StringBuilder();
		// Six words of 8 hex digits each give a 48-character key. Word 6 is not emitted.
		for (int i1 = 0; i1 <= 5; i1++) {
			String str = Integer.toHexString(arrayOfInt[i1]);
			key.append(padLeft(str, "0"));
		}
		return key.toString();
	}

	/**
	 * 检查本应用是否拥有某权限
	 * 
	 * @param context
	 *            :Context 上下文
	 * @param permission
	 *            :String 权限名
	 * @return 检查结果
	 */
	public static int checkAppPermission(Context context, String permission) {
		Context appContext = context.getApplicationContext();
		String pkgName = appContext.getPackageName();
		// Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) for this app's
		// own package.
		return appContext.getPackageManager().checkPermission(permission,
				pkgName);
	}

	/**
	 * 从feeurl中截取flag参数值
	 * 
	 * @param feeurl
	 * @return
	 */
	public static String extractFlag(String feeurl) {
		if (feeurl == null || "".equals(feeurl)) {
			return null;
		}
		String s = null;
		for (String str : feeurl.split("\\?")[1].split("&")) {
			if (str.startsWith("flag")) {
				s = str.split("=")[1];
				break;
			}
		}
		return s;
	}

	/**
	 * 用当前设备和配置信息重写feeurl中的参数
	 */
	public static String rewriteUrl(String feeurl, int lastPosition,
									int actionFlag, String flag) {
		// Rebuilds the URL from the text before the first '?' plus the parameters after it.
		// Parameters matching a known prefix get current values, and all others are copied
		// unchanged. Matching is by prefix and the first matching branch wins, so a parameter
		// named loctype is written back as loc=<locationType>. Only "flag" is compared
		// case-sensitively.
		if (feeurl == null || "".equals(feeurl)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		String[] arr1 = feeurl.split("\\?");
		sb.append(arr1[0] + "?");
		String[] arr2 = arr1[1].split("&");
		for (String str : arr2) {
			if (str.trim().startsWith("flag")) {
				sb.append("flag=" + flag + "&");
			} else if (str.trim().toLowerCase().startsWith("os")) {
				sb.append("os=0&");
			} else if (str.trim().toLowerCase().startsWith("cver")) {
				sb.append("cver=" + AdConfig.sdkVersion + "&");
			} else if (str.trim().toLowerCase().startsWith("actionflag")) {
				sb.append("actionflag=" + actionFlag + "&");
			} else if (str.trim().toLowerCase().startsWith("cid")) {
				sb.append("cid=" + DeviceInfo.imei + "&");
			} else if (str.trim().toLowerCase().startsWith("sdk")) {
				sb.append("sdk=" + DeviceInfo.osVersion + "&");
			} else if (str.trim().toLowerCase().startsWith("model")) {
				sb.append("model=" + DeviceInfo.model + "&");
			} else if (str.trim().toLowerCase().startsWith("contype")) {
				sb.append("contype=" + DeviceInfo.networkType + "&");
			} else if (str.trim().toLowerCase().startsWith("loc")) {
				sb.append("loc=" + DeviceInfo.locationType + "&");
			} else if (str.trim().toLowerCase().startsWith("lat")) {
				sb.append("lat=" + DeviceInfo.latitude + "&");
			} else if (str.trim().toLowerCase().startsWith("lng")) {
				sb.append("lng=" + DeviceInfo.longitude + "&");
			} else if (str.trim().toLowerCase().startsWith("key")) {
				// The key is regenerated through encrypt with AdConfig.networkType as its second
				// argument, so every rewrite yields a new key.
				sb.append("key="
						+ AdUtils.encrypt(lastPosition,
								AdConfig.networkType, DeviceInfo.deviceIdHash)
						+ "&");
			} else if (str.trim().toLowerCase().startsWith("chal")) {
				sb.append("chal=" + AdConfig.extraInfo + "&");
			} else {
				sb.append(str + "&");
			}
			
		}
		if (sb.length() > 0) {
			// Removes the trailing '&' left by the last appended parameter.
			sb.delete(sb.lastIndexOf("&"), sb.length());
			return sb.toString();
		}
		return "";
	}

	/**
	 * 输出信息日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void logInfo(String tag, String msg) {
		// This helper and the error, debug and warning helpers below stay silent unless
		// AdConfig.debugEnabled is set.
		if (AdConfig.debugEnabled) {
			Log.i(tag, msg);
		}
	}

	/**
	 * 输出错误日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void logError(String tag, String msg) {
		if (AdConfig.debugEnabled) {
			Log.e(tag, msg);
		}
	}

	/**
	 * 输出Debug日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void logDebug(String tag, String msg) {
		if (AdConfig.debugEnabled) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 输出警告日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void logWarning(String tag, String msg) {
		if (AdConfig.debugEnabled) {
			Log.w(tag, msg);
		}
	}

}
