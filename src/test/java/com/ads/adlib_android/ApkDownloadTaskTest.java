/*
 * Tests ApkDownloadTask and ApkInstallBroadcastreceiver against the local AdServer. A finished
 * download is expected to save the file, start the package installer, register the install
 * receiver and report its fee. A failed download is expected to show a toast and leave a
 * notification. When a package-added broadcast arrives, the test expects a recorded package to be
 * launched and its fee posted, and an unrecorded package to have its name and label uploaded. Each
 * download runs in the background, so the tests wait until isTaskRunning turns false for that URL
 * before asserting.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class ApkDownloadTaskTest extends WithServer {

	/**
	 * Looks through the application's registered receivers. It returns true only if one of them is
	 * an ApkInstallBroadcastreceiver.
	 */
	private boolean installReceiverRegistered() {
		for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver instanceof ApkInstallBroadcastreceiver) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void downloadsReportsTheFeeAndOpensTheInstaller() throws Exception {
		String apk = server.url() + "/game.apk";
		// This longer constructor also takes a fee URL. That URL is expected to be reported once
		// the download finishes.
		new ApkDownloadTask(activity, apk, "game.apk", server.url() + "/fee?flag=1", "1", 9).execute();
		waitFor(() -> !ApkDownloadTask.isTaskRunning(apk));
		// The server sends 20480 zero bytes for any .apk path. The task saves them under
		// addownload on the external storage that WithServer marks as mounted.
		assertEquals(20480, new File(Environment.getExternalStorageDirectory(), "addownload/game.apk").length());
		Intent installer = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installReceiverRegistered());
		// The server logs a POST body after the path, so this expects the fee URL's query, flag=1,
		// to be sent as the body of a request to /fee.
		waitFor(() -> served("/fee flag=1"));

		String empty = server.url() + "/empty.apk";
		// The server sends /empty.apk with no body at all, and the installer is still expected to
		// start.
		new ApkDownloadTask(activity, empty, "empty.apk").execute();
		waitFor(() -> !ApkDownloadTask.isTaskRunning(empty));
		assertEquals("application/vnd.android.package-archive",
				shadowOf(activity.getApplication()).getNextStartedActivity().getType());
	}

	@Test
	public void aFailedDownloadIsToldToTheUser() throws Exception {
		// Paths under /missing/ get a 404 reply, which is expected to count as a failed download.
		String missing = server.url() + "/missing/game.apk";
		new ApkDownloadTask(activity, missing, "game.apk").execute();
		waitFor(() -> !ApkDownloadTask.isTaskRunning(missing));
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

		// With the server stopped, the connection itself fails, and this is expected to give the
		// same toast as a 404.
		server.stop();
		String apk = server.url() + "/game.apk";
		new ApkDownloadTask(activity, apk, "game.apk").execute();
		waitFor(() -> !ApkDownloadTask.isTaskRunning(apk));
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification is expected for each of the two failed downloads.
		assertEquals(2, shadowOf(notifications).size());
	}

	@Test
	public void anInstalledPackageIsReportedWhenRecordedElseUploaded() throws Exception {
		Application app = activity.getApplication();
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
		// A launcher activity and a label are registered for the package, so the receiver can find
		// something to start and a name to read.
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
		packages.getInternalMutablePackageInfo("com.example.game").applicationInfo.nonLocalizedLabel = "Game";
		InstallSoftDao dao = new InstallSoftDao(app);
		// The record ties the package name to the fee URL flag=2, the number 9 and the APK's URL.
		dao.saveInstall(server.url() + "/fee?flag=2", "com.example.game", 9, server.url() + "/game.apk");
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");

		app.registerReceiver(new ApkInstallBroadcastreceiver(), filter);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		// Waits for the points query. By the time it arrives, the launch and the fee POST are
		// expected to have happened already.
		waitFor(() -> served("/IntegralService.asmx/QueryPoints"));
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		assertTrue(served("POST /fee flag=2"));
		waitFor(() -> !dao.hasRecord("com.example.game"));
		// After handling the broadcast, the receiver is expected to have unregistered itself.
		assertTrue(!installReceiverRegistered());

		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		other.applicationInfo.nonLocalizedLabel = "Other";
		// This package is installed but has no install record, so only its name and label are
		// expected to be uploaded, as "package,label;".
		packages.installPackage(other);
		app.registerReceiver(new ApkInstallBroadcastreceiver(), filter);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		waitFor(() -> server.packages.contains("com.example.other,Other;"));

		// This package is recorded but never installed. Its recorded fee URL is still expected to
		// be posted.
		dao.saveInstall(server.url() + "/gone?flag=2", "com.example.gone", 8, server.url() + "/gone.apk");
		app.registerReceiver(new ApkInstallBroadcastreceiver(), filter);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gone")));
		waitFor(() -> served("POST /gone"));
	}
}
