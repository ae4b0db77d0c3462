/*
 * Shows the stored username in a popup near the top of the activity and hides it when a two-second
 * timer ends. The constructor inflates the view, sets the greeting and starts the timer. show()
 * anchors the popup to the activity's decor view and sets the isshow flag, which dismiss() checks.
 * The context must be an Activity.
 */
package com.belreria.sdk.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belreria.sdk.user.R;

public class LoginWelcomePopupWin {
    Context context;
    PopupWindow mPopWindow;
    private SharedPreferences sp;
    private TextView uname;
    private boolean isshow = false;
    private TimeCount time;
    private Display display;

    public LoginWelcomePopupWin(Context cxt) {
        context = cxt;

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        View contentView = LayoutInflater.from(cxt).inflate(R.layout.teamtop_login_welcome, null);
        sp = context.getSharedPreferences("TeamTopuserInfo", Context.MODE_PRIVATE);
        uname = (TextView) contentView.findViewById(R.id.welcome_user);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/msyh.ttf");
        uname.setText("欢迎您，" + sp.getString("USER_NAME", ""));
        uname.setTypeface(typeface);


        mPopWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopWindow.setContentView(contentView);


        // The countdown starts at construction, so a late show() leaves the popup up for less than
        // two seconds.
        time = new TimeCount(2000, 1000);
        time.start();
    }

    public void show() {
        if (context != null && !((Activity) context).isFinishing()) {
            isshow = true;
            // Anchored at the top, centred horizontally, 85 px down.
            mPopWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP, 0, 85);
        }
    }

    public void dismiss() {
        Log.e("list", "21121341433");
        // isshow makes dismiss() act only after a show() and only once.
        if (context != null && !((Activity) context).isDestroyed() && isshow) {
            if (mPopWindow != null) {
                isshow = false;
                mPopWindow.dismiss();
            }
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Skips dismissing when the activity is already destroyed.
            if (context != null && !((Activity) context).isDestroyed()) {
                dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

    }


}
