/*
 * Writes a solid red 300 by 200 PNG to the cache folder and loads it into a CropImageView with a
 * 1:1 frame. The view is laid out at 600 by 800, and getCroppedBitmap must return a 360 by 360
 * image whose centre pixel is red.
 */
package com.evrinia.daydaytobusiness.view.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.ixsatix.foco.account.ServicesTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The logo crop: the picked image is loaded from its uri, a 1:1 frame is laid over it and the
 * crop comes out as the frame's square, filled with the image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {

    @Test
    public void cropsASquareOfTheImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "logo.png");
        // With a single colour, any pixel inside the crop must be red, so the centre check holds
        // wherever the frame sits on the image.
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CropImageView view = new CropImageView(app, null);
        view.setImage(Uri.fromFile(file), 1f);
        // The crop is requested only after layout has given the view its 600 by 800 bounds.
        view.layout(0, 0, 600, 800);
        Bitmap crop = view.getCroppedBitmap();

        assertNotNull(crop);
        // The 360 square is larger than the 200-pixel source height, so the output size follows
        // the frame, not the source pixels.
        assertEquals(360, crop.getWidth());
        assertEquals(360, crop.getHeight());
        assertEquals(Color.RED, crop.getPixel(180, 180));
    }
}
