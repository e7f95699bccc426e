/*
 * Declares the hooks and queries that an implementing class supplies to shared code: app lifecycle
 * callbacks, login and logout notices, the app name and logo resources, watermark sources, share
 * dialogs, logo removal and purchase checks. Members with default bodies give inert answers (null,
 * false or an empty body), so an implementer may skip them, but callers must cope with those
 * answers. Every other member is abstract and must be implemented before the class compiles.
 */
package com.ixsatix.shadowinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixsatix.shadowinterface.listener.IxsatixCommonListener;
import com.ixsatix.shadowinterface.model.DataStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 内容容器，可以获取内容的一些定制方法
 */
public interface Container {

    /**
     * The default is null, not an Intent, so a caller must check the result before starting an
     * activity with it.
     */
    default Intent getMainActivityIntent(Context context) {
        return null;
    }

    void onKill(Context context);

    int getSmallLogoResId();

    String getAppName();

    default boolean isShowDVShareDialog() {
        return false;
    }
    default void showDVShareDialog(Activity context, String filePath , String nfId, String mediaType, String material) {}

    void onAppStart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    ArrayList<String> socialShareHashTags();

    boolean hideMarkQrCodeFunction();

    void onLogin();

    void onLogout();

    /**
     * The default is null rather than an empty list, so iterate only after a null check.
     */
    default List<String> getDomainWhiteList() {
        return null;
    }
    default boolean isGVProject() {
        return false;
    }
    default boolean isPelviVia() {
        return false;
    }
    default boolean isInstallWeChat() {
        return false;
    }
    default void openSafetyPage(Context context, String activityTitle) {}
    DataStatus getNewDataStatus();
    float getLogoSize();
    float[] getLogoPosition();
    default boolean isFocoVideo() {
        return false;
    }
    int  getTemplateFullscreenWatermark();
    String  getMaterialsWatermarkRes();

    void startLogoCropActivity(Activity context, String filePath);

    /**
     * 默认空实现
     */
    default void clearAppCache() {}
    /**
     * This method returns void, so any outcome has to come back through the listener.
     */
    void onRemoveLogo(Activity context, int source, String filePath, IxsatixCommonListener<Boolean> listener);
    Bitmap getCacheDataCacheBitmap();
    Bitmap getFullscreenWatermarkBitmap();
    boolean isApiDebugMode();

    /**
     * 上报日志(默认空实现)
     */
    default void reportUmeng(String eventName, Map<String, String> args) {}

    void addJigsawBuyRecord(String result);
    /**
     * The body is empty, so calling it on an implementer that does not override it does nothing.
     */
    default void androidPay(int price, String productId, String payType){
    }
    //模板购买校验
    boolean isFree(String id);
    boolean isFilterPrice();
    boolean isJigsawBuy(int id);
    boolean isTemLogoBuy(int logoId);
    boolean isNeedRiskTip();
}
