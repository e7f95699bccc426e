/*
 * A subclass of RotateDrawableTextHeader whose three constructors only pass their arguments up, so
 * it behaves the same, including the spin when progressDrawable is set.
 */
package com.ixsatix.foundations.uikit.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

public class HlgClassicsHeader extends RotateDrawableTextHeader {
    public HlgClassicsHeader(Context context) {
        super(context);
    }

    public HlgClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HlgClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
