/*
 * Stand-in for the ad and points server, on this machine (the JDK's HttpServer on 127.0.0.1).
 * It answers ad requests with adContent XML, one ad a request in turn, serves the ad pages and an
 * APK file (/empty.apk has no bytes), takes fee reports, and keeps a points balance for QueryPoints,
 * ChangePoints and UpPkgName; paths under /missing/ are not found. It prints each request it takes
 * and keeps it in requests.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdServer {
	/** Each request taken: "METHOD path?query body". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The points balance. */
	public volatile int points;
	/** The labels uploaded by UpPkgName. */
	public final List<String> packages = Collections.synchronizedList(new ArrayList<String>());
	private final List<String[]> ads = new ArrayList<String[]>();
	private int nextAd;
	private final HttpServer server;

	public AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address to set as the adlib.server system property. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Adds an ad. Its page links to http://127.0.0.1/action?adid=ID&action=ACTION&flag=FLAG, and
	 * its fee URI is this server's /fee?adid=ID&... .
	 */
	public synchronized void addAd(int adid, int showtime, String action, int flag, String actdata, String pkgname) {
		ads.add(new String[] { String.valueOf(adid), String.valueOf(showtime), action, String.valueOf(flag), actdata, pkgname });
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String line = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
		requests.add(line);
		System.out.println("[ad server] " + line);
		Map<String, String> form = parseForm(body);
		String type = "text/xml; charset=utf-8";
		byte[] reply;
		int status = 200;
		if (path.startsWith("/missing/")) {
			status = 404;
			type = "text/plain";
			reply = "not found".getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/AdService.asmx/GetAd")) {
			reply = nextAd().getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/ad/")) {
			type = "text/html; charset=utf-8";
			reply = adPage(path.substring(4)).getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith(".apk")) {
			type = "application/vnd.android.package-archive";
			reply = new byte[path.equals("/empty.apk") ? 0 : 20480];
		} else if (path.equals("/IntegralService.asmx/QueryPoints")) {
			reply = result("long", points);
		} else if (path.equals("/IntegralService.asmx/ChangePoints")) {
			int point = Integer.parseInt(form.getOrDefault("point", "0"));
			points += "2".equals(form.get("type")) ? -point : point;
			reply = result("int", points);
		} else if (path.equals("/IntegralService.asmx/UpPkgName")) {
			packages.add(form.get("pkgname"));
			reply = result("int", 1);
		} else {
			type = "text/plain";
			reply = "ok".getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private synchronized String nextAd() {
		if (ads.isEmpty()) {
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?><noAd/>";
		}
		int position = nextAd % ads.size();
		String[] ad = ads.get(position);
		nextAd++;
		String fee = url() + "/fee?adid=" + ad[0] + "&flag=0&actionflag=0&cid=&os=&cver=&key=";
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><adContent><adid>" + ad[0] + "</adid><showtime>" + ad[1]
				+ "</showtime><turns>1</turns><adtype>1</adtype><uri>" + url() + "/ad/" + ad[0] + ".html</uri><lastposition>"
				+ position + "</lastposition><w>320</w><h>50</h><feeuri>" + fee.replace("&", "&amp;") + "</feeuri><actdata>"
				+ ad[4] + "</actdata><pkgname>" + ad[5] + "</pkgname></adContent>";
	}

	private synchronized String adPage(String name) {
		for (String[] ad : ads) {
			if (name.equals(ad[0] + ".html")) {
				return "<html><body><a href=\"http://127.0.0.1/action?adid=" + ad[0] + "&action=" + ad[2] + "&flag=" + ad[3]
						+ "\">ad " + ad[0] + "</a></body></html>";
			}
		}
		return "<html><body></body></html>";
	}

	private static byte[] result(String tag, int value) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><" + tag + " xmlns=\"http://tempuri.org/\">" + value + "</" + tag + ">")
				.getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
