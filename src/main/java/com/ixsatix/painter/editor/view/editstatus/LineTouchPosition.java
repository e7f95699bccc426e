/*
 * Touch targets on a line segment: the whole line (0), its start (1) or its end (2), with -1 for
 * none.
 */
package com.ixsatix.painter.editor.view.editstatus;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 线段的点击位置
 */
@IntDef(value = {
        LineTouchPosition.ALL,
        LineTouchPosition.START,
        LineTouchPosition.END,
        LineTouchPosition.NONE

})
@Retention(RetentionPolicy.SOURCE)
public @interface LineTouchPosition {
    int ALL = 0;
    int START = 1;
    int END = 2;
    int NONE = -1;

}
