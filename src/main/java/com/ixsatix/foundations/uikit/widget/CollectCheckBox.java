/*
 * A CheckBox that can change its checked state without notifying its listener. It keeps its own
 * copy of the listener set through setOnCheckedChangeListener, so setCheckedStatusOnly can detach
 * that listener, set the state and reattach it.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 收藏Checkbox
 */
public class CollectCheckBox extends CheckBox {

    /**
     * Mirrors whatever listener was last given to the superclass through the override below.
     */
    private OnCheckedChangeListener onCheckedChangeListener = null;

    public CollectCheckBox(Context context) {
        super(context);
    }

    public CollectCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCheckedStatusOnly(boolean checked) {
        // Detaching first means setChecked fires no callback; with no stored listener it simply
        // stays null.
        super.setOnCheckedChangeListener(null);
        super.setChecked(checked);
        if (onCheckedChangeListener != null) {
            super.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        this.onCheckedChangeListener = listener;
    }
}
