/*
 * Drives AdBrowseActivity under Robolectric against the test server in two modes. The first test
 * checks the plain browser: adding the scheme to URLs, toolbar images and buttons, history, a
 * single fee report and a repeated download. The second opens the point-wall mode and feeds
 * sdkaction links to its WebViewClient, checking page loads, staged fee reports, download records,
 * the error toast and closing.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AdBrowseActivityTest extends WithServer {

	/**
	 * Sets the target class on the caller's intent and runs Robolectric's full setup, through
	 * resume.
	 */
	private AdBrowseActivity open(Intent intent) {
		return Robolectric.buildActivity(AdBrowseActivity.class,
				intent.setClass(activity, AdBrowseActivity.class)).setup().get();
	}

	/**
	 * Copies the server's log to an array before iterating, since the server thread may still be
	 * adding to it, and counts entries that contain part anywhere.
	 */
	private int count(String part) {
		int n = 0;
		for (String request : server.requests.toArray(new String[0])) {
			n += request.contains(part) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void fullModeBrowsesAndReportsTheFeeOnce() throws Exception {
		String feeUri = server.url() + "/fee?adid=3&flag=0";
		AdBrowseActivity browser = open(new Intent().putExtra("url", "127.0.0.1/landing")
				.putExtra("feeuri", feeUri).putExtra("adid", 3).putExtra("flag", 1));
		assertEquals("http://127.0.0.1/landing", shadowOf(browser.webView).getLastLoadedUrl());
		// Each of the four consecutive view ids must be an ImageView with a loaded bitmap
		// drawable; anything else fails the cast or the non-null check.
		for (int id = 2131296272; id <= 2131296275; id++) {
			ImageView button = (ImageView) browser.findViewById(id);
			assertNotNull(((BitmapDrawable) button.getDrawable()).getBitmap());
		}
		assertNotNull(((BitmapDrawable) browser.findViewById(2131296276).getBackground()).getBitmap());
		for (View bar : new View[] { (View) browser.urlEdit.getParent(), (View) browser.backButton.getParent() }) {
			assertNotNull(((BitmapDrawable) bar.getBackground()).getBitmap());
		}

		// Clicking view 2131296276 or pressing Enter in the URL field loads the typed text, with
		// the scheme added the same way.
		browser.urlEdit.setText("127.0.0.1/typed");
		browser.findViewById(2131296276).performClick();
		assertEquals("http://127.0.0.1/typed", shadowOf(browser.webView).getLastLoadedUrl());
		browser.urlEdit.setText("127.0.0.1/entered");
		browser.urlEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("http://127.0.0.1/entered", shadowOf(browser.webView).getLastLoadedUrl());

		// The back button is checked only after two history entries and a page-finished callback.
		shadowOf(browser.webView).pushEntryToHistory("http://127.0.0.1/landing");
		shadowOf(browser.webView).pushEntryToHistory("http://127.0.0.1/entered");
		shadowOf(browser.webView).getWebViewClient().onPageFinished(browser.webView, "http://127.0.0.1/entered");
		assertTrue(browser.backButton.isEnabled());
		browser.backButton.performClick();
		assertEquals(1, shadowOf(browser.webView).getGoBackInvocations());
		browser.forwardButton.performClick();
		assertEquals(1, shadowOf(browser.webView).getGoForwardInvocations());
		int reloads = shadowOf(browser.webView).getReloadInvocations();
		browser.findViewById(2131296274).performClick();
		assertEquals(reloads + 1, shadowOf(browser.webView).getReloadInvocations());

		// Progress 100 arrives twice, yet exactly one fee request may reach the server, and the
		// fee URI's flag=0 arrives as flag=1, matching the intent's flag extra.
		shadowOf(browser.webView).getWebChromeClient().onProgressChanged(browser.webView, 100);
		shadowOf(browser.webView).getWebChromeClient().onProgressChanged(browser.webView, 100);
		waitFor(() -> served("/fee adid=3&flag=1"));
		// The pause gives a duplicate report time to arrive before counting.
		Thread.sleep(300);
		assertEquals(1, count("/fee"));

		String apk = server.url() + "/landing.apk";
		// The same URL is started twice: the first call starts a download task, and the second
		// shows a toast naming the file.
		shadowOf(browser.webView).getDownloadListener().onDownloadStart(apk, "", "", "", 0);
		assertTrue(ApkDownloadTask.isTaskRunning(apk));
		shadowOf(browser.webView).getDownloadListener().onDownloadStart(apk, "", "", "", 0);
		assertEquals("landing.apk正在下载中...", ShadowToast.getTextOfLatestToast());
		assertFalse(browser.isFinishing());
		browser.findViewById(2131296275).performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void pointViewHandlesSdkActions() throws Exception {
		// Opened twice before the offerPosition preference is checked; after the second open it
		// reads 1.
		open(new Intent().putExtra("isPointView", true).putExtra("url", "127.0.0.1/wall"));
		AdBrowseActivity browser = open(new Intent().putExtra("isPointView", true).putExtra("url", "127.0.0.1/wall"));
		assertEquals(1, AdUtils.getIntPref(browser, "offerPosition"));
		AdBrowseClient client = (AdBrowseClient) shadowOf(browser.webView).getWebViewClient();
		String sdkaction = "http://127.0.0.1/sdkaction?adid=5&action=";
		String feeUri = server.url() + "/fee?flag=2&actionflag=0";

		// An http sdkaction loads its actdata with the scheme added, turns history on and reports
		// with actionflag=1; reaching progress 100, even twice, adds exactly one report with
		// actionflag=2, for two fee requests in all.
		client.shouldOverrideUrlLoading(browser.webView, sdkaction + "http&actdata=127.0.0.1/offer&feeuri=" + feeUri);
		assertEquals("http://127.0.0.1/offer", shadowOf(browser.webView).getLastLoadedUrl());
		assertTrue(browser.historyEnabled);
		waitFor(() -> served("/fee flag=2&actionflag=1"));
		shadowOf(browser.webView).getWebChromeClient().onProgressChanged(browser.webView, 100);
		shadowOf(browser.webView).getWebChromeClient().onProgressChanged(browser.webView, 100);
		waitFor(() -> served("/fee flag=2&actionflag=2"));
		Thread.sleep(300);
		assertEquals(2, count("/fee"));

		String apk = server.url() + "/offer.apk";
		// Without pkgname an app action only starts a download; with pkgname it also stores an
		// install record for that package, holding the fee URI and the download URL.
		client.shouldOverrideUrlLoading(browser.webView, sdkaction + "app&actdata=" + apk + "1&feeuri=" + server.url() + "/fee?flag=1");
		assertTrue(ApkDownloadTask.isTaskRunning(apk + "1"));
		client.shouldOverrideUrlLoading(browser.webView, sdkaction + "app&actdata=" + apk
				+ "&pkgname=com.example.offer&feeuri=" + server.url() + "/fee?flag=2");
		assertTrue(ApkDownloadTask.isTaskRunning(apk));
		InstallSoftEntity record = new InstallSoftDao(browser).findByPkgName("com.example.offer");
		assertEquals(server.url() + "/fee?flag=2", record.getPkgUri());
		assertEquals(apk, record.getDownloadUri());

		client.onReceivedError(browser.webView, -2, "", "http://127.0.0.1/offer");
		assertEquals("网页加载失败", ShadowToast.getTextOfLatestToast());
		// A link to /close finishes the activity.
		client.shouldOverrideUrlLoading(browser.webView, "http://127.0.0.1/close");
		assertTrue(browser.isFinishing());
	}
}
