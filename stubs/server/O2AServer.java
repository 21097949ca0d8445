/*
 * Replaces the app's server, which can't be had here: the seven paths that the app calls, on
 * com.sun.net.httpserver with an in-memory store. Every answer is a JSON object with "success"
 * (1 or 0) and "message"; POSTs are form-encoded, GETs take a query string.
 * Run: java stubs/server/O2AServer.java [port]   (then the app's setting o2a.server=http://127.0.0.1:port)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class O2AServer {

	private static final String[] RIDE = { "domain", "gdomain", "name", "gname", "emailid", "emailid",
			"locationFrom", "aaskfrom", "locationTo", "askto", "askDate", "askdate", "askTime", "asktime",
			"taxi", "asktaxi", "member", "askmember" };

	private final HttpServer http;
	private final Map<String, String[]> users = new HashMap<>(); // email: name, password
	private final Map<String, Map<String, String>> rides = new LinkedHashMap<>(); // id: ride
	private int lastId;

	public O2AServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		O2AServer server = new O2AServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("O2A server replacement on " + server.url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The stored rides, for a look at what the app sent. */
	public synchronized List<Map<String, String>> rides() {
		return new ArrayList<>(rides.values());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String query = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
				: new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> in = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				in.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String path = exchange.getRequestURI().getPath();
		String answer;
		try {
			answer = answer(path.substring(path.lastIndexOf('/') + 1), in);
		} catch (NumberFormatException e) {
			answer = result(0, "Bad request: " + e.getMessage());
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(String page, Map<String, String> in) {
		switch (page) {
		case "O2ACreate.php": {
			String email = in.get("email");
			if (blank(in.get("name")) || blank(email) || blank(in.get("password"))) {
				return result(0, "Name, email and password are all needed.");
			}
			if (users.containsKey(email.toLowerCase())) {
				return result(0, "This email is already registered.");
			}
			users.put(email.toLowerCase(), new String[] { in.get("name"), in.get("password") });
			return result(1, "Registered! Sign in now.");
		}
		case "O2ALogin.php": {
			String[] user = in.get("email") == null ? null : users.get(in.get("email").toLowerCase());
			if (user == null || !user[1].equals(in.get("password"))) {
				return result(0, "Wrong email or password.");
			}
			return "{\"success\":1,\"message\":" + quote("Welcome " + user[0] + "!") + ",\"uname\":"
					+ quote(user[0]) + "}";
		}
		case "O2A_Post.php": {
			Map<String, String> ride = new LinkedHashMap<>();
			ride.put("id", Integer.toString(++lastId));
			store(ride, in);
			rides.put(ride.get("id"), ride);
			return result(1, "Your ride is posted.");
		}
		case "O2A_EditPosts.php": {
			Map<String, String> ride = rides.get(in.get("id"));
			if (ride == null) {
				return result(0, "No such post.");
			}
			store(ride, in);
			return result(1, "Your post is changed.");
		}
		case "O2A_DeletePosts.php":
			return rides.remove(in.get("id")) == null ? result(0, "No such post.") : result(1, "Your post is deleted.");
		case "O2A_PastPosts.php": {
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> ride : rides.values()) {
				if (ride.get("emailid").equals(in.get("emailid"))) {
					mine.add(ride);
				}
			}
			return list(mine);
		}
		case "O2A_Get.php": {
			int time = Integer.parseInt(in.get("askTime"));
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> ride : rides.values()) {
				if (ride.get("gdomain").equalsIgnoreCase(in.get("domain"))
						&& ride.get("aaskfrom").equalsIgnoreCase(in.get("locationFrom"))
						&& ride.get("askto").equalsIgnoreCase(in.get("locationTo"))
						&& ride.get("askdate").equals(in.get("askDate"))
						&& Math.abs(Integer.parseInt(ride.get("asktime")) - time) <= 60) {
					found.add(ride);
				}
			}
			return list(found);
		}
		default:
			return result(0, "No such page: " + page);
		}
	}

	// Copies the request's fields that it holds into the ride, under the names that the app reads
	private static void store(Map<String, String> ride, Map<String, String> in) {
		for (int i = 0; i < RIDE.length; i += 2) {
			if (in.containsKey(RIDE[i])) {
				ride.put(RIDE[i + 1], in.get(RIDE[i]));
			}
		}
	}

	private static boolean blank(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static String result(int success, String message) {
		return "{\"success\":" + success + ",\"message\":" + quote(message) + "}";
	}

	private static String list(List<Map<String, String>> rides) {
		StringBuilder json = new StringBuilder("{\"success\":1,\"message\":\"\",\"psngrlist\":[");
		for (Map<String, String> ride : rides) {
			json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
			for (Map.Entry<String, String> field : ride.entrySet()) {
				json.append(quote(field.getKey())).append(':').append(quote(field.getValue())).append(',');
			}
			json.setCharAt(json.length() - 1, '}');
		}
		return json.append("]}").toString();
	}

	private static String quote(String text) {
		StringBuilder json = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				json.append('\\').append(c);
			} else if (c < ' ') {
				json.append(String.format("\\u%04x", (int) c));
			} else {
				json.append(c);
			}
		}
		return json.append('"').toString();
	}
}
