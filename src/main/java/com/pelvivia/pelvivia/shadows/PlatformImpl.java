/*
 * Implements the platform bridge that shared modules call for navigation, tracking and app data.
 * Most work is handed to other components: the router, the offline page resolver, the web
 * activity, the video player and the user bridge's login page. The template preview and save-share
 * screens are launched here with intents or from parsed JSON. Many callbacks are empty or return
 * null or false, so callers get no page or action for them.
 */
package com.pelvivia.pelvivia.shadows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.cache.CacheViewModelAccess;
import com.pelvivia.pelvivia.managers.VipGuardKt;
import com.pelvivia.pelvivia.ui.preview.TemplatePreViewV2Activity;
import com.pelvivia.pelvivia.ui.save.EditCompleteShareActivity;
import com.ixsatix.flutter.router2.Router;
import com.ixsatix.focoplatform.managers.TemplateEventHelper;
import com.ixsatix.focoplatform.utils.VideoPlayUtils;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.module.ttxs.webview.offline.OfflinePackageHolder;
import com.ixsatix.module.ttxs.webview.offline.OfflinePageResolver;
import com.ixsatix.module.ttxs.webview.web.MyWebActivity;
import com.ixsatix.shadowinterface.Platform;
import com.ixsatix.shadowinterface.beans.home.PreviewBean;
import com.ixsatix.shadowinterface.beans.home.ResourcesBean;
import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.shadowinterface.model.EventEntity;
import com.ixsatix.shadowinterface.model.FragmentEvent;
import com.ixsatix.shadowinterface.model.H5OfflineBean;
import com.ixsatix.shadowinterface.model.TemplateEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformImpl implements Platform {

    @Override
    public void onTemplateEventListener(String eventName, EventEntity eventEntity) {
        // Events are posted only when the device is online. Otherwise the event is dropped here
        // and is not queued.
        if (NetworkUtils.isNetworkConnected(IxsatixApplication.getContext())) {
            TemplateEventHelper.postTemplateEvent(eventName, eventEntity);
        }
    }

    @Override
    public void onVideoEditFinish(Activity context, String videoPath, String videoCoverPath, int activityIndex, TemplateEntity templateEntity) {
        // A null template entity gives a material id of 0 in the share screen extras.
        int materialId = templateEntity != null ? templateEntity.mTemplateId : 0;
        Intent intent = new Intent(context, EditCompleteShareActivity.class);
        intent.putExtra("material_id", materialId);
        intent.putExtra("image_path", videoCoverPath);
        intent.putExtra("start_activity_index", activityIndex);
        // Request code 988 sends the share screen's result back to this activity's
        // onActivityResult.
        context.startActivityForResult(intent, 988);
    }

    @Override
    public void startOfflineQrcodeFailWebPage(Context context, String qrcode) {
        // The scanned qrcode is passed as the second argument with the fixed help page address.
        MyWebActivity.launchTitlebarWeb(context, "https://s.growingio.com/YqXl8y", qrcode);
    }

    @Override
    public String getH5PackageVersion() {
        try {
            // Any exception on this chain, including one from a missing effective package, is
            // caught, and the method returns an empty string.
            return String.valueOf(OfflinePackageHolder.getInstance().getEffectivePackage().getVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void openUserVipPadPage(@NotNull Context context) {

    }

    @Override
    public void startExchangeWebView(@NotNull Context context) {

    }

    @Override
    public void openUserGoldPage(@NotNull Context context) {

    }

    @Nullable
    @Override
    public FragmentEvent openMyOrderPage() {
        return null;
    }

    @Override
    public void openUserVipPage(@NotNull Context context) {
        // Resolves the member page inside the offline package "foco-design" to a URI the web
        // activity can load.
        String viphtmlUri = OfflinePageResolver.getInstance().getPageHtmlUri2(
                "foco-design", "foco-design/member.html");
        MyWebActivity.launchWebPageWithOptions(context, viphtmlUri, "", false, false);
    }

    @Nullable
    @Override
    public FragmentEvent openUserVipPage() {
        return null;
    }

    @Nullable
    @Override
    public FragmentEvent openUserGoldPage() {
        return null;
    }

    @Nullable
    @Override
    public FragmentEvent openMessageListFragment() {
        return null;
    }

    @Nullable
    @Override
    public FragmentEvent openMyCertPage() {
        return null;
    }

    @Override
    public boolean startLoginPage(@Nullable Context context, @NotNull String s) {
        return false;
    }

    @Override
    public void synchronizedUserInfo() {
    }

    @Override
    public void parseForUrl(Context context, String jumpUrl, String extObject) {
        // Only jumpUrl reaches the router. extObject is not passed on.
        Router.open(context, jumpUrl);
    }

    @Override
    public void showTopIcon(@Nullable Activity ct, boolean isShow, @Nullable String url) {

    }

    @Override
    public void popVideoTemplatePreView(@Nullable Activity ct, @Nullable String url) {

    }

    @Override
    public void popSceneTempletPreview(@Nullable Activity ct, @Nullable String url, @Nullable String pushData) {

    }

    @Override
    public void startMyCropImageActivity(@Nullable Activity ct, float mAspectRatio, @NotNull String key, @NotNull String command) {
    }

    @Override
    public void callRecognizePassword(@Nullable Activity containerActivity) {
    }

    @Nullable
    @Override
    public Fragment openPageByUrl(@NotNull String s, @Nullable Map map) {
        return null;
    }

    @Override
    public void startVideoPlayerPreview(@Nullable Activity ct, @Nullable String url) {
        VideoPlayUtils.startVideoPlay(ct, url);
    }

    @Override
    public boolean isRemoveLogoActivityEnable() {
        return false;
    }

    @Override
    public H5OfflineBean getH5_offline() {
        // Returns the LiveData's current value, which is null until a value has been set.
        return CacheViewModelAccess.getCacheViewModel().getH5OfflineLiveData().getValue();
    }

    /**
     * Parses a JSON template description into a single-entry preview list. Missing optional fields
     * become 0 or an empty string. Missing "template_credit" or "preview_info" throws
     * JSONException, which is printed, and no preview opens. For example,
     * {"template_id":12,"template_credit":5,"preview_info":{"width":720,"height":1280,"url":"u"}}
     * launches a preview of template "12" priced 5.
     */
    @Override
    public void startTemplatePreviewActivity(@NotNull Activity activity, @NotNull String templateInfo) {
        try {
            JSONObject jsonObject = new JSONObject(templateInfo);

            int templateId = jsonObject.optInt("template_id");
            int hasAuth = jsonObject.optInt("user_over_role");
            int price = jsonObject.getInt("template_credit");
            int updatedAt = jsonObject.optInt("template_modified");
            String sourceFrom = jsonObject.optString("source_from");

            JSONObject previewInfoJson = jsonObject.getJSONObject("preview_info");
            int width = previewInfoJson.optInt("width");
            int height = previewInfoJson.optInt("height");
            String url = previewInfoJson.optString("url");

            PreviewBean previewBean = new PreviewBean();
            previewBean.setUrl(url);
            previewBean.setWidth(width);
            previewBean.setHeight(height);

            ResourcesBean resourcesBean = new ResourcesBean();
            resourcesBean.setId(templateId);
            resourcesBean.setUpdatedAt(updatedAt);
            resourcesBean.setPrice(price);
            resourcesBean.setUserOverRole(hasAuth);
            resourcesBean.setPreview(previewBean);

            ArrayList<ResourcesBean> list = new ArrayList<>();
            list.add(resourcesBean);
            // The template id is passed both inside the bean and as a string.
            TemplatePreViewV2Activity.launch(activity, null, null, list, String.valueOf(templateId), sourceFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startWebVideoGenerateActivity(@NotNull Activity activity) {
        MyWebActivity.launchTitlebarWeb(activity,
                "https://s.growingio.com/07pzlb",
                IxsatixApplication.getContext().getResources().getString(R.string.tool_video_make_fail_help));
    }

    @Override
    public void startImageSaveShareActivity(@NotNull Activity ct, int fromActivity, @Nullable Map<String, Object> extras) {
        Intent intent = new Intent(ct, EditCompleteShareActivity.class);
        // A null map is replaced by an empty one, so the intent then carries only
        // start_activity_index.
        if (extras == null) extras = new HashMap<>();
        // Each extra is copied only when its runtime type matches. For example, a material_id
        // stored as a Long is skipped, not converted.
        Object imagePath = extras.get("image_path");
        if (imagePath instanceof String) {
            intent.putExtra("image_path", (String) imagePath);
        }

        Object imagePaths = extras.get("image_paths");
        if (imagePaths instanceof ArrayList) {
            // Only the outer type is checked, so the list's elements are taken as strings
            // unchecked.
            intent.putExtra("image_paths", (ArrayList<String>) imagePaths);
        }

        Object materialId = extras.get("material_id");
        if (materialId instanceof Integer) {
            intent.putExtra("material_id", (int) materialId);
        }

        Object isHistoryUpload = extras.get("template_history_upload");
        if (isHistoryUpload instanceof Boolean) {
            intent.putExtra("template_history_upload", (boolean) isHistoryUpload);
        }

        intent.putExtra("start_activity_index", fromActivity);
        // Started with startActivity, so no result comes back, unlike onVideoEditFinish.
        ct.startActivity(intent);
    }

    @Override
    public void openBalancePage(Activity ct, HashMap<String, Object> params) {
        // from stays null when params is null, lacks "from", or maps it to null.
        String from = null;
        if (params != null) {
            if (params.containsKey("from")) {
                // A non-String value under "from" throws ClassCastException here.
                from = (String) params.get("from");
                if (from != null) {
                    // Every case, including default, assigns an empty string, so any non-null
                    // source becomes "".
                    switch (from) {
                        case "image_mark"://图片编辑
                            from = "";
                            break;
                        case "poster"://自由创作
                            from = "";
                            break;
                        case "video"://视频水印
                            from = "";
                            break;
                        case "video_clip"://视频剪辑
                            from = "";
                            break;
                        case "jigswa"://拼图
                            from = "";
                            break;
                        default:
                            from = "";
                            break;
                    }
                }
            }
        }

        // The login page receives only the normalized from value. The full params map is kept for
        // the success callback.
        HashMap<String, Object> addon = new HashMap<>(1);
        addon.put("from", from);
        ShadowManager.getUserBridge().openLoginPage(ct, new GDMAccountCallbackListener() {

            // A login failure is ignored, so nothing further happens.
            @Override
            public void onCallbackFail(int code, String message) {

            }

            @Override
            public void onCallbackSuccess() {
                // After a successful login, VIP access is handled with the original params. Any
                // exception is printed and not rethrown.
                try {
                    VipGuardKt.handleVipAccess(ct, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, addon);
    }
}
