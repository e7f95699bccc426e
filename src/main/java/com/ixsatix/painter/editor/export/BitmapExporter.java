/*
 * Exports a painter to a Bitmap by creating a new PainterBitmapExporter on each call and handing
 * its start to TaskExecutor; cancel reaches only the exporter from the latest call.
 */
package com.ixsatix.painter.editor.export;

import android.graphics.Bitmap;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.paint.ExportOptions;
import com.ixsatix.painter.core.paint.ExportCallback;
import com.ixsatix.painter.core.paint.PainterExporter;
import com.ixsatix.painter.core.paint.export.PainterBitmapExporter;

public class BitmapExporter implements PainterExporter<Bitmap> {
    private PainterBitmapExporter exporter;

    @Override
    public void cancel() {
        if (exporter != null) {
            exporter.cancel();
        }
    }

    @Override
    public void export(PainterInfo painterInfo, ExportOptions options, String path, ExportCallback<Bitmap> callback) {
        final PainterBitmapExporter current = new PainterBitmapExporter(painterInfo, options, path, callback);
        // Each call replaces the field, so an exporter from an earlier call can no longer be
        // cancelled here.
        this.exporter = current;
        // The lambda captures the local variable, so a later call that replaces the field does not
        // change which exporter this task starts.
        TaskExecutor.getInstance().execute("imageExport", "export", () -> current.start());
    }
}
