/*
 * Contract that other modules use to reach the photo-matting feature. It is tied by the
 * @ShadowInterface annotation to the name held in SHADOW_NAME, and ShadowPhotoMattingBridgeImpl
 * carries the matching @ShadowImplementation.
 */
package com.ixsatix.module.ttx.photomatting;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.shadow.annotations.ShadowInterface;

import java.util.Map;

/**
 * 为外部模块桥接提供支持
 */
@Keep
@ShadowInterface(ShadowPhotoMattingBridge.SHADOW_NAME)
public interface ShadowPhotoMattingBridge {

    String SHADOW_NAME = "PhotoMattingBridge";

    /**
     * Hands the activity and argument map over for save handling when matting is saved.
     */
    void clickMattingSaveHandle(@NonNull Activity activity, @NonNull Map<String, Object> args);
    /**
     * 点击抠图，跳转到对应界面
     */
    void onClickMatting(Activity activity, String imagePath, long materialId);

    /**
     * 一键抠图结果回调
     */
    void oneStepMattingCallback(@NonNull Activity activity, @NonNull Map<String, Object> args);

    /**
     * Starts matting by first letting the user pick an image.
     */
    void openMattingActivity(Activity activity);

    /**
     * 打开抠图页面
     */
    void openMattingPage(@Nullable Activity activity,
                         @NonNull String imagePath,
                         long editTemplateId,
                         boolean hasDarkStart,
                         int requestCode);

    /**
     * Opens the matting page for an image and returns the result under requestCode.
     */
    void startMattingActivityForResult(Activity activity, String imagePath, int requestCode);
}
