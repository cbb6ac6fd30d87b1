// Stand-in for the shop's server and the IM server, which can't be had: one local HTTP server (127.0.0.1, a free port)
// that the app reaches unchanged through the JVM's HTTP proxy setting. It reads the host and the `r` route of the
// absolute request URIs: im.service.example is the IM server, img.service.example serves the images, the rest is the shop.
// https:// URLs go through the same proxy (CONNECT) to a TLS end whose certificate keytool makes for the hosts and this
// JVM trusts; their requests then reach the same handler.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

	static final String[] HOSTS = { "api.service.example", "api.shop.example", "im.service.example", "img.service.example" };
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static StubServer instance;

	final Shop shop = new Shop();
	final Im im = new Im(shop);
	private HttpServer server;
	private ServerSocket tunnel;
	private SSLContext tls;
	private final List<String> clear = new ArrayList<String>();
	private final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();
	private String editRoute;
	private UnaryOperator<String> edit;

	/** Starts the server once; (re)points the JVM's HTTP proxy at it. */
	public static synchronized StubServer start() {
		if (instance == null) {
			StubServer s = new StubServer();
			s.open();
			instance = s;
		}
		instance.pointProxy();
		instance.editReplies(null, null);
		return instance;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized String lastSmsCode(String phone) {
		return shop.codes.get(phone);
	}

	/** A message sent with a token (a consultant's: the consultant's side), as the IM send route does; its messageId. */
	public synchronized long imSend(String fromToken, String toImId, String objectName, String contentJson) {
		return im.send(fromToken, toImId, objectName, contentJson);
	}

	/** The messages sent to the token's user after messageId `after`, as the IM pull route gives them. */
	public synchronized List<Map<String, Object>> imPull(String token, long after) {
		return im.pull(token, after);
	}

	public synchronized String consultantToken(int index) {
		return shop.consultant(index).token;
	}

	/** By phone or IM id. */
	public synchronized String consultantToken(String phoneOrRyId) {
		return shop.consultant(phoneOrRyId).token;
	}

	public synchronized String consultantRyId(int index) {
		return shop.consultant(index).ryId;
	}

	public synchronized String consultantPhone(int index) {
		return shop.consultant(index).phone;
	}

	public synchronized void setOnline(String ryId, boolean online) {
		shop.consultant(ryId).online = online;
	}

	/** The user of that phone (sid, ryId, ryToken, profile, line, relations, collects, orderNums), null if none. */
	public synchronized Map<String, Object> user(String phone) {
		Shop.User u = shop.users.get(phone);
		return u == null ? null : u.snapshot();
	}

	/** An order as the app reads it, plus owner, refundReason and evaluation; null if none. */
	public synchronized Map<String, Object> order(String orderNum) {
		Shop.Order o = shop.orders.get(orderNum);
		if (o == null) {
			return null;
		}
		Map<String, Object> m = GSON.fromJson(GSON.toJson(o), LinkedHashMap.class);
		m.put("owner", o.owner);
		m.put("refundReason", o.refundReason);
		m.put("evaluation", o.evaluation);
		return m;
	}

	/** The last consult order (orderNum, status, sex, age, tags, lon, lat, ryId, polls), null if none. */
	public synchronized Map<String, String> lastConsultOrder() {
		return shop.lastConsult == null ? null : new LinkedHashMap<String, String>(shop.lastConsult);
	}

	public synchronized List<String> crashReports() {
		return new ArrayList<String>(shop.crashes);
	}

	/** Until the next start(): the JSON replies of the routes that hold route go through edit (a test's refusal or change). */
	public synchronized void editReplies(String route, UnaryOperator<String> edit) {
		editRoute = route;
		this.edit = edit;
	}

	/** The params of the last request to route (query and form), null if none came. */
	public synchronized Map<String, String> lastParams(String route) {
		return lastParams.get(route);
	}

	/** "host route" of each request that came in clear (plain http://), oldest first. */
	public synchronized List<String> clearRequests() {
		return new ArrayList<String>(clear);
	}

	private void open() {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", this::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			// the dispatcher thread takes the daemon flag of the thread that starts it
			Thread t = new Thread(server::start);
			t.setDaemon(true);
			t.start();
			t.join();
			tls = tlsContext();
			SSLContext.setDefault(tls);
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
			tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			daemon(() -> {
				while (true) {
					Socket c = tunnel.accept();
					daemon(() -> relay(c));
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.out.println("[stub-server] listening on 127.0.0.1:" + getPort() + ", CONNECT on " + tunnel.getLocalPort());
	}

	private interface Job {
		void run() throws Exception;
	}

	private static Thread daemon(Job job) {
		Thread t = new Thread(() -> {
			try {
				job.run();
			} catch (Exception ignored) {
				// the peer closed
			}
		}, "stub-server-tls");
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** A key and certificate for the hosts, made by the JDK's keytool; the context serves it and trusts it. */
	private static SSLContext tlsContext() throws Exception {
		File file = File.createTempFile("stub-server", ".p12");
		file.delete();
		file.deleteOnExit();
		char[] pass = "stub-server".toCharArray();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOSTS[0],
				"-ext", "SAN=dns:" + String.join(",dns:", HOSTS), "-storetype", "PKCS12",
				"-keystore", file.getPath(), "-storepass", new String(pass)).inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		trusted.setCertificateEntry("stub", keys.getCertificate("stub"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ctx;
	}

	/** A CONNECT: answers 200, takes the TLS handshake as the server and relays the plain requests to the handler. */
	private void relay(Socket c) throws Exception {
		InputStream head = c.getInputStream();
		for (int n = 0, b; n < 4 && (b = head.read()) >= 0;) {
			n = b == '\r' || b == '\n' ? n + 1 : 0;
		}
		c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		try (SSLSocket s = (SSLSocket) tls.getSocketFactory().createSocket(c, null, c.getPort(), true);
				Socket plain = new Socket(InetAddress.getLoopbackAddress(), getPort())) {
			s.setUseClientMode(false);
			Thread up = daemon(() -> {
				s.getInputStream().transferTo(plain.getOutputStream());
				plain.shutdownOutput();
			});
			plain.getInputStream().transferTo(s.getOutputStream());
			up.join();
		}
	}

	private void pointProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + getPort());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + tunnel.getLocalPort());
		String n = System.getProperty("http.nonProxyHosts");
		if (n != null) {
			StringBuilder kept = new StringBuilder();
			for (String e : n.split("\\|")) {
				boolean bypass = false;
				for (String h : HOSTS) {
					bypass |= h.matches(e.trim().replace(".", "\\.").replace("*", ".*"));
				}
				if (!bypass && !e.trim().isEmpty()) {
					kept.append(kept.length() == 0 ? "" : "|").append(e.trim());
				}
			}
			if (kept.length() == 0) {
				System.clearProperty("http.nonProxyHosts");
			} else {
				System.setProperty("http.nonProxyHosts", kept.toString());
			}
		}
	}

	/** A reply that is not the JSON envelope. */
	static final class Raw {
		final int status;
		final String type;
		final byte[] body;

		Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Raw html(int status, String body) {
			return new Raw(status, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A refusal: {"code":1,"message":…}. */
	static final class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	/** A request: its params (query and form, keys trimmed), uploaded files and the user's sid. */
	static final class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();
		String sid;

		String get(String key) {
			return p.get(key);
		}

		String get(String key, String dflt) {
			String v = p.get(key);
			return v == null ? dflt : v;
		}

		void form(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
				p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		void multipart(byte[] body, String boundary) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) {
					continue;
				}
				String head = part.substring(0, h), data = part.substring(h + 4);
				if (data.endsWith("\r\n")) {
					data = data.substring(0, data.length() - 2);
				}
				String name = attr(head, "name"), file = attr(head, "filename");
				if (name == null) {
					continue;
				}
				byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
				if (file != null) {
					files.put(name.trim(), bytes);
					fileNames.put(name.trim(), new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				} else {
					p.put(name.trim(), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		private static String attr(String head, String key) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Raw out;
		String route = "";
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			}
			Req r = new Req();
			r.form(uri.getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/")) {
				r.multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else {
				r.form(new String(body, StandardCharsets.ISO_8859_1));
			}
			r.sid = ex.getRequestHeaders().getFirst("sid");
			if (r.sid == null || r.sid.isEmpty()) {
				r.sid = r.get("sid");
			}
			route = r.get("r", uri.getPath().replaceFirst("^/", ""));
			Object data;
			synchronized (this) {
				if (uri.getHost() != null) {
					// an absolute URI came through the proxy in clear; a relayed https:// request has none
					clear.add(host + " " + route);
				}
				lastParams.put(route, r.p);
				if (host.startsWith("img.")) {
					data = image(uri.getPath());
				} else if (host.startsWith("im.")) {
					data = im.route(route, r);
				} else {
					data = shop.route(route, r);
				}
			}
			out = data instanceof Raw ? (Raw) data : json(envelope(0, "", data));
		} catch (Fail f) {
			out = json(envelope(1, f.getMessage(), null));
		} catch (Exception e) {
			e.printStackTrace();
			out = new Raw(500, "application/json; charset=utf-8",
					GSON.toJson(envelope(1, "server error: " + e, null)).getBytes(StandardCharsets.UTF_8));
		}
		synchronized (this) {
			if (edit != null && route.contains(editRoute) && out.type.startsWith("application/json")) {
				out = new Raw(out.status, out.type, edit.apply(new String(out.body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
			}
		}
		ex.getResponseHeaders().set("Content-Type", out.type);
		ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out.body);
		}
	}

	private static Map<String, Object> envelope(int code, String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("message", message);
		if (code == 0) {
			m.put("data", data);
		}
		return m;
	}

	private static Raw json(Object o) {
		return new Raw(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	/** An uploaded picture, or a small solid PNG whose colour comes from its name. */
	private Raw image(String path) throws IOException {
		String name = path.replaceFirst("^/", "");
		if (name.startsWith("upload/")) {
			byte[] b = shop.uploads.get(name);
			if (b == null) {
				return Raw.html(404, "no such image");
			}
			return new Raw(200, name.endsWith(".png") ? "image/png" : "image/jpeg", b);
		}
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return new Raw(200, "image/png", bos.toByteArray());
	}
}
