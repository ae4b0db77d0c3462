/*
 * Shows a top-aligned welcome banner with the stored username and closes it two seconds after
 * builder() runs. builder() inflates the layout, creates the dialog, sizes the banner from the
 * display width and orientation, and starts the timer. When the timer ends it dismisses the
 * dialog. builder() must come before setCancelable() or show(), and the context must be an
 * Activity.
 */
package com.belreria.sdk.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreria.sdk.user.R;

public class LoginWelcomeDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView uname;
    private Display display;
    private boolean isswich;
    private SharedPreferences sp;
    private TimeCount time;
    private View view;
    Window dialogWindow;

    public LoginWelcomeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public LoginWelcomeDialog builder() {


        view = LayoutInflater.from(context).inflate(
                R.layout.teamtop_login_welcome, null);


        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_welcome_bg);

        dialog = new Dialog(context, R.style.Welcome_dialog);
        dialog.setContentView(view);
        dialogWindow = dialog.getWindow();
        // Places the dialog window at the top of the screen rather than centred.
        dialogWindow.setGravity(Gravity.TOP);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/msyh.ttf");

        // The two-second countdown starts here, so it runs from builder(), not from show().
        time = new TimeCount(2000, 1000);
        time.start();
        /** 根据横竖屏自定义窗体的大小 */
        if (isScreenChange()) {
            // Height is taken from the width too: landscape gives 55% by 6% of width, otherwise
            // 85% by 10%, e.g. 1080 px portrait gives 918 by 108 px.
            lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.55),
                    (int) (display.getWidth() * 0.06)));
        } else {
            lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.85),
                    (int) (display.getWidth() * 0.1)));
        }


        isswich = false;
        sp = context.getSharedPreferences("TeamTopuserInfo", Context.MODE_PRIVATE);

        uname = (TextView) view.findViewById(R.id.welcome_user);


        // The empty default leaves just the greeting when no name is stored.
        uname.setText("欢迎您，" + sp.getString("USER_NAME", ""));
        uname.setTypeface(typeface);


        return this;
    }


    /**
     * 判断横竖屏
     */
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

    public LoginWelcomeDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void show() {
        // Skips showing while the activity is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }


    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Dismisses only while the activity is not finishing.
            if(context != null && !((Activity) context).isFinishing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

    }
    
}
