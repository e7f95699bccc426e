package com.ixsatix.module.imagepicker.picker.callback;

import android.app.Activity;

/**
 * PickerSettings 选择器配置接口
 */

public interface PickerSettings {
    /**
     * 绑定当前Activity
     * @param currentActivity 当前Activity实例
     */
    void attachActivity(Activity currentActivity);

    /**
     * 获取最大数量
     * @return 最大数量
     */
    int getMaxCount();

    /**
     * 获取标题
     * @return 标题
     */
    String getTitle();
}
