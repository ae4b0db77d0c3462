/*
 * Registers an account by phone number: the user requests an SMS code (type "1") and then submits
 * phone, password and code. A ZProgressHUD loading overlay is shown before each request and
 * dismissed in the shared callback. On CREATE_PHONE_SUCCESS, the callback logs in automatically
 * with the same phone and password through ttLogin. On a successful login, callback1 saves the
 * user type, the phone as user name and the MD5 of the password in private preferences. It then
 * forwards the login response to TTUserPlatform's LoginbackHandler and closes this screen and both
 * login screens. The commonsign link switches to CommonSignActivity instead.
 */
package com.belreria.sdk.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreria.sdk.user.R;
import com.belreria.sdk.user.def.Def;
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

public class MobileSignActivity extends Activity {
    private Button checking;
    private TextView commonsign;
    private EditText code;
    private EditText phone_edit;
    private EditText password_edit;
    private EditText password_Confirm;//密码确认
    private Button mobile_sign;
    private Context cxt;
    public ZProgressHUD progressHUD;
    private TimeCount time;
    public TTUserCenterSdkMethod ttusercenter = TTUserCenterSdkMethod.getInstance();
    private LinearLayout bt_return;//返回键
    private SharedPreferences sp;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        cxt = this;
        setContentView(R.layout.teamtop_phone_sign_activity);
        // 80000 ms in 1000 ms steps gives about 80 one-second updates of the code button; the
        // timer starts only once the server confirms a code was sent.
        time = new TimeCount(80000, 1000);//构造CountDownTimer对象
        phone_edit = (EditText) findViewById(R.id.phone_sign_edit);
        password_edit = (EditText) findViewById(R.id.password_sign_edit);
        code = (EditText) findViewById(R.id.edcode);
        sp = getSharedPreferences("TeamTopuserInfo", Activity.MODE_PRIVATE);

        mobile_sign = (Button) findViewById(R.id.phone_sign_bt);
        mobile_sign.setOnClickListener(clickListener);

        bt_return = (LinearLayout) findViewById(R.id.buttonreturn);
        bt_return.setOnClickListener(clickListener);

        checking = (Button) findViewById(R.id.btnsms);
        checking.setOnClickListener(clickListener);

        commonsign = (TextView) findViewById(R.id.commonsign);
        commonsign.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        // This stops pending ticks from updating the code button after the screen is gone.
        time.cancel();// 离开本页时停止倒计时
        super.onDestroy();
    }

    /**
     * 监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mobile_sign) {
                // Checks run in order: phone, then password (both empty cases share one message),
                // then code, then pwd_format, then ttRegular.pwd; only when every check passes is
                // the overlay shown and ttmobile_Create called.
                if (phone_edit.getText().toString() == "" || phone_edit.getText().toString().equals("")) {
                    ToastUtil.toast(getApplicationContext(), "请输入手机号和密码");
                } else if (password_edit.getText().toString() == "" || password_edit.getText().toString().equals("")) {
                    ToastUtil.toast(getApplicationContext(), "请输入手机号和密码");
                } else if (!code.getText().toString().equals("") && !code.getText().toString().equals("")) {
                    // Any character other than an ASCII letter or digit fails here before the
                    // length check; for example "abc!23" gets the format message, not the length
                    // hint.
                    if (!pwd_format(password_edit.getText().toString())) {
                        ToastUtil.toast(getApplicationContext(), "密码格式错误");
                    }else if (ttRegular.getInstance().pwd(password_edit.getText().toString())){
                        // The overlay stays up until the callback dismisses it in its create, code
                        // or connection-error case.
                        progressHUD = ZProgressHUD.getInstance(cxt);
                        progressHUD.setMessage("Loading...");
                        progressHUD.setSpinnerType(0);
                        progressHUD.show();
                        ttUserInfo userinfo = new ttUserInfo();
                        userinfo.setPhone(phone_edit.getText().toString());
                        userinfo.setPassword(password_edit.getText().toString());
                        userinfo.setCode(code.getText().toString());
                        ttusercenter.ttmobile_Create(userinfo,callback);
                    } else {
                        ToastUtil.toast(getApplicationContext(), "密码长度需为6-20");
                    }
                } else {
                    ToastUtil.toast(getApplicationContext(), "请输入验证码");
                }
            }
            if (v == bt_return) {
                MobileSignActivity.this.finish();
            }
            if (v == checking) {

                // Only a phone number is needed to request a code; the code type "1" goes with it.
                if (phone_edit.getText().toString() == "" || phone_edit.getText().toString().equals("")) {
                    ToastUtil.toast(getApplicationContext(), "请输入手机号");
                } else {
                    progressHUD = ZProgressHUD.getInstance(cxt);
                    progressHUD.setMessage("Loading...");
                    progressHUD.setSpinnerType(0);
                    progressHUD.show();

                    ttUserInfo userinfo = new ttUserInfo();
                    userinfo.setPhone(phone_edit.getText().toString());
                    userinfo.setCodetype("1");
                    ttusercenter.get_code(userinfo,callback);
                }
            }
            // With FLAG_ACTIVITY_REORDER_TO_FRONT, an existing CommonSignActivity is brought
            // forward instead of a new one being stacked; this screen then finishes, so only the
            // form being switched to stays open.
            if (v == commonsign) {
                Intent intent = new Intent();
                intent.setClass(MobileSignActivity.this, CommonSignActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                MobileSignActivity.this.finish();
            }
        }
    };


    /**
     * Holds the "m" text of the last parsed response and keeps its previous value, which starts
     * empty, when parsing fails.
     */
    String message = "";
    ttUsercallback callback = new ttUsercallback() {
        @Override
        public void callback(int requestCode, String resultInfo) {
            Message msg = new Message();
            msg.obj = resultInfo;
            try {
                // A JSONException is only logged, and the switch still acts on the request code,
                // so a toast may show the earlier message.
                JSONObject obj = new JSONObject(resultInfo);
                message = obj.getString("m");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (requestCode) {

                case Def.CREATE_SUCCESS:
                    ToastUtil.toast(getApplicationContext(),message);
                    progressHUD.dismiss();
                    break;
                case Def.GET_CODE_SUCCESS:
                    progressHUD.dismiss();
                    time.start();
                    break;
                case Def.GET_CODE_FAILED:
                    progressHUD.dismiss();
                    ToastUtil.toast(getApplicationContext(),message);
                    break;
                case Def.CREATE_PHONE_SUCCESS:
                    ToastUtil.toast(getApplicationContext(),message);

                    progressHUD.dismiss();
                    // Auto-login uses the phone number as the username and the plain password from
                    // the field; its result goes to callback1, not back into this callback.
                    ttUserInfo userinfo2 = new ttUserInfo();
                    userinfo2.setUsername(phone_edit.getText().toString());
                    userinfo2.setPassword(password_edit.getText().toString());
                    ttusercenter.ttLogin(cxt, userinfo2, callback1);
                    break;
                case Def.CREATE_PHONE_FAILED:
                    ToastUtil.toast(getApplicationContext(),message);
                    progressHUD.dismiss();
                    break;
                // Finishes both this screen and the TTuserLoginActivity instance, so the user
                // leaves the whole sign-in flow.
                case Def.GUEST_CREATE_SUCCESS:
                    msg.what = requestCode;
                    MobileSignActivity.this.finish();
                    TTuserLoginActivity.getInstance().finish();
                    break;
                case Def.GUEST_CREATE_FAILED:
                    ToastUtil.toast(getApplicationContext(),message);
                    break;
                case Def.SERVICER_CRASH:
                    msg.what = Def.SERVICER_CRASH;
                    ToastUtil.toast(getApplicationContext(),"服务器连接异常");
                    progressHUD.dismiss();
                    break;

            }
        }
    };

    ttUsercallback callback1 = new ttUsercallback() {
        @Override
        public void callback(int requestCode, String resultInfo) {
            if (requestCode != Def.LOGIN_SUCCESS) {// 自动登录没成功：不存账号，留在本页
                return;
            }
            // The platform handler receives the request code plus 89 as msg.what and the raw login
            // response as msg.obj.
            Message msg = new Message();

            msg.what = requestCode + 89;
            msg.obj = resultInfo;
            SharedPreferences.Editor editor = sp.edit();
            JSONObject obj;
            JSONObject data;
            // The user type is read from the JSON string under "d" and its "utype" integer, then
            // stored as decimal text; if parsing fails, UTYPE is not written, but the user name
            // and password below still are.
            try {
                obj = new JSONObject(resultInfo);
                String d = obj.getString("d");
                data = new JSONObject(d);
                int utype = data.getInt("utype");
                editor.putString("UTYPE", new StringBuilder(String.valueOf(utype)).toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            editor.putString("USER_NAME", phone_edit.getText().toString());
            editor.putString("PASSWORD", ttusercenter.MD5(password_edit.getText().toString()));
            // commit writes synchronously, so the stored credentials are in place before the
            // platform handler is notified and the screens close.
            editor.commit();

            // After notifying the platform, the code closes this screen and then the
            // TTuserLoginActivity and TTuserLoginTypeActivity instances.
            TTUserPlatform.getInstance().LoginbackHandler.sendMessage(msg);
            MobileSignActivity.this.finish();
            TTuserLoginActivity.getInstance().finish();
            TTuserLoginTypeActivity.getInstance().finish();
        }
    };

    /**
     * 检测密码的格式
     */
    public boolean pwd_format(String value) {
        // Matches only when the whole value is one or more ASCII letters or digits: "pass99"
        // passes, "pass 99" fails, and an empty string fails.
        String regExp = "^[a-zA-Z0-9]+$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(value);
        return m.find();
    }

    /**
     * Drives the label and clickability of the code button between a sent code and the moment a
     * new one may be requested.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// millisInFuture总计时长，countDownInterval时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button becomes clickable again so the user can request
            // another code.
            checking.setText("重新获取");
            checking.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button is disabled again on every tick; integer division floors the seconds, so
            // 61900 ms remaining shows 61.
            checking.setClickable(false);
            checking.setText(millisUntilFinished / 1000 + "秒后重获");
        }
    }
}
