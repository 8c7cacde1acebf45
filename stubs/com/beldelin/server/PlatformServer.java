package com.beldelin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Beldelin platform server, which is not part of this project. It listens on
 * 127.0.0.1 and computes every reply from its input and its own state: accounts, third-party
 * logins (channel and token give a stable uid), orders of logged-in users, the latest app version,
 * QQ balances and orders, and a sign-in page per web provider.
 *
 * Run by hand: java stubs/com/beldelin/server/PlatformServer.java [port] [latest version]
 */
public class PlatformServer {
	private final HttpServer server;
	private final String base;
	private final String productId = "1001";
	private final AtomicInteger nextId = new AtomicInteger(10000);
	/** uname to password and uid, for accounts. */
	private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
	/** channel and token to uid, for third-party logins. */
	private final Map<String, String> thirdParty = new ConcurrentHashMap<>();
	/** uid to its session token (KL_SSO). */
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	/** QQ openid to balance, in the converted unit, and the tokens its balance queries issued. */
	private final Map<String, Integer> balances = new ConcurrentHashMap<>();
	private final Map<String, String> qqTokens = new ConcurrentHashMap<>();
	private volatile String[] version;

	public PlatformServer(int port, String latestVersion) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		publish(latestVersion, false, 1, base + "download/mobdig-" + latestVersion + ".apk", "New version " + latestVersion);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
	}

	public static void main(String[] args) throws IOException {
		PlatformServer server = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
				args.length > 1 ? args[1] : "1.0.0");
		System.out.println("Beldelin platform server stand-in listening on " + server.base);
	}

	/** The base address, http://127.0.0.1:port/. */
	public String base() {
		return base;
	}

	/** The version that the version check offers from now on. */
	public void publish(String lastVersion, boolean forceUpdate, int updateType, String updateUrl, String notice) {
		version = new String[] { lastVersion, String.valueOf(forceUpdate), String.valueOf(updateType), updateUrl, notice };
	}

	/** Adds to a QQ openid's balance, in the converted unit. */
	public void credit(String openid, int amount) {
		balances.merge(openid, amount, Integer::sum);
	}

	public int balance(String openid) {
		return balances.getOrDefault(openid, 0);
	}

	/** Ends every session: orders and QQ payments then need a new login. */
	public void expireLogins() {
		sessions.clear();
		qqTokens.clear();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> in = parse(exchange.getRequestURI().getRawQuery());
		InputStream body = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		body.transferTo(bytes);
		in.putAll(parse(bytes.toString(StandardCharsets.UTF_8)));
		String path = exchange.getRequestURI().getPath();
		String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
		String reply;
		switch (path) {
		case "/register.php":
			reply = register(in.getOrDefault("uname", ""), in.getOrDefault("passwd", ""), ip);
			break;
		case "/login.php":
			String[] account = accounts.get(in.getOrDefault("uname", ""));
			reply = account != null && account[0].equals(in.get("passwd"))
					? loggedIn(account[1], in.get("uname"), ip, false)
					: error(5, "Wrong account or password");
			break;
		case "/thirdlogin.php":
			reply = thirdPartyLogin(in.getOrDefault("channel", ""), in.getOrDefault("extension", ""), ip);
			break;
		case "/order.php":
			String uid = in.getOrDefault("uid", "");
			reply = !uid.isEmpty() && in.getOrDefault("KL_SSO", "").equals(sessions.get(uid))
					? ok("{\"order_id\":\"" + in.get("channel") + nextId.incrementAndGet() + "\"}")
					: error(4, "Please log in again");
			break;
		case "/version.php":
			String[] v = version;
			reply = productId.equals(in.get("appid"))
					? ok("{\"last_version\":\"" + v[0] + "\",\"force_update\":" + v[1] + ",\"update_type\":" + v[2]
							+ ",\"update_url\":\"" + v[3] + "\",\"update_notice\":\"" + json(v[4]) + "\"}")
					: error(1, "Unknown appid " + in.get("appid"));
			break;
		case "/qq/getbalance.php":
			reply = qqBalance(in.getOrDefault("openid", ""));
			break;
		case "/qq/payinterfacev3.php":
			reply = qqPay(in.getOrDefault("openid", ""), in.getOrDefault("token", ""), in.getOrDefault("amount", "0"));
			break;
		case "/weblogin.php":
			webLogin(exchange, in.getOrDefault("type", ""), in.get("user"));
			return;
		default:
			if (path.startsWith("/download/")) {
				download(exchange, path);
				return;
			}
			reply = path.equals("/weblogin_result.php") ? "<html><body>Signed in</body></html>" : null;
		}
		if (reply == null) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, reply.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
					reply.getBytes(StandardCharsets.UTF_8));
		}
	}

	private String register(String uname, String passwd, String ip) {
		if (uname.isEmpty() || passwd.isEmpty())
			return error(1, "Account and password are required");
		String uid = String.valueOf(nextId.incrementAndGet());
		if (accounts.putIfAbsent(uname, new String[] { passwd, uid }) != null)
			return error(2, "The account exists already");
		return loggedIn(uid, uname, ip, true);
	}

	private String thirdPartyLogin(String channel, String extension, String ip) {
		Matcher token = Pattern.compile("\"token\"\\s*:\\s*\"([^\"]*)\"").matcher(extension);
		if (channel.isEmpty() || !token.find() || token.group(1).isEmpty())
			return error(5, "Invalid login token");
		String key = channel + "\n" + token.group(1);
		boolean isNew = !thirdParty.containsKey(key);
		String uid = thirdParty.computeIfAbsent(key, k -> String.valueOf(nextId.incrementAndGet()));
		return loggedIn(uid, channel + "_" + uid, ip, isNew);
	}

	private String loggedIn(String uid, String uname, String ip, boolean isNew) {
		String sso = UUID.randomUUID().toString();
		sessions.put(uid, sso);
		return ok("{\"uid\":\"" + uid + "\",\"ipv4\":\"" + ip + "\",\"indulge\":\"0\",\"uname\":\"" + json(uname)
				+ "\",\"KL_SSO\":\"" + sso + "\",\"KL_PERSON\":\"" + base + "person.php?uid=" + uid
				+ "\",\"isnew\":\"" + isNew + "\"}");
	}

	private String qqBalance(String openid) {
		if (openid.isEmpty())
			return "{\"retcode\":1001,\"retmsg\":\"No openid\",\"msg\":\"No openid\",\"data\":{}}";
		String token = UUID.randomUUID().toString();
		qqTokens.put(token, openid);
		return ok("{\"balance\":" + balance(openid) + ",\"token\":\"" + token + "\"}");
	}

	private String qqPay(String openid, String token, String amount) {
		if (!openid.equals(qqTokens.get(token)))
			return error(4, "Login expired");
		int price = Integer.parseInt(amount);
		boolean[] paid = new boolean[1];
		balances.computeIfPresent(openid, (k, have) -> {
			paid[0] = have >= price;
			return paid[0] ? have - price : have;
		});
		return paid[0] ? ok("{\"balance\":" + balance(openid) + "}") : error(1004, "Balance not enough");
	}

	/**
	 * The provider's sign-in page: it asks for a user, then redirects to the result address with
	 * a token for that user.
	 */
	private void webLogin(HttpExchange exchange, String type, String user) throws IOException {
		if (user == null || user.isEmpty()) {
			String page = "<html><body><h3>Sign in with " + type + "</h3><form action=\"weblogin.php\">"
					+ "<input type=\"hidden\" name=\"type\" value=\"" + type + "\"/><input name=\"user\"/>"
					+ "<button type=\"submit\">Sign in</button></form></body></html>";
			send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
			return;
		}
		String token = Integer.toHexString((type + "\n" + user).hashCode());
		exchange.getResponseHeaders().add("Location", base + "weblogin_result.php?type=" + type + "&token=" + token);
		send(exchange, 302, "text/plain", new byte[0]);
	}

	/** An .apk address serves a file; any other one serves a page. */
	private void download(HttpExchange exchange, String path) throws IOException {
		if (path.endsWith(".apk"))
			send(exchange, 200, "application/vnd.android.package-archive", new byte[64 * 1024]);
		else
			send(exchange, 200, "text/html; charset=utf-8", "<html><body>Download</body></html>".getBytes(StandardCharsets.UTF_8));
	}

	private static String ok(String data) {
		return "{\"retcode\":0,\"retmsg\":\"ok\",\"data\":" + data + "}";
	}

	private static String error(int code, String message) {
		return "{\"retcode\":" + code + ",\"retmsg\":\"" + json(message) + "\"}";
	}

	private static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> fields = new HashMap<>();
		if (form == null || form.isEmpty())
			return fields;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
