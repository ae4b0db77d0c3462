/*
 * Resets a forgotten password by requesting an SMS verification code and then submitting that code
 * with a new password. The username comes from the "username" extra of the starting intent, and
 * the phone number comes from the shared Def.userPhone_num. Both server requests go through the
 * TTUserCenterSdkMethod singleton and report to one callback. On a sent code, that callback starts
 * the resend countdown. On a successful reset, it stores the username and the MD5 of the new
 * password in private preferences and the local database, then closes the screen.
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

public class ForgetpasswordActivity2 extends Activity {
    private ImageView checking;
    private EditText fp_code;
    private Button fp_bt;
    private EditText password_fp_edit;
    private Button fp_btnsms;
    private Context cxt;
    public ZProgressHUD progressHUD;
    private TimeCount time;
    public TTUserCenterSdkMethod ttusercenter = TTUserCenterSdkMethod.getInstance();
    private LinearLayout bt_return;//返回键

    private SharedPreferences sp;
    private String uname;
    private SharedPreferences.Editor editor;
    private DBManager dbmanager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cxt = this;
        setContentView(R.layout.teamtop_forget_psw_activity2);
        fp_code = (EditText) findViewById(R.id.fp_code);
        password_fp_edit = (EditText) findViewById(R.id.password_fp_edit);
        // 80000 ms in 1000 ms steps gives about 80 one-second updates of the resend button; the
        // timer is started only from the callback when the server confirms a code was sent.
        time = new TimeCount(80000, 1000);
        sp = getSharedPreferences("TeamTopuserInfo", Activity.MODE_PRIVATE);

        fp_btnsms = (Button) findViewById(R.id.fp_btnsms);
        fp_btnsms.setOnClickListener(clickListener);

        bt_return = (LinearLayout) findViewById(R.id.buttonreturn);
        bt_return.setOnClickListener(clickListener);

        fp_bt = (Button) findViewById(R.id.fp_bt);
        fp_bt.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        // Without this, pending ticks would keep updating the resend button of a screen that no
        // longer exists.
        time.cancel();// 离开本页时停止倒计时
        super.onDestroy();
    }

    /**
     * 监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The three checks are independent ifs that compare the clicked view by identity
            // against the three views given this listener in onCreate.
            if (v == bt_return) {
                ForgetpasswordActivity2.this.finish();
            }
            if (v == fp_bt) {
                // The order of checks is code, then new password, then ttRegular.pwd, so the reset
                // request is sent only when all three pass; a password rejected by ttRegular gets
                // the 6-20 length hint.
                if (fp_code.getText().toString() == "" || fp_code.getText().toString().equals("")) {
                    ToastUtil.toast(getApplicationContext(), "请输入验证码");
                } else if (password_fp_edit.getText().toString() == "" || password_fp_edit.getText().toString().equals("")) {
                    ToastUtil.toast(getApplicationContext(), "请输入新密码");
                } else if (ttRegular.getInstance().pwd(password_fp_edit.getText().toString())){
                    Intent intent = ForgetpasswordActivity2.this.getIntent();//获取传来的intent对象
                    // The name is kept in a field because the success callback later writes it to
                    // preferences and the database; it is set only here, so it holds the name from
                    // the latest submit.
                    uname = intent.getStringExtra("username");
                    ttUserInfo userinfo = new ttUserInfo();
                    userinfo.setUsername(intent.getStringExtra("username"));
                    userinfo.setPhone(Def.userPhone_num);
                    userinfo.setCode(fp_code.getText().toString());
                    userinfo.setPassword(password_fp_edit.getText().toString());
                    ttusercenter.ttRETRIEVE_PWD(userinfo,callback);
                }else {
                    ToastUtil.toast(getApplicationContext(), "密码长度需为6-20");
                }
            }
            // Requests a code with code type "2" and sends no input check first; repeat taps are
            // blocked only once the countdown starts after the server confirms.
            if (v == fp_btnsms) {
                Intent intent = ForgetpasswordActivity2.this.getIntent();//获取传来的intent对象
                ttUserInfo userinfo = new ttUserInfo();
                userinfo.setPhone(Def.userPhone_num);
                userinfo.setUsername(intent.getStringExtra("username"));
                userinfo.setCodetype("2");
                ttusercenter.get_code(userinfo,callback);
            }
        }
    };

    /**
     * Holds the "m" text of the last parsed response; if a response fails to parse, it keeps its
     * previous value, which starts empty.
     */
    String message = "";
    ttUsercallback callback = new ttUsercallback() {
        @Override
        public void callback(int requestCode, String resultInfo) {
            Message msg = new Message();
            msg.obj = resultInfo;
            try {
                // A JSONException is only logged, and the switch below still runs on the request
                // code.
                JSONObject obj = new JSONObject(resultInfo);
                message = obj.getString("m");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Request codes not listed here are ignored.
            switch (requestCode) {
                case Def.GET_CODE_SUCCESS:
                    time.start();
                    break;
                case Def.GET_CODE_FAILED:
                    ToastUtil.toast(getApplicationContext(), message);
                    break;
                case Def.PASSWORD_RETAKE_SUCCESS:
                    ToastUtil.toast(getApplicationContext(), "密码修改成功");

                    // The password is read from the field again at callback time, hashed with
                    // ttusercenter.MD5, and stored both in preferences and through
                    // DBManager.updatePWD keyed by uname.
                    editor = sp.edit();
                    editor.putString("USER_NAME", uname);
                    editor.putString("PASSWORD", ttusercenter.MD5(password_fp_edit.getText().toString()));
                    editor.commit();
                    dbmanager = DBManager.getInstance(cxt);
                    dbmanager.updatePWD(ttusercenter.MD5(password_fp_edit.getText().toString()), uname);
                    ForgetpasswordActivity2.this.finish();
                    break;
                case Def.PASSWORD_RETAKE_FAILED:
                    ToastUtil.toast(getApplicationContext(), message);
                    break;
                case Def.SERVICER_CRASH:
                    ToastUtil.toast(getApplicationContext(), "服务器连接异常");
                    break;
            }
        }};
    /**
     * 检测密码的格式
     */
    public boolean pwd_format(String value) {
        // Matches only when the whole value is one or more ASCII letters or digits: "abc123"
        // passes, "abc_12" fails, and an empty string fails.
        String regExp = "^[a-zA-Z0-9]+$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(value);
        return m.find();
    }

    /**
     * Drives the label and clickability of fp_btnsms between a sent code and the moment a new one
     * may be requested.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// millisInFuture总计时长，countDownInterval时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button becomes clickable again so a new code can be
            // requested.
            fp_btnsms.setText("重新获取");
            fp_btnsms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button is disabled again on every tick; integer division floors the seconds, so
            // 79500 ms remaining shows 79.
            fp_btnsms.setClickable(false);
            fp_btnsms.setText(millisUntilFinished / 1000 + "秒后重获");
        }
    }

}
