/*
 * Builds a centered row of a loading image backed by an a_2 drawable, an arrow image whose b
 * drawable is set up from a path string, a spacer and a status text. The state callback swaps
 * which image is shown and turns the arrow between 0 and 180 degrees. a(h,int,int) starts the
 * loading drawable, and a(h,boolean) stops it, shows the result text and returns 500. The attrs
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
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.a_2;
import com.scwang.smartrefresh.layout.internal.pathview.b;

public class SimpleArrowTextHeader extends LinearLayout implements e {
    public static final String completeText = IxsatixApplication.getContext().getString(R.string.ui_refresh_complete);
    public static final String failedText = IxsatixApplication.getContext().getString(R.string.ui_refresh_failed);
    public static final String pullDownText = IxsatixApplication.getContext().getString(R.string.ui_refresh_down);
    public static final String loadingText = IxsatixApplication.getContext().getString(R.string.ui_refresh_loading);
    public static final String releaseText = IxsatixApplication.getContext().getString(R.string.ui_refresh_relax);
    private TextView statusText;
    private ImageView arrowView;
    private ImageView loadingView;
    /**
     * Started only in a(h, int, int) and stopped in a(h, boolean).
     */
    private a_2 loadingDrawable;
    private b arrowDrawable;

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

        loadingDrawable = new a_2();
        arrowView = new ImageView(context);
        loadingView = new ImageView(context);
        loadingView.setImageDrawable(loadingDrawable);
        arrowDrawable = new b();
        arrowDrawable.a(new int[]{0xFF666666});
        arrowDrawable.a(new String[]{"M20,12l-1.41,-1.41L13,16.17V4h-2v12.17l-5.58,-5.59L4,12l8,8 8,-8z"});
        arrowView.setImageDrawable(arrowDrawable);
        // com.scwang.smartrefresh.layout.d.b is written out in full because the simple name b
        // already refers to the imported pathview.b. Both the loading and arrow images stay
        // visible until the first state change hides one of them.
        addView(loadingView, com.scwang.smartrefresh.layout.d.b.a(20.0F), com.scwang.smartrefresh.layout.d.b.a(20.0F));
        addView(arrowView, com.scwang.smartrefresh.layout.d.b.a(14.0F), com.scwang.smartrefresh.layout.d.b.a(14.0F));
        addView(new View(context), com.scwang.smartrefresh.layout.d.b.a(8.0F),
                com.scwang.smartrefresh.layout.d.b.a(20.0F));
        addView(statusText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setMinimumHeight(com.scwang.smartrefresh.layout.d.b.a(60.0F));
    }

    ////////////// 下属接口实现 ////////////////////
    @Override
    public void a(float percent, int offset, int height) {

    }

    @Override
    public void b_(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void a(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void a_(h layout, int height, int maxDragHeight) {

    }

    @Override
    public void a(g refreshKernel, int height, int maxDragHeight) {

    }

    @Override
    public void a(h layout, int height, int maxDragHeight) {
        // No null check is needed, since initView always creates loadingDrawable.
        loadingDrawable.start();
    }

    @Override
    public int a(h layout, boolean success) {
        loadingDrawable.stop();
        if (success) {
            statusText.setText(completeText);
        } else {
            statusText.setText(failedText);
        }
        return 500;
    }

    @Override
    public void a(h layout, RefreshState oldState, RefreshState newState) {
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
    public boolean a() {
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
