/*
 * A ClassicsFooter subclass with only the three standard view constructors, each passing its
 * arguments straight up; it adds no behavior and works exactly as ClassicsFooter does.
 */
package com.ixsatix.foundations.uikit.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class HlgClassicsFooter extends ClassicsFooter {
    public HlgClassicsFooter(Context context) {
        super(context);
    }

    public HlgClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HlgClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
