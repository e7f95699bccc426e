/*
 * Every method takes the calling Activity first and returns nothing, so any outcome comes back
 * through the started pages or later calls, not through return values. Some editor openers take
 * only the activity and others also take an image path, and one mosaic opener comes in two
 * overloads. The Map-based methods carry loosely typed payloads, so caller and implementation must
 * agree on the keys and value types, which the compiler cannot check.
 */
package com.ixsatix.shadowinterface.image.edit;

import android.app.Activity;

import java.util.Map;

/**
 * The photo editor's entry points that other modules reach through
 * ShadowManager.getPhotoEditBridge(): opening the editor or one of its tools, matting, canvases,
 * re-editing a saved work, and the results the Flutter pages hand back.
 */
public interface ShadowPhotoEditBridge {

    void chooseMarkToolMode(Activity activity, ImageMarkOpenMenuBean openMenuBean);

    /**
     * Takes an untyped map; its keys and value types are fixed only by agreement between sender
     * and implementation.
     */
    void clickErasureSaveHandle(Activity activity, Map<String, Object> map);

    void clickMaterialHandle(Activity activity, Map<String, Object> map);

    void clickMattingSaveHandle(Activity activity, Map<String, Object> map);

    void onClickMatting(Activity activity, String imagePath, int mattingType);

    void onCreateCanvasClick(Activity activity, String layoutName, int width, int height, int fromPage);

    void oneStepMattingCallback(Activity activity, Map<String, Object> map);

    void openEditImageActivity(Activity activity);

    void openMarkPhotoEditActivity(Activity activity);

    void openMarkPhotoEditActivityWithArrow(Activity activity);

    void openMarkPhotoEditActivityWithBrush(Activity activity);

    void openMarkPhotoEditActivityWithErasure(Activity activity);

    void openMarkPhotoEditActivityWithFrame(Activity activity, String imagePath);

    void openMarkPhotoEditActivityWithMaterial(Activity activity, String imagePath);

    void openMarkPhotoEditActivityWithMosaic(Activity activity, String imagePath);

    /**
     * Same as the mosaic opener above, plus a user id; an implementation must provide both
     * overloads.
     */
    void openMarkPhotoEditActivityWithMosaic(Activity activity, String imagePath, String userId);

    void openMarkPhotoEditActivityWithQrcode(Activity activity, String imagePath);

    void openMarkPhotoEditActivityWithSticker(Activity activity, String imagePath);

    void openMarkPhotoEditActivityWithTag(Activity activity);

    void openMarkPhotoEditActivityWithTemplate(Activity activity, String imagePath);

    void openMarkPhotoEditActivityWithText(Activity activity, String imagePath);

    void openMarkPhotoEditActivityWithWatermark(Activity activity, String imagePath);

    void openMarkPhotoEditActivityWithWireframe(Activity activity);

    void openMattingActivity(Activity activity);

    void openMattingPage(Activity activity, String path, int requestCode, boolean isOpenBatch, int fromType);

    void startMarkReEdit(Activity activity, int action, long id);

    void startMattingActivityForResult(Activity activity, String path, int fromType);
}
