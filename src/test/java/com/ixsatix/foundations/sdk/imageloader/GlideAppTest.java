/*
 * Checks that GlideApp.with returns the generated GlideRequestManager, and that chaining options
 * keeps the request typed as GlideRequest. The options are then read back through the request's
 * own getters. AppContext is attached before each test.
 */
package com.ixsatix.foundations.sdk.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp;
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideRequest;
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideRequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's Glide API: Glide picks up the generated module, so its request managers are
 * GlideRequestManager and chained options keep returning GlideRequest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlideAppTest {

    @Before
    public void attachContext() {
        AppContext.getInstance().attachContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void requestManagersAreTheAppsAndChainsStayTyped() {
        Application app = RuntimeEnvironment.getApplication();
        GlideRequestManager manager = GlideApp.with(app);
        // load only builds the request; nothing is fetched in this test.
        GlideRequest<Drawable> request = manager.load("https://example.com/a.png")
                .placeholder(0)
                .circleCrop()
                .override(20, 30)
                .skipMemoryCache(true);
        assertEquals(20, request.getOverrideWidth());
        assertEquals(30, request.getOverrideHeight());
        assertTrue(request.isSkipMemoryCacheSet());
        assertTrue(request.isTransformationSet());
        // circleCrop registers CircleCrop as the transformation for Bitmap resources.
        assertTrue(request.getTransformations().get(Bitmap.class) instanceof CircleCrop);

        // Declared as a plain RequestBuilder, but the object must still be a GlideRequest.
        RequestBuilder<Bitmap> bitmaps = manager.asBitmap();
        assertTrue(bitmaps instanceof GlideRequest);
        // clone must keep the subclass, or chains after a clone would lose the GlideRequest type.
        assertTrue(GlideApp.with(app).as(Drawable.class).clone() instanceof GlideRequest);
    }
}
