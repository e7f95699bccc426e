/*
 * Opens WebActivity on an article address under HttpConfig's base URL, then calls the inner
 * JsBridge's enterArticleDetail with JSON shaped like a page script's message. An address on the
 * same site must start a new WebActivity carrying the url and article_id extras. An address on
 * another host must start nothing.
 */
package com.ixsatix.module.ttxs.webview.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixsatix.foundations.framework.http.HttpConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.LocalBackend;

/**
 * The article page's script asks for another article through the page bridge; the next article
 * opens in a new WebActivity only when it is one of the app's own pages.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    /**
     * Only create() is run. The article address is built from HttpConfig's base URL so that it
     * counts as one of the app's own pages.
     */
    private WebActivity openArticle() {
        Intent intent = new Intent().putExtra("pgc_details_url", HttpConfig.getBaseUrl() + "/wap/article/detail?id=1")
                .putExtra("article_id", "1").putExtra("article_title", "Article");
        return Robolectric.buildActivity(WebActivity.class, intent).create().get();
    }

    @Test
    public void articleOfTheAppsOwnPagesOpensInANewPage() {
        WebActivity activity = openArticle();
        String next = HttpConfig.getBaseUrl() + "/wap/article/detail?id=2";

        // activity.new JsBridge() builds the inner bridge bound to this activity, the object a
        // page script's call would reach.
        activity.new JsBridge().enterArticleDetail("{\"url\":\"" + next + "\",\"article_id\":\"2\"}");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(next, started.getStringExtra("pgc_details_url"));
        assertEquals("2", started.getStringExtra("article_id"));
    }

    @Test
    public void pageOfAnotherSiteDoesNotOpenWithTheBridge() {
        WebActivity activity = openArticle();

        activity.new JsBridge().enterArticleDetail(
                "{\"url\":\"https://www.example.org/wap/article/detail?id=2\",\"article_id\":\"2\"}");

        // getNextStartedActivity returns null when no activity start was recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
