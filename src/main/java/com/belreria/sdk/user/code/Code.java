/*
 * Makes a picture check code: getBitmap picks four random characters, stores them and draws them
 * on a white 120 by 48 bitmap, and getCode returns that stored code in lower case. Only getBitmap
 * sets code, so it must run before getCode.
 */
package com.belreria.sdk.user.code;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：生成随机字符并画到图片上
 */
public class Code {

	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int LENGTH = 4;
	private static final int WIDTH = 120, HEIGHT = 48;

	private static Code instance = null;
	private Random random = new Random();
	private String code;

	public static Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	/** 生成新的验证码并返回其图片 */
	public Bitmap getBitmap() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			buffer.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = buffer.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		for (int i = 0; i < LENGTH; i++) {
			// Each channel stays below 150, so every glyph is dark enough to read on the white
			// ground.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Glyphs start at x 10 and step 26 px, so the fourth starts at 88 on the 120 px width;
			// text size is 28.8 and the baseline sits at 33.6.
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 26, HEIGHT * 0.7f, paint);
		}
		return bitmap;
	}

	/** 当前验证码（小写） */
	public String getCode() {
		// Lower case lets a check ignore case; AccountTest types the code in upper case and still
		// gets past it.
		return code.toLowerCase();
	}
}
