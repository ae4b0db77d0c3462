/*
 * Tests of TTUserlogin and the screens it opens: the login-type screen, the account login, the
 * saved-accounts drop-down, the remember screen, the timed auto-login and the welcome views. The
 * SDK's state is read from Def's fields, from the "TeamTopuserInfo" shared preferences and from
 * the DBManager table. savedNames lists that table, and openList drops down its list by touching a
 * name field. Because startGame records ttInit's network report first, the login answers are
 * counted from the second callback entry onward.
 */
package com.belreria.sdk.user.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belreria.sdk.user.R;
import com.belreria.sdk.user.activity.TTuserLoginActivity;
import com.belreria.sdk.user.activity.TTuserLoginTypeActivity;
import com.belreria.sdk.user.activity.TTuserRememberActivity;
import com.belreria.sdk.user.database.DBManager;
import com.belreria.sdk.user.def.Def;
import com.belreria.sdk.user.dialog.LoginWelcomeDialog;
import com.belreria.sdk.user.dialog.LoginWelcomePopupWin;
import com.belreria.sdk.user.loading.ZProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

	/**
	 * Joins columns 1 and 2 of every row as "name/password", for example "cara/pwcara1", and
	 * closes the cursor after the last row.
	 */
	private List<String> savedNames() {
		List<String> names = new ArrayList<>();
		Cursor c = DBManager.getInstance(game).queryTheCursor();
		while (c.moveToNext()) {
			names.add(c.getString(1) + "/" + c.getString(2));
		}
		c.close();
		return names;
	}

	/** The saved-accounts list that a touch on the name field's arrow drops down. */
	private ListView openList(EditText name) {
		// Runs the main thread's pending work so the screen has settled before the field is
		// touched.
		ShadowLooper.idleMainLooper();
		// The touch lifts two pixels inside the field's right edge, at x 298 for a width of 300,
		// where the arrow sits.
		name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, name.getWidth() - 2, 5, 0));
		PopupWindow popup = latestPopup();
		// A touch that did not drop down the list fails here, before the list lookup.
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.pop_list);
	}

	@Test
	public void ttInitTellsTheNetworkAndFetchesTheLogoutPage() {
		startGame(false);
		// ttInit first reports the network with code 1, and it has fetched the exit page's picture
		// and link from the server.
		assertEquals("1 2G网络连接", calls.get(0));
		assertEquals(base + "/picture.png", TTUserCenterSdkMethod.getInstance().imageurl);
		assertEquals(base + "/jump.html", TTUserCenterSdkMethod.getInstance().oimageurl);

		// With no active network, a new ttInit reports code 2 instead.
		shadowOf(game.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		TTUserCenterSdkMethod.getInstance().ttInit(game, new ttInitInfo(), (code, data) -> calls.add(code + " " + data));
		assertEquals("2 无网络连接", calls.get(calls.size() - 1));
	}

	@Test
	public void loginWhileTheLogoutPageIsFetchedGetsItsOwnAnswer() {
		startGame(false);
		register("tess", "secret1");
		TTUserCenterSdkMethod sdk = TTUserCenterSdkMethod.getInstance();
		// Clearing imageurl lets the wait below tell when the logout's refetch of the exit page
		// has finished.
		sdk.imageurl = "";
		sdk.ttUser_logout((code, data) -> calls.add(code + " " + data));
		ttUserInfo user = new ttUserInfo();
		user.setUsername("tess");
		user.setPassword("secret1");
		List<String> answers = new ArrayList<>();
		sdk.ttLogin(game, user, (code, data) -> answers.add(code + " " + data));
		// Waits for both the login answer and the refetch, so neither request may swallow the
		// other's reply.
		waitFor(() -> !answers.isEmpty() && !sdk.imageurl.isEmpty());
		assertTrue(answers.get(0), answers.get(0).startsWith("1001 ") && answers.get(0).contains("\"uname\":\"tess\""));
		assertEquals(base + "/picture.png", sdk.imageurl);
	}

	@Test
	public void ttUserLoginOpensTheScreenForThePlayer() {
		startGame(false);
		// startGame's TTUserlogin without auto-login opened the login-type screen; this consumes
		// that intent.
		next(game, TTuserLoginTypeActivity.class);

		saveAccount("anna", "secret1");
		// With a saved account and no auto-login, the login screen opens with the saved name
		// filled in.
		TTUserPlatform.getInstance().TTUserlogin(game, (code, data) -> calls.add(code + " " + data), false);
		assertEquals("anna", ((EditText) next(game, TTuserLoginActivity.class).findViewById(R.id.username_edit))
				.getText().toString());

		TTUserPlatform.getInstance().TTUserlogin(game, (code, data) -> calls.add(code + " " + data), true);
		// With auto-login no screen starts; a dialog greets the saved name instead.
		assertNull(shadowOf(game).getNextStartedActivity());
		TextView hello = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.autologin_uname);
		assertEquals("您好,anna", hello.getText().toString());
	}

	@Test
	public void accountLoginOnTheLoginScreen() {
		startGame(false);
		register("bella", "secret1");
		TTuserLoginTypeActivity types = next(game, TTuserLoginTypeActivity.class);
		click(types, R.id.image_login);
		TTuserLoginActivity login = next(types, TTuserLoginActivity.class);

		click(login, R.id.login_button);
		assertEquals("请输入账号或者密码", ShadowToast.getTextOfLatestToast());
		// Empty fields are rejected before any request, so no progress HUD is shown.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ZProgressHUD);

		type(login, R.id.username_edit, "bella");
		type(login, R.id.password_edit, "wrong1");
		click(login, R.id.login_button);
		// A wrong password is the second callback entry, with code 1002 and an error toast.
		assertEquals("1002", waitForCall(2).split(" ")[0]);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

		type(login, R.id.password_edit, "secret1");
		click(login, R.id.login_button);
		// The right password gives 1001 as the third entry and finishes both screens.
		assertTrue(waitForCall(3).startsWith("1001 "));
		assertTrue(login.isFinishing());
		assertTrue(types.isFinishing());
		assertEquals("bella", Def.USER_NAME);
		assertFalse(Def.USER_ID.isEmpty());
		// Preferences keep the password's MD5 digest, not the typed text.
		assertEquals(digest("secret1"), saved("PASSWORD"));
		PopupWindow welcome = latestPopup();
		assertTrue(welcome.isShowing());
		assertEquals("欢迎您，bella",
				((TextView) welcome.getContentView().findViewById(R.id.welcome_user)).getText().toString());

		// the next login screen keeps the account in the saved-accounts table
		TTUserPlatform.getInstance().TTUserlogin(game, (code, data) -> calls.add(code + " " + data), false);
		next(game, TTuserLoginActivity.class);
		// The table holds exactly one row, with the digest as its password.
		assertEquals(List.of("bella/" + digest("secret1")), savedNames());
	}

	@Test
	public void savedAccountsListFillsAndDeletes() {
		startGame(false);
		DBManager.getInstance(game).LoginSuccess("cara", "pwcara1");
		DBManager.getInstance(game).LoginSuccess("dora", "pwdora1");
		// Both accounts are in the table, and cara is saved as the last login, so the login screen
		// opens.
		saveAccount("cara", "pwcara1");
		TTUserPlatform.getInstance().TTUserlogin(game, (code, data) -> calls.add(code + " " + data), false);
		TTuserLoginActivity login = next(game, TTuserLoginActivity.class);
		EditText name = (EditText) login.findViewById(R.id.username_edit);

		ListView list = openList(name);
		// The adapter's order is not assumed; dora's position is 0 when item 0 is dora and 1
		// otherwise.
		int dora = list.getAdapter().getItem(0).equals("dora") ? 0 : 1;
		// Choosing a row fills both the name and the password from that row.
		list.performItemClick(null, dora, dora);
		assertEquals("dora", name.getText().toString());
		assertEquals("pwdora1", ((EditText) login.findViewById(R.id.password_edit)).getText().toString());

		// a row that the list reuses shows and deletes its new account
		list = openList(name);
		// The convert view is built for position 1 - dora and then handed back for dora, so the
		// row must rebind both its text and its delete action.
		View row = list.getAdapter().getView(dora, list.getAdapter().getView(1 - dora, null, list), list);
		assertEquals("dora", ((TextView) row.findViewById(R.id.unum)).getText().toString());
		row.findViewById(R.id.delete).performClick();
		// Only cara's row remains after dora's row is deleted.
		assertEquals(List.of("cara/pwcara1"), savedNames());
	}

	@Test
	public void rememberScreenLogsInAndDeletesWithItsPassword() {
		startGame(false);
		register("erin", "secret1");
		register("fred", "secret2");
		saveAccount("erin", "secret1");
		DBManager.getInstance(game).LoginSuccess("fred", "secret2");
		TTUserPlatform.getInstance().TTUserlogin(game, (code, data) -> calls.add(code + " " + data), false);
		// The remember screen is built directly, not from the intent that TTUserlogin sent.
		TTuserRememberActivity remember = Robolectric.buildActivity(TTuserRememberActivity.class).setup().get();
		// The table holds two rows at this point.
		assertEquals(2, savedNames().size());

		// delete the first saved account and choose the other: its own password is filled in
		EditText name = (EditText) remember.findViewById(R.id.r_username_edit);
		ListView list = openList(name);
		Object first = list.getAdapter().getItem(0);
		// A row first built for position 1 is reused for position 0.
		View row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		assertEquals(first, ((TextView) row.findViewById(R.id.unum)).getText().toString());
		row.findViewById(R.id.delete).performClick();
		// With the first account deleted, position 0 is the one that is left.
		list.performItemClick(null, 0, 0);
		String other = name.getText().toString();
		assertNotEquals(first, other);
		// The password field holds the chosen account's own password, not the other account's.
		assertEquals(other.equals("erin") ? "secret1" : "secret2",
				((EditText) remember.findViewById(R.id.r_password_edit)).getText().toString());

		click(remember, R.id.r_login_button);
		assertTrue(waitForCall(2).startsWith("1001 "));
		assertTrue(remember.isFinishing());
		// After login, preferences hold the digest of the chosen account's password.
		assertEquals(digest(other.equals("erin") ? "secret1" : "secret2"), saved("PASSWORD"));

		remember = Robolectric.buildActivity(TTuserRememberActivity.class).setup().get();
		click(remember, R.id.r_other_login);
		next(remember, TTuserLoginTypeActivity.class);
	}

	@Test
	public void autoLoginAfterFourSeconds() {
		startGame(false);
		register("gina", "secret1");
		saveAccount("gina", "secret1");
		TTUserPlatform.getInstance().TTUserlogin(game, (code, data) -> calls.add(code + " " + data), true);
		idleFor((4));
		// Four seconds of looper time let the auto-login timer fire: 1001 is the second entry.
		assertTrue(waitForCall(2).startsWith("1001 "));
		assertEquals("gina", Def.USER_NAME);

		TTUserPlatform.getInstance().TTUserlogin(game, (code, data) -> calls.add(code + " " + data), true);
		// The switch on the auto-login dialog cancels it and opens the login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.autologin_swich).performClick();
		next(game, TTuserLoginActivity.class);
		idleFor((5));
		// Five more seconds add no callback, which shows the cancelled timer never fires.
		assertEquals(2, calls.size());
	}

	@Test
	public void autoLoginOfAGuestRemindsOfTheUpgrade() {
		startGame(false);
		// Guest play consumes the login-type screen, accepts the reminder and gives the second
		// callback entry.
		playAsGuest();

		TTUserPlatform.getInstance().TTUserlogin(game, (code, data) -> calls.add(code + " " + data), true);
		idleFor((4));
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tourist_checkbox) != null);
		Dialog reminder = ShadowDialog.getLatestDialog();
		// Ticking the box before accepting stores ISCHECK as false.
		reminder.findViewById(R.id.tourist_checkbox).performClick();
		reminder.findViewById(R.id.btn_pos).performClick();
		// Accepting the reminder answers 1001 as the third entry and leaves the game Activity
		// running.
		assertTrue(waitForCall(3).startsWith("1001 "));
		assertFalse(game.isFinishing());
		assertFalse(game.getSharedPreferences("TeamTopuserInfo", 0).getBoolean("ISCHECK", true));
	}

	@Test
	public void isLoginAndLogout() {
		startGame(false);
		assertFalse(TTUserPlatform.getInstance().isLogin());
		register("hana", "secret1");
		saveAccount("hana", "secret1");
		TTUserPlatform.getInstance().TTUserlogin(game, (code, data) -> calls.add(code + " " + data), true);
		idleFor((4));
		waitForCall(2);
		assertTrue(TTUserPlatform.getInstance().isLogin());
		// TTLogout clears the user, so isLogin turns false and the name is empty.
		TTUserPlatform.getInstance().TTLogout();
		assertFalse(TTUserPlatform.getInstance().isLogin());
		assertEquals("", Def.USER_NAME);
		TTUserPlatform.getInstance().TTtouristBeRegular(game, (code, data) -> calls.add(code + " " + data));
		// Without a login, TTtouristBeRegular only shows a toast.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void welcomeShowsTheSavedName() {
		saveAccount("iris", "secret1");
		new LoginWelcomeDialog(game).builder().show();
		assertEquals("欢迎您，iris", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.welcome_user))
				.getText().toString());
		new LoginWelcomePopupWin(game).show();
		assertEquals("欢迎您，iris", ((TextView) latestPopup()
				.getContentView().findViewById(R.id.welcome_user)).getText().toString());
	}
}
