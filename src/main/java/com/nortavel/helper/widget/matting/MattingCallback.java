/*
 * Declares callbacks for a reset, an indexed action and an indexed result bitmap.
 */
package com.nortavel.helper.widget.matting;

import android.graphics.Bitmap;

public interface MattingCallback {
    void onReset();
    void onAction(int index);
    void onResult(int index, Bitmap pendingBmp);
}
