/*
 * A row of dot images that mirrors a ViewPager's page count and highlights the current page.
 * setViewPager builds one dot per adapter item, highlights the first, and installs a page-change
 * listener that moves the highlight. selectedDot holds the single highlighted dot, so only that
 * dot is reset on each change.
 */
package com.ixsatix.module.ttxs.video.template.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ixsatix.module.ttxs.video.template.R;

public class IndicatorView extends LinearLayout {

    private int dotSize;
    private int dotMargin;
    private ImageView selectedDot;

    /**
     * Neither this nor the three-argument constructor reads attributes, so dotSize and dotMargin
     * stay 0; only the two-argument XML constructor sets them, along with orientation and gravity.
     */
    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
        // Both defaults of 10 are raw pixels, used when the attribute is absent.
        dotSize = t.getDimensionPixelSize(R.styleable.IndicatorView_size, 10);
        dotMargin = t.getDimensionPixelSize(R.styleable.IndicatorView_Margin, 10);
        t.recycle();

    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageView createDot() {
        ImageView dotImage = new ImageView(getContext());
        dotImage.setImageResource(R.drawable.shape_e7e9ed_circle);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
        // Each dot has margins on both sides, so adjacent dots end up 2 × dotMargin apart.
        lp.setMargins(dotMargin, 0, dotMargin, 0);
        dotImage.setLayoutParams(lp);
        return dotImage;
    }

    private void setSelectedDot(ImageView imageView) {
        if (selectedDot != null) {
            selectedDot.setImageResource(R.drawable.shape_e7e9ed_circle);
        }

        imageView.setImageResource(R.drawable.shape_212832_circle);
        selectedDot = imageView;
    }

    public void setViewPager(ViewPager viewPager) {
        int imageNum = viewPager.getAdapter().getCount();
        // The pager must already have an adapter; an empty one returns early, leaving any existing
        // dots and page listener in place.
        if (imageNum == 0) {
            return;
        }

        removeAllViews();

        for (int i = 0; i < imageNum; i++) {
            addView(createDot());
        }

        setSelectedDot((ImageView) getChildAt(0));

        // setOnPageChangeListener replaces any listener previously set on this pager through the
        // same method.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes the children directly, so the adapter count must still match
                // the dots built above.
                setSelectedDot((ImageView) getChildAt(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
