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

import com.ixsatix.flutter.router.interceptor.ActionInterceptor;
import com.ixsatix.flutter.router2.Router;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.init.engine.IComponentInit;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.imagepicker.core.PickerOptions;
import com.ixsatix.module.imagepicker.picker.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.HashMap;

/**
 * Collage (job 35): the launch component registers the "/jigsaw/..." routes; a route goes through
 * the collage bridge, which opens the collage gallery on the general picker, or first asks about a
 * draft the collage editor left.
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
}
