package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.foundations.sdk.core.DensityUtils;

/**
 * A bar as high as the system status bar, to keep content below it in full-screen layouts.
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                DensityUtils.getStatusBarHeight(getContext()));
    }
}
