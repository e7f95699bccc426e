/*
 * Base activity that docks its window to the bottom of the screen and closes it when the user
 * drags down more than 100 pixels, or taps a view wired to clickListener. onCreate reads the
 * theme's close animations, and finish plays them. When closeHintEnabled is true, a counter in
 * preferences, keyed by getTag, limits a toast hint about slide-to-close. Each tap-close while the
 * count is below 2 shows the toast and increments the count; a swipe-close jumps the count to the
 * limit.
 */
package com.ixsatix.foundations.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.wrapper.R;
import com.evrinia.daydaytobusiness.util.PreferenceUtils;

public class BaseBottomAnimActivity extends IxsatixActivity {

	protected String tag = "BaseBottomAnimActivity";
	protected int closeEnterAnim;
	protected int closeExitAnim;

	protected boolean closeHintEnabled = false;
	/**
	 * The hint is shown only while the stored count for the tag is below this value.
	 */
	private final int closeHintLimit = 2;
	/**
	 * Assigned first in onCreate; both listeners use it for preference access.
	 */
	private Context activityContext;

	public int getCloseHintCount(Context context, String key) {
		return PreferenceUtils.getIntOrDefault(context, key, 0);
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	protected String getTag() {
		return tag;
	}

	@Override
	protected void setupViews() {

	}

	@Override
	protected void setupData() {

	}

	public void setCloseHintCount(Context context, String key, int value) {
		PreferenceUtils.putInt(context, key, value);
	}

	public void incrementCloseHintCount (Context context, String key) {
		int count = getCloseHintCount(context, key);
		// A missing key reads as 0, so the first call stores 1.
		PreferenceUtils.putInt(context, key, ++count);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityContext = this;
		fitImmersionBar(false);
		super.onCreate(savedInstanceState);

		// The theme's windowAnimationStyle resource is resolved first, and its close enter and
		// exit animations are read from it. Either one is 0 when the attribute is absent.
		TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
		int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
		activityStyle.recycle();

		TypedArray windowStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
				new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
		closeEnterAnim = windowStyle.getResourceId(0, 0);
		closeExitAnim = windowStyle.getResourceId(1, 0);
		windowStyle.recycle();

		Window window = this.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;//设置对话框位置
		window.setAttributes(wlp);
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the close animations from the theme replace the default
		// exit transition; a pair of 0 values means no animation.
		overridePendingTransition(closeEnterAnim, closeExitAnim);
	}

	//按下点坐标
	private float downX;
	private float downY;
	//放开点坐标
	private float upX;
	private float upY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The down point is stored so it can be compared with the up point of the same gesture.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			this.downX = event.getX();
			this.downY = event.getY();
		}
		if(event.getAction() == MotionEvent.ACTION_UP){
			this.upX = event.getX();
			this.upY = event.getY();

			//向下滑动
			if(upY - downY > 100){
				if (closeHintEnabled) {
					final int closeCount = getCloseHintCount(activityContext, getTag());
					if (closeCount < closeHintLimit) {
						// Raising the count straight to the limit stops clickListener from showing
						// the hint again for this tag.
						setCloseHintCount(activityContext, getTag(), closeHintLimit);
					}
				}
				finish();
			}

			//向右滑动
			else if(upX - downX > 100){

			}
			//向上滑动
			else if(downY - upY > 100){

			}
			//向左滑动
			else if(downX - upX >100){

			}
		}

		// The superclass result is returned whether or not the swipe closed the activity.
		return super.onTouchEvent(event);
	}

	/**
	 * With the hint enabled and no stored count: first tap toasts and stores 1, second toasts and
	 * stores 2, third closes silently. Every tap finishes the activity.
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (closeHintEnabled) {
				final int closeCount = getCloseHintCount(activityContext, getTag());
				if (closeCount < closeHintLimit) {
					incrementCloseHintCount(activityContext, getTag());
					ToastUtils.showMessage(IxsatixApplication.getContext(), getString(R.string.slide_close_hint));
				}
			}
			finish();
		}
	};

	/**
	 * Lets a child view feed its touches into the swipe detection above; returns whatever
	 * onTouchEvent returns.
	 */
	protected View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return onTouchEvent(event);
		}
	};
}
