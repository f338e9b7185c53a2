/*
 * Stand-in for the app's word-book server (https://www.wordbook.example), which can't be had here.
 * It answers the same paths with the same JSON, keeping users, dictionary entries, books and
 * error reports in memory. Kakao sign-in and the translator are plain stand-ins too: any
 * non-empty token is taken as the account, and translation uses the user dictionary plus a small
 * fixed glossary. Binds to 127.0.0.1 only; every answer is HTTP 200 with an errCode.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
import java.util.UUID;

/**
 * All state lives in the fields below and is only touched inside handle, which is synchronized, so
 * requests are served one at a time; each request goes from form parsing in handle, through
 * answer, which picks a reply by path, and back as a JSON body.
 */
public class WordServer {
	/**
	 * An account; no is one more than its index in users, and loginKey is the secret a client must
	 * send back alongside the user number.
	 */
	private static class User {
		int no;
		String nick, loginKey;
		boolean withdrawn;
	}

	/**
	 * A user dictionary word pair; pageUnit 1 ties it to the request's url field and 2 to subURL,
	 * while any other value leaves key null so entriesFor never returns it.
	 */
	private static class Entry {
		int dicNo, owner, pageUnit, posType;
		boolean japanese;
		String key, title, srcWord, destWord;
	}

	// Longest keys first, so "こんにちは" wins over "は".
	private static final String[][] GLOSSARY = {
		{"こんにちは", "안녕하세요"}, {"ありがとう", "고마워요"}, {"日本語", "일본어"}, {"です", "입니다"},
		{"学生", "학생"}, {"猫", "고양이"}, {"犬", "개"}, {"私", "나"}, {"本", "책"},
		{"は", "는"}, {"が", "가"}, {"を", "를"}, {"の", "의"}, {"。", "."}, {"、", ","},
	};

	private final HttpServer server;
	private final String notice;
	private final List<User> users = new ArrayList<>();
	/**
	 * Maps a sign-in token to its account; a withdrawn account is replaced here on the next
	 * sign-in with the same token.
	 */
	private final Map<String, User> tokens = new HashMap<>();
	private final List<Entry> entries = new ArrayList<>();
	/**
	 * One book per user number; each export overwrites the last.
	 */
	private final Map<Integer, String> books = new HashMap<>();
	private final List<Map<String, String>> reports = new ArrayList<>();
	/**
	 * Never reused, even after a delete, so a dicNo names at most one entry ever.
	 */
	private int nextDicNo = 1;

	private WordServer(int port, String notice) throws IOException {
		this.notice = notice;
		// Port 0 takes a free port, which url() then reports; a backlog of 0 leaves the system
		// default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * Wraps the checked IOException, for example a port already in use, so callers can start the
	 * server in one expression.
	 */
	public static WordServer start(int port, String notice) {
		try {
			return new WordServer(port, notice);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * A copy, so the caller can read it while later requests keep adding reports.
	 */
	public synchronized List<Map<String, String>> reports() {
		return new ArrayList<>(reports);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<>();
		// Form-urlencoded body: a pair without '=' maps to an empty string and a repeated key
		// keeps its last value, so "a=1&b" gives a as "1" and b as "".
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String json;
		try {
			json = answer(exchange.getRequestURI().getPath(), form).toString();
		} catch (JSONException e) {
			json = "{\"errCode\":-500}";
		}
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		// The length is the UTF-8 byte count, not the character count; each Korean or Japanese
		// character here takes three bytes.
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static JSONObject code(int errCode) throws JSONException {
		return new JSONObject().put("errCode", errCode);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * An absent or non-numeric field gives 0, so an entry added without pageUnit is stored but
	 * never matched.
	 */
	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The number is compared as text, so "01" does not match user 1.
	 */
	private User user(String userNo, String loginKey, boolean withdrawnToo) {
		for (User u : users)
			if (String.valueOf(u.no).equals(userNo) && u.loginKey.equals(loginKey)
					&& (withdrawnToo || !u.withdrawn)) return u;
		return null;
	}

	/**
	 * Owner is not checked, so entries every user added for the same url or subURL are returned.
	 */
	private List<Entry> entriesFor(Map<String, String> f, boolean japanese) {
		List<Entry> found = new ArrayList<>();
		for (Entry e : entries) {
			String key = e.pageUnit == 1 ? f.get("url") : e.pageUnit == 2 ? f.get("subURL") : null;
			if (e.japanese == japanese && key != null && key.equals(e.key)) found.add(e);
		}
		return found;
	}

	private JSONObject answer(String path, Map<String, String> f) throws JSONException {
		switch (path) {
		case "/notice.php":
			return code(0).put("notice", notice);
		case "/kakao_login.php": {
			String token = f.get("token");
			if (empty(token)) return code(-1);
			User u = tokens.get(token);
			if (u == null || u.withdrawn) {
				u = new User();
				// Users are never removed, so size plus one stays unique; signing in again after
				// withdrawal yields a new number and key.
				u.no = users.size() + 1;
				u.nick = "사용자" + u.no;
				u.loginKey = UUID.randomUUID().toString().replace("-", "");
				users.add(u);
				tokens.put(token, u);
			}
			JSONObject login = new JSONObject().put("userNo", String.valueOf(u.no))
					.put("nicName", u.nick).put("loginKey", u.loginKey);
			return code(0).put("login", new JSONArray().put(login));
		}
		case "/local_login.php":
			// This path alone reads the user number from "uid", not "userNo".
			return code(user(f.get("uid"), f.get("loginKey"), false) != null ? 0 : -3);
		case "/reqUserDic.php": {
			JSONArray ko = new JSONArray(), jp = new JSONArray();
			for (Entry e : entriesFor(f, false))
				ko.put(new JSONObject().put("dicNo", e.dicNo).put("pageUnit", e.pageUnit)
						.put("srcWord", e.srcWord).put("destWord", e.destWord));
			for (Entry e : entriesFor(f, true))
				jp.put(new JSONObject().put("dicNo", e.dicNo).put("pageUnit", e.pageUnit)
						.put("posType", e.posType).put("srcWord", e.srcWord).put("destWord", e.destWord));
			return code(0).put("koDic", ko).put("jpDic", jp);
		}
		case "/short.php": {
			String text = f.get("jpText");
			if (text == null) return code(-1);
			text = text.trim();
			// Trimmed, then cut to its first 20 UTF-16 units; a 25-character text keeps characters
			// 0 to 19.
			return code(0).put("text", text.length() > 20 ? text.substring(0, 20) : text);
		}
		case "/reqTranslator.php": {
			String text = f.get("jpText");
			if (text == null) return code(-20);
			List<Entry> dic = entriesFor(f, true);
			List<String> out = new ArrayList<>();
			// Per line, user dictionary pairs replace first, in the order they were added, then
			// the glossary handles the rest: with an entry 猫 to 냥이, "猫です" becomes "냥이입니다".
			for (String line : text.split("\n")) {
				for (Entry e : dic) line = line.replace(e.srcWord, e.destWord);
				out.add(glossary(line));
			}
			return code(0).put("ec", 0).put("koText", String.join("\n", out));
		}
		case "/errReport.php": {
			if (empty(f.get("errText"))) return code(-1);
			// Keeps every field but chkSum and v; order follows the HashMap it is copied from.
			Map<String, String> report = new LinkedHashMap<>(f);
			report.remove("chkSum");
			report.remove("v");
			reports.add(report);
			return code(0);
		}
		}
		// Every other known path carries userNo and loginKey.
		boolean withdrawal = path.equals("/withdrawal.php");
		// Any path outside this set gets -404 before credentials are looked at.
		if (!withdrawal && !path.matches("/(add|del)(Ko|Jp)Dic\\.php|/(export|import)Book\\.php"))
			return code(-404);
		// Only withdrawal may match an already withdrawn account, so it can answer 101; other
		// paths then give -3.
		User u = user(f.get("userNo"), f.get("loginKey"), withdrawal);
		if (u == null) return code(-3);
		switch (path) {
		case "/withdrawal.php":
			if (u.withdrawn) return code(101);
			u.withdrawn = true;
			return code(100);
		case "/addKoDic.php":
		case "/addJpDic.php": {
			if (empty(f.get("srcWord")) || empty(f.get("destWord"))) return code(-1);
			Entry e = new Entry();
			e.dicNo = nextDicNo++;
			e.owner = u.no;
			e.japanese = path.equals("/addJpDic.php");
			e.pageUnit = number(f.get("pageUnit"));
			e.posType = number(f.get("posType"));
			e.key = e.pageUnit == 1 ? f.get("url") : e.pageUnit == 2 ? f.get("subURL") : null;
			e.title = f.get("title");
			e.srcWord = f.get("srcWord");
			e.destWord = f.get("destWord");
			entries.add(e);
			return code(0).put("dicNo", e.dicNo);
		}
		case "/delKoDic.php":
		case "/delJpDic.php":
			// Returning right after the remove stops the loop before the iterator advances again.
			// Only the caller's own entry of the path's language can go; no match gives -4.
			for (Entry e : entries)
				if (e.owner == u.no && e.japanese == path.equals("/delJpDic.php")
						&& String.valueOf(e.dicNo).equals(f.get("dicNo"))) {
					entries.remove(e);
					return code(0);
				}
			return code(-4);
		case "/exportBook.php":
			books.put(u.no, f.getOrDefault("contents", ""));
			return code(0);
		// After the path filter, only importBook.php reaches here.
		default: // "/importBook.php"
			return code(0).put("contents", books.getOrDefault(u.no, ""));
		}
	}

	/**
	 * At each position the first GLOSSARY key starting there wins, which with its ordering is the
	 * longest; unmatched characters are copied one at a time, so "私は猫" becomes "나는고양이".
	 */
	private static String glossary(String line) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < line.length(); ) {
			String[] hit = null;
			for (String[] g : GLOSSARY)
				if (line.startsWith(g[0], i)) { hit = g; break; }
			if (hit == null) sb.append(line.charAt(i++));
			else { sb.append(hit[1]); i += hit[0].length(); }
		}
		return sb.toString();
	}

	public static void main(String[] args) {
		// A non-numeric first argument throws NumberFormatException before the server starts.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		String notice = args.length > 1 ? args[1] : "단어장 서버 점검이 끝났습니다. 이용해 주셔서 감사합니다.";
		// The server's dispatcher thread keeps the JVM running until it is killed.
		System.out.println(start(port, notice).url());
	}
}
