/*
 * Blocking HTTP POST helpers on the Apache client. Every public method goes through the private
 * post(String, HttpEntity), which builds a fresh client per call and returns the body only for
 * status 200. Callers get null, or onAdClosed, for any other status and for any exception, so a
 * network error and a server error look the same to them.
 */
package com.ads.adlib_android;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP POST 工具类
 */
public final class NetworkUtil {

	private static String tag = "NetworkUtil";

	/**
	 * 以表单方式POST,返回成功时的响应内容,失败时返回null
	 */
	private static byte[] post(String url, HttpEntity body) {
		DefaultHttpClient httpclient = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Connecting to a dead server gives up after 5 s, and a read that gets no data fails
			// after 10 s.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			httpclient = new DefaultHttpClient(httpParameters);
			HttpPost post = new HttpPost(url);
			post.setEntity(body);
			HttpResponse response = httpclient.execute(post);
			// The body is read for every status but returned only for 200.
			byte[] content = EntityUtils.toByteArray(response.getEntity());
			AdUtils.logInfo(tag, "post " + url + " : " + response.getStatusLine());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return content;
			}
		} catch (Exception e) {
			AdUtils.logError(tag, "post " + url + " : " + e);
		} finally {
			if (httpclient != null) {
				// Each post owns its client, so shutting the connection manager down closes only
				// this call's connections.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	private static byte[] post(String url, String body) {
		try {
			// The string is sent unchanged with a form-urlencoded content type in UTF-8, so it
			// must already be encoded, as in "a=1&b=2".
			return post(url, new StringEntity(body, "application/x-www-form-urlencoded", "utf-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 上报数据
	 * @param url 地址
	 * @param body 参数串 a=1&b=2
	 */
	public static void postData(String url, String body) {
		post(url, body);
	}

	/**
	 * POST参数表,返回响应流,失败时返回null
	 */
	public static InputStream postDataMap(String url, Map params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		Iterator iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// Keys and values pass through String.valueOf, so a null value is sent as the text
			// "null".
			pairs.add(new BasicNameValuePair(String.valueOf(entry.getKey()),
					String.valueOf(entry.getValue())));
		}
		try {
			byte[] content = post(url, new UrlEncodedFormEntity(pairs, "utf-8"));
			// The whole body is already in memory; the stream only wraps it.
			return content == null ? null : new ByteArrayInputStream(content);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 上报数据,成功时回调onAdLoaded(包名, 响应, 广告ID, 下载地址),失败时回调onAdClosed
	 */
	public static void postDataWithListener(String url, String body,
			Map<String, String> params, AdListener2 listener) {
		byte[] content = post(url, body);
		if (content != null) {
			// The body is decoded with the platform default charset, and the other three arguments
			// come from params, null where a key is absent.
			listener.onAdLoaded(params.get("pkgName"), new String(content),
					params.get("adid"), params.get("downloaduri"));
		} else {
			listener.onAdClosed();
		}
	}
}
