/*
 * FileProvider subclass whose static helper builds the content authority as the app's package name
 * plus ".fileprovider". CameraPickerHelper uses that authority to share the capture file with the
 * camera app.
 */
package com.ixsatix.module.imagepicker.loader.provider;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * 类名    ImagePickerProvider
 * 包名    com.ixsatix.module.imagepicker.loader.provider
 * 描述    图片选择器文件provider
 */
public class ImagePickerProvider extends FileProvider {

    public static String getAuthority( Context context){
        return  context.getPackageName()+".fileprovider";
    }

}
