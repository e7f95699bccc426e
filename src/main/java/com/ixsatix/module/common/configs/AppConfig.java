package com.ixsatix.module.common.configs;

import java.io.File;

/**
 * The app's version and the folders that the editors and the web bridge read, taken from the
 * app-wide configuration that daybiz resolves at start.
 */
public class AppConfig {

    private static class AppConfigHolder {
        private static final AppConfig INSTANCE = new AppConfig();
    }

    public static AppConfig getInstance() {
        return AppConfigHolder.INSTANCE;
    }

    public final String appVersion;
    /**
     * Full font files; ends with a separator.
     */
    public final String fontDirPath;
    /**
     * Subsets of fonts, one folder each; ends with a separator.
     */
    public final String fontSubsetDirPath;
    /**
     * Where saved images go.
     */
    public final String imageDir;

    private AppConfig() {
        com.evrinia.daydaytobusiness.refactor.AppConfig config = com.evrinia.daydaytobusiness.refactor.AppConfig.getInstance();
        appVersion = config.versionName;
        fontDirPath = withSeparator(config.fontCacheDir);
        fontSubsetDirPath = fontDirPath + "subset" + File.separator;
        imageDir = config.appDir;
    }

    private static String withSeparator(String dir) {
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }
}
