/*
 * Plays a "fly into the cart" effect on a transparent full-screen FrameLayout placed over the
 * activity's decor view. Each doAnim call adds a 90dp ImageView at the start location and animates
 * it toward the cart view with rotation, shrinking and translation. The number field counts
 * flights still running. When the last one ends, isClean is set and a Handler message removes
 * every view from the overlay on the main thread. Fill-after keeps each finished image in its end
 * state until that clearing happens.
 */
package cn.selteto.magpie.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

public class AddToShoppingCartAnimation {

	private Activity activity;
	private FrameLayout animation_viewGroup;
	private View shoppingCart;
	/**
	 * Duration in milliseconds shared by the rotate, scale and main translate parts.
	 */
	private int AnimationDuration = 900;
	/**
	 * Count of animations started but not yet ended; clearing waits for it to reach zero.
	 */
	private int number = 0;
	/**
	 * True once every flight has ended and the overlay is due to be emptied.
	 */
	private boolean isClean =false;
	/**
	 * Message 0 empties the overlay and resets isClean; any exception from removeAllViews is
	 * ignored.
	 */
	private Handler myHandler = new Handler() {

		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 0:

				try{
					animation_viewGroup.removeAllViews();}catch(Exception e){}
				isClean = false;

				break;
			}
		}

	};
	
	
	public AddToShoppingCartAnimation(Activity activity, View shoppingCart) {
		
		this.activity = activity;
		this.shoppingCart = shoppingCart;
		// Built at construction, so the activity's window and decor view must already exist.
		this.animation_viewGroup =createAnimLayout();
	}
	
	
	
	public void doAnim(Drawable drawable,int[] start_location,int offset){	
		// If a clear is pending, the overlay is emptied right away before the new image is added;
		// the finally block leaves isClean true after this branch.
		if(isClean==false){
			setAnim(drawable,start_location,offset);
			}else {
				try {
					animation_viewGroup.removeAllViews();
					isClean = false;
				    setAnim(drawable,start_location,offset);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					isClean = true;
				}

			}
	}

	private FrameLayout createAnimLayout() {
		// The overlay is added to the window's decor view, so the margins set later act in window
		// coordinates, matching getLocationInWindow.
		ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
		FrameLayout animLayout = new FrameLayout(this.activity);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}


	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// Start location becomes the left and top margins, so callers pass window coordinates.
		int x = location[0];
		int y = location[1];

		vg.addView(view);
		LayoutParams lp = null;
		// Fixed 90dp square image with 5px padding on each side.
		lp = new LayoutParams(dip2px(activity,90), dip2px(activity,
				90));
		
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(lp);

		return view;
	}
	
	private  int dip2px(Context context,float dpValue) {
		final float scale=context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 90dp at density 2.0 gives 180.5, which becomes
		// 180.
		return (int) (dpValue*scale+0.5f);
	}
	
	
	private void setAnim(Drawable drawable, int[] start_location) {
		// Shrinks from 1.5x to nothing around a pivot 10% in from the top-left.
		Animation mScaleAnimation = new ScaleAnimation(1.5f, 0, 1.5f, 0,
				Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF,
				0.1f);

		mScaleAnimation.setDuration(AnimationDuration);
		mScaleAnimation.setFillAfter(true);

		ImageView iview = new ImageView(activity);
		iview.setImageDrawable(drawable);

		final View view = addViewToAnimLayout(animation_viewGroup, iview,start_location);
		view.setAlpha(0.6f);
		// 计算位移
		int[] end_location = new int[2];// 获取目标值
		shoppingCart.getLocationInWindow(end_location);
		// 计算偏移值
		int endX = end_location[0];
		// Translation is relative to the view's own position. endX is the cart's absolute x, while
		// endY is a difference: start (100, 800) and cart (540, 1700) give a move of 540 right and
		// 900 down.
		int endY = end_location[1] - start_location[1];
		L.d("end_location动画:0" + endX + "   1" + endY);
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(0,
				endX, 0, endY);
		// 设置旋转动画
		RotateAnimation mRotateAnimation = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setDuration(AnimationDuration);
		mTranslateAnimation.setDuration(AnimationDuration);
		// true shares one interpolator across the parts; fill-after holds the end state until the
		// overlay is cleared.
		AnimationSet mAnimationSet = new AnimationSet(true);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.addAnimation(mRotateAnimation);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mTranslateAnimation);
		mAnimationSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				number++;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				number--;
				// 所有动画结束后清空动画层
				if (number == 0) {
					isClean = true;
					myHandler.sendEmptyMessage(0);
					
				}
				

			}
		});
		view.startAnimation(mAnimationSet);
	}
	
	
	/**
	 * Same flight as the two-argument version, but on an arc. The horizontal move is shortened by
	 * offset, and the vertical path goes up 200px in the first 200 ms, then down endY+200 over the
	 * next 800 ms. With endY 900, that is up 200 and down 1100, for a net 900 down, ending at 1000
	 * ms against 900 ms for the other parts.
	 */
	private void setAnim(Drawable drawable, int[] start_location,int offset) {
		
		// Smaller start size, 1.2x, pivoting 30% in from the top-left.
		Animation mScaleAnimation = new ScaleAnimation(1.2f, 0, 1.2f, 0,
				Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF,
				0.3f);

		mScaleAnimation.setDuration(AnimationDuration);
		mScaleAnimation.setFillAfter(true);

		ImageView iview = new ImageView(activity);
		iview.setImageDrawable(drawable);

	    final View view = addViewToAnimLayout(animation_viewGroup, iview,start_location);
		view.setAlpha(0.6f);
		// 计算位移
		int[] end_location = new int[2];// 获取目标值
		shoppingCart.getLocationInWindow(end_location);
		// 计算偏移值
		int endX = end_location[0];
		int endY = end_location[1] - start_location[1];
		L.d("end_location动画:0" + endX + "   1" + endY);
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(0,
				endX-offset, 0, 0);
		TranslateAnimation mTranslateAnimationUp = new TranslateAnimation(0,
				0, 0, -200);
		TranslateAnimation mTranslateAnimationDown = new TranslateAnimation(0,
				0, 0, endY+200);
		// 设置旋转动画
		RotateAnimation mRotateAnimation = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setDuration(AnimationDuration);
		mTranslateAnimation.setDuration(AnimationDuration);
		mTranslateAnimationUp.setDuration(200);
		mTranslateAnimationDown.setDuration(800);
		mTranslateAnimationDown.setStartOffset(200);
		AnimationSet mAnimationSet = new AnimationSet(true);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.addAnimation(mRotateAnimation);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mTranslateAnimation);
		mAnimationSet.addAnimation(mTranslateAnimationUp);
		mAnimationSet.addAnimation(mTranslateAnimationDown);
		mAnimationSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				number++;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				number--;
				// 所有动画结束后清空动画层
				if (number == 0) {
					
					isClean = true;
					myHandler.sendEmptyMessage(0);
						
				}
				

			}
		});
		view.startAnimation(mAnimationSet);
	}


}
