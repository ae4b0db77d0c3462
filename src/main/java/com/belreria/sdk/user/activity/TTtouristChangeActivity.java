/*
 * Lets a guest account become a regular account with a new username and password. The screen shows
 * the current guest name read-only and checks that both new fields are filled and the password is
 * alphanumeric. It then sends a ttUserInfo through TTUserCenterSdkMethod.ttBecomeRegular, with the
 * callback below handling the reply. On success the new name and password hash go to shared
 * preferences, the old name is deleted through DBManager, and the screen closes. Each reply is
 * also passed on as a Message to TTUserPlatform's RegularcallbackHandler.
 */
package com.belreria.sdk.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belreria.sdk.user.R;
import com.belreria.sdk.user.database.DBManager;
import com.belreria.sdk.user.def.Def;
import com.belreria.sdk.user.until.TTUserCenterSdkMethod;
import com.belreria.sdk.user.until.TTUserPlatform;
import com.belreria.sdk.user.until.ToastUtil;
import com.belreria.sdk.user.until.ttUserInfo;
import com.belreria.sdk.user.until.ttUsercallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TTtouristChangeActivity extends Activity {

	private EditText old_username, new_username, new_password;
	private Button change_bt;
	private LinearLayout image_return;
	private Context cxt;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private DBManager dbmanager;
	/**
	 * Set to the running activity in onCreate and cleared in onDestroy; while it is null,
	 * getInstance builds a new object instead.
	 */
	public static TTtouristChangeActivity instance = null;
	public static TTtouristChangeActivity getInstance() {
		if (instance == null) {
			instance = new TTtouristChangeActivity();
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teamtop_tourist_change);
		cxt = this;
		instance = this;
		sp = getSharedPreferences("TeamTopuserInfo", MODE_PRIVATE);
		old_username = (EditText) findViewById(R.id.tourist_old_username_edit);
		new_username = (EditText) findViewById(R.id.tourist_new_username_edit);
		new_password = (EditText) findViewById(R.id.tourist_password_edit);
		EditTextonTouch(new_username);
		EditTextonTouch(new_password);
		// The guest name comes from Def.USER_NAME and cannot be focused, so it cannot be edited;
		// on success the same text is the key removed from DBManager.
		old_username.setText(Def.USER_NAME);
		old_username.setFocusable(false);
		image_return = (LinearLayout) findViewById(R.id.image_return);
		image_return.setOnClickListener(onClickListener);
		change_bt = (Button) findViewById(R.id.tourist_change_button);
		change_bt.setOnClickListener(onClickListener);
	}

	@Override
	protected void onDestroy() {
		instance = null;// 关闭后不再留住本页
		super.onDestroy();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == change_bt) {
				if (new_username.getText().toString() != null
						&& !new_username.getText().toString().equals("")
						&& new_password.getText().toString() != null
						&& !new_password.getText().toString().equals("")) {
					// If a field is empty or the password fails pwd_format, only a toast is shown
					// and no request is sent.
					if (pwd_format(new_password.getText().toString())) {
						ttUserInfo userinfo = new ttUserInfo();
						userinfo.setUid(Def.USER_ID);
						userinfo.setOldname(Def.USER_NAME);
						userinfo.setUsername(new_username.getText().toString());
						userinfo.setPassword(new_password.getText().toString());
						ttusercenter.ttBecomeRegular(userinfo, callback);
					} else {
						ToastUtil.toast(getApplicationContext(), "密码格式错误");
					}
				} else {
					ToastUtil.toast(getApplicationContext(), "请输入新账号或者新密码");
				}
			}
			if (v == image_return) {
				finish();
			}
		}
	};

	public TTUserCenterSdkMethod ttusercenter = TTUserCenterSdkMethod.getInstance();
	/**
	 * Holds the last parsed "m" value, so if a reply fails to parse, the previous message (empty
	 * at first) is what gets toasted.
	 */
	private String serverMessage = "";

	ttUsercallback callback = new ttUsercallback() {
		@Override
		public void callback(int statusCode, String response) {

			try {
				JSONObject jsonObject = new JSONObject(response);	
				serverMessage = jsonObject.getString("m");
			} catch (JSONException e) {
				e.printStackTrace();
			}		
			
			Message message1 = new Message();
			message1.what = statusCode;
			message1.obj = response;
			switch (statusCode) {
			case Def.GUEST_BE_REGULAR_SUCCESS:
				ToastUtil.toast(getApplicationContext(), serverMessage);
				Def.USER_TYPE =1;
				// The name and hashed password are read from the input fields when the reply
				// arrives, not from the ttUserInfo that was sent.
				editor=sp.edit();
				editor.putString("USER_NAME", new_username.getText().toString());
				editor.putString("PASSWORD", ttusercenter.MD5(new_password.getText().toString()));
				editor.commit();
				dbmanager= DBManager.getInstance(cxt);
				dbmanager.listdelete(old_username.getText().toString());
				finish();			
				break;
			case Def.GUEST_BE_REGULAR_FAILED:
				ToastUtil.toast(getApplicationContext(), serverMessage);
				break;

			case Def.SERVICER_CRASH:
				ToastUtil.toast(getApplicationContext(), "服务器连接异常");
				break;
			}
			// Runs after the switch for every status code, including codes the switch does not
			// handle, with the raw reply as obj.
			TTUserPlatform.getInstance().RegularcallbackHandler.sendMessage(message1);
		}
	};
	/**
	 * 密码格式验证
	 */
	public boolean pwd_format(String value) {
		// The pattern is anchored at both ends and needs one or more characters, so find()
		// succeeds only when the whole string is ASCII letters or digits: "abc123" passes, while
		// "ab_12" and "" fail.
		String regExp = "^[a-zA-Z0-9]+$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(value);
		return m.find();
	}

	public void EditTextonTouch(final EditText ed) {
		ed.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// drawableRight 输入框右侧小图标
				Drawable drawable = ed.getCompoundDrawables()[2];
				// 如果右侧有图标
				if (drawable != null) {
					// 如果点击位置在输入框右侧，并且是松开事件
					if (event.getAction() == MotionEvent.ACTION_UP
							&& event.getX() > (ed.getWidth()
									- ed.getPaddingRight() - drawable
										.getIntrinsicWidth())) {
						ed.setText("");
					}
				}
				// Returning false leaves the touch unconsumed, so normal focus and cursor handling
				// still runs.
				return false;
			}
		});
	}
}
