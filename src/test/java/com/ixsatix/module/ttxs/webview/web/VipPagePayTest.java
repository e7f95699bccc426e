package com.ixsatix.module.ttxs.webview.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.ixsatix.foco.account.Waits;
import com.ixsatix.googleplaybilling.GooglePayProxyActivity;
import com.ixsatix.googleplaybilling.model.GoodsBean;
import com.ixsatix.module.ttxs.webview.offline.OfflinePackageDownloadManager;
import com.ixsatix.module.ttxs.webview.view.JsWebView;
import com.ixsatix.module.ttxs.webview.web.webfragment.MyWebFragment;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.webview.R;
import com.pelvivia.pelvivia.cache.CacheRefresher;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.LocalBackend;

/**
 * The member page: the VIP page the app opens is the member page of the offline
 * package that the app downloaded; a plan's button pays through the JavaScript bridge's payOrder,
 * the Google Play purchase it starts ends unpaid and the page is told so.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPagePayTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void memberPageOfTheDownloadedPackagePaysAndEndsUnpaid() throws Exception {
        // billing connects at the process start (the startup initializer)
        Robolectric.setupContentProvider(InitializationProvider.class);
        // the app config names the package list; the app fetches it and the packages ten seconds later
        CacheRefresher.INSTANCE.refreshCache();
        Waits.until(() -> ShadowManager.getPlatformBridge().getH5_offline() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Waits.until(() -> OfflinePackageDownloadManager.getInstance().loadModuleFromStorage("foco-design") != null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowManager.getPlatformBridge().openUserVipPage(host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        File member = new File(Uri.parse(opened.getStringExtra("web_url")).getPath());
        assertEquals("member.html", member.getName());
        assertTrue(member.isFile());
        MyWebActivity activity = Robolectric.buildActivity(MyWebActivity.class, opened).setup().get();
        JsWebView page = (JsWebView) ((MyWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getWebView();

        // the yearly plan's button sends its goods to payOrder
        Matcher plan = Pattern.compile("data-goods='([^']*)'>Yearly").matcher(new String(Files.readAllBytes(member.toPath()), "UTF-8"));
        assertTrue(plan.find());
        page._handleMessageFromJs("{\"handlerName\":\"payOrder\",\"callbackId\":\"cb_1\",\"data\":" + plan.group(1) + "}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(GooglePayProxyActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(2, ((GoodsBean) purchase.getSerializableExtra("goods_bean")).getGoodsId());
        GooglePayProxyActivity pay = Robolectric.buildActivity(GooglePayProxyActivity.class, purchase).setup().get();
        Waits.until(pay::isFinishing);
        Waits.until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("payResult"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("error"));
        assertTrue(backend.backend().store().all("orders").isEmpty());
        activity.finish();
    }
}
