/*
 * Both methods pass the duration in milliseconds straight to VibrateUtils.vibrate, so they behave
 * the same.
 */
package com.ixsatix.foundations.sdk.core;

import android.content.Context;

/**
 * Haptic feedback of a touch: a short vibration.
 */
public final class ViewFeedbackHelper {

    private ViewFeedbackHelper() {
    }

    public static void vibrate(Context context, long milliseconds) {
        VibrateUtils.vibrate(context, milliseconds);
    }

    public static void performFeedback(Context context, long milliseconds) {
        VibrateUtils.vibrate(context, milliseconds);
    }
}
