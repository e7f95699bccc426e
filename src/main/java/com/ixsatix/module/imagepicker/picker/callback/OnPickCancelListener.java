/*
 * Callback for when the picker is left without any pick.
 */
package com.ixsatix.module.imagepicker.picker.callback;

/**
 * 选择取消回调：用户未选择就离开选择器
 */
public interface OnPickCancelListener {
    void onCancel();
}
