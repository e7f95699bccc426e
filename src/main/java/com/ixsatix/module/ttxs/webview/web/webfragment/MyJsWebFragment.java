/*
 * A WebView fragment that acts as the native side of a JavaScript bridge: the page calls the
 * JsBridge methods here, and most of them log the call and pass the raw JSON string plus the host
 * activity to MyJsHelper, ShadowManager bridges or ShadowWebViewBridge. Answers go back to the
 * page in two ways: some methods return a JSONObject directly, and others later push a named event
 * through dispatchToJs or callHandler on the MyWebView. onViewCreated must run before any bridge
 * call, because it creates the main-thread Handler and the helper, and installs the
 * JsBridgeHandler. Image downloads, uploads, Base64 encoding and login, pay and EventBus callbacks
 * all finish on the main thread before they touch the web view. The state shared between calls is
 * the list of downloaded image URLs, the share-throttle timestamp and the inherited share JSON.
 */
package com.ixsatix.module.ttxs.webview.web.webfragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.ixsatix.foundations.api.FoundationApiClient;
import com.ixsatix.foundations.base.BaseDialogStyleActivity;
import com.ixsatix.foundations.dialog.HLGAlertDialog;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.rx.SchedulerUtils;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.media.VideoSelectedHelper;
import com.ixsatix.foundations.media.info.AnalyticsInfo;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.sdk.json.JsonHelper;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.HashUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.http.HttpClient;
import com.ixsatix.foundations.sdk.http.HttpResponse;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.shadow.Shadow;
import com.ixsatix.module.ImagePicker;
import com.ixsatix.module.common.bean.item.DescriptionItem;
import com.ixsatix.module.common.model.TextPair;
import com.ixsatix.module.imagepicker.XsbCameraPicker;
import com.ixsatix.module.imagepicker.core.PickerOptions;
import com.ixsatix.module.imagepicker.picker.callback.ItemSelectListener;
import com.ixsatix.module.imagepicker.picker.callback.SelectCompleteListener;
import com.ixsatix.module.imagepicker.picker.callback.TitleBarListener;
import com.ixsatix.module.ttxs.webview.activity.WebCommonMenuActivity;
import com.ixsatix.module.ttxs.webview.api.WebRepository;
import com.ixsatix.module.ttxs.webview.event.FrameworkEvent;
import com.ixsatix.module.ttxs.webview.event.ShareInfoLoadedEvent;
import com.ixsatix.module.ttxs.webview.event.ValueEvent;
import com.ixsatix.module.ttxs.webview.modle.ImagePickerSelectBean;
import com.ixsatix.module.ttxs.webview.modle.NetworkRequestBean;
import com.ixsatix.module.ttxs.webview.modle.UploadFileListBean;
import com.ixsatix.module.ttxs.webview.modle.UploadFileProgressBean;
import com.ixsatix.module.ttxs.webview.offline.OfflinePageResolver;
import com.ixsatix.module.ttxs.webview.shadow.ShadowWebViewBridge;
import com.ixsatix.module.ttxs.webview.view.JsWebView;
import com.ixsatix.module.ttxs.webview.view.MyWebView;
import com.ixsatix.module.ttxs.webview.web.MyWebActivity;
import com.ixsatix.module.ttxs.webview.web.js.JsBridge;
import com.ixsatix.module.ttxs.webview.web.js.JsBridgeHandler;
import com.ixsatix.module.ttxs.webview.web.js.JsCallbackDataManager;
import com.ixsatix.module.ttxs.webview.web.js.MyJsHelper;
import com.ixsatix.module.ttxs.webview.web.js.MyJsInterface;
import com.ixsatix.shadowinterface.ark.platform.MediaModel;
import com.ixsatix.shadowinterface.infra.pay.OrderTraceInfo;
import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener;
import com.ixsatix.shadowinterface.listener.GDMaterialCheckListener;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.webview.R;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.InviteInfo;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage;
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader;
import com.wq.photo.callback.ItemPathCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements JsBridge so that each page-side call lands on one method here; it inherits mWebView,
 * the title views, the share dialog and the refresh controls from MyHlgWebFragment.
 */
public class MyJsWebFragment extends MyHlgWebFragment implements JsBridge {
    public static final String TAG = "MyJsWebFragment";
    private static final String ERROR = "error";
    private static final String MESSAGE = "message";
    private static final String ACTION_LOGIN_CALLBACK = "actionLoginCallback";
    private static final String ACTION_PAY_CALLBACK = "actionPayCallback";
    private static final String OPEN_DYNAMIC_EDITOR_CALLBACK = "openDynamicEditorCallback";
    /**
     * Created in onViewCreated; every bridge method that delegates to it assumes the view has been
     * created first.
     */
    private MyJsHelper mJsHelper;
    /**
     * Time in milliseconds of the last share screen that showShare opened successfully; showShare
     * uses it to drop calls that arrive within one second.
     */
    private long mTimeInterval;
    /**
     * Main-thread Handler created in onViewCreated; OkHttp callbacks in savePgcImages post through
     * it so that the list and the web view are only touched on the UI thread.
     */
    private Handler mHandler;
    /**
     * URLs whose bytes have been saved to disk during the current saveImages batch. savePgcImages
     * and stopSaveImages empty it, and insertImagesToGallery reads it to decide whether the whole
     * batch reached the gallery.
     */
    private ArrayList<String> downloadedImageUrls = new ArrayList<>();
    private boolean isEnableJSBridgeHandler = true;
    private boolean isExit;
    private boolean mCancelled = false;


    /**
     * The shared OkHttp client from HttpClient; savePgcImages builds one call per image URL on it.
     */
    private OkHttpClient mOkHttpClient = HttpClient.getInstance().getOkHttpClient();

    /**
     * Points the inherited JS interface at this fragment, so calls from the page are routed to the
     * JsBridge methods below.
     */
    @Override
    public MyJsInterface createJsInterface() {
        MyJsInterface myJsInterface = super.createJsInterface();
        myJsInterface.setJsHandler(this);
        return myJsInterface;
    }

    /**
     * Host activity that most bridge methods hand to the helper; it is null while the fragment is
     * detached.
     */
    public Activity getBridgeActivity() {
        return getActivity();
    }

    /**
     * The order matters: super builds the web view first, so initJSBridge can find it and install
     * the handler.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHandler = new Handler();
        mJsHelper = new MyJsHelper();
        initJSBridge();
    }

    /**
     * Handles results from screens that this fragment or its activity started; every branch is
     * skipped once the web view is gone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getWebView() == null) {
            return;
        }
        switch (requestCode) {
            // 9170 is the code writeComment passes to startActivityForResult; the page is told
            // commentSuccess whatever the resultCode was.
            case 9170:
                ((MyWebView) mWebView).dispatchToJs("commentSuccess", "");
                break;
            // 9171 is the code that enlargePicture starts the image zoom screen with; the template
            // fields it returns are sent down the same useTemplate2 path as the page's useTemplate
            // call.
            case 9171:
                if (resultCode != Activity.RESULT_OK || data == null) {
                    break;
                }
                // Missing extras fall back to -1 for the id and 0 for the other fields, so the
                // JSON always carries all four keys.
                int templateId = data.getIntExtra("template_id", -1);
                long templateModified = data.getLongExtra("template_modified", 0);
                int templateCredit = data.getIntExtra("template_credit", 0);
                int templateGrade = data.getIntExtra("template_grade", 0);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("template_id", templateId);
                    jsonObject.put("template_modified", templateModified);
                    jsonObject.put("template_credit", templateCredit);
                    jsonObject.put("template_grade", templateGrade);
                } catch (JSONException e) {
                    Logger.error(TAG, e);
                }
                Logger.info(TAG, "onActivityResult() : AppConstants.REQUEST_USE_TEMPLATE - " + data);
                mJsHelper.useTemplate2(getBridgeActivity(), jsonObject.toString());
                break;
            // These three codes pass the child's result straight through to the host activity. The
            // host is only finished when data is non-null, so a cancelled child leaves the page
            // open.
            case 9163:
            case 9161:
            case 8001:
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().setResult(Activity.RESULT_OK, data);
                    if (data != null) getActivity().finish();
                }
                break;
            // A resultCode of 1000 opens the login flow. Otherwise the page is told to share only
            // when the returned intent has is_click_share set to true.
            case 9183:
                if (resultCode == 1000) {
                    userNeedLogin("");
                } else if (getWebView() != null && data != null && data.getBooleanExtra("is_click_share", false)) {
                    ((MyWebView) getWebView()).dispatchToJs("noticeRequestShare", "");
                }
                break;
            // Takes a single bitmap path from the returned intent and sends it to the page in the
            // same images JSON that the pickers use; a non-OK result or an empty path sends
            // nothing.
            case 8880:
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }
                // The path is wrapped in a one-element list because sendImageToJs only accepts
                // lists.
                String bitmapPath = data.getStringExtra("extra_bitmap_path");
                if (StringUtils.isEmpty(bitmapPath)) {
                    return;
                }
                List<String> result = new ArrayList<>();
                result.add(bitmapPath);
                sendImageToJs(result);
                break;
        }
    }

    /**
     * Installs a JsBridgeHandler that wraps this fragment on the MyWebView; it does nothing if the
     * web view has not been built.
     */
    private void initJSBridge() {
        if (getWebView() == null) {
            return;
        }
        ((MyWebView) getWebView()).setJsHandler(new JsBridgeHandler(this));
    }

    /**
     * Font lookup through DbHelper; the confirm dialog uses it for its bold title.
     */
    protected Typeface getTypeface(String type) {
        return DbHelper.getTypefaceSafe(type);
    }


    /**
     * Copies the files saved for downloadedImageUrls into the system gallery and returns true only
     * when every URL is counted. A URL counts when its file exists and is either already in the
     * gallery or has just been inserted. A missing file or an insert failure leaves the count
     * short, so the method returns false.
     */
    private boolean insertImagesToGallery() {
        Cursor cursor;
        String uri;
        int downloadCount = 0;
        File file;
        for (int i = 0; i < downloadedImageUrls.size(); i++) {
            // The MD5 hex of the URL is used both as the file name on disk and as the gallery
            // TITLE that is queried, which is how an earlier insert is recognised on a later run.
            uri = HashUtils.md5HexUtf8(downloadedImageUrls.get(i));
            String selection = MediaStore.Images.Media.TITLE + "=?";
            String[] selectionArgs = {uri};
            String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
            cursor = getActivity().getContentResolver().query(
                    //参数① 图片的uri
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    //参数② 图片的所有字段  null代表所有字段
                    null,
                    //参数③ 相当于sql中的where条件
                    selection,
                    //参数④ 条件问号对应的值
                    selectionArgs,
                    //参数⑤ 排序 ：按时间倒序
                    sortOrder);
            // Same directory and name that savePgcImages used when it wrote the bytes, so this
            // path points at the downloaded file.
            file = new File(AppConfig.getInstance().imageDefaultDir + File.separator + uri);
            // Any row with this title means the image is already in the gallery. The cursor is
            // closed right away because only this flag is needed.
            boolean inGallery = cursor != null && cursor.moveToFirst();
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                if (inGallery) {
                    downloadCount++;
                } else
                {
                    try {
                        // insertImage stores file.getName(), which is the MD5 name, as the title,
                        // so the TITLE query above will find this row next time.
                        MediaStore.Images.Media.insertImage(IxsatixApplication.getApplication().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                        downloadCount++;
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            FileUtils.scanMediaFile(getActivity(), file);
                        }
                    } catch (FileNotFoundException e) {
                        Logger.error(TAG, e);
                        // The first file that cannot be read stops the loop, so the count stays
                        // below the list size and the result is false.
                        break;
                    }
                }
            }
        }
        // Example: with three URLs where one file was already in the gallery and two were
        // inserted, downloadCount is 3, which equals the size, so the result is true.
        return downloadCount == downloadedImageUrls.size();
    }

    /**
     * Sends the login result under actionLoginCallback: as a JSONObject through callHandler when
     * the inherited JS bridge is enabled, and otherwise as a string through dispatchToJs.
     */
    private void onLoginCallJs(JSONObject jsonObject) {
        if (isJsBridgeEnable()) {
            ((MyWebView) mWebView).callHandler(ACTION_LOGIN_CALLBACK, jsonObject);
        } else {
            ((MyWebView) mWebView).dispatchToJs(ACTION_LOGIN_CALLBACK, jsonObject.toString());
        }
    }

    /**
     * Builds the analytics source label as the current source name, a hyphen, then a Chinese label
     * picked by the material type. For example, "sticker" gives the source name followed by "-"
     * and the sticker label. "word" and "pure_word" share a label, and any type not listed gets
     * the catch-all label.
     */
    private String getWindSourceLocation(String type) {
        String sourceLocation = AnalyticsInfo.getInstance().getSourceName() + "-";
        switch (type) {
            case "word":
            case "pure_word": return sourceLocation + "文字";
            case "tag": return sourceLocation + "标签";
            case "mosaic": return sourceLocation + "马赛克";
            case "sticker": return sourceLocation + "贴纸";
            case "watermark": return sourceLocation + "水印";
            case "qrcode": return sourceLocation + "二维码";
            case "border": return sourceLocation + "边框";
            case "board": return sourceLocation + "背景";
            default: return sourceLocation + "其它";
        }
    }

    /**
     * Tells the page that a prize exchange worked: exchangeResult with result 1 and an empty msg.
     */
    private void exchangePrizeSuccess(String activityCode, int prizeId) {
        if (getWebView() == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activity_code", activityCode);
            jsonObject.put("prize_id", prizeId);
            jsonObject.put("result", 1);
            jsonObject.put("msg", "");
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
        ((MyWebView) getWebView()).dispatchToJs("exchangeResult", jsonObject.toString());
    }

    /**
     * Failure counterpart of exchangePrizeSuccess: result 0 and a fixed Chinese message. The msg
     * argument is not put in the JSON.
     */
    private void exchangePrizeFailure(String activityCode, int prizeId, String msg) {
        if (getWebView() == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activity_code", activityCode);
            jsonObject.put("prize_id", prizeId);
            jsonObject.put("result", 0);
            jsonObject.put("msg", "兑换失败");
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
        ((MyWebView) getWebView()).dispatchToJs("exchangeResult", jsonObject.toString());
    }

    ///////////////////////////////////////////////////////////////////////////
    // JS调用
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void log(String info) {
        Logger.info(TAG, "log - " + info);
        mJsHelper.log2(getBridgeActivity(), info);
    }

    @Override
    public void metric(String info) {
    }

    //点击购买模板
    @Override
    public void buyTemplate(String json) {
        Logger.info(TAG, "buyTemplate - " + json);
        useTemplate(json);
    }

    //点击使用模板
    @Override
    public void reuseTemplate(String json) {
        Logger.info(TAG, "reuseTemplate - " + json);
        useTemplate(json);
    }

    @Override
    public void useTemplate(String json) {
        if (getWebView() == null) {
            return;
        }
        Logger.info(TAG, "useTemplate - " + json);
        mJsHelper.useTemplate2(getBridgeActivity(), json);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 模板
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public JSONObject isBuyTemplate(String info) {
        Logger.info(TAG, "isBuyTemplate - " + info);
        return mJsHelper.isBuyTemplate2(getBridgeActivity(), info);
    }

    @Override
    public JSONObject nearUseTemplateData(String info) {
        Logger.info(TAG, "nearUseTemplateData - " + info);
        return mJsHelper.nearUseTemplateData2(getBridgeActivity(), info);
    }

    @Override
    public void openTemplateWeb(String info) {
        Logger.info(TAG, "openTemplateWeb - " + info);
        mJsHelper.openTemplateWeb2(getBridgeActivity(), info);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 分享
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public JSONObject getWindSharedInfo(String info) {
        Logger.info(TAG, "getWindSharedInfo - " + info);
        return mJsHelper.getWindSharedInfo2(getBridgeActivity(), info);
    }

    @Override
    public void updateWindSharedInfo(String info) {
        mJsHelper.saveWindSharedInfo(info);
    }

    /**
     * 分享模板
     */
    @Override
    public void shareUserTemplate(String info) {
        Logger.info(TAG, "shareUserTemplate - " + info);
        mJsHelper.shareUserTemplate2(getBridgeActivity(), info);

    }

    /**
     * Throttled share: a call is dropped if it comes less than 1000 ms after the last share screen
     * that opened, which stops several dialogs stacking up.
     */
    @Override
    public void showShare(String info) {
        Logger.info(TAG, "showShare - " + info);
        // 分享太快弹出的多个dialog问题
        if (System.currentTimeMillis() - mTimeInterval < 1 * 1000) {
            return;
        }

        // The timestamp only moves forward when the bridge reports a positive result. A call that
        // fails to open a share screen therefore does not block the next one. Example: success at
        // t=0, calls at t=600 are ignored, a call at t=1200 goes through.
        if (ShadowManager.getIxsatixPlatformBridge().startShowShareActivity(info, getActivity(), mArgTitle, mArgUrl) > 0) {
            mTimeInterval = System.currentTimeMillis();
        }

    }

    /**
     * Stores the page's share JSON and shows the inherited share dialog. Nothing happens if the
     * dialog is missing or already showing, and bad JSON is only logged.
     */
    @Override
    public void startShareArticle(String info) {
        Logger.info(TAG, "startShareArticle() - " + info);
        try {
            JSONObject json = new JSONObject(info);
            if (mShareDialog != null && !mShareDialog.isShowing()) {
                mShareJson = json;
                mShareDialog.show();
            }
        } catch (JSONException e) {
            Logger.error(TAG, "startShareArticle() - " + e.getMessage());
        }
    }

    /**
     * Replaces the inherited share JSON without showing anything; loadShareInfoEvent does the same
     * for share data that arrives through EventBus.
     */
    @Override
    public void articleShareInfo(String info) {
        Logger.info(TAG, "articleShareInfo() - " + info);
        try {
            mShareJson = new JSONObject(info);
        } catch (JSONException e) {
            Logger.error(TAG, "articleShareInfo() - " + e.getMessage());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 会员
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public JSONObject isVIP(String info) {
        Logger.info(TAG, "isVIP - " + info);
        return mJsHelper.isVIP2(getBridgeActivity(), info);
    }

    @Override
    public JSONObject expiredOfVIP(String info) {
        Logger.info(TAG, "expiredOfVIP - " + info);
        return mJsHelper.expiredOfVIP2(getBridgeActivity(), info);
    }

    @Override
    public JSONObject vipGrade(String info) {
        Logger.info(TAG, "vipGrade - " + info);
        return mJsHelper.getVipGrade(getBridgeActivity(), info);
    }

    @Override
    public JSONObject couponChecked(String info) {
        Logger.info(TAG, "couponChecked - " + info);
        return mJsHelper.couponChecked2(getBridgeActivity(), info);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 跳转
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void jumpInApp(String info) {
        Logger.info(TAG, "jumpInApp - " + info);
        mJsHelper.jumpInApp2(getBridgeActivity(), info);
    }

    /**
     * Opens the login page only when the host activity is alive and the user is not logged in.
     * Both outcomes are reported back to the page through onLoginCallJs. A logged-in user gets no
     * callback at all.
     */
    @Override
    public void userNeedLogin(String info) {
        Logger.info(TAG, "userNeedLogin() - " + info);
        if (getBridgeActivity() != null && !getBridgeActivity().isFinishing() && !ShadowManager.getUserBridge().isLogin()) {
            // The login page is opened on the UI thread because bridge calls can arrive on another
            // thread.
            getBridgeActivity().runOnUiThread(() -> ShadowManager.getUserBridge().openLoginPage(getBridgeActivity(), new GDMAccountCallbackListener() {
                @Override
                public void onCallbackSuccess() {
                    if (mWebView != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", "success");
                            jsonObject.put("message", "登录成功");
                            jsonObject.put("code", 0);
                        } catch (JSONException e) {
                            Logger.error(TAG, e);
                        }
                        // Success sends status success and code 0. The failure branch below
                        // instead sends the failCode and the message supplied by the login bridge.
                        onLoginCallJs(jsonObject);
                    }
                }

                @Override
                public void onCallbackFail(int failCode, String msg) {
                    if (mWebView != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", "error");
                            jsonObject.put("message", msg);
                            jsonObject.put("code", failCode);
                        } catch (JSONException e) {
                            Logger.error(TAG, e);
                        }
                        onLoginCallJs(jsonObject);
                    }
                }
            }, null));
        }
    }

    @Override
    public void closeWebAndSendData(String info) {
        Logger.info(TAG, "closeWebAndSendData - " + info);
        mJsHelper.finishWithSelectedTag(getBridgeActivity(), info);
    }

    @Override
    public void selectedTags(String info) {
        Logger.info(TAG, "selectedTags - " + info);
        mJsHelper.selectedTagsComplete(getBridgeActivity(), info);
    }

    @Override
    public void closeWebVC(String info) {
        Logger.info(TAG, "closeWebVC - " + info);
        mJsHelper.closePage(getBridgeActivity(), info);
    }

    @Override
    public void closeAllPage() {
        Logger.info(TAG, "closeAllPage");
        mJsHelper.closeAllPage();
    }

    /**
     * Closes the web pages stacked above this fragment's activity.
     */
    @Override
    public void backToWebView() {
        // The host must be a MyWebActivity or the cast throws. The loop walks down from the top of
        // stackActivity and finishes each page until it reaches this activity, and it never
        // finishes index 0. Example: stack [A, B, C, D] with host B finishes D and then C.
        MyWebActivity bridgeActivity = (MyWebActivity) getBridgeActivity();
        // 关闭当前页面之上的网页
        for (int index = MyWebActivity.stackActivity.size() - 1; index > 0
                && MyWebActivity.stackActivity.get(index) != bridgeActivity; index--) {
            MyWebActivity.stackActivity.get(index).finish();
        }
    }

    /**
     * Turns pull-to-refresh on or off from the page's pullToRefresh flag. A missing flag disables
     * refresh, and an empty string does nothing.
     */
    @Override
    public void configWebPage(String json) {
        Logger.info(TAG, "configWebPage - " + json);
        if (StringUtils.isEmpty(json)) return;
        try {
            JSONObject data = new JSONObject(json);
            boolean pullToRefresh = data.optBoolean("pullToRefresh", false);
            setWebViewRefreshable(pullToRefresh);
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void showToast(String info) {
        Logger.info(TAG, "showToast - " + info);
        mJsHelper.showToast(getBridgeActivity(), info);
    }

    @Override
    public JSONObject isOffline(String info) {
        Logger.info(TAG, "isOffline - " + info);
        return mJsHelper.isOffline2(getBridgeActivity(), info);
    }

    @Override
    public JSONObject apiPathRootDomain(String info) {
        Logger.info(TAG, "apiPathRootDomain - " + info);
        return mJsHelper.getApiPathRootDomain(getBridgeActivity(), info);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 订阅中心
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public JSONObject isFirstLoadPGC(String info) {
        Logger.info(TAG, "isFirstLoadPGC - " + info);
        return mJsHelper.isFirstLoadPGC2(getBridgeActivity(), info);
    }

    @Override
    public void openAttentionListPage(String info) {
        Logger.info(TAG, "openAttentionListPage - " + info);
        mJsHelper.openAttentionListPage2(getBridgeActivity(), info);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 详情页设置
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void configAppBottomTab(String json) {
        // Asks the fragment to show or hide the top icon for a tab; a missing showTopIcon is
        // false, and the UI change is posted to the main thread.
        if (StringUtils.isEmpty(json)) return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean show = jsonObject.optBoolean("showTopIcon");
            String tab = jsonObject.optString("tab");
            getActivity().runOnUiThread(() -> showTopIcon(show, tab));
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Picks the left title-bar icon: style 0 shows the close icon and any other value shows the
     * back icon. JSON without a style key changes nothing.
     */
    @Override
    public void configTopBarLeftBtn(String json) {
        Logger.info(TAG, "configTopBarLeftBtn() - " + json);
        try {
            final JSONObject jsonObject = new JSONObject(json);
            // The style is read on the calling thread, but the ImageView is only changed inside
            // runOnUiThread.
            if (jsonObject.has("style")) {
                final int style = jsonObject.getInt("style");
                getActivity().runOnUiThread(() -> {
                    if (style == 0) {
                        if (iv_title_left != null) {
                            Logger.info(TAG, "setTopBarLeftBtn() - ic_close");
                            iv_title_left.setImageResource(R.drawable.ic_close);
                        }
                    } else {
                        if (iv_title_left != null) {
                            Logger.info(TAG, "setTopBarLeftBtn() - ic_back");
                            iv_title_left.setImageResource(R.drawable.ic_back);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            Logger.error(TAG, "configTopBarLeftBtn() - " + e.getMessage());
            Logger.error(TAG, e);
        }
    }

    /**
     * visible 0 hides the right title-bar button and any other value shows it. The inherited
     * isArgShowShare flag follows the same value even when the view is null.
     */
    @Override
    public void configTopBarRightBtn(String json) {
        Logger.info(TAG, "configTopBarRightBtn() - " + json);
        try {
            final JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("visible")) {
                final int visible = jsonObject.getInt("visible");
                getActivity().runOnUiThread(() -> {
                    if (visible == 0) {
                        if (iv_title_right != null) {
                            Logger.info(TAG, "setTopBarRightBtn() - View.GONE");
                            iv_title_right.setVisibility(View.GONE);
                        }
                        isArgShowShare = false;
                    } else {
                        if (iv_title_right != null) {
                            Logger.info(TAG, "setTopBarRightBtn() - View.VISIBLE");
                            iv_title_right.setVisibility(View.VISIBLE);
                        }
                        isArgShowShare = true;
                    }
                });
            }
        } catch (JSONException e) {
            Logger.error(TAG, "configTopBarRightBtn() - " + e.getMessage());
            Logger.error(TAG, e);
        }
    }

    /**
     * Sets the title text on the UI thread. An empty title, a missing title view or a detached
     * fragment leaves it unchanged.
     */
    @Override
    public void configTopBarTitle(String json) {
        Logger.info(TAG, "configTopBarTitle() - " + json);
        try {
            final JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("title")) {
                final String title = jsonObject.getString("title");
                if (!TextUtils.isEmpty(title) && titleView != null) {
                    Logger.info(TAG, "setTopBarTitle() - " + title);
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(() -> titleView.setText(title));
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Returns the chosen coupon ids and day count to the activity that opened this page, then
     * finishes it.
     */
    @Override
    public void selectCoupons(String jsMessage) {
        Logger.info(TAG, "selectCoupons() - " + jsMessage);
        List<String> cuIdLists = new ArrayList<>();
        Intent intent = new Intent();
        try {
            JSONObject json = new JSONObject(jsMessage);
            String str = json.getString("cu_ids");
            int dayCount = json.getInt("dayCount");
            intent.putExtra("ids", str);
            intent.putExtra("days", dayCount);
            // The result is only set when both cu_ids and dayCount parse. The activity is still
            // finished after a parse error, just without this result.
            getBridgeActivity().setResult(Activity.RESULT_OK, intent);
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
        getBridgeActivity().finish();
    }

    /**
     * Pull-to-refresh switch in integer form: only bounces equal to 1 enables it, and a missing
     * key counts as 0.
     */
    @Override
    public void setBounces(String jsMessage) {
        Logger.info(TAG, "setBounces() - " + jsMessage);
        if (StringUtils.isEmpty(jsMessage)) return;
        try {
            JSONObject json = new JSONObject(jsMessage);
            boolean bounces = json.optInt("bounces", 0) == 1;
            setWebViewRefreshable(bounces);
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 详情页
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void enterArticleDetail(String info) {
        Logger.info(TAG, "enterArticleDetail - " + info);
        mJsHelper.enterArticleDetail2(getBridgeActivity(), info);
    }

    @Override
    public void shareGoodsDetail(String info) {
        Logger.info(TAG, "shareGoodsDetail - " + info);
        mJsHelper.shareGoodsDetail2(getBridgeActivity(), info);
    }

    @Override
    public void enterTemplateset(String jsMessage) {
        Logger.info(TAG, "enterTemplateset - " + jsMessage);
        mJsHelper.enterTemplateset2(getBridgeActivity(), jsMessage);
    }

    @Override
    public void showGoodsEditor(String json) {
        Logger.info(TAG, "showGoodsEditor - " + json);
        mJsHelper.showGoodsEditor2(getBridgeActivity(), json);
    }

    /**
     * Opens the image zoom screen for a template or material picture, with request code 9171; the
     * result comes back to onActivityResult.
     */
    @Override
    public void enlargePicture(String json) {
        Logger.info(TAG, "enlargePicture() - " + json);
        try {
            JSONObject data = new JSONObject(json);
            Intent intent = ShadowManager.getIxsatixPlatformBridge().getImageZoomActivityIntent(getBridgeActivity());
            String imageUrl;
            int templateId;
            // The page may send either url with template_id or picture with material_id. If
            // neither key is present, the screen gets an empty URL and id -1.
            if (data.has("url")) {
                imageUrl = data.optString("url");
                templateId = data.optInt("template_id");
            } else if (data.has("picture")) {
                imageUrl = data.optString("picture");
                templateId = data.optInt("material_id");
            } else {
                imageUrl = "";
                templateId = -1;
            }
            // template_type -1 sets isRepeat false and 1 sets it true; any other value leaves the
            // extra out.
            if (data.has("template_type")) {
                int isRepeat = data.optInt("template_type");
                if (isRepeat == -1) {
                    intent.putExtra("isRepeat", false);
                } else if (isRepeat == 1) {
                    intent.putExtra("isRepeat", true);
                }
            }
            if (data.has("template_modified")) {
                //模板修改时间
                long template_modified = data.optLong("template_modified");
                intent.putExtra("template_modified", template_modified);
            }
            if (data.has("template_credit")) {
                //模板积分
                int template_credit = data.optInt("template_credit");
                intent.putExtra("template_credit", template_credit);
            }

            if (data.has("template_grade")) {
                //模板等级
                int template_grade = data.optInt("template_grade");
                intent.putExtra("template_grade", template_grade);
            }
            // The image path, position and size extras are always empty or zero here; the screen
            // gets the picture only through imageUri.
            intent.putExtra("imageUri", imageUrl);
            String path = "";
            intent.putExtra("imagePath", path);
            intent.putExtra("locationX", 0);
            intent.putExtra("locationY", 0);
            intent.putExtra("width", 0);
            intent.putExtra("height", 0);
            intent.putExtra("mActivity", "PgcDetail");
            intent.putExtra("template_id", templateId);
            getBridgeActivity().startActivityForResult(intent, 9171);
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Opens the comment reply screen for an article with request code 9170; when it returns,
     * onActivityResult sends commentSuccess to the page.
     */
    @Override
    public void writeComment(String json) {
        Logger.info(TAG, "writeComment() - " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            int userId = jsonObject.optInt("to_user_id");
            int articleId = jsonObject.optInt("article_id");
            // The article id is also stored on the platform bridge before the screen opens;
            // missing ids become 0 through optInt.
            ShadowManager.getIxsatixPlatformBridge().setArticleId(articleId);
            String userName = jsonObject.optString("to_user_name");
            Intent intent = ShadowManager.getIxsatixPlatformBridge().getCommentReplayActivityIntent(getBridgeActivity());
            intent.putExtra("article_id", articleId);
            intent.putExtra("to_user", userId);
            intent.putExtra("user_nick", userName + "");
            getBridgeActivity().startActivityForResult(intent, 9170);
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public JSONObject getSystemName(String info) {
        Logger.info(TAG, "getSystemName - " + info);
        return mJsHelper.getSystemName2(getBridgeActivity(), info);
    }

    @Override
    public JSONObject getAppConfig(String info) {
        Logger.info(TAG, "getAppConfig - " + info);
        return mJsHelper.getAppConfig2(getBridgeActivity(), info);
    }

    @Override
    public JSONObject getAppVersion(String info) {
        Logger.info(TAG, "getAppVersion - " + info);
        return mJsHelper.getAppVersion2(getBridgeActivity(), info);
    }

    @Override
    public JSONObject getStatusBarHeight(Context activity) {
        return mJsHelper.getBarHeight(activity);
    }

    @Override
    public JSONObject getNavigationBarHeight(Context activity) {
        return mJsHelper.getDefaultBarHeight(activity);
    }

    @Override
    public void setLightStatusBarIcon(Activity activity, String info) {
        mJsHelper.setStatusBarLight(activity, info);
    }

    @Override
    public String getSignature(String info) {
        Logger.info(TAG, "getSignature - " + info);
        return mJsHelper.getSignature2(getBridgeActivity(), info);
    }

    @Override
    public JSONObject getUserInfo(String info) {
        Logger.info(TAG, "getUserInfo - " + info);
        return mJsHelper.getUserInfo2(getBridgeActivity(), info);
    }

    @Override
    public JSONObject getUserToken(String info) {
        Logger.info(TAG, "getUserToken - " + info);
        return mJsHelper.getUserToken2(getBridgeActivity(), info);
    }

    @Override
    public JSONObject getHttpHeads(String info) {
        Logger.info(TAG, "getHttpHeads - " + info);
        return mJsHelper.getHttpHeads2(getBridgeActivity(), info);
    }

    @Override
    public void loginOut(String info) {
        Logger.info(TAG, "loginOut - " + info);
        mJsHelper.logoutAccount2(getBridgeActivity(), info);
    }

    /**
     * Shares an invite. If the user is not logged in, login runs first and the invite data is then
     * fetched from the server, not taken from the page's JSON.
     */
    @Override
    public void inviteFriend(String inviteJson) {
        Logger.info(TAG, "onEventMainThread() - inviteJson = " + inviteJson);
        final InviteInfo inviteInfo = DefaultJsonHelper.getInstance().fromJson(inviteJson, InviteInfo.class);
        if (!ShadowManager.getUserBridge().isLogin()) {
            getActivity().runOnUiThread(() -> ShadowManager.getUserBridge().openLoginPage(getActivity(), new GDMAccountCallbackListener() {
                @Override
                public void onCallbackSuccess() {
                    // After a login started from here, getInviteInfo loads fresh invite data; a
                    // failed login is ignored.
                    getInviteInfo();
                }

                @Override
                public void onCallbackFail(int failCode, String msg) {

                }
            }, null));
        } else {
            // Already logged in: the InviteInfo parsed from the page is used directly.
            Shadow.getInstance().getBridge(ShadowWebViewBridge.class).inviteFriend(getBridgeActivity(), inviteInfo);
        }
    }

    /**
     * EventBus handler on the main thread: a FrameworkEvent scrolls the page back to the top and
     * refreshes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scrollToTopEvent(FrameworkEvent event) {
        scrollToTopAndRefresh();
    }

    /**
     * Main-thread EventBus path for share data; it replaces mShareJson just as articleShareInfo
     * does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadShareInfoEvent(ShareInfoLoadedEvent event) {
        Logger.info(TAG, "articleShareInfo() - " + event.getData());
        try {
            mShareJson = new JSONObject(event.getData());
        } catch (JSONException e) {
            Logger.error(TAG, "articleShareInfo() - " + e.getMessage());
        }
    }
    /**
     * Forwards any TextPair event to the page, using its key as the JS event name and its value as
     * the payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jsActionEvent(TextPair event) {
        ((MyWebView) getWebView()).dispatchToJs(event.getKey(), event.getValue());
    }

    /**
     * Payment result from EventBus: a selected item is reported as success with code 0, otherwise
     * as error with code -1. The item description is sent as data in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DescriptionItem info) {
        JSONObject jsonObject = new JSONObject();
        if (info.getSelected()) {
            try {
                jsonObject.put("status", "success");
                jsonObject.put("message", "支付成功");
                jsonObject.put("code", 0);
                jsonObject.put("data", info.getDescription());
            } catch (JSONException e) {
                Logger.error(TAG, e);
            }
        } else {
            try {
                jsonObject.put("status", "error");
                jsonObject.put("message", "支付失败");
                jsonObject.put("code", -1);
                jsonObject.put("data", info.getDescription());
            } catch (JSONException e) {
                Logger.error(TAG, e);
            }
        }

        // Same choice as onLoginCallJs: callHandler with the object when the bridge is enabled,
        // and dispatchToJs with the string otherwise.
        if (isJsBridgeEnable()) {
            ((MyWebView) mWebView).callHandler("payResult", jsonObject);
        } else {
            ((MyWebView) mWebView).dispatchToJs("payResult", jsonObject.toString());
        }
    }

    /**
     * Passes the value from a ValueEvent to the page as code under openDynamicEditorCallback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValueEvent info) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", info.getValue());
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
        if (isJsBridgeEnable()) {
            ((MyWebView) mWebView).callHandler(OPEN_DYNAMIC_EDITOR_CALLBACK, jsonObject);
        } else {
            ((MyWebView) mWebView).dispatchToJs(OPEN_DYNAMIC_EDITOR_CALLBACK, jsonObject.toString());
        }
    }

    @Override
    public void popTemplatePreView(String info) {
        Logger.info(TAG, "popTemplatePreView - " + info);
        mJsHelper.popTemplatePreView2(getBridgeActivity(), info);
    }

    public void popTeamTempletPreview(String info) {
        Logger.info(TAG, "popTeamTempletPreview - " + info);
        mJsHelper.popTemplatePreView2(getBridgeActivity(), info);
    }

    @Override
    public void popSceneTempletPreview(String info) {
        Logger.info(TAG, "popSceneTempletPreview - " + info);
        mJsHelper.popSceneTempletPreview2(getBridgeActivity(), info);
    }

    @Override
    public void popUserTempletPreview(String info) {
        Logger.info(TAG, "popUserTempletPreview - " + info);
        mJsHelper.popUserTemplatePreview(getBridgeActivity(), info);
    }

    @Override
    public void pushLocalFile(String info) {
        Logger.info(TAG, "pushLocalFile - " + info);
        mJsHelper.pushLocalFile2(getBridgeActivity(), info);
    }

    @Override
    public void selectedSource(String info) {
        Logger.info(TAG, "selectedSource - " + info);
        mJsHelper.selectedSourceComplete(getBridgeActivity(), info);
    }

    @Override
    public void playVideo(String info) {
        Logger.info(TAG, "playVideo - " + info);
        mJsHelper.playVideo2(getBridgeActivity(), info);
    }

    /**
     * Opens WebCommonMenuActivity with the page's JSON and reports the chosen action back as
     * actionSheetCallback.
     */
    @Override
    public void showActionSheet(String info) {
        if (getWebView() == null) {
            return;
        }
        // The guard compares class names of the top activity, so any open menu activity blocks a
        // second one, whichever page opened it.
        Logger.info(TAG, "showActionSheet - " + info);
        //杜绝二连击, 导致重复添加fragment
        if (IxsatixActivity.getTopActivity() != null && IxsatixActivity.getTopActivity().getClass().getName().equals(WebCommonMenuActivity.class.getName()))
        {
            Logger.info(TAG, "twice click showActionSheet");
            return;
        }
        Intent intent = new Intent(getBridgeActivity(), WebCommonMenuActivity.class);
        intent.putExtra("json", info);
        // The menu is started from the application context with a callback object rather than
        // through onActivityResult, so its result arrives in setResult below.
        WebCommonMenuActivity.startActivityForResult(IxsatixApplication.getContext(), intent, new BaseDialogStyleActivity.ICallBackResult() {
            @Override
            public void setResult(int resultCode, Intent intent) {
                Logger.info("回调showActionSheet成功");
                String action = intent.getStringExtra("action");
                String params = intent.getStringExtra("params");
                StringUtils.isEmpty(params);

                // The JSON is built by string concatenation, so a null action is written as the
                // text "null".
                String jsonStr = "{\"action\":\""+action+"\"}";
                ((MyWebView) mWebView).dispatchToJs("actionSheetCallback", jsonStr);
            }
        });
    }

    /**
     * Shows a two-button confirm dialog described by the page. A title and both buttons are
     * required, and each button must yield at least one of action or text; content may be missing.
     */
    @Override
    public void showConfirmPopView(String json) {
        Logger.info(TAG, "showConfirmPopView - " + json);
        try {
            String title = null;
            String content = null;
            String cancelButton = null;
            String confirmButton = null;
            final HashMap<String, String> cancelMap = new HashMap<>();
            final HashMap<String, String> confirmMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
            }
            if (jsonObject.has("content")) {
                content = jsonObject.getString("content");
            }
            if (jsonObject.has("cancelButton")) {
                cancelButton = jsonObject.getString("cancelButton");
                // getString returns the button object as text, which is then parsed again to read
                // its action and text fields.
                JSONObject cancel = new JSONObject(cancelButton);
                if (cancel.has("action")) {
                    cancelMap.put("action", cancel.getString("action"));
                }
                if (cancel.has("text")) {
                    cancelMap.put("text", cancel.getString("text"));
                }
            }
            if (jsonObject.has("confirmButton")) {
                confirmButton = jsonObject.getString("confirmButton");
                JSONObject confirm = new JSONObject(confirmButton);
                if (confirm.has("action")) {
                    confirmMap.put("action", confirm.getString("action"));
                }
                if (confirm.has("text")) {
                    confirmMap.put("text", confirm.getString("text"));
                }
            }
            // If any required part is missing, no dialog appears and the page gets no callback.
            // Any exception, including bad nested JSON, is caught and logged.
            if (title != null && cancelButton != null && confirmButton != null
                    && !cancelMap.isEmpty() && !confirmMap.isEmpty())
            {
                final String finalTitle = title;
                final String finalContent = content;
                getActivity().runOnUiThread(() -> showConfirmPopView(finalTitle,
                        finalContent, cancelMap, confirmMap));
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
            Logger.error(TAG, "showConfirmPopView, json:" + json + ", Exception:" + e.getMessage());
        }
    }

    /**
     * Builds the dialog with a bold PingFang title and the button texts from the maps; each button
     * sends its own action to the page through callbackJs2confirmViewCallback.
     */
    public void showConfirmPopView(String title, String content, final HashMap<String, String> cancelMap, final HashMap<String, String> confirmMap) {
        new HLGAlertDialog(getActivity()).setTitleFont(title, getTypeface("PingFang-SC-Bold"))
                .setContentText(content)
                .setCancelText(cancelMap.get("text"))
                .setConfirmText(confirmMap.get("text"))
                .setBottomGravity()
                .setCancelListener(new HLGAlertDialog.OnDialogClickListener() {//取消
                    @Override
                    public void onClick(HLGAlertDialog dialog) {
                        // The dispatch is posted to the UI thread before it touches the web view.
                        MyJsWebFragment.this.getActivity().runOnUiThread(() -> MyJsWebFragment.this.callbackJs2confirmViewCallback(cancelMap.get("action")));
                    }
                }).setConfirmListener(new HLGAlertDialog.OnDialogClickListener() {//确定
            @Override
            public void onClick(HLGAlertDialog dialog) {
                MyJsWebFragment.this.getActivity().runOnUiThread(() -> MyJsWebFragment.this.callbackJs2confirmViewCallback(confirmMap.get("action")));
            }
        }).show();

    }

    /**
     * Sends confirmViewCallback with {"action": ...}; nothing is sent if the web view is gone. A
     * button with no action sends the text "null".
     */
    private void callbackJs2confirmViewCallback(String action) {
        if (getWebView() == null) {
            return;
        }
        String jsonStr = "{\"action\":\""+action+"\"}";
        ((MyWebView) mWebView).dispatchToJs("confirmViewCallback", jsonStr);
    }

    @Override
    public void popVideoTemplatePreView(String info) {
        Logger.info(TAG, "popTemplatePreView - " + info);
        mJsHelper.popVideoTemplatePreView2(getBridgeActivity(), info);
    }

    @Override
    public void enterPhotoEdit(String json) {
        Logger.info(TAG, "enterPhotoEdit - " + json);
        mJsHelper.openMarkPhotoEdit(getBridgeActivity(), json);
    }

    @Override
    public void shareUrlWithPlatform(String jsMessage) {
        Logger.info(TAG, "shareUrlWithPlatform - " + jsMessage);
        mJsHelper.shareUrlWithPlatform2(getBridgeActivity(), jsMessage);
    }

    @Override
    public void copyText(String info) {
        Logger.info(TAG, "copyText - " + info);
        mJsHelper.copyText2(getBridgeActivity(), info);
    }

    @Override
    public void reloadUserInfo(String info) {
        Logger.info(TAG, "reloadUserInfo - " + info);
        mJsHelper.reloadUserInfo2(getBridgeActivity(), info);
    }

    @Override
    public void enterMoreTemplates(String info) {
        Logger.info(TAG, "enterMoreTemplates - " + info);
        mJsHelper.enterMoreTemplates2(getBridgeActivity(), info);
    }

    @Override
    public JSONObject getCreditHongBaoURL(String info) {
        Logger.info(TAG, "getCreditHongBaoURL - " + info);
        return mJsHelper.getCreditHongBaoURL2(getBridgeActivity(), info);
    }

    @Override
    public void enterUserMessages(String info) {
        Logger.info(TAG, "enterUserMessages - " + info);
        mJsHelper.enterUserMessages(getBridgeActivity(), info);
    }

    @Override
    public void openFestivalPage(String info) {
        Logger.info(TAG, "openFestivalPage - " + info);
        mJsHelper.openFestivalPage2(getBridgeActivity(), info);
    }

    /**
     * Reads a mark purchase request from the page and runs the material check. Missing numbers
     * become 0 and missing strings become empty.
     */
    @Override
    public void useMark(String json) {
        Logger.info(TAG, "useMark() - " + json);
        try {
            JSONObject data = new JSONObject(json);
            int mark_id = data.optInt("mark_id");
            int user_over_role = data.optInt("user_over_role");
            int price = data.optInt("price");
            float item_price = (float) data.optDouble("item_price");
            final String type = data.optString("type");
            final String filter_id = data.optString("filter_id");
            OrderTraceInfo orderInfo = new OrderTraceInfo();
            // These fields go into the order trace passed to the pay bridge together with the mark
            // id and type.
            orderInfo.entrance_id = 7;
            orderInfo.mark_id = mark_id;
            orderInfo.type = type;
            startCheckMaterialAvailable(getBridgeActivity(), mark_id, user_over_role, price, item_price, type,orderInfo, filter_id);
        } catch (JSONException e) {
            Logger.error(TAG, "useMark() - " + e.getMessage());
        }
    }

    /**
     * Records analytics for the material purchase page, including the source label from
     * getWindSourceLocation, then asks the pay bridge whether the mark can be used.
     */
    private void startCheckMaterialAvailable(Activity oriActivity, final int mark_id, int user_over_role, int price, float item_price, final String type,OrderTraceInfo orderInfo, final String filter_id){
        ArrayList<String> markIds = new ArrayList<>();
        markIds.add(String.valueOf(mark_id));
        AnalyticsInfo.getInstance().setAll(
                "素材购买页",null , getWindSourceLocation(type), markIds,null, null
                );
        Logger.info(TAG, "pay- 检查素材 网页");
        ShadowManager.getPayBridge().checkMaterialAvailable(oriActivity, mark_id, user_over_role, price, item_price,orderInfo, new GDMaterialCheckListener() {
            @Override
            public void onCheckMaterialSuccess(int markId, boolean isCanUse) {
                // On a successful check the host activity is finished with the mark id, type and
                // filter id. The type comes from orderInfo, which useMark filled from the page's
                // type.
                setResult(markId,orderInfo.type,filter_id);
            }

            @Override
            public void onCheckMaterialFailure() {
                // A failed check is only shown as a toast in debug builds; in other builds the
                // page gets nothing.
                if (isDebug()) {
                    ToastUtils.show("pay-素材检测回调失败，素材id为" + mark_id);
                }
            }

        });
    }

    /**
     * Returns the chosen mark to the caller and closes the page; it does nothing once the fragment
     * has no activity.
     */
    private void setResult(int markId, String type, String filterId) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("mark_id", markId);
        intent.putExtra("mark_type", type);
        intent.putExtra("filter_id", filterId);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void enterCreditHistory(String info) {
        Logger.info(TAG, "enterCreditHistory - " + info);
        mJsHelper.enterCreditHistory2(getBridgeActivity(), info);
    }

    @Override
    public JSONObject getExchangeCode(String info) {
        Logger.info(TAG, "getExchangeCode - " + info);
        return mJsHelper.getExchangeCode2(getBridgeActivity(), info);
    }

    @Override
    public void startExchange(String info) {
        Logger.info(TAG, "startExchange - " + info);
        mJsHelper.startExchange2(getBridgeActivity(), info);
    }

    /**
     * Page-facing entry for the image picker: reads count (default 1), width and height, then
     * calls the typed overload. sourceType is read but not passed on, and an empty string does
     * nothing.
     */
    @Override
    public void showImagesPicker(String info) {
        Logger.info(TAG, "showImagesPicker - " + info);
        if (StringUtils.isEmpty(info))
            return;
        try {
            JSONObject data = new JSONObject(info);
            int count = data.optInt("count", 1);
            String sourceType = data.optString("sourceType", "both");
            String imageFormat = data.optString("imageFormat", "jpeg");
            int objectWidth = data.optInt("width");
            int objectHeight = data.optInt("height");
            showImagesPicker(count, imageFormat, objectWidth, objectHeight);
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Starts the photo picker limited to count images; the result either goes to a crop screen or
     * is sent to the page as Base64.
     */
    public void showImagesPicker(final int count, final String imageFormat, final int objectWidth, final int objectHeight) {
        ImagePicker.of(ImagePicker.photoOptionsWithLimit(getActivity(), count)
                .setPickCallback(new SelectCompleteListener() {
                    @Override
                    public void completeSelect(Activity activity, List<String> list) {
                        // An empty or null selection leaves the picker open and sends nothing.
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        // The picker activity is closed before the crop or send starts.
                        activity.finish();
                        // 单图截取
                        if (count == 1 && list.size() == 1 && objectWidth > 0 && objectHeight > 0) {
                            // Cropping happens only for a single image when both target sizes are
                            // positive; the aspect ratio is width over height, so 300 by 200 gives
                            // 1.5.
                            ShadowManager.getPlatformBridge().startMyCropImageActivity(getActivity(), (float) objectWidth / objectHeight, list.get(0), imageFormat);
                        } else {
                            // Otherwise the raw picks go to the page through pickImagesFinished.
                            sendImageToJs(list);
                        }
                    }
                })).startPicker(getActivity(), 1);
    }

    /**
     * Opens a preview for the page's media list. The first entry decides the mode: a video plays
     * that first video only, and otherwise the image preview opens for the whole list.
     */
    @Override
    public void showMedias(String info) {
        Logger.info(TAG, "showMedias - " + info);
        if (StringUtils.isEmpty(info))
            return;
        final MediaModel select = DefaultJsonHelper.getInstance().fromJson(info, MediaModel.class);
        if (select == null || select.medias == null || select.medias.isEmpty())
            return;
        if (select.medias.get(0).isVideo()) {
            // 视频预览
            final MediaModel.Media first = select.medias.get(0);
            ShadowManager.getIxsatixPlatformBridge().startPgcVideoPlayerActivity(getBridgeActivity(), first);
            return;
        }
        // 图片预览
        ShadowManager.getIxsatixPlatformBridge().startImagePreviewActivity(getBridgeActivity(), select);
        final MediaModel.Media media = select.medias.get(select.currentIndex);
    }

    @Override
    public void saveMedias(String jsMessage) {
        Logger.info(TAG, "saveMedias - " + jsMessage);
        mJsHelper.saveMedias2(getBridgeActivity(), jsMessage);
    }

    @Override
    public boolean saveImageToLocal(String json) {
        Logger.info(TAG, "saveImageToLocal - " + json);
        return mJsHelper.saveImageToLocal2(getBridgeActivity(), json);
    }

    /**
     * Starts background downloads of the images array and returns at once with an empty
     * JSONObject. Progress and the final outcome reach the page through saveImagesResult events
     * from savePgcImages.
     */
    @Override
    public JSONObject saveImages(String json) {
        Logger.info(TAG, "saveImages() - " + json);
        JSONObject result = new JSONObject();
        try {
            JSONObject data = new JSONObject(json);
            savePgcImages(data.getJSONArray("images"));
        } catch (JSONException e) {
            Logger.error(TAG, "saveImages() - " + e.getMessage());
        }
        Logger.info(TAG, "saveImages() : result = " + result.toString());
        return result;
    }

    /**
     * Empties the download list. Downloads already in flight still finish and report counts that
     * start from zero again.
     */
    @Override
    public void stopSaveImages(String json) {
        downloadedImageUrls.clear();
    }

    @Override
    public void popCreateInviteCodeView(String json) {
        Logger.info(TAG, "popCreateInviteCodeView - " + json);
        mJsHelper.popCreateInviteCodeView2(getBridgeActivity(), json);
    }

    @Override
    public void sendMsgToWXAsMP(String json) {
        Shadow.getInstance().getBridge(ShadowWebViewBridge.class).sendMsgToWXAsMP(getBridgeActivity(), json);
    }

    @Override
    public void openWebView(String json) {
        Logger.info(TAG, "openWebView - " + json);
        mJsHelper.openWebView2(getBridgeActivity(), json);
    }

    @Override
    public JSONObject setGold(String json) {
        Logger.info(TAG, "setGold - " + json);
        return mJsHelper.getGold(getBridgeActivity(), json);
    }

    @Override
    public void payWithOrder(String json) {
        if (getWebView() != null)
            ShadowManager.getPayBridge().payWithOrder(getActivity(), json);
    }

    @Override
    public void payAction(String json) {
        if (getWebView() == null) {
            return;
        }
        ShadowManager.getPayBridge().onPayAction(getActivity(), json);
    }


    @Override
    public void callPhone(String json) {
        mJsHelper.callPhone(getBridgeActivity(), json);

    }

    @Override
    public void changeSolutionCard(String json) {
        Logger.info(TAG, "changeSolutionCard - " + json);
        mJsHelper.changeSolutionCard(getBridgeActivity(), json);
    }

    @Override
    public void buyGoldSuccess(String json) {
        Logger.info(TAG, "buyGoldSuccess - " + json);
        mJsHelper.buyGoldSuccess2(getBridgeActivity(), json);
    }

    @Override
    public void setDefaultSolution(String json) {
        Logger.info(TAG, "setDefaultSolution - " + json);
        mJsHelper.setDefaultSolution2(getBridgeActivity(), json);
    }

    /**
     * 方案搜索
     */
    @Override
    public void jumpSolutionSearch(String json) {
        Logger.info(TAG, "jumpSolutionSearch - " + json);
        mJsHelper.jumpSolutionSearch2(getBridgeActivity(), json);
    }

    @Override
    public void showDynamicEditor(String json) {
        Logger.info(TAG, "showDynamicEditor - " + json);
        mJsHelper.showDynamicEditor(getBridgeActivity(), json);

    }

    @Override
    public void openDynamicEditor(String json) {
        Logger.info(TAG, "openDynamicEditorPage - " + json);
        mJsHelper.openDynamicEditor2(getBridgeActivity(), json);
    }

    @Override
    public void showDynamicSharePanel(String json) {
        Logger.info(TAG, "showDynamicSharePanel - " + json);
        Shadow.getInstance().getBridge(ShadowWebViewBridge.class).openDynamicSharePanel(getBridgeActivity(), json);
    }

    @Override
    public void enterTopicDetail(String json) {
        Logger.info(TAG, "enterTopicDetail - " + json);
        mJsHelper.enterTopicDetail2(getBridgeActivity(), json);
    }

    /**
     * Opens another app's launcher activity, named by a fixed package and class, as a new task.
     * The result carries success 1 when the start succeeds, or success 0 when the activity is not
     * installed.
     */
    @Override
    public JSONObject openWechat(String json) {
        Logger.info(TAG, "openWechat() - " + json);
        JSONObject result = new JSONObject();
        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            getBridgeActivity().startActivityForResult(intent, 0);
            result.put("success", 1);
            result.put("msg", "打开微信成功");
        } catch (JSONException e) {
            Logger.error(TAG, e);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            try {
                result.put("success", 0);
                result.put("msg", "打开微信失败");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Downloads every URL in the array in parallel and saves each one under its MD5 name in the
     * default image directory. Each callback posts to mHandler, so the list and the web view are
     * only changed on the main thread.
     */
    private void savePgcImages(final JSONArray imgArr) {
        if (imgArr == null) {
            return;
        }
        // Each new batch starts from an empty list, so now_count always refers to the current
        // batch.
        downloadedImageUrls.clear();
        Logger.debug(TAG, "savePgcImages : 开始下载总数 = " + imgArr.length());
        try {
            for (int i = 0; i < imgArr.length(); i++) {
                final JSONObject jsonObject = imgArr.getJSONObject(i);
                final String url = jsonObject.getString("url");
                Logger.debug(TAG, "savePgcImages : " + url);
                // An entry without a url throws JSONException, which stops the loop; downloads
                // already queued still run.
                Request request = new Request.Builder().url(url).build();
                FirebasePerfOkHttpClient.enqueue(mOkHttpClient.newCall(request), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure empties the list and reports success 0 with count 0,
                        // so downloads that finish later start counting from zero again.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadedImageUrls.clear();
                                returnSaveImagesResult(downloadedImageUrls.size(), 0, getString(R.string.download_error));
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx response is treated as zero bytes, which reports a download
                        // error below without saving a file.
                        final byte[] bytes = response.isSuccessful() ? response.body().bytes() : new byte[0];
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bytes.length > 0) {
                                    // If the file cannot be saved, the URL is not counted and no
                                    // message is sent for it.
                                    File file = FileUtils.saveBytesToFile(bytes, AppConfig.getInstance().imageDefaultDir, HashUtils.md5HexUtf8(url));
                                    if (file.exists()) {
                                        downloadedImageUrls.add(url);
                                        Logger.debug(TAG, "onResponse : " + downloadedImageUrls.size());
                                        // Before the last download, each success reports progress
                                        // with success 1. Example with three images: now_count 1,
                                        // then 2; the third triggers the gallery insert.
                                        if (downloadedImageUrls.size() < imgArr.length()) {
                                            returnSaveImagesResult(downloadedImageUrls.size(), 1, "");
                                        } else if (insertImagesToGallery()) {
                                            returnSaveImagesResult(downloadedImageUrls.size(), 1, "");
                                        } else {
                                            returnSaveImagesResult(downloadedImageUrls.size(), 0, "保存到相册失败");
                                        }
                                    }
                                } else {
                                    returnSaveImagesResult(downloadedImageUrls.size(), 0, getString(R.string.download_error));
                                }
                            }
                        });
                    }
                });
            }
        } catch (JSONException e) {
            Logger.error(TAG, "savePgcImages() - " + e.getMessage());
        }
    }

    /**
     * Sends saveImagesResult with now_count, success (1 or 0) and msg, posting to the UI thread
     * first.
     */
    private void returnSaveImagesResult(final int count, final int success, final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.debug("MyJsWebFragment", "returnSaveImagesResult : now_count = " + count);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("now_count", count);
                    jsonObject.put("success", success);
                    jsonObject.put("msg", msg);
                } catch (JSONException e) {
                    Logger.error("MyJsWebFragment", e);
                }
                ((MyWebView) mWebView).dispatchToJs("saveImagesResult", jsonObject.toString());
            }
        });
    }


    /**
     * Encodes each picked image as a data URL on an IO thread and sends them all in one
     * pickImagesFinished event on the main thread. Null, empty or missing-view cases send nothing.
     */
    private void sendImageToJs(List<String> paths) {
        if (getWebView() == null) return;
        if (paths != null && !paths.isEmpty()) {
            Observable.just(paths)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<List<String>, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(List<String> paths) throws Exception {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("{");
                            // The JSON is assembled by hand with a StringBuilder, in the form
                            // {"images":[{"image":..,"nativePath":..,"isVideo":"false"},...]}.
                            stringBuilder.append('"').append("images").append('"').append(":[");
                            for (int i = 0; i < paths.size(); i++) {
                                String path = paths.get(i);
                                String mimeType =  ImageUtils.getImageMimeType(path);
                                // The data URL prefix takes its subtype from the file's MIME type,
                                // and the downsampled bitmap is Base64-encoded after it.
                                String header = "data:image/" + mimeType + ";base64,";
                                String bitmapBase64 = ImageUtils.bitmapToBase64(ImageUtils.decodeBitmapDownsampled(path));
                                String base64 = header + bitmapBase64;
                                // A comma is written before every entry except the first, so the
                                // array stays valid for any count.
                                if (i > 0) {
                                    stringBuilder.append(",");
                                }
                                stringBuilder.append("{");
                                stringBuilder.append('"').append("image").append('"');
                                stringBuilder.append(":");
                                stringBuilder.append('"').append(base64).append('"');
                                stringBuilder.append(",");
                                stringBuilder.append('"').append("nativePath").append('"');
                                stringBuilder.append(":");
                                stringBuilder.append('"').append(path).append('"');
                                stringBuilder.append(",");
                                stringBuilder.append('"').append("isVideo").append('"');
                                stringBuilder.append(":");
                                // isVideo is written as the string "false", not a JSON boolean.
                                stringBuilder.append('"').append("false").append('"');
                                stringBuilder.append("}");
                            }
                            stringBuilder.append("]}");
                            return Observable.just(stringBuilder.toString());
                        }
                    })
                    .observeOn(SchedulerUtils.mainThread())
                    .subscribe(new ApiObserver<String>() {
                        @Override
                        public void onSuccess(String json) {
                            Logger.info(TAG, "sendImageToJs onSuccess: " + json);
                            ((MyWebView) mWebView).dispatchToJs("pickImagesFinished", json);
                        }

                        @Override
                        public void onError(ApiException error) {
                            Logger.error(TAG, "onFailure: " + error.getMsg());
                        }
                    });
        }
    }

    /**
     * Sends one picked item as imagePickerSelectPic. For a video the thumbnail is encoded; for an
     * image the downsampled bitmap is. The bitmap's height and width go into the bean along with
     * the data URL.
     */
    private void sendSingleImageToJs(String path, Boolean isVideo) {
        if (getWebView() == null) return;
        if (!TextUtils.isEmpty(path)) {
            Observable.just(path).subscribeOn(Schedulers.io()).flatMap(new Function<String, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(String path) {
                            try {
                                String mimeType =  ImageUtils.getImageMimeType(path);
                                String header = "data:image/" + mimeType + ";base64,";
                                Bitmap bitmap;
                                // isVideo is unboxed here; both callers pass a literal true or
                                // false.
                                if (isVideo) {
                                    bitmap = ImageUtils.extractVideoThumbnail(path);
                                } else {
                                    bitmap = ImageUtils.decodeBitmapDownsampled(path);
                                }
                                String bitmapBase64 = ImageUtils.bitmapToBase64(bitmap);
                                String base64 = header + bitmapBase64;
                                ImagePickerSelectBean imagePickerSelectBean = new ImagePickerSelectBean(path, isVideo, bitmap.getHeight(), bitmap.getWidth(), base64);
                                JsonHelper instance = DefaultJsonHelper.getInstance();
                                String pickGifJson = instance.toJson(imagePickerSelectBean);
                                return Observable.just(pickGifJson);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure while decoding or serialising emits an empty string,
                                // so the page still receives imagePickerSelectPic with an empty
                                // payload.
                                return Observable.just("");
                            }
                        }
                    }
            ).observeOn(SchedulerUtils.mainThread())
                    .subscribe(new ApiObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            Logger.info(TAG, "sendVideoToJs onSuccess: " + s);
                            ((MyWebView) mWebView).dispatchToJs("imagePickerSelectPic", s);
                        }

                        @Override
                        public void onError(ApiException error) {
                            Logger.error(TAG, "sendVideoToJs onFailure: " + error.getMsg());
                        }
                    });
        }
    }

    /**
     * Configures the general picker from the page's JSON and reports every pick and unpick to the
     * page as it happens, not only once at the end.
     */
    @Override
    public void showGeneralPicker(String json) {
        Logger.info(TAG, "showGeneralPicker - " + json);
        if (StringUtils.isEmpty(json))
            return;
        try {
            JSONObject data = new JSONObject(json);
            int count = data.optInt("maxCount", 1);
            boolean showGif = data.optBoolean("showGif", false);
            boolean showVideo = data.optBoolean("showVideo", false);
            boolean showCamera = data.optBoolean("showCamera", false);
            boolean isAllowImageDuplicate = data.optBoolean("allowImageDuplicate", false);
            boolean showCanvas = data.optBoolean("showCanvas", false);
            boolean showImage = data.optBoolean("showImage", true);
            // isSingleType is treated as a flag: any non-zero value turns on setShowOriginal.
            int isSingleType = data.optInt("isSingleType", 0);
            boolean showLeft = data.optBoolean("showLeft", true);
            boolean showTimeline = data.optBoolean("showMultipleSelectionLayout", false);
            // The duration arrives in seconds and is converted to milliseconds only when positive,
            // so 15 becomes 15000, while -1 and 0 are passed on unchanged.
            int maxVideoDuration = data.optInt("maxVideoDuration", -1);
            String cropFileName = data.optString("title", null);
            // Media type 3 is used when duplicate images are allowed, and 2 otherwise.
            final int mediaType = isAllowImageDuplicate ? 3 : 2;
            boolean showOriginal = isSingleType != 0;
            // Each page flag goes to the setter written next to it; single select is always on,
            // whatever maxCount says.
            ImagePicker.of(PickerOptions.create(mediaType)
                    .setShowCamera(showCamera)
                    .setPageSize(count)
                    .setEnableSort(showImage)
                    .setEnableCamera(showVideo)
                    .setSaveToGallery(showGif)
                    .setShowVideo(showCanvas)
                    .setSingleSelect(true)
                    .setMaxVideoDuration(maxVideoDuration > 0 ? maxVideoDuration * 1000 : maxVideoDuration)
                    .setCameraLauncher(new XsbCameraPicker(true))
                    .setShowOriginal(showOriginal)
                    .setOutputPath(cropFileName)
                    .setShowTimeline(showTimeline)
                    .setEnableCrop(showLeft)
                    .setPreviewCallback(new TitleBarListener() {
                        @Override
                        public void onLeftClick() {
                            ((MyWebView) mWebView).dispatchToJs("imagePickerCancelClick", "");
                        }

                        @Override
                        public void onRightClick() {
                        }
                    })
                    .setPickCallback(new SelectCompleteListener() {
                        @Override
                        public void completeSelect(Activity activity, List<String> list) {
                            // Confirming a non-empty selection tells the page
                            // imagePickerRightClick and closes the picker. The paths were already
                            // sent item by item through the select callback.
                            if (list != null && !list.isEmpty()) {
                                ((MyWebView) mWebView).dispatchToJs("imagePickerRightClick", "");
                                activity.finish();
                            }
                        }
                    })
                    .setSelectCallback(new ItemSelectListener() {
                        @Override
                        public void onItemSelect(Activity activity, List<String> selectList, boolean isFromGroupLayout, String path) {
                            // Items picked from the group layout are treated as video: they are
                            // processed with the value 300 first and then sent with isVideo true.
                            if (isFromGroupLayout) {
                                new VideoSelectedHelper().processVideo(activity, path, 300, new ItemPathCallback() {
                                    @Override
                                    public void onItemsSelected(String path, String cover, ArrayList<String> frames) {
                                        sendSingleImageToJs(path, true);
                                    }
                                });
                            } else {
                                // Other picks are sent as plain images.
                                sendSingleImageToJs(path, false);
                            }

                        }

                        @Override
                        public void onItemUnSelect(Activity activity, List<String> selectList, boolean isFromGroupLayout, String path) {
                            ((MyWebView) mWebView).dispatchToJs("imagePickerUnselectPic", "{\"nativePath\":\"" + path + "\"}");
                        }
                    })
            ).startPicker(getBridgeActivity(), 1);

        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Simpler multi-image picker: the flags arrive as integers and only the value 1 turns one on.
     * All confirmed picks go to the page in one pickImagesFinished event.
     */
    @Override
    public void showPhotosPicker(String info) {
        Logger.info(TAG, "showImagesPicker - " + info);
        if (StringUtils.isEmpty(info))
            return;
        try {
            JSONObject data = new JSONObject(info);
            int count = data.optInt("count", 1);
            int showGif = data.optInt("showGif", 0);
            int showVideo = data.optInt("showVideo", 0);
            int showCamera = data.optInt("showCamera", 0);
            int isAllowImageDuplicate = data.optInt("allowImageDuplicate", 0);
            ImagePicker.of(ImagePicker.buildOptions(getActivity(), count, (isAllowImageDuplicate == 1) ? 3 : 2)
                    .setMaxCount(R.string.picker_confirm_msg_two)
                    .setSaveToGallery(showGif == 1)
                    .setEnableCamera(showVideo == 1)
                    .setShowCamera(showCamera == 1)
                    .setPickCallback(new SelectCompleteListener() {
                        @Override
                        public void completeSelect(Activity activity, List<String> pickResult) {
                            if (pickResult == null || pickResult.isEmpty()) {
                                return;
                            }
                            // The picker is closed before encoding starts, and empty results leave
                            // it open.
                            activity.finish();
                            sendImageToJs(pickResult);
                        }
                    })).startPicker(getActivity(), 1);

        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
    }


    @Override
    public void shareToSys(String info) {
        Logger.info(TAG, "shareToSys() - " + info);
        Shadow.getInstance().getBridge(ShadowWebViewBridge.class).shareToSys(getBridgeActivity(), info);
    }

    @Override
    public void showDynamicCommandSharePanel(String json) {
        Logger.info(TAG, "showDynamicCommandSharePanel - " + json);
        Shadow.getInstance().getBridge(ShadowWebViewBridge.class).openDynamicCommandSharePanel(getBridgeActivity(), json);
    }

    @Override
    public void openDynamicPreview(String json) {
        Shadow.getInstance().getBridge(ShadowWebViewBridge.class).openDynamicPreview(getBridgeActivity(), json);
    }

    @Override
    public void reportTestin(String string) {
        Logger.info(TAG, "reportTestin - " + string);
        mJsHelper.doNothing(string);
    }

    @Override
    public void shareAlbumToOther(String json) {
        Logger.info(TAG, "shareAblumToOther - " + json);
        mJsHelper.startAlbumInvitation(getBridgeActivity(), json);
    }

    @Override
    public JSONObject templateFormatPicNum(String json) {
        Logger.info(TAG, "templateFormatPicNum - " + json);
        return mJsHelper.getTemplateFormatPicNum(getBridgeActivity(), json);
    }

    /**
     * Opens a titled web page built from the offline pgc-v2 base plus the page's url with every
     * "pgc/" removed, so "pgc/list.html" becomes the base followed by "list.html".
     */
    @Override
    public void enterTypeList(String info) {
        Logger.info(TAG, "enterTypeList() - " + info);
        try {
            JSONObject json = new JSONObject(info);
            String url = json.getString("url");
            String title = json.getString("title");
            MyWebActivity.launchWebPageWithTitle(getBridgeActivity(), OfflinePageResolver.getInstance().getFileUri("pgc-v2") + url.replace("pgc/", ""), title, true);
        } catch (JSONException e) {
            Logger.error(TAG, "enterTypeList() - " + e.getMessage());
        }
    }

    @Override
    public void enterAllTricks(String jsonStr) {
        Logger.info(TAG, "enterAllTricks - " + jsonStr);
        mJsHelper.enterAllTricks2(getBridgeActivity(), jsonStr);
    }

    /**
     * Registers a named handler on the MyWebView, wrapped so that it is skipped while
     * isEnableJSBridgeHandler is false.
     */
    protected void registerHandler(final String method, final JsWebView.MessageHandler handler) {
        if (getWebView() == null) {
            return;
        }
        ((MyWebView) getWebView()).registerHandler(method, new JsWebView.MessageHandler() {
            @Override
            public void handleMessage(Object o, JsWebView.ResponseCallback callback) {
                // A skipped message never calls back, so the page gets no response for it.
                if (!isEnableJSBridgeHandler) {
                    Logger.info(TAG, "不允许执行" + method);
                    return;
                }
                Logger.info(TAG, "handle : " + method);
                handler.handleMessage(o, callback);
            }
        });
    }

    @Override
    public void windTrack(String jsMessage) {
        Logger.info(TAG, "windTrack - " + jsMessage);
        mJsHelper.windTrack(jsMessage);
    }

    /**
     * Fetches invite data from WebRepository and opens the invite flow with it; errors are
     * ignored.
     */
    private void getInviteInfo(){
        WebRepository.getInstance().getInviteInfo().subscribe(new ApiObserver<InviteInfo>() {
            @Override
            public void onSuccess(InviteInfo inviteInfo) {
                Shadow.getInstance().getBridge(ShadowWebViewBridge.class).inviteFriend(getBridgeActivity(), inviteInfo);
            }

            @Override
            public void onError(ApiException error) {

            }
        });
    }

    //------------------------------------------------------------------------------------
    @Override
    public void uploadFile(String msg) {
        // Uploads each non-empty path in pathList to cloud storage one after another. Each
        // finished upload sends uploadFileProgress, and uploadFileFinish follows with every local
        // path and remote URL that succeeded.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String category = jsonObject.optString("category","");
            final JSONArray arr = jsonObject.optJSONArray("pathList");
            // Progress is measured against this total, which includes empty entries that are
            // skipped.
            final int total = arr.length();
            final ArrayList<UploadFileListBean.NetFileModel> uploadList = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                final String path = (String) arr.get(i);
                // Empty paths are skipped without an upload or a progress message.
                if (!TextUtils.isEmpty(path)) {
                    // The latch blocks the calling thread until this upload's callback runs, which
                    // keeps the uploads sequential and fills uploadList before the finish event.
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    File file = new File(path);
                    CloudStorage.CloudStorageRequest request = new CloudStorage.CloudStorageRequest(category, file.getName());
                    final int index = i;
                    CloudUploader.getInstance().upload(path, request, new CloudUploader.UploadProgressListener() {
                        @Override
                        public void onProgress(float process) {
                        }
                    }).subscribe(new ApiObserver<CloudStorage>() {
                        @Override
                        public void onSuccess(CloudStorage cloudStorage) {
                                uploadList.add(new UploadFileListBean.NetFileModel(path,cloudStorage.fileUrl));
                                // Progress is the share of entries handled so far, truncated to an
                                // integer. Example with three paths: 33, then 66, then 100.
                                int progress = (int) (((float) (index+1)/(float) total) * 100);
                                String json = DefaultJsonHelper.getInstance().toJson(new UploadFileProgressBean(progress));
                                ((MyWebView) mWebView).dispatchToJs("uploadFileProgress", json);
                                countDownLatch.countDown();
                        }
                        @Override
                        public void onError(ApiException error) {
                            // A failed upload still releases the latch so the loop can move on; it
                            // adds no entry and sends no progress.
                            countDownLatch.countDown();
                        }
                    });
                    try {
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The finish event lists only successful uploads, in the order they were made.
            String finishJson = DefaultJsonHelper.getInstance().toJson(new UploadFileListBean(uploadList));
            ((MyWebView) mWebView).dispatchToJs("uploadFileFinish", finishJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs an HTTP request described by the page through FoundationApiClient and answers with the
     * event name the page supplied as callback. A null bean or an empty method sends nothing.
     */
    @Override
    public void networkRequest(String msg) {
        Logger.info(TAG, "networkRequest - " + msg);
        final NetworkRequestBean request = DefaultJsonHelper.getInstance().fromJson(msg, NetworkRequestBean.class);
        if (request == null || StringUtils.isEmpty(request.getMethod())) {
            return;
        }
        FoundationApiClient.getInstance().request(request.getMethod(), request.getPath(), request.getParams()).subscribe(new ApiObserver<HttpResponse<String>>() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                // On success the raw response body is passed to the page; nothing is sent if the
                // web view is already gone.
                if (getWebView() != null) {
                    ((MyWebView) getWebView()).dispatchToJs(request.getCallback(), response.body());
                }
            }

            @Override
            public void onError(ApiException error) {
                // On error the page gets the JSON from JsCallbackDataManager.createErrorJson with
                // the error code and message, under the same callback name.
                if (getWebView() != null) {
                    ((MyWebView) getWebView()).dispatchToJs(request.getCallback(), JsCallbackDataManager.createErrorJson(error.getCode(), error.getMsg()).toString());
                }
            }
        });
    }

}
