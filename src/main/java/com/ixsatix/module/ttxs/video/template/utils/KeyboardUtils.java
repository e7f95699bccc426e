/*
 * Hides the soft keyboard for an activity, and reports keyboard show and hide changes to a single
 * listener through an instance attached to the activity's first content child. Each global layout
 * pass of that child measures the height of the window's visible display frame and compares it
 * with the last measured height. Only a change in that height triggers a callback. A caller gets
 * an instance from attach and then sets the listener; layouts that happen before the listener is
 * set update the stored height without notifying anyone.
 */
package com.ixsatix.module.ttxs.video.template.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

public class KeyboardUtils {

    private static final String TAG = KeyboardUtils.class.getSimpleName();

    /**
     * Does nothing when no view in the activity has focus, because the hide request needs that
     * view's window token.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public interface KeyboardVisibilityListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private View contentView;
    private int lastVisibleHeight;
    private KeyboardVisibilityListener listener;

    /**
     * Takes the first child of the activity's content frame, so the activity must already have set
     * its content view before attach is called.
     */
    private KeyboardUtils(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this::onGlobalLayout);
    }

    public static KeyboardUtils attach(Activity activity) {
        return new KeyboardUtils(activity);
    }

    private void onGlobalLayout() {
        checkKeyboardVisibility();
    }

    private void checkKeyboardVisibility() {
        int visibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout pass with a nonzero visible height
        // always reports one of the two states.
        if (visibleHeight != lastVisibleHeight) {
            // Example: with a 2000 px root and 1200 px visible, the 800 px gap exceeds 500, so
            // shown is reported; with 1900 px visible, the 100 px gap does not, so hidden is
            // reported.
            int rootViewHeight = contentView.getRootView().getHeight();
            // more than a quarter of the root view hidden means the keyboard is shown
            if (rootViewHeight - visibleHeight > rootViewHeight / 4) {
                if (listener != null) {
                    listener.onKeyboardShown();
                }
            } else {
                if (listener != null) {
                    listener.onKeyboardHidden();
                }
            }
            lastVisibleHeight = visibleHeight;
        }
    }

    /**
     * Height of the window area left visible in the visible display frame.
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    /**
     * Unlike hideKeyboard, this needs no focused view: it uses the decor view's window token with
     * flag 0, and it skips the request when the input method service is unavailable.
     */
    public static void hideKeyboardFromWindow(Activity paramActivity) {
        InputMethodManager inputMethodManager = (InputMethodManager) paramActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(paramActivity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public void setKeyboardVisibilityListener(KeyboardVisibilityListener listener) {
        this.listener = listener;
    }
}
