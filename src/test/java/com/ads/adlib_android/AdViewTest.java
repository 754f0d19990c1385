/*
 * Tests AdView against the local AdServer. Ads are expected to rotate once each show time, each
 * shown ad is expected to get a fee report, and a missing server or an empty reply is expected to
 * leave the view empty and make it ask again. Each test moves the main looper's clock with idleFor
 * so the next request comes without real waiting.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

public class AdViewTest extends WithServer {

	@Test
	public void showsEachAdInTurnAndReportsItsImpression() throws Exception {
		// Both ads get a show time of 15, and the server hands them out in turn: ad 1, then ad 2.
		server.addAd(1, 15, "http", 1, "127.0.0.1/landing", "com.example.one");
		server.addAd(2, 15, "tel", 1, "10086", "com.example.two");
		AdView adView = new AdView(activity, 1001, 0);
		adView.setOnAdListenerEx(recorder);
		waitFor(() -> adView.getChildCount() == 1);
		WebAd first = (WebAd) adView.getChildAt(0);
		assertTrue(shadowOf(first).getLastLoadedUrl().endsWith("/ad/1.html"));
		assertEquals("accept 1", events.get(0));
		// The space matches the log's gap between path and body. This expects a request to /fee
		// whose body begins with the fee URI's query, with actionflag now 2 where the served URI
		// had 0.
		waitFor(() -> served("/fee adid=1&flag=0&actionflag=2"));

		// Advancing by the 15-second show time is expected to trigger the next ad request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		waitFor(() -> adView.getChildAt(0) != first);
		assertTrue(shadowOf((WebAd) adView.getChildAt(0)).getLastLoadedUrl().endsWith("/ad/2.html"));
		waitFor(() -> served("/fee adid=2"));
	}

	@Test
	public void withNoServerTellsTheListenerAndRetries() throws Exception {
		server.stop();
		AdView adView = new AdView(activity, 1001, 0);
		adView.setOnAdListenerEx(recorder);
		waitFor(() -> events.contains("failed"));
		// Advancing 20 s should bring one retry, which fails again and gives a second event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		waitFor(() -> events.size() == 2);
		assertEquals(0, adView.getChildCount());
	}

	@Test
	public void withNoAdClearsTheViewAndAsksAgainLater() throws Exception {
		AdView adView = new AdView(activity, 1001, 0);
		adView.setOnAdListenerEx(recorder);
		// With no ads added, the server answers noAd, which the listener gets as a count of 0.
		waitFor(() -> events.contains("accept 0"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// A second logged request shows that the view asked again after the empty reply.
		waitFor(() -> server.requests.size() == 2);
		assertEquals(0, adView.getChildCount());
	}
}
