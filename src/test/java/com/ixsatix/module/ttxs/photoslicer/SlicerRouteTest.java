/*
 * Checks that the "/mark/slicer" route, once the slicer's launch component has registered it,
 * starts the image picker with the slicer's pick callback and title. The setup runs in a fixed
 * order: attach the application context, run the launch component's init so the route exists,
 * install the action interceptor, then open the route from a Robolectric host activity. The test
 * then checks the intent that was started and the options held by the PickerManager singleton.
 */
package com.ixsatix.module.ttxs.photoslicer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixsatix.flutter.router.interceptor.ActionInterceptor;
import com.ixsatix.flutter.router2.Router;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.init.engine.IComponentInit;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.imagepicker.picker.ImagePickerActivity;
import com.ixsatix.module.imagepicker.picker.callback.SelectCompleteListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;

/**
 * Slice an image: the launch component registers "/mark/slicer", the route opens the
 * general picker, and the picked image goes on to the slicer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlicerRouteTest {

    @Test
    public void slicerRouteOpensThePickerWithTheSlicerCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Attached first so that the launch component's init below runs with the application
        // context already set.
        AppContext.getInstance().attachContext(app);
        // As FocoApplication's launch list loads it, and as FlutterBridgeLaunch installs route actions.
        ((IComponentInit) Class.forName("com.ixsatix.module.ttxs.photoslicer.PhotoSlicerLaunch")
                .getDeclaredConstructor().newInstance()).init(app);
        // The interceptor list is set before Router.open is called, so opening the route goes
        // through it.
        Router.addInterceptors(Collections.singletonList(new ActionInterceptor()));

        // setup() takes the activity through create, start and resume, so it is a live host whose
        // started intents the shadow records.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.open(host, "/mark/slicer", new HashMap<>());

        // getNextStartedActivity takes the oldest recorded intent; null would mean the route
        // started nothing.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ImagePickerActivity.class.getName(), started.getComponent().getClassName());
        // The callback and title come from the PickerManager singleton's options, which the route
        // has filled by the time the picker starts. Comparing exact classes rejects any other
        // listener, subclasses included.
        SelectCompleteListener callback = PickerManager.getInstance().getOptions().getPickCallback();
        assertEquals(SlicerPickerCallback.class, callback.getClass());
        assertEquals(app.getString(R.string.slicer_image_picker_title), PickerManager.getInstance().getOptions().getTitle());
    }
}
