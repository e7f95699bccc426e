package com.ixsatix.foundations.sdk.core;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Text helpers: an empty TextWatcher to override, emptiness, the soft keyboard.
 */
public final class TextUtil {

    private TextUtil() {
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    public static void showSoftInput(Activity activity, View view) {
        KeyboardUtils.showKeyboard(activity, view);
    }

    /** A TextWatcher whose methods do nothing: override the ones needed. */
    public abstract static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
