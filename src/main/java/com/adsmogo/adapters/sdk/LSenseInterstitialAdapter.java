/*
 * Adapts the ads.adlib AdViewFull full-screen ad to the AdsMogo interstitial flow in two steps.
 * For ad type 128 only, handle builds the AdViewFull with the ration key and this adapter as click
 * and ad listener, and reports the request ready without fetching anything. showInterstitialAd,
 * which needs handle to have run first, starts a timer and calls GetFullAd. The SDK callbacks then
 * report show, close, click or failure, and finish dismisses and drops the ad view.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.ads.adlib_android.AdListener;
import com.ads.adlib_android.AdListenerEx;
import com.ads.adlib_android.AdViewFull;

import java.lang.ref.WeakReference;

public class LSenseInterstitialAdapter extends AdsMogoAdapter implements AdListenerEx, AdListener {
	
	private AdsMogoConfigInterface adsMogoConfigInterface ;
	
	private AdsMogoConfigCenter configCenter;
	
	private int adType = 0;
	
	private AdViewFull adViewFull;
	
	public LSenseInterstitialAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void handle() {
			adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
			if (adsMogoConfigInterface == null) return;
			WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
			if (activityReference == null) return;
			Activity activity = activityReference.get();
			if (activity == null) return;
			configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
			if(configCenter == null) return;
		 try{
		    adType = configCenter.getAdType();
			 // Any other type, or a ration key that does not parse as an int, reports the request
			 // as failed.
			 if (adType == 128) {
				 adViewFull = new AdViewFull(activity);
				 adViewFull.setAppKey(Integer.parseInt(getRation().key));
				 adViewFull.setOnClickAdListener(this);
				 adViewFull.setOnAdListenerEx(this);
				 // Readiness is reported before any ad is fetched; the fetch happens later in
				 // showInterstitialAd.
				 sendReadyed();
			 } else {
				 L.e("AdsMOGO SDK", "nonsupport type");
				 sendInterstitialRequestResult(false);
			 }
		    }catch(Exception e){
		    	sendInterstitialRequestResult(false);
			}
	}
	
	private void sendReadyed() {
		sendInterstitialRequestResult(true);
	}

	@Override
	public void finish() {
		// Dismisses the ad only if one was built, then drops the reference, so a second finish
		// leaves it alone.
		if (adViewFull != null) {
			adViewFull.DismissAd();
			adViewFull = null;
		}
		adsMogoCoreListener = null;
		L.d("AdsMOGO SDK", "LSense Finished");
	}

	@Override
	public Ration click() {
			return getRation();
	}

	@Override
	public void OnAcceptAd(int status) {
		if (status > 0) {
			L.d_developer("AdsMOGO SDK", "LSense success");
			if (adType == 128) {
				// One positive callback reports both the show and, with false, the close, in that
				// order.
				sendInterstitialShowSucceed();
				sendInterstitialCloseed(false);
			}
		}else {
			L.e("AdsMOGO SDK", "LSense failure:status<=0");
			if (adType == 128) {
				sendInterstitialRequestResult(false);
			}
		}
		
	}

	@Override
	public void OnClickAd(int id) {
		sendInterstitialClickCount();
	}

	@Override
	public void OnConnectFailed(String errmsg) {
		L.d("AdsMOGO SDK", "LSense failure");
		sendInterstitialRequestResult(false);
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "LSense time out");
		sendInterstitialRequestResult(false);
	}
	
	@Override
	public void showInterstitialAd() {
		// Relies on adsMogoConfigInterface and adViewFull from handle, so handle must have run
		// before this.
		WeakReference<Activity> activityReference = adsMogoConfigInterface
				.getActivityReference();
		if (activityReference == null) return;
		Activity activity = activityReference.get();
		if (activity == null || activity.isFinishing()) return;
		try {
			// If startFullTimer throws, the plain startTimer is used instead, so one of the two
			// timers runs.
			startFullTimer();
		} catch (Exception e) {
			startTimer();
		}
		super.showInterstitialAd();
		L.d("AdsMOGO SDK", "Fractal FullScreenAd success");
		// The ad is requested only after the timer and the base class step; its outcome comes back
		// through this adapter's listener methods.
		adViewFull.GetFullAd();
	}

}
