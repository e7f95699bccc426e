/*
 * Resizes an activity's content view while the soft keyboard is shown, and restores it when the
 * keyboard hides. attach builds an instance that registers a global layout listener on the first
 * child of the content frame. The first layout pass stores the view's original height. Each later
 * pass compares the window's visible height with the root view's height and sets the layout height
 * to match. The listener holds the instance, so it stays alive after attach returns.
 */
package com.ixsatix.module.ttxs.webview.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ixsatix.foundations.sdk.core.DensityUtils;

public class KeyboardResizer {
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private boolean firstLayout = true;
    private int originalHeight;
    private int previousHeight;

    /**
     * The activity's content frame must already hold a child view, and that child's layout params
     * must be FrameLayout.LayoutParams, or the cast below fails.
     */
    private KeyboardResizer(final Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    //首次布局时记录原始高度
                    originalHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustLayout(activity);
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * The returned instance is not kept, because the registered listener keeps it reachable.
     */
    public static void attach(Activity activity) {
        new KeyboardResizer(activity);
    }

    /**
     * previousHeight starts at 0, so the first call always adjusts. Later calls skip until the
     * visible height changes.
     */
    private void adjustLayout(Activity activity) {
        int visibleHeight = getVisibleHeight(activity);
        if (visibleHeight != previousHeight) {
            int rootview = contentView.getRootView().getHeight();
            // Keyboard test: root 2000, visible 1200, so the gap is 800, which exceeds 2000/4 =
            // 500. With a 60px status bar the height becomes 2000-800-60 = 1140, which is visible
            // minus status bar. A gap of 500 or less counts as hidden and restores originalHeight.
            int analyze = rootview - visibleHeight;
            //比较可见区域和原区域
            if (analyze > (rootview / 4)) {
                //鉴别键盘是否出现
                contentParams.height = rootview - analyze - DensityUtils.getStatusBarHeight(activity);
            } else {
                //键盘收起
                contentParams.height = originalHeight;
            }
            contentView.requestLayout();
            previousHeight = visibleHeight;
        }
    }

    /**
     * Measures the window's visible frame through contentView, adding the decor view's top offset
     * on KitKat and later.
     */
    private int getVisibleHeight(Activity context) {
        // status bar height
        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // top edge border width/height
        int statusBarHeight = frame.top;

        Rect bounds = new Rect();
        contentView.getWindowVisibleDisplayFrame(bounds);
        int contentViewHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            contentViewHeight = bounds.bottom - bounds.top + statusBarHeight;
        } else {
            contentViewHeight = bounds.bottom - bounds.top;
        }
        return contentViewHeight;
    }
}
