package com.ixsatix.module.imagepicker.picker.callback;

import android.app.Activity;

import java.util.List;

/**
 * 多选时选中／反选图片回调接口
 */
public interface ItemSelectListener {
    /**
     * 选中某项图片时回调
     * @param context 选择器所在Activity
     * @param selectedList 已选列表
     * @param isImageLimitReached 是否已达上限
     * @param path 本次选择的图片url
     */
    void onItemSelect(Activity context, List<String> selectedList, boolean isImageLimitReached, String path);

    /**
     * 取消选中某项图片时回调
     * @param context 选择器所在Activity
     * @param selectedList 已选列表
     * @param isImageLimitReached 是否已达上限
     * @param path 本次取消选择的图片url
     */
    void onItemUnSelect(Activity context, List<String> selectedList, boolean isImageLimitReached, String path);
}
