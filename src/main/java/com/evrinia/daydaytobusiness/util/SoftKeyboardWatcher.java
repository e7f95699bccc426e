/*
 * Detects the soft keyboard opening and closing by watching the height of the window's visible
 * frame on every global layout. A shrink of more than 200 pixels is reported as shown, and a
 * growth of more than 200 as hidden, each with the difference as the keyboard height. bind creates
 * the watcher and attaches the listener; the watcher stays reachable through the layout listener
 * on the decor view.
 */
package com.evrinia.daydaytobusiness.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

@Deprecated
public class SoftKeyboardWatcher {

    private KeyboardListener keyboardListener;
    /**
     * Last height accepted as the baseline; 0 means no layout has been seen yet, so the first
     * layout only records it.
     */
    int previousHeight;
    private View decorView;

    public SoftKeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.height();

                if (previousHeight == 0) {
                    previousHeight = displayHeight;
                    return;
                }

                if (previousHeight == displayHeight) {
                    return;

                }
                // For example, a change from 1800 to 1000 reports shown with 800. Changes of 200
                // or less keep the old baseline, so several small steps can add up to a report.
                if (previousHeight - displayHeight > 200) {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardShown(previousHeight - displayHeight);
                    }
                    previousHeight = displayHeight;
                    return;
                }
                if (displayHeight - previousHeight > 200) {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardHidden(displayHeight - previousHeight);
                    }
                    previousHeight = displayHeight;
                }
            }
        });
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    private void setOnSoftKeyBoardChangeListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    public static void bind(Activity activity, KeyboardListener listener) {
        SoftKeyboardWatcher watcher = new SoftKeyboardWatcher(activity);
        watcher.setOnSoftKeyBoardChangeListener(listener);
    }
}
