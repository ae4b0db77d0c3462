/*
 * Tests of how the SDK turns server replies into callback codes and screen text, and of the
 * password rules. startWithServer serves each test from an HttpServer on a free loopback port. Its
 * replies come from volatile fields that the test thread sets while the server's thread reads
 * them. codeFor puts one reply in place and returns the code that ttCheckAccount's callback got.
 * Other tests check what reaches the player and the game when the server is down, when a login is
 * refused, when the exit page has no link, and when the floating-menu URL answers 500.
 * passwordRules tests ttRegular's length check, the sign-up screen's toasts and ttChange_PWD.
 */
package com.belreria.sdk.user.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belreria.sdk.user.R;
import com.belreria.sdk.user.activity.CommonSignActivity;
import com.belreria.sdk.user.activity.TTuserLoginActivity;
import com.belreria.sdk.user.activity.TTuserLoginTypeActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RulesTest extends SdkTestBase {

	/** What the account server below answers to every request but the exit page's. */
	private volatile String answer;
	/**
	 * The default exit page has a non-empty jump link, so the wait in startGame for oimageurl can
	 * end.
	 */
	private volatile String exitPage = "{\"s\":9000,\"d\":{\"picture\":\"p\",\"jump_url\":\"j\"}}";
	/** The status of its floating-menu page. */
	private volatile int floatStatus = 200;

	/** Points the SDK at an account server that answers as the test says, and starts the game. */
	private HttpServer startWithServer() throws Exception {
		// Port 0 lets the system choose a free port.
		HttpServer account = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		account.createContext("/", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Requests whose form starts with act=9& get the exit page; every other request gets
			// answer.
			byte[] body = (form.startsWith("act=9&") ? exitPage : answer).getBytes(StandardCharsets.UTF_8);
			// Only paths containing floatUrl, which pointAt gives to Def.FloatBt_URL, use
			// floatStatus.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("floatUrl") ? floatStatus : 200,
					body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		account.start();
		// The server is started and pointed at before startGame, so ttInit's exit-page request
		// reaches it.
		pointAt("http://127.0.0.1:" + account.getAddress().getPort());
		startGame(false);
		return account;
	}

	private int codeFor(String reply) {
		answer = reply;
		return request(cb -> TTUserCenterSdkMethod.getInstance().ttCheckAccount("anyone", cb));
	}

	@Test
	public void serverStatusesReachTheCallbackAsTheirCodes() throws Exception {
		HttpServer account = startWithServer();
		// Each pair maps a server status to the callback code it must produce; for example 2000
		// gives 1001 and 10000 gives 20001.
		int[][] statusToCode = { { 2000, 1001 }, { 2001, 1002 }, { 1000, 2001 }, { 1001, 2002 }, { 3000, 3001 },
				{ 3001, 3002 }, { 4000, 4001 }, { 4001, 4002 }, { 5000, 5001 }, { 5001, 5002 }, { 6000, 6001 },
				{ 6001, 6002 }, { 7000, 7001 }, { 7001, 7002 }, { 10000, 20001 }, { 10004, 20002 },
				{ 11000, 10556 }, { 11005, 10555 }, { 11004, 10557 } };
		for (int[] pair : statusToCode) {
			assertEquals("status " + pair[0], pair[1], codeFor("{\"s\":" + pair[0] + ",\"m\":\"\",\"d\":\"\"}"));
		}
		// A reply that is not JSON and one with trailing text after the JSON both give 10404.
		assertEquals(10404, codeFor("<html>busy</html>"));
		assertEquals(10404, codeFor("{\"s\":2000} trailing"));
		account.stop(0);
	}

	@Test
	public void aServerThatIsDownIsToldToThePlayerAndTheGame() throws Exception {
		// The server stops right after startup, so the login request cannot connect.
		startWithServer().stop(0);
		TTuserLoginTypeActivity types = next(game, TTuserLoginTypeActivity.class);
		click(types, R.id.image_login);
		TTuserLoginActivity login = next(types, TTuserLoginActivity.class);
		type(login, R.id.username_edit, "paul");
		type(login, R.id.password_edit, "secret1");
		click(login, R.id.login_button);
		// The same text reaches the game's callback with code 10404 and the player's toast, and
		// the login screen stays open.
		assertEquals("10404 服务器连接异常", waitForCall(2));
		assertEquals("服务器连接异常", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aRefusedLoginShowsTheServersWordsAndStopsLoading() throws Exception {
		HttpServer account = startWithServer();
		TTuserLoginTypeActivity types = next(game, TTuserLoginTypeActivity.class);
		click(types, R.id.image_login);
		TTuserLoginActivity login = next(types, TTuserLoginActivity.class);
		type(login, R.id.username_edit, "paul");
		type(login, R.id.password_edit, "secret1");
		answer = "{\"s\":3001,\"m\":\"account locked\",\"d\":\"\"}";
		click(login, R.id.login_button);
		// The refusal's m text is shown as the toast, and the HUD is hidden by then.
		waitFor(() -> "account locked".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.progressHUD.isShowing());
		// Runs the main thread's remaining tasks before the server stops.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		account.stop(0);
	}

	@Test
	public void anExitPageWithoutALinkKeepsItsPicture() throws Exception {
		HttpServer account = startWithServer();
		// Setting the page after startup means only the logout's refetch can serve it.
		exitPage = "{\"s\":9000,\"d\":{\"picture\":\"q\",\"jump_url\":\"\"}}";
		TTUserCenterSdkMethod sdk = TTUserCenterSdkMethod.getInstance();
		sdk.ttUser_logout((code, data) -> { });
		waitFor(() -> sdk.imageurl.equals("q"));
		// With an empty jump_url, the picture is still taken and the link becomes empty.
		assertEquals("", sdk.oimageurl);
		account.stop(0);
	}

	@Test
	public void aFloatingMenuServerErrorLeavesTheGameRunning() throws Exception {
		HttpServer account = startWithServer();
		floatStatus = 500;
		answer = "{\"user_url\":\"u\",\"spree_url\":\"s\",\"help_url\":\"h\"}";
		// Exceptions thrown on any thread land in this list instead of ending the run.
		List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			TTUserCenterSdkMethod.getInstance().ttUser_FloatButton();
			long end = System.currentTimeMillis() + 1500;
			// Waits 1.5 seconds, or less if a crash arrives first.
			waitFor(() -> !crashes.isEmpty() || System.currentTimeMillis() > end);
			assertEquals(List.of(), crashes);
		} finally {
			// The previous handler is restored and the server stopped, even when the assertion
			// fails.
			Thread.setDefaultUncaughtExceptionHandler(before);
			account.stop(0);
		}
	}

	@Test
	public void passwordRules() {
		// pwd accepts lengths from 6 to 20: lengths 5 and 21 fail, and 6 and 20 pass.
		assertFalse(ttRegular.getInstance().pwd("12345"));
		assertTrue(ttRegular.getInstance().pwd("123456"));
		assertTrue(ttRegular.getInstance().pwd("12345678901234567890"));
		assertFalse(ttRegular.getInstance().pwd("123456789012345678901"));

		CommonSignActivity sign = Robolectric.buildActivity(CommonSignActivity.class).setup().get();
		type(sign, R.id.common_sign_edit, "quinn");
		type(sign, R.id.common_psw_sign_edit, "abc12");
		click(sign, R.id.common_sign_bt);
		// A five-character password gets the length toast.
		assertEquals("密码长度需为6-20", ShadowToast.getTextOfLatestToast());
		type(sign, R.id.common_psw_sign_edit, "abc-1234");
		click(sign, R.id.common_sign_bt);
		// At eight characters the length passes, so the hyphen produces the format toast.
		assertEquals("密码格式错误", ShadowToast.getTextOfLatestToast());

		startGame(false);
		ttUserInfo user = new ttUserInfo();
		user.setUsername("quinn");
		user.setOldpwd("secret1");
		user.setPassword("secret1");
		// Both a new password equal to the old one and one containing a space end with code 4002.
		assertEquals(4002, request(cb -> TTUserCenterSdkMethod.getInstance().ttChange_PWD(user, cb)));
		user.setPassword("new pass");
		assertEquals(4002, request(cb -> TTUserCenterSdkMethod.getInstance().ttChange_PWD(user, cb)));
	}
}
