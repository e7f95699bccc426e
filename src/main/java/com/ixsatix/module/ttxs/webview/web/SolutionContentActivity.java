/*
 * Hosts MyWebFragment or TitlebarWebfragment for the URL and flags in the intent extras, reading
 * the same keys and defaults that MyWebActivity's launchers write. Results and back presses go to
 * the fragment, and closing plays a custom transition animation.
 */
package com.ixsatix.module.ttxs.webview.web;

import android.content.Intent;
import android.os.Bundle;

import com.ixsatix.analytics.android.sdk.ScreenAutoTracker;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.module.ttxs.webview.keyboard.UrlPageParser;
import com.ixsatix.module.ttxs.webview.web.webfragment.MyWebFragment;
import com.ixsatix.webview.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SolutionContentActivity extends IxsatixActivity implements ScreenAutoTracker {

    @Override
    protected void setupData() {

    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // Properties come from webUrl, which is null until onCreate has read the intent.
        return UrlPageParser.parsePage(webUrl);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    private MyWebFragment webFragment;
    private boolean fitImmersionBar = true;
    private String webUrl;
    private String title;
    private boolean showTitle;
    private boolean showShare;

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow finish() directly to replace the default exit
        // animation, so every call to finish uses these two animations.
        overridePendingTransition(R.anim.activity_enter_no, R.anim.activity_enter_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that R.id.container exists for the fragment transaction
        // below.
        setContentView(R.layout.activity_my_web);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        webUrl = intent.getStringExtra("web_url");
        showTitle = intent.getBooleanExtra("show_title", false);
        // Missing extras default to no title bar and sharing on.
        showShare = intent.getBooleanExtra("show_share", true);
        fitImmersionBar = intent.getBooleanExtra("fitImmersionBar", true);
        if (intent.getBooleanExtra("ARG_IS_TITLEBAR_WEB", false)) {
            webFragment = TitlebarWebfragment.newInstance(webUrl, title, showTitle);
        } else {
            webFragment = MyWebFragment.newInstance(webUrl, title, showTitle, showShare);
        }
        // Only a fresh start adds the fragment. After recreation the restored one in the container
        // is reused, and either fragment type passes the instanceof check.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, webFragment)
                    .commit();
        } else if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyWebFragment) {
            webFragment = (MyWebFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        // The status bar is styled black, with dark font off and content fitted to system windows,
        // only when the extra turns fitImmersionBar off.
        if (!fitImmersionBar) {
            getImmersionBar().statusBarDarkFont(false).statusBarColor(android.R.color.black).fitsSystemWindows(true).init();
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
        // Back steps through the fragment's page history while it can go back, and only then
        // closes the activity.
        if (webFragment != null && webFragment.canGoBack()) {
            webFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
