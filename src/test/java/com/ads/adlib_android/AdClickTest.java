/*
 * Checks that clicking an action link in either ad WebView, the banner's WebAd or the full-screen
 * FullAd, starts the intent for that action type and reports the click to the ad's fee URI.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

public class AdClickTest extends WithServer {

	/**
	 * Ad 7 with the given actdata; its fee URI starts with flag and actionflag at 0 and an empty
	 * cver, which the click reports fill in.
	 */
	private AdData ad(String actdata) {
		AdData ad = new AdData();
		ad.setAdId(7);
		ad.setPageUrl(server.url() + "/ad/7.html");
		ad.setUrl(actdata);
		ad.setPackageName("com.example.seven");
		ad.setFeeUri(server.url() + "/fee?adid=7&flag=0&actionflag=0&cver=");
		return ad;
	}

	/** Clicks the ad's action link in the given view and returns the intent it started. */
	private Intent click(WebView view, String type) {
		// Only the action parameter varies, adid=7 and flag=1 are fixed, and the started intent is
		// read back from the application.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"http://127.0.0.1/action?adid=7&action=" + type + "&flag=1");
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}

	@Test
	public void eachActionTypeStartsItsIntentAndReportsTheClick() throws Exception {
		FullAd fullAd = new FullAd(activity);
		fullAd.setAd(ad("10086"));
		WebView[] views = { new WebAd(activity, ad("10086"), false), fullAd };
		for (WebView view : views) {
			assertEquals("tel:10086", click(view, "tel").getData().toString());
			assertEquals("smsto:10086", click(view, "sms").getData().toString());
			assertEquals("video/*", click(view, "video").getType());
			assertEquals("audio/mp3", click(view, "audio").getType());
			assertEquals("http://10086", click(view, "web").getData().toString());
			Intent browse = click(view, "http");
			assertEquals(AdBrowseActivity.class.getName(), browse.getComponent().getClassName());
			assertEquals("10086", browse.getStringExtra("url"));
			assertEquals(ad("").getFeeUri(), browse.getStringExtra("feeuri"));
			assertEquals(7, browse.getIntExtra("adid", -1));
			assertEquals(1, browse.getIntExtra("flag", -1));
		}
		// Both reports must reach the server, one with flag=1 and cver filled with the SDK
		// version, the other with actionflag=1.
		waitFor(() -> served("/fee adid=7&flag=1&actionflag=0&cver=" + AdConfig.sdkVersion));
		waitFor(() -> served("/fee adid=7&flag=1&actionflag=1"));
	}

	@Test
	public void anAppActionDownloadsItsApk() throws Exception {
		String apk = server.url() + "/seven.apk";
		// An app action starts a download task for the actdata URL, and the server then sees the
		// GET for it.
		click(new WebAd(activity, ad(apk), false), "app");
		assertTrue(ApkDownloadTask.isTaskRunning(apk));
		waitFor(() -> served("GET /seven.apk"));
	}
}
