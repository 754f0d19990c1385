package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ads.adlib_android.AdListenerEx;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/**
 * Runs the example host under Robolectric against the stand-in server on 127.0.0.1 and prints
 * what a user would see. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

	/**
	 * Bounded wait of at most 500 rounds, each idling the main looper and sleeping 20 ms, about 10
	 * seconds in all. It returns quietly when time runs out, so a stuck stage shows up as a wrong
	 * print later rather than as an exception.
	 */
	private static void runUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Robolectric loads no real page, so the last URL given to a WebView stands for what it shows;
	 * any other view prints "nothing".
	 */
	private static String page(View view) {
		return view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : "nothing";
	}

	@Test
	public void run() throws Exception {
		AdServer server = new AdServer();
		// Set before the activity is built, because the banner posts its first request from its
		// constructor.
		System.setProperty("adlib.server", server.url());
		server.addAd(1, 10, "http", 1, "127.0.0.1/landing", "com.example.one");
		server.addAd(2, 10, "app", 1, server.url() + "/two.apk", "com.example.two");
		server.addAd(3, 10, "tel", 1, "10086", "com.example.three");
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		activity.banner.setOnAdListenerEx(new AdListenerEx() {
			public void OnAcceptAd(int count) {
				System.out.println("app: OnAcceptAd(" + count + ")");
			}

			public void OnConnectFailed(String errmsg) {
				System.out.println("app: OnConnectFailed(" + errmsg + ")");
			}
		});
		runUntil(() -> activity.banner.getChildCount() > 0 && activity.floating.isShowing());
		View first = activity.banner.getChildAt(0);
		System.out.println("banner shows " + page(first));
		ViewGroup floatingAd = (ViewGroup) activity.floating.getContentView();
		runUntil(() -> floatingAd.getChildCount() > 0);
		System.out.println("floating banner shows " + page(floatingAd.getChildAt(0)));

		// Moves the main looper's clock ten seconds ahead so delayed banner work comes due; the
		// wait then holds until child 0 is a different view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		runUntil(() -> activity.banner.getChildAt(0) != first);
		System.out.println("banner rotated, shows " + page(activity.banner.getChildAt(0)));

		activity.fullButton.performClick();
		runUntil(() -> activity.full.getVisibility() == View.VISIBLE);
		WebView fullPage = (WebView) activity.full.getChildAt(0);
		// The page never really finishes under Robolectric, so onPageFinished is fired by hand
		// with the URL that was loaded.
		shadowOf(fullPage).getWebViewClient().onPageFinished(fullPage, page(fullPage));
		System.out.println("full-screen ad shows " + page(fullPage));

		ExampleMediationHost host = new ExampleMediationHost(activity);
		host.loadBanner();
		// The counter is cumulative: one callback ends the banner stage, and three more bring it
		// to 4 once the interstitial is shown.
		runUntil(() -> host.results == 1);
		host.loadInterstitial().showInterstitialAd();
		runUntil(() -> host.results == 4);

		System.out.println("the server took " + server.requests.size() + " requests, "
				+ server.requests.stream().filter(r -> r.startsWith("POST /fee")).count() + " of them fee reports");
		server.stop();
	}
}
