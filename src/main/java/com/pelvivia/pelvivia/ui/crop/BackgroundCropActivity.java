/*
 * Shows the image at a file path in the crop view, deferring the call with post until the view has
 * been attached and measured, and stops its highlight region from zooming.
 */
package com.pelvivia.pelvivia.ui.crop;

import android.net.Uri;

import com.ixsatix.module.ttxs.photoedit.activitys.LogoCropActivity;

import java.io.File;

public class BackgroundCropActivity extends LogoCropActivity {

    @Override
    public void loadImage(final String path) {
        cropView.post(new Runnable() {
            @Override
            public void run() {
                cropView.setImageUri(Uri.fromFile(new File(path)), 0.75f);
                cropView.setHightLightViewCanZoom(false);
            }
        });
    }
}
