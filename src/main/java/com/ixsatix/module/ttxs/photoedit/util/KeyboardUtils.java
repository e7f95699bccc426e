/*
 * Static helpers that hide, toggle, show and query the soft keyboard through the
 * InputMethodManager system service. Most of them return early when the context, view or service
 * is null.
 */
package com.ixsatix.module.ttxs.photoedit.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘工具类
 */
public class KeyboardUtils {

    // 隐藏键盘
    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // Hides only while the input method is active, using the decor view's window token.
        // peekDecorView can return null before the window has a decor view, and then there is
        // nothing to hide.
        if (imm.isActive()) {
            View v = activity.getWindow().peekDecorView();
            if (v == null) return;
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    // 切换软键盘
    public static void toggleKeyboard(Context context) {
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static boolean isKeyboardActive(Context context, View view) {
        if (context == null) return false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive(view);
    }

    // 显示键盘
    public static void showKeyboard(View v) {
        if (v == null) return;
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // Focus is requested first so that showSoftInput targets a view that can receive input.
        v.requestFocus();
        imm.showSoftInput(v, 0);
    }
}
