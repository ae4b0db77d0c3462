/*
 * Shows three sign-in choices and carries out the guest one itself. onCreate binds the three
 * choice rows to one click listener and sets a bundled font on their labels. The phone and account
 * rows open other activities, while the guest row shows a spinner and calls ttGuestMode with the
 * callback below. The callback saves the guest account into the TeamTopuserInfo preferences and
 * hides the spinner. It then opens a dialog on success, or forwards the result message to the
 * platform's login handler.
 */
package com.belreria.sdk.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreria.sdk.user.R;
import com.belreria.sdk.user.def.Def;
import com.belreria.sdk.user.dialog.TouristAlertDialog;
import com.belreria.sdk.user.loading.ZProgressHUD;
import com.belreria.sdk.user.until.TTUserCenterSdkMethod;
import com.belreria.sdk.user.until.TTUserPlatform;
import com.belreria.sdk.user.until.ToastUtil;
import com.belreria.sdk.user.until.ttUserInfo;
import com.belreria.sdk.user.until.ttUsercallback;

import org.json.JSONException;
import org.json.JSONObject;

public class TTuserLoginTypeActivity extends Activity{
	
	private LinearLayout image_rapid;
	
	private LinearLayout image_tt_phone;
	
	private LinearLayout image_login;
	
	private TextView rapid;
	
	private TextView tt_phone;
	
	private TextView tt_login;
	Context context;

	private String message = "";
	private String uname;
	private String pwd;
	private String type;
	private String logindata;
	private int utype;
	/**
	 * TTuserRememberActivity opens the same preferences file and reads the USER_NAME and PASSWORD
	 * keys written here.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Created only when the guest row is tapped, and that tap is the only place callback is handed
	 * out, so the callback can dismiss it.
	 */
	public ZProgressHUD progressHUD;
	
	public TTUserCenterSdkMethod ttusercenter = TTUserCenterSdkMethod.getInstance();
	
	public static TTuserLoginTypeActivity instance = null;
	
	public static TTuserLoginTypeActivity getInstance(){
		if(instance==null){
			instance = new TTuserLoginTypeActivity();
		}
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	     //去除标题栏
	     this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.teamtop_login_type);
	    context = this;
	    // Publishes the running screen through the static instance field.
	    instance = this;
	    
	    sp = getSharedPreferences("TeamTopuserInfo", Context.MODE_PRIVATE);
	    
	    image_rapid = (LinearLayout) findViewById(R.id.image_rapid);
	    image_rapid.setOnClickListener(clickListener);
	    
	    image_tt_phone= (LinearLayout)findViewById(R.id.image_tt_phone);
	    image_tt_phone.setOnClickListener(clickListener);
	    
	    image_login = (LinearLayout)findViewById(R.id.image_login);
	    image_login.setOnClickListener(clickListener);
	    
	    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/msyh.ttf");
	    rapid = (TextView)findViewById(R.id.rapid);
	    tt_phone = (TextView)findViewById(R.id.tt_phone);
	    tt_login = (TextView)findViewById(R.id.tt_login);
	    
	    rapid.setTypeface(typeface);
	    tt_phone.setTypeface(typeface);
	    tt_login.setTypeface(typeface);
 	 
	}
	
	/**
	 * One listener serves all three rows and compares the clicked view by identity, so each branch
	 * runs only for its own row.
	 */
	View.OnClickListener clickListener=new View.OnClickListener() {

		
		@Override
		public void onClick(View v) {
			// 游客模式登录
			if (v == image_rapid) {
				progressHUD = ZProgressHUD.getInstance(context);
	        	progressHUD.setMessage("Loading...");
	        	progressHUD.setSpinnerType(0);
	        	progressHUD.show();
				
				// The result comes back through callback, which dismisses this spinner.
				ttusercenter.ttGuestMode(callback);
			}
			
			if (v == image_tt_phone) {
				// 点击跳转率至手机登录页面
				Intent intent = new Intent();
	        	intent.setClass(TTuserLoginTypeActivity.this,MobileSignActivity.class);
	        	// Brings an existing MobileSignActivity to the front instead of stacking a second
	        	// copy.
	        	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        	startActivity(intent);
			}
			
			if (v == image_login) {
				Intent intent = new Intent();
	        	intent.setClass(TTuserLoginTypeActivity.this, TTuserLoginActivity.class);
	        	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        	startActivity(intent);
			}
		}
	};
	
	
	/**
	 * 回调函数
	 */
    ttUsercallback callback=new ttUsercallback() {
		
		@Override
		public void callback(int t, String msg) {
			// message2 starts with what set to the result code and obj set to the raw JSON, so
			// cases that don't change it forward the code unchanged.
			Message message2 = new Message();
			
			ttUserInfo tuser = new ttUserInfo();
			logindata = msg;
			message2.what = t;
			message2.obj = msg;
			tuser.UserData = msg;
			
			// Puts made on this editor are written only by the commit after the switch, while the
			// ISCHECK flag uses its own editor and is committed at once.
			editor = sp.edit();
			
			//回调类型
			switch (t) {
			
			//用户登录成功
			case Def.GUEST_CREATE_SUCCESS:
				message2.what = Def.GUEST_CREATE_SUCCESS;
				progressHUD.dismiss();

            	//解析json
            	JSONObject jsonObject;
            	JSONObject json; 
			try {
				// The user fields sit in a second JSON object stored as a string under key d, so
				// the reply is parsed twice. If any of uname, mpwd or utype is missing, the
				// exception skips all three puts and the stored account stays as it was.
				jsonObject = new JSONObject(msg);
				String json_js= jsonObject.getString("d");
				json = new JSONObject(json_js);
				uname = json.getString("uname");
				pwd = json.getString("mpwd");
				utype = json.getInt("utype");
				
				editor.putString("USER_NAME", uname);
				editor.putString("PASSWORD", pwd);
				editor.putString("UTYPE",utype+"");
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			sp.edit().putBoolean("ISCHECK", true).commit();//记住密码时将bool设置为true,不记住则为false

			//显示提示框
			new TouristAlertDialog(context, false,message2).builder().show();
	
				break;

			//用户登录失败
			case Def.GUEST_CREATE_FAILED:
				try {
					// If msg isn't JSON or lacks m, message keeps its previous value, empty at
					// first, and that is what the toast shows.
					message = new JSONObject(msg).getString("m");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ToastUtil.toast(getApplicationContext(), message);
				progressHUD.dismiss();

				break;

				//连接错误
			case Def.SERVICER_CRASH:
				message2.what = Def.SERVICER_CRASH;
				ToastUtil.toast(getApplicationContext(), "服务器连接异常");
				progressHUD.dismiss();
				break;
			 }
			editor.commit();
			
			// Success is reported through TouristAlertDialog, which receives message2 directly.
			// Every other code, including ones the switch doesn't handle, goes to the platform
			// handler.
			if(t != Def.GUEST_CREATE_SUCCESS){
				TTUserPlatform.getInstance().LoginbackHandler.sendMessage(message2);
				
			}
		}
	};

	
	
}
