package com.ixsatix.xplayer.callback;

import android.graphics.Bitmap;

/**
 * Called once a batch of element updates has been applied and rendered; bitmap holds the pixels
 * of the rect asked for, or null when none was asked for.
 */
public interface XPlayerPerformBatchUpdatesCallback {
    void onComplete(Bitmap bitmap);
}
