/*
 * Builds the editor's storage paths once, when the class loads, from the app's configured download
 * directory.
 */
package com.ixsatix.painter.editor.constant;

import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.io.File;

public class StoragePaths {

    private static final String baseDir = AppConfig.getInstance().downloadDir;

    public static final String editDir = baseDir + File.separator + "painter_edit";

    public static final String qrcodeTempDir = editDir + File.separator + "qrcode_temp" + File.separator;
}
