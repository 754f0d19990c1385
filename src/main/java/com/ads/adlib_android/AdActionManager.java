/*
 * Turns an ad click into an action. openWebAd and openAdData take the click URL, fee-report URI,
 * package name and ad id from an AdData and pass them to launchAction. launchAction picks the
 * action by its type string: it dials, texts, plays media, opens AdBrowseActivity or opens a web
 * address, and for "app" it starts an APK download. When an Intent is built, it reports the click
 * through CpcFeeThread if the fee URI is not blank, calls AdQueue.rollback, and starts the
 * activity. One shared instance keeps the first Context it was given and an InstallSoftDao.
 */
package com.ads.adlib_android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public final class AdActionManager {
	
	 /**
	  * Context from the first getInstance call; later calls pass a context that is ignored, and it
	  * is used for toasts, downloads and startActivity.
	  */
	 private Context context;
	 private InstallSoftDao installSoftDao = null;
	 
	 /**
	  * Synchronized so concurrent first calls still build one instance.
	  */
	 public static synchronized AdActionManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new AdActionManager(ctx);
		}				
		return instance;
	 }
	  
	 private AdActionManager(Context ctx) {		 
		this.context = ctx;
		if(this.installSoftDao == null){
			this.installSoftDao = new InstallSoftDao(ctx);
		}
	 }
	 
	 protected final void openWebAd(WebAd webAd, String type,int flag) {
		 
		// A null WebAd, or a null or empty action type, does nothing.
		if(webAd==null){return ;}
		if(type==null || "".equals(type)){return ;}
		 
		AdData adData=webAd.getAdData();
		String actionUrl=adData.getUrl();
		String feeUri = adData.getFeeUri();//上报uri地址
		
		String packageName = adData.getPackageName();
		int adId = adData.getAdId();
		
		// The flag from the click link becomes the click type: 1 or 2 picks the download or browse
		// variant below.
		this.launchAction(type,actionUrl,feeUri,packageName,adId,flag);
				
		
	 }
	 
	 /**
	  * Repeats the "app" branch of launchAction for callers that already hold parsed fields. Any
	  * other type, or a click type other than 1 or 2, does nothing.
	  */
	 protected final void handleAppAction(int adId,int clickType, String type, String url, String packageName, String feeUri) {
		 
		 if(type.equalsIgnoreCase("app")){	
			 String filename = url.substring(url.lastIndexOf("/")+1);		
				
				switch (clickType) {
				case 1:
					// A download already running for the same URL only shows a long toast naming
					// the file, so repeated clicks neither report nor download twice.
					if(ApkDownloadTask.isTaskRunning(url)){					
						Toast.makeText(context, filename+"正在下载中...", Toast.LENGTH_LONG).show();
					}else{
						CpcFeeThread cpcFeeThread = new CpcFeeThread(adId,feeUri,1,clickType+"");
						cpcFeeThread.start();
						ApkDownloadTask task = new ApkDownloadTask(context, url, filename, feeUri,clickType+"",adId);
						task.execute();
					}
					
					break;
				case 2:
					if(ApkDownloadTask.isTaskRunning(url)){					
						Toast.makeText(context, filename+"正在下载中...", Toast.LENGTH_LONG).show();
					}else{
						CpcFeeThread cpcFeeThread = new CpcFeeThread(adId,feeUri,1,clickType+"");
						cpcFeeThread.start();
						// Click type 2 records the pending install (fee URI, package, ad id, URL)
						// before starting the download task without reporting data.
						installSoftDao.saveInstall(feeUri, packageName, adId, url);
						ApkDownloadTask task = new ApkDownloadTask(context, url, filename);
						task.execute();
					}
					break;				
				}
		}
	 }
	 
	protected final void openAdData(AdData adData, String type,int clickType) {
	
		if (adData == null) {
			return;
		}
		
		if(type==null || "".equals(type)){return ;}
		
		String url = adData.getUrl();// URL
		
		// Placeholders in the URL are replaced with empty text before launching.
		url = AdUtils.replacePlaceholders(url,"");
		
		String feeUri = adData.getFeeUri();//上报uri地址
		
		String packageName  = adData.getPackageName();
		int adId = adData.getAdId();
		
		this.launchAction(type,url,feeUri,packageName,adId,clickType);
	}

	private void launchAction(String type,String actionUrl,String feeUri,String packageName,int adid,int clickType){		

		Intent intent = null;
		// Report type sent with the fee call: 0 for tel, sms, video, audio and plain web links, 1
		// for app and http.
		int cpctype = 0;
		if(type.equalsIgnoreCase("tel")){
			// check permission CALL_PHONE
			if(AdUtils.checkAppPermission(this.context, Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED){
				// ACTION_CALL dials at once and is used only when CALL_PHONE is granted; otherwise
				// ACTION_VIEW opens the dialer with the number filled in.
				intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + actionUrl));	
			}else{
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("tel:" + actionUrl));
			}
		}else if (type.equalsIgnoreCase("sms")) {

			if (actionUrl.trim().equalsIgnoreCase("")) {
				// A blank target opens the messaging app; otherwise SENDTO starts a message to
				// that number.
				intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setType("vnd.android-dir/mms-sms");
			} else {
				intent = new Intent("android.intent.action.SENDTO",
						Uri.parse("smsto:" + actionUrl));					
			}
			
		} else if (type.equalsIgnoreCase("video")) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("http://" + actionUrl), "video/*");
			
		} else if (type.equalsIgnoreCase("audio")) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("http://" + actionUrl), "audio/mp3");
			
		}else if(type.equalsIgnoreCase("app")){		
			cpctype = 1;
			// The intent stays null in this branch, so the report, rollback and start block below
			// is skipped; reporting happens inside each case instead.
			String filename = actionUrl.substring(actionUrl.lastIndexOf("/")+1);		
			
			switch (clickType) {
			case 1:
				if(ApkDownloadTask.isTaskRunning(actionUrl)){					
					Toast.makeText(context, filename+"正在下载中...", Toast.LENGTH_LONG).show();
				}else{
					CpcFeeThread cpcFeeThread = new CpcFeeThread(adid,feeUri,1,clickType+"");
					cpcFeeThread.start();
					ApkDownloadTask task = new ApkDownloadTask(context, actionUrl, filename, feeUri,clickType+"",adid);
					task.execute();
				}
				
				break;
			case 2:
				if(ApkDownloadTask.isTaskRunning(actionUrl)){					
					Toast.makeText(context, filename+"正在下载中...", Toast.LENGTH_LONG).show();
				}else{
					CpcFeeThread cpcFeeThread = new CpcFeeThread(adid,feeUri,1,clickType+"");
					cpcFeeThread.start();
					installSoftDao.saveInstall(feeUri, packageName, adid, actionUrl);
					ApkDownloadTask task = new ApkDownloadTask(context, actionUrl, filename);
					task.execute();
				}
				break;				
			}
		}
		
		else if (type.equalsIgnoreCase("http")) {
			intent = new Intent(context, AdBrowseActivity.class);			
			// If AdBrowseActivity cannot be resolved in this app, the click is dropped with no
			// report.
			List<?> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
			if (resInfos.size() <= 0) {				
				return;
			}
			
			cpctype = 1;
			
			switch (clickType) {
			case 1:				
				// Click type 1 hands the URL, fee URI, ad id and flag to the browse activity.
				intent.putExtra("url", actionUrl);
				intent.putExtra("feeuri", feeUri);
				intent.putExtra("adid", adid);
				intent.putExtra("flag", clickType);				
				break;
			case 2:
				installSoftDao.saveInstall(feeUri, packageName, adid, actionUrl);
				intent.putExtra("url", actionUrl);				
				break;
			default:
				// An unknown click type clears the intent, so nothing starts and nothing is
				// reported.
				intent = null;
				break;
			}
			
		} else { //其他类型按网址打开
			// Any other type opens the URL as an http address; a blank URL leaves the intent null
			// and does nothing.
			if (!actionUrl.trim().equalsIgnoreCase("")) {
				intent = new Intent("android.intent.action.VIEW", Uri.parse("http://" + actionUrl));
			}
		}
		
		if(intent!=null){
			if(!feeUri.trim().equals("")){
				CpcFeeThread cpcFeeThread = new CpcFeeThread(adid,feeUri,cpctype,clickType+"");
				cpcFeeThread.start();
			}
			
			// Drops the ad that was just dequeued, if it still sits just before the queue index,
			// so a clicked ad is not rotated in again.
			AdQueue.rollback();
			
			// Needed because the context may not be an Activity, and starting an activity from
			// such a context requires a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
		}
				
	}
	
	
	
	private static AdActionManager instance;
}
