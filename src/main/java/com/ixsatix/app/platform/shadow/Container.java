/*
 * Declares the hooks that the hosting app supplies to shared platform code. They cover app
 * identity and share tags, lifecycle and login notifications, feature switches, logo and watermark
 * resources, purchase and free checks, and event reporting. The interface is tagged with
 * @ShadowInterface("Container"), and @Keep stops code shrinking from removing or renaming its
 * members.
 */
package com.ixsatix.app.platform.shadow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.shadow.annotations.ShadowInterface;
import com.ixsatix.shadowinterface.listener.IxsatixCommonListener;
import com.ixsatix.shadowinterface.model.DataStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 平台能力的业务实现接口
 */
@ShadowInterface("Container")
@Keep
public interface Container {

    /**
     * 应用名称
     */
    String getAppName();

    /**
     * 分享话题标签
     */
    ArrayList<String> socialShareHashTags();

    /**
     * 程序打开
     */
    void onAppStart(Context context);

    /**
     * 打开某个页面
     */
    void onResume(Context context);

    /**
     * 关闭某个页面
     */
    void onPause(Context context);

    /**
     * 程序关闭
     */
    void onKill(Context context);

    /**
     * 用户主动登录
     */
    void onLogin();

    /**
     * 用户主动退出
     */
    void onLogout();

    /**
     * 打开安全页面
     */
    void openSafetyPage(Context context, String title);

    float[] getLogoPosition();

    /**
     * A single size value that goes with the array from getLogoPosition.
     */
    float getLogoSize();

    /**
     * 获取默认logo图标
     */
    int getSmallLogoResId();

    /**
     * Takes one record string, while isJigsawBuy below queries by productTypeId instead.
     */
    void addJigsawBuyRecord(String record);
    boolean isHidePhotoTemplateTemplateButton();

    String getMaterialsWatermarkRes();

    boolean hideMarkQrCodeFunction();

    /**
     * 素材中心商品是否免费（收藏、去logo等）
     *
     * @param productCode 商品code
     * @return true：免费，false：非免费
     */
    boolean isFree(String productCode);

    boolean isApiDebugMode();

    boolean isNeedRiskTip();

    boolean isFilterPrice();

    void checkPadTransferPermission(Activity activity);

    /**
     * Returns nothing; the outcome reaches the caller only as a Boolean through listener.
     */
    void onRemoveLogo(Activity activity, int dataType, String id, ArrayList<String> tags, IxsatixCommonListener<Boolean> listener);

    @DrawableRes
    int getTemplateFullscreenWatermark();

    /**
     * Callers must allow for a null Bitmap.
     */
    @Nullable
    Bitmap getFullscreenWatermarkBitmap();

    /**
     * Unlike the method above, this one carries no nullability annotation.
     */
    Bitmap getCacheDataCacheBitmap();

    List<String> getDomainWhiteList();

    /**
     * 获取数据状态
     */
    DataStatus getNewDataStatus();

    /**
     * 是否国际化版本
     */
    boolean isI18n();

    /**
     * 是否安装了微信
     *
     * @return true：安装了微信，false：没有安装
     */
    boolean isInstallWeChat();

    /**
     * 上报友盟
     *
     * @param eventId 事件id
     * @param params 上报参数
     */
    void reportUmeng(String eventId, Map<String, String> params);

    /**
     * 模板logo购买
     */
    boolean isTemLogoBuy(int productTypeId);

    /**
     * 拼图装饰购买
     */
    boolean isJigsawBuy(int productTypeId);

    boolean isFocoVideo();
}
