/*
 * Resets a password by phone for the account passed in the "name" extra. The user first requests
 * an SMS code, then submits phone, code and new password through TTUserCenterSdkMethod. Both
 * requests share one callback, which reads the server's "m" message from the JSON reply before
 * switching on the result type. A successful code request starts TimeCount, which disables the
 * send button and shows the seconds left until it may be pressed again. onDestroy cancels the
 * timer when the screen goes away.
 */
package com.belreria.sdk.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.belreria.sdk.user.R;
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

public class ModifypswbyphoneActivity extends Activity {
	private EditText modify_psw_edit;
	private EditText phonenm_modify_edit;
	private EditText code;
	private Button modify_phone_bt;
	private Button checking;
	private Button bt_return;
	public ZProgressHUD progressHUD;
	private TimeCount time;

	String getCode = null;
	private Context cxt;

	public TTUserCenterSdkMethod ttusercenter = TTUserCenterSdkMethod
			.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cxt = this;
		setContentView(R.layout.teamtop_modify_psw_activity_phone);
		modify_psw_edit = (EditText) findViewById(R.id.modify_psw_edit);
		phonenm_modify_edit = (EditText) this
				.findViewById(R.id.phonenm_modify_edit);
		code = (EditText) findViewById(R.id.modify_edcode);
		// 80000 ms total with 1000 ms ticks gives about eighty one-second updates of the send
		// button.
		time = new TimeCount(80000, 1000);
		modify_phone_bt = (Button) findViewById(R.id.modify_phone_bt);
		modify_phone_bt.setOnClickListener(ocl);
		bt_return = (Button) findViewById(R.id.buttonreturn);
		bt_return.setOnClickListener(ocl);
		checking = (Button) findViewById(R.id.modify_btnsms);
		checking.setOnClickListener(ocl);

	}

	@Override
	protected void onDestroy() {
		time.cancel();// 离开本页时停止倒计时
		super.onDestroy();
	}

	View.OnClickListener ocl = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == bt_return) {
				ModifypswbyphoneActivity.this.finish();
			}

			// Fields are checked in order: phone, code, new password, then ttRegular's password
			// check, whose toast states a 6-20 length. Only when all pass is the request sent.
			if (v == modify_phone_bt) {
				ttUserInfo userinfo = new ttUserInfo();
				if (phonenm_modify_edit.getText().toString() != ""
						&& !phonenm_modify_edit.getText().toString().equals("")) {
					if (code.getText().toString() != ""
							&& !code.getText().toString().equals("")) {
						if (modify_psw_edit.getText().toString() != ""
								&& !modify_psw_edit.getText().toString()
										.equals("")) {
							if (!ttRegular.getInstance().pwd(
									modify_psw_edit.getText().toString())) {

								ToastUtil.toast(getApplicationContext(),
										"密码长度需为6-20");
							} else {
								// The username comes from the launching screen's extra, not from a
								// field on this screen.
								userinfo.setUsername(getIntent()
										.getStringExtra("name"));
								userinfo.setPhone(phonenm_modify_edit.getText()
										.toString());
								userinfo.setCode(code.getText().toString());
								userinfo.setPassword(modify_psw_edit.getText()
										.toString());
								ttusercenter.ttRETRIEVE_PWD(userinfo, callback);

							}
						} else {

							ToastUtil.toast(getApplicationContext(), "请输入新密码");
						}

					} else {

						ToastUtil.toast(getApplicationContext(), "请输入验证码");
					}
				} else {

					ToastUtil.toast(getApplicationContext(), "请输入已绑定的手机号");
				}
			}
			// Requesting a code needs only the phone field. The name comes from the intent, and
			// codetype is sent as "2".
			if (v == checking) {
				if (phonenm_modify_edit.getText().toString() == ""
						|| phonenm_modify_edit.getText().toString().equals("")) {

					ToastUtil.toast(getApplicationContext(), "请输入已绑定的手机号");
					return;
				}
				Intent intent = getIntent();
				ttUserInfo userinfo = new ttUserInfo();
				userinfo.setUsername(intent.getStringExtra("name"));
				userinfo.setPhone(phonenm_modify_edit.getText().toString());
				userinfo.setCodetype("2");
				// The button is disabled only once GET_CODE_SUCCESS starts the timer, so it stays
				// clickable while this request is pending.
				ttusercenter.get_code(userinfo, callback);

			}
		}
	};
	/**
	 * Last "m" message from the server. It keeps the previous value when a reply is not valid JSON
	 * or lacks "m", because getString then throws.
	 */
	String m = "";
	ttUsercallback callback = new ttUsercallback() {

		public void callback(int type, String data) {
			Message message1 = new Message();

			message1.obj = data;
			// Parsing runs before the switch for every result type, so GET_CODE_FAILED can show
			// the server's own text.
			try {
				JSONObject jsonObject = new JSONObject(data);
				m = jsonObject.getString("m");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			switch (type) {

			case Def.PASSWORD_RETAKE_SUCCESS:
				ToastUtil.toast(getApplicationContext(), "密码修改成功");

				break;
			case Def.PASSWORD_RETAKE_FAILED:
				ToastUtil.toast(getApplicationContext(), "密码修改失败");
				break;
			case Def.GET_CODE_SUCCESS:
				// The countdown starts only after the server accepts the code request; a failure
				// leaves the button usable.
				time.start();
				break;
			case Def.GET_CODE_FAILED:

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

	public boolean pwd_format(String value) {
		String regExp = "^[a-zA-Z0-9]+$";// 限制输入的字符
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(value);
		return m.find();

	}

	/**
	 * Counts down the resend delay on the checking button; the delays and tick length come from
	 * the constructor call in onCreate.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button label and makes it clickable again once the full period has
			// passed.
			checking.setText("重新获取");
			checking.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			checking.setClickable(false);
			// Integer division floors the remaining time, e.g. 79500 ms left shows 79.
			checking.setText(millisUntilFinished / 1000 + "秒后可重发");
		}
	}
}
