/*
 * Shows a reminder after a guest login; builder must run before show. The checkbox writes ISCHECK
 * into the TeamTopuserInfo preferences as the opposite of its checked state, and the button hands
 * the stored login Message to TTUserPlatform's LoginbackHandler and closes the dialog. When the
 * login was not automatic, the button also finishes the hosting Activity and both login screens.
 */
package com.belreria.sdk.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belreria.sdk.user.R;
import com.belreria.sdk.user.activity.TTuserLoginActivity;
import com.belreria.sdk.user.activity.TTuserLoginTypeActivity;
import com.belreria.sdk.user.until.TTUserPlatform;

/**
 * 游客登录后的提示框：游客账号可以升级为正式账号
 */
public class TouristAlertDialog {
	private Context context;
	private boolean isautologin;
	private Message message;
	private Dialog dialog;

	/**
	 * @param isautologin
	 *            true：自动登录（在游戏界面上），false：在SDK登录界面上
	 * @param message
	 *            确认后发给 LoginbackHandler 的登录消息
	 */
	public TouristAlertDialog(Context context, boolean isautologin, Message message) {
		this.context = context;
		this.isautologin = isautologin;
		this.message = message;
	}

	public TouristAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.teamtop_tourist_alertdialog, null);
		CheckBox tourist_checkbox = (CheckBox) view.findViewById(R.id.tourist_checkbox);
		Button btn_pos = (Button) view.findViewById(R.id.btn_pos);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// Taps outside the dialog leave it open, so the user has to see the reminder.
		dialog.setCanceledOnTouchOutside(false);

		// 不再提醒：自动登录时不再弹出本提示
		tourist_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stores the inverse: ticking the box saves false and clearing it saves true;
				// commit writes the change before returning.
				context.getSharedPreferences("TeamTopuserInfo", Context.MODE_PRIVATE)
						.edit().putBoolean("ISCHECK", !isChecked).commit();
			}
		});
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login result reaches the game only at this point, after the user confirms.
				TTUserPlatform.getInstance().LoginbackHandler.sendMessage(message);
				dialog.dismiss();
				// The context must be an Activity here, or the cast throws; the two login screens
				// are reached through their getInstance accessors.
				if (!isautologin) {
					((Activity) context).finish();
					TTuserLoginActivity.getInstance().finish();
					TTuserLoginTypeActivity.getInstance().finish();
				}
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
