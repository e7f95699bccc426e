/*
 * Callback delivering the selection result list together with the hosting Activity.
 */
package com.ixsatix.module.imagepicker.picker.callback;

import android.app.Activity;

import java.util.List;

/**
 * 选择完毕回调
 */
public interface SelectResultListener {
    void onSelectResult(Activity context, List<String> selectResult);
}
