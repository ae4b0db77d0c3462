/*
 * Loading dialog with a message and a spinner image, cached as one instance per Context.
 * getInstance reuses the cached dialog only while the same Context asks, and builds a new one
 * otherwise. show starts the spinner's frame animation when its drawable is an AnimationDrawable.
 */
package com.belreria.sdk.user.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreria.sdk.user.R;

/**
 * 请求进行中显示的加载框，每个界面一个
 */
public class ZProgressHUD extends Dialog {

	/** 旋转的圆点 **/
	public static final int FADED_ROUND_SPINNER = 0;

	private static ZProgressHUD instance = null;
	private Context context;
	private TextView message;
	private ImageView spinner;

	public static ZProgressHUD getInstance(Context context) {
		// Compares by identity, so each new screen gets a dialog bound to its own window; the old
		// instance is replaced without being dismissed here.
		if (instance == null || instance.context != context) {
			instance = new ZProgressHUD(context);
		}
		return instance;
	}

	public ZProgressHUD(Context context) {
		super(context, R.style.DialogTheme);
		this.context = context;
		setContentView(R.layout.teamtop_dialog_progress);
		setCanceledOnTouchOutside(false);
		message = (TextView) findViewById(R.id.textview_message);
		spinner = (ImageView) findViewById(R.id.imageview_progress_spinner);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void setSpinnerType(int spinnerType) {
		// Only type 0 is handled; any other value leaves the current image unchanged.
		if (spinnerType == FADED_ROUND_SPINNER) {
			spinner.setImageResource(R.anim.round_spinner_fade);
		}
	}

	@Override
	public void show() {
		super.show();
		// Starting after super.show means the animation runs only once the dialog is on screen.
		if (spinner.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) spinner.getDrawable()).start();
		}
	}
}
