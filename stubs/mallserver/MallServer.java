/*
 * Replacement of the app's backend (not rebuilt here): a small HTTP server on a loopback port that answers
 * the URLs built in utils/ServerIpUtil from data held in memory, seeded from the JSON files in
 * stubs/mallserver/data. Each area's calls are answered by a class beside this one (see AREAS).
 */
package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class MallServer {
	/** One answer to one request: the data the app posted (form field "data" or a JSON body), the query, the headers. */
	public interface Route {
		Object answer(Request req) throws Exception;
	}

	public static class Request {
		public final JSONObject data;
		public final Map<String, String> query;
		public final HttpExchange exchange;

		Request(JSONObject data, Map<String, String> query, HttpExchange exchange) {
			this.data = data;
			this.query = query;
			this.exchange = exchange;
		}

		/** A parameter from the posted JSON, else from the query string. */
		public String param(String key) {
			Object v = data.get(key);
			return v != null ? v.toString() : query.get(key);
		}
	}

	/** Areas whose register(MallServer) adds their routes (an area not written yet is passed over). */
	static final String[] AREAS = { "AccountApi", "ChatApi", "HomeApi", "SquareApi", "ComplaintApi", "StatsApi", "ShopApi",
			"MemberApi", "FilmApi", "ShoppingApi" };

	public static final Path DATA_DIR = Paths.get(System.getProperty("mallserver.data", "stubs/mallserver/data"));

	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, Object> tables = new HashMap<>();
	private HttpServer http;

	/** Starts on a free loopback port (0) or the given one; answers until stop(). */
	public MallServer start(int port) throws Exception {
		for (String area : AREAS) {
			try {
				Class.forName("mallserver." + area).getMethod("register", MallServer.class).invoke(null, this);
			} catch (ClassNotFoundException e) {
				// area not written yet
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void route(String path, Route route) {
		if (routes.put(path, route) != null) {
			throw new IllegalStateException("two areas answer " + path);
		}
	}

	/** The data of one area, read once from data/NAME.json and then kept and changed in memory. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T table(String name) {
		return (T) tables.computeIfAbsent(name, n -> {
			try {
				return JSON.parse(new String(Files.readAllBytes(DATA_DIR.resolve(n + ".json")), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	public static JSONObject ok(Object data) {
		JSONObject o = new JSONObject();
		o.put("isSuccess", "true");
		o.put("reason", "");
		if (data != null) {
			o.put("data", data);
		}
		return o;
	}

	public static JSONObject fail(String reason) {
		JSONObject o = new JSONObject();
		o.put("isSuccess", "false");
		o.put("reason", reason);
		return o;
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] body;
		int status = 200;
		String type = "application/json";
		try {
			Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
			String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			// a JSON body (the password change posts its data so) is the data itself
			boolean jsonBody = !raw.isEmpty() && String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/json");
			Map<String, String> form = parseForm(jsonBody ? null : raw);
			String json = jsonBody ? raw : form.containsKey("data") ? form.get("data") : query.get("data");
			JSONObject data = json == null || json.isEmpty() ? new JSONObject() : JSON.parseObject(json);
			String path = ex.getRequestURI().getPath();
			Route route = routes.get(path);
			// an address with an id in its path (/imWeb/pic/<id>/<name>) goes to the route of a folder above it ("/imWeb/pic/")
			for (String p = path; route == null && p.lastIndexOf('/') > 0; p = p.substring(0, p.lastIndexOf('/'))) {
				route = routes.get(p.substring(0, p.lastIndexOf('/') + 1));
			}
			if (route == null) {
				status = 404;
				body = ("no such call: " + path).getBytes(StandardCharsets.UTF_8);
			} else {
				Object answer;
				synchronized (this) {
					answer = route.answer(new Request(data, query, ex));
				}
				// pictures go as bytes, pages (answers starting with '<') as HTML, the rest as JSON
				type = answer instanceof byte[] ? "image/jpeg" : answer instanceof String && ((String) answer).startsWith("<") ? "text/html" : type;
				body = answer instanceof byte[] ? (byte[]) answer
						: (answer instanceof String ? (String) answer : JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=UTF-8"));
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null) {
			return m;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** Runs the server alone: java mallserver.MallServer [port] */
	public static void main(String[] args) throws Exception {
		MallServer s = new MallServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("mall server at " + s.url() + ", chat socket at " + ChatApi.socketUrl());
	}
}
