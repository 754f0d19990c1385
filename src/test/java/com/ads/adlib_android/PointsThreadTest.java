/*
 * Runs PointsThread directly on the test thread against the server's points balance, then checks
 * the balance and the pending sums kept in preferences. As the assertions show, type 1 fetches the
 * balance, type 2 takes points off, type 3 adds points, type 4 uploads package names and type 5
 * syncs the pending sums. With the server stopped, type 2 and 3 calls are expected to add up
 * locally instead.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PointsThreadTest extends WithServer {

	/**
	 * This calls run() rather than start(), so the request finishes before the next assertion. The
	 * point and type parameters are only put in when a point is given.
	 */
	private void run(int type, String point) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", "");
		if (point != null) {
			params.put("point", point);
			params.put("type", String.valueOf(type));
		}
		new PointsThread(type, params, activity).run();
	}

	@Test
	public void eachTypeUpdatesTheBalanceOrThePendingSums() {
		server.points = 50;
		run(1, null);
		assertEquals("50", AdUtils.getStringPref(activity, "totalPointNum"));
		run(2, "10");
		assertEquals("40", AdUtils.getStringPref(activity, "totalPointNum"));
		run(3, "5");
		assertEquals("45", AdUtils.getStringPref(activity, "totalPointNum"));
		run(4, null);
		assertEquals(1, server.packages.size());

		server.stop();
		run(2, "7");
		run(2, "3");
		run(3, "4");
		// The offline sums are 7 + 3 = 10 taken off and 4 added. The failed balance query is
		// expected to store "0".
		run(1, null);
		assertEquals(10, AdUtils.getIntPref(activity, "decPointNum"));
		assertEquals(4, AdUtils.getIntPref(activity, "addPointNum"));
		assertEquals("0", AdUtils.getStringPref(activity, "totalPointNum"));
	}

	@Test
	public void aSyncClearsThePendingSums() throws Exception {
		server.points = 50;
		AdUtils.putIntPref(activity, "addPointNum", 4);
		AdUtils.putIntPref(activity, "decPointNum", 10);
		// Pending sums of +4 and −10 net to −6. The server adds it because the type is not "2", so
		// 50 − 6 = 44, and both pending sums are expected to go back to 0.
		run(5, "-6");
		assertEquals(44, server.points);
		assertEquals(0, AdUtils.getIntPref(activity, "addPointNum"));
		assertEquals(0, AdUtils.getIntPref(activity, "decPointNum"));
	}
}
