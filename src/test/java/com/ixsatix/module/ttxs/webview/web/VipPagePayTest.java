package com.ixsatix.module.ttxs.webview.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixsatix.googleplaybilling.GooglePayProxyActivity;
import com.ixsatix.googleplaybilling.model.GoodsBean;
import com.ixsatix.module.ttxs.webview.view.JsWebView;
import com.ixsatix.module.ttxs.webview.web.webfragment.MyWebFragment;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.webview.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.LocalBackend;

/**
 * The member page in the web container pays through the JavaScript bridge: its payOrder call
 * reaches the app's pay bridge, which starts the Google Play purchase for the goods it names.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPagePayTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void payOrderFromMemberPageStartsThePurchase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Files.write(backend.backend().store().newFile("web/member.html"), "<html><body>VIP</body></html>".getBytes(StandardCharsets.UTF_8));
        ShadowManager.getWebViewBridge().openWebPage(app, backend.backend().store().fileUrl("web/member.html"), "", false, false);
        MyWebActivity activity = Robolectric.buildActivity(MyWebActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        MyWebFragment page = (MyWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);

        ((JsWebView) page.getWebView())._handleMessageFromJs(
                "{\"handlerName\":\"payOrder\",\"callbackId\":\"cb_1\",\"data\":{\"goods_id\":3,\"reference_id\":\"vip_month\"}}");

        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(GooglePayProxyActivity.class.getName(), purchase.getComponent().getClassName());
        GoodsBean goods = (GoodsBean) purchase.getSerializableExtra("goods_bean");
        assertEquals(3, goods.getGoodsId());
    }
}
