/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a 20dp circular progress bar: pulling
 * fills it in proportion to the drag, refreshing switches it to an indeterminate spin, and
 * finishing hides it. onStateChanged makes the bar visible again when the layout returns to idle
 * or a new pull begins. It also sets a shorter rebound for those states than for refreshing.
 */
package com.pelvivia.pelvivia.widgets.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.widgets.CircularProgressBar;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * description：下拉刷新控件
 */
public class FocoRefreshHeader extends LinearLayout implements RefreshHeader {
    private CircularProgressBar progressBar;
    /**
     * Fraction of the header height that must be pulled before the bar starts to fill.
     */
    private final float startOffset = 0.2f;

    public FocoRefreshHeader(Context context) {
        this(context, null);
    }

    public FocoRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocoRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);

        progressBar = new CircularProgressBar(context);
        progressBar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        progressBar.setProgressColor(ContextCompat.getColor(context, R.color.gray_202123));
        progressBar.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_e2e2e2));
        progressBar.setProgressMax(100.0f);
        addView(progressBar, DensityUtils.dp2px(context, 20.0f), DensityUtils.dp2px(context, 20.0f));
        // The header is at least 60dp tall, three times the bar's 20dp size.
        setMinimumHeight(DensityUtil.dp2px(60.0f));
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate lets the header move with the content as it is pulled, instead of staying
        // fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {
    }

    /**
     * The bar stays empty below 0.2 of the header height, then fills linearly to full at 1.2; for
     * example, percent 0.7 gives (0.7 - 0.2) * 100 = 50, and anything above 1.2 is clamped to 100,
     * the max set in initView.
     */
    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {
        if (percent < startOffset) {
            progressBar.setProgress(0f);
        } else if (percent <= 1.2f) {
            progressBar.setProgress((percent - startOffset) * 100f);
        } else {
            progressBar.setProgress(100f);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        // The idle and pull-start states share one branch, which re-shows the bar hidden by
        // onFinish and clears leftover progress.
        switch (newState) {
            case None:
            case PullDownToRefresh: {
                layout.setReboundDuration(250);
                progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(0f);
                break;
            }
            case Refreshing: {
                layout.setReboundDuration(600);
                progressBar.setProgress(0f);
                progressBar.setIndeterminate(true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onInitialized(RefreshKernel refreshKernel, int height, int maxDragHeight) {

    }

    /**
     * Ends the spin and hides the bar; returning 0 asks SmartRefreshLayout to close the header
     * with no extra delay.
     */
    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(GONE);
        return 0;
    }
}
