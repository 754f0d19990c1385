/*
 * Covers the full-screen ad from request to dismissal when the server has an ad, and the no-ad
 * path, where the view must stay hidden.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdViewFullTest extends WithServer {

	@Test
	public void showsTheFullAdAndReportsItOnce() throws Exception {
		server.addAd(4, 15, "http", 1, "127.0.0.1/landing", "com.example.four");
		// The view is already attached by its constructor, and it starts GONE.
		AdViewFull full = new AdViewFull(activity);
		full.setAppKey(1001);
		full.setOnAdListenerEx(recorder);
		full.setOnClickAdListener(id -> events.add("click"));
		assertEquals(View.GONE, full.getVisibility());
		full.GetFullAd();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// A second call while the first is still running shows a wait toast instead of requesting
		// again.
		full.GetFullAd();
		waitFor(() -> "正在准备广告，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));

		waitFor(() -> full.getVisibility() == View.VISIBLE);
		// Count 1 comes from GetFullAd itself, because requestAd reports nothing when it finds an
		// ad.
		assertEquals("accept 1", events.get(0));
		String page = shadowOf(full.fullAd).getLastLoadedUrl();
		assertTrue(page.endsWith("/ad/4.html"));
		// onPageFinished fires twice, yet the dialog must be gone and exactly one fee report sent
		// for ad 4.
		shadowOf(full.fullAd).getWebViewClient().onPageFinished(full.fullAd, page);
		shadowOf(full.fullAd).getWebViewClient().onPageFinished(full.fullAd, page);
		assertFalse(AdViewFull.progressDialog.isShowing());
		waitFor(() -> served("/fee adid=4"));
		Thread.sleep(300);
		assertEquals(1, server.requests.stream().filter(r -> r.contains("/fee")).count());

		// A back key dispatched through the activity must reach the click listener.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("click", events.get(1));
		full.DismissAd();
		assertEquals(View.GONE, full.getVisibility());
	}

	@Test
	public void withNoAdTheViewStaysGone() throws Exception {
		AdViewFull full = new AdViewFull(activity);
		full.setOnAdListenerEx(recorder);
		full.GetFullAd();
		waitFor(() -> events.contains("accept 0"));
		// Idling the main looper lets the handler process the 300 message before the dialog and
		// the visibility are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AdViewFull.progressDialog.isShowing());
		assertEquals(View.GONE, full.getVisibility());
	}
}
