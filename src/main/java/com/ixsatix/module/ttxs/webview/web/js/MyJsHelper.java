/*
 * Serves the calls a web page makes into the app. Each public method takes the page's JSON text
 * and reads it through parse. parse gives an empty object for empty or malformed text, so absent
 * keys fall back to the opt defaults. A method then either answers with a JSON object built by
 * result or hands the call to a ShadowManager or ShadowWebViewBridge bridge. Calls that open pages
 * share openPage, and calls that close with a result share finishWithResult. The class holds no
 * state of its own; shared values live in preferences, WindSharedInfoManager and the cached login
 * info.
 */
package com.ixsatix.module.ttxs.webview.web.js;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.ixsatix.analytics.android.sdk.analyticsa.IxsatixDataLoader;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.HttpConfig;
import com.ixsatix.foundations.framework.http.RequestSigner;
import com.ixsatix.foundations.framework.manager.WindSharedInfoManager;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.HashUtils;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.shadow.Shadow;
import com.ixsatix.module.ttxs.webview.api.CommonHeaders;
import com.ixsatix.module.ttxs.webview.offline.OfflinePageResolver;
import com.ixsatix.module.ttxs.webview.shadow.ShadowWebViewBridge;
import com.ixsatix.module.ttxs.webview.web.MyWebActivity;
import com.ixsatix.module.ttxs.webview.web.WebUrls;
import com.ixsatix.shadowinterface.infra.user.LoginInfo;
import com.ixsatix.shadowinterface.listener.GDLoginCallback;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.util.PreferenceUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The work behind the page calls of MyJsWebFragment: each method takes the page's JSON text and
 * either answers with a JSON object or hands the call on to the app (user, pay, share, router and
 * editor bridges, the web container itself).
 */
public class MyJsHelper {
    private static final String TAG = "MyJsHelper";

    /**
     * Never returns null. Empty text and text that is not a JSON object both give an empty object,
     * so callers' optX lookups return their defaults. For example, a JSON array such as [1,2] is
     * logged and treated as {}.
     */
    private static JSONObject parse(String json) {
        if (StringUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Logger.error(TAG, "parse() - " + json);
            return new JSONObject();
        }
    }

    /**
     * Reads its arguments as alternating key and value, and each key must be a String or the cast
     * throws. If a put throws JSONException (for example a NaN double), the error is logged and
     * the pairs already put are kept, but later pairs are lost.
     */
    private static JSONObject result(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            // i + 1 must be in range, so an odd trailing key is dropped: ("a", 1, "b") gives
            // {"a":1}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
        return json;
    }

    /**
     * Looks the bridge up through Shadow on every call; nothing is cached here.
     */
    private static ShadowWebViewBridge webBridge() {
        return Shadow.getInstance().getBridge(ShadowWebViewBridge.class);
    }

    /**
     * A null or finishing activity counts as gone, and the callers then skip starting screens,
     * toasts or results on it.
     */
    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Opens what the page names: "url" in the web container (relative addresses of the offline
     * packages resolved first), else "link" through the app's router.
     */
    private void openPage(Activity activity, String json) {
        if (!isAlive(activity)) {
            return;
        }
        JSONObject data = parse(json);
        String url = data.optString("url");
        // url wins when both are given. An empty url lets link be tried, and with neither key the
        // call does nothing.
        if (StringUtils.isNotEmpty(url)) {
            String pageUrl = OfflinePageResolver.getInstance().resolveOfflineUrl(url);
            ShadowManager.getWebViewBridge().openWebPage(activity, pageUrl, data.optString("title"));
            return;
        }
        String link = data.optString("link");
        if (StringUtils.isNotEmpty(link)) {
            // The page's id goes to the router together with the link.
            ShadowManager.getPlatformBridge().parseForUrl(activity, link, data.optString("id"));
        }
    }

    /**
     * Hands the page's data back to the screen that opened the web page and closes it.
     */
    private void finishWithResult(Activity activity, String key, String json) {
        if (!isAlive(activity)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(key, json);
        // The opener gets the raw JSON text, not a parsed object, under the given key. setResult
        // has to come before finish for the result to be delivered.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    // ----------------------------- 模板 -----------------------------

    public void useTemplate2(Activity activity, String json) {
        JSONObject data = parse(json);
        int templateId = data.optInt("template_id", -1);
        // A template_id that is absent or not a number gives -1. That case, like a gone activity,
        // shows the failure toast instead of requesting the template. template_modified is sent as
        // 0 when absent.
        if (templateId == -1 || !isAlive(activity)) {
            ToastUtils.show(IxsatixApplication.getContext(), com.ixsatix.webview.R.string.web_use_templete_failed);
            return;
        }
        ShadowManager.getPhotoTemplateBridge().requestTemDetailRes(activity, templateId, 10, data.optLong("template_modified"));
    }

    public JSONObject isBuyTemplate2(Activity activity, String json) {
        // A missing id becomes the text "-1", so it can only match a stored "-1" entry.
        String templateId = String.valueOf(parse(json).optInt("template_id", -1));
        String records = PreferenceUtils.getString(IxsatixApplication.getContext(), "mTemBuyRecordList");
        boolean bought = false;
        if (StringUtils.isNotEmpty(records)) {
            // The preference holds ids joined by commas, and each entry is trimmed before the text
            // comparison. So the records "12, 7" match template 7, and an empty record list
            // answers false.
            for (String id : records.split(",")) {
                if (id.trim().equals(templateId)) {
                    bought = true;
                    break;
                }
            }
        }
        return result("is_buy", bought);
    }

    public JSONObject nearUseTemplateData2(Activity activity, String json) {
        JSONArray list = new JSONArray();
        try {
            // The recent-template list is serialized by DefaultJsonHelper and re-parsed as an
            // array. Any failure, including text that is not an array, leaves the empty list, so
            // the page always gets a "list" key.
            list = new JSONArray(DefaultJsonHelper.getInstance().toJson(webBridge().getNearUseTemplateList()));
        } catch (Exception e) {
            Logger.error(TAG, "nearUseTemplateData2() - " + e.getMessage());
        }
        return result("list", list);
    }

    /**
     * This call and the seven enter/open/jump calls below it through openWebView2 only delegate to
     * openPage, so they share its url-then-link order and offline resolving.
     */
    public void openTemplateWeb2(Activity activity, String json) {
        openPage(activity, json);
    }

    public void popTemplatePreView2(Activity activity, String json) {
        // The whole JSON text goes to the preview screen unparsed. popUserTemplatePreview below
        // reuses this path.
        if (isAlive(activity)) {
            ShadowManager.getPlatformBridge().startTemplatePreviewActivity(activity, json);
        }
    }

    public void popUserTemplatePreview(Activity activity, String json) {
        popTemplatePreView2(activity, json);
    }

    public void popSceneTempletPreview2(Activity activity, String json) {
        JSONObject data = parse(json);
        if (isAlive(activity)) {
            // Missing scene_type or source_id are passed on as "".
            ShadowManager.getPlatformBridge().popSceneTempletPreview(activity, data.optString("scene_type"), data.optString("source_id"));
        }
    }

    public void popVideoTemplatePreView2(Activity activity, String json) {
        JSONObject data = parse(json);
        if (isAlive(activity)) {
            ShadowManager.getPlatformBridge().popVideoTemplatePreView(activity, data.optString("template_id"));
        }
    }

    public JSONObject getTemplateFormatPicNum(Activity activity, String json) {
        JSONObject data = parse(json);
        JSONArray images = data.optJSONArray("images");
        // The images array is counted when present; otherwise pic_num is echoed, and it is 0 when
        // that is absent too. For example, {"images":[a,b,c],"pic_num":5} answers 3.
        return result("pic_num", images != null ? images.length() : data.optInt("pic_num"));
    }

    public void openMarkPhotoEdit(Activity activity, String json) {
        if (isAlive(activity)) {
            // The page's JSON is not read here; the editor opens with no arguments.
            ShadowManager.getPhotoEditBridge().openMarkPhotoEditActivity(activity);
        }
    }

    public void enterTemplateset2(Activity activity, String json) {
        openPage(activity, json);
    }

    public void enterMoreTemplates2(Activity activity, String json) {
        openPage(activity, json);
    }

    public void enterAllTricks2(Activity activity, String json) {
        openPage(activity, json);
    }

    public void enterTopicDetail2(Activity activity, String json) {
        openPage(activity, json);
    }

    public void enterArticleDetail2(Activity activity, String json) {
        openPage(activity, json);
    }

    public void openFestivalPage2(Activity activity, String json) {
        openPage(activity, json);
    }

    public void jumpSolutionSearch2(Activity activity, String json) {
        openPage(activity, json);
    }

    public void openWebView2(Activity activity, String json) {
        openPage(activity, json);
    }

    public void jumpInApp2(Activity activity, String json) {
        JSONObject data = parse(json);
        // link is preferred and url is the fallback. Unlike openPage, a url here goes to the
        // router rather than the web container and is not resolved against the offline packages.
        String link = data.optString("link", data.optString("url"));
        if (isAlive(activity) && StringUtils.isNotEmpty(link)) {
            ShadowManager.getPlatformBridge().parseForUrl(activity, link, data.optString("id"));
        }
    }

    public void playVideo2(Activity activity, String json) {
        String url = parse(json).optString("url");
        if (isAlive(activity) && StringUtils.isNotEmpty(url)) {
            ShadowManager.getPlatformBridge().startVideoPlayerPreview(activity, url);
        }
    }

    // ----------------------------- 结果、关闭 -----------------------------

    public void finishWithSelectedTag(Activity activity, String json) {
        // The key names the Intent extra that carries the JSON to the opener. Both tag calls use
        // "tags", and both solution calls below use "solution".
        finishWithResult(activity, "tags", json);
    }

    public void selectedTagsComplete(Activity activity, String json) {
        finishWithResult(activity, "tags", json);
    }

    public void selectedSourceComplete(Activity activity, String json) {
        finishWithResult(activity, "source", json);
    }

    public void changeSolutionCard(Activity activity, String json) {
        finishWithResult(activity, "solution", json);
    }

    public void setDefaultSolution2(Activity activity, String json) {
        finishWithResult(activity, "solution", json);
    }

    public void closePage(Activity activity, String json) {
        // Only the calling screen is finished; closeAllPage below closes every web screen.
        if (isAlive(activity)) {
            activity.finish();
        }
    }

    public void closeAllPage() {
        // The loop runs over a copy of IxsatixActivity.stackActivity, so it does not depend on the
        // stack staying unchanged while activities finish. Only MyWebActivity instances are
        // closed.
        for (Activity activity : new ArrayList<>(IxsatixActivity.stackActivity)) {
            if (activity instanceof MyWebActivity) {
                activity.finish();
            }
        }
    }

    // ----------------------------- 用户、会员 -----------------------------

    public JSONObject getUserInfo2(Activity activity, String json) {
        LoginInfo loginInfo = ShadowManager.getUserBridge().getLoginInfo();
        // When logged out or without login info, the answer is an empty object.
        if (loginInfo == null || !ShadowManager.getUserBridge().isLogin()) {
            return new JSONObject();
        }
        // The login info is serialized and re-parsed, so the page sees the field names the JSON
        // helper writes.
        return parse(DefaultJsonHelper.getInstance().toJson(loginInfo));
    }

    public JSONObject getUserToken2(Activity activity, String json) {
        // A null or empty token is answered as "".
        return result("token", StringUtils.isEmpty(ShadowManager.getUserBridge().getUserToken()) ? "" : ShadowManager.getUserBridge().getUserToken());
    }

    public void logoutAccount2(Activity activity, String json) {
        ShadowManager.getUserBridge().logoutAccount();
    }

    public void reloadUserInfo2(Activity activity, String json) {
        // The refresh is asynchronous and the page is not told the outcome; both success and
        // failure are only logged.
        ShadowManager.getUserBridge().requestUserInfo(new GDLoginCallback<LoginInfo>() {
            @Override
            public void onLoginSuccess(LoginInfo userInfo) {
                Logger.info(TAG, "reloadUserInfo2() - done");
            }

            @Override
            public void onLoginFailure(int code, String message) {
                Logger.error(TAG, "reloadUserInfo2() - " + code + " " + message);
            }
        });
    }

    public void buyGoldSuccess2(Activity activity, String json) {
        // After a gold purchase, the cached user info is refreshed the same way.
        reloadUserInfo2(activity, json);
    }

    public JSONObject getGold(Activity activity, String json) {
        LoginInfo loginInfo = ShadowManager.getUserBridge().getLoginInfo();
        JSONObject data = parse(json);
        // A gold value sent by the page overwrites the cached credit before answering. So
        // {"gold":50} answers 50, and later reads see 50 too. Without gold the current credit is
        // read. Without login info the answer is 0 and nothing is stored.
        if (loginInfo != null && data.has("gold")) {
            loginInfo.credit = data.optInt("gold");
        }
        return result("gold", loginInfo != null ? loginInfo.credit : 0);
    }

    public JSONObject isVIP2(Activity activity, String json) {
        return result("isVIP", ShadowManager.getUserBridge().isVip());
    }

    public JSONObject expiredOfVIP2(Activity activity, String json) {
        LoginInfo loginInfo = ShadowManager.getUserBridge().getLoginInfo();
        // Without login info the answer is expired with expired_at 0. Otherwise expired is true
        // only when is_expire equals 1.
        boolean expired = loginInfo == null || loginInfo.is_expire == 1;
        return result("expired", expired, "expired_at", loginInfo != null ? loginInfo.expired_at : 0);
    }

    public JSONObject getVipGrade(Activity activity, String json) {
        return result("grade", ShadowManager.getUserBridge().getGrade());
    }

    public JSONObject couponChecked2(Activity activity, String json) {
        String ids = ShadowManager.getPayBridge().getSelectedCouponsIds();
        // A null coupon id string becomes "".
        return result("cu_ids", ids == null ? "" : ids);
    }

    public JSONObject getCreditHongBaoURL2(Activity activity, String json) {
        return result("history", WebUrls.creditHistoryUrl, "rule", WebUrls.creditRuleUrl,
                "recharge_success", WebUrls.rechargeSuccessUrl);
    }

    public void enterCreditHistory2(Activity activity, String json) {
        webBridge().enterCreditHistory();
    }

    public JSONObject getExchangeCode2(Activity activity, String json) {
        String code = "";
        ClipboardManager clipboard = (ClipboardManager) IxsatixApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        // Only the first clipboard item's text is read, and it is trimmed. A missing clipboard
        // service, an empty clip or an item without text answers code as "".
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
            code = clip.getItemAt(0).getText().toString().trim();
        }
        return result("code", code);
    }

    public void startExchange2(Activity activity, String json) {
        if (isAlive(activity)) {
            ShadowManager.getPlatformBridge().startExchangeWebView(activity);
        }
    }

    public void enterUserMessages(Activity activity, String json) {
        // The intent is fetched before the liveness check; a null intent starts nothing.
        Intent intent = webBridge().getUserMsgActivityIntent(activity);
        if (intent != null && isAlive(activity)) {
            activity.startActivity(intent);
        }
    }

    public void openAttentionListPage2(Activity activity, String json) {
        JSONObject data = parse(json);
        // id and type default to 0 when the page leaves them out.
        webBridge().openAttentionListPage(activity, data.optLong("id"), data.optInt("type"));
    }

    public void popCreateInviteCodeView2(Activity activity, String json) {
        // The raw JSON text is passed on unparsed.
        ShadowManager.getIxsatixPlatformBridge().startTeamInviteCodeGenerationActivity(activity, json);
    }

    // ----------------------------- 分享 -----------------------------

    public void shareUrlWithPlatform2(Activity activity, String json) {
        // The three share calls pass the page's JSON text unchanged to shareUrlWithPlatform.
        webBridge().shareUrlWithPlatform(activity, json);
    }

    public void shareUserTemplate2(Activity activity, String json) {
        webBridge().shareUrlWithPlatform(activity, json);
    }

    public void shareGoodsDetail2(Activity activity, String json) {
        webBridge().shareUrlWithPlatform(activity, json);
    }

    public void startAlbumInvitation(Activity activity, String json) {
        // startAlbumInvitation and pushLocalFile2 both hand the raw text to the system share path.
        webBridge().shareToSys(activity, json);
    }

    public void pushLocalFile2(Activity activity, String json) {
        webBridge().shareToSys(activity, json);
    }

    public void showGoodsEditor2(Activity activity, String json) {
        // The three editor calls open the publish page with the raw JSON text.
        webBridge().openPublishDynamicPage(activity, json);
    }

    public void showDynamicEditor(Activity activity, String json) {
        webBridge().openPublishDynamicPage(activity, json);
    }

    public void openDynamicEditor2(Activity activity, String json) {
        webBridge().openPublishDynamicPage(activity, json);
    }

    public JSONObject getWindSharedInfo2(Activity activity, String json) {
        WindSharedInfoManager info = WindSharedInfoManager.getInstance();
        // A null page name or pay source is answered as "".
        return result("page_name", info.getCurrentPage() == null ? "" : info.getCurrentPage(),
                "pay_source", info.getPaySource() == null ? "" : info.getPaySource());
    }

    public void saveWindSharedInfo(String json) {
        JSONObject data = parse(json);
        // Only keys the page sends are written. So {"page_name":"x"} leaves the stored pay_source
        // as it was.
        if (data.has("page_name")) {
            WindSharedInfoManager.getInstance().setCurrentPage(data.optString("page_name"));
        }
        if (data.has("pay_source")) {
            WindSharedInfoManager.getInstance().setPaySource(data.optString("pay_source"));
        }
    }

    // ----------------------------- 保存 -----------------------------

    /**
     * Saves one image into the app's image folder and the gallery: "url" (http(s) or a local path)
     * or "image" (base64, with or without a data: prefix).
     */
    public boolean saveImageToLocal2(Activity activity, String json) {
        JSONObject data = parse(json);
        String url = data.optString("url");
        String image = data.optString("image");
        String dir = AppConfig.getInstance().imageDefaultDir;
        File file = null;
        // A url takes precedence over image data. The file name is the MD5 hex of the url, or of
        // the whole base64 text, so saving the same source again reuses one file name.
        if (StringUtils.isNotEmpty(url)) {
            file = new File(dir, HashUtils.md5HexUtf8(url));
            if (!FileUtils.saveImageToFile(IxsatixApplication.getContext(), url, file.getAbsolutePath())) {
                file = null;
            }
        } else if (StringUtils.isNotEmpty(image)) {
            try {
                // The text after the first comma is decoded, so "data:image/png;base64,AAAA"
                // decodes "AAAA". Text without a comma is decoded whole, because indexOf gives -1
                // and substring(0) keeps everything. Malformed base64 throws
                // IllegalArgumentException, which is logged and leaves file null.
                byte[] bytes = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
                file = FileUtils.saveBytesToFile(bytes, dir, HashUtils.md5HexUtf8(image));
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "saveImageToLocal2() - " + e.getMessage());
            }
        }
        // A null, missing or zero-length file counts as failure, so a failed save answers false
        // and skips the media scan.
        if (file == null || !file.exists() || file.length() == 0) {
            return false;
        }
        FileUtils.scanMediaFile(IxsatixApplication.getContext(), file);
        return true;
    }

    public void saveMedias2(final Activity activity, String json) {
        final JSONArray medias = parse(json).optJSONArray("medias");
        if (medias == null) {
            return;
        }
        // The saving runs on a new thread, off the calling thread, because each item does file
        // work and an http(s) url is fetched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int saved = 0;
                for (int i = 0; i < medias.length(); i++) {
                    JSONObject media = medias.optJSONObject(i);
                    // An entry may be an object with a url or a bare string. The url is wrapped
                    // back into {"url":...} so the single-image path is reused.
                    String url = media != null ? media.optString("url") : medias.optString(i);
                    if (StringUtils.isNotEmpty(url) && saveImageToLocal2(activity, result("url", url).toString())) {
                        saved++;
                    }
                }
                // The success toast needs every entry saved, and an entry with an empty url counts
                // as a failure. For example, 3 entries with one empty url give 2 of 3 and the
                // failure toast. An empty array gives 0 == 0 and the success toast.
                final boolean allSaved = saved == medias.length();
                // The toast is posted to the UI thread from this worker thread, and it is skipped
                // if the activity is gone by then.
                if (isAlive(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(IxsatixApplication.getContext(), allSaved ? com.ixsatix.webview.R.string.save_success : com.ixsatix.webview.R.string.save_fail);
                        }
                    });
                }
            }
        }).start();
    }

    public void copyText2(final Activity activity, String json) {
        JSONObject data = parse(json);
        // text is used when present and content is the fallback; with neither key, "" is copied.
        String text = data.optString("text", data.optString("content"));
        ClipboardManager clipboard = (ClipboardManager) IxsatixApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            // The confirmation reuses showToast by building the {"message":...} JSON that
            // showToast reads.
            showToast(activity, result("message", IxsatixApplication.getContext().getString(com.ixsatix.webview.R.string.web_copy_to_panel)).toString());
        }
    }

    // ----------------------------- 界面、系统 -----------------------------

    public void showToast(Activity activity, String json) {
        JSONObject data = parse(json);
        // The first key present among message, text and title supplies the message. A present but
        // empty key stops the fallback, so {"message":"","text":"hi"} shows nothing, while
        // {"text":"hi"} shows "hi".
        final String message = data.optString("message", data.optString("text", data.optString("title")));
        if (StringUtils.isEmpty(message) || !isAlive(activity)) {
            return;
        }
        // The toast is posted to the UI thread, so this works from whatever thread the bridge
        // calls it on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(IxsatixApplication.getContext(), message);
            }
        });
    }

    public void callPhone(Activity activity, String json) {
        String phone = parse(json).optString("phone");
        if (isAlive(activity) && StringUtils.isNotEmpty(phone)) {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }

    public JSONObject getBarHeight(Context context) {
        // The status bar height is converted from pixels to dp for the page, so 72 px at density 3
        // answers 24.
        return result("height", Math.round(DensityUtils.getStatusBarHeight(context) / DensityUtils.getScreenDensity(context)));
    }

    public JSONObject getDefaultBarHeight(Context context) {
        // The system navigation_bar_height dimension is looked up by name. When the system has no
        // such resource, getIdentifier returns 0 and the answer is 0. Otherwise 144 px at density
        // 3 answers 48.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        return result("height", Math.round(height / DensityUtils.getScreenDensity(context)));
    }

    public void setStatusBarLight(final Activity activity, String json) {
        // light defaults to true. Since dark font is set to !light, true asks for light status-bar
        // text and {"light":false} gives dark text.
        final boolean light = parse(json).optBoolean("light", true);
        if (!isAlive(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImmersionBar.with(activity).statusBarDarkFont(!light, 0.2f).init();
            }
        });
    }

    public JSONObject isOffline2(Activity activity, String json) {
        // The answer is the negation of network availability.
        return result("isOffline", !NetworkUtils.isNetworkAvailable(IxsatixApplication.getContext()));
    }

    public JSONObject getApiPathRootDomain(Activity activity, String json) {
        return result("api", HttpConfig.getBaseUrl(), "ums", HttpConfig.getUmsBaseUrl());
    }

    public JSONObject isFirstLoadPGC2(Activity activity, String json) {
        Context context = IxsatixApplication.getContext();
        boolean first = PreferenceUtils.getBooleanOrDefault(context, "is_first_load_pgc", true);
        // Answers true only once. The first call writes false, so every later call answers false.
        if (first) {
            PreferenceUtils.putBoolean(context, "is_first_load_pgc", false);
        }
        return result("isFirst", first);
    }

    public JSONObject getSystemName2(Activity activity, String json) {
        return result("os", "android");
    }

    public JSONObject getAppVersion2(Activity activity, String json) {
        return result("version", "" + AppConfig.getInstance().versionName);
    }

    public JSONObject getAppConfig2(Activity activity, String json) {
        String h5Version = ShadowManager.getPlatformBridge().getH5PackageVersion();
        // A null H5 package version is answered as "".
        return result("version", "" + AppConfig.getInstance().versionName,
                "version_code", AppConfig.getInstance().versionCode,
                "os", "android",
                "h5_version", h5Version == null ? "" : h5Version,
                "api", HttpConfig.getBaseUrl());
    }

    public JSONObject getHttpHeads2(Activity activity, String json) {
        // The common header map is copied into a JSON object, one key per header.
        return new JSONObject(CommonHeaders.getCommonHeaders());
    }

    /**
     * Signs the page's request parameters the way the app signs its own requests (ProtocolV1);
     * answers the signature with the timestamp it covers.
     */
    public String getSignature2(Activity activity, String json) {
        Context context = IxsatixApplication.getContext();
        // The timestamp is taken once, then signed and returned, so the page receives the same
        // value that went into the signature. Malformed parameters are signed as an empty object.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String uid = String.valueOf(ShadowManager.getUserBridge().getUserId());
        String signature = RequestSigner.buildSignature(AppConfig.getInstance().versionName, "android",
                DeviceUtils.getDeviceModel(), NetworkUtils.getNetworkType(context), uid, timestamp, parse(json));
        // Unlike most calls here, this answers JSON text rather than a JSONObject.
        return result("signature", signature, "my-timestamp", timestamp).toString();
    }

    // ----------------------------- 日志、统计 -----------------------------

    public void log2(Activity activity, String info) {
        // The page's text is logged as is, under the tag "H5".
        Logger.info("H5", info);
    }

    public void windTrack(String json) {
        JSONObject data = parse(json);
        String event = data.optString("event");
        // A call without an event is dropped.
        if (StringUtils.isEmpty(event)) {
            return;
        }
        JSONObject properties = data.optJSONObject("properties");
        // Missing properties, or properties that are not an object, are tracked as an empty
        // object.
        IxsatixDataLoader.getLoader().track(event, properties != null ? properties : new JSONObject());
    }

    /**
     * The page's test report hook: the app keeps no test reports.
     */
    public void doNothing(String json) {
    }
}
