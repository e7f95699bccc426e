/*
 * Turns a touch action code into a short name for logs.
 */
package com.nortavel.helper.widget.util;

import android.view.MotionEvent;

/**
 * Readable names of touch actions for logs.
 */
public class MotionActions {

    public static String actionName(int action) {
        // Masking drops the pointer index bits, so a second finger's POINTER_DOWN is still named.
        // Unknown actions return the raw code, including those bits.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                return "DOWN";
            case MotionEvent.ACTION_UP:
                return "UP";
            case MotionEvent.ACTION_MOVE:
                return "MOVE";
            case MotionEvent.ACTION_CANCEL:
                return "CANCEL";
            case MotionEvent.ACTION_POINTER_DOWN:
                return "POINTER_DOWN";
            case MotionEvent.ACTION_POINTER_UP:
                return "POINTER_UP";
            default:
                return String.valueOf(action);
        }
    }
}
