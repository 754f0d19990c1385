/*
 * Checks the library's helpers without the server. It covers AdQueue turns and rollback, parsing
 * of action links and ad-head XML, fee-URL rewriting, the checksum, placeholder filling, and the
 * install records kept in the database.
 */
package com.ads.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static AdData ad(int adid, int turns) {
		AdData ad = new AdData();
		ad.setAdId(adid);
		ad.setTurns(turns);
		return ad;
	}

	@Test
	public void theQueueShowsEachAdForItsTurns() {
		// AdQueue is static and keeps its contents between tests, so it is drained first.
		while (AdQueue.dequeue() != null) {
		}
		AdQueue.enqueue(ad(1, 2));
		AdQueue.enqueue(ad(2, 1));
		// Ad 1 has 2 turns and ad 2 has 1, so the expected order is 1, 2, 1, then null once every
		// turn is used.
		assertEquals(1, AdQueue.dequeue().getAdId());
		assertEquals(2, AdQueue.dequeue().getAdId());
		assertEquals(1, AdQueue.dequeue().getAdId());
		assertNull(AdQueue.dequeue());

		AdQueue.enqueue(ad(1, 2));
		AdQueue.enqueue(ad(2, 1));
		AdQueue.dequeue();
		AdQueue.dequeue();
		// After two dequeues, a rollback is expected to make ad 1 the next ad again.
		AdQueue.rollback();
		assertEquals(1, AdQueue.dequeue().getAdId());
	}

	@Test
	public void anActionLinkIsParsedWithTheFeeUrisOwnQuery() {
		// The fee URI has its own ?x=1, and the &flag=2 after it is expected to stay part of it.
		// flag is still read as 2.
		AdActionInfo info = AdBrowseActivity.parseAdInfo(
				"http://127.0.0.1/sdkaction?adid=5&action=app&actdata=h/a.apk&pkgname=p&feeuri=http://f/fee?x=1&flag=2");
		assertEquals(5, info.getAdId());
		assertEquals("app", info.getType());
		assertEquals("h/a.apk", info.getUrl());
		assertEquals("p", info.getPackageName());
		assertEquals("http://f/fee?x=1&flag=2", info.getFeeUri());
		assertEquals(2, info.getFlag());
		assertNull(AdBrowseActivity.parseAdInfo("http://127.0.0.1/sdkaction"));
		AdActionInfo click = WebAd.parseActionInfo("http://127.0.0.1/action?adid=7&action=sms&flag=1");
		assertEquals("sms", click.getType());
		assertEquals(1, click.getFlag());
	}

	@Test
	public void anAdHeadIsReadFromItsXmlAndNothingFromOtherXml() {
		// The &amp; in the fee URI is expected to come back as a plain &.
		AdData ad = XmlParser.parseAdHead("<adContent><adid>3</adid><showtime>15</showtime><turns>2</turns>"
				+ "<uri>h/ad.html</uri><feeuri>h/fee?a=1&amp;flag=0</feeuri><actdata>10086</actdata><pkgname>p</pkgname></adContent>");
		assertEquals(3, ad.getAdId());
		assertEquals(15, ad.getShowTime());
		assertEquals(2, ad.getTurns());
		assertEquals("h/ad.html", ad.getPageUrl());
		assertEquals("h/fee?a=1&flag=0", ad.getFeeUri());
		assertEquals("10086", ad.getUrl());
		assertEquals("p", ad.getPackageName());
		// Whitespace and newlines between elements are expected not to disturb parsing, and
		// missing fields are allowed.
		ad = XmlParser.parseAdHead("<adContent>\n  <adid>4</adid>\n  <showtime>20</showtime>\n</adContent>");
		assertEquals(4, ad.getAdId());
		assertEquals(20, ad.getShowTime());
		// dateFormat is expected to print a zero-padded year-month-day and a 24-hour time with
		// seconds.
		assertEquals("2026-12-12 23:05:09", AdData.dateFormat.format(new GregorianCalendar(2026, 11, 12, 23, 5, 9).getTime()));
		// An XML document with another root element, or a truncated one, is expected to give null.
		assertNull(XmlParser.parseAdHead("<noAd/>"));
		assertNull(XmlParser.parseAdHead("<adContent><adid>"));
	}

	@Test
	public void aFeeUrlIsRewrittenWithThisDeviceAndClick() {
		assertEquals("http://f/fee?adid=7&flag=3&actionflag=1&cver=" + AdConfig.sdkVersion + "&os=0",
				AdUtils.rewriteUrl("http://f/fee?adid=7&flag=0&actionflag=0&cver=&os=9", 7, 1, "3"));
		assertEquals("", AdUtils.rewriteUrl("", 7, 1, "3"));
		// The 56-character input is the 8-character one seven times over, and both are expected to
		// give the same checksum.
		assertEquals(AdUtils.computeChecksum("12345678"), AdUtils.computeChecksum("12345678123456781234567812345678123456781234567812345678"));
		// {cid} is expected to become DeviceInfo.imei, and {cver} the SDK version.
		assertEquals("tel:" + DeviceInfo.imei + "/" + AdConfig.sdkVersion, AdUtils.replacePlaceholders("tel:{cid}/{cver}", ""));
	}

	@Test
	public void anInstallRecordCountsForThreeDays() {
		Application app = RuntimeEnvironment.getApplication();
		InstallSoftDao dao = new InstallSoftDao(app);
		dao.saveInstall("h/fee?flag=2", "com.example.a", 1, "h/a.apk");
		// The same install is saved twice, yet only one row is expected to remain once the old row
		// is cleared.
		dao.saveInstall("h/fee?flag=2", "com.example.a", 1, "h/a.apk");
		assertTrue(dao.hasRecord("com.example.a"));
		// Raw SQL inserts a row whose time lies far in the past, which saveInstall could not
		// produce.
		new AdDbHelper(app).getWritableDatabase().execSQL(
				"insert into installsofts(pkguri,pkgname,time,adid,type,downloaduri) values(?,?,?,?,?,?)",
				new Object[] { "h/fee", "com.example.old", "2000-01-01", 2, 0, "h/old.apk" });
		// A record this old is expected not to count.
		assertFalse(dao.hasRecord("com.example.old"));
		dao.clearExpired();
		assertNull(dao.findByPkgName("com.example.old"));
		assertEquals(1, new AdDbHelper(app).getReadableDatabase()
				.rawQuery("select * from installsofts", null).getCount());
	}
}
