/*
 * Wraps an Android Dialog holding an image and two buttons. Calls must go constructor, builder,
 * which inflates the layout and creates the dialog, then the setters, then show, because every
 * setter uses fields that builder fills. setView loads the image by URL through Universal Image
 * Loader and makes a tap on it open jumpUrl with ACTION_VIEW. Each button runs the caller's
 * listener and then closes the dialog.
 */
package com.belreria.sdk.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belreria.sdk.user.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 登出确认框：服务器给的图片（点击打开其链接）和两个按钮
 */
public class AlertDialog {
	private Context context;
	private String jumpUrl;
	private Dialog dialog;
	private ImageView img;
	private Button btn_pos;
	private Button btn_neg;

	public AlertDialog(Context context, String jumpUrl) {
		this.context = context;
		this.jumpUrl = jumpUrl;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.teamtop_view_alertdialog, null);
		img = (ImageView) view.findViewById(R.id.img);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		dialog.setTitle(title);
		return this;
	}

	/** 显示图片，点击打开链接 */
	public AlertDialog setView(String imageUrl) {
		// Universal Image Loader needs its configuration set up before displayImage is called.
		ImageLoader.getInstance().displayImage(imageUrl, img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)));
			}
		});
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	/**
	 * Shared by both buttons, so positive and negative buttons behave alike apart from text and
	 * listener.
	 */
	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it still sees the open dialog; it must not
				// be null, or the click throws before the dialog closes.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
