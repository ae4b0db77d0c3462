/*
 * Robolectric tests of the floating ball and its menu pages, the exit dialog, and where a
 * third-party login sends its answer. Each test first runs startGame, which reports the network
 * state and opens the login-type screen. It then drives the TTUserCenterSdkMethod and
 * TTUserPlatform singletons. Results are read from the windows the shadow WindowManager holds,
 * from started Intents and dialogs, and from the entries that callbacks append to calls. logIn
 * must follow startGame, because it counts startGame's network report as the first callback entry.
 */
package com.belreria.sdk.user.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belreria.sdk.user.R;
import com.belreria.sdk.user.def.Def;
import com.belreria.sdk.user.floatbt.FloatGiftWebViewActivtiy;
import com.belreria.sdk.user.floatbt.FloatHelpWebViewActivtiy;
import com.belreria.sdk.user.floatbt.FloatUserWebViewActivtiy;
import com.belreria.sdk.user.floatbt.SpringView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FloatAndExitTest extends SdkTestBase {

	/** The window of that type that the SDK added: the ball (a Button) or its menu, or null. */
	private <T extends View> T window(Class<T> type) {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			// Being a Button is enough to match the ball. Any other type is cast to ViewGroup, so
			// only ViewGroup types can be asked for, and one matches only when its first child is
			// a SpringView, which separates the menu from other LinearLayout windows.
			if (type.isInstance(view) && (type == Button.class || ((ViewGroup) view).getChildAt(0) instanceof SpringView)) {
				return type.cast(view);
			}
		}
		// Returning null lets the tests assert that no ball is shown before login or after
		// sdkonPause.
		return null;
	}

	/**
	 * Registers the account, stores it as the last login and asks for auto-login. Four seconds of
	 * looper time let the timer fire, and the second callback entry, after startGame's network
	 * report, must be 1001.
	 */
	private void logIn(String name) {
		register(name, "secret1");
		saveAccount(name, "secret1");
		TTUserPlatform.getInstance().TTUserlogin(game, (code, data) -> calls.add(code + " " + data), true);
		idleFor(4);
		assertTrue(waitForCall(2).startsWith("1001 "));
	}

	@Test
	public void floatingBall() {
		startGame(false);
		TTUserCenterSdkMethod sdk = TTUserCenterSdkMethod.getInstance();
		sdk.FloatButton_Create(game);
		sdk.sdkonResume();
		assertNull(window(Button.class));

		logIn("nina");
		// Waits until the user-page URL carries this login's uid, so the menu URLs belong to this
		// user before the ball is shown.
		waitFor(() -> (base + "/user.html?uid=" + Def.USER_ID).equals(Def.User_web_URL));
		sdk.sdkonResume();
		Button ball = window(Button.class);
		int full = ball.getLayoutParams().width;
		idleFor(5);
		// Five idle seconds shrink the ball to half its width by integer division, so a width of
		// 101 becomes 50.
		assertEquals(full / 2, ball.getLayoutParams().width);

		ball.performClick();
		// The first click only restores the full width; the second click opens the menu.
		assertEquals(full, ball.getLayoutParams().width);
		ball.performClick();
		ViewGroup menu = (ViewGroup) window(LinearLayout.class).getChildAt(0);
		Class<?>[] pages = { FloatUserWebViewActivtiy.class, FloatGiftWebViewActivtiy.class, FloatHelpWebViewActivtiy.class };
		String[] urls = { Def.User_web_URL, Def.Gift_web_URL, Def.Help_web_URL };
		for (int i = 0; i < 3; i++) {
			menu.getChildAt(i).performClick();
			// The three menu children open the user, gift and help pages in that order. asSubclass
			// throws unless each page class extends FloatUserWebViewActivtiy, which the cast and
			// the WebView lookup rely on.
			FloatUserWebViewActivtiy page = (FloatUserWebViewActivtiy) next(game, pages[i].asSubclass(FloatUserWebViewActivtiy.class));
			assertEquals(urls[i], shadowOf((android.webkit.WebView) page.findViewById(R.id.fb_webView)).getLastLoadedUrl());
			assertTrue(urls[i].endsWith("uid=" + Def.USER_ID));
		}

		sdk.sdkonPause();
		assertNull(window(Button.class));
	}

	@Test
	public void exitDialog() {
		startGame(false);
		logIn("olga");
		// This callback records only the code, so the entries compared below are bare numbers.
		TTUserCenterSdkMethod.getInstance().ttUser_EXIT(game, (code, data) -> calls.add(code + ""));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView picture = (ImageView) dialog.findViewById(R.id.img);
		// The dialog's picture loads after it is shown, so the main looper runs until a drawable
		// is set.
		waitFor(() -> picture.getDrawable() != null);
		picture.performClick();
		// Clicking the picture starts a VIEW intent for the jump link that ttInit fetched with the
		// exit page.
		Intent jump = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, jump.getAction());
		assertEquals(base + "/jump.html", jump.getDataString());

		Button keepPlaying = (Button) dialog.findViewById(R.id.btn_neg);
		assertEquals("继续游戏", keepPlaying.getText().toString());
		keepPlaying.performClick();
		// Choosing to keep playing answers 1013 and leaves the session as it was.
		assertEquals("1013", calls.get(calls.size() - 1));
		assertEquals("olga", Def.USER_NAME);

		TTUserCenterSdkMethod.getInstance().ttUser_EXIT(game, (code, data) -> calls.add(code + ""));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// The positive button answers 1011 and clears the user's type, id and name.
		assertEquals("1011", calls.get(calls.size() - 1));
		assertEquals(0, Def.USER_TYPE);
		assertEquals("", Def.USER_ID);
		assertEquals("", Def.USER_NAME);
	}

	@Test
	public void otherLoginAnswersTheCurrentCallback() {
		startGame(false);
		List<String> answers = new java.util.ArrayList<>();
		TTUserCenterSdkMethod sdk = TTUserCenterSdkMethod.getInstance();
		sdk.ttCheckAccount("nobody", (code, data) -> answers.add(code + " " + data));
		waitFor(() -> answers.size() == 1);
		ttUserInfo user = new ttUserInfo();
		user.setType("qq");
		user.setMark("openid-7");
		sdk.ttOther_login(user);
		waitFor(() -> answers.size() == 2);
		assertTrue(answers.get(1), answers.get(1).startsWith("20001 "));
		assertTrue(answers.get(1), answers.get(1).contains("\"uname\":\"qq_openid-7\""));
		// Only the arrival of the first answer matters; its code is not checked.
		assertNotNull(answers.get(0));
	}
}
