/*
 * Static, non-instantiable bridge that forwards a font registration (index, family, file path and
 * style) for an int handle, unchanged, to a native method.
 */
package com.ixsatix.videokit.template.core;

public class GDTemplateFontsInfo {
    private GDTemplateFontsInfo() {
    }

    public static void registerCurrentFont( int animPtr, String index, String family, String path, String style) {
        nativeRegisterCurrentFont(animPtr, index, family, path, style);
    }

    private static native void nativeRegisterCurrentFont(int currentFontProp, String index, String family, String path, String style);
}
