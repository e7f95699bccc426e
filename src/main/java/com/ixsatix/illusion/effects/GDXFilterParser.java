/*
 * Loads a list of native filters from a config file and an assets directory and wraps each
 * returned pointer in a GDXFilter.
 */
package com.ixsatix.illusion.effects;

import java.io.File;

public class GDXFilterParser {

    /**
     * Looks for config.json inside the given directory and uses that same directory for assets.
     */
    public static GDXFilter[] parseFromFile(File filterDir) {
        return parseFromFile(new File(filterDir, "config.json"), filterDir);
    }

    public static GDXFilter[] parseFromFile(File configFile, File assetsDir) {
        // A missing config file or assets directory yields null, not an empty array.
        if (!configFile.exists() || !assetsDir.exists()) {
            return null;
        }
        long[] filters = nativeParseFromFile(configFile.getAbsolutePath(), assetsDir.getAbsolutePath());
        GDXFilter[] result = new GDXFilter[filters.length];
        for (int i = 0; i < filters.length; ++i) {
            result[i] = new GDXFilter(filters[i]);
        }
        return result;
    }

    private static native long[] nativeParseFromFile(String config, String assetsPath);

}
