package com.ixsatix.googleplaybilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.startup.InitializationProvider;

import com.idlefish.flutterboost.FlutterBoost;
import com.ixsatix.foco.account.AccountFlowTest;
import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.module.common.bean.item.DescriptionItem;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.pelvivia.app.FocoApplication;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StringCodec;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.LocalBackend;

/**
 * A Google Play purchase from the pay bridge or the Flutter pay page: the goods go to
 * the purchase screen, which asks Play (connected at start by the app's initializer) for the
 * product; with no store here the purchase ends unpaid, reported to the pay-result listeners, and
 * no order is made; the Flutter caller hears of the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class GooglePurchaseTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    public static class PayResults {
        final List<DescriptionItem> results = new ArrayList<>();

        @Subscribe
        public void onPay(DescriptionItem result) {
            results.add(result);
        }
    }

    private final PayResults results = new PayResults();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(results);
    }

    @Test
    public void purchaseEndsUnpaidWithoutAStore() {
        // The system creates the manifest's providers at process start (the startup initializer
        // connects billing there); Robolectric leaves that to the test.
        Robolectric.setupContentProvider(InitializationProvider.class);
        EventBus.getDefault().register(results);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowManager.getPayBridge().onPayAction(host, "{\"goods_id\":2,\"reference_id\":\"vip_year\"}");
        endsUnpaid(shadowOf(host).getNextStartedActivity());
    }

    /**
     * The Flutter pay page's "pay/androidPay" names the goods by sku id, looked up in the store's
     * goods; Flutter hears on its message channel of the user's sign-in and of the unpaid end.
     */
    @Test
    @Config(application = FocoApplication.class)
    public void flutterAndroidPayReachesThePurchaseScreenAndTellsFlutter() {
        Robolectric.setupContentProvider(InitializationProvider.class);
        EventBus.getDefault().register(results);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BinaryMessenger dart = FlutterBoost.instance().engineProvider().getDartExecutor();
        List<String> events = new ArrayList<>();
        BasicMessageChannel<String> messages = new BasicMessageChannel<>(dart, "com.ixsatix.message.channel", StringCodec.INSTANCE);
        messages.setMessageHandler((message, reply) -> events.add(message));
        AccountFlowTest.register(backend.backend(), ShadowManager.getUserBridge(), "eve@example.com", "secret-5");
        assertTrue(events.contains("{\"event\":\"ixsatix.patform.userLoginStateChangedEvent\",\"params\":{\"grant_type\":\"\"}}"));

        Map<String, Object> args = new HashMap<>();
        args.put("buy_type", 1);
        args.put("trace_info", new HashMap<>());
        args.put("skus", Collections.singletonList(Collections.singletonMap("sku_id", 2)));
        new MethodChannel(dart, "com.ixsatix.native.channel").invokeMethod("pay/androidPay", args);
        Waits.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        endsUnpaid(shadowOf(host).getNextStartedActivity());
        assertTrue(events.contains("{\"event\":\"android_pay_finish\",\"params\":{\"result\":false}}"));
        messages.setMessageHandler(null);
        AccountFlowTest.signOut(ShadowManager.getUserBridge());
    }

    private void endsUnpaid(Intent started) {
        assertEquals(GooglePayProxyActivity.class.getName(), started.getComponent().getClassName());

        GooglePayProxyActivity pay = Robolectric.buildActivity(GooglePayProxyActivity.class, started).setup().get();
        Waits.until(pay::isFinishing);

        assertEquals(1, results.results.size());
        assertFalse(results.results.get(0).getSelected());
        assertEquals("pay error", results.results.get(0).getMsg());
        assertTrue(backend.backend().store().all("orders").isEmpty());
    }
}
