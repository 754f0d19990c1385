/*
 * Adapts the ads.adlib AdView banner to the AdsMogo adapter contract. handle reads the config
 * interface, activity and config center through weak references and returns quietly if any is
 * gone. For ad type 2 it starts the request timer and places a centred AdView in the mogo layout,
 * with this adapter as listener. The SDK callbacks and the timeout all go through sendResult,
 * which stops the timer, reports once to the core listener and then clears it, so later callbacks
 * report nothing; finish also clears it.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.ads.adlib_android.AdListener;
import com.ads.adlib_android.AdListenerEx;
import com.ads.adlib_android.AdView;

import java.lang.ref.WeakReference;

public class LSenseAdapter extends AdsMogoAdapter implements AdListenerEx, AdListener {
	
	private AdsMogoConfigInterface adsMogoConfigInterface ;
	
	private Activity activity;
	
	private AdsMogoConfigCenter configCenter;
	
	/**
	 * Read from the config center in handle; callbacks branch on it, and only type 2 builds a view
	 * here.
	 */
	private int adType = 0;
	
	private AdView adView;
	
	public LSenseAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void handle() {
			adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
			if (adsMogoConfigInterface == null) return;
			WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
			if (activityReference == null) return;
			activity = activityReference.get();
			if (activity == null) return;
			configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
			if(configCenter == null) return;
		 try{
		    adType = configCenter.getAdType();
			 if (adType == 2) {
				 startTimer();
				 // When other sizes are not allowed, the request fails before an AdView is created
				 // in this call.
				 if (!adsMogoConfigInterface.getIsOtherSizes()) {
						sendResult(false,adView);
						return;
					}
				 // The ration key must parse as an int; a NumberFormatException lands in the catch
				 // and reports failure.
				 adView = new AdView(activity, Integer.parseInt(getRation().key), 5);
				 adView.setOnAdListenerEx(this);
				 RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					adViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				adsMogoConfigInterface.addMogoView(adView, adViewLayoutParams);
				} else {
					L.e("AdsMOGO SDK", "nonsupport type");
					sendResult(false,null);
				}
		    }catch(Exception e){
		    	sendResult(false,adView);
			}
	}
	
	private void sendResult(boolean isSucceed, ViewGroup adView) {
		shoutdownTimer();
		if (activity == null) return;
		// Nothing is reported while the activity is finishing or once the listener is null, and in
		// the finishing case the listener is not cleared.
		if (!activity.isFinishing() && adsMogoCoreListener != null ) { //如果当前的Activity活动着的
			if (!isSucceed) {//失败
				adsMogoCoreListener.requestAdFail(adView); //失败后回调
			}else {//成功
				adsMogoCoreListener.requestAdSuccess(adView, 34); //成功后回调
			}
			adsMogoCoreListener = null; //最后将回调对象置空，防止随后的失败回调
		}
	}

	@Override
	public void finish() {
		adsMogoCoreListener = null;
		L.d("AdsMOGO SDK", "LSense Finished");
	}

	@Override
	public Ration click() {
			return getRation();
	}

	@Override
	public void OnAcceptAd(int status) {
		// A positive status means success, and zero or below means failure; either way sendResult
		// passes on only the first result.
		if (status > 0) {
			L.d_developer("AdsMOGO SDK", "LSense success");
			if (adType == 2) {
				if(!activity.isFinishing()) sendResult(true,adView);
			} else if (adType == 128) {
				if(!activity.isFinishing()) sendResult(true,null);
			}
			
		}else {
			L.e("AdsMOGO SDK", "LSense failure:status<=0");
			if (adType == 2) {
				if(!activity.isFinishing()) sendResult(false,adView);
			} else if (adType == 128) {
				if(!activity.isFinishing()) sendResult(false,null);
			}
		}
		
	}

	@Override
	public void OnClickAd(int id) {
	}

	@Override
	public void OnConnectFailed(String errmsg) {
		L.d("AdsMOGO SDK", "LSense failure");
		if (adType == 2) {
			if(!activity.isFinishing()) sendResult(false,adView);
		} else if (adType == 128) {
			if(!activity.isFinishing()) sendResult(true,null);
		}
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "LSense time out");
		// Reports the timeout as a failure; sendResult ignores it if a result was already sent.
		sendResult(false,adView);
	}

}
