/*
 * Builds the photo-edit and template-edit directory paths once, when the class loads, from the
 * download and app directories held by AppConfig.
 */
package com.ixsatix.module.tools.base.photoedit.storage;

import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.io.File;

public class StoragePaths {
    /**
     * Static fields are initialized in textual order, so rootDir must stay above every path built
     * from it, or those paths would start with "null".
     */
    private static final String rootDir = AppConfig.getInstance().downloadDir;
    public static final String photoEditDir = (rootDir + File.separator + "photo_edit");
    public static final String exportDir = (photoEditDir + File.separator + "export" + File.separator);
    public static final String templateEditDir = (rootDir + File.separator + "template_edit");
    public static String videoDir = (templateEditDir + File.separator + "video" + File.separator);
    /**
     * videoDir ends with a separator, so these paths append their names directly; reassigning
     * videoDir later does not update them.
     */
    public static String generateDir = (videoDir + "generate" + File.separator);
    public static String cacheDir = (videoDir + "cache" + File.separator);
    public static String gifDir = (templateEditDir + File.separator + "gif" + File.separator);
    public static String videoElementDir = (templateEditDir + File.separator + "video_element");
    public static final String templateGenerateDir = (templateEditDir + File.separator + "generate" + File.separator);
    public static final String storageDir = AppConfig.getInstance().appDir;
}
