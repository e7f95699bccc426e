/*
 * Measures, in current-view pixels, the largest on-screen size among the layers of a Lottie
 * composition that reference a given asset id. It does this by scaling each matching layer's size
 * from the composition bounds to the supplied width and height.
 */
package com.ixsatix.videokit.ae;

import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.model.layer.Layer;

import java.util.List;

public class AEHelper {
    public static int[] getLayerMaxWH(LottieAnimationView lottieView, String name, int currWidth, int currHeight) {
        int maxWidth = 0;
        int maxHeight = 0;
        int scaleWidth;
        int scaleHeight;
        List<Layer> layers = lottieView.getComposition().getLayers();
        for (Layer imgLayer : layers) {
            if (TextUtils.equals(imgLayer.getRefId(), name)) {
                int width = imgLayer.imageWidth;
                int height = imgLayer.imageHeight;
                // A layer with a zero image dimension takes both values from the image asset's
                // size instead, scaled by the composition bounds over the current size.
                if (width == 0 || height == 0) {
                    float[] imgWH = lottieView.getComposition().getImageAssetWH(imgLayer.getRefId());
                    int animWidth = lottieView.getComposition().getBounds().width();
                    int animHeight = lottieView.getComposition().getBounds().height();
                    width = (int) (imgWH[0] / currWidth * animWidth);
                    height = (int) (imgWH[1] / currHeight * animHeight);
                }
                // Maps composition units to view pixels: for example, a width of 500 in bounds
                // 1000 wide with currWidth 200 gives 100. If no layer matches, the result stays
                // {0, 0}.
                scaleWidth = (int) ((float) width / lottieView.getComposition().getBounds().width() * currWidth);
                scaleHeight = (int) ((float) height / lottieView.getComposition().getBounds().height() * currHeight);
                maxWidth = Math.max(scaleWidth, maxWidth);
                maxHeight = Math.max(scaleHeight, maxHeight);
            }
        }
        return new int[]{maxWidth, maxHeight};
    }
}
