/*
 * Rescales a view tree from a 480-pixel design width to the current screen by multiplying each
 * view's padding, positive width and height, and margins by one ratio. The constructor reads the
 * screen's pixel size from the activity's display metrics and derives the ratios.
 * resetViewWithScale then walks the tree depth-first: it rescales each view with resetView and
 * reaches children through ViewGroup's private mChildren array by reflection. All rounding goes
 * through convertFloatToInt, which keeps small positive sizes from collapsing to zero.
 */
package com.belreria.sdk.user.floatbt;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.math.BigDecimal;

public class SizeUtils {
	private  DisplayMetrics displayMetrics;
	private final float designWidth=480;//设计时宽度 比如 这个程序是在480*800的手机上设计的那个这个值=480
	public int sysWidth;//本机手机的宽度
	public int sysHeight;//本机手机的高度
	/**
	 * 高度缩放比例
	 */
	public float screenHeightScale;
	/**
	 * 宽度缩放比例
	 */
	public float screenWidthScale;
	private boolean  init=false;
	
	/**
	 * 初始化即在程序开始解析xml的时候就必须调用一次
	 */
	public SizeUtils(Activity context){
		init(context);
	}
	private void init(Activity context) {
		displayMetrics = context.getResources().getDisplayMetrics();
		sysWidth=displayMetrics.widthPixels;
		sysHeight=displayMetrics.heightPixels;
		// Both ratios divide by the design width: a 1080x1920 screen gives screenHeightScale 4.0
		// and screenWidthScale 2.25.
		screenHeightScale=sysHeight/designWidth;//计算高度  480 对于getPaddingTop与getPaddingBottom而言是正确的
		screenWidthScale=sysWidth/designWidth;
	}
	/**
	 * 递归控制viewgroup,
	 * @param v
	 */
	public void resetViewWithScale(View v){
		// Null views are ignored, which also skips any empty slots in the reflected child array.
		if(null!=v){
			if(!init)init=true;
			// Each call multiplies the current sizes again, so running this twice on the same tree
			// compounds the scaling (2.25 twice becomes about 5.06).
			resetView(v);
			if (v instanceof ViewGroup){
				View arysChildViews[] = null;
			        try {
			            // If this lookup fails, the exception is printed and the children are not
			            // visited, so only this view is rescaled.
			            Field field = ViewGroup.class.getDeclaredField("mChildren");
			            field.setAccessible(true);
			            arysChildViews = (View[]) field.get(v);
			        } catch (SecurityException e) {
			            e.printStackTrace();
			        } catch (NoSuchFieldException e) {
			            e.printStackTrace();
			        } catch (IllegalArgumentException e) {
			            e.printStackTrace();
			        } catch (IllegalAccessException e) {
			            e.printStackTrace();
			        }
			        if(null!=arysChildViews){
			        	for(View child:arysChildViews){
				 			resetViewWithScale(child);
				 		}
			        }
			}
			 
		}
	}
	/**
	 * 小于1但是大于0的    返回1     
	 * @param sourceNum
	 * @return
	 */
	public int convertFloatToInt(float sourceNum){
		// Values in (0, 1] return 1 so a visible size never vanishes; the rest round half up, away
		// from zero: 0.3 gives 1, 2.5 gives 3, -2.5 gives -3, and 0 stays 0.
		BigDecimal decimal=new BigDecimal(sourceNum);
		return (sourceNum>0 && sourceNum <=1)?1:decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}
	private void resetView(View view){
		// Every size here, vertical ones included, uses screenWidthScale. For example, padding 10
		// at scale 2.25 gives 22.5, which rounds to 23, and a product of 0.3 gives 1 by either
		// branch.
		int paddingLeft=view.getPaddingLeft()*screenWidthScale>0 && view.getPaddingLeft()*screenWidthScale<0.5?1:convertFloatToInt(view.getPaddingLeft()*screenWidthScale);
		int paddingRight=(view.getPaddingRight()*screenWidthScale)>0 && view.getPaddingRight()*screenWidthScale<0.5?1:convertFloatToInt(view.getPaddingRight()*screenWidthScale);
		int paddingTop=(view.getPaddingTop()*screenWidthScale)>0 && view.getPaddingTop()*screenWidthScale<0.5?1:convertFloatToInt(view.getPaddingTop()*screenWidthScale);
		int paddingBottom=(view.getPaddingBottom()*screenWidthScale)>0 && view.getPaddingBottom()*screenWidthScale<0.5?1:convertFloatToInt(view.getPaddingBottom()*screenWidthScale);
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
		if (layoutparams != null){
			// Only positive sizes are scaled, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 keep
			// their meaning.
			if(layoutparams.width>0){
				layoutparams.width =convertFloatToInt(layoutparams.width*screenWidthScale);
			}
			if(layoutparams.height>0){
				layoutparams.height =convertFloatToInt(layoutparams.height*screenWidthScale);
			}
			if (layoutparams instanceof  ViewGroup.MarginLayoutParams){
				ViewGroup.MarginLayoutParams mParams=(ViewGroup.MarginLayoutParams) layoutparams;
				// Negative margins skip the minimum-of-1 rule and round away from zero.
				mParams.leftMargin=mParams.leftMargin*screenWidthScale>0 && mParams.leftMargin*screenWidthScale<0.5?1:convertFloatToInt(mParams.leftMargin*screenWidthScale);
				mParams.rightMargin=mParams.rightMargin*screenWidthScale>0 && mParams.rightMargin*screenWidthScale<0.5?1:convertFloatToInt(mParams.rightMargin*screenWidthScale);
				mParams.topMargin=mParams.topMargin*screenWidthScale>0 && mParams.topMargin*screenWidthScale<0.5?1:convertFloatToInt(mParams.topMargin*screenWidthScale);
				mParams.bottomMargin=mParams.bottomMargin*screenWidthScale>0 && mParams.bottomMargin*screenWidthScale<0.5?1:convertFloatToInt(mParams.bottomMargin*screenWidthScale);
			}
		}
	}
}
