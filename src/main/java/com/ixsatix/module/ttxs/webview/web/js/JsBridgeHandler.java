/*
 * Dispatches named calls from a web page's JavaScript bridge to native actions on a JsBridge host.
 * The constructor stores the host and then fills a name-to-Responder map by running the register
 * methods in turn. callJsFunction later looks a name up in that map, turns a string payload into a
 * JSONObject when it parses, and hands payload and callback to that responder. Most responders log
 * the payload, turn it into a JSON string with JsCallbackDataManager, pass that string to one host
 * method and reply through the callback with a success envelope. A few reply with values the host
 * computes, and networkRequest replies later, from an HTTP observer.
 */
package com.ixsatix.module.ttxs.webview.web.js;

import android.text.TextUtils;

import com.ixsatix.analytics.android.sdk.SensorsDataAPI;
import com.ixsatix.foundations.api.FoundationApiClient;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.door.DoorBean;
import com.ixsatix.foundations.framework.door.DoorManager;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.http.HttpResponse;
import com.ixsatix.foundations.sdk.json.JsonHelper;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.ttxs.webview.modle.NetworkRequestBean;
import com.ixsatix.module.ttxs.webview.web.js.handler.JsMessageHandler;
import com.ixsatix.webview.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one Responder per bridge name and answers the JsMessageHandler contract: hasHandler says
 * whether a name is known, and callJsFunction runs the matching responder. Registration happens
 * once, inside the constructor. Because the register methods are mostly public, calling one again
 * puts a fresh responder under the same name.
 */
public class JsBridgeHandler implements JsMessageHandler {
    /**
     * Keys are the exact bridge names the page sends, such as "saveImage", and lookups are
     * case-sensitive. HashMap.put replaces any earlier entry, so each name maps to at most one
     * responder. The last registration for a name is the one that runs.
     */
    private Map<String, Responder> handlers = new HashMap<>();
    /**
     * Optional gate checked at the start of callJsFunction. While it is non-null and isAvailable()
     * returns false, every incoming call is dropped without running a responder or invoking the
     * callback.
     */
    private JsMessageHandler.Condition guard;
    /**
     * Target of nearly every forwarded action. Responders read this field when they run, not when
     * they are registered, so they use whatever host is set at call time.
     */
    private JsBridge host;

    /**
     * The host is assigned before init() builds the responder map. Responders only dereference
     * host when a call arrives, so the map can be built before any page call is made.
     */
    public JsBridgeHandler(JsBridge host){
        // Stored first so that any responder invoked after construction finds a host to forward
        // to.
        this.host = host;
        // Fills the handlers map. Until this returns, hasHandler reports false for every name.
        init();
    }

    /**
     * Central put into the handlers map. Registering a name twice leaves only the second
     * responder: for example, two calls for "log" mean only the later responder handles "log".
     */
    private void registerHandler(String name, Responder responder) {
        handlers.put(name, responder);
    }

    /**
     * Single entry point for registration, called from init(). It delegates to
     * registerHandlerGroups.
     */
    private void registerAllHandlers() {
        registerHandlerGroups();
    }

    /**
     * Registers the bridge names one after another. Call order only matters if two calls register
     * the same name, in which case the later one wins. The blank-line grouping has no effect on
     * behavior. Some calls register several names: registerPayHandlers registers two and
     * registerBarHandlers three.
     */
    private void registerHandlerGroups() {
        registerEnterArticleDetail();
        registerEnterCreditHistory();

        registerApiPathRootDomain();
        registerGetHttpHeads();
        registerGetUserToken();
        registerIsOffline();
        registerCloseWebVC();
        registerCloseAllPage();
        registerShowGeneralPicker();

        registerOpenDynamicPreview();
        registerBackToWebView();
        registerUploadFile();
        registerUseTemplate();
        registerReuseTemplate();
        registerBuyTemplate();

        registerIsBuyTemplate();
        registerNearUseTemplateData();
        registerUserNeedLogin();
        registerGetAppVersion();

        registerGetSystemName();
        registerUseMark();
        registerEnterTypeList();
        registerOpenWechat();

        registerIsFirstLoadPGC();
        registerCopyText();
        registerSaveImages();
        registerStopSaveImages();
        registerArticleShareInfo();

        registerWriteComment();
        registerEnlargePicture();
        registerOpenFestivalPage();
        registerShareUrlWithPlatform();

        // Registers both "payAction" and "payOrder", which go to two different host methods.
        registerPayHandlers();
        registerIsVIP();
        registerExpiredOfVIP();
        registerBuyGoldSuccess();

        registerGetCreditHongBaoURL();
        registerStartExchange();
        registerPlayVideo();

        registerShareToSys();
        registerLog();
        registerGetUserInfo();
        registerGetExchangeCode();
        registerEnterPhotoEdit();

        registerCouponChecked();
        registerSelectCoupons();
        registerVipGrade();


        registerReloadUserInfo();
        registerTemplateFormatPicNum();
        registerOpenWebView();
        registerSetGold();
        registerInviteFriend();

        registerConfigTopBarRightBtn();
        registerConfigTopBarLeftBtn();
        registerConfigTopBarTitle();
        registerJumpInApp();
        registerPopTemplatePreView();
        registerPopVideoTemplatePreView();
        registerGetAppConfig();
        registerGetSignature();
        registerPopCreateInviteCodeView();
        registerShowActionSheet();
        registerShowConfirmPopView();
        registerShowDynamicEditor();
        registerShowShare();
        registerShowImagesPicker();
        registerShowPhotosPicker();
        registerShowMedias();
        registerEnterUserMessages();
        registerConfigWebPage();
        registerSetBounces();
        registerConfigAppBottomTab();
        registerMetric();
        // Despite its different prefix, this call registers the "listenerEvent" name like the
        // others.
        setupListenerEvent();
        registerClickTemplate();
        registerShowFilterConditionView();
        registerPushLocalFile();
        registerIxsatixTrack();
        registerWebpEnable();
        registerSelectTagsComplete();
        registerPopSceneTempletPreview();
        registerShareAlbumToOther();
        registerShowToast();
        registerLoginOut();
        registerSaveMedias();
        registerPopUserTempletPreview();
        registerShareUserTemplate();

        registerShareGoodsDetail();
        registerShowGoodsEditor();
        registerReportTestin();
        registerSetDefaultSolution();
        registerChangeSolutionCard();
        registerJumpSolutionSearch();
        registerEnterTopicDetail();
        registerEnterAllTricks();
        registerEnterTemplateset();
        registerEnterMoreTemplates();
        registerWindTrack();
        registerOpenDynamicEditor();
        registerSelectedTags();
        registerSelectedSource();
        registerOpenAttentionListPage();
        registerShowDynamicSharePanel();
        registerShareDynamicToOther();
        registerSaveImage();

        registerNetworkRequest();
        registerUpdateWindShareInfo();
        registerWindSharedInfo();

        // Registers "getStatusBarHeight", "getNavigationBarHeight" and "setLightStatusBarIcon"
        // together.
        registerBarHandlers();
        registerSendMsgToWXAsMP();
        registerCallPhone();
    }
    /**
     * Acknowledges "clickTemplate" without acting on it. The payload is logged and passed through
     * toJsonString, the returned string is not kept, nothing reaches the host, and the page gets
     * an empty success reply.
     */
    private void registerClickTemplate() {
        registerHandler("clickTemplate", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - clickTemplate : data = " + data);

                JsCallbackDataManager.toJsonString(data);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }
    /**
     * Same acknowledgement pattern as clickTemplate for "showFilterConditionView": the payload is
     * logged and the page gets an empty success reply, with no host call.
     */
    private void registerShowFilterConditionView()  {
        registerHandler("showFilterConditionView", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - showFilterConditionView : data = " + data);

                JsCallbackDataManager.toJsonString(data);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }
    /**
     * Forwards the payload string to host.pushLocalFile, then replies with an empty success.
     * JsBridgeHandler.this.host is the same field the other responders reach through plain host.
     */
    private void registerPushLocalFile()  {
        registerHandler("pushLocalFile", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - setupPushLocalFile() - " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                JsBridgeHandler.this.host.pushLocalFile(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }


    /**
     * Reports whether the "webp" switch from DoorManager is enabled. The reply data is the text of
     * a small object, for example {"enabled":true} when the switch is on. The incoming payload is
     * only logged.
     */
    private void registerWebpEnable()  {
        registerHandler("webpEnable", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - webpEnable() - " + data);

                // The second argument to getDoor is passed as true here. Its effect lives in
                // DoorManager, not in this class.
                DoorBean doorBean = DoorManager.getInstance().getDoor("webp", true);
                JSONObject dataJo = new JSONObject();
                // A JSONException from this put is printed and swallowed, and the object is still
                // sent in whatever state it was built.
                try {
                    dataJo.put("enabled", doorBean.enabled);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both branches only log. The reply is the same JSON either way, apart from the
                // enabled value.
                if (doorBean.enabled) {
                    Logger.log("MyBridge", "reactNative Use webp.");

                } else {
                    Logger.log("MyBridge", "reactNative use not webp");
                }
                // The object is turned into a String before wrapping, so createSuccessJson
                // receives text, not the JSONObject itself.
                String result = dataJo.toString();
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(result));
                }
            }
        });
    }

    /**
     * Sends an analytics event through SensorsDataAPI. This responder never invokes the callback
     * on any path, so a page waiting for a reply to "ixsatixTrack" gets none.
     */
    private void registerIxsatixTrack()  {
        registerHandler("ixsatixTrack", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - ixsatixTrack() - " + data);

                // Only JSONObject payloads are tracked. callJsFunction converts strings that parse
                // as JSON objects, so a plain string such as "click", which does not parse, ends
                // here silently.
                if (!(data instanceof JSONObject)) {
                    return;
                }
                JSONObject ixsatixTrackData = (JSONObject) data;
                // optString returns an empty string when "event" is absent, so a payload without
                // an event name is still tracked, with an empty name.
                String event = ixsatixTrackData.optString("event");
                JSONObject properties = ixsatixTrackData.optJSONObject("properties");
                // A missing or non-object "properties" value becomes an empty object, so the
                // default page entry below can be added to it.
                if (properties == null) {
                    properties = new JSONObject();
                }
                // A "page" value the page supplies is kept. Only when the key is absent is the
                // fixed default activity name inserted. A JSONException from the insert is printed
                // and tracking still proceeds.
                if (!properties.has("page")) {
                    try {
                        properties.put("page", "com.evrinia.daydaytobusiness.refactor.ui.main.home.MainActivity");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                SensorsDataAPI.sharedInstance().track(event, properties);
            }
        });
    }


    /**
     * Hands the payload string to host.closeWebAndSendData. The success reply is sent after that
     * call returns, whatever the host did with the web page.
     */
    private void registerSelectTagsComplete() {
        registerHandler("selectTagsComplete", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - selectTagsComplete : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.closeWebAndSendData(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.showToast and replies with an empty success. The reply
     * does not say whether a toast was shown.
     */
    private void registerShowToast() {
        registerHandler("showToast", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - showToast() - " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.showToast(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }


    /**
     * Forwards the payload string to host.loginOut and replies with an empty success once the host
     * call returns.
     */
    private void registerLoginOut() {
        registerHandler("loginOut", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - loginOut() - " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.loginOut(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.popUserTempletPreview and replies with an empty success.
     * The spelling "Templet" is part of the bridge name the page must send.
     */
    private void registerPopUserTempletPreview() {
        registerHandler("popUserTempletPreview", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - popUserTempletPreview : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.popUserTempletPreview(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.shareUserTemplate and replies with an empty success that
     * carries no share outcome.
     */
    private void registerShareUserTemplate() {
        registerHandler("shareUserTemplate", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - shareUserTemplate : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.shareUserTemplate(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.shareGoodsDetail, then sends an empty success reply.
     */
    private void registerShareGoodsDetail() {
        registerHandler("shareGoodsDetail", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - shareGoodsDetail : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.shareGoodsDetail(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.showGoodsEditor, then sends an empty success reply
     * without waiting for any editor result.
     */
    private void registerShowGoodsEditor() {
        registerHandler("showGoodsEditor", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - showGoodsEditor : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.showGoodsEditor(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.reportTestin and acknowledges with an empty success.
     */
    private void registerReportTestin() {
        registerHandler("reportTestin", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - reportTestin : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.reportTestin(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.setDefaultSolution and acknowledges with an empty
     * success.
     */
    private void registerSetDefaultSolution() {
        registerHandler("setDefaultSolution", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - setDefaultSolution : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.setDefaultSolution(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.changeSolutionCard and acknowledges with an empty
     * success.
     */
    private void registerChangeSolutionCard() {
        registerHandler("changeSolutionCard", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - changeSolutionCard : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.changeSolutionCard(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.enterTemplateset. The lowercase "set" in the bridge name
     * must match exactly, because map lookups are case-sensitive.
     */
    private void registerEnterTemplateset() {
        registerHandler("enterTemplateset", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - enterTemplateset : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.enterTemplateset(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.enterMoreTemplates and replies with an empty success.
     */
    private void registerEnterMoreTemplates() {
        registerHandler("enterMoreTemplates", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - enterMoreTemplates : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.enterMoreTemplates(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.enterAllTricks and replies with an empty success.
     */
    private void registerEnterAllTricks() {
        registerHandler("enterAllTricks", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - enterAllTricks : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.enterAllTricks(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.enterTopicDetail and replies with an empty success.
     */
    private void registerEnterTopicDetail() {
        registerHandler("enterTopicDetail", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - enterTopicDetail : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.enterTopicDetail(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.jumpSolutionSearch and replies with an empty success.
     */
    private void registerJumpSolutionSearch() {
        registerHandler("jumpSolutionSearch", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - jumpSolutionSearch : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.jumpSolutionSearch(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.windTrack. The log label reads setupWindTrack, which
     * matters when searching logs for this bridge name.
     */
    private void registerWindTrack()  {
        registerHandler("windTrack", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - setupWindTrack() - " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.windTrack(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }



    /**
     * Forwards the payload string to host.openDynamicEditor and replies with an empty success
     * immediately after the call returns.
     */
    private void registerOpenDynamicEditor()  {
        registerHandler("openDynamicEditor", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - openDynamicEditor() - " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.openDynamicEditor(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.selectedTags and replies with an empty success.
     */
    private void registerSelectedTags()  {
        registerHandler("selectedTags", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - selectedTags() - " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.selectedTags(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.selectedSource and replies with an empty success.
     */
    private void registerSelectedSource()  {
        registerHandler("selectedSource", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - selectedSource() - " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.selectedSource(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    // MARK: init
    private void init() {
        // Called only from the constructor. Registration must finish here before callJsFunction
        // can find any name.
        registerAllHandlers();
    }

    /**
     * Forwards the payload string to host.openAttentionListPage and replies with an empty success.
     */
    private void registerOpenAttentionListPage(){
        registerHandler("openAttentionListPage", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - openAttentionListPage() - " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.openAttentionListPage(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.showDynamicSharePanel and replies with an empty success.
     */
    private void registerShowDynamicSharePanel(){
        registerHandler("showDynamicSharePanel", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - showDynamicSharePanel() - " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.showDynamicSharePanel(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * The bridge name "shareDynamicToOther" is served by host.showDynamicCommandSharePanel, not by
     * a host method of the same name. Keep this mapping in mind when searching for the native
     * side.
     */
    private void registerShareDynamicToOther(){
        registerHandler("shareDynamicToOther", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - shareDynamicToOther() - " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                // The payload string goes to the command share panel, and the reply is an empty
                // success that is sent regardless of what the panel does.
                host.showDynamicCommandSharePanel(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * One of the few responders whose reply depends on the host's result. The boolean from
     * saveImageToLocal selects between a success reply and an error reply.
     */
    private void registerSaveImage(){
        registerHandler("saveImage", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - saveImage() - " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                // The save runs synchronously inside handle, so the reply reflects a completed
                // attempt.
                boolean isSuccess = host.saveImageToLocal(json);
                if (callback != null) {
                    // A false return produces error code 9999 with the localized save_fail text,
                    // read from the application context's resources rather than from an activity.
                    callback.onResult(isSuccess ? JsCallbackDataManager.createSuccessJson("") : JsCallbackDataManager.createErrorJson(9999,IxsatixApplication.getContext().getResources().getString(R.string.save_fail)));
                }
            }
        });
    }

    /**
     * Lets the page make an HTTP call through FoundationApiClient. Unlike the other responders,
     * the reply arrives asynchronously from the observer, after handle has returned.
     */
    private void registerNetworkRequest(){
        registerHandler("networkRequest", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - networkRequest() - " + data);
                // The payload is turned into a JSON string and then mapped onto NetworkRequestBean
                // by JsonHelper. The page's method, path and params fields therefore have to match
                // that bean's properties.
                String json = JsCallbackDataManager.toJsonString(data);

                NetworkRequestBean bean = JsonHelper.getInstance().fromJson(json,NetworkRequestBean.class);
                // A payload that maps to no bean, or one without a method, gets error -1 and no
                // request is made. For example, {"path":"/a"} with no method stops here.
                if(bean == null || StringUtils.isEmpty(bean.getMethod())){
                    if (callback != null) {
                        callback.onResult(JsCallbackDataManager.createErrorJson(-1, "request method is null"));
                    }
                    return;
                }
                // Path and params are passed as given, without checks here. The subscribe call
                // starts the request, and exactly one of onFailure or onSuccess below sends the
                // reply.
                FoundationApiClient.getInstance().request(bean.getMethod(),bean.getPath(),bean.getParams()).subscribe(new ApiObserver<HttpResponse<String>>() {

                    @Override
                    public void onFailure(ApiException e) {
                        if (callback != null) {
                            callback.onResult(JsCallbackDataManager.createErrorJson(e.getCode(), e.getMsg()));
                        }
                    }


                    @Override
                    public void onSuccess(HttpResponse<String> result) {

                        // With no callback the response is dropped, although the request has still
                        // been made.
                        if (callback != null) {
                            // The raw body text is wrapped in the success envelope. Only a
                            // JSONObject result gets the pagination header added.
                            Object object = JsCallbackDataManager.createSuccessJson(result.body());
                            // pass the pagination header on to the page
                            if (object instanceof JSONObject){
                                // The "x-pagination" response header is copied into the reply
                                // object under the same key, so the page can read paging data
                                // without access to HTTP headers.
                                String page = result.headers().get("x-pagination");
                                // A missing or empty header leaves the reply unchanged. A
                                // JSONException while adding it is printed and the reply is still
                                // sent.
                                if (!TextUtils.isEmpty(page)){
                                    try {
                                        ((JSONObject) object).put("x-pagination", page);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            callback.onResult(object);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the host's shared-info object for the payload string as the success data, without
     * changing anything first.
     */
    private void registerWindSharedInfo()  {
        registerHandler("windSharedInfo", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - windSharedInfo() - " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject object = host.getWindSharedInfo(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(object));
                }
            }
        });
    }

    /**
     * Writes the payload through host.updateWindSharedInfo, then reads the info back with the same
     * string. Because of this order, the reply shows the state after the update; swapping the two
     * calls would return the old state.
     */
    private void registerUpdateWindShareInfo()  {
        registerHandler("updateWindShareInfo", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - updateWindShareInfo() - " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.updateWindSharedInfo(json);
                JSONObject object = host.getWindSharedInfo(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(object));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.callPhone and replies with an empty success, which does
     * not report whether a call was placed.
     */
    private void registerCallPhone()  {
        registerHandler("callPhone", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - callPhone : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.callPhone(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Registers the three system-bar names. The two height getters ignore the payload apart from
     * logging, and the icon setter forwards it.
     */
    private void registerBarHandlers()  {
        registerHandler("getStatusBarHeight", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - getStatusBarHeight() - " + data);

                // Uses the application context, not an activity, to get the height object that
                // becomes the reply data.
                JSONObject height = host.getStatusBarHeight(IxsatixApplication.getContext());
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(height));
                }
            }
        });

        registerHandler("getNavigationBarHeight", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - getNavigationBarHeight() - " + data);

                // Same pattern as the status-bar height, returning the host's navigation-bar
                // height object as reply data.
                JSONObject height = host.getNavigationBarHeight(IxsatixApplication.getContext());
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(height));
                }
            }
        });

        registerHandler("setLightStatusBarIcon", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - setLightStatusBarIcon() - " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                // Acts on the activity reported as on top by IxsatixActivity.getTopActivity() at
                // call time, not on an activity stored in this class.
                host.setLightStatusBarIcon(IxsatixActivity.getTopActivity(), json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }



    /**
     * Forwards the payload string to host.stopSaveImages and replies with an empty success. It
     * pairs with the "saveImages" name registered further down.
     */
    public void registerStopSaveImages() {
        registerHandler("stopSaveImages", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - stopSaveImages : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.stopSaveImages(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.articleShareInfo and replies with an empty success.
     */
    public void registerArticleShareInfo() {
        registerHandler("articleShareInfo", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - articleShareInfo : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.articleShareInfo(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.writeComment and replies with an empty success before
     * any comment input has finished.
     */
    public void registerWriteComment() {
        registerHandler("writeComment", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - writeComment : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.writeComment(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.enlargePicture and replies with an empty success.
     */
    public void registerEnlargePicture() {
        registerHandler("enlargePicture", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - enlargePicture : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.enlargePicture(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.openFestivalPage and replies with an empty success.
     */
    public void registerOpenFestivalPage() {
        registerHandler("openFestivalPage", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - openFestivalPage : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.openFestivalPage(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.shareUrlWithPlatform and replies with an empty success,
     * which carries no share outcome.
     */
    public void registerShareUrlWithPlatform() {
        registerHandler("shareUrlWithPlatform", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - shareUrlWithPlatform : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.shareUrlWithPlatform(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Registers both payment names. Each replies with an empty success as soon as the host method
     * returns, so neither reply tells the page whether a payment succeeded.
     */
    public void registerPayHandlers() {
        registerHandler("payAction", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - payAction : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.payAction(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });

        // "payOrder" is served by host.payWithOrder, so the bridge name and the host method
        // differ.
        registerHandler("payOrder", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - payOrder : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.payWithOrder(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Returns the host's isVIP object as the success data. The payload string is passed along for
     * the host to interpret.
     */
    public void registerIsVIP() {
        registerHandler("isVIP", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - isVIP : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject isVIP = host.isVIP(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(isVIP));
                }
            }
        });
    }

    /**
     * Returns the host's expiredOfVIP object as the success data.
     */
    public void registerExpiredOfVIP() {
        registerHandler("expiredOfVIP", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - expiredOfVIP : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject obj = host.expiredOfVIP(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(obj));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.buyGoldSuccess and replies with an empty success.
     */
    public void registerBuyGoldSuccess() {
        registerHandler("buyGoldSuccess", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - buyGoldSuccess : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.buyGoldSuccess(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Returns the host's getCreditHongBaoURL object as the success data.
     */
    public void registerGetCreditHongBaoURL() {
        registerHandler("getCreditHongBaoURL", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - getCreditHongBaoURL : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject obj = host.getCreditHongBaoURL(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(obj));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.startExchange and replies with an empty success.
     */
    public void registerStartExchange() {
        registerHandler("startExchange", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - startExchange : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.startExchange(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.playVideo and replies with an empty success before
     * playback begins or ends.
     */
    public void registerPlayVideo() {
        registerHandler("playVideo", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - playVideo : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.playVideo(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.shareToSys and replies with an empty success.
     */
    public void registerShareToSys() {
        registerHandler("shareToSys", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - shareToSys : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.shareToSys(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Passes the page's log payload string to host.log, after the same payload has also gone to
     * Logger above, and replies with an empty success.
     */
    public void registerLog() {
        registerHandler("log", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - log : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.log(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * The host is called with null, so the page's payload only reaches the log and cannot change
     * which user info is returned.
     */
    public void registerGetUserInfo() {
        registerHandler("getUserInfo", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - getUserInfo : data = " + data);

                JsCallbackDataManager.toJsonString(data);
                JSONObject userInfo = host.getUserInfo(null);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(userInfo));
                }
            }
        });
    }

    /**
     * Returns the host's getExchangeCode object, computed from the payload string, as the success
     * data.
     */
    public void registerGetExchangeCode() {
        registerHandler("getExchangeCode", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - getExchangeCode : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject exchangeCode = host.getExchangeCode(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(exchangeCode));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.enterPhotoEdit and replies with an empty success.
     */
    public void registerEnterPhotoEdit() {
        registerHandler("enterPhotoEdit", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - enterPhotoEdit : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.enterPhotoEdit(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Returns the host's couponChecked object, computed from the payload string, as the success
     * data.
     */
    public void registerCouponChecked() {
        registerHandler("couponChecked", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - couponChecked : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject result = host.couponChecked(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(result));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.selectCoupons and replies with an empty success, not
     * with the selected coupons.
     */
    public void registerSelectCoupons() {
        registerHandler("selectCoupons", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - selectCoupons : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.selectCoupons(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Returns the host's vipGrade object as the success data.
     */
    public void registerVipGrade() {
        registerHandler("vipGrade", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - vipGrade : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject obj = host.vipGrade(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(obj));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.reloadUserInfo. The success reply is sent when that call
     * returns, which is not proof that the reload has finished.
     */
    public void registerReloadUserInfo() {
        registerHandler("reloadUserInfo", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - reloadUserInfo : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.reloadUserInfo(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Returns the host's templateFormatPicNum object, computed from the payload string, as the
     * success data.
     */
    public void registerTemplateFormatPicNum() {
        registerHandler("templateFormatPicNum", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - templateFormatPicNum : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject obj = host.templateFormatPicNum(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(obj));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.openWebView and replies with an empty success.
     */
    public void registerOpenWebView() {
        registerHandler("openWebView", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - openWebView : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.openWebView(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Unlike most setters here, the host returns an object and it is sent back as the success
     * data.
     */
    public void registerSetGold() {
        registerHandler("setGold", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - setGold : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject obj = host.setGold(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(obj));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.inviteFriend and replies with an empty success.
     */
    public void registerInviteFriend() {
        registerHandler("inviteFriend", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - inviteFriend : data = " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.inviteFriend(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.enterArticleDetail and replies with an empty success.
     */
    public void registerEnterArticleDetail() {
        registerHandler("enterArticleDetail", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - enterArticleDetail : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.enterArticleDetail(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }




    /**
     * Runs the responder registered for handlerName. Calls blocked by the guard or made with an
     * unknown name return without invoking the callback, so the page gets no reply in those cases.
     */
    @Override
    public void callJsFunction(String handlerName, Object data, Callback callback) {
        // The guard check comes first, so a blocked call never reaches the map lookup.
        if (guard != null && !guard.isAvailable()) {
            return;
        }
        if (hasHandler(handlerName)) {
            Responder handler = handlers.get(handlerName);
            // hasHandler only tests the key, so a key mapped to a null responder is caught here.
            if (handler == null) return;

            // A null payload is passed to the responder as null.
            if (data == null) {
                data = null;
            } else if (!JSONObject.class.isInstance(data)) {
                // string payloads are turned into JSON objects when they parse
                if (data instanceof String) {
                    try {
                        // A string such as "{\"id\":3}" becomes a JSONObject. A string that does
                        // not parse, such as "abc" or "[1,2]", stays a String. Payloads of other
                        // types pass through unchanged.
                        data = new JSONObject((String)data);
                    }
                    catch (JSONException ex) {
                        // ignore
                    }
                }
            }

            // The responder runs on the calling thread. Any exception it throws is not caught
            // here.
            handler.handle(data, callback);
        }
    }

    /**
     * True exactly when a registration for the name has run, whether or not the guard would
     * currently allow the call.
     */
    @Override
    public boolean hasHandler(String handlerName) {
        return handlers.containsKey(handlerName);
    }

    /**
     * Forwards the payload string to host.configTopBarRightBtn and replies with an empty success.
     */
    public void registerConfigTopBarRightBtn() {
        registerHandler("configTopBarRightBtn", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - configTopBarRightBtn : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.configTopBarRightBtn(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.configTopBarLeftBtn and replies with an empty success.
     */
    public void registerConfigTopBarLeftBtn() {
        registerHandler("configTopBarLeftBtn", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - configTopBarLeftBtn : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.configTopBarLeftBtn(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.configTopBarTitle and replies with an empty success.
     */
    public void registerConfigTopBarTitle() {
        registerHandler("configTopBarTitle", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - configTopBarTitle : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.configTopBarTitle(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.jumpInApp and replies with an empty success once the
     * host call returns.
     */
    public void registerJumpInApp() {
        registerHandler("jumpInApp", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - jumpInApp : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.jumpInApp(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.popTemplatePreView and replies with an empty success.
     */
    public void registerPopTemplatePreView() {
        registerHandler("popTemplatePreView", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - popTemplatePreView : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.popTemplatePreView(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Differs from its neighbours in two ways: the log line uses the popTemplatePreView label, and
     * the host receives data.toString() instead of the toJsonString result. The payload must be
     * non-null, because toString is called on it.
     */
    public void registerPopVideoTemplatePreView() {
        registerHandler("popVideoTemplatePreView", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - popTemplatePreView : data = " + data);
                JsCallbackDataManager.toJsonString(data);
                // only checks that the required keys are present; a missing one is just printed
                try {
                    // Re-parses the payload text and reads "material_id" and "entry_source" with
                    // getString, which throws if either key is missing. The exception is only
                    // printed, so a payload without them still reaches the host below.
                    JSONObject jsonObject = new JSONObject(data.toString());
                    jsonObject.getString("material_id");
                    jsonObject.getString("entry_source");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For a JSONObject payload, toString yields its JSON text. A string that failed to
                // parse in callJsFunction is passed through as the raw string.
                host.popVideoTemplatePreView(data.toString());
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Returns the host's getAppConfig object as the success data.
     */
    public void registerGetAppConfig() {
        registerHandler("getAppConfig", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - getAppConfig : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject result = host.getAppConfig(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(result));
                }
            }
        });
    }

    /**
     * The host returns a String, and concatenating it with an empty string turns a null result
     * into the text "null" rather than passing null on.
     */
    public void registerGetSignature() {
        registerHandler("getSignature", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - getSignature : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                String result = host.getSignature(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(result + ""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.popCreateInviteCodeView and replies with an empty
     * success.
     */
    public void registerPopCreateInviteCodeView() {
        registerHandler("popCreateInviteCodeView", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - popCreateInviteCodeView : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.popCreateInviteCodeView(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.showActionSheet. The reply is an empty success sent
     * before any sheet choice is made, so it cannot carry the user's selection.
     */
    public void registerShowActionSheet() {
        registerHandler("showActionSheet", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - showActionSheet : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.showActionSheet(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.showConfirmPopView. As with the action sheet, the
     * immediate empty success cannot report which button the user picked.
     */
    public void registerShowConfirmPopView() {
        registerHandler("showConfirmPopView", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - showConfirmPopView : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.showConfirmPopView(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.showDynamicEditor and replies with an empty success.
     */
    public void registerShowDynamicEditor() {
        registerHandler("showDynamicEditor", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - showDynamicEditor : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.showDynamicEditor(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.saveMedias and replies with an empty success, without
     * the boolean result that "saveImage" reports.
     */
    public void registerSaveMedias() {
        registerHandler("saveMedias", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - saveMedias: data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.saveMedias(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.showShare and replies with an empty success.
     */
    public void registerShowShare() {
        registerHandler("showShare", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - showShare : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.showShare(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.showImagesPicker. The empty success reply comes right
     * away, before any images are picked.
     */
    public void registerShowImagesPicker() {
        registerHandler("showImagesPicker", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - showImagesPicker : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.showImagesPicker(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.showPhotosPicker and replies at once with an empty
     * success.
     */
    public void registerShowPhotosPicker() {
        registerHandler("showPhotosPicker", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - showPhotosPicker : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.showPhotosPicker(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.showMedias and replies with an empty success.
     */
    public void registerShowMedias() {
        registerHandler("showMedias", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - showMedias : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.showMedias(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.enterUserMessages and replies with an empty success.
     */
    public void registerEnterUserMessages() {
        registerHandler("enterUserMessages", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - enterUserMessages : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.enterUserMessages(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.configWebPage and replies with an empty success.
     */
    public void registerConfigWebPage() {
        registerHandler("configWebPage", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - configWebPage : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.configWebPage(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.setBounces and replies with an empty success.
     */
    public void registerSetBounces() {
        registerHandler("setBounces", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - setBounces : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.setBounces(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.configAppBottomTab and replies with an empty success.
     */
    public void registerConfigAppBottomTab() {
        registerHandler("configAppBottomTab", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - configAppBottomTab : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.configAppBottomTab(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.metric and replies with an empty success.
     */
    public void registerMetric() {
        registerHandler("metric", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - metric : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.metric(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.popSceneTempletPreview and replies with an empty
     * success.
     */
    public void registerPopSceneTempletPreview() {
        registerHandler("popSceneTempletPreview", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - popSceneTempletPreview : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.popSceneTempletPreview(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.shareAlbumToOther. The log label is spelled
     * shareAblumToOther, which matters when searching logs.
     */
    public void registerShareAlbumToOther() {
        registerHandler("shareAlbumToOther", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - shareAblumToOther : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.shareAlbumToOther(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.sendMsgToWXAsMP and replies with an empty success.
     */
    public void registerSendMsgToWXAsMP()  {
        registerHandler("sendMsgToWXAsMP", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - sendMsgToWXAsMP() - " + data);

                String json = JsCallbackDataManager.toJsonString(data);
                host.sendMsgToWXAsMP(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.enterCreditHistory and replies with an empty success.
     */
    public void registerEnterCreditHistory() {
        registerHandler("enterCreditHistory", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - enterCreditHistory : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.enterCreditHistory(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Returns the host's apiPathRootDomain object as the success data, so the page can learn the
     * API root from native settings.
     */
    public void registerApiPathRootDomain() {
        registerHandler("apiPathRootDomain", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - apiPathRootDomain : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject result = host.apiPathRootDomain(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(result));
                }
            }
        });
    }

    /**
     * Returns the host's getHttpHeads object as the success data.
     */
    public void registerGetHttpHeads() {
        registerHandler("getHttpHeads", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - getHttpHeads : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject result = host.getHttpHeads(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(result));
                }
            }
        });
    }

    /**
     * Returns the host's getUserToken object as the success data.
     */
    public void registerGetUserToken() {
        registerHandler("getUserToken", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - getUserToken : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject result = host.getUserToken(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(result));
                }
            }
        });
    }

    /**
     * Returns the host's isOffline object as the success data.
     */
    public void registerIsOffline() {
        registerHandler("isOffline", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - isOffline : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject result = host.isOffline(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(result));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.closeWebVC. The success reply is attempted after the
     * host call returns, even if that call closed the page.
     */
    public void registerCloseWebVC() {
        registerHandler("closeWebVC", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - closeWebVC : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.closeWebVC(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * The payload is logged but not forwarded, because host.closeAllPage takes no arguments.
     */
    public void registerCloseAllPage() {
        registerHandler("closeAllPage", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - closeAllPage : data = " + data);
                host.closeAllPage();
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Logs without the payload and calls host.backToWebView with no arguments, then replies with
     * an empty success.
     */
    public void registerBackToWebView() {
        registerHandler("backToWebView", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - backToWebView ");

                host.backToWebView();
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.uploadFile. The immediate empty success does not mean
     * the upload has finished.
     */
    public void registerUploadFile() {
        registerHandler("uploadFile", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - uploadFile : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.uploadFile(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.showGeneralPicker and replies at once, before any value
     * is picked.
     */
    public void registerShowGeneralPicker() {
        registerHandler("showGeneralPicker", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - showGeneralPicker : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.showGeneralPicker(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.openDynamicPreview and replies with an empty success.
     */
    public void registerOpenDynamicPreview() {
        registerHandler("openDynamicPreview", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - openDynamicPreview : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.openDynamicPreview(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.useTemplate and replies with an empty success.
     */
    public void registerUseTemplate() {
        registerHandler("useTemplate", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - useTemplate : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.useTemplate(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.reuseTemplate and replies with an empty success.
     */
    public void registerReuseTemplate() {
        registerHandler("reuseTemplate", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - reuseTemplate : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.reuseTemplate(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.buyTemplate. As with the pay handlers, the success reply
     * says nothing about whether a purchase went through.
     */
    public void registerBuyTemplate() {
        registerHandler("buyTemplate", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - buyTemplate : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.buyTemplate(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * The host's JSONObject is concatenated with an empty string, so the reply carries its text
     * form. A null result becomes the text "null".
     */
    public void registerIsBuyTemplate() {
        registerHandler("isBuyTemplate", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - isBuyTemplate : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject result = host.isBuyTemplate(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(result + ""));
                }
            }
        });
    }

    /**
     * Same text conversion as isBuyTemplate: the host object is sent as its string form, and null
     * becomes "null".
     */
    public void registerNearUseTemplateData() {
        registerHandler("nearUseTemplateData", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - nearUseTemplateData : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject result = host.nearUseTemplateData(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(result + ""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.userNeedLogin and replies with an empty success.
     */
    public void registerUserNeedLogin() {
        registerHandler("userNeedLogin", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - userNeedLogin : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.userNeedLogin(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Returns the host's getAppVersion object as the success data.
     */
    public void registerGetAppVersion() {
        registerHandler("getAppVersion", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - getAppVersion : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject result = host.getAppVersion(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(result));
                }
            }
        });
    }

    /**
     * Acknowledges "listenerEvent" without forwarding anything. The payload goes only to the log
     * and the page gets an empty success reply.
     */
    public void setupListenerEvent() {
        registerHandler("listenerEvent", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - listenerEvent : data = " + data);
                JsCallbackDataManager.toJsonString(data);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Returns the host's getSystemName object as the success data.
     */
    public void registerGetSystemName() {
        registerHandler("getSystemName", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - getSystemName : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject result = host.getSystemName(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(result));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.useMark and replies with an empty success.
     */
    public void registerUseMark() {
        registerHandler("useMark", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - useMark : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.useMark(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.enterTypeList and replies with an empty success.
     */
    public void registerEnterTypeList() {
        registerHandler("enterTypeList", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - enterTypeList : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.enterTypeList(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Unlike the other navigation names, "openWechat" returns the host's object as the success
     * data, so the page receives whatever the host reports.
     */
    public void registerOpenWechat() {
        registerHandler("openWechat", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - openWechat : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject result = host.openWechat(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(result));
                }
            }
        });
    }

    /**
     * Returns the host's isFirstLoadPGC object as the success data.
     */
    public void registerIsFirstLoadPGC() {
        registerHandler("isFirstLoadPGC", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - isFirstLoadPGC : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject result = host.isFirstLoadPGC(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(result));
                }
            }
        });
    }

    /**
     * Forwards the payload string to host.copyText and replies with an empty success.
     */
    public void registerCopyText() {
        registerHandler("copyText", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - copyText : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                host.copyText(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(""));
                }
            }
        });
    }

    /**
     * Returns the host's saveImages object as the success data. This reply comes from the host's
     * return value, unlike "saveMedias", which always sends an empty success.
     */
    public void registerSaveImages() {
        registerHandler("saveImages", new Responder() {
            @Override
            public void handle(Object data, Callback callback) {
                Logger.log("MyBridge", "handler() - saveImages : data = " + data);
                String json = JsCallbackDataManager.toJsonString(data);
                JSONObject object = host.saveImages(json);
                if (callback != null) {
                    callback.onResult(JsCallbackDataManager.createSuccessJson(object));
                }
            }
        });
    }
}
