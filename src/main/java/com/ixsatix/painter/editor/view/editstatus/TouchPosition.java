/*
 * Touch targets on an element: none (-1), the four corners numbered 1 to 4 clockwise from the
 * top-left, then start (5) and end (6). Source retention leaves them plain ints at run time.
 */
package com.ixsatix.painter.editor.view.editstatus;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(value = {
        TouchPosition.NONE,
        TouchPosition.TOP_LEFT,
        TouchPosition.TOP_RIGHT,
        TouchPosition.BOTTOM_RIGHT,
        TouchPosition.BOTTOM_LEFT,
        TouchPosition.START,
        TouchPosition.END,
})
@Retention(RetentionPolicy.SOURCE)
public @interface TouchPosition {
    int NONE = -1;
    int TOP_LEFT = 1;
    int TOP_RIGHT = 2;
    int BOTTOM_RIGHT = 3;
    int BOTTOM_LEFT = 4;
    int START = 5;
    int END = 6;
}
