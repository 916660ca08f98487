/*
 * Stand-in for the app's servers (they cannot be had here). One HTTP server on 127.0.0.1:80,
 * reached through the host names that stubs/hosts points here. It keeps its own data, read from
 * stubs/data/data.txt, and computes each answer from the request: notices filtered by keyword and
 * paged, news and sucai pages, the ad flag, users, sessions, comments and forum replies.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Backend {
	static final int NOTICE_PAGE = 3, NEWS_PAGE = 8, SUCAI_PAGE = 3;
	static final File DATA = new File(System.getProperty("backend.data", "stubs/data"));

	/*
	 * Each test sandbox loads this class anew, while one server serves them all: the data lives in
	 * the JVM's system properties, so that every copy of the class reads and changes the same.
	 */
	static final List<String[]> notices = shared("notices", new ArrayList<>()), news = shared("news", new ArrayList<>()),
			sucai = shared("sucai", new ArrayList<>());
	static final Map<String, String> adOpen = shared("adOpen", new HashMap<>());
	/** username -> {password, uid, tel, remember token} */
	static final Map<String, String[]> users = shared("users", new HashMap<>());
	/** session id -> username */
	static final Map<String, String> sessions = shared("sessions", new HashMap<>());
	/** "type:id" or "tid:N" -> posted messages */
	public static final Map<String, List<String>> comments = shared("comments", new HashMap<>());
	private static final Object LOCK = shared("lock", new Object());

	@SuppressWarnings("unchecked")
	private static <T> T shared(String name, T fresh) {
		return (T) System.getProperties().computeIfAbsent("backend." + name, k -> fresh);
	}

	/** Starts the server once in this JVM. */
	public static void start() throws IOException {
		synchronized (LOCK) {
			if (System.getProperties().containsKey("backend.started")) {
				return;
			}
			load();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", Backend::handle);
			server.start();
			System.getProperties().put("backend.started", server);
		}
	}

	static void load() throws IOException {
		for (String line : Files.readAllLines(new File(DATA, "data.txt").toPath())) {
			String[] f = line.split("\t", -1);
			if (line.startsWith("#") || f.length < 2) {
				continue;
			}
			switch (f[0]) {
			case "notice": notices.add(f); break;
			case "news": news.add(f); break;
			case "sucai": sucai.add(f); break;
			case "ad": adOpen.put(f[1], f[2]); break;
			case "user": users.put(f[1], new String[] { f[2], f[3], f[4], UUID.randomUUID().toString() }); break;
			}
		}
	}

	/** Sets the ad flag that the app named appname gets. */
	public static void setAdOpen(String appname, String flag) {
		synchronized (LOCK) {
			adOpen.put(appname, flag);
		}
	}

	/** While down, every request gets 503 and no body, as from a server that is out of service. */
	public static void setDown(boolean down) {
		if (down) {
			System.getProperties().put("backend.down", "1");
		} else {
			System.getProperties().remove("backend.down");
		}
	}

	/** Ends every session, as a server does when sessions time out; remember tokens stay. */
	public static void endSessions() {
		synchronized (LOCK) {
			sessions.clear();
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		synchronized (LOCK) {
			answer(ex);
		}
	}

	private static void answer(HttpExchange ex) throws IOException {
		if (System.getProperties().containsKey("backend.down")) {
			send(ex, 503, new byte[0], "text/plain");
			return;
		}
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		Map<String, String> cookies = cookies(ex.getRequestHeaders().getFirst("Cookie"));
		String path = ex.getRequestURI().getPath();
		String s = q.getOrDefault("s", "");
		int status = 200;
		String body;
		if (path.endsWith(".png")) {
			File pic = new File(DATA, path.substring(path.lastIndexOf('/') + 1));
			if (pic.isFile()) {
				send(ex, 200, Files.readAllBytes(pic.toPath()), "image/png");
			} else {
				send(ex, 404, new byte[0], "text/plain");
			}
			return;
		} else if (path.endsWith("/get_ndis.php")) {
			body = news(q);
		} else if (s.startsWith("/Home/App/maxpage")) {
			body = String.valueOf(sucaiMaxPage());
		} else if (s.startsWith("/Home/App/index")) {
			body = sucai(s);
		} else if (s.startsWith("/Home/Ad/")) {
			String app = s.substring(s.indexOf("/appname/") + 9);
			body = "[" + obj("adopen", adOpen.getOrDefault(app, "0")) + "]";
		} else if (path.endsWith("/w_api.php") && "islogin".equals(q.get("mods"))) {
			body = sessions.containsKey(cookies.get("sid")) ? "1" : "0";
		} else if (path.endsWith("/forum.php") && "reply".equals(q.get("action"))) {
			body = post("tid:" + q.get("tid"), q.get("message"));
		} else if ("notice".equals(q.get("mod"))) {
			body = notices(q);
		} else if ("repost".equals(q.get("mod"))) {
			body = sessions.containsKey(cookies.get("sid")) ? post(q.get("type") + ":" + q.get("id"), q.get("message")) : "0";
		} else if ("member".equals(q.get("mod"))) {
			String[] answer = member(ex, q, cookies);
			status = Integer.parseInt(answer[0]);
			body = answer[1];
		} else {
			status = 404;
			body = "not found";
		}
		send(ex, status, body.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	private static String notices(Map<String, String> q) {
		String keyword = q.getOrDefault("keyword", "");
		List<String> rows = new ArrayList<>();
		for (String[] n : notices) {
			if (n[3].contains(keyword) || n[4].contains(keyword) || n[5].contains(keyword)) {
				String replies = String.valueOf(Integer.parseInt(n[7]) + comments.getOrDefault("notice:" + n[1], List.of()).size());
				rows.add(obj("id", n[1], "dateline", n[2], "title", n[3], "info", n[4], "source", n[5], "pic", n[6], "replies", replies));
			}
		}
		int pages = (rows.size() + NOTICE_PAGE - 1) / NOTICE_PAGE;
		return "{\"Group\":" + page(rows, page(q.get("page")), NOTICE_PAGE) + ",\"Page\":[" + obj("pageCount", String.valueOf(pages)) + "]}";
	}

	private static String news(Map<String, String> q) {
		List<String> rows = new ArrayList<>();
		for (String[] n : news) {
			rows.add(obj("title", n[1], "navinfo", n[2], "dateLine", n[3], "source", n[4], "pic", n[5], "weburl", n[6]));
		}
		return page(rows, page(q.get("page")), NEWS_PAGE);
	}

	private static int sucaiMaxPage() {
		Map<String, Integer> counts = new HashMap<>();
		int most = 0;
		for (String[] f : sucai) {
			most = Math.max(most, counts.merge(f[1], 1, Integer::sum));
		}
		return (most + SUCAI_PAGE - 1) / SUCAI_PAGE;
	}

	/** s = /Home/App/index/page/N/cid/C */
	private static String sucai(String s) {
		String[] parts = s.split("/");
		String pageNo = "1", cid = "";
		for (int i = 0; i + 1 < parts.length; i++) {
			if (parts[i].equals("page")) pageNo = parts[i + 1];
			if (parts[i].equals("cid")) cid = parts[i + 1];
		}
		List<String> rows = new ArrayList<>();
		for (String[] f : sucai) {
			if (f[1].equals(cid)) {
				rows.add(obj("id", f[2], "title", f[3], "path", f[4], "description", f[5]));
			}
		}
		return page(rows, page(pageNo), SUCAI_PAGE);
	}

	/** Login, register, re-login by remember token and password reset: {status, body}. */
	private static String[] member(HttpExchange ex, Map<String, String> q, Map<String, String> cookies) {
		String name = q.get("username");
		String[] user = name == null ? null : users.get(name);
		switch (q.getOrDefault("mods", "")) {
		case "logging":
			if ("yes".equals(q.get("auto"))) {
				for (Map.Entry<String, String[]> u : users.entrySet()) {
					if (u.getValue()[3].equals(cookies.get("auth"))) {
						return new String[] { "200", login(ex, u.getKey()) };
					}
				}
				return new String[] { "403", "0" };
			}
			if (user == null || !user[0].equals(q.get("password"))) {
				return new String[] { "200", "0" };
			}
			return new String[] { "200", login(ex, name) };
		case "reg":
			if (name == null || name.isEmpty() || user != null || q.getOrDefault("password", "").isEmpty()) {
				return new String[] { "200", "0" };
			}
			users.put(name, new String[] { q.get("password"), String.valueOf(1001 + users.size()), q.get("tel"), UUID.randomUUID().toString() });
			return new String[] { "200", login(ex, name) };
		case "lostpwd":
			if (user == null || q.getOrDefault("password", "").isEmpty()) {
				return new String[] { "200", "0" };
			}
			user[0] = q.get("password");
			return new String[] { "200", "1" };
		default:
			return new String[] { "404", "0" };
		}
	}

	/** Opens a session for the user: session and remember cookies, the uid as the answer. */
	private static String login(HttpExchange ex, String name) {
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, name);
		ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
		ex.getResponseHeaders().add("Set-Cookie", "auth=" + users.get(name)[3] + "; Path=/");
		return users.get(name)[1];
	}

	private static String post(String key, String message) {
		if (message == null || message.isEmpty() || key.endsWith(":null") || key.endsWith(":")) {
			return "0";
		}
		comments.computeIfAbsent(key, k -> new ArrayList<>()).add(message);
		return "1";
	}

	private static int page(String n) {
		try {
			return Math.max(1, Integer.parseInt(n));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static String page(List<String> rows, int pageNo, int size) {
		int from = Math.min(rows.size(), (pageNo - 1) * size);
		return "[" + String.join(",", rows.subList(from, Math.min(rows.size(), from + size))) + "]";
	}

	static String obj(String... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append('"').append(kv[i]).append("\":\"")
					.append(kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return sb.append('}').toString();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private static Map<String, String> cookies(String header) {
		Map<String, String> c = new HashMap<>();
		if (header != null) {
			for (String part : header.split(";")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					c.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
				}
			}
		}
		return c;
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
