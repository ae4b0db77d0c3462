/*
 * Lets a user start a password reset by entering a phone number or account name plus the captcha
 * drawn in an image. The click listener checks both fields locally, then asks
 * TTUserCenterSdkMethod whether the account exists. The callback field receives the answer and
 * picks the next screen: ModifypswbyphoneActivity for have_Account, ModifypswbypswActivity for
 * Account_not_by_PHONE. Either way it passes the typed name as the "name" extra. getCode holds the
 * answer to the captcha on screen and is refreshed each time a new image is drawn.
 */
package com.belreria.sdk.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belreria.sdk.user.R;
import com.belreria.sdk.user.code.Code;
import com.belreria.sdk.user.def.Def;
import com.belreria.sdk.user.loading.ZProgressHUD;
import com.belreria.sdk.user.until.TTUserCenterSdkMethod;
import com.belreria.sdk.user.until.ToastUtil;
import com.belreria.sdk.user.until.ttUsercallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifypasswordActivity extends Activity {
	private EditText user_modify_edit;
	private EditText code;
	private Button modify_psw;
	private ImageView checking;
	/**
	 * Expected captcha text, read right after each new bitmap so it matches the image currently
	 * shown.
	 */
	String getCode = null;
	private LinearLayout bt_return;
	public ZProgressHUD progressHUD;
	private Context cxt;

	public TTUserCenterSdkMethod ttusercenter = TTUserCenterSdkMethod.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cxt = this;
		setContentView(R.layout.teamtop_modify_psw_activity);
		user_modify_edit = (EditText) findViewById(R.id.user_modify_edit);
		code = (EditText) findViewById(R.id.modify_code);
		modify_psw = (Button) findViewById(R.id.modify_psw);
		 modify_psw.setOnClickListener(ocl);
		bt_return = (LinearLayout) findViewById(R.id.buttonreturn);
		bt_return.setOnClickListener(ocl);
		checking = (ImageView) findViewById(R.id.modify_image);
		checking.setOnClickListener(ocl);
		// Bitmap first, then its code, the same order used at every refresh below.
		checking.setImageBitmap(Code.getInstance().getBitmap());
		getCode = Code.getInstance().getCode();

	}
	/**
	 * One listener serves the return button, the submit button and the captcha image, and tells
	 * them apart by comparing the view reference.
	 */
	View.OnClickListener ocl = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			if (v == bt_return) {
				ModifypasswordActivity.this.finish();
			}

			// Checks run in order: account filled, captcha filled, captcha matches. The first
			// failure shows its toast and stops, so nothing is sent to the server.
			if (v == modify_psw) {
				if (user_modify_edit.getText().toString() != ""
						&& !user_modify_edit.getText().toString().equals("")) {
					if (code.getText().toString() != ""
							&& !code.getText().toString().equals("")) {
						// The typed code is lowercased before comparison, e.g. a typed "AbC" is
						// compared as "abc". So it matches only if getCode holds exactly that
						// lowercase text.
						if (code.getText().toString().toLowerCase() == getCode
								|| code.getText().toString().toLowerCase()
										.equals(getCode)) {
							// The overlay stays up until the callback dismisses it in one of its
							// four handled result types.
							progressHUD = ZProgressHUD.getInstance(cxt);
							progressHUD.setMessage("Loading...");
							progressHUD
									.setSpinnerType(0);
							progressHUD.show();
							TTUserCenterSdkMethod.getInstance().ttCheckAccount(
									user_modify_edit.getText().toString(),
									callback);
						} else {
							ToastUtil.toast(getApplicationContext(), "验证码不正确");
						}

					} else {
						ToastUtil.toast(getApplicationContext(), "请输入验证码");
					}
				} else {
					ToastUtil.toast(getApplicationContext(), "请输入手机号或天拓账号");
				}

			}
			// Tapping the image draws a new captcha and replaces the expected answer, so a code
			// typed for the old image no longer matches.
			if (v == checking) {
				checking.setImageBitmap(Code.getInstance().getBitmap());
				getCode = Code.getInstance().getCode();
			}
		}
	};

	ttUsercallback callback = new ttUsercallback() {

		public void callback(int type, String data) {
			Intent intent = new Intent();
			switch (type) {
			case Def.without_Account:
				progressHUD.dismiss();
				ToastUtil.toast(getApplicationContext(), "账号不存在");
				// A missing account also swaps the captcha, so the user must read and type a new
				// one before retrying.
				checking.setImageBitmap(Code.getInstance().getBitmap());
				getCode = Code.getInstance().getCode();
				break;
			case Def.have_Account:
				progressHUD.dismiss();
				// Both follow-up screens read this "name" extra as the account for their requests.
				intent.putExtra("name", user_modify_edit.getText().toString());
				intent.setClass(ModifypasswordActivity.this,
						ModifypswbyphoneActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				// Closing here means Back from the next screen does not return to this one.
				finish();
				break;
			case Def.Account_not_by_PHONE:
				progressHUD.dismiss();
				intent.putExtra("name", user_modify_edit.getText().toString());
				intent.setClass(ModifypasswordActivity.this,
						ModifypswbypswActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
				break;
			// A server error keeps the current captcha, so the same code can be submitted again.
			case Def.SERVICER_CRASH:
				progressHUD.dismiss();
				ToastUtil.toast(getApplicationContext(), "服务器连接异常");
				break;
			}

		}

	};

	/**
	 * The pattern is anchored at both ends, so this is true only when the whole value is one or
	 * more ASCII letters or digits. For example, "abc123" passes, while "abc-1" and "" fail.
	 */
	public boolean pwd_format(String value) {
		String regExp = "^[a-zA-Z0-9]+$";// 限制输入的字符
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(value);
		return m.find();

	}
}
