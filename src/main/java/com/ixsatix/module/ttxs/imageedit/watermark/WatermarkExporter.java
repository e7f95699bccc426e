/*
 * Exports the watermark element currently being edited to a transparent PNG file, and reports
 * progress to the host through LoadingCallback. The element is copied before export. After
 * showLoading, the exporter writes to a file named by the current millisecond time in the storage
 * directory. Both the success path and the failure path hop to the main thread, dismiss the
 * loading indicator and show a toast. Only a successful save also triggers a media scan so the
 * file appears in the gallery.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.module.tools.base.photoedit.storage.StoragePaths;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.ExportCallback;
import com.ixsatix.painter.core.paint.export.ExportConfig;
import com.ixsatix.painter.core.paint.export.GDElementExporter;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;

public class WatermarkExporter {
    /**
     * 导出当前水印，导出成功后提示已保存到图库
     */
    public void exportWatermark(Activity activity, BaseElement currentElement, LoadingCallback callback) {
        // Returns without calling showLoading when the activity is gone or finishing, or when the
        // element is not a watermark (this includes null). In that case the host never needs to
        // dismiss anything.
        if (activity == null || activity.isFinishing() || !(currentElement instanceof WatermarkElementModel2)) {
            return;
        }
        ImageMarkStatisticUtils.trackWatermarkDownloadTab();
        //复制对象，用于输出
        WatermarkElementModel2 watermarkElement = com.ixsatix.painter.editor.model.watermark.WatermarkHelper.createLayoutCopy((WatermarkElementModel2) currentElement);
        callback.showLoading();
        // Two exports started in the same millisecond would produce the same file name.
        String path = StoragePaths.storageDir + System.currentTimeMillis() + ".png";
        ExportConfig.Builder builder = new ExportConfig.Builder();
        // setWithAlpha(true) keeps the watermark's transparent areas in the PNG.
        builder.setFilePath(path).setWithAlpha(true).setWithCover(true);
        final GDElementExporter<BaseElement> exporter = new GDElementExporter<>(watermarkElement, builder.build());
        exporter.export(new ExportCallback<Bitmap>() {
            @Override
            public void onExportStart() {
                ExportCallback.super.onExportStart();
            }

            @Override
            public void onProgress(int percent) {
                ExportCallback.super.onProgress(percent);
            }

            // Has no @Override and serves as a shared handler for onExportSuccess. A result with
            // an empty path is treated as a failure and routed to onExportFail.
            public void onBitmapExported(final Bitmap bitmap, final String path) {
                if (TextUtils.isEmpty(path)) {
                    onExportFail(new RuntimeException("save failed"));
                    return;
                }
                // The loading dismissal, the toast and the media scan are posted to the main
                // thread because they touch UI and the activity.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.dismissLoading();
                        ToastUtils.show(activity, activity.getString(R.string.mark_save_water_stick_to_gallery));
                        // Scanning the path makes the new PNG visible to gallery apps.
                        FileUtils.scanMediaFileByPath(IxsatixApplication.getContext(), path);
                    }
                });
            }

            @Override
            public void onExportFail(Exception ex) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.dismissLoading();
                        ToastUtils.show(activity, activity.getString(R.string.mark_save_failed));
                    }
                });
            }

            @Override
            public void onExportSuccess(Bitmap bitmap, String path) {
                onBitmapExported(bitmap, path);
            }
        });

    }

    /**
     * Implemented by the host screen. showLoading is called once for each export that starts, and
     * dismissLoading is called on the main thread when the export succeeds or fails.
     */
    public interface LoadingCallback {
        void showLoading();

        void dismissLoading();
    }
}
