/*
 * Tests SuspensionAdView: show() is expected to display an AdView at the anchor only after a
 * delay, that AdView is expected to request ads, and close() is expected to hide it.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class SuspensionAdViewTest extends WithServer {

	@Test
	public void showsAnAdViewAtTheAnchorAfterADelay() throws Exception {
		server.addAd(1, 15, "http", 1, "127.0.0.1/landing", "com.example.one");
		TextView anchor = new TextView(activity);
		activity.setContentView(anchor);
		SuspensionAdView floating = new SuspensionAdView(activity, anchor, 0, 40);
		floating.show();
		// Right after show() the view is not yet showing, and it appears later on the main looper.
		assertFalse(floating.isShowing());
		waitFor(floating::isShowing);
		assertTrue(floating.getContentView() instanceof AdView);
		// Expects an ad request carrying chal=1001 from the AdView inside.
		waitFor(() -> served("chal=1001"));
		floating.close();
		assertFalse(floating.isShowing());
	}
}
