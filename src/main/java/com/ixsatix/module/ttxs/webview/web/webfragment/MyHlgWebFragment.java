package com.ixsatix.module.ttxs.webview.web.webfragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.RequestUtils;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.foundations.shadow.Shadow;
import com.ixsatix.module.common.bean.text.NameItem;
import com.ixsatix.module.common.bean.text.TitleItem;
import com.ixsatix.module.ttxs.webview.api.CommonHeaders;
import com.ixsatix.module.ttxs.webview.api.WebRepository;
import com.ixsatix.module.ttxs.webview.event.OfficePkgOnUpgradeEvent;
import com.ixsatix.module.ttxs.webview.event.PlainEvent;
import com.ixsatix.module.ttxs.webview.offline.OfflinePackageDownloadManager;
import com.ixsatix.module.ttxs.webview.offline.OfflinePageResolver;
import com.ixsatix.module.ttxs.webview.shadow.ShadowWebViewBridge;
import com.ixsatix.module.ttxs.webview.view.MyWebView;
import com.ixsatix.module.ttxs.webview.web.js.MyJsInterface;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.webview.R;
import com.evrinia.daydaytobusiness.modle.Material;
import com.evrinia.daydaytobusiness.util.PreferenceUtils;
import com.evrinia.daydaytobusiness.view.LoadingStatusView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHlgWebFragment extends MyUiWebFragment {

    public static final String TAG = "MyHlgWebFragment";
    /**
     * Stops the same interface from being added twice to one view. onCreateView resets it to
     * false, and addJavascriptInterface sets it after adding.
     */
    private boolean mIsJsBridgeAdded;

    /**
     * 实例化 JS 桥接
     * @return MyJsInterface
     */
    public MyJsInterface createJsInterface() {
        // Returns a new instance on each call. addJavascriptInterface calls it only while
        // mIsJsBridgeAdded is false.
        return new MyJsInterface(getActivity());
    }

    /**
     * 判断 JS Bridge 是否需要被禁用
     * @return true 表示启用 JS 桥接，false 表示禁用
     */
    @Override
    protected boolean isJsBridgeEnable() {
        if (getWebView() == null) {
            return false;
        }

        Logger.d(TAG, "isJsBridgeEnable() - mArgUrl = " + mArgUrl + " , mSourceUrl = " + mSourceUrl);
        if (StringUtils.isNotEmpty(mArgUrl) && mArgUrl.startsWith("file://") && isOcModelModule()) {
            Logger.d(TAG, "isJsBridgeEnable() - false");
            ((MyWebView) getWebView()).setJsBridgeEnable(false);
            return false;
        }

        Logger.d(TAG, "isJsBridgeEnable() - true");
        ((MyWebView) getWebView()).setJsBridgeEnable(true);
        return super.isJsBridgeEnable();
    }

    /**
     * 根据 URL 中模块名后的 10 位标识判断离线模板是否为 OCModel 模块
     * @return true 表示是 OCModel 模块
     */
    private boolean isOcModelModule() {
        if (!TextUtils.isEmpty(mArgUrl)) {
            String moduleKey = null;
            // The first key found in this order wins, so a URL that contains both "common-" and
            // "user-" uses "common-". The check matches the key anywhere in the URL, and indexOf
            // below uses its first occurrence.
            if (mArgUrl.contains("border-")) {
                moduleKey = "border-";
            } else if (mArgUrl.contains("common-")) {
                moduleKey = "common-";
            } else if (mArgUrl.contains("mark-")) {
                moduleKey = "mark-";
            } else if (mArgUrl.contains("pgc-")) {
                moduleKey = "pgc-";
            } else if (mArgUrl.contains("poster-")) {
                moduleKey = "poster-";
            } else if (mArgUrl.contains("user-")) {
                moduleKey = "user-";
            } else if (mArgUrl.contains("watermark-")) {
                moduleKey = "watermark-";
            }

            if (!TextUtils.isEmpty(moduleKey)) {
                int moduleStart = mArgUrl.indexOf(moduleKey) + moduleKey.length();
                // Returns false when fewer than ten characters follow the key, so the substring
                // call cannot run past the end of the string.
                if (moduleStart + 10 > mArgUrl.length()) {
                    return false;
                }
                String moduleTimestamp = mArgUrl.substring(moduleStart, moduleStart + 10);
                Logger.d(TAG, "isOcModelModule() - mArgUrl 变换后 = " + mArgUrl + " , \n moduleTime = " + moduleTimestamp);
                return StringUtils.isDigits(moduleTimestamp);
            }
        }
        return false;
    }

    /**
     * 调用接口，将购买记录刷新到 ShadowWebViewBridge 并保存到本地
     */
    private void refreshBuyList() {
        // Runs only for URLs containing "poster" and only while the user is logged in. Request
        // errors are ignored, so the stored list is left unchanged.
        if (mArgUrl != null && mArgUrl.contains("poster")
                && ShadowManager.getUserBridge().isLogin()) {
            WebRepository.getInstance().getBuyMaterials()
                    .subscribe(new ApiObserver<List<Material>>() {
                        @Override
                        public void onError(ApiException e) {
                        }

                        @Override
                        public void onSuccess(List<Material> response) {
                            // Joins the material ids with commas and then trims the trailing
                            // comma. For example, ids 5 and 7 give "5,7," and then "5,7".
                            StringBuilder idList = new StringBuilder();
                            for (int i = 0; i < response.size(); i++) {
                                idList.append(response.get(i).getMaterial_id()).append(",");
                            }
                            // An empty response builds nothing, so neither the bridge nor the
                            // saved preference is updated.
                            if (idList.length() > 0) {
                                String tempBuyRecordIdList = idList.substring(0, idList.length() - 1);
                                Shadow.getInstance().getBridge(ShadowWebViewBridge.class).addTemBuyRecord(tempBuyRecordIdList);
                                // Stored under the preference key "mTemBuyRecordList" with the
                                // same string that was passed to the bridge.
                                PreferenceUtils.putString(IxsatixApplication.getContext(), "mTemBuyRecordList", tempBuyRecordIdList);
                            }
                        }
                    });
        }
    }

    /**
     * 添加 JS 桥接
     */
    @Override
    protected void addJavascriptInterface() {
        if (getWebView() == null) {
            return;
        }
        // The superclass interfaces are added first. The interface from this class is then added
        // on every view, even when isJsBridgeEnable returned false.
        super.addJavascriptInterface();

        if (!mIsJsBridgeAdded) {
            Logger.d(TAG, "addJavascriptInterface() mIsJsBridgeAdded is false");
            MyJsInterface jsInterface = createJsInterface();
            // Page JavaScript reaches this interface through the global name "OCModel".
            mWebView.addJavascriptInterface(jsInterface, "OCModel");
            mIsJsBridgeAdded = true;
        }
    }

    /**
     * 设置 WebViewClient
     */
    @Override
    public void setWebViewClient() {
        if (getWebView() == null) {
            return;
        }
        getWebView().setWebViewClient(new HlgWebViewClient());
    }

    /**
     * Inner client class, so it reads fragment fields such as titleView, mOriginalTitle and
     * mLoadingStatusView directly.
     */
    class HlgWebViewClient extends ResourceWebViewClient {

        /**
         * 拦截 webview 内部重定向的 url
         * @param view 视图
         * @param url url地址
         * @return true: 拦截 url, false：不拦截 url
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each branch returns true when it handles the URL itself and false when the WebView
            // should load it.
            Logger.d(TAG, "shouldOverrideUrlLoading : url = " + url);
            //h5在js打开抖音页面特殊处理,该操作会替换掉h5原页面
            if (url.startsWith("intent")) {
                // Intent-scheme URLs are dropped: returning true stops the load, and nothing else
                // is started.
                return true;
            } else if (StringUtils.isNotEmpty(url) && url.startsWith("https://aweme.snssdk.com/insights/") && getActivity() != null) {
                // The insights address prefix is opened outside the app, and openExternalUrl also
                // finishes the hosting activity.
                openExternalUrl(getActivity(), url);
                return true;
            } else if (StringUtils.isNotEmpty(url) && url.startsWith("ttxs://")) {
                Shadow.getInstance().getBridge(ShadowWebViewBridge.class).parseForUrl(view.getContext(), url, "");
                return true;
            } else {
                // Any other URL keeps loading in this WebView.
                return false;
            }
        }


        /**
         * 页面加载完成回调
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if ((url.contains("update-version.html") || (url.startsWith("file://") && url.contains("/null")))
                    && OfflinePackageDownloadManager.getInstance().downloading) {
                titleView.setText(mOriginalTitle);
            } else {
                loadArticleShareInfo();
                mLoadingStatusView.setVisibility(View.GONE);
            }
        }

        /**
         * 加载网络异常页
         */
        @Override
        public void onReceivedHttpError(WebView view,
                                        WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            // The superclass handling runs first. The error view is shown only on API 21 and
            // above, where WebResourceRequest.isForMainFrame is available.
            super.onReceivedHttpError(view, request, errorResponse);
            //5.0及以上执行
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //只针对MainFrame
                if (request.isForMainFrame()) {
                    //忽略 favicon 请求的错误
                    String path = request.getUrl().getPath();
                    // Errors on favicon requests are skipped so that a missing icon does not
                    // replace the page with the error state.
                    if (path.endsWith("/favicon.ico")) {
                        return;
                    }
                    // Shows the loading view in its NETERROR state over the failed main-frame
                    // page.
                    mLoadingStatusView.setVisibility(View.VISIBLE);
                    mLoadingStatusView.setViewState(LoadingStatusView.ViewState.NETERROR);
                }
            }
        }

        /**
         * 打开外部浏览器
         *
         * @param activity activity
         * @param url url地址
         */
        private void openExternalUrl(Activity activity, String url) {
            // Opens the URL with ACTION_VIEW in a new task, then finishes the current activity,
            // which closes this page.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * 判断页面是否可以返回
     * @return true = 可以返回，false 表示不可以
     */
    public boolean canGoBack() {
        // Returns false when there is no WebView, so callers can fall back to their own back
        // handling.
        return mWebView != null && mWebView.canGoBack();
    }

    /**
     * 实现返回动作
     */
    public void onBackPressed() {
        // Does nothing when there is no history, so the caller has to decide what else happens on
        // back.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    public void loadArticleShareInfo() {
        if (getWebView() == null) {
            return;
        }
        // Runs script on the UI thread that collects the document title, the og:description
        // content, the current location and the og:image content. A missing meta tag becomes an
        // empty string. The script passes the result as a JSON string to
        // _WebViewJavascriptBridge._loadArticleShareInfo.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MyWebView) mWebView).loadUrl("javascript:_WebViewJavascriptBridge._loadArticleShareInfo(" + "JSON.stringify({title:document.title || '', summary: (document.querySelector('meta[property=\"og:description\"]') || {content: ''}).content || '', redirect_url: window.location.href,image_url: (document.querySelector('meta[property=\"og:image\"]') || {content: ''}).content || ''})" + ")");
            }
        });
    }

    /**
     * 滚动到顶部，并刷新
     */
    public void scrollToTopAndRefresh() {
        if (getWebView() == null) {
            return;
        }
        ((MyWebView) mWebView).dispatchToJs("scrollToTop", "");
    }

    @Override
    public void setWebViewSettings() {
        super.setWebViewSettings();
        // With no network connection, LOAD_CACHE_ELSE_NETWORK lets the page load from cached
        // resources even when they have expired.
        if (!NetworkUtils.isNetworkConnected(IxsatixApplication.getContext())) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    /**
     * 设置其他配置
     */
    @Override
    public void setExtraWebViewSettings() {
        super.setExtraWebViewSettings();
        if (getWebView() == null) {
            return;
        }
        String agentString = mWebView.getSettings().getUserAgentString();
        // Keeps the WebView's own user agent and appends the app's user agent after a tab
        // character.
        mWebView.getSettings().setUserAgentString(agentString + "\t" + RequestUtils.getUserAgent(IxsatixApplication.getContext()));
    }


    /**
     * 显示顶部的图标
     */
    public void showTopIcon(boolean isShow, String showIconUrl) {
        ShadowManager.getPlatformBridge().showTopIcon(getActivity(), isShow, showIconUrl);
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs once for each fragment creation, before any view exists. It reads mArgUrl as it
        // stands at this point.
        refreshBuyList();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Resets the flag so addJavascriptInterface adds OCModel again for the view built from
        // this layout.
        mIsJsBridgeAdded = false;
        return layoutInflater.inflate(R.layout.fragment_my_web, viewGroup, false);
    }

    /**
     * @param event 登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TitleItem event) {
        if (getWebView() == null) {
            return;
        }

        Logger.i(TAG, "onEventMainThread LoginEvent : " + event.getMsg());
        // Only the "login_success" message reloads mArgUrl with the common headers. Any other
        // TitleItem message is only logged.
        if ("login_success".equals(event.getMsg())) {
            //请求登录成功之后的数据
            mWebView.loadUrl(mArgUrl, CommonHeaders.getCommonHeaders());
        }
    }


    /**
     * @param event 退出登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameItem event) {
        if (getWebView() == null) {
            return;
        }

        Logger.i(TAG, "onEventMainThread LoginOutEvent : " + event.getMsg());
        // Only "login_out_success" reloads mArgUrl with the common headers. Other NameItem
        // messages are ignored.
        if ("login_out_success".equals(event.getMsg())) {
            //退出登录后重新加载页面
            mWebView.loadUrl(mArgUrl, CommonHeaders.getCommonHeaders());
        }
    }

    /**
     * @param event 通知页面触发 pageShow 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlainEvent event) {
        if (getWebView() == null) {
            return;
        }

        // Sends the page the same {"type":"pageShow"} triggerEvent that onResume sends.
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "pageShow");
            ((MyWebView) getWebView()).dispatchToJs("triggerEvent", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getWebView() == null) {
            return;
        }

        // Sends pageShow each time the fragment resumes, which pairs with the pageHide sent in
        // onStop.
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "pageShow");
            ((MyWebView) getWebView()).dispatchToJs("triggerEvent", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getWebView() == null) {
            return;
        }

        // Sends {"type":"pageHide"} through triggerEvent when the fragment stops.
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "pageHide");
            ((MyWebView) getWebView()).dispatchToJs("triggerEvent", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 离线包有新版本后，重新加载新版离线包
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final OfficePkgOnUpgradeEvent event) {
        if (StringUtils.isNotEmpty(mSourceUrl)) {
            String url = OfflinePageResolver.getInstance().resolveOfflineUrl(mSourceUrl);
            if (StringUtils.isNotEmpty(url) && !url.equals(mArgUrl)) {
                if (!TextUtils.isEmpty(mOriginaParam)) {
                    url = url + "?" + mOriginaParam;
                }
                mArgTitle = mOriginalTitle;
                loadUrl(url);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Chooses one module to clean up, taking the first match in this order. "user" is used
        // only when "user-v2" is absent, so ".../user-v2/..." deletes "user-v2". Cleanup runs
        // before super.onDestroy.
        if (!TextUtils.isEmpty(mArgUrl)) {
            if (mArgUrl.contains("poster")) {
                OfflinePageResolver.getInstance().deleteStalePackages("poster");
            } else if (mArgUrl.contains("watermark")) {
                OfflinePageResolver.getInstance().deleteStalePackages("watermark");
            } else if (mArgUrl.contains("pgc-v2")) {
                OfflinePageResolver.getInstance().deleteStalePackages("pgc-v2");
            } else if (mArgUrl.contains("user") && !mArgUrl.contains("user-v2")) {
                OfflinePageResolver.getInstance().deleteStalePackages("user");
            } else if (mArgUrl.contains("user-v2")) {
                OfflinePageResolver.getInstance().deleteStalePackages("user-v2");
            }
        }
        super.onDestroy();
    }
}
