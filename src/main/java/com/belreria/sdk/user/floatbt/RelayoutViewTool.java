/*
 * Builds a SizeUtils for the view's Activity, replaces its screenWidthScale with the given factor
 * and has it resize the view; the view's context must be an Activity or the cast fails.
 */
package com.belreria.sdk.user.floatbt;

import android.app.Activity;
import android.view.View;

/**
 * 按比例缩放一个控件树的尺寸、边距和内边距（设计单位）
 */
public class RelayoutViewTool {

	public static void relayoutViewWithScale(View view, float scale) {
		SizeUtils sizeUtils = new SizeUtils((Activity) view.getContext());
		sizeUtils.screenWidthScale = scale;
		sizeUtils.resetViewWithScale(view);
	}
}
