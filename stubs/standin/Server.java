/*
 * Stand-in for the app's backend server (not available): com.sun.net.httpserver with Gson, its state in memory,
 * loaded from seed.json beside this file. It answers by path whatever the host, so the JVM's proxy setting
 * (http.proxyHost/http.proxyPort) points the app's fixed addresses at it. Each area registers its endpoints
 * from its own class in this package.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Server {
	/** One endpoint: it gets the request's fields (query string, form or multipart text parts). */
	public interface Api {
		Object answer(Map<String, String> p) throws Exception;
	}

	/** An answer with its own status and type; anything else an Api returns is sent as JSON. */
	public static class Reply {
		final int status;
		final String type;
		final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	public static final Gson GSON = new Gson();
	public static final String SEED = "stubs/standin/seed.json";
	private static Server running;

	private final Map<String, Api> apis = new LinkedHashMap<String, Api>();
	/** Files the current request carried, by field name (multipart uploads). */
	static final ThreadLocal<Map<String, byte[]>> FILES = new ThreadLocal<Map<String, byte[]>>();
	/** Uploaded files, served back by their relative path. */
	public final Map<String, byte[]> stored = new HashMap<String, byte[]>();
	private final String seedPath;
	private HttpServer http;
	public JsonObject db;

	public Server(String seedPath) throws IOException {
		this.seedPath = seedPath;
		reset();
	}

	/** Back to the seed file's state, with the standard endpoints (a test may have replaced one). */
	public synchronized void reset() throws IOException {
		db = JsonParser.parseString(new String(Files.readAllBytes(new File(seedPath).toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		stored.clear();
		apis.clear();
		Core.register(this);
		LoginApi.register(this);
		ProfileApi.register(this);
		HomeApi.register(this);
		ShopApi.register(this);
		GoodsApi.register(this);
		OrderApi.register(this);
		MeApi.register(this);
		MerchantApi.register(this);
		GuideApi.register(this);
		BuyApi.register(this);
	}

	/** Starts the stand-in once in this JVM on a free port and points HTTP at it through the proxy setting. */
	public static synchronized Server startOnce() throws IOException {
		if (running == null) {
			running = new Server(SEED);
			running.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(running.port()));
		return running;
	}

	public static void main(String[] args) throws IOException {
		Server server = new Server(args.length > 1 ? args[1] : SEED);
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server on port " + server.port());
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Registers an endpoint by the end of its path ("mobile/login.htm"); a key ending in "/" takes all below it. */
	public void on(String path, Api api) {
		apis.put(path, api);
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			Map<String, String> p = new HashMap<String, String>();
			FILES.set(new HashMap<String, byte[]>());
			parseForm(ex.getRequestURI().getRawQuery(), p);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			}
			p.put(":path", path);
			reply = dispatch(path, p);
		} catch (Exception e) {
			e.printStackTrace();
			reply = json(500, obj("error", String.valueOf(e)));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private synchronized Reply dispatch(String path, Map<String, String> p) throws Exception {
		for (Map.Entry<String, Api> e : apis.entrySet()) {
			String key = e.getKey();
			if (path.endsWith("/" + key) || (key.endsWith("/") && path.contains("/" + key))) {
				Object answer = e.getValue().answer(p);
				return answer instanceof Reply ? (Reply) answer : json(200, answer);
			}
		}
		int at = path.indexOf("/lvyou/");
		byte[] file = at < 0 ? null : stored.get(path.substring(at + 7));
		if (file != null) {
			return new Reply(200, "image/png", file);
		}
		return json(404, obj("error", "no such page: " + path));
	}

	public static Reply json(int status, Object body) {
		return new Reply(status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	/** The mobile/*.htm answer: code 0 with data. */
	public static JsonObject ok(Object data) {
		JsonObject o = obj("code", 0);
		o.addProperty("msg", "");
		o.add("data", GSON.toJsonTree(data));
		return o;
	}

	/** The mobile/*.htm answer for a failure: its code and the message the app toasts. */
	public static JsonObject fail(int code, String msg) {
		JsonObject o = obj("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	public static JsonObject obj(String key, Object value) {
		JsonObject o = new JsonObject();
		o.add(key, GSON.toJsonTree(value));
		return o;
	}

	/** The seed's list of this name, made empty when absent. */
	public JsonArray list(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	/** The first row of a list whose field has this value (compared as text), or null. */
	public JsonObject find(String name, String field, String value) {
		for (JsonElement e : list(name)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** A user row as the app gets it: without its password. */
	public static JsonObject user(JsonObject row) {
		JsonObject copy = row.deepCopy();
		copy.remove("password");
		return copy;
	}

	/** Ten rows of the page the request asks for (curPage, from 1; the first when absent). */
	public static List<JsonObject> page(List<JsonObject> rows, Map<String, String> p) {
		int from = (Integer.parseInt(p.getOrDefault("curPage", "1")) - 1) * 10;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + 10, rows.size()));
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** One more than the largest id in the list. */
	public int nextId(String name) {
		int max = 0;
		for (JsonElement e : list(name)) {
			max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
		}
		return max + 1;
	}

	/** Keeps an uploaded file and gives the relative path it is served under. */
	public String store(String name, byte[] data) {
		String path = "upload/" + (stored.size() + 1) + "_" + name;
		stored.put(path, data);
		return path;
	}

	public static byte[] file(String field) {
		return FILES.get().get(field);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> p) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> p) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = attribute(headers, "name");
			if (name == null) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			String fileName = attribute(headers, "filename");
			if (fileName != null) {
				FILES.get().put(name, bytes);
				p.put(name, fileName);
			} else {
				p.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String headers, String key) {
		int at = headers.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + key.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}
}
