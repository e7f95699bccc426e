/*
 * Builds PickerOptions presets and launches the picker activity that suits the device. The of
 * method stores the chosen options in the PickerManager singleton, and startPicker reads them back
 * from there. That global options object is the only state shared between configuration and
 * launch. A phone gets ImagePickerActivity and a pad gets ImagePickerPadActivity, and the result
 * comes back to the calling Activity under requestCode.
 */
package com.ixsatix.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixsatix.foundation.imagepicker.R;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.module.imagepicker.XsbCameraPicker;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.imagepicker.core.PickerOptions;
import com.ixsatix.module.imagepicker.picker.ImagePickerActivity;
import com.ixsatix.module.imagepicker.picker.ImagePickerPadActivity;

import java.util.ArrayList;

/**
 * Helper for easily config and starting image picker
 */

public class ImagePicker {

    /**
     * The options are written into the shared PickerManager singleton rather than kept on this
     * instance, so a later call to of replaces them for every holder.
     */
    private ImagePicker(PickerOptions options) {
        PickerManager.getInstance().setOptions(options);
    }

    public static ImagePicker of(PickerOptions opts) {
        return new ImagePicker(opts);
    }

    /**
     * 选择图片的选项设置
     *
     * @param context 上下文
     * @return 返回设置
     */
    public static PickerOptions photoOptions(Context context) {
        // This preset uses mode 0 and page size 1, with singleSelect false and crop enabled.
        return PickerOptions.create(0)
                .setShowCamera(true)
                .setCompress(false)
                .setPageSize(1)
                .setEnableSort(true)
                .setEnableCamera(false)
                .setShowVideo(false)
                .setSingleSelect(false)
                .setMaxVideoDuration(60 * 1000)
                .setCameraLauncher(new XsbCameraPicker(false))
                .setPreviewEnabled(false)
                .setShowTimeline(false)
                .setOutputPath(context.getResources().getString(R.string.picker_photo))
                .setColumnCount(context.getResources().getColor(R.color.white_ffffff))
                .setEnableCrop(true);
    }

    /**
     * This is buildOptions with mode 2. For example, limitCount 9 gives page size 9.
     */
    public static PickerOptions photoOptionsWithLimit(Context context, int limitCount) {
        return buildOptions(context, limitCount, 2);
    }

    /**
     * The chain matches photoOptions except for three settings: the mode, the page size, which is
     * taken from limitCount, and singleSelect, which is true.
     */
    public static PickerOptions buildOptions(Context context, int limitCount, int mode) {
        return PickerOptions.create(mode)
                .setShowCamera(true)
                .setCompress(false)
                .setPageSize(limitCount)
                .setEnableSort(true)
                .setEnableCamera(false)
                .setShowVideo(false)
                .setSingleSelect(true)
                .setMaxVideoDuration(60 * 1000)
                .setCameraLauncher(new XsbCameraPicker(false))
                .setPreviewEnabled(false)
                .setShowTimeline(false)
                .setOutputPath(context.getResources().getString(R.string.picker_photo))
                .setColumnCount(context.getResources().getColor(R.color.white_ffffff))
                .setEnableCrop(true);

    }

    public static PickerOptions markOptions(Context context, String customPickHint) {
        String confirmText;
        // A null or empty hint falls back to the picker_select_picture_mark string resource.
        if (TextUtils.isEmpty(customPickHint)){
            confirmText = context.getResources().getString(R.string.picker_select_picture_mark);
        }else {
            confirmText = customPickHint;
        }
        // Unlike the other presets, this one shows videos up to 60000 ms, shows the timeline and
        // hides the original option, and it sets no output path or column count.
        return PickerOptions.create(2)
            .setShowOriginal(false)
            .setShowCamera(true)
            .setCompress(false)
            .setPageSize(40)
            .setEnableSort(true)
            .setEnableCamera(false)
            .setShowVideo(true)
            .setMaxVideoDuration(60 * 1000)
            .setCameraLauncher(new XsbCameraPicker(false))
            .setSingleSelect(true)
            .setPreviewEnabled(false)
            .setShowTimeline(true)
            .setConfirmText(confirmText)
            .setEnableCrop(true);
    }

    /**
     * Launch photo picker using the options
     *
     * @param context        上下文，在部分图片选择器中用于弹出activity。
     * @param requestCode    请求码
     */
    public void startPicker(Activity context, int requestCode) {
        Intent pickerIntent;
        // DeviceUtils.isPad chooses between the pad activity and the phone activity.
        if (DeviceUtils.isPad(context) )
            pickerIntent = new Intent(context, ImagePickerPadActivity.class);
        else
            pickerIntent = new Intent(context, ImagePickerActivity.class);
        // The options are read at launch time, so an of call made after this picker was built
        // takes effect here.
        ArrayList<String> selectedImages = PickerManager.getInstance().getOptions().getSelectedPaths();
        // The "selectItems" extra is added only when there are preselected paths; null or empty
        // lists send no extra.
        if (selectedImages != null && !selectedImages.isEmpty())
            pickerIntent.putStringArrayListExtra("selectItems", selectedImages);
        context.startActivityForResult(pickerIntent, requestCode);
    }

}
