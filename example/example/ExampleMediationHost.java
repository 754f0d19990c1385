/*
 * Drives the two mediation adapters with one host object that is both their config source and
 * their result listener. Each load stores the ad type in a shared field, attaches this host as the
 * adapter's core listener and only then calls handle(), so any config lookup made during handle()
 * sees that type. Every callback prints a line and bumps one counter, which the runner polls to
 * know when a stage has ended. The host's activity supplies both the weak activity reference and
 * the layout that adapter views are added to.
 */
package example;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.sdk.LSenseAdapter;
import com.adsmogo.adapters.sdk.LSenseInterstitialAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

/**
 * The mediation host's part: it gives each adapter its config (ad type 2, then 128) and ration
 * key, calls handle(), shows the interstitial, and prints what the adapters hand back.
 */
public class ExampleMediationHost implements AdsMogoConfigInterface, AdsMogoAdapter.AdsMogoCoreListener {
	private final ExampleActivity activity;
	/**
	 * Ad type of the adapter being loaded; load() sets it before handle(), so
	 * getAdsMogoConfigCenter() builds the matching config, and a later load overwrites it.
	 */
	private int adType;
	/**
	 * Count of adapter callbacks of any kind, read by the runner's polling loop.
	 */
	int results;

	ExampleMediationHost(ExampleActivity activity) {
		this.activity = activity;
	}

	LSenseAdapter loadBanner() {
		return load(new LSenseAdapter(this, ration()), 2);
	}

	LSenseInterstitialAdapter loadInterstitial() {
		return load(new LSenseInterstitialAdapter(this, ration()), 128);
	}

	/**
	 * The type and the listener are set before handle(), so whatever the adapter asks for or
	 * reports during handle() reaches this host with the right type; loadBanner passes 2 and
	 * loadInterstitial passes 128.
	 */
	private <T extends AdsMogoAdapter> T load(T adapter, int type) {
		adType = type;
		adapter.adsMogoCoreListener = this;
		adapter.handle();
		return adapter;
	}

	/**
	 * A fresh Ration on each call, keyed "1001", the same app key ExampleActivity uses.
	 */
	private static Ration ration() {
		Ration ration = new Ration();
		ration.key = "1001";
		return ration;
	}

	/**
	 * A new weak reference on each call, so the adapter does not keep the activity alive.
	 */
	public WeakReference<Activity> getActivityReference() {
		return new WeakReference<Activity>(activity);
	}

	public AdsMogoConfigCenter getAdsMogoConfigCenter() {
		return new AdsMogoConfigCenter(adType);
	}

	public boolean getIsOtherSizes() {
		return true;
	}

	/**
	 * The layout params are ignored, and the view is appended after the existing children of the
	 * activity's vertical layout.
	 */
	public void addMogoView(View view, RelativeLayout.LayoutParams params) {
		activity.layout.addView(view);
		System.out.println("host: adapter added " + view.getClass().getSimpleName());
	}

	public void requestAdSuccess(ViewGroup view, int type) {
		System.out.println("host: banner adapter succeeded, type " + type);
		results++;
	}

	public void requestAdFail(ViewGroup view) {
		System.out.println("host: banner adapter failed");
		results++;
	}

	public void interstitialRequestResult(boolean ready) {
		System.out.println("host: interstitial " + (ready ? "ready" : "request failed"));
		results++;
	}

	public void interstitialShowSucceed() {
		System.out.println("host: interstitial shown");
		results++;
	}

	public void interstitialClosed(boolean clicked) {
		System.out.println("host: interstitial closed");
		results++;
	}

	public void interstitialClicked() {
		System.out.println("host: interstitial clicked");
		results++;
	}
}
