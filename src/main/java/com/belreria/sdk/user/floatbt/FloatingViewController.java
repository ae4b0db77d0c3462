/*
 * Shows a draggable button in its own overlay window above the app and docks it to a screen edge
 * when released. After five idle seconds it shrinks the button to a half-width, translucent tab.
 * init builds the window and its touch and click listeners, restores the last saved position from
 * the activity's preferences and starts the idle timer. When the timer finishes it posts a message
 * to the handler, which swaps the button's size and image. A click either restores the shrunk
 * button or toggles a SpringView panel in a second overlay window beside it. Position, panel and
 * mode live in shared fields, so init must run before the window methods, while a few helpers
 * query running tasks and processes.
 */
package com.belreria.sdk.user.floatbt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belreria.sdk.user.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FloatingViewController {

	private static FloatingViewController instance = null;
	private Activity contextActivity;
	private WindowManager wManager;
	private Button circleButton;
	private int statusBarHeight;
	/**
	 * Layout of the ball window: x and y come from xInScreen/yInScreen minus xInView/yInView, and
	 * the width switches between 60 and 30 times screenScale.
	 */
	private WindowManager.LayoutParams wmParams;
	/**
	 * Layout of the side panel window; it is null while no panel is shown, and together with
	 * childView it decides whether the open methods create a panel or close it.
	 */
	private WindowManager.LayoutParams wmcParams;
	private TimeCount time;
	public static int displayState = 0; // 102: 悬浮球已添加 101: 已全部移除
	/**
	 * Filled by the click listener with the button's on-screen position just before a panel opens;
	 * the open methods place the panel from its x value.
	 */
	private int[] loacation = new int[2];
	private LinearLayout containerLayout;
	private SpringView childView = null;
	private SharedPreferences locationPreferences;
	private int screenWidth = 0;
	/**
	 * Distance from an edge beyond which the ball counts as docked on the far side; 220 is scaled,
	 * so it is 330 px at scale 1.5.
	 */
	private int viewLength = 0;
	/**
	 * Window type chosen in init and reused for the panel, so both overlays share it.
	 */
	private int type;

	public boolean isChatBallAddWindow = false;
	public boolean isBigWindowon = false;
	/**
	 * Set true when the ball's x lies more than viewLength from the left edge, that is, when it is
	 * docked at the right; the timer uses it to pick which half image to show.
	 */
	public boolean isleft = true;
	/**
	 * True after init and while the ball is in its half state, so the next click restores the ball
	 * instead of opening a panel.
	 */
	public boolean isSmallWindowon = false;

	/**
	 * The down position is compared on each move to tell a drag from a tap.
	 */
	private float xDownInScreen;// 作为点击事件而定义
	private float yDownInScreen;
	private float xInScreen;
	private float yInScreen;
	/**
	 * Touch offset inside the button, subtracted so the button does not jump under the finger; it
	 * is reset to 60 whenever the ball is placed without a touch.
	 */
	private float xInView;
	private float yInView;
	/**
	 * Static, so it is computed once per process and reused by later init calls.
	 */
	private static float screenScale = 0; // 屏幕缩放比例

	/**
	 * Lazily creates one shared controller; later calls return it with the first Activity,
	 * whatever Activity they pass.
	 */
	public static FloatingViewController getInstance(Activity contextActivity) {
		if (instance == null)
			instance = new FloatingViewController(contextActivity);
		return instance;
	}

	public FloatingViewController(Activity contextActivity) {
		this.contextActivity = contextActivity;
	}

	/**
	 * Parses the legacy SDK string; if it is not a number, 0 is returned and init falls back to
	 * the phone window type.
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	/**
	 * Must run once before the panel, timer and removal methods, which all use the window manager,
	 * timer and layout set up here.
	 */
	public void init() {
		// Five-second idle timer ticking each second; when it finishes it shrinks the ball unless
		// a panel is open.
		time = new TimeCount(5000, 1000);
		displayState = 102;
		isBigWindowon = false;
		isSmallWindowon = true;
		wManager = (WindowManager) contextActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		if (FloatingViewController.getSDKVersionNumber() >= Build.VERSION_CODES.LOLLIPOP) {
			type = WindowManager.LayoutParams.TYPE_TOAST;
			wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			type = WindowManager.LayoutParams.TYPE_PHONE;
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		wmParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so keys and focus still go to the app beneath.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		circleButton = new Button(contextActivity);
		circleButton.setText("菜单");
		screenWidth = new SizeUtils(contextActivity).sysWidth;// 全局变量，方便其他同级方法调用
		if (screenScale == 0)// 全局变量保证只赋值一次
		{
			// Takes the smaller of the two SizeUtils scales; for example, 1.5 and 2.0 give 1.5, so
			// the 60-unit ball is 90 px wide.
			if (new SizeUtils(contextActivity).screenHeightScale < new SizeUtils(contextActivity).screenWidthScale) {
				screenScale = new SizeUtils(contextActivity).screenHeightScale;
			} else {
				screenScale = new SizeUtils(contextActivity).screenWidthScale;
			}
		}
		viewLength = (int) (220 * screenScale);// 动态计算view的长度
		wmParams.width = (int) (60 * screenScale);
		wmParams.height = (int) (60 * screenScale);
		// 设置button的背景图片
		circleButton.setBackgroundDrawable(contextActivity.getResources().getDrawable(R.drawable.teamtop_logo));
		// 设置按钮的触摸监听器
		circleButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 按下时计算当前触摸点Button的位置、全局窗口的位置和真实的全局窗口位置
					xInView = event.getX();
					yInView = event.getY();
					xDownInScreen = event.getRawX(); // 记录当前触摸点的原始坐标
					// Subtracts the status bar height so the value matches window coordinates
					// measured below the bar.
					yDownInScreen = event.getRawY() - getStatusBarHeight();
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getStatusBarHeight();
					// Stops the idle countdown for the whole touch; ACTION_UP restarts it, giving
					// five seconds after each release.
					time.cancel();
					break;
				case MotionEvent.ACTION_MOVE:
					xInScreen = event.getRawX();// 获得移动中的坐标
					yInScreen = event.getRawY() - getStatusBarHeight();
					// Any shift from the down point counts as a drag and closes an open panel.
					if ((xInScreen != xDownInScreen) || (yInScreen != yDownInScreen))// 移动
					{
						removeBigWindow();
					}
					// Restores full width in case the ball was in its half state while dragged.
					wmParams.width = (int) (60 * screenScale);
					updateViewPosition();
					break;
				case MotionEvent.ACTION_UP:
					yInScreen = event.getRawY() - getStatusBarHeight();// 获得松开时的坐标
					time.start();
					int right, left;
					// 按屏幕比例动态计算边距
					right = screenWidth - (wmParams.x + wmParams.width / 2);
					left = wmParams.x;
					// Example with screenWidth 1080, viewLength 330 and width 90: x 1020 gives
					// left 1020 > 330, so the ball snaps to the right edge; x 100 gives right 1080
					// − 145 = 935, so it snaps to 0. The last branch runs only when both gaps are
					// within viewLength.
					if (left > viewLength) {
						xInScreen = screenWidth;
						updateViewPosition();
						isleft = true;
					} else if (right > viewLength) {
						// 坐标数值为0
						xInScreen = 0;
						updateViewPosition();
						isleft = false;
					} else {
						// 松开点之后和恢复原来位置一样
						xInScreen = screenWidth;
						// A fixed offset replaces the touch offset so the placement matches the
						// one init uses.
						xInView = 60;
						yInView = 60;
						wmParams.x = (int) xInScreen;
						wmParams.y = (int) yInScreen;
						updateViewPosition();
					}
					break;
				}
				// Returns false so the events also reach the click listener, which fires after the
				// release.
				return false;
			}
		});
		// 设置button的点击时间监听器
		circleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				// Captures the button's screen position before a panel opens, since the open
				// methods place the panel from it.
				circleButton.getLocationOnScreen(loacation);
				int right, left;
				right = screenWidth - (wmParams.x + wmParams.width / 2);
				left = wmParams.x;
				// Uses the same edge test as the release handler; a shrunk ball is restored,
				// otherwise the panel toggles open or closed.
				if (left > viewLength) {
					wmParams.width = (int) (60 * screenScale);
					if (isSmallWindowon) {
						message.what = 3;
						handler.sendMessage(message);
						isSmallWindowon = false;
					} else {
						circleButton
								.setBackgroundDrawable(contextActivity.getResources().getDrawable(R.drawable.right));
						openLeftBigWindow();
					}
				} else if (right > viewLength) {
					if (isSmallWindowon) {
						message.what = 3;
						handler.sendMessage(message);
					} else {
						circleButton
								.setBackgroundDrawable(contextActivity.getResources().getDrawable(R.drawable.left));
						openRightBigWindow();
					}

				} else {
					// 更新浮动窗口位置参数
					xInScreen = screenWidth;
					xInView = 60;
					yInView = 60;
					wmParams.x = (int) xInScreen;
					wmParams.y = (int) yInScreen;
					updateViewPosition();
				}
			}
		});

		locationPreferences = contextActivity.getPreferences(Context.MODE_PRIVATE);
		xInScreen = locationPreferences.getFloat("x", new SizeUtils(contextActivity).sysWidth);
		yInScreen = locationPreferences.getFloat("y", new SizeUtils(contextActivity).sysHeight / 2);
		xInView = 60;
		yInView = 60;
		wmParams.x = (int) xInScreen;
		wmParams.y = (int) yInScreen;
		wManager.addView(circleButton, wmParams);
		updateViewPosition();

		int right, left;
		right = screenWidth - (wmParams.x + wmParams.width / 2);
		left = wmParams.x;
		if (left > viewLength) {
			isleft = true;

		} else if (right > viewLength)
			isleft = false;
		time.start();
	}

	/**
	 * Created along with the controller, so messages run on the thread that built it; cases 1 and
	 * 2 shrink the ball for isleft true and false, and case 3 restores full size and position.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// Halves the width and pushes xInScreen 300 px past the screen width, so the saved
				// position lies beyond the right edge.
				wmParams.width = (int) (30 * screenScale);
				xInScreen = screenWidth + 300;
				circleButton.setBackgroundDrawable(contextActivity.getResources().getDrawable(R.drawable.half_left));
				// Alpha 100 out of 255 makes the tab translucent.
				circleButton.getBackground().setAlpha(100);
				isSmallWindowon = true;
				// Uses the variant that keeps the half image; updateViewPosition would reset the
				// background to the logo.
				updateViewPosition2();
				break;

			case 2:
				// Keeps xInScreen, so the tab stays at its left-edge position with half width.
				wmParams.width = (int) (30 * screenScale);
				isSmallWindowon = true;
				circleButton.setBackgroundDrawable(contextActivity.getResources().getDrawable(R.drawable.half_right));
				circleButton.getBackground().setAlpha(100);
				updateViewPosition2();
				break;
			case 3:
				wmParams.width = (int) (60 * screenScale);
				circleButton
						.setBackgroundDrawable(contextActivity.getResources().getDrawable(R.drawable.teamtop_logo));
				// Slides the button in from 330 px to the right of its final place.
				TranslateAnimation TranslateAnimation_button = new TranslateAnimation(330, 0, 0, 0);
				circleButton.startAnimation(TranslateAnimation_button);
				// Same placement and saving as updateViewPosition, written inline.
				wmParams.x = (int) (xInScreen - xInView);
				wmParams.y = (int) (yInScreen - yInView);
				wManager.updateViewLayout(circleButton, wmParams);
				SharedPreferences.Editor editor = locationPreferences.edit();
				editor.putFloat("x", (int) xInScreen);
				editor.putFloat("y", (int) yInScreen);
				editor.commit();
				isSmallWindowon = false;
				break;
			}

		}
	};

	/**
	 * 倒计时生成的类
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Runs once, five seconds after start; it shrinks the ball only when no panel is open and
		 * picks message 1 or 2 by isleft.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			Message message = new Message();
			if (isleft) {
				if (!isBigWindowon) {

					message.what = 1;
					handler.sendMessage(message);

				}
			} else {
				if (!isleft) {
					if (!isBigWindowon) {

						message.what = 2;
						handler.sendMessage(message);

					}
				}
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	// 更新窗口位置参数
	private void updateViewPosition2() {

		// Moves the window without touching the background, so the half image set by the handler
		// stays.
		wmParams.x = (int) (xInScreen - xInView);
		wmParams.y = (int) (yInScreen - yInView);
		wManager.updateViewLayout(circleButton, wmParams);
		SharedPreferences.Editor editor = locationPreferences.edit();
		// Stores the position truncated to whole pixels under "x" and "y", which init reads back
		// on the next start.
		editor.putFloat("x", (int) xInScreen);
		editor.putFloat("y", (int) yInScreen);
		editor.commit();

	}

	// 更新窗口位置参数
	private void updateViewPosition() {
		// Resets the image to the full logo on every call, which is why the half-state cases use
		// updateViewPosition2 instead.
		circleButton.setBackgroundDrawable(contextActivity.getResources().getDrawable(R.drawable.teamtop_logo));
		// Example: xInScreen 1080 and xInView 60 put the window at x 1020.
		wmParams.x = (int) (xInScreen - xInView);
		wmParams.y = (int) (yInScreen - yInView);
		wManager.updateViewLayout(circleButton, wmParams);
		// 保存位置参数
		SharedPreferences.Editor editor = locationPreferences.edit();
		// Saved on every call, including each move event, so the last position survives into the
		// next init.
		editor.putFloat("x", (int) xInScreen);
		editor.putFloat("y", (int) yInScreen);
		editor.commit();
	}

	/**
	 * Toggles the panel on the left of the ball: it opens one when none is shown and otherwise
	 * closes it, relying on the click listener to fill loacation first.
	 */
	protected void openLeftBigWindow() {
		if ((wmcParams == null) && (childView == null)) {
			isBigWindowon = true;
			// Keeps the timer from shrinking the ball while the panel is open.
			time.cancel();
			wManager = (WindowManager) contextActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			wmcParams = new WindowManager.LayoutParams();
			wmcParams.type = type;
			wmcParams.format = PixelFormat.RGBA_8888;
			wmcParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			wmcParams.gravity = Gravity.LEFT | Gravity.TOP;
			// The panel starts viewLength to the left of the button; a button at 1020 with
			// viewLength 330 gives 690.
			wmcParams.x = loacation[0] - viewLength;
			wmcParams.y = wmParams.y;
			wmcParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmcParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// The panel receives the window manager, its own layout and this controller, so it can
			// act on them itself.
			childView = new SpringView(contextActivity, screenScale, screenWidth, wManager, wmcParams,
					SpringView.Orientaion.LEFT, FloatingViewController.this);
			containerLayout = new LinearLayout(contextActivity);
			containerLayout.addView(childView);
			TranslateAnimation TranslateAnimation_button = new TranslateAnimation(330, 0, 0, 0);
			// The panel's content slides in from 330 px to the right over 500 ms when the
			// container is laid out.
			TranslateAnimation_button.setDuration(500);
			LayoutAnimationController lac = new LayoutAnimationController(TranslateAnimation_button, 10);
			containerLayout.setLayoutAnimation(lac);
			wManager.addView(containerLayout, wmcParams);
		} else {
			isBigWindowon = false;
			removeBigWindow();
		}
	}

	protected void openRightBigWindow() {
		if ((wmcParams == null) && (childView == null)) {
			isBigWindowon = true;
			time.cancel();
			wManager = (WindowManager) contextActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			wmcParams = new WindowManager.LayoutParams();
			wmcParams.type = type;
			wmcParams.format = PixelFormat.RGBA_8888;
			wmcParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			wmcParams.gravity = Gravity.LEFT | Gravity.TOP;
			// The panel starts just right of the button, at its screen x plus its width, and
			// slides in from the left.
			wmcParams.x = loacation[0] + wmParams.width;
			wmcParams.y = wmParams.y;
			wmcParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmcParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			childView = new SpringView(contextActivity, screenScale, screenWidth, wManager, wmcParams,
					SpringView.Orientaion.RIGHT, FloatingViewController.this);
			containerLayout = new LinearLayout(contextActivity);
			containerLayout.addView(childView);
			TranslateAnimation TranslateAnimation_button = new TranslateAnimation(-330, 0, 0, 0);
			TranslateAnimation_button.setDuration(500);
			LayoutAnimationController lac = new LayoutAnimationController(TranslateAnimation_button, 10);
			containerLayout.setLayoutAnimation(lac);
			wManager.addView(containerLayout, wmcParams);
		} else {
			isBigWindowon = false;
			removeBigWindow();
		}
	}

	/**
	 * Removes the panel only when one is open, clearing wmcParams and childView so the next open
	 * builds a new one; the logo is restored either way.
	 */
	protected void removeBigWindow() {
		if ((wManager != null) && (childView != null) && (wmcParams != null)) {
			wManager.removeView(containerLayout);
			wmcParams = null;
			childView = null;
			isBigWindowon = false;
		}
		circleButton.setBackgroundDrawable(contextActivity.getResources().getDrawable(R.drawable.teamtop_logo));
	}

	/**
	 * Tears down both overlays and stops the timer, after which displayState reads 101; it uses
	 * the timer and window manager that init created.
	 */
	public void removeAllWindow() {
		displayState = 101;
		isChatBallAddWindow = false;
		time.cancel();
		removeBigWindow();
		wManager.removeView(circleButton);
		isSmallWindowon = false;
	}

	/**
	 * Looks up the internal status_bar_height dimension by reflection and caches it; any
	 * reflective failure leaves 0, so the lookup is retried on the next call and raw y is used
	 * unchanged.
	 */
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field;
				try {
					field = c.getField("status_bar_height");
					try {
						int x = field.getInt(o);
						statusBarHeight = contextActivity.getResources().getDimensionPixelSize(x);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	/**
	 * Compares the package of the top activity in the most recent task with this app's package.
	 */
	public boolean isCurrentAppTop() {
		ActivityManager manager = (ActivityManager) (contextActivity.getSystemService(Context.ACTIVITY_SERVICE));
		ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
		return cn.getPackageName().equals(contextActivity.getPackageName());

	}

	/**
	 * True when the top task's package belongs to one of the launchers that getHomes finds.
	 */
	public boolean isHome() {
		ActivityManager mActivityManager = (ActivityManager) contextActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		return getHomes().contains(rti.get(0).topActivity.getPackageName());
	}

	/**
	 * Collects the package of every activity that answers the MAIN/HOME intent as a default, which
	 * can be more than one launcher.
	 */
	private List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = contextActivity.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

	/**
	 * Looks for a process named after the app's package with foreground importance; a null process
	 * list counts as not in the foreground.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) contextActivity.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = contextActivity.getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance
					== RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}
		return false;
	}
}
