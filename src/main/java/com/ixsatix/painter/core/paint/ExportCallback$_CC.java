/*
 * Static empty bodies for ExportCallback's onExportStart and onProgress defaults; each takes the
 * callback first and does nothing.
 */
package com.ixsatix.painter.core.paint;

public final /* synthetic */ class ExportCallback$_CC {
    public static void $default$onExportStart(final ExportCallback exportCallback) {
    }
    
    public static void $default$onProgress(final ExportCallback exportCallback, final int n) {
    }
}
