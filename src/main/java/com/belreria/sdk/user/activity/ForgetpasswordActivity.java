/*
 * First step of password recovery, where the user enters a phone number or account and the text of
 * a captcha image. The input is compared with the code that belongs to the bitmap on screen, and
 * only on a match is the account existence check sent. `callback` saves the reply's "d" into the
 * static Def.userPhone_num. It then either opens ForgetpasswordActivity2 with the typed name, or
 * shows the error and loads a new captcha. The bitmap and `getCode` are always fetched together
 * from Code.getInstance so that they describe the same image.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetpasswordActivity extends Activity {
	private Context cxt;
	private LinearLayout bt_return;
	private EditText phone_edit;
	private EditText code;
	private Button bt_next;
	private ImageView checking;
	/**
	 * Code of the image currently shown; it is refreshed in onCreate, on tapping the image, and
	 * after a failed account check.
	 */
	String getCode = null;
	public ZProgressHUD progressHUD;
	public TTUserCenterSdkMethod ttusercenter = TTUserCenterSdkMethod.getInstance();
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(v == bt_return){
				finish();
			}
			
			if(v==bt_next){
				
				if (phone_edit.getText().toString()!="" && !phone_edit.getText().toString().equals("")) {
					if (code.getText().toString()!="" && !code.getText().toString().equals("")) {
						
						// Only the input is lowercased, so typed "AbC" matches a stored "abc".
						if ((code.getText().toString().toLowerCase() == getCode)
								||code.getText().toString().toLowerCase().equals(getCode)) {
							progressHUD=ZProgressHUD.getInstance(cxt);
							progressHUD.setMessage("Loading...");
							progressHUD.setSpinnerType(0);
							progressHUD.show();
							//检查账号是否存在
							TTUserCenterSdkMethod.getInstance().ttCheckAccount(phone_edit.getText().toString(), callback);
							
						}else {
							// A wrong code clears the field but keeps the same image.
							code.setText("");
							ToastUtil.toast(getApplicationContext(), "验证码错误");
						}
					}
					else{
						ToastUtil.toast(getApplicationContext(), "请输入验证码");
					}
					
				}
				else {
					ToastUtil.toast(getApplicationContext(), "请输入手机号或天拓账号");
				}
				
			}
			
			if(v==checking){
				// The bitmap is fetched before the code, matching the order used in onCreate and
				// in the failure branches.
				checking.setImageBitmap(Code.getInstance().getBitmap());
				getCode = Code.getInstance().getCode();
			}
		}
	};

	ttUsercallback callback = new ttUsercallback(){
        
		@Override
		public void callback(int code, String result) {
	          
			// "d" is saved for every reply code whose JSON parses, before the switch; a parse
			// failure leaves the earlier value in Def.userPhone_num.
			String d;
			try {
				JSONObject jsonObject = new JSONObject(result);
				d = jsonObject.getString("d");
				Def.userPhone_num = d;
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
            switch (code) {
                case Def.SERVICER_CRASH:
                	progressHUD.dismiss();
                	ToastUtil.toast(getApplicationContext(), "服务器连接异常");
                	break;   
                	
                case Def.have_Account:
                	progressHUD.dismiss();
                	
                	Intent intent=new Intent();
					// The next step receives the typed name under "username"; REORDER_TO_FRONT
					// reuses an existing instance, and this screen finishes.
					intent.putExtra("username", phone_edit.getText().toString());
					
					intent.setClass(ForgetpasswordActivity.this, ForgetpasswordActivity2.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					finish();
                	
                	break;
                	
                case Def.without_Account:  //账号不存在
                	progressHUD.dismiss();
                	ToastUtil.toast(getApplicationContext(), "账号不存在");
					// After a failed check a new captcha is loaded, so the code just used no
					// longer matches.
					checking.setImageBitmap(Code.getInstance().getBitmap());
					getCode = Code.getInstance().getCode();

                	break;
                	
                case Def.Account_not_by_PHONE: //账号没绑定手机号
                	progressHUD.dismiss();
                	ToastUtil.toast(getApplicationContext(), "账号没绑定手机号");
					checking.setImageBitmap(Code.getInstance().getBitmap());
					getCode = Code.getInstance().getCode();

					break;
                default:
                    break;
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		cxt = this;

		setContentView(R.layout.teamtop_forget_psw_activity);
		phone_edit =(EditText)findViewById(R.id.phone_fp_edit);
		code =(EditText)findViewById(R.id.fpcode);
		bt_next = (Button)findViewById(R.id.fp_next_bt);
		bt_next.setOnClickListener(clickListener);
		bt_return = (LinearLayout)findViewById(R.id.buttonreturn);
		bt_return.setOnClickListener(clickListener);
		checking = (ImageView)findViewById(R.id.vc_image);
		checking.setOnClickListener(clickListener);
		// The first captcha is shown before any click, so `getCode` is set before the next button
		// can compare against it.
		checking.setImageBitmap(Code.getInstance().getBitmap());
		getCode = Code.getInstance().getCode();
	}
	
	/**
	 * Accepts only non-empty strings of ASCII letters and digits, e.g. "abc123" is true and "a-1"
	 * is false.
	 */
	public boolean pwd_format(String value){
		String regExp = "^[a-zA-Z0-9]+$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(value);
		return m.find();
	}
	
}
