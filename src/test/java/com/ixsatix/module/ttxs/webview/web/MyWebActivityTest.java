package com.ixsatix.module.ttxs.webview.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ixsatix.module.ttxs.webview.web.webfragment.MyWebFragment;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.webview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.LocalBackend;

/**
 * A web page opened through the app's web bridge shows in MyWebActivity's page fragment, which
 * loads the address from the local backend; the page's own query decides the top bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWebActivityTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void bridgeOpensPageInTheWebContainer() {
        Application app = RuntimeEnvironment.getApplication();
        String url = backend.url() + "/files/web/tutorial_1.html?hide_topbar=1";
        ShadowManager.getWebViewBridge().openWebPage(app, url, "Tutorial");

        Intent started = shadowOf(app).getNextStartedActivity();
        // Started only: on resume the page is sent its pageShow event, which is a load of its own.
        MyWebActivity activity = Robolectric.buildActivity(MyWebActivity.class, started).create().start().get();

        MyWebFragment page = (MyWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(url, shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_titlebarview).getVisibility());
    }
}
