/*
 * Hosts a web fragment that renders a URL. Static launchers pack the URL, title and display flags
 * into intent extras and start this activity from either an Activity or any other context.
 * onCreate reads those extras back and leaves at once on an empty URL. It then picks a title-bar
 * fragment or the plain MyWebFragment and sets the status bar style by flag or page name. Activity
 * results and back presses are forwarded to the fragment.
 */
package com.ixsatix.module.ttxs.webview.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixsatix.analytics.android.sdk.ScreenAutoTracker;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.module.ttxs.webview.keyboard.KeyboardResizer;
import com.ixsatix.module.ttxs.webview.keyboard.UrlPageParser;
import com.ixsatix.module.ttxs.webview.web.webfragment.MyWebFragment;
import com.ixsatix.webview.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWebActivity extends IxsatixActivity implements ScreenAutoTracker {
    public static void launchWebPage(Context activity, String url) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so such
        // callers fall back to the application context and the flag is set below.
        Context context = activity instanceof Activity ? activity : IxsatixApplication.getContext();
        // hideTitle is true only for URLs ending in privacy.html or containing service.html, and
        // it is stored as show_title. A null URL gives false.
        boolean hideTitle = url != null && (url.endsWith("privacy.html") || url.contains("service.html"));
        Intent startIntent = new Intent(context, MyWebActivity.class);
        startIntent.putExtra("web_url", url);
        startIntent.putExtra("show_title", hideTitle);
        // Sharing is turned off explicitly, because onCreate defaults show_share to true.
        startIntent.putExtra("show_share", false);

        if (!(activity instanceof Activity)) {
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IxsatixApplication.getContext().startActivity(startIntent);
        } else {
            activity.startActivity(startIntent);
        }
    }

    /**
     * 带有标题栏的网页
     */
    public static void launchTitlebarWeb(Context activity, String url, String title) {
        Context context = activity instanceof Activity ? activity : IxsatixApplication.getContext();
        Intent startIntent = new Intent(context, MyWebActivity.class);
        startIntent.putExtra("web_url", url);
        startIntent.putExtra("title", title);
        startIntent.putExtra("show_title", true);
        // This flag makes onCreate build a TitlebarWebfragment instead of a MyWebFragment.
        startIntent.putExtra("ARG_IS_TITLEBAR_WEB", true);

        if (!(activity instanceof Activity)) {
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IxsatixApplication.getContext().startActivity(startIntent);
        } else {
            activity.startActivity(startIntent);
        }
    }

    /**
     * The hideTitle argument goes straight into show_title. show_share is left out, so the page
     * gets the default of true.
     */
    public static void launchWebPageWithTitle(Context activity, String url, String title, boolean hideTitle) {
        Context context = activity instanceof Activity ? activity : IxsatixApplication.getContext();
        Intent startIntent = new Intent(context, MyWebActivity.class);
        startIntent.putExtra("web_url", url);
        startIntent.putExtra("title", title);
        startIntent.putExtra("show_title", hideTitle);

        if (!(activity instanceof Activity)) {
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IxsatixApplication.getContext().startActivity(startIntent);
        } else {
            activity.startActivity(startIntent);
        }
    }

    /**
     * Both display flags come from the caller here, and nothing falls back to a default.
     */
    public static void launchWebPageWithOptions(Context activity, String url, String title, boolean showTitle, boolean share) {
        Context context = activity instanceof Activity ? activity : IxsatixApplication.getContext();
        Intent startIntent = new Intent(context, MyWebActivity.class);
        startIntent.putExtra("web_url", url);
        startIntent.putExtra("title", title);
        startIntent.putExtra("show_title", showTitle);
        startIntent.putExtra("show_share", share);

        if (!(activity instanceof Activity)) {
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IxsatixApplication.getContext().startActivity(startIntent);
        } else {
            activity.startActivity(startIntent);
        }
    }

    /**
     * Always launches from the application context as a new task. Only the URL and title are
     * passed, so show_title defaults to false and show_share to true.
     */
    public static void launchFromAppContext(String url, String title) {
        Intent startIntent = new Intent(IxsatixApplication.getContext(), MyWebActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.putExtra("web_url", url);
        startIntent.putExtra("title", title);
        IxsatixApplication.getContext().startActivity(startIntent);
    }

    private MyWebFragment webFragment;
    /**
     * Starts as true and is overwritten only from the intent extra, which none of the launchers
     * above put.
     */
    private boolean fitImmersionBar = true;
    private String webUrl;
    private String title;
    private boolean showTitle;
    private boolean showShare;

    @Override
    protected void setupData() {

    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        return UrlPageParser.parsePage(webUrl);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        webUrl = intent.getStringExtra("web_url");
        showTitle = intent.getBooleanExtra("show_title", false);
        // Missing extras default to no title bar and sharing on.
        showShare = intent.getBooleanExtra("show_share", true);
        fitImmersionBar = intent.getBooleanExtra("fitImmersionBar", true);

        // An empty or null URL closes the activity before any layout or fragment is created, so
        // nothing below runs.
        if (TextUtils.isEmpty(webUrl)) {
            finish();
            return;
        }

        setRequestedOrientation(!DeviceUtils.isTablet(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_my_web);
        KeyboardResizer.attach(this);
        if (intent.getBooleanExtra("ARG_IS_TITLEBAR_WEB", false)) {
            webFragment = TitlebarWebfragment.newInstance(webUrl, title, showTitle);
        } else {
            webFragment = MyWebFragment.newInstance(webUrl, title, showTitle, showShare);
        }
        // On a fresh start the new fragment is placed in the container. After recreation the
        // fragment manager has already restored one, so that instance is looked up and used
        // instead of the one just built. TitlebarWebfragment extends MyWebFragment, so the
        // instanceof check matches both kinds.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, webFragment)
                    .commit();
        } else if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyWebFragment) {
            webFragment = (MyWebFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        // With fitImmersionBar false, the status bar is black with dark font off and content
        // fitted to system windows. Otherwise only the four named pages get a transparent status
        // bar with dark font, and other pages are not restyled here.
        if (!fitImmersionBar) {
            getImmersionBar().statusBarDarkFont(false).statusBarColor(android.R.color.black).fitsSystemWindows(true).init();
        } else if (webUrl.contains("member.html")
                || webUrl.contains("vip-help.html")
                || webUrl.contains("help-center-full.html")
                || webUrl.contains("coins-full.html")) {
            getImmersionBar().reset().transparentStatusBar().statusBarDarkFont(true, 0.2f).init();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed on to the fragment after the default handling runs.
        webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the fragment's page history while it reports it can go back;
        // only then does the activity handle back itself.
        if (webFragment != null && webFragment.canGoBack()) {
            webFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
