/*
 * Detects when the soft keyboard is shown, hidden or resized by comparing the root view's height
 * with the window's visible display frame on each layout pass. register must be called first. It
 * captures the root view and the navigation bar height once, then installs a layout-change
 * listener that forwards to onLayoutChanged. onLayoutChanged reports to the KeyboardListener only
 * when visibility flips or the open keyboard's height changes. The last reported state is kept in
 * fields between passes, and unregister removes the listener.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

public class SoftKeyboardWatcher {
    private View rootView;
    private View.OnLayoutChangeListener layoutListener;
    /**
     * Last height measured while the keyboard was shown. It is not reset on hide, so reopening at
     * the same height leaves heightChanged false, and the visibility flip alone triggers the
     * callback.
     */
    private int keyboardHeight = 0;
    private boolean heightChanged = false;
    /**
     * Visibility last reported to the listener; each new measurement is compared with it to decide
     * whether to call back.
     */
    private boolean keyboardShown = false;




    //获取底部导航栏高度
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // Looks up the platform's navigation bar height dimension by name and returns it in
        // pixels.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    //监听软键盘的弹出和隐藏，获取软键盘高度
    private void onLayoutChanged(int navigationheight,KeyboardListener keyboardListener ,View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int totalRootHeight = rootView.getHeight();
        //窗口大小：窗口框架相对于显示的高度，不包括标题栏(如果存在)；无论内容视图是否大于它。
        Rect winSize = new Rect();
        rootView.getWindowVisibleDisplayFrame(winSize);
        // Space below the visible frame. It equals the navigation bar height when only the bar
        // occupies it.
        int bottomGap = totalRootHeight - winSize.bottom;

        int keyboardHeight;

        int contentHeight = totalRootHeight;
        // A gap of exactly the bar height means the bar is the only thing below the frame, so it
        // is excluded from the content height. For example, root 2000, bar 100 and frame bottom
        // 1900 give content 1900, so the keyboard counts as hidden. With frame bottom 1200 the gap
        // is 800, the content height stays 2000 and the keyboard height is 800.
        if (bottomGap == navigationheight) {//导航栏固定占位
            contentHeight = totalRootHeight - navigationheight;
        }
        boolean isKeyboardShown = contentHeight > winSize.bottom;
        if (isKeyboardShown) {
            //键盘弹出了
            keyboardHeight = contentHeight - winSize.bottom;
            if (this.keyboardHeight != keyboardHeight) {
                this.heightChanged = true;
                this.keyboardHeight = keyboardHeight;
            } else {
                this.heightChanged = false;
            }
        } else {
            keyboardHeight = 0;
        }
        // 状态有变化 或者 键盘打开时高度有变化
        if (keyboardShown != isKeyboardShown || (isKeyboardShown && heightChanged)) {
            keyboardListener.onKeyboardChanged(isKeyboardShown, totalRootHeight, keyboardHeight);
            keyboardShown = isKeyboardShown;
        }
    }

    /**
     * 监听键盘的开关变化
     */
    public interface KeyboardListener {

        /**
         * 键盘收起/打开时会回调
         *
         * @param keyboardVisible true or false
         * @param totalHeight     根布局高度
         * @param keyboardHeight  keyboard 高度
         */
        void onKeyboardChanged(boolean keyboardVisible, int totalHeight, int keyboardHeight);
    }

    public void unregister() {
        if (rootView == null || layoutListener == null) {
            return;
        }
        // Only the listener is removed; the root view and the stored keyboard state stay in the
        // fields.
        rootView.removeOnLayoutChangeListener(layoutListener);
    }

    /**
     * 注册键盘变化监听
     *
     * @param v        用于获取根布局的 view
     * @param listener 键盘变化回调
     */
    public void register(View v, KeyboardListener listener) {
        if (v == null) {
            return;
        }

        // The root view supplies the full window height that the visible frame is measured
        // against.
        rootView = v.getRootView();
        if (rootView == null) {
            return;
        }
        // The bar height is read once here and captured by the lambda, so every later layout pass
        // uses this value.
        int navigationheight = getNavigationBarHeight(v.getContext());
        layoutListener = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChanged(navigationheight,listener, v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);

        rootView.addOnLayoutChangeListener(layoutListener);
    }




}
