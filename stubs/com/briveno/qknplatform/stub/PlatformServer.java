/*
 * Stand-in for the game platform's server, which can't be had here. It answers the SDK's POST form
 * calls with {"error_code": ..., "data": ...} computed from the form and what it keeps in memory;
 * orders stay unpaid until markPaid is called. Only the JDK is needed:
 *   java stubs/com/briveno/qknplatform/stub/PlatformServer.java PORT CLIENT_ID CLIENT_SECRET [USER:PASSWORD:NICKNAME ...]
 */
package com.briveno.qknplatform.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlatformServer {
	/** The salt GameApi signs scores with. */
	static final String SIGN_KEY = "SIGN_SALT_PLACEHOLDER";

	private final HttpServer server;
	private final Map<String, String> clients = new HashMap<>();
	/** username ("id" or "channel,openid") -> {userid, password, nickname} */
	private final Map<String, String[]> accounts = new LinkedHashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, Set<String>> friends = new HashMap<>();
	private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
	private final Map<String, Integer> scores = new HashMap<>();
	private final List<String[]> notices = new ArrayList<>();
	/** Every call received: its form, with "path" added. */
	public final List<Map<String, String>> requests = new ArrayList<>();

	public PlatformServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addClient(String clientId, String secret) {
		clients.put(clientId, secret);
	}

	/** Registers an account; a username without a channel is the user id itself. */
	public synchronized String addUser(String username, String password, String nickname) {
		String userid = username.contains(",") ? String.valueOf(10000 + accounts.size()) : username;
		accounts.put(username, new String[] {userid, password, nickname});
		return userid;
	}

	public synchronized void addFriend(String userid, String friendId) {
		friends.computeIfAbsent(userid, k -> new LinkedHashSet<>()).add(friendId);
		friends.computeIfAbsent(friendId, k -> new LinkedHashSet<>()).add(userid);
	}

	public synchronized void addNotice(String channel, String content) {
		notices.add(new String[] {channel, content});
	}

	public synchronized void markPaid(String orderid) {
		orders.get(orderid).put("pay_status", "1");
	}

	/** The login page's check: a token for the account, or null for a wrong or empty password. */
	public synchronized String login(String username, String password) {
		String[] account = accounts.get(username);
		if (account == null || password == null || password.isEmpty() || !password.equals(account[1])) {
			return null;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, account[0]);
		return token;
	}

	public synchronized Map<String, String> lastRequest(String path) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (path.equals(requests.get(i).get("path"))) {
				return requests.get(i);
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String path = exchange.getRequestURI().getPath();
		Object[] answer;
		synchronized (this) {
			form.put("path", path);
			requests.add(form);
			answer = answer(path, form);
		}
		byte[] out = (answer == null ? "not found" : "{\"error_code\":" + answer[0] + ",\"data\":" + json(answer[1]) + "}")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static Object[] ok(Object data) {
		return new Object[] {0, data};
	}

	private static Object[] error(int code) {
		return new Object[] {code, null};
	}

	private Object[] answer(String path, Map<String, String> form) {
		String me = tokens.get(form.get("access_token"));
		switch (path) {
		case "/game/start":
		case "/log/downloadqkn":
			return ok(null);
		case "/oauth2/token":
			String secret = clients.get(form.get("client_id"));
			if (secret == null || !secret.equals(form.get("client_secret"))) {
				return error(10001);
			}
			String token = login(form.get("username"), form.get("password"));
			if (token == null) {
				return error(10002);
			}
			Map<String, Object> oauth = user(tokens.get(token), null);
			oauth.put("user_id", oauth.remove("userid"));
			oauth.put("access_token", token);
			oauth.put("expires_in", 7200);
			return ok(oauth);
		case "/user/info":
			return account(form.get("userid"));
		case "/other/GetUserOf360":
			return account(userIdOf("360," + form.get("code")));
		case "/other/GetUserByUcsid":
			return account(userIdOf("uc," + form.get("sid")));
		case "/pay/start":
			Map<String, Object> order = new LinkedHashMap<>();
			order.put("orderid", "Q" + (100000 + orders.size()));
			order.put("userid", form.get("userid"));
			double price = Double.parseDouble(form.get("unit_price"));
			order.put("product_price", price);
			String amount = form.get("amount");
			order.put("amount", amount == null || amount.isEmpty() ? String.valueOf(price * Integer.parseInt(form.get("quantity"))) : amount);
			order.put("paycode", "P" + form.get("itemcode"));
			order.put("pay_status", "0");
			orders.put((String) order.get("orderid"), order);
			return ok(order);
		case "/pay/verify":
			Map<String, Object> known = orders.get(form.get("orderid"));
			return known == null ? error(30001) : ok(known);
		case "/game/submitscore":
			if (me == null) {
				return error(10003);
			}
			int score = Integer.parseInt(form.get("score"));
			if (!md5(form.get("clientid") + "-" + score + "-" + SIGN_KEY).equals(form.get("sign"))) {
				return error(40001);
			}
			scores.merge(me, score, Math::max);
			List<String> ranking = new ArrayList<>(scores.keySet());
			ranking.sort((a, b) -> scores.get(b) - scores.get(a));
			return page(ranking, form);
		case "/game/friends":
		case "/game/usedfriends":
		case "/game/unusedfriends":
			if (me == null) {
				return error(10003);
			}
			List<String> list = new ArrayList<>();
			for (String friend : friends.getOrDefault(me, new LinkedHashSet<>())) {
				if (path.equals("/game/friends") || scores.containsKey(friend) == path.equals("/game/usedfriends")) {
					list.add(friend);
				}
			}
			return page(list, form);
		case "/other/GetinfoByOtherid":
			List<Object> found = new ArrayList<>();
			for (String openid : form.get("openid").split(",")) {
				String userid = userIdOf(form.get("other_type") + "," + openid);
				if (!openid.isEmpty() && userid != null) {
					found.add(user(userid, openid));
				}
			}
			return ok(dataList(found));
		case "/game/sendmessage":
			if (me == null) {
				return error(10003);
			}
			String msg = form.get("msg");
			return msg == null || msg.isEmpty() ? error(50001) : ok(null);
		case "/sys/notice":
			List<Object> news = new ArrayList<>();
			for (int i = notices.size() - 1; i >= 0; i--) {
				if (notices.get(i)[0].equals(form.get("channel"))) {
					Map<String, Object> notice = new LinkedHashMap<>();
					notice.put("id", String.valueOf(i + 1));
					notice.put("content", notices.get(i)[1]);
					news.add(notice);
				}
			}
			return ok(dataList(news));
		default:
			return null;
		}
	}

	private String userIdOf(String username) {
		String[] account = accounts.get(username);
		return account == null ? null : account[0];
	}

	private Object[] account(String userid) {
		Map<String, Object> user = user(userid, null);
		return user.get("nickname") == null ? error(20001) : ok(user);
	}

	private Map<String, Object> user(String userid, String openid) {
		Map<String, Object> user = new LinkedHashMap<>();
		user.put("userid", userid);
		user.put("openid", openid);
		for (String[] account : accounts.values()) {
			if (account[0].equals(userid)) {
				user.put("nickname", account[2]);
			}
		}
		return user;
	}

	private Object[] page(List<String> userids, Map<String, String> form) {
		int size = Integer.parseInt(form.get("size"));
		int from = Math.max(0, (Integer.parseInt(form.get("page")) - 1) * size);
		List<Object> list = new ArrayList<>();
		for (int i = from; i < Math.min(userids.size(), from + size); i++) {
			list.add(user(userids.get(i), null));
		}
		return ok(dataList(list));
	}

	private static Map<String, Object> dataList(List<Object> list) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("list", list);
		return data;
	}

	static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static String json(Object value) {
		if (value == null || value instanceof Number) {
			return String.valueOf(value);
		}
		StringBuilder sb = new StringBuilder();
		if (value instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return sb.length() == 0 ? "{}" : sb.append('}').toString();
		}
		if (value instanceof List) {
			for (Object item : (List<Object>) value) {
				sb.append(sb.length() == 0 ? "[" : ",").append(json(item));
			}
			return sb.length() == 0 ? "[]" : sb.append(']').toString();
		}
		for (char c : value.toString().toCharArray()) {
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return "\"" + sb + "\"";
	}

	public static void main(String[] args) throws IOException {
		PlatformServer server = new PlatformServer(Integer.parseInt(args[0]));
		server.addClient(args[1], args[2]);
		for (int i = 3; i < args.length; i++) {
			String[] user = args[i].split(":");
			server.addUser(user[0], user[1], user[2]);
		}
		System.out.println("platform stand-in on http://127.0.0.1:" + server.port());
	}
}
