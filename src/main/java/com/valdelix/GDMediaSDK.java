package com.valdelix;

import android.content.Context;

import com.ixsatix.illusion.GDXImage;
import com.ixsatix.xfoundation.XMediaLoader;

/**
 * Starts the media engine: loads its native libraries, then sets up the image engine in the given
 * working directory.
 */
public class GDMediaSDK {

    /**
     * @param afterInit run by the image engine once it is set up, may be null
     */
    public static boolean init(Context context, String workingDir, boolean debug, Runnable afterInit) {
        if (!XMediaLoader.loadLibrary(XMediaLoader.Mode.ALL)) {
            return false;
        }
        GDXImage.init(context, workingDir, debug, afterInit);
        return true;
    }
}
