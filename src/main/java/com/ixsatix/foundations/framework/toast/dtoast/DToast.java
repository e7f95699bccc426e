/*
 * Builds a platform Toast around a caller-supplied view. The setters only store values. Each call
 * to show creates a fresh Toast and applies the stored view, gravity and duration to it.
 */
package com.ixsatix.foundations.framework.toast.dtoast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with the caller's own view: make(context).setView(v).setText(id, s).setGravity(...)
 * .setDuration(ms).show().
 */
public class DToast {

    /**
     * Stored as the application context, so the builder holds no reference to the activity it was
     * made from.
     */
    private final Context context;
    private View view;
    /**
     * A value of -1 means no gravity was set, and show keeps the toast's default placement.
     */
    private int gravity = -1;
    private int xOffset;
    private int yOffset;
    /**
     * The default of 2000 ms maps to a short toast.
     */
    private int duration = 2000;

    private DToast(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DToast make(Context context) {
        return new DToast(context);
    }

    public DToast setView(View view) {
        this.view = view;
        return this;
    }

    /** Sets the text of the TextView with this id inside the view. */
    public DToast setText(int viewId, CharSequence text) {
        // setView must come before setText. Without a view, the text is dropped.
        if (view != null) {
            View target = view.findViewById(viewId);
            // An id that is missing, or that names a view other than a TextView, is ignored.
            if (target instanceof TextView) {
                ((TextView) target).setText(text);
            }
        }
        return this;
    }

    public DToast setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    /** Milliseconds; 2000 or less is a short toast, more a long one. */
    public DToast setDuration(int durationMillis) {
        this.duration = durationMillis;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void show() {
        Toast toast = new Toast(context);
        if (view != null) {
            toast.setView(view);
        }
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        // Only two lengths exist: 2001 ms or more gives LENGTH_LONG, and 2000 or less gives
        // LENGTH_SHORT. So 3500 and 10000 show for the same time.
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
