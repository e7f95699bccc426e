package com.ixsatix.module.imagepicker.picker.callback;

import android.widget.ImageView;

import java.io.Serializable;

/**
 * IPickerImageLoader extends Serializable
 * 描述： 图片加载器接口
 */

public interface IPickerImageLoader extends Serializable {
    /**
     * 加载图片
     * @param imageView 加载图片的ImageView
     * @param path 加载图片的本地路径
     */
    void loadImage(ImageView imageView, String path);

    /**
     * 加载预览图
     * @param imageView 加载图片的ImageView
     * @param path 加载图片的本地路径
     */
    void loadPreImage(ImageView imageView, String path);

    /**
     * 清除内存缓存
     */
    void clearMemoryCache();
}
