/*
 * Registers a user on the local backend and inserts two works for that user, one "purchased" and
 * one "user-work". It starts the me activity and sends a "router/route" call with url
 * "/purchasedTemplates" straight to the native channel handler. It checks that the purchased list
 * activity was started, builds it from the intent, waits for its adapter to fill, and checks that
 * only the purchased poster is listed. The after hook signs the user out again.
 */
package com.pelvivia.pelvivia.ui.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixsatix.dam.bean.ResourcesBean;
import com.ixsatix.flutter.NativeChannelHandler;
import com.ixsatix.foco.account.AccountFlowTest;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ui.me.MeActivity;
import com.pelvivia.pelvivia.ui.template.adapter.TemplateAdapter;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.LocalBackend;

/**
 * Purchased templates: the Flutter "/me" page routes to "/purchasedTemplates", which opens
 * the purchased list; it shows the signed-in user's purchased templates and not the designs they
 * saved themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasedTemplateListActivityTest {

    /**
     * JUnit applies the rule around each test, which needs it to be a public field.
     */
    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @After
    public void signOut() {
        // Runs after every test, even a failing one, so the next test does not start with this
        // user signed in.
        AccountFlowTest.signOut(ShadowManager.getUserBridge());
    }

    @Test
    public void mePageRouteListsThePurchasedTemplates() {
        AccountFlowTest.register(backend.backend(), ShadowManager.getUserBridge(), "buyer@example.com", "secret-15");
        // The id is read after registering, so both works belong to the user who is signed in.
        long userId = ShadowManager.getUserBridge().getUserId();
        addWork(userId, "Spring sale poster", "purchased");
        // This is the same user's work with another source type; it must be left out, so the list
        // holds 1 item, not 2.
        addWork(userId, "My own design", "user-work");

        // The start that the route triggers is read from this activity's shadow, so the me
        // activity must be set up first.
        ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
        Map<String, Object> args = new HashMap<>();
        args.put("url", "/purchasedTemplates");
        // The call goes straight to the handler without a Flutter engine; NoAnswer drops the reply
        // because only the started activity is checked.
        NativeChannelHandler.Companion.getInstance().onMethodCall(new MethodCall("router/route", args), new NoAnswer());
        Intent started = shadowOf(me.get()).getNextStartedActivity();
        assertEquals(PurchasedTemplateListActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<PurchasedTemplateListActivity> page = Robolectric.buildActivity(PurchasedTemplateListActivity.class, started).setup();
        RecyclerView list = page.get().findViewById(R.id.recyclerView);
        // The data arrives after setup, so waiting for a non-empty adapter keeps the assertions
        // from running on an empty list.
        Waits.until(() -> !((TemplateAdapter) list.getAdapter()).getData().isEmpty());
        List<ResourcesBean> shown = ((TemplateAdapter) list.getAdapter()).getData();
        assertEquals(1, shown.size());
        assertEquals("Spring sale poster", shown.get(0).getTitle());
        // Both activities are torn down, the page first, before the sign-out hook runs.
        page.pause().stop().destroy();
        me.pause().stop().destroy();
    }

    /**
     * Inserts one row into the backend's works table for the given user. The row has the type
     * poster and a 300 by 400 preview.
     */
    private void addWork(long userId, String title, String sourceType) {
        JsonObject work = new JsonObject();
        work.addProperty("user_id", userId);
        work.addProperty("title", title);
        work.addProperty("type", "poster");
        work.addProperty("source_type", sourceType);
        JsonObject preview = new JsonObject();
        // The preview URL is built from the backend's own url, so it points at a file that the
        // running local backend serves.
        preview.addProperty("url", backend.backend().url() + "/files/previews/poster_1001.png");
        preview.addProperty("width", 300);
        preview.addProperty("height", 400);
        work.add("preview", preview);
        backend.backend().store().insert("works", work);
    }

    /**
     * A method-channel result that ignores success, error and not-implemented replies.
     */
    private static final class NoAnswer implements MethodChannel.Result {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    }
}
