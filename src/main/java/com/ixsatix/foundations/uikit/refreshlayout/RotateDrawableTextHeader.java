/*
 * Builds a centered LinearLayout row of a progress image, a spacer sized DensityUtil.dp2px(8.0F) by DensityUtil.dp2px(20.0F)
 * and a status text, with a minimum height of DensityUtil.dp2px(60.0F). While dragging, the image turns with the
 * pull percent, and the whole view shifts up once pulled past its height; onReleased resets that shift. If
 * progressDrawable is set, onStartAnimator starts an endless 500 ms spin, which onFinish cancels
 * before showing the result text and returning 500. State changes only alter the status text.
 */
package com.ixsatix.foundations.uikit.refreshlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.uikit.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class RotateDrawableTextHeader extends LinearLayout implements RefreshHeader {
    /**
     * Read once at class load through IxsatixApplication's context, so they keep that language.
     */
    public static final String completeText = IxsatixApplication.getContext().getString(R.string.ui_refresh_complete);
    public static final String failedText = IxsatixApplication.getContext().getString(R.string.ui_refresh_failed);
    public static final String pullDownText = IxsatixApplication.getContext().getString(R.string.ui_refresh_down);
    public static final String loadingText = IxsatixApplication.getContext().getString(R.string.ui_refresh_loading);
    public static final String releaseText = IxsatixApplication.getContext().getString(R.string.ui_refresh_relax);
    protected ImageView progressView;
    private TextView statusText;
    /**
     * Null when progressDrawable is not set; then no spin runs and onFinish skips the cancel.
     */
    private RotateAnimation rotateAnimation;

    public RotateDrawableTextHeader(Context context) {
        super(context);
        initView(context, null);
    }

    public RotateDrawableTextHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RotateDrawableTextHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        statusText = new TextView(context);
        statusText.setTextSize(14);

        progressView = new ImageView(context);
        // Without attrs, as when built in code, the image has no drawable and no spin is set up.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RotateDrawableTextHeader, 0, 0);
            Drawable progress = ta.getDrawable(R.styleable.RotateDrawableTextHeader_progressDrawable);
            ta.recycle();
            if (progress != null) {
                progressView.setImageDrawable(progress);
                rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(500);
                // Repeats until onFinish cancels it.
                rotateAnimation.setRepeatCount(Animation.INFINITE);
            }
        }
        addView(progressView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // An empty fixed-size View used as a gap between the image and the text.
        addView(new View(context), DensityUtil.dp2px(8.0F), DensityUtil.dp2px(20.0F));
        // The text stays empty until the first state change sets it.
        addView(statusText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setMinimumHeight(DensityUtil.dp2px(60.0F));
    }

    ////////////// 下属接口实现 ////////////////////
    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {
        // One full turn per 1.0 of percent; 0.5 gives 180 degrees.
        progressView.setRotation(360 * percent);
        // keep the content centered when pulled beyond the header height
        if (percent > 1) {
            // Shifts up by half the overshoot using integer division; offset 301 and height 200
            // give -(101)/2 = -50.
            setTranslationY(-(offset - height) / 2);
        } else {
            setTranslationY(0);
        }
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {
        // Clears any upward shift left over from dragging past the header height.
        setTranslationY(0);
    }

    @Override
    public void onInitialized(RefreshKernel refreshKernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        if (rotateAnimation != null) {
            progressView.startAnimation(rotateAnimation);
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        if (success) {
            statusText.setText(completeText);
        } else {
            statusText.setText(failedText);
        }
        return 500;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
            case None:
                statusText.setText(pullDownText);
                break;
            case ReleaseToRefresh:
                statusText.setText(releaseText);
                break;
            case Refreshing:
                statusText.setText(loadingText);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

}
