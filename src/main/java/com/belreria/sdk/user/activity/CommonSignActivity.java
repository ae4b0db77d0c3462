/*
 * Registration screen that checks the typed account and password, asks the user-center singleton
 * to create the account, and then logs in with the same credentials; a second button creates a
 * guest account instead. Both requests report to `callback`, which copies the server's "m" text
 * into `message` and then branches on the result code. A successful login stores the name, the MD5
 * of the password and the "utype" in the preferences opened in onCreate. It then posts the raw
 * result to the platform's LoginbackHandler and closes this screen and the two login screens. `sp`
 * and `editor` are set in onCreate, so every callback depends on onCreate having run.
 */
package com.belreria.sdk.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreria.sdk.user.R;
import com.belreria.sdk.user.def.Def;
import com.belreria.sdk.user.dialog.TouristAlertDialog;
import com.belreria.sdk.user.loading.ZProgressHUD;
import com.belreria.sdk.user.until.TTUserCenterSdkMethod;
import com.belreria.sdk.user.until.TTUserPlatform;
import com.belreria.sdk.user.until.ToastUtil;
import com.belreria.sdk.user.until.ttRegular;
import com.belreria.sdk.user.until.ttUserInfo;
import com.belreria.sdk.user.until.ttUsercallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSignActivity extends Activity {

	private Context cxt;
	private EditText user_edit;
	private EditText psw_edit;
	private EditText psw_edit_again;
	private EditText common_psw_Confirm;
	private Button common_sign;
	private Button tourist_sign_bt;
	private LinearLayout bt_return;
	private TextView phonesign;
	
	public ZProgressHUD progressHUD;
	public TTUserCenterSdkMethod ttusercenter = TTUserCenterSdkMethod.getInstance();
	
	//游客模式参数
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Checks run in order: both fields non-empty, then the ttRegular length rule, then
			// letters and digits only, then a matching confirmation. Only the first failing check
			// shows its toast, so "abc_123" with a valid length is rejected as a bad format.
			if(v==common_sign){  //注册 
				
				if (user_edit.getText().toString()!="" && !user_edit.getText().toString().equals("")
						&&psw_edit.getText().toString()!="" && !psw_edit.getText().toString().equals("")
						) {
					if (ttRegular.getInstance().pwd(psw_edit.getText().toString())) {
						if (pwd_format(psw_edit.getText().toString())) {
							if (psw_edit.getText().toString().equals(psw_edit_again.getText().toString()) ) {
								// The HUD shown here is dismissed in each `callback` branch that
								// handles a registration result.
								progressHUD=ZProgressHUD.getInstance(cxt);
								progressHUD.setMessage("Loading...");
								progressHUD.setSpinnerType(0);
								progressHUD.show();
								
								ttUserInfo userinfo=new ttUserInfo();
								userinfo.setUsername(user_edit.getText().toString());
								userinfo.setPassword(psw_edit.getText().toString());
								ttusercenter.ttCreate(userinfo, callback);
							}else {
								ToastUtil.toast(getApplicationContext(), "确认密码是否一致");
							}
						}else {
							ToastUtil.toast(getApplicationContext(), "密码格式错误");
						}
					}else {
						ToastUtil.toast(getApplicationContext(), "密码长度需为6-20");
					}
					
				}else {
					ToastUtil.toast(getApplicationContext(), "请输入账号和密码");
				}
			}
			
			// Guest mode reads no input and shares `callback` with registration.
			if(v==tourist_sign_bt){
				progressHUD=ZProgressHUD.getInstance(cxt);
				progressHUD.setMessage("Loading...");
				progressHUD.setSpinnerType(0);
				progressHUD.show();
				ttusercenter.ttGuestMode(callback);
			}

			if(v == bt_return){
				finish();
			}
			if(v == phonesign){
				Intent intent =new Intent();
				intent.setClass(CommonSignActivity.this,MobileSignActivity.class);
				// REORDER_TO_FRONT brings an existing phone sign-up screen forward instead of
				// stacking a new one, and this screen then finishes.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
		}
	};
	/**
	 * Holds the last server "m" text; it is shared by all callbacks, so a reply without "m" reuses
	 * the previous text, or "" the first time.
	 */
	String message = "";
	
	ttUsercallback callback = new ttUsercallback(){
        @SuppressLint("NewApi")
		@Override
        public void callback(int code, String result) {
			// Carries the raw JSON result; only the guest-success and server-crash branches set
			// `what`.
			Message message2=new Message();
			message2.obj=result;
			String m = "";
			try {
				JSONObject jObject = new JSONObject(result);
				m = jObject.getString("m");
				message = m;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
            switch (code) {
                case Def.CREATE_SUCCESS:
                	ToastUtil.toast(getApplicationContext(), message);
                	
                	progressHUD.dismiss();
                	//注册，成功后自动登陆
                    ttUserInfo userinfo=new ttUserInfo();
					// The fields are read again when the reply arrives, so any edits made while
					// waiting are what get logged in.
					userinfo.setUsername(user_edit.getText().toString());
					userinfo.setPassword(psw_edit.getText().toString());
					ttusercenter.ttLogin(cxt, userinfo, loginCallback);
                    
                    break;
                case Def.CREATE_FAILED:  //注册失败
                	ToastUtil.toast(getApplicationContext(), message);
                	
                	progressHUD.dismiss();	
                	
                    break;
                // The guest reply nests a JSON string under "d" holding uname, mpwd and utype.
                case Def.GUEST_CREATE_SUCCESS:{  //游客模式
                	message2.what=code;

                	progressHUD.dismiss();
                	
                	try {
						JSONObject jsonObject = new JSONObject(result);
						String d = jsonObject.getString("d");
						JSONObject jsonObject2 = new JSONObject(d);
						String uname = jsonObject2.getString("uname");
						String mpwd = jsonObject2.getString("mpwd");
						int utype = jsonObject2.getInt("utype");
						
						// All three values are read before any put, so a missing key stores none
						// of them.
						editor.putString("USER_NAME", uname).putString("PASSWORD",mpwd).putString("UTYPE", String.valueOf(utype));
						editor.apply();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					TTuserLoginActivity.getInstance().finish();
					// commit() writes ISCHECK synchronously, before the dialog receives
					// `message2`.
					sp.edit().putBoolean("ISCHECK", true).commit();
					new TouristAlertDialog(cxt,false,message2).builder().show();
				
                }
                    break;
				
                case Def.GUEST_CREATE_FAILED:  //游客模式失败 错误码为3002
                	ToastUtil.toast(getApplicationContext(), message);
                	
                	progressHUD.dismiss();
                	
                    break;

                case Def.SERVICER_CRASH: //请求失败 错误码为10404
                	message2.what=code;

                	ToastUtil.toast(getApplicationContext(), "服务器连接异常");
                	progressHUD.dismiss();
                	
                	break;
                default:
                    break;
            }
        }
    };
    
	/**
	 * 用户登录回调接口 ttLogin
	 */
	ttUsercallback loginCallback = new ttUsercallback() {

		@SuppressLint("NewApi")
		@Override
		public void callback(int code, String result) {
			// On failure nothing is stored and the screen stays open; the HUD was already
			// dismissed in CREATE_SUCCESS.
			if (code != Def.LOGIN_SUCCESS) {// 自动登录没成功：不存账号，留在本页
				return;
			}
			// `what` is the login code plus 88.
			Message message2=new Message();
			message2.what=code+88;
			message2.obj=result;
			try {
				
				JSONObject jsonObject = new JSONObject(result);
				String d = jsonObject.getString("d");
				JSONObject jsonObject2 = new JSONObject(d);
				int utype = jsonObject2.getInt("utype");
				// utype is stored only if "d" parses; the name and password below are stored
				// either way.
				editor.putString("UTYPE", String.valueOf(utype));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			editor.putString("USER_NAME", user_edit.getText().toString());
			// The hash of the typed password is stored, while the guest path stores the server's
			// mpwd unchanged.
			editor.putString("PASSWORD",  ttusercenter.MD5(psw_edit.getText().toString()));
			
			// The preferences are applied before the handler is notified.
			editor.apply();

			TTUserPlatform.getInstance().LoginbackHandler.sendMessage(message2);
			
			// This screen and both login screens are closed; the latter two are reached through
			// their static getInstance.
			finish();
			TTuserLoginActivity.getInstance().finish();
			TTuserLoginTypeActivity.getInstance().finish();

		}
	};
	

	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		cxt = this;

		setContentView(R.layout.teamtop_common_sign_activity);
		
		user_edit = (EditText)findViewById(R.id.common_sign_edit);
		psw_edit = (EditText)findViewById(R.id.common_psw_sign_edit);
		psw_edit_again = (EditText)findViewById(R.id.common_psw_sign_edit_again);
		common_sign = (Button)findViewById(R.id.common_sign_bt);
		common_sign.setOnClickListener(clickListener);
		tourist_sign_bt = (Button)findViewById(R.id.tourist_sign_bt);
		tourist_sign_bt.setOnClickListener(clickListener);
		bt_return = (LinearLayout)findViewById(R.id.buttonreturn);
		bt_return.setOnClickListener(clickListener);
		
		phonesign = (TextView)findViewById(R.id.phonesign);
		phonesign.setOnClickListener(clickListener);
		
		sp =  this.getSharedPreferences("TeamTopuserInfo", MODE_PRIVATE);
		// One editor is kept so that both callbacks write to the same preferences file.
		editor=sp.edit();
	}
	
	/**
	 * The anchored pattern makes find() a full match, and "+" rejects empty input: "abc123" gives
	 * true, and "abc 12" or "" gives false.
	 */
	public boolean pwd_format(String value){
		String regExp = "^[a-zA-Z0-9]+$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(value);
		return m.find();
	}
}
