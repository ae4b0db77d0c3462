/*
 * Plays one game session under Robolectric. It starts SdkServer on a free port, points the SDK at
 * it, calls ttInit and opens the login flow, then taps guest play and the reminder's confirm
 * button. It then shows the floating button, sends open, login, new role and payment reports, and
 * exits. Every callback goes through print, which counts it, and until runs the main looper until
 * the count reaches the total each step expects.
 */
package com.belreria.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belreria.sdk.datareport.DataReport;
import com.belreria.sdk.datareport.SdkDataInfo;
import com.belreria.sdk.user.R;
import com.belreria.sdk.user.activity.TTuserLoginTypeActivity;
import com.belreria.sdk.user.def.Def;
import com.belreria.sdk.user.until.TTUserCenterSdkMethod;
import com.belreria.sdk.user.until.SdkTestBase;
import com.belreria.sdk.user.until.TTUserPlatform;
import com.belreria.sdk.user.until.ttInitInfo;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.SdkServer;

/**
 * A game's part, under Robolectric against the stand-in server: start the SDK, play as a guest
 * through the SDK's screens, show the floating ball, report four events and log out. Each
 * callback is printed as it comes. Run it with: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	/**
	 * Counts callbacks: ttInit and TTUserlogin bring it to 2, then each of the four reports adds
	 * one, up to 6.
	 */
	private int callbacks = 0;

	private void print(String call, int code, String text) {
		callbacks++;
		System.out.println("\n" + call + " -> " + code + " " + text);
	}

	/** The game's main thread goes on until the condition holds. */
	private static void until(BooleanSupplier condition) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about 10 s, and then it returns without failing, so a
		// missed step only shows up in a later wait.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			// Running queued main-thread work delivers the callbacks that Handlers post there.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void play() throws Exception {
		SdkServer server = SdkServer.start(0, "example-key");
		String address = "http://127.0.0.1:" + server.port();
		SdkTestBase.pointAt(address);
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		ttInitInfo init = new ttInitInfo();
		init.setGid("7");
		init.setUaid("1");
		init.setUwid("2");
		init.setKey("game-key");
		TTUserCenterSdkMethod sdk = TTUserCenterSdkMethod.getInstance();
		sdk.ttInit(game, init, (code, text) -> print("ttInit", code, text));
		// Gives ttInit half a second before login starts; nothing waits for its callback directly.
		Thread.sleep(500);
		TTUserPlatform.getInstance().TTUserlogin(game, (code, text) -> print("TTUserlogin", code, text), false);

		// the player taps guest play on the SDK's screen, then the reminder's button
		Intent screen = shadowOf(game).getNextStartedActivity();
		Activity loginType = Robolectric.buildActivity(TTuserLoginTypeActivity.class, screen).setup().get();
		loginType.findViewById(R.id.image_rapid).performClick();
		// Waits for the guest reminder dialog, found by its btn_pos button.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// Two callbacks mean ttInit and the guest login have both answered.
		until(() -> callbacks == 2);

		sdk.FloatButton_Create(game);
		sdk.FloatButton_showWindow();
		System.out.println("\nfloating ball shown for " + Def.USER_NAME);

		SdkDataInfo data = new SdkDataInfo();
		// Seconds since the epoch, as text.
		data.setTs(String.valueOf(System.currentTimeMillis() / 1000));
		data.setGid("7");
		data.setUaid("1");
		data.setUwid("2");
		data.setIp("");
		data.setPrivateKey("example-key");
		data.setSid("1");
		data.setUid(Def.USER_ID);
		data.setUname(Def.USER_NAME);
		data.setType("1");
		data.setRoleid("1");
		data.setRolename("Hero");
		data.setUoid("order-1");
		data.setMoney("6.00");
		data.setNums("60");
		data.setRid("1");
		data.setRname("Hero");
		DataReport report = DataReport.getInstance();
		// Each report waits for its own callback before the next one is sent, so they reach the
		// server in order.
		report.gameopenData(game, data, (code, text) -> print("gameopenData", code, text));
		until(() -> callbacks == 3);
		report.gameloginData(data, (code, text) -> print("gameloginData", code, text));
		until(() -> callbacks == 4);
		report.create_roleData(data, (code, text) -> print("create_roleData", code, text));
		until(() -> callbacks == 5);
		report.pay_logData(data, (code, text) -> print("pay_logData", code, text));
		until(() -> callbacks == 6);

		sdk.ttUser_EXIT(game, (code, text) -> print("ttUser_EXIT", code, text));
		// Confirms the exit dialog; the server is then stopped without waiting for the exit
		// callback.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		server.stop();
	}
}
