/*
 * Builds a centered row of a loading image backed by an ProgressDrawable drawable, an arrow image whose b
 * drawable is set up from a path string, a spacer and a status text. The state callback swaps
 * which image is shown and turns the arrow between 0 and 180 degrees. onStartAnimator starts the
 * loading drawable, and onFinish stops it, shows the result text and returns 500. The attrs
 * passed to the constructors are handed to the superclass only and never read here.
 */
package com.ixsatix.foundations.uikit.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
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
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.internal.pathview.PathsDrawable;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SimpleArrowTextHeader extends LinearLayout implements RefreshHeader {
    public static final String completeText = IxsatixApplication.getContext().getString(R.string.ui_refresh_complete);
    public static final String failedText = IxsatixApplication.getContext().getString(R.string.ui_refresh_failed);
    public static final String pullDownText = IxsatixApplication.getContext().getString(R.string.ui_refresh_down);
    public static final String loadingText = IxsatixApplication.getContext().getString(R.string.ui_refresh_loading);
    public static final String releaseText = IxsatixApplication.getContext().getString(R.string.ui_refresh_relax);
    private TextView statusText;
    private ImageView arrowView;
    private ImageView loadingView;
    /**
     * Started only in onStartAnimator and stopped in onFinish.
     */
    private ProgressDrawable loadingDrawable;
    private PathsDrawable arrowDrawable;

    public SimpleArrowTextHeader(Context context) {
        super(context);
        initView(context);
    }

    public SimpleArrowTextHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleArrowTextHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        statusText = new TextView(context);
        statusText.setTextSize(14);

        loadingDrawable = new ProgressDrawable();
        arrowView = new ImageView(context);
        loadingView = new ImageView(context);
        loadingView.setImageDrawable(loadingDrawable);
        arrowDrawable = new PathsDrawable();
        arrowDrawable.parserColors(new int[]{0xFF666666});
        arrowDrawable.parserPaths(new String[]{"M20,12l-1.41,-1.41L13,16.17V4h-2v12.17l-5.58,-5.59L4,12l8,8 8,-8z"});
        arrowView.setImageDrawable(arrowDrawable);
        // Both the loading and arrow images stay visible until the first state change hides one
        // of them.
        addView(loadingView, DensityUtil.dp2px(20.0F), DensityUtil.dp2px(20.0F));
        addView(arrowView, DensityUtil.dp2px(14.0F), DensityUtil.dp2px(14.0F));
        addView(new View(context), DensityUtil.dp2px(8.0F),
                DensityUtil.dp2px(20.0F));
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

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onInitialized(RefreshKernel refreshKernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        // No null check is needed, since initView always creates loadingDrawable.
        loadingDrawable.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        loadingDrawable.stop();
        if (success) {
            statusText.setText(completeText);
        } else {
            statusText.setText(failedText);
        }
        return 500;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        // None and PullDownToRefresh reset the arrow to 0 degrees and hide the loading image.
        // ReleaseToRefresh turns the arrow to 180 and leaves visibility as it is. Refreshing swaps
        // the arrow for the loading image.
        switch (newState){
            case None:
            case PullDownToRefresh:
                statusText.setText(pullDownText);
                arrowView.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                // animate() runs from the arrow's current rotation, so coming back from
                // ReleaseToRefresh animates from 180 to 0, while repeating the same state leaves
                // it still.
                arrowView.animate().rotation(0);
                break;
            case ReleaseToRefresh:
                statusText.setText(releaseText);
                arrowView.animate().rotation(180);
                break;
            case Refreshing:
                statusText.setText(loadingText);
                loadingView.setVisibility(VISIBLE);
                arrowView.setVisibility(GONE);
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
