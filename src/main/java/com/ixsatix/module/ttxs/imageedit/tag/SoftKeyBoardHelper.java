package com.ixsatix.module.ttxs.imageedit.tag;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * a helper class to detect soft key board show or hide
 */
public class SoftKeyBoardHelper {

    private View decorView;

    /**
     * Watches every global layout of the window and compares the visible frame height with the
     * last recorded height. The listener is never removed, so the helper lives as long as the
     * decor view.
     */
    public SoftKeyBoardHelper(Activity activityContext) {
        this.decorView = activityContext.getWindow().getDecorView();

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int availHeight = r.height();
                System.out.println(availHeight + "");

                // Zero means no baseline yet. The first layout only records the height and reports
                // nothing.
                if (previousHeight == 0) {
                    previousHeight = availHeight;
                    return;
                }

                if (previousHeight == availHeight) {
                    // nothing happened
                    return;
                }

                // Only changes above 200 px count. For example, 1800 to 1000 reports a shown
                // keyboard with 800. Smaller changes leave the baseline untouched, so several
                // small shifts can add up and cross 200 later.
                if (previousHeight - availHeight > 200) {
                    // slide up ,  keyboard show
                    if (listener != null) {
                        listener.onKeyboardShown(previousHeight - availHeight);
                    }
                    previousHeight = availHeight;
                    return;
                }
                if (availHeight - previousHeight > 200) {
                    // slide down keyboard hide
                    if (listener != null) {
                        listener.onKeyboardHidden(availHeight - previousHeight);
                    }
                    previousHeight = availHeight;
                    return;
                }
            }
        });
    }

    private OnSoftKeyBoardChangeListener listener;

    /**
     * Private, so the listener can only be set through attach.
     */
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    /**
     * attach to an activity , when key board height changes,  callback will invoke
     */
    public static void attach(Activity activityContext, OnSoftKeyBoardChangeListener listener) {
        // No reference is kept here; the layout listener keeps the helper reachable.
        new SoftKeyBoardHelper(activityContext).setOnSoftKeyBoardChangeListener(listener);
    }

    private int previousHeight;

    /**
     * a callback interface , told the change of the visible height when the soft keyboard shows or hides
     */
    public interface OnSoftKeyBoardChangeListener {
        /**
         * diffHeight is always positive, in pixels.
         */
        void onKeyboardShown(int diffHeight);

        void onKeyboardHidden(int diffHeight);
    }

}
