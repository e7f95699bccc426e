/*
 * Hosts a web page in a fragment and wraps it with a loading-status view, a pull-to-refresh layout
 * that starts disabled, an optional custom title bar and a share dialog. onCreate reads the URL,
 * title and title/share flags from the arguments. onViewCreated then builds the views, sets up the
 * base web view and loads mArgUrl with the common headers. Callbacks from the base class keep that
 * state current: when a page finishes, the fragment takes on its URL and title, ends any refresh
 * and injects the JS bridge. When a local file page fails to load, it reloads from an offline URL
 * resolved from the consumed source page name.
 */
package com.ixsatix.module.ttxs.webview.web.webfragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.event.ChildFragmentHost;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.shadow.Shadow;
import com.ixsatix.foundations.uikit.titleview.TitleBarView;
import com.ixsatix.module.ttxs.webview.api.CommonHeaders;
import com.ixsatix.module.ttxs.webview.offline.OfflinePageResolver;
import com.ixsatix.module.ttxs.webview.shadow.ShadowWebViewBridge;
import com.ixsatix.module.ttxs.webview.view.MyWebView;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.webview.R;
import com.evrinia.daydaytobusiness.util.WindowDialog;
import com.evrinia.daydaytobusiness.view.LoadingStatusView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  (1)无网络、网络异常、接口500、各种状态
 *  (2)下拉刷新等各种混杂问题
 */

public class MyUiWebFragment extends BaseWebFragment implements View.OnClickListener {

    /**
     * Bundle keys that initData reads and the MyWebFragment factory methods write.
     */
    public static final String ARG_WEB_URL = "web_url";
    public static final String ARG_WEB_SOURCE_URL = "web_source_url";
    public static final String ARG_TITLE = "title";
    public static final String ARG_SHOW_SHARE = "show_share";
    public static final String ARG_SHOW_TITLE = "show_title";
    private static final String TAG = "MyUiWebFragment";
    protected String mArgUrl;
    protected String mSourceUrl;
    protected String mArgTitle;
    /**
     * Starts true so that initData reads ARG_SHOW_SHARE. A false value set before initData runs
     * stays false, because the argument is only read while this is true.
     */
    protected boolean isArgShowShare = true;
    protected boolean isArgShowTitle;

    protected LoadingStatusView mLoadingStatusView;
    private RefreshLayout mRefreshLayout;
    protected TitleBarView mTitleBarLayoutView;
    protected WebView mWebView;
    protected ImageView iv_title_left;
    protected ImageView iv_title_right;
    /**
     * Copied from mArgTitle in initTitle, so it keeps the argument title after page titles later
     * overwrite mArgTitle.
     */
    protected String mOriginalTitle;
    protected String mOriginaParam; // 地址url中的参数部分
    protected TextView titleView;
    /**
     * Passed to every share call and read by the copy button. While it is null, the copy button
     * does nothing.
     */
    protected JSONObject mShareJson;
    protected WindowDialog mShareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so mArgUrl and the flags are set by the time initViews and
        // initTitle read them.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first: createWebView sets mWebView, which initBaseWebView and
        // loadUrl rely on. If creation failed, mWebView is null and loadUrl does nothing.
        initViews(view, savedInstanceState);
        initWebView();
    }

    @Override
    public void onClick(View view) {
        // Share entries map to channel codes 1 to 5 for shareArticle. Every branch that does not
        // return falls through to the dismiss at the end.
        if (view.getId() == R.id.ll_share_moments) {               // 朋友圈
            Shadow.getInstance().getBridge(ShadowWebViewBridge.class).shareArticle(getActivity(), mShareJson, mArgTitle, mArgUrl, 1);
        } else if (view.getId() == R.id.ll_share_wechat) {         // 微信
            Shadow.getInstance().getBridge(ShadowWebViewBridge.class).shareArticle(getActivity(), mShareJson, mArgTitle, mArgUrl, 2);

        } else if (view.getId() == R.id.ll_share_sina) {              // 微博
            Shadow.getInstance().getBridge(ShadowWebViewBridge.class).shareArticle(getActivity(), mShareJson, mArgTitle, mArgUrl, 3);

        } else if (view.getId() == R.id.ll_share_qq) {                // qq
            Shadow.getInstance().getBridge(ShadowWebViewBridge.class).shareArticle(getActivity(), mShareJson, mArgTitle, mArgUrl, 4);


        } else if (view.getId() == R.id.ll_share_zone) {            // qqzone
            Shadow.getInstance().getBridge(ShadowWebViewBridge.class).shareArticle(getActivity(), mShareJson, mArgTitle, mArgUrl, 5);

        } else if (view.getId() == R.id.ll_share_report) {
            // Reporting needs a logged-in user. A guest is sent to the login/register page, and
            // the return skips the dismiss below, so the dialog stays open.
            if (!ShadowManager.getUserBridge().isLogin()) {
                Shadow.getInstance().getBridge(ShadowWebViewBridge.class).openLoginRegisterPage(getActivity());
                return;
            }
            ShadowManager.getIxsatixPlatformBridge().startPgcReportActivity(getActivity(), ShadowManager.getIxsatixPlatformBridge().getArticleId(), "article");

        } else if (view.getId() == R.id.btn_cancle) {
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
        }
        // Closes the dialog after any handled click. The null check covers a dialog already
        // cleared by onDestroy.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * When true, initWebView skips addJavascriptInterface and each finished page gets injectBridge
     * on MyWebView. A subclass returning false supplies its own interface instead.
     */
    protected boolean isJsBridgeEnable() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field makes later page-finished callbacks see getWebView() as null and
        // return early.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        if (mShareDialog != null) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
    }

    /**
     * 创建WebView
     */
    private void createWebView(View view) {
        try {
            // Construction can throw when no system WebView is available. Then a toast is shown,
            // mWebView stays null and every later load is skipped.
            mWebView = new MyWebView(getActivity());
        }catch (Exception e){
            ToastUtils.show(IxsatixApplication.getContext(), R.string.web_view_uninstalled);
            return;
        }
        mWebView.setScrollBarSize(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);
        }
        RelativeLayout rl_webView = view.findViewById(R.id.rl_webView);
        // Index 0 places the web view beneath the container's other children in drawing order.
        rl_webView.addView(mWebView, 0);
        // addView gave the view layout params from its RelativeLayout parent, which is why this
        // cast holds. They are then forced to fill the container.
        RelativeLayout.LayoutParams lp_web = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        lp_web.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp_web.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWebView.setLayoutParams(lp_web);
    }

    // -------------------------------- 初始化 --------------------------------

    /*
     * 初始化数据
     */
    private void initData() {
        // With no arguments or an empty URL, every field keeps its default: mArgUrl null, title
        // flag false, share flag true.
        if (getArguments() == null || TextUtils.isEmpty(getArguments().getString(ARG_WEB_URL))) {
            return;
        }
        mArgUrl = getArguments().getString(ARG_WEB_URL);
        // The source page name is read from the singleton and then cleared, so only this fragment
        // consumes it. onBaseReceivedError uses it for the offline fallback.
        mSourceUrl = OfflinePageResolver.getInstance().pageName;
        OfflinePageResolver.getInstance().pageName = "";
        mArgTitle = getArguments().getString(ARG_TITLE);
        // For example, "a.html?x=1" gives mOriginaParam "x=1". Without a '?', split has one
        // element and mOriginaParam stays null.
        String[] split = mArgUrl.split("\\?");
        if(split.length >1) {
            mOriginaParam = split[1];
        }
        // The default is false, so the title bar is hidden unless the caller asks for it.
        isArgShowTitle = getArguments().getBoolean(ARG_SHOW_TITLE, false);
        if (isArgShowShare) {
            isArgShowShare = getArguments().getBoolean(ARG_SHOW_SHARE, false);
        }
        Logger.info(TAG, "initData() - mArgUrl = " + mArgUrl + ",\n mArgTitle = " + mArgTitle + ",\n isArgShowShare = " + isArgShowShare + ",\n isArgShowTitle = " + isArgShowTitle);
    }

    /**
     * JS桥接不可用时，由子类注入JS接口
     */
    protected void addJavascriptInterface() {

    }

    /**
     * Looks up the status and title bar views, creates the web view, then configures the status
     * view, refresh layout, title and share dialog. It ends by showing the LOADING state.
     */
    private void initViews(View view, Bundle savedInstanceState) {
        mLoadingStatusView = view.findViewById(R.id.mLoadingStatusView);
        mTitleBarLayoutView = view.findViewById(R.id.layout_titlebarview);
        createWebView(view);
        initStatusView();
        initRefreshLayout(view);
        initTitle();
        initShareDialog2();
        mLoadingStatusView.setViewState(LoadingStatusView.ViewState.LOADING);
    }

    /**
     * 初始化状态页各种信息
     */
    private void initStatusView() {
        mLoadingStatusView.setLoadingFrameImage(R.array.refreshing_arrays);
        // 错误
        mLoadingStatusView.setErrorText(getString(R.string.web_load_refresh));
        mLoadingStatusView.setErrorContent(getString(R.string.history_load_failed));
        mLoadingStatusView.setErrorImage(R.drawable.ic_status_view_error);
        // 无网络
        mLoadingStatusView.setNetErrorText(getString(R.string.web_load_refresh));
        mLoadingStatusView.setNetErrorContent(getString(R.string.network_error));
        mLoadingStatusView.setNetErrorImage(R.drawable.ic_status_view_neterror);
        // 刷新
        mLoadingStatusView.setOnRefreshClickListener(new LoadingStatusView.RefreshListener() {
            @Override
            public void onRefresh() {
                // The retry button goes through autoRefresh, so it uses the same network check and
                // reload as a pull-down. mRefreshLayout is set by initRefreshLayout before any
                // click can arrive.
                mRefreshLayout.autoRefresh();
            }
        });
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout_web);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableOverScrollDrag(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Without a network, the refresh is ended at once and the current page is left
                // unchanged.
                if (NetworkUtils.isNetworkAvailable(IxsatixApplication.getContext())) {
                    loadUrl();
                } else {
                    mRefreshLayout.finishRefresh();
                }
            }
        });
        // Pull-down stays off until setWebViewRefreshable(true) is called.
        mRefreshLayout.setEnableRefresh(false); // 默认禁止下拉刷新
    }

    public RefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        FragmentActivity activity = getActivity();
        // The title bar is set up only inside a IxsatixActivity. In any other host titleView and
        // the icon views stay null.
        if (activity instanceof IxsatixActivity) {
            // 先将系统的titleBar隐藏
            ((IxsatixActivity) activity).getTitleBar().setBarVisible(false);

            mTitleBarLayoutView.setLineVisible(false);
            mTitleBarLayoutView.setBarVisible(isArgShowTitle);
            titleView = mTitleBarLayoutView.getTitleView();
            iv_title_left = mTitleBarLayoutView.getLeftIconView();
            iv_title_left.setImageResource(R.drawable.ic_back_black);
            mTitleBarLayoutView.setLeftIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Inside a MainPadActivity, back posts ChildFragmentHost(2) on EventBus
                    // instead of moving through web history.
                    if (isMainPadActivity()) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ChildFragmentHost(2));
                        return;
                    }
                    // Otherwise goes back one page in web history, and finishes the activity when
                    // there is no history.
                    if (mWebView != null && mWebView.canGoBack()) { // webview 有网页可以返回
                        mWebView.goBack();
                    } else {
                        getActivity().finish();
                    }
                }
            });
            iv_title_right = mTitleBarLayoutView.getCustomRightIconView();
            mOriginalTitle = mArgTitle;
            titleView.setText(mArgTitle);

            // The share icon opens the bridge's dialog through showShareDialog. Without the share
            // flag, the right icon is hidden.
            if (isArgShowShare) {
                mTitleBarLayoutView.setRightIcon(R.drawable.icon_pgc_share);
                mTitleBarLayoutView.setCustomRightIconViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showShareDialog();
                    }
                });
            } else {
                mTitleBarLayoutView.getCustomRightIconView().setVisibility(View.GONE);
            }
        }

    }



    @Override
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 初始化分享栏
     */
    private void initShareDialog2() {

        // Inflated with no parent. Relay and copy are shown, while cancel and the finished mark
        // start hidden.
        final View dialogSquare = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pgc_share, null);
        dialogSquare.findViewById(R.id.rl_relay).setVisibility(View.VISIBLE);
        dialogSquare.findViewById(R.id.btn_cancle).setVisibility(View.GONE);
        dialogSquare.findViewById(R.id.btn_copy).setVisibility(View.VISIBLE);
        dialogSquare.findViewById(R.id.img_finish).setVisibility(View.GONE);
        dialogSquare.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying needs share data. A JSONException for a missing "title" is only printed,
                // and the button keeps showing the copy icon.
                if (mShareJson != null) {
                    try {
                        String title = mShareJson.getString("title");
                        title = "" + title;
                        //获取剪贴板管理器：
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(title);
                        ToastUtils.show(getContext(), R.string.web_copy_to_panel);
                        // After a copy, the copy button is replaced by the finished mark. Nothing
                        // in this class swaps them back.
                        dialogSquare.findViewById(R.id.img_finish).setVisibility(View.VISIBLE);
                        dialogSquare.findViewById(R.id.btn_copy).setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // These clicks go to the fragment's onClick, which picks the action by view id.
        dialogSquare.findViewById(R.id.ll_share_moments).setOnClickListener(this);
        dialogSquare.findViewById(R.id.ll_share_wechat).setOnClickListener(this);
        dialogSquare.findViewById(R.id.ll_share_sina).setOnClickListener(this);
        dialogSquare.findViewById(R.id.ll_share_qq).setOnClickListener(this);
        dialogSquare.findViewById(R.id.ll_share_zone).setOnClickListener(this);
        dialogSquare.findViewById(R.id.ll_share_report).setOnClickListener(this);
        dialogSquare.findViewById(R.id.btn_cancle).setOnClickListener(this);
        // The dialog is built only once. A later call creates a new content view but keeps the
        // existing dialog and its first view.
        if (mShareDialog == null) {
            mShareDialog = new WindowDialog(getActivity(), dialogSquare);
        }
    }

    /**
     * 初始化WebView并加载地址
     */
    private void initWebView() {
        // Base setup has to come before any interface is added or any URL is loaded.
        super.initBaseWebView();
        if (!isJsBridgeEnable()) {
            addJavascriptInterface();
        }
        loadUrl();
    }

    /**
     * Replacing mArgUrl makes later refreshes and shares use this address.
     */
    public void loadUrl(String url) {
        mArgUrl = url;
        loadUrl();
    }

    public void loadUrl() {
        if (mWebView != null) {
            // Every load sends the common headers.
            mWebView.loadUrl(mArgUrl, CommonHeaders.getCommonHeaders());
        }
    }

    private boolean isMainPadActivity() {
        // Matches by substring of the fully qualified class name, so any activity whose name
        // contains this text counts.
        String name = getActivity().getClass().getName();
        if (name.contains("MainPadActivity")) {
            return true;
        } else {
            return false;
        }
    }

    // -------------------------------- 业务逻辑方法 --------------------------------

    /**
     * 显示分享弹框
     */
    private void showShareDialog() {
        // Uses the current URL, title and share data, which page-finished may have updated since
        // the fragment was created.
        Shadow.getInstance().getBridge(ShadowWebViewBridge.class).showShareDialog(mArgUrl, mArgTitle, mShareJson, getActivity());
    }

    /**
     * 是否支持下拉刷新
     */
    public void setWebViewRefreshable(boolean isRefreshable) {
        // The layout is null before onViewCreated, so an earlier call has no effect.
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(isRefreshable);
        }
    }

    /**
     * web加载失败，展示页面加载状态
     */
    @Override
    public void onBaseReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // 页面加载失败
        if (!StringUtils.isNotEmpty(failingUrl) || !failingUrl.startsWith("file://")) {
            mLoadingStatusView.setViewState(LoadingStatusView.ViewState.ERROR);
            return;
        }

        Logger.info(TAG, "onBaseConfigTopBarShowWhenPageStarted() - url = " + failingUrl);
        String queryStr = null;
        if (failingUrl.contains("?")) {
            queryStr = failingUrl.substring(failingUrl.indexOf("?"), failingUrl.length());
            Logger.info(TAG, "onBaseConfigTopBarShowWhenPageStarted() - queryStr = " + queryStr + ", index = " + failingUrl.indexOf("?") + " , size = " + failingUrl.length());
        } else if (failingUrl.contains("#")) {
            queryStr = failingUrl.substring(failingUrl.indexOf("#"), failingUrl.length());
            Logger.info(TAG, "onBaseConfigTopBarShowWhenPageStarted() - queryStr = " + queryStr);
        }
        if (StringUtils.isNotEmpty(queryStr)) {
            failingUrl = failingUrl.replace(queryStr, "");
            Logger.info(TAG, "onBaseConfigTopBarShowWhenPageStarted() - replace = " + failingUrl);
        }

        // Dropping the scheme leaves the filesystem path, for example "/d/p/i.html".
        File file = new File(failingUrl.substring("file://".length()));
        // The fallback runs only when the file is missing and a source page name was consumed in
        // initData.
        if (!file.exists() && StringUtils.isNotEmpty(mSourceUrl)) {
            String offlineUrl = OfflinePageResolver.getInstance().resolveOfflineUrl(mSourceUrl);
            if (StringUtils.isNotEmpty(queryStr)) {
                // The stripped query or fragment is reattached, so the offline page gets the same
                // parameters.
                offlineUrl = offlineUrl + queryStr;
            }
            // 改用由来源地址解析出的地址重新加载
            Logger.info(TAG, "onBaseConfigTopBarShowWhenPageStarted() - newUrl = " + offlineUrl);
            // loadUrl(offlineUrl) stores the offline URL in mArgUrl. If that URL fails too, it
            // resolves to the same address and is not reloaded.
            if (StringUtils.isNotEmpty(offlineUrl) && !offlineUrl.equals(mArgUrl)) {
                loadUrl(offlineUrl);
            }
        }
    }

    /**
     * 页面加载完成后更新标题与刷新状态
     */
    @Override
    public void onBaseUpdateUIWhenPageFinished(WebView view, String url) {
        // WebView已销毁时直接返回
        if (getWebView() == null) {
            return;
        }
        // mArgUrl follows the page actually loaded, including redirects and in-page navigation,
        // for refresh and share.
        this.mArgUrl = url;
        // Adopts the page title unless it looks like an address. A title starting with "http" or
        // "file" is ignored.
        if (!TextUtils.isEmpty(view.getTitle()) && !view.getTitle().startsWith("http") && !view.getTitle().startsWith("file")) {
            this.mArgTitle = view.getTitle();
        }
        // 网页标题不是地址时更新标题栏
        if (!TextUtils.isEmpty(view.getTitle()) && !view.getTitle().startsWith("http") && !TextUtils.isEmpty(mArgUrl) && !mArgUrl.contains(view.getTitle())) {
            // titleView exists only inside an IxsatixActivity. The text is also left unchanged
            // when the URL contains the title.
            if (titleView != null) {
                titleView.setText(view.getTitle());
            }
        }

        // 结束刷新状态
        if (mRefreshLayout != null) {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }
        }

        // 注入js桥接
        if (isJsBridgeEnable()) {
            ((MyWebView) getWebView()).injectBridge();
        }
    }

    /**
     * 接受到网页的标题
     */
    @Override
    public void receivedTitle(String title) {
        // Fills the title only while it is empty, so an argument title or a title taken from a
        // finished page is kept.
        if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(mArgTitle)) {
            mArgTitle = title;
        }
    }

}
