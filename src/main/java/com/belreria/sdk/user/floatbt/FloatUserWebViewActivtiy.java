/*
 * Activity without a title bar that loads the address passed as the intent's url extra into its
 * WebView; the gift and help pages reuse it by subclassing.
 */
package com.belreria.sdk.user.floatbt;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.belreria.sdk.user.R;

/**
 * 悬浮菜单打开的网页（用户中心），地址在 intent 的 "url" 中
 */
public class FloatUserWebViewActivtiy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teamtop_float_webview);
		WebView webView = (WebView) findViewById(R.id.fb_webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
