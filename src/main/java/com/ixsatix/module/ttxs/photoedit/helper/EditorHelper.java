package com.ixsatix.module.ttxs.photoedit.helper;

import android.app.Activity;

import com.ixsatix.module.ttxs.photoedit.util.KeyboardUtils;

/**
 * Steps an editor screen takes before it closes.
 */
public class EditorHelper {

    /**
     * Hides the soft keyboard of the editor's window, so it does not stay up over the screen
     * below once the caller finishes.
     */
    public static void exitEditor(Activity activity) {
        KeyboardUtils.hideKeyboard(activity);
    }
}
