/* Stand-in for BlurView 1.6 (not served): blurs a bitmap in place and returns it. */
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

public interface BlurAlgorithm {
    Bitmap blur(Bitmap bitmap, float blurRadius);

    void destroy();
}
