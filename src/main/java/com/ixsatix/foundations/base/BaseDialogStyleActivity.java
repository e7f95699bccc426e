/*
 * Base for activities shown as a bottom sheet that hand a result back through a stored callback
 * rather than onActivityResult. startActivityForResult stores the callback in a static map under
 * the intent's hash code and puts that key in the "callback" extra. onCreate reads the key back,
 * setCallbackResult invokes the matching callback, and onDestroy removes the entry unless a
 * configuration change is under way. setContentView keeps the inflated root, so
 * setContentVisibility can reveal it with an entrance animation.
 */
package com.ixsatix.foundations.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.wrapper.R;

import java.io.Serializable;
import java.util.HashMap;

public abstract class BaseDialogStyleActivity extends IxsatixActivity {
	protected int enterAnim;
	protected int exitAnim;
	protected View contentView;
	/**
	 * Static, so shared by every subclass and every instance. It is null until the first
	 * registration and reset to null once emptied.
	 */
	protected static HashMap<Integer, ICallBackResult> callbacks;
	/**
	 * -1 means no callback was registered for this instance.
	 */
	protected Integer callbackKey = -1;

	/**
	 * 使用场景： 在跳转activity时需要获得结果时
	 * Intent 可以实现setResult(int resultCode, Intent data)，setResult()中的Intent(data)就是这个
	 */
	public static void startActivityForResult(Context context, Intent intent, ICallBackResult callBackResult) {
		if (intent == null) {
			Logger.print("未设置跳转目标");
			return;
		}

		if (callBackResult != null) {
			if (callbacks == null) {
				callbacks = new HashMap<>();
			}
			// A later registration whose intent has the same hash code replaces the earlier entry.
			int callKey = intent.hashCode();
			intent.putExtra("callback", callKey);
			callbacks.put(callKey, callBackResult);
		}
		// setFlags replaces any flags already on the intent. NEW_TASK lets the start work from a
		// context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	protected void setupWindow() {
		final Display d = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// For example, a display 2000 pixels tall gives a window 1800 pixels tall at full width,
		// with the area behind dimmed by 0.6.
		p.height = (int) (d.getHeight() * 0.9);
		p.width = (int) (d.getWidth() * 1.0);
		p.alpha = 1.0f;
		p.dimAmount = 0.6f;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.BOTTOM);

		// The close animations from the theme are stored in enterAnim and exitAnim for finish to
		// replay.
		TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
		int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
		activityStyle.recycle();

		TypedArray windowStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
				new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
		enterAnim = windowStyle.getResourceId(0, 0);
		exitAnim = windowStyle.getResourceId(1, 0);
		windowStyle.recycle();
	}

	protected void setContentVisibility(int visibility) {
		if (contentView != null) {
			contentView.setVisibility(visibility);
			if (visibility == View.VISIBLE) {
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.pop_enter_anim);
				contentView.startAnimation(anim);
			}

		}
	}

	protected void setCallbackResult(int resultCode, Intent intent) {
		// Does nothing when no callback was registered or its entry has already been removed in
		// onDestroy.
		if (callbacks != null && callbackKey != -1 && callbacks.get(callbackKey) != null) {
			callbacks.get(callbackKey).setResult(resultCode, intent);
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();

		Intent data = getIntent();
		// An intent without the extra leaves the key at -1, which disables setCallbackResult.
		callbackKey = data.getIntExtra("callback", -1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (callbacks != null) {
			// The entry is removed on destroy, but kept when the activity is only recreated for a
			// configuration change, so that the new instance still delivers the result. An emptied
			// map is set to null and created again on the next start.
			if (!isChangingConfigurations() && callbacks.containsKey(callbackKey)) {
				callbacks.remove(callbackKey);
			}

			Logger.log("BaseDialogStyleActivity", "onDestroy, callback size : " + callbacks.size());
			if (callbacks.isEmpty()) {
				callbacks = null;
			}
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent and kept in the field, so setContentVisibility can animate this
		// exact root.
		View contentView = View.inflate(this, layoutResID, null);
		this.contentView = contentView;
		super.setContentView(contentView);
	}

	/**
	 * Only the integer key travels in the intent; the callback object itself stays in the static
	 * map.
	 */
	public interface ICallBackResult extends Serializable {
		void setResult(int resultCode, Intent data);
	}
}
