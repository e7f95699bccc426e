/*
 * Loads a backend page in MyWebActivity and feeds its JsWebView a networkRequest message as if it
 * came from JavaScript, then waits for the answer. The answer is read as the last URL loaded into
 * the web view. It must carry the cb_1 callback id, a success result and the sticker material. It
 * must not carry the poster entry, which the sticker type parameter is expected to leave out.
 */
package com.ixsatix.module.ttxs.webview.web.js;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixsatix.module.ttxs.webview.view.JsWebView;
import com.ixsatix.module.ttxs.webview.web.MyWebActivity;
import com.ixsatix.module.ttxs.webview.web.webfragment.MyWebFragment;
import com.ixsatix.webview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubs.backend.LocalBackend;

/**
 * A page in the web container asks the app, through the JavaScript bridge, for a backend request
 * (networkRequest); the answer goes back to the page's callback with the backend's list.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeHandlerTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void networkRequestAnswersThePageCallback() {
        Application app = RuntimeEnvironment.getApplication();
        // launchWebPage only records the intent here; the activity is built from it on the next
        // line.
        MyWebActivity.launchWebPage(app, backend.url() + "/files/web/tutorial_1.html");
        MyWebActivity activity = Robolectric.buildActivity(MyWebActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        MyWebFragment page = (MyWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        JsWebView webView = (JsWebView) page.getWebView();

        // handlerName picks the bridge handler, callbackId is echoed back in the answer, and data
        // holds the request method, the path and the query params.
        webView._handleMessageFromJs("{\"handlerName\":\"networkRequest\",\"callbackId\":\"cb_1\",\"data\":"
                + "{\"method\":\"GET\",\"path\":\"/v3/cms/materials\",\"params\":{\"type\":\"sticker\"}}}");

        ShadowWebView shadow = shadowOf(webView);
        // The answer arrives asynchronously. The loop idles the main looper until the last loaded
        // URL names cb_1 or 15 seconds pass; on timeout the assertions below fail.
        long end = System.currentTimeMillis() + 15_000;
        while (!shadow.getLastLoadedUrl().contains("cb_1") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        String answer = shadow.getLastLoadedUrl();
        // The loaded URL is passed as the assertion message, so a failure shows what the page was
        // sent.
        assertTrue(answer, answer.contains("responseId") && answer.contains("success") && answer.contains("Smiling sun"));
        assertFalse(answer, answer.contains("Summer sale poster"));
    }
}
