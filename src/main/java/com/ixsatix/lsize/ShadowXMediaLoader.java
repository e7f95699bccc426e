/*
 * Copies two bundled asset files into an xmedia folder under the app's private external files
 * directory, then asks XMediaLoader to load its assets. Each copy goes through a private
 * XMediaLoader method reached by reflection, and any reflection or copy error is printed and
 * counted as false.
 */
package com.ixsatix.lsize;

import android.content.Context;

import com.ixsatix.xfoundation.XMediaLoader;

import java.io.File;
import java.lang.reflect.Method;

public class ShadowXMediaLoader {

    private static boolean copyAssetFile2XMedia(Context context, String srcPath, String dstPath) {
        boolean result = false;
        try {
            Method copyFileFromAssetMethod = XMediaLoader.class.getDeclaredMethod("copyFileFromAsset", Context.class, String.class, String.class);
            copyFileFromAssetMethod.setAccessible(true);
            // The Class object is passed as the receiver, which suits a static method; the
            // returned Object is unboxed to boolean.
            result = (boolean) copyFileFromAssetMethod.invoke(XMediaLoader.class, context, srcPath, dstPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The synchronized static method locks on the class, so two callers cannot run the copy
     * sequence at the same time.
     */
    public synchronized static boolean loadAssets(Context context) {
        String xmedia = XMediaLoader.getPrivateExternalFilesDir(context, "xmedia");
        String from = "xtext" + File.separator + "icudtl.dat";
        String to = xmedia + File.separator + "icudtl.dat";
        boolean ret = copyAssetFile2XMedia(context, from, to);
        from = "font" + File.separator + "SourceHanSansSC-Regular.ttf";
        to = xmedia + File.separator + "SourceHanSansSC-Regular.ttf";
        // The && chain stops at the first failure, so once a step returns false the font is not
        // copied and XMediaLoader.loadAssets is not called.
        ret = ret && copyAssetFile2XMedia(context, from, to);
        ret = ret && XMediaLoader.loadAssets(context);
        return ret;
    }
}
