package com.belreria.sdk.user.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belreria.sdk.datareport.DataDef;
import com.belreria.sdk.datareport.DataReport;
import com.belreria.sdk.user.R;
import com.belreria.sdk.user.activity.TTuserLoginTypeActivity;
import com.belreria.sdk.user.database.DBManager;
import com.belreria.sdk.user.def.Def;
import com.belreria.sdk.user.floatbt.FloatingViewController;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.SdkServer;

/**
 * Shared set-up: the stand-in server on a free port with the SDK's settings pointed at it, a
 * fresh SDK and a plain game Activity for each test, and the steps a player takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected static final String KEY = "report-key";
	protected static SdkServer server;
	protected static String base;
	protected Activity game;
	/** What the game's callbacks got, as "code message". */
	protected final List<String> calls = new ArrayList<>();

	@Before
	public void startSdk() throws Exception {
		if (server == null) {
			server = SdkServer.start(0, KEY);
			base = "http://127.0.0.1:" + server.port();
		}
		pointAt(base);
		for (Class<?> c : new Class<?>[] { TTUserCenterSdkMethod.class, TTUserPlatform.class,
				DBManager.class, FloatingViewController.class, DataReport.class }) {
			java.lang.reflect.Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// animations run as Android runs them: the floating ball animates a window's root view
		org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
		Def.USER_ID = "";
		Def.USER_NAME = "";
		Def.USER_TYPE = 0;
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Points every server setting at the address, as the README says. */
	public static void pointAt(String address) {
		Def.URL = address + "/api/user.php";
		Def.FloatBt_URL = address + "/api/floatUrl.api.php";
		DataDef.URL_gamelogin = address + "/api/gamelogin.php";
		DataDef.URL_create_role = address + "/api/create_role.php";
		DataDef.URL_gameopen = address + "/api/gameopen.php";
		DataDef.URL_pay_log = address + "/api/pay_log.php";
		DataDef.URL_gamelogin_test = address + "/test/gamelogin.php";
		DataDef.URL_create_role_test = address + "/test/create_role.php";
		DataDef.URL_gameopen_test = address + "/test/gameopen.php";
		DataDef.URL_pay_log_test = address + "/test/pay_log.php";
	}

	/** The game's start: ttInit, then TTUserlogin. */
	protected void startGame(boolean autologin) {
		ttInitInfo info = new ttInitInfo();
		info.setGid("7");
		info.setUaid("1");
		info.setUwid("2");
		info.setKey("game-key");
		TTUserCenterSdkMethod.getInstance().ttInit(game, info, (code, data) -> calls.add(code + " " + data));
		// the logout page's picture and link are there before the player sees a screen
		waitFor(() -> !TTUserCenterSdkMethod.getInstance().oimageurl.isEmpty());
		TTUserPlatform.getInstance().TTUserlogin(game, (code, data) -> calls.add(code + " " + data), autologin);
	}

	/** Runs a request of TTUserCenterSdkMethod and returns the code that its callback got. */
	protected static int request(java.util.function.Consumer<ttUsercallback> call) {
		List<Integer> codes = new ArrayList<>();
		call.accept((code, data) -> codes.add(code));
		waitFor(() -> !codes.isEmpty());
		return codes.get(0);
	}

	/** An account made through the SDK, as the register screen makes it. */
	protected static void register(String name, String password) {
		ttUserInfo user = new ttUserInfo();
		user.setUsername(name);
		user.setPassword(password);
		assertEquals(2001, request(cb -> TTUserCenterSdkMethod.getInstance().ttCreate(user, cb)));
	}

	/** An account named by a phone and bound to it, made through the SDK. */
	protected static void registerPhone(String phone, String password) throws IOException {
		ttUserInfo user = new ttUserInfo();
		user.setPhone(phone);
		user.setCodetype("1");
		assertEquals(20001, request(cb -> TTUserCenterSdkMethod.getInstance().get_code(user, cb)));
		user.setCode(sms(phone));
		user.setPassword(password);
		assertEquals(7001, request(cb -> TTUserCenterSdkMethod.getInstance().ttmobile_Create(user, cb)));
	}

	/** A player's saved account, as a login leaves it. */
	protected void saveAccount(String name, String password) {
		game.getSharedPreferences("TeamTopuserInfo", 0).edit().putString("USER_NAME", name)
				.putString("PASSWORD", password).commit();
	}

	protected String saved(String key) {
		return game.getSharedPreferences("TeamTopuserInfo", 0).getString(key, null);
	}

	/** A password as the SDK keeps it: the digest that it sends to the account server. */
	protected static String digest(String password) {
		return TTUserCenterSdkMethod.getInstance().MD5(password);
	}

	/** Guest play on the screen that TTUserlogin opened, past the reminder: the game's callback. */
	protected String playAsGuest() {
		click(next(game, TTuserLoginTypeActivity.class), R.id.image_rapid);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tourist_checkbox) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		return waitForCall(calls.size() + 1);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the seconds pass on the main looper's clock, for the SDK's timers. */
	protected static void idleFor(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
	}

	protected static android.widget.PopupWindow latestPopup() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Waits for the game's callbacks to reach the count and returns the last. */
	protected String waitForCall(int count) {
		waitFor(() -> calls.size() >= count);
		return calls.get(count - 1);
	}

	/** The screen that the Activity started, created as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** The last code that the stand-in sent to the phone, read as the phone would. */
	protected static String sms(String phone) throws IOException {
		return new String(new URL(base + "/api/sms?phone=" + phone).openStream().readAllBytes(),
				StandardCharsets.UTF_8);
	}
}
