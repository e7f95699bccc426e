/*
 * Lottie font delegate that turns a font family into a Typeface. It asks the configured callback
 * for the font file path, then gets the Typeface for that path from FontsManager.
 */
package com.ixsatix.module.ttxs.video.template.font;

import android.graphics.Typeface;

import com.airbnb.lottie.FontAssetDelegate;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.managers.FontsManager;

public class AppFontAssetDelegate extends FontAssetDelegate {

    @Override
    public String getFontPath(String fontFamily) {
        // Defers to the Lottie base behaviour unchanged.
        return super.getFontPath(fontFamily);
    }

    @Override
    public Typeface fetchFont(String fontFamily) {
        // A null or empty family returns null before the callback is consulted.
        if (StringUtils.isEmpty(fontFamily)) {
            return null;
        }
        String fontPath = VideoEditConfig.getInstance().getCallback().getFontPath(fontFamily);
        return FontsManager.getInstance().getTypeface(fontPath);
    }

}
