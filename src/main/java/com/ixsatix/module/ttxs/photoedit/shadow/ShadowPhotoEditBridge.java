/*
 * Declares the photo-edit operations, such as opening editors, handling matting results, parsing
 * jump routes and creating canvases, that other modules call through the "PhotoEditBridge" shadow
 * interface without depending on the implementation.
 */
package com.ixsatix.module.ttxs.photoedit.shadow;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.shadow.annotations.ShadowInterface;

import java.util.Map;

@Keep
@ShadowInterface("PhotoEditBridge")
public interface ShadowPhotoEditBridge {

    /**
     * Takes only the activity and has no return value or extra arguments, so any editing state
     * must be set up by the implementation.
     */
    void openEditImageActivity(Activity activity);


    /**
     * 点击橡皮擦抠图保存的处理
     *
     * @param activity   当前页面实例
     * @param filePathDO 保存结果
     */
    void clickErasureSaveHandle(@NonNull Activity activity, @NonNull Map<String, Object> filePathDO);

    /**
     * 文件路由解析是否是图片编辑路由
     *
     * @param jumpUrl 目标跳转路由
     * @return 是否是
     */
    boolean isPhotoEditRouter(@NonNull String jumpUrl);

    /**
     * 解析文件跳转路由
     *
     * @param activity 当前页面实例
     * @param jumpUrl  路由
     */
    void parsePhotoEditRouter(@Nullable final Activity activity, @NonNull final String jumpUrl,
                              @Nullable String id, @Nullable String type);

    /**
     * 图片抠图结果点击添加素材处理逻辑
     *
     * @param activity
     * @param filePathDo
     */
    void clickMaterialHandle(@NonNull Activity activity, @NonNull Map<String, Object> filePathDo);

    /**
     * 跳转采集页
     *
     * @param activity
     * @param menuBean
     */
    void openImageMarkActivity(Activity activity, ImageMarkOpenMenuBean menuBean);

    /**
     * 图片选择成功后转跳
     *
     * @param activity
     * @param menuBean
     */
    void openImageMarkActivityAfterPick(@Nullable Activity activity, @Nullable ImageMarkOpenMenuBean menuBean);


    /**
     * 获取glide缓存路径
     *
     * @param url 图片链接
     * @return 本地路径
     */
    String getGlideImageCachePath(String url);

    /**
     * 创建一个空白画布
     *
     * @param activity
     */
    void createNewCanvas(Activity activity);

    /**
     * 跳转画布页面做图
     *
     * @param activity    当前页面实例
     * @param width       宽度
     * @param height      高度
     * @param modelHeight 本张画布对应的mHeight值 决策是否等比
     */
    void onCreateCanvasClick(Activity activity, int width, int height, int modelHeight);

    /**
     * Unlike onCreateCanvasClick, width and height here are long and modelHeight is a String.
     * isFromDraft is passed on to the implementation.
     */
    void startMarkReEdit( Activity activity, long width, long height, String modelHeight, boolean isFromDraft);

    /**
     * 进入logo裁剪
     *
     * @param baseActivity        当前页面实例
     * @param logoOriginThumbPath 图片路径
     */
    void openLogoCropPage(Activity baseActivity, String logoOriginThumbPath);
}
