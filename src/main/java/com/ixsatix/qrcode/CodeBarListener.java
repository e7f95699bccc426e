/*
 * Receives GDCodeBar.encode results: the built bitmap with its message, or the error.
 */
package com.ixsatix.qrcode;

import android.graphics.Bitmap;

/**
 * 生成二维码的结果，在主线程回调
 */
public interface CodeBarListener {
    void onSuccess(Bitmap bitmap, String text);

    void onFailure(Throwable throwable);
}
