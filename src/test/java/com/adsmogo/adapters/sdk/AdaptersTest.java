/*
 * Tests LSenseAdapter and LSenseInterstitialAdapter as a mediation host would drive them. A fake
 * config and a recording listener let the test read, in order, what each adapter reports. The
 * banner is expected to add an AdView and report success once, and to report one failure for no
 * server, the wrong size setting, the interstitial type or a timeout. The interstitial is expected
 * to report ready, shown and closed, count clicks and hide its view on finish().
 */
package com.adsmogo.adapters.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ads.adlib_android.AdView;
import com.ads.adlib_android.WithServer;
import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdaptersTest extends WithServer {
	/**
	 * Results arrive in call order: the ad type on success, or "fail", "ready …", "shown",
	 * "closed" or "click".
	 */
	final List<Object> results = new ArrayList<Object>();
	View added;

	/** The host's side: its config, and a listener that records what the adapter hands back. */
	private <T extends AdsMogoAdapter> T load(T adapter) {
		// The listener must be set before handle(), because some results come back during that
		// call.
		adapter.adsMogoCoreListener = new AdsMogoAdapter.AdsMogoCoreListener() {
			public void requestAdSuccess(ViewGroup view, int adType) {
				results.add(adType);
			}

			public void requestAdFail(ViewGroup view) {
				results.add("fail");
			}

			public void interstitialRequestResult(boolean ready) {
				results.add("ready " + ready);
			}

			public void interstitialShowSucceed() {
				results.add("shown");
			}

			public void interstitialClosed(boolean clicked) {
				results.add("closed");
			}

			public void interstitialClicked() {
				results.add("click");
			}
		};
		adapter.handle();
		return adapter;
	}

	private AdsMogoConfigInterface host(int adType, boolean otherSizes) {
		return new AdsMogoConfigInterface() {
			public WeakReference<Activity> getActivityReference() {
				return new WeakReference<Activity>(activity);
			}

			public AdsMogoConfigCenter getAdsMogoConfigCenter() {
				// The type is 2 for a banner and 128 for an interstitial.
				return new AdsMogoConfigCenter(adType);
			}

			public boolean getIsOtherSizes() {
				return otherSizes;
			}

			public void addMogoView(View view, RelativeLayout.LayoutParams params) {
				added = view;
			}
		};
	}

	private Ration ration() {
		Ration ration = new Ration();
		ration.key = "1001";
		return ration;
	}

	/**
	 * Lets background threads finish, then delivers their posts. This shows that no further result
	 * is on its way.
	 */
	private void settle() throws Exception {
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bannerAdapterAddsTheAdViewAndReportsTheFirstAd() throws Exception {
		server.addAd(1, 15, "http", 1, "127.0.0.1/landing", "com.example.one");
		load(new LSenseAdapter(host(2, true), ration()));
		assertTrue(added instanceof AdView);
		waitFor(() -> !results.isEmpty());
		settle();
		// Exactly one success is expected, with type 34, even though the AdView goes on loading.
		assertEquals(List.of(34), results);
	}

	@Test
	public void bannerAdapterFailsOnceForNoServerOtherSizesTypeOrTimeout() throws Exception {
		server.stop();
		load(new LSenseAdapter(host(2, true), ration()));
		waitFor(() -> !results.isEmpty());
		// A false otherSizes and type 128 are each expected to fail at once, without a request.
		load(new LSenseAdapter(host(2, false), ration()));
		load(new LSenseAdapter(host(128, true), ration()));
		// This socket accepts the connection but never answers, so the request stays open until
		// the adapter's 30-second timer fires.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("adlib.server", "http://127.0.0.1:" + silent.getLocalPort());
			load(new LSenseAdapter(host(2, true), ration()));
			settle();
			// Three failures are expected so far, while the fourth request is still waiting.
			assertEquals(3, results.size());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			assertEquals(List.of("fail", "fail", "fail", "fail"), results);
		}
	}

	@Test
	public void interstitialAdapterShowsTheFullAdAndCountsClicks() throws Exception {
		server.addAd(4, 15, "http", 1, "127.0.0.1/landing", "com.example.four");
		LSenseInterstitialAdapter adapter = load(new LSenseInterstitialAdapter(host(128, true), ration()));
		// Ready is expected to be reported during handle() itself.
		assertEquals(List.of("ready true"), results);
		adapter.showInterstitialAd();
		waitFor(() -> results.size() == 3);
		assertEquals(List.of("ready true", "shown", "closed"), results);
		// A click passed to OnClickAd is expected to be forwarded to the host as a click.
		adapter.OnClickAd(0);
		assertEquals("click", results.get(3));
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The full-screen ad is expected to be the last child of the content view.
		View full = content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.VISIBLE, full.getVisibility());
		adapter.finish();
		assertEquals(View.GONE, full.getVisibility());
	}

	@Test
	public void interstitialAdapterFailsWithNoAd() throws Exception {
		// Even with no ads on the server, ready true is expected first, and ready false only once
		// the ad is asked to show.
		LSenseInterstitialAdapter adapter = load(new LSenseInterstitialAdapter(host(128, true), ration()));
		adapter.showInterstitialAd();
		waitFor(() -> results.size() == 2);
		assertEquals(List.of("ready true", "ready false"), results);
	}
}
