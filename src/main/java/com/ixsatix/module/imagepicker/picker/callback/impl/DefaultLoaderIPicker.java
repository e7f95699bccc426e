/*
 * Loads picker images with Glide, tied to the ImageView's lifecycle. Grid thumbnails are
 * center-cropped to fill their cells, while preview images load without cropping.
 */
package com.ixsatix.module.imagepicker.picker.callback.impl;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixsatix.module.imagepicker.picker.callback.IPickerImageLoader;

/**
 * 默认图片加载器（Glide），PickerOptions 未指定加载器时使用
 */
public class DefaultLoaderIPicker implements IPickerImageLoader {

    @Override
    public void loadImage(ImageView imageView, String path) {
        Glide.with(imageView).load(path).centerCrop().into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String path) {
        Glide.with(imageView).load(path).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
