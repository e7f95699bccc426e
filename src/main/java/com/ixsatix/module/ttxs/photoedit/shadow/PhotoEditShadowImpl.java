/*
 * Implements ShadowPhotoEditBridge by forwarding each call to a launcher or router in the
 * image-edit module, so callers reach the mark editor, inpainting, material store and matting
 * screens through one object. Most mark-editor entry points build an ImageMarkOpenMenuBean from a
 * fixed integer code, sometimes with an image path, and pass it through chooseMarkToolMode to
 * ImageMarkLauncher.openMarkMenu. The two picker-based entry points open the shared ImagePicker
 * and hand the chosen image on. One goes straight to the mark editor; the other goes to the
 * matting screen after a background compression step. The class keeps no mutable state, so its
 * methods can be called in any order.
 */
package com.ixsatix.module.ttxs.photoedit.shadow;

import android.app.Activity;

import com.ixsatix.foundations.media.info.AnalyticsInfo;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.module.ImagePicker;
import com.ixsatix.module.imagepicker.picker.callback.ItemSelectListener;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkActivity;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkReEditor;
import com.ixsatix.module.ttxs.imageedit.home.MediaCompressor;
import com.ixsatix.module.ttxs.imageedit.util.ImageInpaintLauncher;
import com.ixsatix.module.ttxs.imageedit.util.ImageMarkLauncher;
import com.ixsatix.module.ttxs.imageedit.util.MaterialStoreLauncher;
import com.ixsatix.module.ttxs.imageedit.util.MattingRouter;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.shadowinterface.image.edit.ImageMarkOpenMenuBean;
import com.ixsatix.shadowinterface.image.edit.ShadowPhotoEditBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 插件Feature类
 * 提供各种模块对外暴露到shadowInterface的Api
 */

public class PhotoEditShadowImpl implements ShadowPhotoEditBridge {

    private final String TAG = PhotoEditShadowImpl.class.getSimpleName();

    public PhotoEditShadowImpl() {
    }

    /**
     * Common route for the open* methods below: the bean, carrying its menu code and optional
     * path, goes to ImageMarkLauncher.openMarkMenu.
     */
    @Override
    public void chooseMarkToolMode(Activity activity, ImageMarkOpenMenuBean openMenuBean) {
        ImageMarkLauncher.openMarkMenu(activity,openMenuBean);
    }

    /**
     * Overload that also carries a user id, used by the three-argument mosaic method. The launcher
     * takes userId before the bean, the reverse of this method's parameter order.
     */
    public void chooseMarkToolMode(Activity activity, ImageMarkOpenMenuBean openMenuBean, String userId) {
        ImageMarkLauncher.openMarkMenu(activity,userId,openMenuBean);
    }

    /**
     * Hands the save result map to ImageInpaintLauncher without changes.
     */
    @Override
    public void clickErasureSaveHandle(Activity activity, Map<String, Object> map) {
        ImageInpaintLauncher.handleInpaintResult(activity,map);
    }

    /**
     * Hands the click data map to MaterialStoreLauncher without changes.
     */
    @Override
    public void clickMaterialHandle(Activity activity, Map<String, Object> map) {
        MaterialStoreLauncher.handleMaterialStoreClick(activity,map);
    }

    /**
     * Hands the matting save map to MattingRouter without changes.
     */
    @Override
    public void clickMattingSaveHandle(Activity activity, Map<String, Object> map) {
        MattingRouter.handleMattingResult(activity,map);
    }

    /**
     * Sets the analytics source to two fixed labels before routing, so the matting screen opened
     * next is attributed to that source. Both branches pass the fixed request code 9177.
     */
    @Override
    public void onClickMatting(Activity activity, String imagePath, int mattingType) {
        AnalyticsInfo.getInstance().setSourceInfo("视频模板编辑器", "视频模板编辑器_抠图");
        // A mattingType of 0 selects the one-stop matting flow. Any other value, for example 2,
        // opens the regular matting screen with that type and the batch flag false.
        if (mattingType != 0) {
            MattingRouter.openImageMatting(
                    activity,
                    imagePath,
                    mattingType,
                    false,
                    9177
            );
        } else {
            MattingRouter.openOneStopMatting(
                    activity,
                    imagePath,
                    9177
            );
        }
    }

    /**
     * Starts the mark editor on a blank canvas of width by height, with fromPage as the bean's
     * code. For example, 1080 by 1920 from page 3 gives ImageMarkOpenMenuBean(3).
     */
    @Override
    public void onCreateCanvasClick(Activity activity, String layoutName, int width, int height, int fromPage) {
        ImageMarkActivity.startWithCanvasSize(width,height,new ImageMarkOpenMenuBean(fromPage));
    }

    /**
     * Passes the one-step matting result map to MattingRouter, which finishes the activity with
     * it.
     */
    @Override
    public void oneStepMattingCallback(Activity activity, Map<String, Object> map) {
        MattingRouter.finishWithOneStepResult(activity,map);
    }

    /**
     * Opens the photo picker with a select callback. Only a selection carries on to the mark
     * editor; deselection is a no-op.
     */
    @Override
    public void openEditImageActivity(Activity activity) {
        ImagePicker.of(
                ImagePicker.photoOptions(activity)
                        .setSelectCallback(new ItemSelectListener() {
                            @Override
                            public void onItemSelect(Activity activity, List<String> list, boolean b, String s) {
                                // Only the single path s is used, not the list. When s is empty,
                                // nothing happens and the picker stays open.
                                if (StringUtils.isNotEmpty(s)) {
                                    // This activity is the callback's parameter, the picker
                                    // itself, which shadows the outer one. The picker is finished
                                    // before the editor starts with a one-item list and menu code
                                    // 0.
                                    activity.finish();
                                    ArrayList<String> photos = new ArrayList<>();
                                    photos.add(s);
                                    ImageMarkActivity.startWithImages(
                                            photos,
                                            new ImageMarkOpenMenuBean(0)
                                    );
                                }
                            }

                            @Override
                            public void onItemUnSelect(Activity activity, List<String> list, boolean b, String s) {
                            }
                        })
        ).startPicker(activity, 0);
    }

    /**
     * The openMarkPhotoEditActivityWith* methods differ only in the integer code passed to the
     * bean and in whether the image path is attached. This one uses code -1 with no path.
     */
    @Override
    public void openMarkPhotoEditActivity(Activity activity) {
        chooseMarkToolMode(activity,new ImageMarkOpenMenuBean(-1));
    }

    @Override
    public void openMarkPhotoEditActivityWithArrow(Activity activity) {
        chooseMarkToolMode(activity,new ImageMarkOpenMenuBean(7));
    }

    @Override
    public void openMarkPhotoEditActivityWithBrush(Activity activity) {
        chooseMarkToolMode(activity,new ImageMarkOpenMenuBean(10));
    }

    @Override
    public void openMarkPhotoEditActivityWithErasure(Activity activity) {
        chooseMarkToolMode(activity,new ImageMarkOpenMenuBean(12));
    }

    @Override
    public void openMarkPhotoEditActivityWithFrame(Activity activity, String imagePath) {
        chooseMarkToolMode(activity,new ImageMarkOpenMenuBean(11,imagePath));
    }

    /**
     * Unlike its siblings, this calls openMarkMenu directly. It passes code -1, the path as a
     * separate argument instead of inside the bean, and null as the last argument.
     */
    @Override
    public void openMarkPhotoEditActivityWithMaterial(Activity activity, String imagePath) {
        ImageMarkLauncher.openMarkMenu(activity,new ImageMarkOpenMenuBean(-1),imagePath,null);
    }

    @Override
    public void openMarkPhotoEditActivityWithMosaic(Activity activity, String imagePath) {
        chooseMarkToolMode(activity,new ImageMarkOpenMenuBean(3,imagePath));
    }

    /**
     * The only variant here that forwards a user id, through the three-argument
     * chooseMarkToolMode.
     */
    @Override
    public void openMarkPhotoEditActivityWithMosaic(Activity activity, String imagePath, String userId) {
        chooseMarkToolMode(activity,new ImageMarkOpenMenuBean(3,imagePath),userId);
    }

    @Override
    public void openMarkPhotoEditActivityWithQrcode(Activity activity, String imagePath) {
        chooseMarkToolMode(activity,new ImageMarkOpenMenuBean(8,imagePath));
    }

    @Override
    public void openMarkPhotoEditActivityWithSticker(Activity activity, String imagePath) {
        chooseMarkToolMode(activity,new ImageMarkOpenMenuBean(5,imagePath));
    }

    @Override
    public void openMarkPhotoEditActivityWithTag(Activity activity) {
        chooseMarkToolMode(activity,new ImageMarkOpenMenuBean(9));
    }

    @Override
    public void openMarkPhotoEditActivityWithTemplate(Activity activity, String imagePath) {
        chooseMarkToolMode(activity,new ImageMarkOpenMenuBean(13,imagePath));
    }

    @Override
    public void openMarkPhotoEditActivityWithText(Activity activity, String imagePath) {
        chooseMarkToolMode(activity,new ImageMarkOpenMenuBean(2,imagePath));
    }

    @Override
    public void openMarkPhotoEditActivityWithWatermark(Activity activity, String imagePath) {
        chooseMarkToolMode(activity,new ImageMarkOpenMenuBean(6,imagePath));
    }

    @Override
    public void openMarkPhotoEditActivityWithWireframe(Activity activity) {
        chooseMarkToolMode(activity,new ImageMarkOpenMenuBean(4));
    }

    /**
     * Opens the picker with a pick callback. The first picked image is compressed in the
     * background under a loading dialog, and the matting screen then opens with the compressed
     * path. It uses request code 0, batch true and fromType -1.
     */
    @Override
    public void openMattingActivity(Activity activity) {
        ImagePicker.of(
                ImagePicker.photoOptions(activity)
                        .setPickCallback((pickerActivity, items) -> {
                            // An empty or missing result closes the picker. The check must come
                            // before items.get(0), which would otherwise throw on an empty list.
                            if (items == null || items.isEmpty()) {
                                pickerActivity.finish();
                                return;
                            }
                            // Only the first picked item is processed. If its path is empty, no
                            // dialog is shown and the picker stays open.
                            if (StringUtils.isNotEmpty(items.get(0))) {
                                LoadingDialog loadingDialog = new LoadingDialog(pickerActivity, R.string.tool_wait_a_moment_tips, 0);
                                loadingDialog.setShowCancelDelayed(true);
                                loadingDialog.show();
                                // Compression runs on TaskExecutor so the main thread stays free,
                                // with the fixed argument 25_000_000. The callbacks may arrive on
                                // a worker thread, so every branch that touches the dialog, toast
                                // or activities posts that work through ThreadUtils.post.
                                TaskExecutor.getInstance().execute(() -> {
                                    MediaCompressor.resolveFileDefaultDir(items.get(0), 25_000_000, new MediaCompressor.ProcessCallback() {
                                        // Shared by cancel and failure. It dismisses the dialog
                                        // only if it is still showing, and shows the compress_fail
                                        // toast only when tip is true: true on failure, false on
                                        // cancel. The picker stays open in both cases.
                                        private void internalOnError(boolean tip) {
                                            ThreadUtils.post(() -> {
                                                if (loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }
                                                if (tip) {
                                                    ToastUtils.show(R.string.compress_fail);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onProgress(int progress) {
                                        }

                                        @Override
                                        public void onSuccess(String path) {
                                            // Dismisses the dialog and finishes the picker, then
                                            // opens matting from the outer activity with the
                                            // compressed path. The outer activity is used because
                                            // the picker is closing.
                                            ThreadUtils.post(() -> {
                                                if (loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }
                                                pickerActivity.finish();
                                                MattingRouter.openImageMatting(activity, path, 0, true, -1);
                                            });
                                        }

                                        @Override
                                        public void onCancel() {
                                            internalOnError(false);
                                        }

                                        @Override
                                        public void onFail() {
                                            internalOnError(true);
                                        }
                                    });
                                });
                            }
                        })
        ).startPicker(activity, 0);
    }

    /**
     * Forwards every argument unchanged to MattingRouter.openImageMatting.
     */
    @Override
    public void openMattingPage(Activity activity, String path, int requestCode, boolean isOpenBatch, int fromType) {
        MattingRouter.openImageMatting(activity,path,requestCode,isOpenBatch,fromType);
    }

    /**
     * Delegates re-editing of the mark record with this action and id to the ImageMarkReEditor
     * singleton.
     */
    @Override
    public void startMarkReEdit(final Activity activity, final int action, final long id) {
        ImageMarkReEditor.getInstance().start(activity, action, id);
    }

    /**
     * Same target as openMattingPage, with request code fixed at 0 and batch off.
     */
    @Override
    public void startMattingActivityForResult(Activity activity, String path, int fromType) {
        MattingRouter.openImageMatting(activity,path,0,false,fromType);
    }

}
