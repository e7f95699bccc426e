package com.ixsatix.module.ttxs.collage.extension;

import androidx.annotation.Nullable;

/**
 * Told the progress (videos only; null for images) and then the single result of one file's
 * conversion.
 */
public interface CompressCallback {
    void onResult(CompressResult result);

    void onProgress(@Nullable CompressProgress progress);
}
