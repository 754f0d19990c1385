/*
 * Downloads an APK over HTTP in the background to an addownload folder at the root of external
 * storage, shows percentage progress as a status-bar notification, then opens the system installer
 * on the saved file. A static map from download URL to notification id tracks downloads in flight:
 * the constructors add the URL, and onPreExecute or onPostExecute removes it. doInBackground
 * returns an int pair of status and notification id. onPostExecute reads that pair and either
 * starts any fee report, registers the install receiver and clears the progress notice, or shows a
 * failure notice and toast.
 */
package com.ads.adlib_android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 应用下载类
 */
public final class ApkDownloadTask extends AsyncTask {
	
	private Context context;
	private String apkName;
	private File apkFile;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private PendingIntent pendingIntent;
	private String key;
	private String downloadUrl;
	/**
	 * Maps each in-flight download URL to its notification id; shared by all instances and read by
	 * isTaskRunning.
	 */
	private static HashMap tasks = new HashMap();
	
	/**
	 * Last id handed out; a new URL takes the next value, so the first download gets 1.
	 */
	private static int taskId;
	private int notifyId;
	private String feeUri;
	private String feeTag;
	private int adid;
	private boolean hasFee = false;
	
    private ApkInstallBroadcastreceiver installReceiver;
	
	public ApkDownloadTask(Context context, String url, String apkName) {
		this.key = url;
		this.context = context;
		this.apkName = apkName;
		this.apkFile = getApkFile(apkName);
		this.downloadUrl = url;
		// A URL already in the map reuses its stored id, so a repeated download updates the same
		// notification instead of adding one.
		if (!tasks.containsKey(this.key)) {
			taskId++;
			tasks.put(this.key, Integer.valueOf(taskId));
		} else {
			taskId = ((Integer) tasks.get(this.key)).intValue();
		}
		this.notifyId = taskId;
	}  
	public ApkDownloadTask(Context context, String url, String apkName, String feeUri, String feeTag, int adid) {
		this.key = url;
		this.context = context;
		this.apkName = apkName;
		this.apkFile = getApkFile(apkName);
		this.downloadUrl = url;
		this.adid = adid;
		this.feeUri = feeUri;
		this.feeTag = feeTag;
		// Only this constructor sets hasFee, so only downloads made through it start a fee thread
		// on success.
		this.hasFee = true;
		if (!tasks.containsKey(this.key)) {
			taskId++;
			tasks.put(this.key, Integer.valueOf(taskId));
		} else {
			taskId = ((Integer) tasks.get(this.key)).intValue();
		}
		this.notifyId = taskId;
	}

	public static boolean isTaskRunning(String key){
		return tasks.containsKey(key);
	}

	/**
	 * Builds the target path and creates the folder if it is missing; an existing file of the same
	 * name is deleted just before writing.
	 */
	private static File getApkFile(String apkname) {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File dirFile = new File(path + "/addownload");
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return new File(dirFile, apkname);
	}

	private Object downloadApk() {
		// -1 下载失败
		final int resultFailed = -1;
		// result[0] is 0 on success or -1 on any exception, including a non-200 status; result[1]
		// carries the notification id to the UI thread.
		int result[] = new int[2];
		result[1] = notifyId;
		result[0] = 0;
		InputStream input = null;
		FileOutputStream out = null;
		DefaultHttpClient httpclient = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Only the connect timeout is set, at 5000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			httpclient = new DefaultHttpClient(httpParameters);

			HttpGet httpget = new HttpGet(downloadUrl);
			HttpResponse response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}

			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();

			input = entity.getContent();
			if (input != null) {

				if (apkFile.exists()) {
					apkFile.delete();
				}

				out = new FileOutputStream(apkFile);

				int readLength = 0;
				long increase = 0;
				int lastProgress = 0;

				byte buffer[] = new byte[1024];
				while ((readLength = input.read(buffer)) != -1) {
					out.write(buffer, 0, readLength);
					increase += readLength;
					int progress = (int) (increase * 100 / length);
					// 更新进度条
					if (length > 0 && (lastProgress == 0 || (progress - 5) > lastProgress)) {
						lastProgress += 5;
						publishProgress(new Integer[] {
								Integer.valueOf((int) (increase / (float) length * 100)),
								Integer.valueOf(result[1]) });
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result[0] = resultFailed;
		} finally {
			// Closes the stream, the file and the client's connections whether or not the download
			// failed.
			try {
				if (input != null) {
					input.close();
				}
				if (out != null) {
					out.close();
				}
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	protected void onPostExecute(Object value) {
		int result[] = (int[]) value;
		if (result[0] != -1) {
			if (hasFee) {
				AdUtils.logInfo("Download"," feeuri:"+feeUri);

				new CpcFeeThread(adid, feeUri, 2,feeTag).start();

			}

			this.registerApkInstallReceiver(apkFile);// 开始监听软件安装

			// The manager is only set once a notification has been shown, so this is skipped when
			// no progress was published.
			if (notificationManager != null) {
				notificationManager.cancel(result[1]);
			}
		} else {
			showNotification(android.R.drawable.stat_sys_download_done, apkName, "下载失败", new Intent(), result[1]);
			Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
		}
		// Removing the URL makes isTaskRunning report it as idle and lets a later task for it take
		// a map entry again.
		tasks.remove(key);
	}

	@Override
	protected void onPreExecute() {

		String state = Environment.getExternalStorageState();

		// Without mounted external storage the file can't be written, so the task is marked
		// cancelled and its map entry dropped.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
		} else {
			cancel(isCancelled());
			tasks.remove(key);
			Toast.makeText(context, "请插入您的储存卡", Toast.LENGTH_LONG).show();
		}
		super.onPreExecute();
	} 

	/**
	 * Builds an auto-cancelling notice with an empty intent and posts it under notifyId, so each
	 * call replaces the previous notice for the same download. It also keeps the manager in a
	 * field for onPostExecute.
	 */
	private void showNotification(int icon, String ticker, String contentTitle,
			Intent intent, int notifyId) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(icon, ticker, System
				.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, ticker, contentTitle,
				pendingIntent);
		notificationManager.notify(notifyId, notification);
	}

	protected Object doInBackground(Object params[]) {
		return downloadApk();

	}

	/**
	 * values[0] is the percent done and values[1] the notification id, as packed by downloadApk.
	 */
	protected void onProgressUpdate(Object values[]) {
		Integer progress[] = (Integer[]) values;
		showNotification(android.R.drawable.stat_sys_download, apkName, "下载了 " + progress[0] + "%", new Intent(),
				progress[1]);
		super.onProgressUpdate(values);
	}
	
    //监听应用安装并启动安装界面
    private void registerApkInstallReceiver(File apkFile){
    	AdUtils.logDebug("Download", "installapp");
    	AdUtils.logDebug("Download", "registerApkInstallReceiver");
	      // The package scheme is needed because package broadcasts carry package: data URIs;
	      // without it the filter would match none of them.
	      IntentFilter filter = new IntentFilter(); 
	      filter.addAction(Intent.ACTION_PACKAGE_ADDED);
	      filter.addAction(Intent.ACTION_PACKAGE_REMOVED); 
	      filter.addAction(Intent.ACTION_PACKAGE_REPLACED); 
	      filter.addAction(Intent.ACTION_PACKAGE_INSTALL); 
	      filter.addDataScheme("package");
	      
	      this.installReceiver=new ApkInstallBroadcastreceiver();
	      
	      context.registerReceiver(installReceiver, filter);
		    
	  	  Intent intent = new Intent(Intent.ACTION_VIEW);
		  intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()),
		                "application/vnd.android.package-archive");
			// Required to start an activity when context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	    	context.startActivity(intent); 

  }
}
