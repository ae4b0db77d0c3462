/*
 * Stand-in for the servers that the SDK talks to and that can't be had here: the account server
 * (Def.URL), the floating-menu server (Def.FloatBt_URL) and the stats server (DataDef's URLs).
 * It is not the real service: it keeps its accounts, codes and reports in memory, answers each
 * call from what the request holds, and listens on 127.0.0.1 only.
 *
 *   java stubs/SdkServer.java PORT KEY     (KEY: the report key that the game gives DataReport)
 *
 * Paths: POST /api/user.php (account), POST /api/floatUrl.api.php (floating menu), POST
 * /api/NAME.php and /test/NAME.php for gamelogin, create_role, gameopen and pay_log (stats),
 * GET /api/sms?phone=N (the last code sent to that phone), GET /reports (the reports taken),
 * and the picture and pages that its answers point at.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class SdkServer {

	/** 账号 */
	static class Account {
		String uid, name, pwd, phone;
		int utype;
	}

	private final HttpServer server;
	private final String key;
	private final Random random = new Random();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Account> otherAccounts = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final List<Map<String, String>> reports = new ArrayList<>();
	private int nextUid = 10001;

	public static void main(String[] args) throws IOException {
		SdkServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("SdkServer on 127.0.0.1:" + server.port());
	}

	/** Starts on the port (0: a free one) with the report key. */
	public static SdkServer start(int port, String key) throws IOException {
		return new SdkServer(port, key);
	}

	private SdkServer(int port, String key) throws IOException {
		this.key = key;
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

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		if (path.equals("/api/user.php")) {
			send(ex, 200, "application/json", account(parse(body(ex)), base));
		} else if (path.equals("/api/floatUrl.api.php")) {
			String uid = parse(body(ex)).get("uid");
			send(ex, 200, "application/json", "{\"user_url\":" + quote(base + "/user.html?uid=" + uid)
					+ ",\"spree_url\":" + quote(base + "/spree.html?uid=" + uid)
					+ ",\"help_url\":" + quote(base + "/help.html?uid=" + uid) + "}");
		} else if (path.matches("/(api|test)/(gamelogin|create_role|gameopen|pay_log)\\.php")) {
			send(ex, 200, "text/plain", report(path, parse(body(ex))));
		} else if (path.equals("/api/sms") && codes.containsKey(query.get("phone"))) {
			send(ex, 200, "text/plain", codes.get(query.get("phone")));
		} else if (path.equals("/reports")) {
			StringBuilder list = new StringBuilder("[");
			for (Map<String, String> r : reports) {
				list.append(list.length() > 1 ? "," : "").append(object(r));
			}
			send(ex, 200, "application/json", list.append("]").toString());
		} else if (path.equals("/picture.png")) {
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					image.setRGB(x, y, 0x3366CC);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(ex, 200, "image/png", png.toByteArray());
		} else if (path.matches("/(jump|user|spree|help)\\.html")) {
			send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>" + path.substring(1)
					+ "</h1><p>uid " + query.get("uid") + "</p></body></html>");
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	/** 账号服务器：act 为 Def.TT_* */
	private String account(Map<String, String> p, String base) {
		String act = String.valueOf(p.get("act"));
		Account a;
		switch (act) {
		case "1": // 账号创建
			if (accounts.containsKey(p.get("name"))) {
				return reply(1001, "账号已存在", "\"\"");
			}
			a = create(p.get("name"), p.get("pwd"), null, 1);
			return reply(1000, "注册成功", user(a));
		case "2": // 登录
			a = accounts.get(p.get("name"));
			if (a == null || !a.pwd.equals(p.get("pwd"))) {
				return reply(2001, "账号或密码错误", "\"\"");
			}
			return reply(2000, "登录成功", user(a));
		case "3": // 游客
			String uid = String.valueOf(nextUid);
			a = create("guest" + uid, md5("pwd" + random.nextInt(1000000)), null, 2);
			return reply(3000, "游客登录成功", "{\"uid\":" + quote(a.uid) + ",\"uname\":" + quote(a.name)
					+ ",\"mpwd\":" + quote(a.pwd) + ",\"utype\":2}");
		case "4": // 修改密码
			a = accounts.get(p.get("oldname"));
			if (a == null || !a.pwd.equals(p.get("oldpwd"))) {
				return reply(4001, "原密码错误", "\"\"");
			}
			a.pwd = p.get("pwd");
			return reply(4000, "密码修改成功", "\"\"");
		case "5": // 游客转正
			a = accounts.get(p.get("oldname"));
			if (a == null || a.utype != 2 || !a.uid.equals(p.get("uid"))
					|| accounts.containsKey(p.get("name"))) {
				return reply(5001, "账号已存在或不是游客账号", "\"\"");
			}
			accounts.remove(a.name);
			a.name = p.get("name");
			a.pwd = p.get("pwd");
			a.utype = 1;
			accounts.put(a.name, a);
			return reply(5000, "账号升级成功", user(a));
		case "6": // 找回密码
			a = find(p.get("name"));
			if (a == null || a.phone == null || !a.phone.equals(p.get("phone"))
					|| !String.valueOf(p.get("code")).equals(codes.get(a.phone))) {
				return reply(6001, "验证码错误", "\"\"");
			}
			a.pwd = p.get("pwd");
			return reply(6000, "密码重置成功", "\"\"");
		case "7": // 手机号创建
			String phone = p.get("phone");
			if (!String.valueOf(p.get("code")).equals(codes.get(phone)) || find(phone) != null) {
				return reply(7001, "验证码错误或手机号已注册", "\"\"");
			}
			a = create(phone, p.get("pwd"), phone, 1);
			return reply(7000, "注册成功", user(a));
		case "8": // 第三方登录
			String mark = p.get("type") + ":" + p.get("mark");
			a = otherAccounts.get(mark);
			if (a == null) {
				a = create(p.get("type") + "_" + p.get("mark"), md5(mark), null, 1);
				otherAccounts.put(mark, a);
			}
			return reply(10000, "登录成功", user(a));
		case "9": // 退出
			return reply(9000, "", "{\"picture\":" + quote(base + "/picture.png") + ",\"jump_url\":"
					+ quote(base + "/jump.html") + "}");
		case "10": // 获取验证码
			phone = String.valueOf(p.get("phone"));
			a = find(p.get("name"));
			if (!phone.matches("\\d{11}")
					|| ("2".equals(p.get("stype")) && (a == null || !phone.equals(a.phone)))) {
				return reply(10004, "手机号错误", "\"\"");
			}
			String code = String.format("%04d", random.nextInt(10000));
			codes.put(phone, code);
			System.out.println("SdkServer: code " + code + " for " + phone);
			return reply(10000, "验证码已发送", "\"\"");
		case "11": // 检查账号
			a = find(p.get("name"));
			if (a == null) {
				return reply(11005, "账号不存在", "\"\"");
			}
			if (a.phone == null) {
				return reply(11004, "账号没绑定手机号", "\"\"");
			}
			return reply(11000, "", quote(a.phone));
		default:
			return reply(0, "unknown act " + act, "\"\"");
		}
	}

	private Account create(String name, String pwd, String phone, int utype) {
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		a.name = name;
		a.pwd = pwd;
		a.phone = phone;
		a.utype = utype;
		accounts.put(name, a);
		return a;
	}

	/** An account by its name, or else by its bound phone. */
	private Account find(String name) {
		if (accounts.containsKey(name)) {
			return accounts.get(name);
		}
		for (Account a : accounts.values()) {
			if (a.phone != null && a.phone.equals(name)) {
				return a;
			}
		}
		return null;
	}

	/** 统计服务器：按 DataReport 的方式校验 sign */
	private String report(String path, Map<String, String> p) {
		String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
		String signed = p.get("ts") + p.get("gid") + p.get("uaid") + p.get("uwid");
		int ok;
		switch (name) {
		case "gamelogin":
			signed += p.get("sid") + p.get("uid");
			ok = 2000;
			break;
		case "create_role":
			signed += p.get("sid") + p.get("uid");
			ok = 1000;
			break;
		case "pay_log":
			signed += p.get("sid") + p.get("uid") + p.get("uoid");
			ok = 4000;
			break;
		default:
			ok = 3000;
		}
		if (!md5(signed + key).equals(p.get("sign"))) {
			return String.valueOf(ok + 1);
		}
		Map<String, String> r = new LinkedHashMap<>(p);
		r.put("path", path);
		reports.add(r);
		return String.valueOf(ok);
	}

	private static String user(Account a) {
		return "{\"uid\":" + quote(a.uid) + ",\"uname\":" + quote(a.name) + ",\"utype\":" + a.utype + "}";
	}

	private static String reply(int s, String m, String d) {
		return "{\"s\":" + s + ",\"m\":" + quote(m) + ",\"d\":" + d + "}";
	}

	private static String object(Map<String, String> map) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> e : map.entrySet()) {
			json.append(json.length() > 1 ? "," : "").append(quote(e.getKey())).append(":")
					.append(quote(e.getValue()));
		}
		return json.append("}").toString();
	}

	private static String quote(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder q = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				q.append('\\').append(c);
			} else if (c < 0x20) {
				q.append(String.format("\\u%04x", (int) c));
			} else {
				q.append(c);
			}
		}
		return q.append('"').toString();
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
						URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
