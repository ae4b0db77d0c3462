/*
 * Single entry point for login, guest-to-regular conversion, login status and logout. TTUserlogin
 * and TTtouristBeRegular store the caller's activity, callback and preferences, then open the
 * matching screen. Results arrive later as messages to LoginbackHandler or RegularcallbackHandler,
 * which pass them to the stored callback. Login state lives in the static Def fields USER_ID,
 * USER_NAME and USER_TYPE: the login handler writes them and TTLogout clears them. TTUserlogin
 * must run before any login message is handled, because the handler uses the sp and logincallback
 * it sets.
 */
package com.belreria.sdk.user.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.belreria.sdk.user.activity.TTtouristChangeActivity;
import com.belreria.sdk.user.activity.TTuserLoginActivity;
import com.belreria.sdk.user.activity.TTuserLoginTypeActivity;
import com.belreria.sdk.user.callback.TTBeRegularCallback;
import com.belreria.sdk.user.callback.ttLoginCallback;
import com.belreria.sdk.user.def.Def;
import com.belreria.sdk.user.dialog.AutoLoginDialog;
import com.belreria.sdk.user.dialog.LoginWelcomePopupWin;

import org.json.JSONException;
import org.json.JSONObject;

public class TTUserPlatform {
	private static TTUserPlatform instance = null;
	Context context;
	private  SharedPreferences sp;
	private  SharedPreferences.Editor editor;
	private  boolean  islogin;//判斷用戶是否登錄
	private  int  utype;
	private String responseMsg = "";
	private AutoLoginDialog autologindialog;
	private  boolean isautologin = false;
	private ttLoginCallback  logincallback  = null;
	private TTBeRegularCallback regularcallback  = null;
	private PopupWindow mPopup;
	boolean auto = true;
	
	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static TTUserPlatform getInstance() {
		if (instance == null) {
			instance = new TTUserPlatform();
		}
		return instance;
	}
	
	/**登录回调句柄**/	
	public Handler LoginbackHandler = new Handler(){
	 
		@Override
		public void handleMessage(Message msg){  
			autologindialog = null;
			
			// Every message is parsed as an object whose "d" member is a string holding nested
			// JSON with uid, uname and utype. If parsing fails, for example on a cancel message,
			// the exception is printed, Def keeps its old values and the switch still runs.
			try {
				editor = sp.edit();
				JSONObject jsonalldata = new JSONObject(msg.obj.toString());
				String jsondata = jsonalldata.getString("d");
				JSONObject json = new JSONObject(jsondata);
				Def.USER_ID=json.getString("uid");
				Def.USER_NAME=json.getString("uname");
				utype=json.getInt("utype");
				Def.USER_TYPE=utype;
				editor.putString("UTYPE",utype+"");
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			  // The floating button is requested for every message, whatever its outcome.
			  TTUserCenterSdkMethod.getInstance().ttUser_FloatButton();
			switch (msg.what) {
			//登陆
			case Def.LOGIN_SUCCESS:
				logincallback.callback(Def.LOGIN_SUCCESS,msg.obj.toString());
				new LoginWelcomePopupWin(context).show();
			
				break;
			case Def.LOGIN_FAILED:
				logincallback.callback(Def.LOGIN_FAILED,msg.obj.toString());
				break;
			//取消登录
			case Def.LOGIN_CANCEL:
				// Cancel and server-error results report a fixed text instead of msg.obj.
				logincallback.callback(Def.LOGIN_CANCEL,"取消登录");
				break;
			//服务器连接异常
			case Def.SERVICER_CRASH:
				logincallback.callback(Def.SERVICER_CRASH,"服务器连接异常");
				break;
			case 1090:
				logincallback.callback(Def.CREATE_PHONE_SUCCESS,msg.obj.toString());
				break;
			case Def.OTHER_LOGIN_SUCCESS:
				   // Closes the login screen through its static instance before reporting success.
				   TTuserLoginActivity.getInstance().finish();
					logincallback.callback(Def.OTHER_LOGIN_SUCCESS,msg.obj.toString());
				break;
			case 1089:
					logincallback.callback(Def.CREATE_SUCCESS,msg.obj.toString());
				break;
			case Def.GUEST_CREATE_SUCCESS:
				logincallback.callback(Def.GUEST_CREATE_SUCCESS,msg.obj.toString());
				break;
			default:
				break;
			}
		} 
	};
	
	/**游客转正回调句柄**/	
		public Handler RegularcallbackHandler = new Handler(){	 
			@Override
			public void handleMessage(Message msg){ 
				
				// Only the two conversion results reach regularcallback; any other code is
				// dropped.
				switch (msg.what) {
				case Def.GUEST_BE_REGULAR_SUCCESS:
					regularcallback.callback(Def.GUEST_BE_REGULAR_SUCCESS,msg.obj.toString());			
					break;
				case Def.GUEST_BE_REGULAR_FAILED:	
					regularcallback.callback(Def.GUEST_BE_REGULAR_FAILED,msg.obj.toString());
					break;
				default:
					break;
				}
			} 
		};
	/**用户登录*/
	public void TTUserlogin(final  Activity context, ttLoginCallback  callback,boolean autologin){
		this.logincallback  = callback;
		this.context = context;
		// The handler later reuses this preferences object to save UTYPE.
		sp = context.getSharedPreferences("TeamTopuserInfo",Activity.MODE_PRIVATE);
		// Saved username and password with autologin show the auto-login dialog. Saved credentials
		// without autologin open the login screen. Anything else opens the login-type chooser.
		if (sp.getString("USER_NAME", null)!= null && sp.getString("PASSWORD", null) != null && autologin) {
			autologindialog = new AutoLoginDialog(context);
			autologindialog.builder().show();
		}else if (sp.getString("USER_NAME", null)!= null && sp.getString("PASSWORD", null) != null && !autologin) {
			Intent intent = new Intent();
			intent.setClass(context, TTuserLoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setClass(context, TTuserLoginTypeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);
		}
	
	}
	/**游客转正**/
	public void TTtouristBeRegular(final  Activity context, TTBeRegularCallback  callback){
		this.regularcallback = callback;
		this.context = context;
		sp = context.getSharedPreferences("TeamTopuserInfo",Activity.MODE_PRIVATE);
		// A type of 0 means no login (TTLogout resets to it), 2 opens the conversion screen and 1
		// only shows a notice; any other value does nothing.
		if (Def.USER_TYPE == 0) {
			Toast.makeText(context, "请先登录！", 2000).show();
		}else if(Def.USER_TYPE ==2){
			Intent intent = new Intent();
			intent.setClass(context, TTtouristChangeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);
		}else if(Def.USER_TYPE ==1){
			Toast.makeText(context, "您已经是正式账号！", 2000).show();
		}
	}
	
	/**检测当前登录状态**/
	public  Boolean isLogin(){
		// Only an empty USER_ID counts as logged out; any other value, null included, returns
		// true.
		if ("".equals(Def.USER_ID)) {
			islogin=false;
		}else {
			islogin=true;
		}
		return islogin;
	}
	
	/**注销 **/
	public void TTLogout(){
		// Clears only the in-memory Def state; the saved name and password stay in preferences, so
		// the next TTUserlogin still finds them.
		TTUserCenterSdkMethod.getInstance().sdkonPause();
		Def.USER_ID ="";
		Def.USER_NAME ="";
		Def.USER_TYPE = 0;
	}

}
