/*
 * Shows a pull-down frame animation in a centered LinearLayout made of an icon and a status text
 * that starts out hidden. While dragging, onPulling picks a frame from the frames array
 * by percent and forwards the values to the PullListener; onReleasing forwards release values the same way.
 * Entering Refreshing swaps in an animated drawable and starts it. onFinish stops it, replaces
 * the icon with the new-content text and returns 500. Going back to None or PullDownToRefresh
 * restores the icon with its first frame.
 */
package com.ixsatix.foundations.uikit.refreshlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.uikit.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {
    /**
     * Read once at class load through IxsatixApplication's context.
     */
    public static final String displayNewText = IxsatixApplication.getContext().getString(R.string.ui_display_new_content);
    protected ImageView iconView;
    private TextView statusText;
    /**
     * Drag-percent bounds of the range in which frames are chosen by percent.
     */
    private final float minFraction = 0.5f;
    private final float maxFraction = 1;
    /**
     * Resource ids of the pull-down frames from R.array.pullDownAnim, looked up by index on every
     * move.
     */
    private TypedArray pullAnimFrames;
    /**
     * Set only when Refreshing is entered; it is null before that, which is why onFinish
     * checks it.
     */
    private AnimationDrawable animationDrawable;
    /**
     * An optional single listener; null means moves and releases are not reported, and setting a
     * new one replaces the old.
     */
    private PullListener listener;
    public interface PullListener {
        void onMoving(float percent, int offset, int height, int maxDragHeight);
        void onReleasing(float percent, int offset, int height, int maxDragHeight);
    }
    public CustomRefreshHeader(Context context) {
        super(context);
        initView(context, null);
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        pullAnimFrames = getResources().obtainTypedArray(R.array.pullDownAnim);
        setGravity(Gravity.CENTER);
        statusText = new TextView(context);
        statusText.setTextSize(13);
        statusText.setTextColor(ContextCompat.getColor(context, R.color.gray_99A0AA));
        // Stays hidden until onFinish shows the finish text.
        statusText.setVisibility(View.GONE);
        iconView = new ImageView(context);
        addView(iconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(statusText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setMinimumHeight(DensityUtil.dp2px(60.0F));
    }

    private void notifyMoving(float percent, int offset, int height, int maxDragHeight) {
        if (this.listener != null) {
            this.listener.onMoving(percent, offset, height, maxDragHeight);
        }
    }

    private void notifyReleasing(float percent, int offset, int height, int maxDragHeight) {
        if (this.listener != null) {
            this.listener.onReleasing(percent, offset, height, maxDragHeight);
        }
    }

    public void setOnStateChangeListener(PullListener listener) {
        this.listener = listener;
    }

    ////////////// 下属接口实现 ////////////////////
    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
        notifyReleasing(percent, offset, height, maxDragHeight);
    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {
        // pick the pull-down frame from the drag percent, the last frame outside the range
        if (percent >= minFraction && percent < maxFraction) {
            // The frame index is the whole-number percent modulo 50: 0.5 gives 50 % 50 = 0, and
            // 0.73 gives 73 % 50 = 23.
            iconView.setImageResource(pullAnimFrames.getResourceId((int) (percent * 100) % 50, 0));
        } else {
            iconView.setImageResource(pullAnimFrames.getResourceId(pullAnimFrames.length() - 1, 0));
        }
        // The listener gets every move, whichever frame was chosen.
        notifyMoving(percent, offset, height, maxDragHeight);
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onInitialized(RefreshKernel refreshKernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Null until Refreshing has been entered at least once.
        if (animationDrawable != null) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
        iconView.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(displayNewText);
        return 500;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
            case None:
                // Both states undo onFinish by hiding the finish text and bringing the icon
                // back on frame 0. The layout gets setReboundDuration(250) here and setReboundDuration(600) on Refreshing.
                layout.setReboundDuration(250);
                statusText.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(pullAnimFrames.getResourceId(0, 0));
                break;
            case Refreshing:
                layout.setReboundDuration(600);
                iconView.setImageResource(R.drawable.anim_pull_refreshing);
                // The cast requires R.drawable.anim_pull_refreshing to be an AnimationDrawable,
                // otherwise it throws ClassCastException. The reference is kept so onFinish
                // can stop it.
                animationDrawable = (AnimationDrawable) iconView.getDrawable();
                animationDrawable.start();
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
