// Stands in for the app's backend servers (api2.jobsite.example, resume-api.example, api.example and the
// other hosts the app calls). An HTTP proxy-style server: plain requests arrive in absolute form, https as
// CONNECT (answered, then TLS with a certificate made by keytool at start). Answers come from state kept in
// memory, seeded from stubs/backend/seed.json. Each area of the API is one file <Area>Api.java, registered in areas().
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Backend {

	/** The https hosts the app calls (grep "https://" in src/main/java); the certificate names each of them, and they are served over TLS only. */
	static final String[] HTTPS_HOSTS = { "api.example", "resume-api.example", "api2.jobnet.example", "api.linkedin.com",
			"api.jobsite.example", "api2.jobsite.example", "api.service.example", "api2.service.example",
			"api2.resume-app.example", "api.51job.com", "ios-proxy.lietou.com", "cvbankapi.example", "cvbankapi.jobsite.example",
			"cvbankapi.resume-app.example" };
	static final String PASS = "changeit";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Pattern SMS = Pattern.compile("SMS code for (\\S+): (\\d+)");

	/** Registers each area's routes: one line per area. */
	private void areas() {
		AccountApi.register(this);
		ResumeApi.register(this);
		PublicApi.register(this);
		SectionApi.register(this);
		ImportApi.register(this);
		PositionApi.register(this);
		HuntApi.register(this);
		MsgApi.register(this);
		WkApi.register(this);
		SettingApi.register(this);
	}

	/** One endpoint: answers a request from the state. Returns a JsonElement (sent as JSON), a String (sent as is) or a byte[] (an image). */
	public interface Route {
		Object answer(Request r) throws Exception;
	}

	/** A parsed request. Form, query, multipart text fields and top-level JSON values are all in params. */
	public static class Request {
		public String method, host, path;
		public final Map<String, String> headers = new HashMap<String, String>();
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public JsonElement json;
		public byte[] body;
		/** The token's user on ...ByAuth routes. */
		public JsonObject user;

		/** A parameter; absent, empty and "null" all read as "". */
		public String p(String name) {
			String v = params.get(name);
			return v == null || "null".equals(v) ? "" : v;
		}

		public boolean has(String name) {
			return params.containsKey(name);
		}

		String token() {
			String t = headers.get("token");
			if (t == null) t = headers.get("authorization");
			if (t == null) t = p("token");
			return t.startsWith("Bearer ") ? t.substring(7) : t;
		}
	}

	/** Live state: seed.json's top-level keys (one or more per area), changed by the requests. */
	public JsonObject state;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Set<String> authRoutes = new HashSet<String>();
	private final Random random = new SecureRandom();
	private AtomicInteger ids;
	private ServerSocket server;
	private SSLSocketFactory tls;
	private File trustStore, pem, log;
	private int port;

	private Backend() {
	}

	/** Starts the stand-in on the port (0 = any free port), seeded from stubs/backend/seed.json (or -Dbackend.seed=FILE) and the area seeds seed-*.json beside it. */
	public static Backend start(int port) {
		try {
			Backend b = new Backend();
			File seed = new File(System.getProperty("backend.seed", "stubs/backend/seed.json"));
			b.state = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
			File[] areaSeeds = seed.getAbsoluteFile().getParentFile().listFiles((d, n) -> n.startsWith("seed-") && n.endsWith(".json"));
			for (File f : areaSeeds)
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
					b.state.add(e.getKey(), e.getValue());
			b.ids = new AtomicInteger(b.state.has("next_id") ? b.state.get("next_id").getAsInt() : 10000);
			b.areas();
			b.certificate();
			b.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			b.port = b.server.getLocalPort();
			b.log = logFile(b.port);
			b.log.delete();
			b.log.deleteOnExit();
			Thread accept = new Thread(b::serve, "backend-accept");
			accept.setDaemon(true);
			accept.start();
			b.log("listening on 127.0.0.1:" + b.port);
			return b;
		} catch (Exception e) {
			throw new RuntimeException("backend stand-in did not start", e);
		}
	}

	/** The stand-in already running on that port (perhaps started from another class loader), for reading its log. */
	public static Backend at(int port) {
		Backend b = new Backend();
		b.port = port;
		b.log = logFile(port);
		return b;
	}

	public int port() {
		return port;
	}

	/** The last SMS code sent to the mobile, read back from the log; null if none. */
	public String smsCode(String mobile) {
		String code = null;
		try {
			for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
				Matcher m = SMS.matcher(line);
				if (m.find() && m.group(1).equals(mobile)) code = m.group(2);
			}
		} catch (IOException e) {
		}
		return code;
	}

	/** The JVM settings that point an app at this stand-in. */
	public Map<String, String> jvmProperties() {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String scheme : new String[] { "http", "https" }) {
			p.put(scheme + ".proxyHost", "127.0.0.1");
			p.put(scheme + ".proxyPort", String.valueOf(port));
		}
		p.put("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
		p.put("javax.net.ssl.trustStorePassword", PASS);
		p.put("javax.net.ssl.trustStoreType", "PKCS12");
		return p;
	}

	public static void main(String[] args) throws Exception {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		StringBuilder flags = new StringBuilder();
		for (Map.Entry<String, String> e : b.jvmProperties().entrySet())
			flags.append(" -D").append(e.getKey()).append('=').append(e.getValue());
		System.out.println("Backend stand-in on port " + b.port());
		System.out.println("Point the app's JVM at it with:" + flags);
		System.out.println("curl: curl -x http://127.0.0.1:" + b.port() + " --cacert " + b.pem + " <url>");
		Thread.currentThread().join();
	}

	// ---- for the areas ----

	/** Registers a route open to anyone, for each URL as the app writes it (the scheme is not part of the key). */
	public void open(Route route, String... urls) {
		for (String url : urls)
			routes.put(url.replaceFirst("^https?://", ""), route);
	}

	/** Registers a ...ByAuth route: the token must name a user, who is then in Request.user. */
	public void auth(Route route, String... urls) {
		open(route, urls);
		for (String url : urls)
			authRoutes.add(url.replaceFirst("^https?://", ""));
	}

	public static JsonObject ok(JsonElement data) {
		JsonObject o = reply(0, "ok");
		o.add("data", data);
		return o;
	}

	public static JsonObject ok() {
		return reply(0, "ok");
	}

	public static JsonObject fail(int code, String msg) {
		return reply(code, msg);
	}

	private static JsonObject reply(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	/** The state's list under key, made empty when absent. */
	public JsonArray list(String key) {
		if (!state.has(key)) state.add(key, new JsonArray());
		return state.getAsJsonArray(key);
	}

	/** The state's object under key, made empty when absent. */
	public JsonObject obj(String key) {
		if (!state.has(key)) state.add(key, new JsonObject());
		return state.getAsJsonObject(key);
	}

	/** A copy of seed.json's template for a new object of that kind ("user", "resume"). */
	public JsonObject template(String kind) {
		return state.getAsJsonObject("templates").getAsJsonObject(kind).deepCopy();
	}

	/** The first object in the list whose key has that value, or null. */
	public static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			if (value != null && value.equals(str(o, key))) return o;
		}
		return null;
	}

	/** A member as a string; "" when absent or null. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A fresh id for any stored object. */
	public String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** A random string of digits. */
	public String random(int digits) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < digits; i++)
			s.append(random.nextInt(10));
		return s.toString();
	}

	/** A fresh session token. */
	public String token() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	/** "Sends" an SMS: a random code, written to the log (the user or a test reads it there). */
	public String sms(String mobile, int digits) {
		String code = random(digits);
		log("SMS code for " + mobile + ": " + code);
		return code;
	}

	public synchronized void log(String line) {
		System.out.println("[backend] " + line);
		try (PrintStream out = new PrintStream(new FileOutputStream(log, true), true, "UTF-8")) {
			out.println(line);
		} catch (IOException e) {
		}
	}

	// ---- the server ----

	private static File logFile(int port) {
		return new File(System.getProperty("java.io.tmpdir"), "backend-" + port + ".log");
	}

	/** Makes the key pair with keytool, the trust store the app's JVM uses and a PEM copy for curl. */
	private void certificate() throws Exception {
		File dir = Files.createTempDirectory("backend").toFile();
		File keys = new File(dir, "backend.p12");
		trustStore = new File(dir, "truststore.p12");
		pem = new File(dir, "backend.pem");
		for (File f : new File[] { dir, keys, trustStore, pem })
			f.deleteOnExit();
		StringBuilder san = new StringBuilder("SAN=dns:localhost");
		for (String h : HTTPS_HOSTS)
			san.append(",dns:").append(h);
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "backend",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend stand-in", "-ext", san.toString(),
				"-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS)
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) throw new IOException("keytool: " + out);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			ks.load(in, PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		tls = ctx.getSocketFactory();

		Certificate cert = ks.getCertificate("backend");
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("backend", cert);
		try (OutputStream o = new FileOutputStream(trustStore)) {
			trust.store(o, PASS.toCharArray());
		}
		Files.write(pem.toPath(), ("-----BEGIN CERTIFICATE-----\n"
				+ Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(cert.getEncoded())
				+ "\n-----END CERTIFICATE-----\n").getBytes(StandardCharsets.US_ASCII));
	}

	private void serve() {
		while (true) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> connection(s), "backend-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One connection: one request, or a CONNECT followed by one request inside TLS; then closed. */
	private void connection(Socket s) {
		try (Socket socket = s) {
			socket.setSoTimeout(30000);
			InputStream in = socket.getInputStream();
			String[] line = readLine(in).split(" ");
			Map<String, String> headers = readHeaders(in);
			if ("CONNECT".equals(line[0])) {
				socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				socket.getOutputStream().flush();
				String[] hostPort = line[1].split(":");
				SSLSocket ssl = (SSLSocket) tls.createSocket(socket, hostPort[0], Integer.parseInt(hostPort[1]), true);
				ssl.setUseClientMode(false);
				ssl.startHandshake();
				try (SSLSocket t = ssl) {
					InputStream tin = t.getInputStream();
					String[] inner = readLine(tin).split(" ");
					exchange(inner, readHeaders(tin), tin, t.getOutputStream(), hostPort[0]);
				}
			} else {
				exchange(line, headers, in, socket.getOutputStream(), null);
			}
		} catch (Exception e) {
			log("connection failed: " + e);
		}
	}

	private void exchange(String[] line, Map<String, String> headers, InputStream in, OutputStream out, String tunnelHost) throws IOException {
		Request r = new Request();
		r.method = line[0];
		r.headers.putAll(headers);
		Matcher target = Pattern.compile("(?:https?://([^/:?]+)(?::\\d+)?)?([^?]*)(?:\\?(.*))?").matcher(line[1]);
		target.matches();
		r.host = target.group(1) != null ? target.group(1) : tunnelHost != null ? tunnelHost : headers.getOrDefault("host", "").replaceFirst(":\\d+$", "");
		r.path = target.group(2).isEmpty() ? "/" : target.group(2);
		form(r, target.group(3));
		r.body = readBody(in, headers);
		String type = headers.getOrDefault("content-type", "");
		if (type.startsWith("application/x-www-form-urlencoded")) {
			form(r, new String(r.body, StandardCharsets.UTF_8));
		} else if (type.startsWith("multipart/form-data")) {
			multipart(r, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else if (r.body.length > 0 && (type.contains("json") || r.body[0] == '{')) {
			r.json = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
			if (r.json.isJsonObject())
				for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet())
					if (e.getValue().isJsonPrimitive()) r.params.put(e.getKey(), e.getValue().getAsString());
		}
		String key = r.host + r.path;
		Route route = routes.get(key);
		Object reply;
		int status = 200;
		try {
			if (tunnelHost == null && Arrays.asList(HTTPS_HOSTS).contains(r.host)) {
				status = 403;
				reply = fail(403, "https only: " + key);
			} else if (route == null) {
				status = 404;
				reply = fail(404, "no such endpoint: " + key);
			} else {
				synchronized (this) {
					if (authRoutes.contains(key) && (r.user = find(list("users"), "token", r.token())) == null)
						reply = fail(1004, "登录已失效，请重新登录");
					else
						reply = route.answer(r);
				}
			}
		} catch (Exception e) {
			status = 500;
			reply = fail(500, "server error: " + e);
		}
		String text = reply instanceof JsonElement ? GSON.toJson((JsonElement) reply) : String.valueOf(reply);
		log(r.method + " " + key + " -> " + (reply instanceof JsonObject ? ((JsonObject) reply).get("code") : status));
		byte[] bytes = reply instanceof byte[] ? (byte[]) reply : text.getBytes(StandardCharsets.UTF_8);
		String contentType = reply instanceof byte[] ? "image/jpeg" : text.startsWith("<") ? "text/xml" : "application/json";
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + contentType
				+ "; charset=utf-8\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(bytes);
		out.flush();
	}

	private static void form(Request r, String text) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			r.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Text parts go to params, parts with a file name or a non-text type to files. */
	private static void multipart(Request r, String boundary) {
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!name.find()) continue;
			String head = part.substring(0, h).toLowerCase();
			String value = part.substring(h + 4);
			if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=") || head.contains("content-type:") && !head.contains("text/plain"))
				r.files.put(name.group(1), bytes);
			else
				r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	/** Reads a line byte by byte, so nothing past it (such as a TLS hello) is consumed. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r') b.write(c);
		if (c == -1 && b.size() == 0) throw new IOException("connection closed");
		return b.toString(StandardCharsets.UTF_8);
	}

	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> headers = new HashMap<String, String>();
		for (String h; !(h = readLine(in)).isEmpty();) {
			int colon = h.indexOf(':');
			if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
		}
		return headers;
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in))
				b.write(in.readNBytes(n));
			while (!readLine(in).isEmpty()) {
			}
			return b.toByteArray();
		}
		String length = headers.get("content-length");
		return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
	}
}
