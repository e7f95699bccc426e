package com.ixsatix.xmpeg;

import android.opengl.EGL14;
import android.util.Log;

/**
 * EGL error check for the decoder's output surface.
 */
class GLUtil {
    private static final String TAG = "XMedia.GLUtil";

    /**
     * Logs the pending EGL error, if any, with the given message.
     */
    static void checkEglError(String msg) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            Log.e(TAG, msg + ": EGL error 0x" + Integer.toHexString(error));
        }
    }
}
