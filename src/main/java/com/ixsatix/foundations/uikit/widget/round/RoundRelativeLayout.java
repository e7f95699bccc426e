/*
 * Subclasses the rounded RelativeLayout of the same name in the widget package, passing its three
 * constructors straight through and adding no behaviour, so layouts can refer to either class
 * name.
 */
package com.ixsatix.foundations.uikit.widget.round;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name some layouts use for {@link com.ixsatix.foundations.uikit.widget.RoundRelativeLayout}.
 */
public class RoundRelativeLayout extends com.ixsatix.foundations.uikit.widget.RoundRelativeLayout {

    public RoundRelativeLayout(Context context) {
        super(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
