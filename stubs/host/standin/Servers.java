/*
 * Stand-ins for the servers the game talks to, which can't be had here. The hosts file beside
 * this folder points their names at this machine (-Djdk.net.hosts.file in the pom):
 * - ads.example, port 80: the IGP items, the ad banner, and the splash page (the IGP pages are
 *   on https, which a web view here does not fetch);
 * - api.twitter.com, port 80: OAuth and the REST calls the game makes, with their state;
 * - ingameads.examplegames.example, port 443: the tracking ping, over TLS with the key made at
 *   build time (the store named by javax.net.ssl.trustStore).
 * Every request is kept in requests as "host path?query".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Servers {
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
	public static final String ITEMS = "{\"items\":[{\"id\":\"MKHM_GEMS_10\",\"reward\":10}]}";
	public static final String BANNER = "<html><body><a href=\"market://details?id=com.example.game\">Play now</a></body></html>";
	public static final String PAGE = "<html><body>Stand-in page</body></html>";
	/** The user who signs in, and the accounts the API knows: screen name to id. */
	public static final String PLAYER = "player";
	private static final Map<String, Long> users = new HashMap<String, Long>();
	private static final Set<String> follows = new HashSet<String>();
	private static final Map<String, String> callbacks = new HashMap<String, String>();
	private static final Map<String, String> verifiers = new HashMap<String, String>();
	private static final Map<String, String> sessions = new HashMap<String, String>();
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private static int serial;
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started)
			return;
		users.put(PLAYER, 1001L);
		users.put("ExampleGames", 1002L);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = keep(exchange);
				String path = exchange.getRequestURI().getPath();
				if (exchange.getRequestHeaders().getFirst("Host").startsWith("api.twitter.com"))
					twitter(exchange, path, params);
				else if (path.equals("/redir/"))
					reply(exchange, 200, ITEMS);
				else if (path.endsWith("/hocscreen.php"))
					reply(exchange, 200, BANNER);
				else
					reply(exchange, 200, PAGE);
			}
		});
		http.start();

		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(store, password);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(keys.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				keep(exchange);
				reply(exchange, 200, "OK");
			}
		});
		https.start();
		started = true;
	}

	/** Records the request; returns its query, form and OAuth parameters. */
	private static Map<String, String> keep(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "") + " "
				+ exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
		Map<String, String> params = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pairs : new String[] { query, body }) {
			if (pairs == null || pairs.isEmpty())
				continue;
			for (String pair : pairs.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization != null) {
			Matcher m = OAUTH_PARAM.matcher(authorization);
			while (m.find())
				params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		}
		return params;
	}

	private static synchronized void twitter(HttpExchange exchange, String path, Map<String, String> params)
			throws IOException {
		// Only oauth_token picks the request or session; the OAuth signature, nonce, timestamp and
		// consumer key are never checked, unlike Twitter, which rejects a request whose signature
		// does not verify.
		String token = params.get("oauth_token");
		if (path.equals("/oauth/request_token")) {
			token = "rt" + (++serial);
			callbacks.put(token, params.get("oauth_callback"));
			reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authenticate")) {
			// The user agrees at once: back to the callback with a verifier issued here.
			if (!callbacks.containsKey(token)) {
				reply(exchange, 401, "Invalid request token");
				return;
			}
			String verifier = "v" + (++serial);
			verifiers.put(token, verifier);
			exchange.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
			reply(exchange, 302, "");
		} else if (path.equals("/oauth/access_token")) {
			// A request token is spent by any exchange, right or wrong.
			String verifier = params.get("oauth_verifier");
			callbacks.remove(token);
			if (verifier == null || !verifier.equals(verifiers.remove(token))) {
				reply(exchange, 401, "Invalid verifier");
				return;
			}
			String access = users.get(PLAYER) + "-at" + (++serial);
			sessions.put(access, PLAYER);
			reply(exchange, 200, "oauth_token=" + access + "&oauth_token_secret=s" + access + "&user_id="
					+ users.get(PLAYER) + "&screen_name=" + PLAYER);
		} else if (!sessions.containsKey(token)) {
			reply(exchange, 401, "{\"error\":\"Could not authenticate you.\",\"request\":\"" + path + "\"}");
		} else if (path.equals("/1/account/verify_credentials.json")) {
			reply(exchange, 200, user(sessions.get(token)));
		} else if (path.equals("/1/statuses/update.json")) {
			// Any status is stored and echoed, unlike Twitter, which refuses a status that repeats
			// the user's last one or runs past its length limit.
			statuses.add(params.get("status"));
			reply(exchange, 200, "{\"id\":" + (++serial) + ",\"text\":\"" + params.get("status") + "\",\"created_at\":\""
					+ now() + "\",\"source\":\"web\",\"truncated\":false,\"user\":" + user(sessions.get(token)) + "}");
		} else if (path.equals("/1/friendships/create.json") && users.containsKey(params.get("screen_name"))) {
			follows.add(sessions.get(token) + ">" + params.get("screen_name"));
			reply(exchange, 200, user(params.get("screen_name")));
		} else if (path.equals("/1/friendships/exists.json") && users.containsKey(params.get("user_a"))
				&& users.containsKey(params.get("user_b"))) {
			reply(exchange, 200, String.valueOf(follows.contains(params.get("user_a") + ">" + params.get("user_b"))));
		} else {
			reply(exchange, 404, "{\"error\":\"Not found\",\"request\":\"" + path + "\"}");
		}
	}

	private static String user(String screenName) {
		// followers_count and friends_count stay fixed at 0 even after a follow is recorded,
		// unlike Twitter, whose counts change with follows; statuses_count counts every status
		// posted here, by any session.
		return "{\"id\":" + users.get(screenName) + ",\"name\":\"" + screenName + "\",\"screen_name\":\"" + screenName
				+ "\",\"created_at\":\"" + now() + "\",\"followers_count\":0,\"friends_count\":0,\"statuses_count\":"
				+ statuses.size() + "}";
	}

	private static String now() {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
