/*
 * Floating popup that holds an AdView and sits at a fixed offset over an anchor view. Only the
 * four-argument constructor sets the context, anchor, margins and appKey, and records itself in
 * the static mSuspensionAdView that show, close and showAtAnchor act on. show sizes the popup,
 * then schedules a ShowDelayTask for 1500 ms later. That task goes through SuspensionHandler to
 * showAtAnchor, which places the popup.
 */
package com.ads.adlib_android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import java.util.Timer;

public class SuspensionAdView extends PopupWindow implements Runnable{

	/**
	 * The latest popup built with the anchor constructor; the size, content, show and dismiss
	 * calls all go to it.
	 */
	private static SuspensionAdView mSuspensionAdView = null;
	private AdView mAdView;
	private View mAnchorView;
	private Context context;
	private int marginX;
	private int marginY;
	private int baseMarginY;
	private int popupWidth;
	private int popupHeight;
	private int appKey;
	private int transition = AdConfig.defaultTransition;
	

	Handler mHandler = new SuspensionHandler(this);

	public SuspensionAdView() {

	}

	public SuspensionAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SuspensionAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuspensionAdView(Context context) {
		super(context);
	}
	
	public SuspensionAdView(Context context, View parentView, int x, int y) {
		super(parentView);		
		AdUtils.logDebug("SuspensionAdView"," SuspensionAdView(Context context, View parentView, int x, int y)");
		this.context = context;
		this.mAnchorView = parentView;
		this.marginX = x;
		this.marginY = y;		
		this.baseMarginY = y;
		mSuspensionAdView = this;
		
		// appKey is read from the manifest metadata entry "appkey"; setAppKey can replace it
		// before show.
		appKey = MetaDataReader.getMetaInt(this.context, "appkey");
	}

	public void setAppKey(int appkey) {
		this.appKey = appkey;
	}

	public void setTransition(int transition) {
		this.transition = transition;
	}

	public void show() {
		AdUtils.logDebug("SuspensionAdView","mSuspensionAdView is show()");
		// The context must be an Activity, because it is cast here to reach its window manager.
		Display display= ((Activity)context).getWindowManager().getDefaultDisplay();
		int displayWidth=display.getWidth();
		int displayHeight=display.getHeight();
		int resWidth=displayWidth;		
		
		AdConfig.orientation = context.getResources().getConfiguration().orientation;      
		
		// In landscape the display height is taken as the width, e.g. a 1280x720 landscape screen
		// gives 720; an undefined orientation gives 320.
		if(AdConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
			resWidth=displayHeight;
		}else if(AdConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
			resWidth=displayWidth;
		}else{
			resWidth=320;
		}
	
		popupWidth=resWidth;
		//修正640->600等分辨率引起的不完整
		if(AdConfig.referenceWidth<640 && AdConfig.referenceWidth>=600){
			// displayHeight/320 is integer division. Example: with referenceWidth 600 and height
			// 960, the width drops by 40 * 3 = 120.
			popupWidth = (int)(popupWidth - (640-AdConfig.referenceWidth)*(displayHeight/320));
		}
		
		float devicePixelRatio = AdConfig.baseDensity/AdConfig.referenceWidth;
		
		// With the defaults, the ratio is 96/640 = 0.15, so a width of 720 gives 108 + 2 = 110,
		// which is capped to 100.
		popupHeight =(int) (devicePixelRatio*resWidth + 2);
		if(popupHeight>=100){
			popupHeight=100;
		}
		
		if (mAdView == null) {
			mAdView = new AdView(context, appKey, transition);
		}
		
		 Rect frame= new Rect();
		 ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		// frame.top is the top of the visible area, below the status bar. The margin is rebuilt
		// from baseMarginY on each show, so repeated calls don't add up.
		mSuspensionAdView.marginY = baseMarginY + frame.top;
		
		mSuspensionAdView.setWidth(popupWidth);
		mSuspensionAdView.setHeight(popupHeight);
		mSuspensionAdView.setContentView(mAdView);
		
		Timer timer=new Timer();
		// Each call starts a new Timer thread for the delayed show.
		timer.schedule(new ShowDelayTask(this), 1500);
	}

	public void close() {
		// Dismisses only a showing popup; if dismiss throws, the static reference is cleared.
		if (mSuspensionAdView != null && mSuspensionAdView.isShowing()) {
			try {
				AdUtils.logDebug("SuspensionAdView","mSuspensionAdView is closed");
				mSuspensionAdView.dismiss();
			} catch (Exception e) {
				mSuspensionAdView = null;
			}
		}
	}	

	final void showAtAnchor() {
		// An anchor that is not shown, because it or an ancestor is hidden or it is detached,
		// cancels the show without a retry.
		if (!mAnchorView.isShown()) {
			return;
		}
		if(mAnchorView.getVisibility()==View.VISIBLE){
			// Coordinates are absolute window positions, since no gravity is applied.
			mSuspensionAdView.showAtLocation(mAnchorView, Gravity.NO_GRAVITY,
				    marginX, marginY);
			return;
		}else{
			// 锚点视图暂不可见，稍后重试
			Timer timer=new Timer();
			timer.schedule(new ShowDelayTask(this), 1500);
		}
	}
	
	public void setOnAdListenerEx(AdListenerEx listener) {		
		// The listener is stored globally in AdUtils, so it is shared by every ad view.
		AdUtils.adListener = listener;
	}
	@Override
	public void run() {
		showAtAnchor();
	}
}
