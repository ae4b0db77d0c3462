/*
 * Walks the account screens under Robolectric against the SdkTestBase server: guest play,
 * registering by name or by phone, recovering and changing a password, and turning a guest into a
 * regular account. Helpers start the game, fetch the next started screen, type, click and read
 * saved preferences. The picture code is read back from the Code singleton and SMS codes from the
 * server through sms. After each change the tests check Def's user fields and that PASSWORD holds
 * digest of the new password, and often log in again with the saved account.
 */
package com.belreria.sdk.user.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.belreria.sdk.user.R;
import com.belreria.sdk.user.activity.CommonSignActivity;
import com.belreria.sdk.user.activity.ForgetpasswordActivity;
import com.belreria.sdk.user.activity.ForgetpasswordActivity2;
import com.belreria.sdk.user.activity.MobileSignActivity;
import com.belreria.sdk.user.activity.ModifypasswordActivity;
import com.belreria.sdk.user.activity.ModifypswbyphoneActivity;
import com.belreria.sdk.user.activity.ModifypswbypswActivity;
import com.belreria.sdk.user.activity.TTtouristChangeActivity;
import com.belreria.sdk.user.activity.TTuserLoginActivity;
import com.belreria.sdk.user.activity.TTuserLoginTypeActivity;
import com.belreria.sdk.user.code.Code;
import com.belreria.sdk.user.def.Def;
import com.belreria.sdk.user.loading.ZProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends SdkTestBase {

	/**
	 * Starts the game without auto login, taps the account login choice on the login-type screen
	 * and returns the login screen it opens.
	 */
	private TTuserLoginActivity loginScreen() {
		startGame(false);
		TTuserLoginTypeActivity types = next(game, TTuserLoginTypeActivity.class);
		click(types, R.id.image_login);
		return next(types, TTuserLoginActivity.class);
	}

	/** Logs in on the login screen as the saved account and returns the game's callback. */
	private String loginWithSaved() {
		// Taking the count first makes waitForCall return this login's answer and not an earlier
		// callback.
		int count = calls.size();
		TTUserPlatform.getInstance().TTUserlogin(game, (code, data) -> calls.add(code + " " + data), false);
		click(next(game, TTuserLoginActivity.class), R.id.login_button);
		return waitForCall(count + 1);
	}

	/** Checks the account on the change-password screen, which then starts the next one. */
	private ModifypasswordActivity checkAccount(TTuserLoginActivity login, String name) {
		click(login, R.id.image_modifpsw);
		ModifypasswordActivity check = next(login, ModifypasswordActivity.class);
		type(check, R.id.user_modify_edit, name);
		// Types the code currently drawn, read back from Code, so the picture check passes.
		type(check, R.id.modify_code, Code.getInstance().getCode());
		click(check, R.id.modify_psw);
		// The check screen finishes once the account is accepted; returning it lets the caller
		// fetch the screen it started.
		waitFor(check::isFinishing);
		return check;
	}

	private void waitForToast(String text) {
		// Server replies arrive on other threads, so the toast is polled until it matches.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void guestPlay() {
		startGame(false);
		assertTrue(playAsGuest().startsWith("3001 "));
		// A guest login leaves user type 2 and a saved password 32 characters long rather than a
		// typed password.
		assertEquals(2, Def.USER_TYPE);
		assertEquals(32, saved("PASSWORD").length());
	}

	@Test
	public void registerOnTheCommonSignScreen() {
		TTuserLoginActivity login = loginScreen();
		click(login, R.id.image_sign);
		CommonSignActivity sign = next(login, CommonSignActivity.class);

		type(sign, R.id.common_sign_edit, "jack");
		type(sign, R.id.common_psw_sign_edit, "secret1");
		type(sign, R.id.common_psw_sign_edit_again, "secret2");
		click(sign, R.id.common_sign_bt);
		// Mismatched passwords are rejected on the screen: the toast appears at once and no
		// loading dialog opens, so no request is sent.
		assertEquals("确认密码是否一致", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ZProgressHUD);

		type(sign, R.id.common_psw_sign_edit_again, "secret1");
		click(sign, R.id.common_sign_bt);
		// Registering by name answers with code 2001, saves the name and the digest, and closes
		// the sign screen.
		assertTrue(waitForCall(2).startsWith("2001 "));
		assertEquals("jack", Def.USER_NAME);
		assertEquals(digest("secret1"), saved("PASSWORD"));
		assertTrue(sign.isFinishing());

		// A fresh sign screen with the same name gets the server's already-exists toast.
		sign = Robolectric.buildActivity(CommonSignActivity.class).setup().get();
		type(sign, R.id.common_sign_edit, "jack");
		type(sign, R.id.common_psw_sign_edit, "secret1");
		type(sign, R.id.common_psw_sign_edit_again, "secret1");
		click(sign, R.id.common_sign_bt);
		waitForToast("账号已存在");
	}

	@Test
	public void registerByPhone() throws Exception {
		startGame(false);
		TTuserLoginTypeActivity types = next(game, TTuserLoginTypeActivity.class);
		click(types, R.id.image_tt_phone);
		MobileSignActivity sign = next(types, MobileSignActivity.class);

		type(sign, R.id.phone_sign_edit, "13900000001");
		click(sign, R.id.btnsms);
		Button send = (Button) sign.findViewById(R.id.btnsms);
		// The button label turns into a countdown once the SMS request succeeds.
		waitFor(() -> send.getText().toString().endsWith("秒后重获"));
		type(sign, R.id.password_sign_edit, "secret1");
		// Picks a code sure to differ from the real one: 1111 when the SMS code is 0000, otherwise
		// 0000.
		type(sign, R.id.edcode, sms("13900000001").equals("0000") ? "1111" : "0000");
		click(sign, R.id.phone_sign_bt);
		waitForToast("验证码错误或手机号已注册");

		type(sign, R.id.edcode, sms("13900000001"));
		click(sign, R.id.phone_sign_bt);
		// A phone registration answers with code 7001 and uses the phone number as the user name.
		assertTrue(waitForCall(2).startsWith("7001 "));
		assertEquals("13900000001", Def.USER_NAME);
		assertEquals(digest("secret1"), saved("PASSWORD"));
		assertTrue(sign.isFinishing());
	}

	@Test
	public void forgottenPassword() throws Exception {
		TTuserLoginActivity login = loginScreen();
		registerPhone("13900000002", "secret1");
		register("kate", "secret1");

		click(login, R.id.image_forgetpsw);
		ForgetpasswordActivity forget = next(login, ForgetpasswordActivity.class);
		type(forget, R.id.phone_fp_edit, "kate");
		// The code is typed in upper case and still passes; the no-bound-phone toast shows the
		// check got past it to the account lookup.
		type(forget, R.id.fpcode, Code.getInstance().getCode().toUpperCase());
		click(forget, R.id.fp_next_bt);
		waitForToast("账号没绑定手机号");

		type(forget, R.id.phone_fp_edit, "13900000002");
		type(forget, R.id.fpcode, Code.getInstance().getCode());
		click(forget, R.id.fp_next_bt);
		waitFor(forget::isFinishing);
		ForgetpasswordActivity2 reset = next(forget, ForgetpasswordActivity2.class);
		click(reset, R.id.fp_btnsms);
		Button send = (Button) reset.findViewById(R.id.fp_btnsms);
		waitFor(() -> send.getText().toString().endsWith("秒后重获"));
		type(reset, R.id.fp_code, sms("13900000002"));
		type(reset, R.id.password_fp_edit, "newpass1");
		click(reset, R.id.fp_bt);
		waitForToast("密码修改成功");
		// After the reset the saved account is the phone number with the new password's digest,
		// and logging in with it answers 1001.
		assertEquals("13900000002", saved("USER_NAME"));
		assertEquals(digest("newpass1"), saved("PASSWORD"));
		assertTrue(loginWithSaved().startsWith("1001 "));
	}

	@Test
	public void changePassword() {
		TTuserLoginActivity login = loginScreen();
		register("lena", "secret1");
		ModifypswbypswActivity change = next(checkAccount(login, "lena"), ModifypswbypswActivity.class);

		type(change, R.id.psw_edit, "secret1");
		type(change, R.id.new_psw_edit, "secret1");
		type(change, R.id.new_psw_edit_two, "secret1");
		click(change, R.id.modify_psw_bt);
		// A new password equal to the old one is rejected on the screen with a toast, before any
		// request.
		assertEquals("新密码与原密码一致", ShadowToast.getTextOfLatestToast());

		type(change, R.id.new_psw_edit, "newpass2");
		type(change, R.id.new_psw_edit_two, "newpass2");
		click(change, R.id.modify_psw_bt);
		waitForToast("密码修改成功");
		assertTrue(change.isFinishing());
		assertEquals("lena", saved("USER_NAME"));
		assertEquals(digest("newpass2"), saved("PASSWORD"));
		assertTrue(loginWithSaved().startsWith("1001 "));
		// Logging in again leaves the stored digest unchanged.
		assertEquals(digest("newpass2"), saved("PASSWORD"));
	}

	@Test
	public void changePasswordByPhone() throws Exception {
		TTuserLoginActivity login = loginScreen();
		registerPhone("13900000003", "secret1");
		ModifypswbyphoneActivity change = next(checkAccount(login, "13900000003"), ModifypswbyphoneActivity.class);
		type(change, R.id.phonenm_modify_edit, "13900000003");
		click(change, R.id.modify_btnsms);
		Button send = (Button) change.findViewById(R.id.modify_btnsms);
		// This screen's countdown label ends differently from the one on the registration screens.
		waitFor(() -> send.getText().toString().endsWith("秒后可重发"));
		type(change, R.id.modify_edcode, sms("13900000003"));
		type(change, R.id.modify_psw_edit, "newpass3");
		click(change, R.id.modify_phone_bt);
		waitForToast("密码修改成功");

		// Stores the phone and new password as the saved account, so loginWithSaved logs in with
		// them.
		saveAccount("13900000003", "newpass3");
		assertTrue(loginWithSaved().startsWith("1001 "));
	}

	@Test
	public void touristBecomesRegular() {
		List<String> regular = new ArrayList<>();
		startGame(false);
		TTUserPlatform.getInstance().TTtouristBeRegular(game, (code, data) -> regular.add(code + ""));
		// Before any login the call only shows a toast.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

		playAsGuest();
		TTUserPlatform.getInstance().TTtouristBeRegular(game, (code, data) -> regular.add(code + ""));
		TTtouristChangeActivity change = next(game, TTtouristChangeActivity.class);
		type(change, R.id.tourist_new_username_edit, "mona");
		type(change, R.id.tourist_password_edit, "secret1");
		click(change, R.id.tourist_change_button);
		waitFor(() -> !regular.isEmpty());
		// Success answers 5001 and turns user type from 2 to 1, with the new name and password
		// saved.
		assertEquals("5001", regular.get(0));
		assertEquals(1, Def.USER_TYPE);
		assertEquals("mona", saved("USER_NAME"));
		assertEquals(digest("secret1"), saved("PASSWORD"));

		TTUserPlatform.getInstance().TTtouristBeRegular(game, (code, data) -> regular.add(code + ""));
		// Once the account is regular, another call toasts and starts no screen.
		assertEquals("您已经是正式账号！", ShadowToast.getTextOfLatestToast());
		assertNull(org.robolectric.Shadows.shadowOf(game).getNextStartedActivity());
		assertTrue(loginWithSaved().startsWith("1001 "));
	}
}
