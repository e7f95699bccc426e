/*
 * Callback that receives a non-null cause when the picker cannot open.
 */
package com.ixsatix.module.imagepicker.picker.callback;

import androidx.annotation.NonNull;

/**
 * 选择器出错回调：选择器无法打开
 */
public interface OnPickErrorListener {
    void onError(@NonNull Throwable throwable);
}
