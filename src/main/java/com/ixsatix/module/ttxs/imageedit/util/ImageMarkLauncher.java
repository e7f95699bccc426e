/*
 * Starts the image picker flows that lead into ImageMarkActivity. The mark menu opens a picker
 * built by ImagePicker.markOptions, which has two exits. Picking images starts the activity with
 * those images, while the load callback offers a custom canvas size and starts the activity with a
 * blank canvas of that size. If images were already chosen, the user must confirm the blank canvas
 * first, and confirming clears the shared SelectedImages selection. The other openMarkMenu
 * overloads call the four-argument form, passing null for the sign or mark type they lack.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.app.Activity;

import com.ixsatix.foundations.dialog.CreateCanvasDialog;
import com.ixsatix.foundations.dialog.HLGAlertDialog;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.module.ImagePicker;
import com.ixsatix.module.imagepicker.core.PickerOptions;
import com.ixsatix.module.imagepicker.core.SelectedImages;
import com.ixsatix.module.imagepicker.picker.callback.ItemSelectListener;
import com.ixsatix.module.imagepicker.picker.callback.TitleBarListener;
import com.ixsatix.module.imagepicker.picker.callback.SelectCompleteListener;
import com.ixsatix.module.imagepicker.picker.callback.SelectResultListener;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkActivity;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.shadowinterface.image.edit.ImageMarkOpenMenuBean;

import java.util.ArrayList;
import java.util.List;

public class ImageMarkLauncher {


    /**
     * 打开图片选择器
     */
    public static void openImagePicker(Activity activity, ItemSelectListener selectListener) {
        if (activity == null) {
            return;
        }
        // Only the select callback is set, so the caller's listener receives the selection; no
        // load, pick or preview callbacks are set here.
        PickerOptions pickerOptions =
                PickerOptions.create(0)
                        .setShowOriginal(true)
                        .setShowCamera(true)
                        .setEnableSort(true)
                        .setEnableCamera(false)
                        .setSelectCallback(selectListener);
        ImagePicker.of(pickerOptions).startPicker(activity, 0);
    }

    public static void openMarkMenu(Activity activity, ImageMarkOpenMenuBean imageMarkOpenMenuBean) {
        openMarkMenu(activity, imageMarkOpenMenuBean, null, null);
    }

    public static void openMarkMenu(Activity activity, ImageMarkOpenMenuBean imageMarkOpenMenuBean, String curSign, String markType) {
        // The options are built from the application context, while the picker itself is started
        // from the given activity below.
        PickerOptions options = ImagePicker.markOptions(IxsatixApplication.getContext(), markType)
                .setLoadCallback(new SelectResultListener() {
                    @Override
                    public void onSelectResult(Activity activity, List<String> items) {
                        // The dialog is built on this callback's own activity argument, which
                        // shadows the outer parameter.
                        final CreateCanvasDialog createCanvasDialog = new CreateCanvasDialog(activity);
                        createCanvasDialog.setOnCreateCustomCanvasListener(new CreateCanvasDialog.OnCreateCustomCanvasListener() {
                            @Override
                            public void onCreateCustomCanvasCompleted(String name, int width, int height) {
                                createCanvasDialog.dismiss();
                                // The canvas name from the dialog is not used. A null item list
                                // counts as zero selected images, which skips the confirmation.
                                confirmNewCanvas(activity, width, height, items == null ? 0 : items.size(), imageMarkOpenMenuBean, curSign);
                            }
                        });
                        createCanvasDialog.show();
                    }
                })
                .setPickCallback(new SelectCompleteListener() {
                    @Override
                    public void completeSelect(Activity activity, List<String> items) {
                        // The selected paths are copied into a new ArrayList before they are
                        // handed on.
                        ImageMarkActivity.startWithImages(new ArrayList<>(items), imageMarkOpenMenuBean, curSign);
                    }
                })
                .setPreviewCallback((TitleBarListener) null);
        ImagePicker.of(options).startPicker(activity, 0);
    }

    public static void openMarkMenu(Activity activity, String markType, ImageMarkOpenMenuBean imageMarkOpenMenuBean) {
        openMarkMenu(activity, imageMarkOpenMenuBean, null, markType);
    }



    private static void openImageMarkActivity(int width, int height, ImageMarkOpenMenuBean imageMarkOpenMenuBean, String curSign) {
        ImageMarkActivity.startWithCanvasSize(width, height, imageMarkOpenMenuBean, curSign);
    }

    /**
     * With images already selected, the user is asked to confirm first. Only the confirm button
     * clears the selection and opens the blank canvas, and no cancel listener is set here. With no
     * images selected, the canvas opens at once.
     */
    private static void confirmNewCanvas(Activity activity, final int width, final int height, int selectedImageCount, final ImageMarkOpenMenuBean imageMarkOpenMenuBean, final String curSign) {
        if (selectedImageCount > 0) {
            final HLGAlertDialog hlgAlertDialog = new HLGAlertDialog(activity);
            // The warning message is shown at text size 17.
            hlgAlertDialog.setContentSize(activity.getString(R.string.mark_new_canvas_would_remove_select_image), 17)
                    .setCancelText(activity.getString(R.string.mark_cancel))
                    .setConfirmText(activity.getString(R.string.mark_confirm))
                    .setConfirmListener(new HLGAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(HLGAlertDialog dialog) {
                            SelectedImages.getInstance().clear();
                            openImageMarkActivity(width, height, imageMarkOpenMenuBean, curSign);
                        }
                    })
                    .show();
        } else {
            openImageMarkActivity(width, height, imageMarkOpenMenuBean, curSign);
        }
    }

}
