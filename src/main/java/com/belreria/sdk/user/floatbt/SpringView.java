/*
 * Builds a horizontal strip of three icon buttons that opens the SDK's user, gift and help web
 * pages. Each button plays a short grow animation, writes a code into the static field type and
 * starts its web view activity, passing a title and a URL from Def. The Activity constructor
 * stores the controller and context, then builds the children in initView. Sizes are given in
 * design units, and the whole strip is rescaled with the given screen scale. bubble slides the
 * strip into place from one side, and the overridden startAnimation requests a redraw whenever an
 * animation starts.
 */
package com.belreria.sdk.user.floatbt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belreria.sdk.user.R;
import com.belreria.sdk.user.def.Def;

public class SpringView extends LinearLayout {

	public enum Orientaion {
		LEFT, RIGHT
	};

	public enum Status {
		SHRINKE, ENLARGE
	};
	
	private FloatingViewController controller;

	private Context cxt;
	private Button user;
	private Button gift;
	private Button help;
	
	/**
	 * Static, so it is shared by every strip; only the gift button checks it.
	 */
	public  static  boolean isonwebview=true;
	/**
	 * Set by the last click on any strip: "2" for user, "1" for gift and "3" for help, always
	 * before the activity starts.
	 */
	public static String type;


	private FloatUserWebViewActivtiy floatwebview;
	/**
	 * The two standard constructors add no buttons and leave cxt unset, so only the Activity
	 * constructor yields a working strip.
	 */
	public SpringView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpringView(Context context) {
		super(context);
	}

	public SpringView(Activity context, float screenScale, float halfScreenWidth,
			WindowManager wManager, WindowManager.LayoutParams wmParams,
			Orientaion orientation, FloatingViewController controller) {
		super(context);
		this.controller = controller;
		this.cxt = context;
		initView(context, screenScale, halfScreenWidth, orientation, wmParams);
	}

	private void initView(final Activity context, float screenScale, float halfScreenWidth,
			Orientaion orientaion,WindowManager.LayoutParams wmParams) {
		user = new Button(context);
		user.setText("用户");
		gift = new Button(context);
		gift.setText("礼包");
		help = new Button(context);
		help.setText("帮助");
		user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Grows the tapped button to 120% over 300 ms around its top-left corner, which is
				// the default pivot. The end state is not kept, so the button returns to its
				// normal size.
				AnimationSet animationSet2=new AnimationSet(true);
				   ScaleAnimation scaleAnimation=new ScaleAnimation(1, 1.2f, 1, 1.2f);
				   animationSet2.addAnimation(scaleAnimation);
				   animationSet2.setDuration(300);
				   animationSet2.setInterpolator(new AnticipateOvershootInterpolator(9));
				   animationSet2.setInterpolator(new BounceInterpolator());
				   user.startAnimation(animationSet2);
				   type="2";
					Intent i = new Intent();
					i.putExtra("type", "用户中心");
					i.putExtra("url",Def.User_web_URL);
					i.setClass(cxt,FloatUserWebViewActivtiy.class);
					// REORDER_TO_FRONT brings an existing instance of the activity to the front
					// instead of stacking a second one.
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					cxt.startActivity(i);
			}

		});

		gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationSet animationSet2=new AnimationSet(true);
				   ScaleAnimation scaleAnimation=new ScaleAnimation(1, 1.2f, 1, 1.2f);
				   animationSet2.addAnimation(scaleAnimation);
				   animationSet2.setDuration(300);
				   animationSet2.setInterpolator(new AnticipateOvershootInterpolator(9));
				   animationSet2.setInterpolator(new BounceInterpolator());
				   gift.startAnimation(animationSet2);
				   type="1";
				   // Unlike the user and help buttons, the gift page opens only while isonwebview
				   // is true.
				   if(isonwebview){
						floatwebview=new FloatUserWebViewActivtiy();
						Intent i = new Intent();
						i.putExtra("type","礼包中心");
						i.putExtra("url", Def.Gift_web_URL);
						i.setClass(cxt,FloatGiftWebViewActivtiy.class);
						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						cxt.startActivity(i);
					}

			}

		});
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationSet animationSet2=new AnimationSet(true);
				   ScaleAnimation scaleAnimation=new ScaleAnimation(1, 1.2f, 1, 1.2f);
				   animationSet2.addAnimation(scaleAnimation);
				   animationSet2.setDuration(300);
				   animationSet2.setInterpolator(new AnticipateOvershootInterpolator(9));
				   animationSet2.setInterpolator(new BounceInterpolator());
				   help.startAnimation(animationSet2);
				   type="3";
				   floatwebview=new FloatUserWebViewActivtiy();
					Intent i = new Intent();
					i.putExtra("type", "帮助中心");
					i.putExtra("url", Def.Help_web_URL);
					// Help launches FloatHelpWebViewActivtiy and gift launches
					// FloatGiftWebViewActivtiy, while the user button opens
					// FloatUserWebViewActivtiy.
					i.setClass(cxt,FloatHelpWebViewActivtiy.class);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					cxt.startActivity(i);
			}
		});
		// Design units before scaling: margins of 20, 40 and 40 plus three 28-wide buttons use 184
		// of the 220 width.
		setLayoutParams(new LayoutParams(220, 60));
		setPadding(0, 0, 0, 0);
		setGravity(Gravity.CENTER_VERTICAL);
		// The background drawable follows the side the strip belongs to.
		if (orientaion == Orientaion.LEFT) {
			setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_left));
		} else {
			setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_right));	
		}
		LayoutParams bbsLayoutParams = new LayoutParams(28, 40);
		bbsLayoutParams.setMargins(20, 0, 0, 0);
		LayoutParams hideLayoutParams = new LayoutParams(28, 40);
		hideLayoutParams.setMargins(40, 0, 0, 0);
		LayoutParams helpLayoutParams = new LayoutParams(28,40);
		helpLayoutParams.setMargins(40, 0, 0, 0);
		user.setLayoutParams(bbsLayoutParams);
		gift.setLayoutParams(hideLayoutParams);
		help.setLayoutParams(helpLayoutParams);
		user.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pptvvas_floatingview_icon_bbs));
		gift.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pptvvas_floatingview_icon_hide));
		help.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.help));
		addView(user);
		addView(gift);
		addView(help);
		// Runs last, after the three addView calls, so the tree passed in already contains the
		// buttons.
		RelayoutViewTool.relayoutViewWithScale(this, screenScale);
	}


	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// Schedules a redraw from any thread so the animation frame is shown promptly.
		postInvalidate();
	}

	public void bubble(Orientaion orientaion, float screenWidth) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;
		
		if (orientaion == Orientaion.LEFT) {
			// LEFT starts one screen width to the right and RIGHT starts one width to the left;
			// both end at the resting position. The interpolator pulls back slightly first and
			// overshoots at the end over 500 ms.
			translateAnimation = new TranslateAnimation(screenWidth, 0, 0, 0);
		} else {
			translateAnimation = new TranslateAnimation(-screenWidth, 0, 0, 0);
		}
		animationSet.setInterpolator(new AnticipateOvershootInterpolator(3));
		animationSet.addAnimation(translateAnimation);
		animationSet.setDuration(500);
		startAnimation(animationSet);
	}

}
