/*
 * Base class for tests that need the local AdServer. Before each test it starts a fresh server,
 * sets adlib.server to the server's address and empties the static queue. It also clears the
 * singletons by reflection, marks external storage as mounted and builds an Activity. After each
 * test it waits for any running APK downloads, then stops the server and clears the static
 * listener. waitFor pumps the main looper so that background threads' posts get delivered.
 */
package com.ads.adlib_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.AdServer;

/** Starts the stand-in server, points the library at it and gives an Activity to host views. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
	protected AdServer server;
	protected Activity activity;
	/**
	 * Holds the listener's events in the order they arrive.
	 */
	final List<String> events = new ArrayList<String>();
	final AdListenerEx recorder = new AdListenerEx() {
		public void OnAcceptAd(int count) {
			events.add("accept " + count);
		}

		public void OnConnectFailed(String errmsg) {
			events.add("failed");
		}
	};

	@Before
	public void startServer() throws Exception {
		server = new AdServer();
		System.setProperty("adlib.server", server.url());
		// AdQueue is static, so ads from an earlier test would otherwise still be waiting.
		while (AdQueue.dequeue() != null) {
		}
		// Setting each static instance field to null keeps an earlier test's manager and activity
		// from carrying over.
		for (Class<?> singleton : new Class<?>[] { AdActionManager.class, AppOffersManager.class }) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Downloads write to external storage, which must be in the mounted state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Waits for the downloads the test started, so that none outlives its server, then stops the server. */
	@After
	public void stopServer() throws Exception {
		// Reads ApkDownloadTask's private static map of running tasks.
		Field tasks = ApkDownloadTask.class.getDeclaredField("tasks");
		tasks.setAccessible(true);
		Map<?, ?> running = (Map<?, ?>) tasks.get(null);
		try {
			waitFor(running::isEmpty);
		} finally {
			server.stop();
			// This runs even if the wait timed out. Otherwise the static listener would keep
			// pointing at this test's recorder.
			AdUtils.adListener = null;
		}
	}

	/** Runs the main looper until the condition holds, for 10 s at the most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idle() runs the tasks posted to the main looper. The sleep gives background threads
			// time to move on.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	boolean served(String part) {
		// The server thread adds to this synchronized list while the loop reads it, so iterating
		// needs its lock.
		synchronized (server.requests) {
			for (String request : server.requests) {
				if (request.contains(part)) {
					return true;
				}
			}
		}
		return false;
	}
}
