/*
 * Subclasses the recycler view of the same name in the widgets package, passing its three
 * constructors straight through and adding no behaviour, so layouts can refer to either class
 * name.
 */
package com.ixsatix.foundations.uikit.widget.analytics;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name some layouts use for {@link com.ixsatix.foundations.widgets.AnalyticsRecyclerView}.
 */
public class AnalyticsRecyclerView extends com.ixsatix.foundations.widgets.AnalyticsRecyclerView {

    public AnalyticsRecyclerView(Context context) {
        super(context);
    }

    public AnalyticsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalyticsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
