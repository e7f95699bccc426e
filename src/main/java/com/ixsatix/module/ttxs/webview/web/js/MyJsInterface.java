/*
 * Exposes Java methods to JavaScript running in an Android WebView; each bridge method carries
 * @JavascriptInterface so page scripts can call it by name. Nearly every method logs its argument
 * and forwards it unchanged to a JsBridge handler supplied through setJsHandler, so the handler
 * should be set before the page starts calling in. Until then, calls that test the handler do
 * nothing, or return DEFAULT_JS_CALLBACK if they return a value. Several calls are posted to the
 * UI thread through the held Activity, because the WebView invokes bridge methods on a background
 * thread. A few methods skip the handler and go straight to shared singletons: analytics tracking,
 * the webp switch query, the invite-code screen and the no-argument login call.
 */
package com.ixsatix.module.ttxs.webview.web.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.ixsatix.analytics.android.sdk.SensorsDataAPI;
import com.ixsatix.foundations.framework.door.DoorBean;
import com.ixsatix.foundations.framework.door.DoorManager;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.shadow.Shadow;
import com.ixsatix.module.ttxs.webview.shadow.ShadowWebViewBridge;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is limited to the Activity given at construction and the replaceable handler. Behaviour
 * beyond logging lives either in that handler or in the singletons that a few methods call
 * directly.
 */
public class MyJsInterface {
    /**
     * Fallback text returned by value-returning methods that find no handler, so the script still
     * receives a string. Page code must treat this value as "no answer" rather than as a real
     * result.
     */
    public static final String DEFAULT_JS_CALLBACK = "";

    private static final String TAG = "MyJsInterface";

    /**
     * Null until setJsHandler runs. Most forwarding methods test it on every call, so the handler
     * can be swapped or cleared while the page is live.
     */
    private JsBridge mJsHandler;
    /**
     * Activity used to hop onto the main thread with runOnUiThread. It is also passed to the
     * bar-height, status-bar, invite-code and login helpers.
     */
    private Activity mContext;

    /**
     * Only the Activity is stored here. The handler arrives later through setJsHandler, so a
     * freshly built instance answers checked value queries with DEFAULT_JS_CALLBACK.
     */
    public MyJsInterface(Activity context) {
        this.mContext = context;
    }

    /**
     * May be called after the object is registered with the WebView. The next JS call sees the new
     * handler, and passing null turns the checked methods back into no-ops or fallbacks.
     */
    public void setJsHandler(JsBridge jsHandler) {
        mJsHandler = jsHandler;
    }

    /**
     * 获取api根域名
     */
    @JavascriptInterface
    public String apiPathRootDomain(String callbackName) {
        Logger.d(TAG, "apiPathRootDomain() - " + callbackName);
        if (mJsHandler != null) {
            // toString() turns whatever object the handler returns into the text JavaScript
            // receives. The callbackName is passed through untouched.
            return mJsHandler.apiPathRootDomain(callbackName).toString();
        }
        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 文章分享
     */
    @JavascriptInterface
    public void articleShareInfo(String arguments) {
        Logger.d(TAG, "articleShareInfo() - " + arguments);
        if (mJsHandler != null) {
            // arguments is the raw string sent by the page; parsing it is left entirely to the
            // handler.
            mJsHandler.articleShareInfo(arguments);
        }
    }

    /**
     * Takes no argument, so the page calls it bare. Unlike most of its siblings, it writes no log
     * line.
     */
    @JavascriptInterface
    public void backToWebView() {
        if (mJsHandler != null) {
            mJsHandler.backToWebView();
        }
    }

    /**
     * 购买金币成功回调
     */
    @JavascriptInterface
    public void buyGoldSuccess(String arg) {
        Logger.d(TAG, "buyGoldSuccess - " + arg);
        if (mJsHandler != null) {
            mJsHandler.buyGoldSuccess(arg);
        }
    }

    @JavascriptInterface
    public void buyTemplate(final String arg) {
        Logger.d(TAG, "buyTemplate - " + arg);
        if (mJsHandler != null) {
            // The WebView calls bridge methods on its own background thread, and posting here lets
            // the handler work with views. The null check runs on the calling thread, before the
            // Runnable is queued.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mJsHandler.buyTemplate(arg);
                }
            });
        }
    }

    @JavascriptInterface
    public void closeAllPage() {
        if (mJsHandler != null) {
            // Takes no argument and writes no log; the handler decides which pages to close.
            mJsHandler.closeAllPage();
        }
    }

    /**
     * 关闭web页
     */
    @JavascriptInterface
    public void closeWebVC(String arguments) {
        Logger.d(TAG, "closeWebVC() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.closeWebVC(arguments);
        }
    }

    /**
     * 设置app底部导航栏
     */
    @JavascriptInterface
    public void configAppBottomTab(String arguments) {
        Logger.d(TAG, "configAppBottomTab() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.configAppBottomTab(arguments);
        }
    }

    /**
     * 配置顶部栏左边按钮
     */
    @JavascriptInterface
    public void configTopBarLeftBtn(String arguments) {
        Logger.d(TAG, "configTopBarLeftBtn() - " + arguments);
        if (mJsHandler != null) {
            // Like the other top-bar and tab setters, this one passes the raw arguments on the
            // bridge thread without posting to the UI thread.
            mJsHandler.configTopBarLeftBtn(arguments);
        }
    }

    /**
     * 配置顶部栏右边按钮
     */
    @JavascriptInterface
    public void configTopBarRightBtn(String arguments) {
        Logger.d(TAG, "configTopBarRightBtn() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.configTopBarRightBtn(arguments);
        }
    }

    /**
     * 配置顶部栏标题
     */
    @JavascriptInterface
    public void configTopBarTitle(String arguments) {
        Logger.d(TAG, "configTopBarTitle() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.configTopBarTitle(arguments);
        }
    }

    /**
     * 设置web页的效果
     */
    @JavascriptInterface
    public void configWebPage(String arguments) {
        Logger.d(TAG, "configWebPage() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.configWebPage(arguments);
        }
    }

    @JavascriptInterface
    public void copyText(String arg) {
        Logger.d(TAG, "copyText - " + arg);
        if (mJsHandler != null) {
            // Runs directly on the bridge thread, unlike buyTemplate, which is posted to the UI
            // thread first.
            mJsHandler.copyText(arg);
        }
    }

    /**
     * 优惠券选中回调
     */
    @JavascriptInterface
    public String couponChecked(String arg) {
        Logger.d(TAG, "couponChecked() - " + arg);
        if (mJsHandler != null) {
            // Although it reports a selection, this method also returns the handler's reply as
            // text, so the page gets a synchronous answer.
            return mJsHandler.couponChecked(arg).toString();
        }
        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 放大图片
     */
    @JavascriptInterface
    public void enlargePicture(String arguments) {
        Logger.d(TAG, "enlargePicture() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.enlargePicture(arguments);
        }
    }

    /**
     * 进入文章详情页
     */
    @JavascriptInterface
    public void enterArticleDetail(String arguments) {
        Logger.d(TAG, "enterArticleDetail() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.enterArticleDetail(arguments);
        }
    }

    /**
     * 点击进入积分历史
     */
    @JavascriptInterface
    public void enterCreditHistory(String arguments) {
        Logger.d(TAG, "enterCreditHistory() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.enterCreditHistory(arguments);
        }
    }

    /**
     * 进入在线编辑
     */
    @JavascriptInterface
    public void enterPhotoEdit(String arguments) {
        Logger.d(TAG, "enterPhotoEdit() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.enterPhotoEdit(arguments);
        }
    }

    /**
     * 进入分类专题
     */
    @JavascriptInterface
    public void enterTypeList(String arguments) {
        Logger.d(TAG, "enterTypeList - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.enterTypeList(arguments);
        }
    }

    /**
     * 进入用户消息中心
     */
    @JavascriptInterface
    public void enterUserMessages(String arguments) {
        Logger.d(TAG, "enterUserMessages() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.enterUserMessages(arguments);
        }
    }

    /**
     * vip是否过期
     */
    @JavascriptInterface
    public String expiredOfVIP(String callbackName) {
        Logger.d(TAG, "expiredOfVIP() - " + callbackName);
        if (mJsHandler != null) {
            // The page receives the handler's answer as text, not as a JavaScript boolean, and
            // must parse it accordingly.
            return mJsHandler.expiredOfVIP(callbackName).toString();
        }
        return DEFAULT_JS_CALLBACK;
    }

    @JavascriptInterface
    public void ixsatixTrack(String arg) {
        // If arg is not valid JSON, parsing fails into the outer catch: the stack trace is printed
        // and no event is sent.
        try {
            Logger.d(TAG, "handler() - ixsatixTrack() - " + arg);
            JSONObject eventJsonObject = new JSONObject(arg);
            // optString gives an empty name when "event" is absent instead of throwing.
            String eventKey = eventJsonObject.optString("event");
            // optJSONObject returns null both when "properties" is missing and when it holds a
            // non-object such as a string. Both cases fall back to a fresh empty object.
            JSONObject properties = eventJsonObject.optJSONObject("properties");
            if (properties == null) {
                properties = new JSONObject();
            }
            // Fills in page only when the caller sent none, so a value supplied by JS wins.
            // Example: {"event":"tap"} is tracked as tap, with properties holding only the fixed
            // page value below.
            if (!properties.has("page")) {
                try {
                    properties.put("page", "com.evrinia.daydaytobusiness.refactor.ui.main.home.MainActivity");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Sent through the analytics SDK's shared singleton, on the bridge thread, with no
            // involvement from mJsHandler.
            SensorsDataAPI.sharedInstance().track(eventKey, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取app配置
     */
    @JavascriptInterface
    public String getAppConfig(String callbackName) {
        Logger.d(TAG, "getAppConfig() - " + callbackName);
        if (mJsHandler != null) {
            // Same shape as the other getters: the handler builds the reply, and toString() hands
            // it to JS as text.
            return mJsHandler.getAppConfig(callbackName).toString();
        }

        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 获取app版本号
     */
    @JavascriptInterface
    public String getAppVersion(String callbackName) {
        Logger.d(TAG, "getAppVersion() - " + callbackName);
        if (mJsHandler != null) {
            return mJsHandler.getAppVersion(callbackName).toString();
        }

        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 获取积分红包相关URL
     *
     * @param callbackName url标识
     * @return url
     */
    @JavascriptInterface
    public String getCreditHongBaoURL(String callbackName) {
        Logger.d(TAG, "getCreditHongBaoURL() - " + callbackName);
        if (mJsHandler != null) {
            // The identifier chooses which URL the handler returns; this method only converts the
            // result to text.
            return mJsHandler.getCreditHongBaoURL(callbackName).toString();
        }
        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 获取兑换码
     */
    @JavascriptInterface
    public String getExchangeCode(String callbackName) {
        Logger.d(TAG, "getExchangeCode() - " + callbackName);
        if (mJsHandler != null) {
            return mJsHandler.getExchangeCode(callbackName).toString();
        }
        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 获取每次请求都需要的header
     */
    @JavascriptInterface
    public String getHttpHeads(String callbackName) {
        Logger.d(TAG, "getHttpHeads() - " + callbackName);
        if (mJsHandler != null) {
            // The header set comes back as the handler result's text form, which the page has to
            // parse itself.
            return mJsHandler.getHttpHeads(callbackName).toString();
        }
        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 获取导航栏高度
     */
    @JavascriptInterface
    public JSONObject getNavigationBarHeight() {
        // Takes no argument and gives the handler the held Activity. It returns the handler's
        // JSONObject directly instead of calling toString().
        return mJsHandler.getNavigationBarHeight(mContext);
    }


    /**
     * 获取每次请求都需要的加密串
     */
    @JavascriptInterface
    public String getSignature(String callbackName) {
        Logger.d(TAG, "getSignature() - " + callbackName);
        if (mJsHandler != null) {
            // Returned without toString(), unlike the neighbouring queries, because the handler's
            // getSignature already yields a String.
            return mJsHandler.getSignature(callbackName);
        }
        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 获取状态栏高度
     */
    @JavascriptInterface
    public JSONObject getStatusBarHeight() {
        // Mirrors getNavigationBarHeight: no argument, the Activity is passed along, and the
        // JSONObject is returned as is.
        return mJsHandler.getStatusBarHeight(mContext);
    }

    /**
     * 获取系统名称
     */
    @JavascriptInterface
    public String getSystemName(String callbackName) {
        Logger.d(TAG, "getSystemName() - " + callbackName);
        if (mJsHandler != null) {
            return mJsHandler.getSystemName(callbackName).toString();
        }

        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 获取当前用户信息
     */
    @JavascriptInterface
    public String getUserInfo(String callbackName) {
        Logger.d(TAG, "getUserInfo() - " + callbackName);
        if (mJsHandler != null) {
            // The user data reaches the page only as the text form of the handler's result.
            return mJsHandler.getUserInfo(callbackName).toString();
        }

        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 获取token
     */
    @JavascriptInterface
    public String getUserToken(String callbackName) {
        Logger.d(TAG, "getUserToken() - " + callbackName);
        if (mJsHandler != null) {
            // The token goes out as text. It is read on the bridge thread with no posting to the
            // UI thread.
            return mJsHandler.getUserToken(callbackName).toString();
        }

        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 邀请好友
     */
    @JavascriptInterface
    public void inviteFriend(String arguments) {
        Logger.d(TAG, "inviteFriend() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.inviteFriend(arguments);
        }
    }

    /**
     * 是否已购买该作品
     */
    @JavascriptInterface
    public String isBuyTemplate(String callbackName) {
        Logger.d(TAG, "isBuyTemplate() - " + callbackName);
        if (mJsHandler != null) {
            // The answer arrives as the text form of the handler's result, not as a JavaScript
            // boolean.
            return mJsHandler.isBuyTemplate(callbackName).toString();
        }
        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 是否首次加载pgc页面
     */
    @JavascriptInterface
    public String isFirstLoadPGC(String callbackName) {
        Logger.d(TAG, "isFirstLoadPGC() - " + callbackName);
        if (mJsHandler != null) {
            return mJsHandler.isFirstLoadPGC(callbackName).toString();
        }
        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 是否离线
     */
    @JavascriptInterface
    public String isOffline(String callbackName) {
        Logger.d(TAG, "isOffline() - " + callbackName);
        if (mJsHandler != null) {
            // Offline state is decided by the handler; this method only relays that answer as
            // text.
            return mJsHandler.isOffline(callbackName).toString();
        }

        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 是否是vip接口
     */
    @JavascriptInterface
    public String isVIP(String callbackName) {
        Logger.d(TAG, "isVIP() - " + callbackName);
        if (mJsHandler != null) {
            return mJsHandler.isVIP(callbackName).toString();
        }

        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 跳转到应用内
     */
    @JavascriptInterface
    public void jumpInApp(String arguments) {
        Logger.d(TAG, "jumpInApp() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.jumpInApp(arguments);
        }
    }

    /**
     * 处理log事件
     */
    @JavascriptInterface
    public void log(String params) {
        Logger.d(TAG, "log - " + params);
        if (mJsHandler != null) {
            // Forwarded whole; this class does not look inside params beyond logging them.
            mJsHandler.log(params);
        }
    }

    /**
     * 处理埋点事件
     *
     * @param params 埋点参数
     */
    @JavascriptInterface
    public void metric(String params) {
        Logger.d(TAG, "metric() - " + params);
        if (mJsHandler != null) {
            // Separate from ixsatixTrack: this path goes through the handler, while ixsatixTrack
            // posts straight to the analytics SDK.
            mJsHandler.metric(params);
        }
    }

    /**
     * 获取最近使用的作品数据
     *
     * @param callbackName 回调函数名称
     */
    @JavascriptInterface
    public String nearUseTemplateData(String callbackName) {
        Logger.d(TAG, "nearUseTemplateData() - " + callbackName);
        if (mJsHandler != null) {
            return mJsHandler.nearUseTemplateData(callbackName).toString();
        }

        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 处理网络请求
     */
    @JavascriptInterface
    public void networkRequest(String arguments) {
        Logger.d(TAG, "networkRequest() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.networkRequest(arguments);
        }
    }

    @JavascriptInterface
    public void openDynamicPreview(String arguments) {
        // Writes no log line, unlike most forwarding methods.
        if (mJsHandler != null) {
            mJsHandler.openDynamicPreview(arguments);
        }
    }

    @JavascriptInterface
    public void openFestivalPage(String arguments) {
        Logger.d(TAG, "openFestivalPage() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.openFestivalPage(arguments);
        }
    }

    /**
     * 打开作品web
     */
    @JavascriptInterface
    public void openTemplateWeb(final String arguments) {
        Logger.d(TAG, "openTemplateWeb() - " + arguments);
        // Posted to the UI thread like useTemplate. The handler field is read inside the Runnable
        // when it runs on the main thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsHandler.openTemplateWeb(arguments);
            }
        });
    }

    /**
     * 打开web
     */
    @JavascriptInterface
    public void openWebView(String arguments) {
        Logger.d(TAG, "openWebView() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.openWebView(arguments);
        }
    }

    @JavascriptInterface
    public String openWechat(String arg) {
        Logger.d(TAG, "openWechat() - " + arg);
        if (mJsHandler != null) {
            // Unlike most navigation-style calls, this one returns the handler's result as text.
            return mJsHandler.openWechat(arg).toString();
        }
        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 处理支付事件
     */
    @JavascriptInterface
    public void payAction(String arguments) {
        Logger.d(TAG, "payAction - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.payAction(arguments);
        }
    }

    /**
     * 处理支付
     */
    @JavascriptInterface
    public void payOrder(String params) {
        if (mJsHandler != null) {
            // The JS name payOrder maps onto the handler's payWithOrder. No log is written on this
            // path, so the order params never reach the log.
            mJsHandler.payWithOrder(params);
        }
    }

    @JavascriptInterface
    public void playVideo(String arguments) {
        Logger.d(TAG, "playVideo - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.playVideo(arguments);
        }
    }

    @JavascriptInterface
    public void popCreateInviteCodeView(String inviteCode) {
        Logger.d(TAG, "popCreateInviteCodeView - " + inviteCode);
        // Bypasses mJsHandler, so it works even before setJsHandler. It launches the invite-code
        // screen from the held Activity with the code exactly as sent.
        ShadowManager.getIxsatixPlatformBridge().startTeamInviteCodeGenerationActivity(mContext, inviteCode);
    }

    /**
     * 弹出场景模板预览页
     */
    @JavascriptInterface
    public void popSceneTempletPreview(String arguments) {
        Logger.d(TAG, "popSceneTempletPreview() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.popSceneTempletPreview(arguments);
        }
    }

    /**
     * 弹出模板预览页
     */
    @JavascriptInterface
    public void popTemplatePreView(String arguments) {
        Logger.d(TAG, "popTemplatePreView() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.popTemplatePreView(arguments);
        }
    }

    /**
     * 弹出视频模板预览页
     */
    @JavascriptInterface
    public void popVideoTemplatePreView(String arguments) {
        Logger.d(TAG, "popVideoTemplatePreView() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.popVideoTemplatePreView(arguments);
        }
    }

    /**
     * 推送本地图片或者视频
     */
    @JavascriptInterface
    public void pushLocalFile(String arguments) {
        Logger.d(TAG, "pushLocalFile() - " + arguments);
        if (mJsHandler != null) {
            // The handler receives the raw description of the local files; nothing is read or
            // checked here.
            mJsHandler.pushLocalFile(arguments);
        }
    }

    @JavascriptInterface
    public void reloadUserInfo(String arguments) {
        Logger.d(TAG, "reloadUserInfo() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.reloadUserInfo(arguments);
        }
    }

    /**
     * 再次编辑
     */
    @JavascriptInterface
    public void reuseTemplate(final String arguments) {
        Logger.d(TAG, "reuseTemplate() - " + arguments);
        if (mJsHandler != null) {
            // Posted to the UI thread like useTemplate and buyTemplate; the handler is checked
            // before posting.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mJsHandler.reuseTemplate(arguments);
                }
            });
        }
    }

    @JavascriptInterface
    public String saveImages(String arguments) {
        Logger.d(TAG, "openWechat() - " + arguments);
        if (mJsHandler != null) {
            // Returns the handler's result as text. stopSaveImages forwards the matching stop
            // request.
            return mJsHandler.saveImages(arguments).toString();
        }
        return DEFAULT_JS_CALLBACK;
    }

    @JavascriptInterface
    public void selectCoupons(String arg) {
        Logger.d(TAG, "selectCoupons() - " + arg);
        if (mJsHandler != null) {
            mJsHandler.selectCoupons(arg);
        }
    }

    /**
     * 标签选择完成
     */
    @JavascriptInterface
    public void selectTagsComplete(String arguments) {
        Logger.d(TAG, "selectTagsComplete() - " + arguments);
        if (mJsHandler != null) {
            // The page's finished tag selection goes to closeWebAndSendData, not to a handler
            // method named after this JS call.
            mJsHandler.closeWebAndSendData(arguments);
        }
    }

    /**
     * 设置是否允许弹性效果
     */
    @JavascriptInterface
    public void setBounces(String arguments) {
        Logger.d(TAG, "setBounces() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.setBounces(arguments);
        }
    }

    /**
     * 设置当前用户的金币数
     */
    @JavascriptInterface
    public String setGold(String params) {
        Logger.d(TAG, "setGold() - " + params);
        if (mJsHandler != null) {
            // Returns the handler's reply as text, so the page can read back the outcome of the
            // update.
            return mJsHandler.setGold(params).toString();
        }
        return DEFAULT_JS_CALLBACK;
    }

    @JavascriptInterface
    public void setLightStatusBarIcon(String arg) {
        // Passes the held Activity together with arg. No log is written on this path.
        mJsHandler.setLightStatusBarIcon(mContext, arg);
    }

    /**
     * 分享作品图片给其它程序
     *
     * @param arguments 参数
     */
    @JavascriptInterface
    public void shareAlbumToOther(String arguments) {
        Logger.d(TAG, "shareAlbumToOther() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.shareAlbumToOther(arguments);
        }
    }

    /**
     * 唤起系统分享
     */
    @JavascriptInterface
    public void shareToSys(String params) {
        Logger.d(TAG, "shareToSys - " + params);
        if (mJsHandler != null) {
            // The params string is handed on untouched; building the system share request is the
            // handler's job.
            mJsHandler.shareToSys(params);
        }
    }

    /**
     * 分享链接到指定平台
     */
    @JavascriptInterface
    public void shareUrlWithPlatform(String arguments) {
        Logger.d(TAG, "shareUrlWithPlatform() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.shareUrlWithPlatform(arguments);
        }
    }

    @JavascriptInterface
    public void showActionSheet(String arguments) {
        Logger.d(TAG, "showActionSheet() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.showActionSheet(arguments);
        }
    }

    /**
     * 显示自定义弹出页面
     */
    @JavascriptInterface
    public void showConfirmPopView(String arguments) {
        Logger.d(TAG, "showConfirmPopView() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.showConfirmPopView(arguments);
        }
    }

    /**
     * 底部选择Picker
     */
    @JavascriptInterface
    public void showGeneralPicker(String args) {
        if (mJsHandler != null) {
            // Writes no log line; args go straight to the handler.
            mJsHandler.showGeneralPicker(args);
        }
    }

    @JavascriptInterface
    public void showImagesPicker(String arguments) {
        Logger.d(TAG, "showImagesPicker() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.showImagesPicker(arguments);
        }
    }

    /**
     * 展示媒体
     *
     * @param arguments 字符串
     */
    @JavascriptInterface
    public void showMedias(String arguments) {
        Logger.d(TAG, "showMedias() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.showMedias(arguments);
        }
    }

    @JavascriptInterface
    public void showShare(String arguments) {
        Logger.d(TAG, "showShare() - " + arguments);
        if (mJsHandler != null) {
            mJsHandler.showShare(arguments);
        }
    }

    /**
     * 积分兑换
     */
    @JavascriptInterface
    public void startExchange(String arg) {
        Logger.d(TAG, "startExchange - " + arg);
        if (mJsHandler != null) {
            // Runs on the bridge thread, unlike startShareArticle, which is posted to the UI
            // thread.
            mJsHandler.startExchange(arg);
        }
    }

    /**
     * 开始分享文章
     */
    @JavascriptInterface
    public void startShareArticle(final String arg) {
        Logger.d(TAG, "startShareArticle - " + arg);
        if (mJsHandler != null) {
            // Posted so the handler can show share UI from the main thread; the null check happens
            // first, on the calling thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mJsHandler.startShareArticle(arg);
                }
            });
        }
    }

    @JavascriptInterface
    public void stopSaveImages(String arguments) {
        /*停止保存图片*/
        Logger.d(TAG, "stopSaveImages() - " + arguments);
        if (mJsHandler != null) {
            // Counterpart of saveImages, but returns nothing to the page.
            mJsHandler.stopSaveImages(arguments);
        }
    }

    /**
     * 获取模板改版后的图片数目
     *
     * @param arguments 字符串
     * @return 模板图片数目
     */
    @JavascriptInterface
    public String templateFormatPicNum(String arguments) {
        Logger.d(TAG, "templateFormatPicNum() - " + arguments);
        if (mJsHandler != null) {
            // The count comes back as text, so the page has to convert it to a number itself.
            return mJsHandler.templateFormatPicNum(arguments).toString();
        }

        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 更换分享信息
     */
    @JavascriptInterface
    public void updateWindShareInfo(String arguments) {
        Logger.d(TAG, "updateWindShareInfo() - " + arguments);
        if (mJsHandler != null) {
            // The JS name updateWindShareInfo maps onto the handler's updateWindSharedInfo.
            mJsHandler.updateWindSharedInfo(arguments);
        }
    }

    /**
     * 上传文件
     */
    @JavascriptInterface
    public void uploadFile(String arguments) {
        // No log on this path; the handler receives the upload description as sent.
        if (mJsHandler != null) {
            mJsHandler.uploadFile(arguments);
        }
    }

    /**
     * 添加水印
     */
    @JavascriptInterface
    public void useMark(final String arguments) {
        Logger.d(TAG, "useMark - " + arguments);
        if (mJsHandler != null) {
            // Posted to the UI thread; the handler is checked before posting and read again when
            // the Runnable runs.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mJsHandler.useMark(arguments);
                }
            });
        }
    }

    @JavascriptInterface
    public void useTemplate(final String arguments) {
        Logger.d(TAG, "useTemplate() - " + arguments);
        if (mJsHandler != null) {
            // Posted to the UI thread, like reuseTemplate. The arguments are final so the Runnable
            // can capture them.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mJsHandler.useTemplate(arguments);
                }
            });
        }
    }

    /**
     * No-argument overload; the WebView picks the overload by argument count, so a bare
     * userNeedLogin() call lands here. It opens the login/register page through the Shadow bridge
     * lookup, independent of mJsHandler.
     */
    @Deprecated
    @JavascriptInterface
    public void userNeedLogin() {
        com.ixsatix.foundations.sdk.log.Logger.d(TAG, "userNeedLogin() - 无参");
        Shadow.getInstance().getBridge(ShadowWebViewBridge.class).openLoginRegisterPage(mContext);
    }

    /**
     * 要求用户登录
     *
     * @param args 参数
     */
    @JavascriptInterface
    public void userNeedLogin(String args) {
        Logger.d(TAG, "userNeedLogin - " + args);
        if (mJsHandler != null) {
            // One-argument form: login handling is delegated to the handler along with the page's
            // args.
            mJsHandler.userNeedLogin(args);
        }
    }

    @JavascriptInterface
    public String vipGrade(String callbackName) {
        Logger.d(TAG, "vipGrade() - " + callbackName);
        if (mJsHandler != null) {
            // The grade is relayed as the text form of the handler's result.
            return mJsHandler.vipGrade(callbackName).toString();
        }
        return DEFAULT_JS_CALLBACK;
    }

    /**
     * 判断是否启用webp
     */
    @JavascriptInterface
    public String webpEnable() {
        Logger.d(TAG, "webpEnable()");
        // Looks up the switch named "webp" from the DoorManager singleton, with true as the second
        // argument. No handler is involved, so this works before setJsHandler.
        DoorBean doorBean = DoorManager.getInstance().getDoor("webp", true);
        JSONObject json = new JSONObject();
        try {
            // Example: when the switch is on, the page receives {"enabled":true}.
            json.put("enabled", doorBean.enabled);
        } catch (JSONException e) {
            // put declares JSONException. If it fails, json stays empty and the page receives
            // "{}".
            e.printStackTrace();
        }
        // Logging only; the reply has already been built at this point.
        if (doorBean.enabled) {
            Logger.d(TAG, "reactNative Use webp.");
        } else {
            Logger.d(TAG, "reactNative use not webp");
        }
        // Returned as JSON text, unlike the height getters, which hand back the JSONObject itself.
        return json.toString();
    }

    /**
     * 写评论
     */
    @JavascriptInterface
    public void writeComment(String arguments) {
        Logger.d(TAG, "writeComment() - " + arguments);
        if (mJsHandler != null) {
            // Forwarded on the bridge thread; the comment payload is not inspected here.
            mJsHandler.writeComment(arguments);
        }
    }
}
