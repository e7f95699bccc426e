/*
 * Renders one element to a bitmap and can also save it as a file. export queues loadAndExport on
 * TaskExecutor. That method fires onExportStart, creates the element's renderer and binds the
 * element in generate mode with a load listener. The listener reports a load failure, or queues
 * notifyResult as another task, unless cancelled is set. notifyResult calls the static
 * exportBitmap, which callers can also invoke directly on a worker thread, and turns its
 * ExportResult into onExportFail or onExportSuccess.
 */
package com.ixsatix.painter.core.paint.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.geometry.FileUtils;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.ExportCallback;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;

import java.io.Serializable;

/**
 * 元素位图导出
 */

public class GDElementExporter<T extends BaseElement> {
    private T element;
    private String filePath;
    private boolean cancelled;
    private boolean withCover;
    private boolean withAlpha;

    /**
     * Uses no file path and turns alpha off; withCover keeps its default of false here and in the
     * path-only constructor.
     */
    public GDElementExporter(T painterElement) {
        this(painterElement, null, false);
    }

    public GDElementExporter(T painterElement, String path) {
        this(painterElement, path, false);
    }

    /**
     * Copies the path, alpha flag and cover flag from the config, which must be non-null.
     */
    public GDElementExporter(T painterElement, ExportConfig exportConfig) {
        this.element = painterElement;
        this.filePath = exportConfig.getFilePath();
        this.withAlpha = exportConfig.isWithAlpha();
        this.withCover = exportConfig.isWithCover();
    }

    /**
     * 元素 位图导出（仅导出该元素 不会导出父容器属性）
     *
     * @param painterElement 画布元素
     * @param path           文件输出路径（不需要写文件的话传null）
     * @param withAlpha      是否存在透明通道
     */
    public GDElementExporter(T painterElement, String path, boolean withAlpha) {
        // withCover is not assigned here, so it stays false.
        this.element = painterElement;
        this.filePath = path;
        this.withAlpha = withAlpha;
    }

    /**
     * 注意要在任务线程里执行
     */
    public static ExportResult exportBitmap(ElementRenderer elementRenderer, String imagePath, boolean supportAlpha, boolean withCover) {
        // TextUtils.isEmpty also treats null as empty, so this is true only for a non-empty path.
        boolean needWriteFile = imagePath != null && !TextUtils.isEmpty(imagePath);
        BaseElement element = elementRenderer.getElementModel();
        int[] size = {(int) element.getWidth(), (int) element.getHeight()};
        // When shrinkSizeToArea returns true, size[0] has been changed, and its ratio to the
        // element's width becomes a uniform scale. Example: a width of 4000 with size[0] of 2000
        // gives 0.5. Only a clone is scaled, so the caller's model keeps its values.
        if (BitmapUtils.shrinkSizeToArea(size, 2000f)) {
            float scale = size[0] * 1.0f / element.getWidth();
            final BaseElement clone = element.clone();
            clone.onParentScale(scale, scale);
            // If the renderer cannot be cloned, the error is printed and the original, unscaled
            // renderer is used.
            try {
                //瘦身规则: 根据计算出来的缩放等比例缩放 不能直接修改数值
                ElementRenderer clone1 = elementRenderer.clone();
                clone1.setElementReference(clone);
                elementRenderer = clone1;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        Bitmap bitmap = null;
        try {
            CanvasWrapper canvas = new CanvasWrapper(new Canvas());

            //非编辑模式下，元素属性必须从Model里面获取 而不是View
            RectF expandRect = elementRenderer.getElementModel().getExpandRectF();
            final int width, height;
            if (expandRect != null && !expandRect.isEmpty()) {
                width = (int) expandRect.width();
                height = (int) expandRect.height();
            } else {
                int rawWidth = (int) elementRenderer.getElementModel().getWidth();
                int rawHeight = (int) elementRenderer.getElementModel().getHeight();
                RectF boundsExpand = elementRenderer.getElementModel().getContentInset(true);
                width = (int) (rawWidth + (boundsExpand.left + boundsExpand.right));
                height = (int) (rawHeight + (boundsExpand.top + boundsExpand.bottom));
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas.getDelegate().setBitmap(bitmap);

            Integer saveCount = null;
            // With supportAlpha, drawing goes into a layer over the whole bitmap at the model's
            // alpha, and restoreToCount composites it back.
            if (supportAlpha) {
                int alpha = elementRenderer.getElementModel().getAlpha();
                saveCount = canvas.getDelegate().saveLayerAlpha(0, 0, bitmap.getWidth(), bitmap.getHeight(), alpha);
            }

            elementRenderer.draw(canvas);
            if (withCover) {
                elementRenderer.drawCover(canvas);
            }
            if (saveCount != null) {
                canvas.getDelegate().restoreToCount(saveCount);
            }
            // exportFail starts true, so when no file is requested the result has a null path even
            // though the bitmap was drawn. element is the model read before any clone swap, so its
            // image URL is set to the saved path or cleared on the original.
            boolean exportFail = true;
            if (needWriteFile) {
                exportFail = !FileUtils.saveBitmap(bitmap, imagePath, true);
                if (!exportFail) {
                    element.setImageUrl(imagePath);
                } else {
                    element.setImageUrl(null);
                }
            }
            return new ExportResult(bitmap, exportFail ? null : imagePath, null);
        } catch (Throwable e) {
            e.printStackTrace();
            if (needWriteFile) {
                element.setImageUrl(null);
            }
            return new ExportResult(bitmap, null, e instanceof Exception ? (Exception) e : new RuntimeException("Error! maybe OutOfMemoryError!"));
        }
    }


    /**
     * Runs the export on another executor task, not inside the load callback.
     */
    private void postExport(final ElementRenderer elementRenderer, final ExportCallback<Bitmap> exportCallback) {
        TaskExecutor.getInstance().execute(() -> notifyResult(elementRenderer, exportCallback));
    }

    /**
     * Reads filePath, withAlpha and withCover from this exporter. Exactly one callback fires,
     * chosen by whether the result holds an exception.
     */
    private void notifyResult(ElementRenderer elementRenderer, ExportCallback exportCallback) {
        ExportResult exportResult = exportBitmap(elementRenderer, filePath, withAlpha, withCover);
        Exception exception = exportResult.getException();
        if (exception != null) {
            exportCallback.onExportFail(exception);
        } else {
            exportCallback.onExportSuccess(exportResult.getBitmap(), exportResult.getFilePath());
        }
    }

    /**
     * onExportStart fires on the executor thread before loading begins.
     */
    private void loadAndExport(final ExportCallback exportCallback) {
        exportCallback.onExportStart();
        final ElementRenderer elementRenderer = element
                .createRenderer();
        // Binds in generate mode, so the renderer takes sizes from the model rather than from a
        // view.
        elementRenderer.setElement(true, element, new ElementLoadListener() {
            @Override
            public void onLoadSuccess() {
                // When cancelled is set, neither the export nor a failure is reported, so the
                // callback gets onExportStart only.
                if (cancelled) {
                    return;
                }
                postExport(elementRenderer, exportCallback);
            }

            @Override
            public void onLoadFail(DataException e) {
                if (cancelled) {
                    return;
                }
                exportCallback.onExportFail(e);
            }
        });
    }

    /**
     * 导出
     *
     * @param exportCallback 导出回调
     */
    public void export(final ExportCallback<Bitmap> exportCallback) {
        // Returns at once; every callback runs from executor tasks.
        TaskExecutor.getInstance().execute(() -> loadAndExport(exportCallback));
    }


    /**
     * Holds the outcome of exportBitmap. exception is null on success, and filePath is set only
     * when a file was written.
     */
    public static class ExportResult implements Serializable {
        private Bitmap bitmap;
        private String filePath;
        private Exception exception;

        ExportResult(Bitmap bitmap, String filePath, Exception exception) {
            this.bitmap = bitmap;
            this.filePath = filePath;
            this.exception = exception;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getException() {
            return exception;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
