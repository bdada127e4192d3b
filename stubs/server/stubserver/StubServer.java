/*
 * Stands in for the lending platform's backend (which cannot be had): a small HTTP server (JDK
 * com.sun.net.httpserver + Gson) answering the app's "/app/<name>" endpoints from in-memory state
 * (State, seeded by Seed), the WebView pages (Pages) and placeholder images under "/data/img/".
 * Parameters come from the query string and from an x-www-form-urlencoded or multipart body.
 * JSON replies carry both envelope spellings, codes as strings:
 * "res_code":"1","resCode":"1","res_msg":"…","resMsg":"…".
 *
 * Tests: StubServer.start(0) on a free port, port(), state(), stop().
 * Standalone: java stubserver.StubServer [port]   (default 8899, BaseParam's loopback default)
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubserver.State.Refusal;
import stubserver.State.User;

public class StubServer {

	/** 一次请求：接口名、参数(同名取第一个)、Host，以及令牌对应的用户 */
	static final class Req {
		final String name;
		final Map<String, String> params;
		final String host;
		User user;

		Req(String name, Map<String, String> params, String host) {
			this.name = name;
			this.params = params;
			this.host = host;
		}

		/** 第一个有值的参数，都没有为 "" */
		String p(String... names) {
			for (String n : names) {
				String v = params.get(n);
				if (v != null) return v;
			}
			return "";
		}

		User user() {
			if (user == null) throw new Refusal("4", "请先登录");
			return user;
		}

		int page() {
			try {
				return Math.max(1, Integer.parseInt(p("page").trim()));
			} catch (NumberFormatException e) {
				return 1;
			}
		}

		long id(String... names) {
			try {
				return Long.parseLong(p(names).trim());
			} catch (NumberFormatException e) {
				throw State.no("参数错误");
			}
		}

		/** 本服务器上某路径的完整地址(按请求的 Host) */
		String url(String path) { return "http://" + host + path; }
	}

	/** 不按 JSON 回答的内容 */
	static final class Html {
		final String text;
		Html(String text) { this.text = text; }
	}

	private final State state = new State();
	private final Api api = new Api(state);
	private final Pages pages = new Pages(state);
	private final Map<String, Html> donePages = new HashMap<String, Html>();	// 已做过的网页操作，重新加载不再做一次
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final HttpServer http;
	private final ExecutorService pool;

	private StubServer(int port) throws IOException {
		Seed.fill(state);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** 在 port 上启动(0 为任一空闲端口)，数据为 Seed 的初始数据 */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("stub server cannot listen on port " + port, e);
		}
	}

	public int port() { return http.getAddress().getPort(); }

	public State state() { return state; }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
		System.out.println("stub server listening on http://127.0.0.1:" + server.port());
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/data/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", Pages.png(path.substring(10, path.length() - 4)));
				return;
			}
			String name = path.startsWith("/app/") ? path.substring(5).toLowerCase(Locale.US) : "";
			if (!api.routes.containsKey(name) && !pages.isPage(name)) {
				send(ex, 404, "application/json; charset=utf-8", json(envelope("0", "接口不存在", null)));
				return;
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			Req r = new Req(name, params(ex), host != null ? host : "127.0.0.1:" + port());
			Object out;
			synchronized (state) {
				out = answer(r, ex.getRequestURI().toString());
			}
			if (out instanceof Html) {
				send(ex, 200, "text/html; charset=utf-8", ((Html) out).text.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", json(out));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", json(envelope("0", "服务器内部错误", null)));
		} finally {
			ex.close();
		}
	}

	/** 检查令牌，再交给接口或网页；业务拒绝变成对应的返回码(网页则变成失败页) */
	private Object answer(Req r, String uri) {
		boolean page = pages.isPage(r.name);
		if (page && donePages.containsKey(uri)) return donePages.get(uri);
		try {
			String token = r.p("oauth_token", "oauthToken");
			if (token.length() > 0) {
				try {
					r.user = state.checkToken(r.p("uid", "userId"), token);
				} catch (Refusal e) {
					if (!api.noTokenCheck.contains(r.name)) throw e;
				}
			}
			if (page) {
				Html h = pages.run(r);
				if (pages.isWork(r.name)) donePages.put(uri, h);
				return h;
			}
			Object out = api.routes.get(r.name).run(r);
			if (out instanceof Html) return out;
			@SuppressWarnings("unchecked")
			Map<String, Object> data = new LinkedHashMap<String, Object>((Map<String, Object>) out);
			Object code = data.remove("res_code");
			Object msg = data.remove("res_msg");
			return envelope(code != null ? (String) code : "1", msg != null ? (String) msg : "成功", data);
		} catch (Refusal e) {
			System.out.println("[stubserver] /app/" + r.name + " -> " + e.code + " " + e.getMessage());
			return page ? pages.failure(r.name, e.getMessage()) : envelope(e.code, e.getMessage(), null);
		}
	}

	static Map<String, Object> envelope(String code, String msg, Map<String, Object> data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("res_code", code);
		m.put("resCode", code);
		m.put("res_msg", msg);
		m.put("resMsg", msg);
		if (data != null) m.putAll(data);
		return m;
	}

	private byte[] json(Object o) { return gson.toJson(o).getBytes(StandardCharsets.UTF_8); }

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-store");
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** 查询串与请求体(x-www-form-urlencoded 或 multipart/form-data)里的参数，同名取第一个 */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		urlencoded(ex.getRequestURI().getRawQuery(), m);
		byte[] body = readAll(ex.getRequestBody());
		if (body.length > 0) {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
				multipart(body, type, m);
			} else {
				urlencoded(new String(body, StandardCharsets.UTF_8), m);
			}
		}
		return m;
	}

	private static void urlencoded(String s, Map<String, String> m) throws UnsupportedEncodingException {
		if (s == null) return;
		for (String pair : s.split("&")) {
			if (pair.length() == 0) continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (!m.containsKey(k)) m.put(k, v);
		}
	}

	private static void multipart(byte[] body, String type, Map<String, String> m) {
		int b = type.indexOf("boundary=");
		if (b < 0) return;
		String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String head = part.substring(0, split);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find() || head.contains("filename=")) continue;
			String value = part.substring(split + 4);
			if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			String v = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			if (!m.containsKey(name.group(1))) m.put(name.group(1), v);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
