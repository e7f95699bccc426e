/*
 * Callback receiving the selected paths and hosting Activity when selection completes.
 */
package com.ixsatix.module.imagepicker.picker.callback;

import android.app.Activity;

import java.util.List;

/**
 * 选择完毕回调
 */
public interface SelectCompleteListener {
    void completeSelect(Activity context, List<String> selectedUrls);
}
