/*
 * A horizontal, centred LinearLayout that keeps a list of ImageView dots and marks the current
 * page through their selected state. setIndicator clears every dot and then selects one, so each
 * dot's look comes from its own selected-state drawable.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 圆点指示器
 */

public class CircleIndicator extends LinearLayout {

    private Context context;
    private final int dotSize = 8;
    private final int dotGap = 5;
    private ArrayList<ImageView> indicators = new ArrayList<>();

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        // Padding is in raw pixels, not dp.
        setPadding(8,8,8,8);
    }

    public void setIndicator(int currentPosition){
        // With no dots this is a no-op; otherwise currentPosition must lie in 0..size-1 or get
        // throws IndexOutOfBoundsException.
        if (indicators.size() == 0) {
            return;
        }
        // Clearing every dot first guarantees that exactly one is selected after the call.
        for(ImageView imageView : indicators){
            imageView.setSelected(false);
        }
        indicators.get(currentPosition).setSelected(true);
    }


}
