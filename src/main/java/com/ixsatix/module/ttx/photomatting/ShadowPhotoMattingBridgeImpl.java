/*
 * Carries out the matting bridge by passing calls on to MattingLauncher. It adds an analytics
 * event for the video-template click path, and provides a picker-first flow that routes the later
 * result through MattingResultManager.
 */
package com.ixsatix.module.ttx.photomatting;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.framework.analytics.AnalyticsHelper;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.shadow.annotations.ShadowImplementation;
import com.ixsatix.module.ttx.photomatting.handler.MattingResultHandler;
import com.ixsatix.module.ttx.photomatting.result.MattingResultManager;

import java.util.Map;

import com.ixsatix.module.ImagePicker;

/**
 * 为外部模块桥接提供支持
 */
@ShadowImplementation(ShadowPhotoMattingBridge.SHADOW_NAME)
public class ShadowPhotoMattingBridgeImpl implements ShadowPhotoMattingBridge {

    @Override
    public void clickMattingSaveHandle(@NonNull Activity activity, @NonNull Map<String, Object> args) {
        MattingLauncher.handleMattingSave(activity, args);
    }

    @Override
    public void onClickMatting(Activity activity, String imagePath, long materialId) {
        // Records an analytics event before every matting click.
        AnalyticsHelper.getInstance().trackEvent("视频模板编辑器", "视频模板编辑器_抠图");
        // A nonzero materialId opens the template-aware page with that id. Zero takes the plain
        // openMatting path. Both use request code 9177.
        if (materialId != 0) {
            MattingLauncher.openMattingPage(activity, imagePath, materialId, false, 9177, false);
        } else {
            MattingLauncher.openMatting(activity, imagePath, 9177);
        }
    }

    @Override
    public void oneStepMattingCallback(@NonNull Activity activity, @NonNull Map<String, Object> args) {
        MattingLauncher.handleOneStepMatting(activity, args);
    }

    @Override
    public void openMattingActivity(Activity activity) {
        // Opens the image picker first. An empty or null selection closes the picker activity.
        // Otherwise the first path is opened with request code -1, and a listener registered on
        // MattingResultManager passes the result intent to MattingResultHandler with the outer
        // activity.
        ImagePicker.create(ImagePicker.with(activity)
                .setTitle(activity.getString(R.string.matting_image_picker_title))
                .setOnImageSelectedListener((activity1, paths) -> {
                    if (paths == null || paths.isEmpty()) {
                        activity1.finish();
                        return;
                    }
                    if (StringUtils.isNotEmpty(paths.get(0))) {
                        MattingLauncher.openMatting(activity, paths.get(0), -1);
                        MattingResultManager.INSTANCE.registerResultListener(intent -> {
                            MattingResultHandler.handleResult(activity, intent);
                        });
                    }
                }))
                .start(activity, 0);
    }

    /**
     * @param activity       activity
     * @param imagePath      抠图所依赖的图片地址
     * @param editTemplateId 模板 id
     * @param requestCode    requestCode >= 0 才会执行 onActivityResult
     */
    @Override
    public void openMattingPage(@Nullable Activity activity, @NonNull String imagePath, long editTemplateId,
                                boolean hasDarkStart, int requestCode) {
        // Forwards the template id, dark-start flag and request code, and passes false for the last
        // boolean option of MattingLauncher.openMattingPage.
        MattingLauncher.openMattingPage(activity, imagePath, editTemplateId, hasDarkStart, requestCode, false);
    }

    @Override
    public void startMattingActivityForResult(Activity activity, String imagePath, int requestCode) {
        // The same page as openMattingPage, but with template id 0.
        MattingLauncher.openMattingPage(activity, imagePath, 0, false, requestCode, false);
    }

}
