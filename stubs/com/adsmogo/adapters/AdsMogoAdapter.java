/*
 * Stand-in for the mediation host's adapter base class, which the host program hands to the
 * adapters in com.adsmogo.adapters.sdk. It keeps the members those adapters use: the config and
 * ration they were made with, a request timer that calls requestTimeOut(), and results handed to
 * whatever AdsMogoCoreListener the host set.
 */
package com.adsmogo.adapters;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class AdsMogoAdapter {

	/** Where the host takes the adapter's results. */
	public interface AdsMogoCoreListener {
		void requestAdSuccess(ViewGroup view, int adType);

		void requestAdFail(ViewGroup view);

		void interstitialRequestResult(boolean ready);

		void interstitialShowSucceed();

		void interstitialClosed(boolean clicked);

		void interstitialClicked();
	}

	/** How long a request may take before requestTimeOut() is called. */
	public static long timeoutMillis = 30000;

	protected WeakReference<AdsMogoConfigInterface> adsMogoConfigInterfaceReference;
	public AdsMogoCoreListener adsMogoCoreListener;
	private final Ration ration;
	private final Handler timer = new Handler(Looper.getMainLooper());
	private final Runnable timeout = new Runnable() {
		public void run() {
			requestTimeOut();
		}
	};

	public AdsMogoAdapter(AdsMogoConfigInterface configInterface, Ration ration) {
		this.adsMogoConfigInterfaceReference = new WeakReference<AdsMogoConfigInterface>(configInterface);
		this.ration = ration;
	}

	public abstract void handle();

	public abstract void finish();

	public abstract Ration click();

	public abstract void requestTimeOut();

	public Ration getRation() {
		return ration;
	}

	protected void startTimer() {
		timer.removeCallbacks(timeout);
		timer.postDelayed(timeout, timeoutMillis);
	}

	protected void startFullTimer() {
		startTimer();
	}

	protected void shoutdownTimer() {
		timer.removeCallbacks(timeout);
	}

	public void showInterstitialAd() {
	}

	protected void sendInterstitialRequestResult(boolean ready) {
		shoutdownTimer();
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.interstitialRequestResult(ready);
		}
	}

	protected void sendInterstitialShowSucceed() {
		shoutdownTimer();
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.interstitialShowSucceed();
		}
	}

	protected void sendInterstitialCloseed(boolean clicked) {
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.interstitialClosed(clicked);
		}
	}

	protected void sendInterstitialClickCount() {
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.interstitialClicked();
		}
	}
}
