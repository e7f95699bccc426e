package com.ixsatix.module.ttxs.video.template.font;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.LottieImageAsset;

/**
 * Loads a template's image assets from its unzipped folder (Lottie itself reads them from the
 * app's assets); an asset whose file is missing gives null.
 */
public class ImageAssetDelegate implements com.airbnb.lottie.ImageAssetDelegate {
    private final String unZipDir;

    public ImageAssetDelegate(String unZipDir) {
        this.unZipDir = unZipDir;
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        String dirName = asset.getDirName() == null ? "" : asset.getDirName();
        return BitmapFactory.decodeFile(unZipDir + dirName + asset.getFileName());
    }
}
