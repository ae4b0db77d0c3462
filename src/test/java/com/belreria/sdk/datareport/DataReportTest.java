/*
 * Drives DataReport against the local stats server of SdkTestBase. Each case sends reports through
 * a callback and then reads the server's /reports log or the DBManager tables to see what was sent
 * or kept. report waits until the shared results list grows and returns the new entry as code and
 * text. serverDown points the SDK at a port with nothing listening, so sends fail and reports stay
 * in the tables until a later game open succeeds and drains them.
 */
package com.belreria.sdk.datareport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.belreria.sdk.user.until.SdkTestBase;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class DataReportTest extends SdkTestBase {
	/**
	 * Shared by every report in a test, so report reads by position rather than taking the last
	 * entry.
	 */
	private final List<String> results = new ArrayList<>();

	/** The report data as a game fills it. */
	private static SdkDataInfo info(String ts, String key, boolean ontest) {
		SdkDataInfo info = new SdkDataInfo();
		info.setTs(ts);
		info.setGid("7");
		info.setUaid("1");
		info.setUwid("2");
		info.setIp("");
		info.setPrivateKey(key);
		info.setOnTest(ontest);
		info.setSid("3");
		info.setUid("10001");
		info.setUname("rita");
		info.setType("1");
		// Role and order ids are built from ts, so a report can be found on the server by ts; ts
		// 1023 gives r-1023 and order-1023.
		info.setRoleid("r-" + ts);
		info.setRolename("Hero");
		info.setUoid("order-" + ts);
		info.setMoney("6.00");
		info.setNums("60");
		info.setRid("r-" + ts);
		info.setRname("Hero");
		return info;
	}

	/** Runs a report and returns what its ReportCallback got, as "code text". */
	private String report(java.util.function.Consumer<ReportCallback> call) {
		// The size is taken before the call, so get(count) is the first answer this call produced
		// even if others arrive later.
		int count = results.size();
		call.accept((code, text) -> results.add(code + " " + text));
		waitFor(() -> results.size() > count);
		return results.get(count);
	}

	private String open(String ts, String key, boolean ontest) {
		return report(cb -> DataReport.getInstance().gameopenData(game, info(ts, key, ontest), cb));
	}

	/** The reports that the stats server took, each with its path. */
	private static List<JSONObject> received(String path) {
		List<JSONObject> found = new ArrayList<>();
		try {
			// The server's /reports answer is one JSON array of everything it received, each entry
			// carrying its request path.
			JSONArray all = new JSONArray(new String(new URL(base + "/reports").openStream().readAllBytes(),
					StandardCharsets.UTF_8));
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("path").equals(path)) {
					found.add(all.getJSONObject(i));
				}
			}
		} catch (Exception e) {
			// A fetch or parse failure fails the test instead of looking like an empty list.
			throw new AssertionError(e);
		}
		return found;
	}

	private int rows(String table) {
		// A new DBManager is opened on each call, and the cursor is closed once counted.
		Cursor c = new DBManager(game).queryTheCursor(table);
		int count = c.getCount();
		c.close();
		return count;
	}

	private static void serverDown() throws Exception {
		// Port 0 lets the system choose a free port; the socket closes when the block ends,
		// leaving nothing listening at the address the SDK now uses.
		try (ServerSocket free = new ServerSocket(0)) {
			pointAt("http://127.0.0.1:" + free.getLocalPort());
		}
	}

	private static boolean has(List<JSONObject> reports, String field, String value) {
		return reports.stream().anyMatch(r -> value.equals(r.optString(field)));
	}

	@Test
	public void gameOpenIsSentOrKeptUntilTheNextOpen() throws Exception {
		// An open on a working server answers 1011 3000; with the server down it answers 1012
		// 80003 and keeps one row in the gameopen table.
		assertEquals("1011 3000", open("1001", KEY, false));
		serverDown();
		assertEquals("1012 80003", open("1002", KEY, false));
		assertEquals(1, rows("gameopen"));

		pointAt(base);
		// Once the server is back, this open succeeds, the kept row drains, and the server finally
		// sees the report with ts 1002.
		assertEquals("1011 3000", open("1003", KEY, false));
		waitFor(() -> rows("gameopen") == 0);
		waitFor(() -> has(received("/api/gameopen.php"), "ts", "1002"));
	}

	@Test
	public void gameLoginIsSignedWithTheKey() {
		open("1011", KEY, false);
		// A login signed with the right key after a good open answers 1011 2000.
		assertEquals("1011 2000", report(cb -> DataReport.getInstance().gameloginData(info("1012", KEY, false), cb)));
		// An open with a different key answers 1012 3001, and the next login, though signed with
		// the right key, answers 1012 2001.
		assertEquals("1012 3001", open("1013", "wrong-key", false));
		assertEquals("1012 2001", report(cb -> DataReport.getInstance().gameloginData(info("1014", KEY, false), cb)));
	}

	@Test
	public void newRoleIsSentOrKeptUntilTheNextOpen() throws Exception {
		open("1021", KEY, false);
		report(cb -> DataReport.getInstance().gameloginData(info("1022", KEY, false), cb));
		// A new role answers 1011 1000, and the server keeps its role id and name as sent.
		assertEquals("1011 1000", report(cb -> DataReport.getInstance().create_roleData(info("1023", KEY, false), cb)));
		JSONObject role = received("/api/create_role.php").stream().filter(r -> r.optString("ts").equals("1023"))
				.findFirst().get();
		assertEquals("r-1023", role.getString("roleid"));
		assertEquals("Hero", role.getString("rolename"));

		// a login and a new role in quick succession: each is answered and kept as itself
		serverDown();
		// Two reports are sent back to back with the server down; the prefixes tell their
		// callbacks apart because their order is not fixed.
		int count = results.size();
		DataReport.getInstance().gameloginData(info("1024", KEY, false), (code, text) -> results.add("login " + code + " " + text));
		DataReport.getInstance().create_roleData(info("1025", KEY, false), (code, text) -> results.add("role " + code + " " + text));
		waitFor(() -> results.size() == count + 2);
		assertTrue(results.toString(), results.containsAll(List.of("login 1012 80002", "role 1012 80001")));
		// Each kept report lands in its own table, one row each.
		assertEquals(1, rows("login"));
		assertEquals(1, rows("createrole"));
		pointAt(base);
		open("1026", KEY, false);
		// The next successful open drains both tables and sends both kept reports.
		waitFor(() -> rows("createrole") == 0 && rows("login") == 0);
		assertTrue(has(received("/api/create_role.php"), "roleid", "r-1025"));
		assertTrue(has(received("/api/gamelogin.php"), "ts", "1024"));
	}

	@Test
	public void paymentIsSent() throws Exception {
		open("1031", KEY, false);
		report(cb -> DataReport.getInstance().gameloginData(info("1032", KEY, false), cb));
		// A payment answers 1011 4000, and the order id, amount and count reach the server
		// unchanged.
		assertEquals("1011 4000", report(cb -> DataReport.getInstance().pay_logData(info("1033", KEY, false), cb)));
		JSONObject pay = received("/api/pay_log.php").stream().filter(r -> r.optString("ts").equals("1033"))
				.findFirst().get();
		assertEquals("order-1033", pay.getString("uoid"));
		assertEquals("6.00", pay.getString("money"));
		assertEquals("60", pay.getString("nums"));
	}

	@Test
	public void testModeUsesTheTestUrls() {
		open("1041", KEY, true);
		report(cb -> DataReport.getInstance().gameloginData(info("1042", KEY, true), cb));
		// With onTest true both reports arrive under /test/; the next open with onTest false goes
		// back to /api/.
		assertTrue(has(received("/test/gameopen.php"), "ts", "1041"));
		assertTrue(has(received("/test/gamelogin.php"), "ts", "1042"));
		open("1043", KEY, false);
		assertTrue(has(received("/api/gameopen.php"), "ts", "1043"));
	}

	@Test
	public void httpUtilPostsItsPairs() {
		List<NameValuePair> pairs = new ArrayList<>();
		pairs.add(new BasicNameValuePair("ts", "1051"));
		pairs.add(new BasicNameValuePair("gid", "7"));
		pairs.add(new BasicNameValuePair("uaid", "1"));
		pairs.add(new BasicNameValuePair("uwid", "2"));
		// The sign is the MD5 of ts, gid, uaid and uwid joined in that order and followed by KEY,
		// so 1051, 7, 1 and 2 give 1051712 before the key.
		pairs.add(new BasicNameValuePair("sign", DataReport.getInstance().MD5("1051712" + KEY)));
		new HttpUtil(pairs, DataDef.URL_gameopen).threadstd();
		// Posting the pairs alone is enough for the server to record the open.
		waitFor(() -> has(received("/api/gameopen.php"), "ts", "1051"));
	}
}
