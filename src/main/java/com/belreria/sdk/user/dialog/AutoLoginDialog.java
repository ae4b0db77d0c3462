/*
 * Shows a greeting dialog for the saved user and, after a four-second countdown, logs in with the
 * username and password stored in the TeamTopuserInfo preferences. Tapping the switch text cancels
 * the countdown and opens the login activity instead. The login result is parsed for the user
 * type, which is saved under UTYPE. The result then goes either to a tourist upgrade prompt or, as
 * a Message, to TTUserPlatform's LoginbackHandler, and the dialog is closed. builder() must run
 * before setCancelable() or show(), since it creates the dialog and the preferences handle they
 * use.
 */
package com.belreria.sdk.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreria.sdk.user.R;
import com.belreria.sdk.user.activity.TTuserLoginActivity;
import com.belreria.sdk.user.def.Def;
import com.belreria.sdk.user.until.TTUserCenterSdkMethod;
import com.belreria.sdk.user.until.TTUserPlatform;
import com.belreria.sdk.user.until.ToastUtil;
import com.belreria.sdk.user.until.ttUserInfo;
import com.belreria.sdk.user.until.ttUsercallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView uname, loading, autologin_swich;
	private Display display;
	private boolean isswich = true;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private TimeCount time;
	private int utype;
	private View view;
	
	/**
	 * The context must be an Activity, since show() and the dismiss paths cast it.
	 */
	public AutoLoginDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public AutoLoginDialog builder() {
		view = LayoutInflater.from(context).inflate(
				R.layout.teamtop_autologin_view, null);

		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		// The 4000 ms countdown starts here, not in show(), so the auto login fires four seconds
		// after builder() even if the dialog is never shown.
		time = new TimeCount(4000, 1000);
		time.start();
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/msyh.ttf");
		/** 根据横竖屏自定义窗体的大小 */
		if (isScreenChange()) {
			lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.55),
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.75),
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		sp = context.getSharedPreferences("TeamTopuserInfo", Context.MODE_PRIVATE);
		uname = (TextView) view.findViewById(R.id.autologin_uname);
		loading = (TextView) view.findViewById(R.id.loading);
		autologin_swich = (TextView) view.findViewById(R.id.autologin_swich);
		// With no stored name the lookup returns null and the text reads the greeting followed by
		// "null".
		uname.setText("您好," + sp.getString("USER_NAME", null));
		uname.setTypeface(typeface);
		autologin_swich.setTypeface(typeface);
		loading.setTypeface(typeface);

		autologin_swich.setOnClickListener(ocl);
        TTUserCenterSdkMethod.getInstance().sdkonPause();
		return this;
	}
	/** 判断横竖屏*/
	public boolean isScreenChange() {
		Configuration mConfiguration = context.getResources()
				.getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
			// 横屏
			return true;
		} else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
			// 竖屏
			return false;
		}
		return false;
	}
	public AutoLoginDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public void show() {
		// Skips showing while the activity is finishing.
		if(context != null && !((Activity)context).isFinishing()){
			dialog.show();
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// A missing USER_NAME or PASSWORD is passed to the login as null.
			ttUserInfo userinfo = new ttUserInfo();
			userinfo.setUsername(sp.getString("USER_NAME", null));
			userinfo.setPassword(sp.getString("PASSWORD", null));
			TTUserCenterSdkMethod.getInstance().ttLogin(context, userinfo,
					callback);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	OnClickListener ocl = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancelling the timer stops onFinish from also logging in once the login activity has
			// opened.
			if (v == autologin_swich) {
				Intent intent = new Intent();
				intent.setClass(context, TTuserLoginActivity.class);
				context.startActivity(intent);
				time.cancel();
                if(context != null && !((Activity)context).isFinishing()){
                    dialog.dismiss();
                }
			}
		}
	};

	// 登录消息回调
	ttUsercallback callback = new ttUsercallback() {

		@Override
		public void callback(int type, String message) {
			Message message2 = new Message();
			message2.what = type;
			message2.obj = message;
			editor = sp.edit();
			// Only the server-error code produces visible feedback here; success, failure and
			// cancel cases do nothing before the steps below.
			switch (type) {
			case Def.LOGIN_SUCCESS:
				
				break;

			case Def.LOGIN_FAILED:
				
				break;

			case Def.LOGIN_CANCEL:

				break;
			case Def.SERVICER_CRASH:
				ToastUtil.toast(context, "服务器连接异常");
				break;

			default:
				break;
			}
			// Expects message to be JSON whose field d is itself a JSON string holding an int
			// utype. If parsing fails, nothing is committed and utype keeps its earlier value, 0
			// on first use.
			try {
				JSONObject obj = new JSONObject(message);
				String m=obj.getString("d");
				JSONObject uobj=new JSONObject(m);
				utype=uobj.getInt("utype");
				editor.putString("UTYPE",utype+"");
				editor.commit();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			//如果是游客，并且是自动登录，则弹窗提示用户升级账号
			if(sp.getBoolean("ISCHECK", false)==true&&utype==2){
				new TouristAlertDialog(context, true, message2)
				.builder()
				.show();
			}else{
				TTUserPlatform.getInstance().LoginbackHandler.sendMessage(message2);
			}
			// The dialog closes after every result, whichever branch ran.
			if(context != null && !((Activity)context).isFinishing()){
				dialog.dismiss();
			}
		}

	};
}
