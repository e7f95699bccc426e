package com.ixsatix.module.imagepicker.picker.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The bottom-sheet behaviour of the album panels; a layout names it as the panel's
 * app:layout_behavior.
 */
public class PickerBottomBehavior<V extends View> extends BottomSheetBehavior<V> {

    public PickerBottomBehavior() {
    }

    public PickerBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> PickerBottomBehavior<V> from(V view) {
        return (PickerBottomBehavior<V>) BottomSheetBehavior.from(view);
    }
}
