/*
 * Declares navigation and account operations that an implementing class provides: opening balance,
 * VIP, gold, login, order, message and web pages, showing previews for images, videos and
 * templates, and reporting edit results and template events. Several pages come in two forms: a
 * void method that takes a Context or Activity, and a no-argument default that returns a
 * FragmentEvent or a Fragment. Those defaults return null, so callers must check the result before
 * using it.
 */
package com.ixsatix.shadowinterface;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.ixsatix.shadowinterface.model.EventEntity;
import com.ixsatix.shadowinterface.model.FragmentEvent;
import com.ixsatix.shadowinterface.model.H5OfflineBean;
import com.ixsatix.shadowinterface.model.TemplateEntity;

import java.util.HashMap;
import java.util.Map;

public interface Platform {

    void synchronizedUserInfo();

    void onVideoEditFinish(Activity context, String videoUrl, String videoCoverUrl, int time, TemplateEntity templateEntity);

    void openBalancePage(Activity context, HashMap<String, Object> identifiersMap);

    default FragmentEvent openMyOrderPage() {
        return null;
    }

    void showTopIcon(Activity context, boolean isOpenMsgPage, String quitParams);

    void onTemplateEventListener(String name, EventEntity entity);

    void startExchangeWebView(Context context);

    void startWebVideoGenerateActivity(Activity context);

    String getH5PackageVersion();

    H5OfflineBean getH5_offline();

    void startOfflineQrcodeFailWebPage(Context context, String filePath);

    boolean isRemoveLogoActivityEnable();

    /**
     * Unlike the other open methods it returns a boolean to its caller, and the implementer
     * decides what that value means.
     */
    boolean startLoginPage(Context context, String intentKey);

    void parseForUrl(Context context, String link, String id);

    void openUserVipPage(Context context);

    void openUserGoldPage(Context context);

    void startMyCropImageActivity(Activity context, float aspectRatio, String cropFilePath, String cutPath);

    void startTemplatePreviewActivity(Activity context, String templateBlockId);

    void popVideoTemplatePreView(Activity context, String templateId);

    void popSceneTempletPreview(Activity context, String sceneType, String sourceId);

    void startImageSaveShareActivity(Activity context, int source, Map<String, Object> mData);

    void startVideoPlayerPreview(Activity context, String videoUrl);

    void callRecognizePassword(Activity context);

    /**
     * Overload of openUserGoldPage(Context): this form returns a FragmentEvent instead of opening
     * anything itself, and returns null unless overridden.
     */
    default FragmentEvent openUserGoldPage() {
        return null;
    }

    default FragmentEvent openUserVipPage() {
        return null;
    }

    /**
     * 消息列表
     */
    default FragmentEvent openMessageListFragment() {
        return null;
    }

    /**
     * 我的证书
     */
    default FragmentEvent openMyCertPage() {
        return null;
    }

    /**
     * Takes a raw Map, so its keys and values are not checked at compile time; the default result
     * is null.
     */
    default Fragment openPageByUrl(String url, Map map) {
        return null;
    }

    /**
     * The body is empty, so it does nothing unless an implementer overrides it.
     */
    default void openUserVipPadPage(Context context){};
}
