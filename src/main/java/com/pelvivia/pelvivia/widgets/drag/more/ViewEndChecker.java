/*
 * Contract for testing whether a scrollable view has scrolled to its end.
 */
package com.pelvivia.pelvivia.widgets.drag.more;

import android.view.View;

public interface ViewEndChecker {
    boolean isAtEnd(View view);// 确定scrollView的子view是否滚到末尾;
}
