// Stand-in for the game's score server, which can't be had here: not the real server.
// The emulator's JVM reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT),
// so the URLs in the game stay as they are. It answers the two requests the game sends and keeps
// the submitted scores in memory.
// Run: java stubs/ScoreServer.java PORT

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer {
	static final class Score {
		final String game, name, email;
		final int score;

		Score(String game, String name, String email, int score) {
			this.game = game;
			this.name = name;
			this.email = email;
			this.score = score;
		}
	}

	static final List<Score> scores = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", ScoreServer::answer);
		server.start();
		System.out.println("score server stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String body;
		int status = 200;
		if (path.endsWith("/backend/scoresubmission.asp")) {
			synchronized (scores) {
				scores.add(new Score(query.get("game"), query.get("name"), query.get("email"), Integer.parseInt(query.get("score"))));
			}
			body = "OK";
		} else if (path.endsWith("/backend/globalhighscore1.asp")) {
			body = table(query.get("game"), query.get("name"), query.get("email"));
		} else {
			status = 404;
			body = "not found";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** "your rank is R~~NAME-SCORE~~...": the player's rank, then the game's ten best scores, best first. */
	static String table(String game, String name, String email) {
		List<Score> best = new ArrayList<>();
		synchronized (scores) {
			for (Score s : scores) {
				if (s.game.equals(game)) {
					best.add(s);
				}
			}
		}
		best.sort((a, b) -> b.score - a.score);
		Integer own = null;
		for (Score s : best) {
			if (s.name.equals(name) && s.email.equals(email)) {
				own = s.score;
				break;
			}
		}
		int rank = 1;
		for (Score s : best) {
			if (own == null || s.score > own) {
				rank++;
			}
		}
		StringBuilder out = new StringBuilder("your rank is ").append(rank).append("~~");
		for (int i = 0; i < best.size() && i < 10; i++) {
			out.append(best.get(i).name).append('-').append(best.get(i).score).append("~~");
		}
		return out.toString();
	}

	static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> values = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return values;
	}
}
