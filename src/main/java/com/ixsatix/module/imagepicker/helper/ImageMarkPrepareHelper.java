/*
 * Picks one image with the general picker: the picked path goes to the select listener, leaving
 * the picker with back to the cancel listener, a picker that cannot start to the error listener.
 */
package com.ixsatix.module.imagepicker.helper;

import android.app.Activity;

import com.ixsatix.module.ImagePicker;
import com.ixsatix.module.imagepicker.core.PickerOptions;
import com.ixsatix.module.imagepicker.data.SelectMode;
import com.ixsatix.module.imagepicker.picker.callback.ItemSelectListener;
import com.ixsatix.module.imagepicker.picker.callback.OnPickCancelListener;
import com.ixsatix.module.imagepicker.picker.callback.OnPickErrorListener;
import com.ixsatix.module.imagepicker.picker.callback.TitleBarListener;

/**
 * Offers only a static entry point; the private constructor keeps it from being instantiated.
 */
public final class ImageMarkPrepareHelper {

    private ImageMarkPrepareHelper() {
    }

    /**
     * Only cancelListener and errorListener are null-checked here; selectListener is handed to the
     * picker options as given.
     */
    public static void pickSingleImage(Activity activity, ItemSelectListener selectListener,
                                       final OnPickCancelListener cancelListener, OnPickErrorListener errorListener) {
        try {
            // setMaxCount(1) together with setSingleSelect(true) limits the picker to one image.
            ImagePicker.of(PickerOptions.create(SelectMode.SELECT_MODE_SINGLE)
                    .setMaxCount(1)
                    .setSingleSelect(true)
                    .setSelectCallback(selectListener)
                    .setPreviewCallback(new TitleBarListener() {
                        // Pressing the preview's left title-bar button counts as leaving without a
                        // pick, so it is reported as a cancel.
                        @Override
                        public void onLeftClick() {
                            if (cancelListener != null) {
                                cancelListener.onCancel();
                            }
                        }

                        // The right title-bar button is given no action in this flow.
                        @Override
                        public void onRightClick() {
                        }
                    })).startPicker(activity, 0);
        } catch (RuntimeException e) {
            // Only a RuntimeException thrown while building or starting the picker reaches here;
            // with no error listener it is dropped.
            if (errorListener != null) {
                errorListener.onError(e);
            }
        }
    }
}
