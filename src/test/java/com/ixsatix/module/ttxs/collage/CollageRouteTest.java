package com.ixsatix.module.ttxs.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixsatix.flutter.NativeChannelHandler;
import com.ixsatix.flutter.container.GDFlutterActivity;
import com.ixsatix.flutter.plugin.RouterPlugin;
import com.ixsatix.flutter.router.interceptor.ActionInterceptor;
import com.ixsatix.flutter.router2.Router;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.init.engine.IComponentInit;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.imagepicker.core.PickerOptions;
import com.ixsatix.module.imagepicker.picker.ImagePickerActivity;

import com.pelvivia.app.FocoApplication;

import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Collage (job 35): the launch component registers the "/jigsaw/..." routes; a route goes through
 * the collage bridge, which opens the collage gallery on the general picker, or first asks about a
 * draft the collage editor left: give it up, or resume it in the Flutter collage editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollageRouteTest {

    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().attachContext(app);
        // As FocoApplication's launch list loads it, and as FlutterBridgeLaunch installs route actions.
        ((IComponentInit) Class.forName("com.ixsatix.module.ttxs.collage.launch.CollageEditorLaunch")
                .getDeclaredConstructor().newInstance()).init(app);
        Router.addInterceptors(Collections.singletonList(new ActionInterceptor()));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void collageRouteOpensTheCollageGallery() {
        Router.open(host, "/jigsaw/template", new HashMap<>());

        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ImagePickerActivity.class.getName(), started.getComponent().getClassName());
        PickerOptions options = PickerManager.getInstance().getOptions();
        assertEquals(9, options.getMaxCount());
        assertTrue(options.getShowVideo());
        assertEquals(app.getString(R.string.picker_select_picture_or_video_puzzle), options.getTitle());
        assertNotNull(options.getPickCallback());
    }

    @Test
    public void aSavedDraftIsOfferedBeforeTheGallery() {
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.collage_draft", "{\"pages\":[]}").commit();

        Router.open(host, "/jigsaw/long", new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(host).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        // "Give up" drops the draft and goes on to the gallery.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.collage_draft", null));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ImagePickerActivity.class.getName(), started.getComponent().getClassName());
    }

    /** "Continue" opens the Flutter collage editor on the draft (FocoApplication starts the Flutter host). */
    @Test
    @Config(application = FocoApplication.class)
    public void aSavedDraftIsResumedInTheCollageEditor() {
        HashMap<String, Object> routes = new HashMap<>();
        routes.put("routes", new ArrayList<>(Collections.singletonList("/collage_editor")));
        // as the Dart side registers its pages at start
        ((RouterPlugin) NativeChannelHandler.Companion.getInstance().getPlugin("router"))
                .registerRoutes(new MethodCall("router/registerRoutes", routes), null);
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.collage_draft", "{\"pages\":[]}").commit();

        Router.open(host, "/jigsaw/free", new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(GDFlutterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/collage_editor", page.getStringExtra("url"));
        assertEquals("{\"pages\":[]}", ((Map<?, ?>) page.getSerializableExtra("params")).get("data"));
        // The draft stays until the editor itself ends it.
        assertNotNull(app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.collage_draft", null));
    }
}
