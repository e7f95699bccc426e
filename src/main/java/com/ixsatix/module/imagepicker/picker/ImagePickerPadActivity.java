package com.ixsatix.module.imagepicker.picker;

/**
 * 类名    ImagePickerPadActivity
 * 包名    com.ixsatix.module.imagepicker.picker
 */
public class ImagePickerPadActivity extends ImagePickerActivity {

}
