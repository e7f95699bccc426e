/*
 * Shows or hides the soft keyboard through the InputMethodManager, doing nothing for null
 * arguments or when the service is unavailable; the Activity overload picks the view whose window
 * token is used for hiding.
 */
package com.ixsatix.foundations.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus is requested first because the input method is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = imm(context);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = imm(context);
        if (imm != null) {
            // Hiding works by window token, so any view attached to the same window will do; 0
            // passes no hide flags.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    /** Hides the keyboard of the activity's focused view (or its window). */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused the decor view stands in, supplying the window's token.
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, view);
    }
}
