/*
 * Changes a password for the account named in the "name" extra. It checks the old password, new
 * password and confirmation locally before calling ttChange_PWD. On MODIFY_PWD_SUCCESS the
 * callback stores the name and an MD5 of the new password in the "TeamTopuserInfo" preferences and
 * in the local database via DBManager, then closes the screen. Those writes read the new-password
 * field again at callback time, so they record whatever the field holds when the reply arrives.
 */
package com.belreria.sdk.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belreria.sdk.user.R;
import com.belreria.sdk.user.database.DBManager;
import com.belreria.sdk.user.def.Def;
import com.belreria.sdk.user.loading.ZProgressHUD;
import com.belreria.sdk.user.until.TTUserCenterSdkMethod;
import com.belreria.sdk.user.until.ToastUtil;
import com.belreria.sdk.user.until.ttRegular;
import com.belreria.sdk.user.until.ttUserInfo;
import com.belreria.sdk.user.until.ttUsercallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifypswbypswActivity extends Activity {
	private EditText psw_edit;

	private EditText new_psw_edit;
	private EditText new_psw_edit_two;
	private LinearLayout bt_return;
	private ImageView checking;
	private Button modify_psw_bt;
	private Button modify_psw;
	private Context cxt;
	/**
	 * Set from the intent just before the request so the success branch can store the same name.
	 */
	private String uname;
	private DBManager dbmanager;
	public ZProgressHUD progressHUD;

	String getCode = null;

	public TTUserCenterSdkMethod ttusercenter = TTUserCenterSdkMethod
			.getInstance();
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cxt = this;
		setContentView(R.layout.teamtop_modify_psw_activity_psw);
		psw_edit = (EditText) findViewById(R.id.psw_edit);
		new_psw_edit = (EditText) findViewById(R.id.new_psw_edit);
		new_psw_edit_two = (EditText) findViewById(R.id.new_psw_edit_two);
		// Private preferences file shared by name with any other code that opens
		// "TeamTopuserInfo".
		sp = this.getSharedPreferences("TeamTopuserInfo", Context.MODE_PRIVATE);

		modify_psw_bt = (Button) findViewById(R.id.modify_psw_bt);
		modify_psw_bt.setOnClickListener(ocl);
		bt_return = (LinearLayout) findViewById(R.id.buttonreturn);
		bt_return.setOnClickListener(ocl);

	}

	View.OnClickListener ocl = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == bt_return) {
				ModifypswbypswActivity.this.finish();
			}

			// Order of checks: old password filled, new password filled, new differs from old,
			// ttRegular accepts new, confirmation matches. The first failure shows its toast and
			// no request is sent.
			if (v == modify_psw_bt) {
				if (psw_edit.getText().toString() != ""
						&& !psw_edit.getText().toString().equals("")) {
					if (new_psw_edit.getText().toString() != ""
							&& !new_psw_edit.getText().toString().equals("")) {
						// Reusing the old password is rejected before the format check, e.g. old
						// "abc123" and new "abc123" stops here.
						if (new_psw_edit.getText().toString() == psw_edit
								.getText().toString()
								|| psw_edit.getText().toString()
										.equals(new_psw_edit.getText().toString())) {
							ToastUtil.toast(getApplicationContext(), "新密码与原密码一致");
						} else {
							if (!ttRegular.getInstance().pwd(
									new_psw_edit.getText().toString())) {

								ToastUtil.toast(getApplicationContext(),
										"密码长度需为6-20");
							} else {
								// The confirmation is compared only after the format check, so a
								// mismatch is reported only for a new password ttRegular already
								// accepted.
								if (!new_psw_edit
										.getText()
										.toString()
										.equals(new_psw_edit_two.getText()
												.toString()))
									ToastUtil.toast(getApplicationContext(),
											"确认密码与新密码是否一致");
								else {
									Intent intent = getIntent();
									uname = intent.getStringExtra("name");

									ttUserInfo userinfo = new ttUserInfo();
									userinfo.setUsername(intent
											.getStringExtra("name"));
									userinfo.setOldpwd(psw_edit.getText()
											.toString());
									userinfo.setPassword(new_psw_edit.getText()
											.toString());
									ttusercenter.ttChange_PWD(userinfo,
											callback);
								}
							}
						}

					} else {

						ToastUtil.toast(getApplicationContext(), "请输入新密码");
					}

				} else {

					ToastUtil.toast(getApplicationContext(), "请输入原密码");
				}
			}
		}
	};
	/**
	 * Holds the server's "m" text and keeps the previous value when a reply cannot be parsed or
	 * lacks "m".
	 */
	private String m = "";
	ttUsercallback callback = new ttUsercallback() {

		public void callback(int type, String data) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				m = jsonObject.getString("m");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			switch (type) {

			// The success toast shows the server's own message rather than fixed text.
			case Def.MODIFY_PWD_SUCCESS:
				ToastUtil.toast(getApplicationContext(), m);
				editor = sp.edit();
				editor.putString("USER_NAME", uname);
				// commit writes synchronously, and this hash is computed the same way as the one
				// passed to updatePWD below, so preferences and database get the same value.
				editor.putString("PASSWORD", ttusercenter.MD5(new_psw_edit.getText().toString()));
				editor.commit();
				dbmanager = DBManager.getInstance(cxt);
				dbmanager.updatePWD(ttusercenter.MD5(new_psw_edit.getText().toString()), uname);
				// The screen closes only on success; on failure it stays open so the user can edit
				// and resubmit.
				finish();
				break;
			case Def.MODIFY_PWD_FAILED:
				ToastUtil.toast(getApplicationContext(), m);
				break;

			case Def.SERVICER_CRASH:
				ToastUtil.toast(getApplicationContext(), "服务器连接异常");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Anchored at both ends, so it returns true only for one or more ASCII letters or digits, e.g.
	 * "Pass99" passes and "pass 99" fails.
	 */
	public boolean pwd_format(String value) {
		String regExp = "^[a-zA-Z0-9]+$";// 限制输入的字符
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(value);
		return m.find();

	}

}
