/*
 * Renders a painter's layers into a new bitmap one element at a time, then optionally draws a
 * cover image, saves the bitmap to a file and reports the outcome through the callback. start
 * validates the painter, and renderPainter creates the bitmap and begins at layer 0. renderLayer,
 * renderElement, renderNextElement and renderNextLayer pass control along the chain. Element
 * loading finishes in listener callbacks that resume the chain on the TaskExecutor. Nearly every
 * step first checks the shared cancelled flag, so cancel() stops the chain at its next step.
 */
package com.ixsatix.painter.core.paint.export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.exception.FileException;
import com.ixsatix.painter.core.geometry.EnvironmentChecker;
import com.ixsatix.painter.core.geometry.FileUtils;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.paint.ExportCallback;
import com.ixsatix.painter.core.paint.ExportCoverConfig;
import com.ixsatix.painter.core.paint.ExportOptions;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;

import java.util.List;

/**
 * 画板Bitmap导出类
 */
public class PainterBitmapExporter {

    private final PainterInfo painterInfo;
    private final ExportOptions paintConfig;
    private final String outputPath;

    private final ExportCallback<Bitmap> listener;
    /**
     * Set by cancel() and checked at the start of most steps, so rendering halts at the next
     * checkpoint; an element whose drawing has already begun still finishes.
     */
    boolean cancelled;

    public PainterBitmapExporter(
            PainterInfo painterInfo,
            ExportOptions paintConfig,
            String outputPath,
            ExportCallback<Bitmap> listener
    ) {
        this.painterInfo = painterInfo;
        this.paintConfig = paintConfig;
        this.outputPath = outputPath;
        this.listener = listener;
    }

    /**
     * Final step of the chain. With an output path, the bitmap is written using the painter's
     * alpha setting, and a failed write is reported as FileException 2301. Without a path, success
     * is reported with the bitmap and the null or empty path.
     */
    private void saveAndNotify(Bitmap bitmap) {
        if (cancelled) {
            return;
        }

        if (hasOutputPath()) {
            assert outputPath != null;
            final boolean result = FileUtils.saveBitmap(bitmap, outputPath, painterInfo.isHasAlphaChannel());
            // Cancellation is checked again because the save can take time, so a cancel during the
            // write suppresses both callbacks.
            if (cancelled) {
                return;
            }
            if (!result) {
                listener.onExportFail(new FileException(2301, "bitmap save fail"));
                return;
            }
        }
        listener.onExportSuccess(bitmap, outputPath);
    }

    private void drawCover(CanvasWrapper canvasWrapper, Bitmap bitmap) {
        if (cancelled) {
            return;
        }

        // With no options, no cover config or an empty image path, the cover step is skipped and
        // the bitmap goes straight to saving.
        if (paintConfig == null
                || paintConfig.getCoverConfig() == null
                || TextUtils.isEmpty(paintConfig.getCoverConfig().getImagePath())
        ) {
            saveAndNotify(bitmap);
            return;
        }

        ExportCoverConfig cover = paintConfig.getCoverConfig();
        String coverPath = cover.getImagePath();

        // Any failure while decoding or drawing the cover is only printed; the finally block still
        // saves and reports the bitmap without the cover.
        try {
            Bitmap coverBitmap = BitmapFactory.decodeFile(coverPath);
            float left = cover.getLeft();
            float top = cover.getTop();
            // The source rect is null, so the whole cover image is scaled into this rectangle; for
            // example, left 10 and width 100 give right 110.
            float right = left + cover.getWidth();
            float bottom = top + cover.getHeight();
            RectF rect = new RectF(left, top, right, bottom);
            canvasWrapper.getDelegate().drawBitmap(coverBitmap, null, rect, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveAndNotify(bitmap);
        }
    }

    private void renderLayer(CanvasWrapper canvasWrapper, Bitmap bitmap, List<PainterInfo.Layout> layers, int layerIndex) {
        if (cancelled) {
            return;
        }

        // 每个图层开始前恢复画布初始状态
        canvasWrapper.getDelegate().restoreToCount(1);
        // An index past the last layer means all layers are done, so the cover is drawn next.
        if (layerIndex >= layers.size()) {
            drawCover(canvasWrapper, bitmap);
            return;
        }

        PainterInfo.Layout layer = layers.get(layerIndex);
        final float left = layer.getLeft();
        final float top = layer.getTop();
        // This save is popped by restoreToCount(1) at the start of the next renderLayer call, so
        // translations and clips never accumulate. Elements draw in layer-local coordinates: with
        // a layer at (50, 20), a point at local (0, 0) lands at (50, 20) in the bitmap, clipped to
        // the layer's width and height.
        canvasWrapper.getDelegate().save();
        canvasWrapper.getDelegate().translate(left, top);
        canvasWrapper.getDelegate().clipRect(0.0F, 0.0F, layer.getWidth(), layer.getHeight());
        renderElement(canvasWrapper, bitmap, layers, layerIndex, 0);
    }

    private void renderElement(CanvasWrapper canvasWrapper, Bitmap bitmap, List<PainterInfo.Layout> layers, int layerIndex, int currentElement) {
        if (cancelled) {
            return;
        }

        PainterInfo.Layout layer = layers.get(layerIndex);
        final List<BaseElement> elements = layer.getElements();
        // Covers empty layers and the end of a layer, moving on to the next layer.
        if (currentElement >= elements.size()) {
            renderNextLayer(canvasWrapper, bitmap, layers, layerIndex);
            return;
        }

        final BaseElement element = elements.get(currentElement);
        //隐藏的 可忽略
        if (element.isHidden()) {
            // Hidden elements are not drawn but still count toward progress.
            reportProgress(layers, layerIndex, currentElement);
            renderNextElement(canvasWrapper, bitmap, layers, layerIndex, currentElement);
            return;
        }

        // The renderer loads the element's resources and the chain resumes inside this listener,
        // so renderElement returns without drawing.
        final ElementRenderer renderer = element.createRenderer();
        renderer.setElement(true, element, new ElementLoadListener() {
            @Override
            public void onLoadFail(final DataException e) {
                // 加载失败时跳过该元素
                if (cancelled) {
                    return;
                }

                // On a load failure the element is skipped but still counted, and rendering
                // continues on the executor.
                final TaskExecutor executor = TaskExecutor.getInstance();
                executor.execute("GDImageBitmapExport-onLoadFail",
                        "image-mark",
                        () -> reportAndRenderNext(layers, layerIndex, currentElement, canvasWrapper, bitmap));
            }

            private void reportAndRenderNext(List<PainterInfo.Layout> layers, int layerIndex, int currentElement, CanvasWrapper canvasWrapper, Bitmap bitmap) {
                reportProgress(layers, layerIndex, currentElement);
                renderNextElement(canvasWrapper, bitmap, layers, layerIndex, currentElement);
            }

            @Override
            public void onLoadSuccess() {
                if (cancelled) {
                    return;
                }
                final TaskExecutor executor = TaskExecutor.getInstance();
                executor.execute("GDImageBitmapExport-onLoadSuccess",
                        "image-mark",
                        () -> drawElementAndReport(renderer, canvasWrapper, element, layers, layerIndex, currentElement, bitmap));
            }

            private void drawElementAndReport(ElementRenderer renderer, CanvasWrapper canvasWrapper, BaseElement element, List<PainterInfo.Layout> layers, int layerIndex, int currentElement, Bitmap bitmap) {
                // A drawing exception is printed, and shown as a toast when EnvironmentChecker
                // reports an incomplete environment. The chain then moves on, so one broken
                // element does not fail the export.
                try {
                    renderer.drawElementWhenLoadSuccess(canvasWrapper);
                    // The image URL is generated only when the export writes to a file.
                    if (hasOutputPath()) {
                        renderer.generateImageUrlWhenLoadSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (EnvironmentChecker.isEnvironmentIncomplete()) {
                        ToastUtils.show("Debug模式\n" + element + "元素绘制异常!! " + e.getMessage() + "\n具体信息请查看log");
                    }

                }
                reportProgress(layers, layerIndex, currentElement);
                renderNextElement(canvasWrapper, bitmap, layers, layerIndex, currentElement);
            }
        });
    }

    final void reportProgress(List<PainterInfo.Layout> layers, int layerIndex, int currentElement) {
        if (cancelled) {
            return;
        }

        // Counts elements in all earlier layers plus those up to this one. With layers of 3 and 2
        // elements (total 5), layer 1 element 0 gives finished 4 and progress 80.
        int finished = 0;
        for (int i = 0; i < layerIndex; i++) {
            finished += layers.get(i).getElements().size();
        }
        finished += currentElement + 1;
        int progress = (int) (finished * 100f / totalElementCount());
        // The last element would give 100; it is reported as 99.
        progress = (progress == 100) ? 99 : progress;
        listener.onProgress(progress);
    }

    private void renderNextLayer(CanvasWrapper canvasWrapper, Bitmap bitmap, List<PainterInfo.Layout> layers, int layerIndex) {
        renderLayer(canvasWrapper, bitmap, layers, layerIndex + 1);
    }

    final void renderNextElement(CanvasWrapper canvasWrapper, Bitmap bitmap, List<PainterInfo.Layout> layers, int layerIndex, int currentElement) {
        PainterInfo.Layout layer = layers.get(layerIndex);
        // Not the last element of the layer, so the next index is rendered; otherwise the next
        // layer begins.
        if (currentElement < layer.getElements().size() - 1) {
            renderElement(canvasWrapper, bitmap, layers, layerIndex, currentElement + 1);
            return;
        }
        renderNextLayer(canvasWrapper, bitmap, layers, layerIndex);
    }

    private void renderPainter() {
        CanvasWrapper canvasWrapper = new CanvasWrapper(new Canvas());
        // Uses the bitmap config from the options, falling back to ARGB_8888 when the options or
        // their config are null.
        Bitmap.Config bitmapConfig = paintConfig != null ? paintConfig.getConfig() : null;

        Bitmap bitmap = Bitmap.createBitmap(painterInfo.getWidth(), painterInfo.getHeight(),
                bitmapConfig != null ? bitmapConfig : Bitmap.Config.ARGB_8888);
        // Binding the canvas to the bitmap makes every later draw land in the exported bitmap.
        canvasWrapper.getDelegate().setBitmap(bitmap);

        List<PainterInfo.Layout> layouts = painterInfo.getLayouts();
        renderLayer(canvasWrapper, bitmap, layouts, 0);
    }

    final boolean hasOutputPath() {
        // True only for a non-null, non-empty path; this decides whether saving and image-URL
        // generation happen.
        return outputPath != null && !TextUtils.isEmpty(outputPath);
    }

    private int totalElementCount() {
        return this.painterInfo.getAllElements(false).size();
    }

    public void start() {
        if (cancelled) {
            return;
        }

        // Both failure checks report DataException 2201, and onExportStart is called only after
        // they pass.
        if (painterInfo.getWidth() <= 0 || painterInfo.getHeight() <= 0) {
            listener.onExportFail(new DataException(2201, "painterInfo width and height must be not 0"));
            return;
        }

        if (!painterInfo.hasElements()) {
            listener.onExportFail(new DataException(2201, "element list must be not null or empty"));
            return;
        }

        listener.onExportStart();
        renderPainter();
    }

    public void cancel() {
        // No callback is sent for a cancel; pending steps simply return.
        cancelled = true;
    }
}
