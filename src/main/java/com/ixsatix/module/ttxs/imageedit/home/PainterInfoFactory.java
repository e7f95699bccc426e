/*
 * Builds new single-layout PainterInfo canvases, either from an image file or from a plain color.
 * Both paths give the painter and its one layout the same canvas size. Both compute a display
 * scale that fits the canvas into maxW by maxH with PainterEditor.computeFitScale. Both insert a
 * BackgroundElementModel at index 0 that covers the whole canvas. If that insert returns -1, an
 * AssertionError is thrown only when EnvironmentManager reports debug; otherwise the painter is
 * returned as is.
 */
package com.ixsatix.module.ttxs.imageedit.home;

import android.graphics.BitmapFactory;

import com.ixsatix.analytics.android.sdk.analyticsa.GdLogDataWrapper;
import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.util.ScaleUtil;

import java.io.File;
import java.util.HashMap;

public class PainterInfoFactory {

    /**
     * createPainterInfo 创建PainterInfo
     *
     * @param url   图片路径
     * @param maxW  最大宽度
     * @param maxH  最大高度
     */
    public static PainterInfo createPainterInfoFromImage(String url, int maxW, int maxH) {
        int[] natural = ScaleUtil.parseSize(url);
        // A width or height of 0 or less is logged as a WARN with the path and whether the file
        // exists, and building still continues with those sizes.
        if (natural[0] <= 0 || natural[1] <= 0) {
            File file = new File(url);
            HashMap<String, Object> attributes = new HashMap<>();
            attributes.put("imagePath", url);
            attributes.put("isExist", String.valueOf(file.exists()));
            GdLogDataWrapper.newWrapper().level("WARN")
                    .logType("").attributes(attributes).message("").onTrackLog();
        }
        int[] targetSize = new int[]{natural[0], natural[1]};
        // The canvas size is the natural size after BitmapUtils.shrinkSizeToArea, which works on
        // the copy in targetSize so natural stays the original size for the background.
        BitmapUtils.shrinkSizeToArea(targetSize, 5000.0F);
        int canvasWidth = targetSize[0];
        int canvasHeight = targetSize[1];
        PainterInfo painterInfo = new PainterInfo();
        painterInfo.setWidth(canvasWidth);
        painterInfo.setHeight(canvasHeight);
        painterInfo.setScale(PainterEditor.computeFitScale(canvasWidth, canvasHeight, maxW, maxH));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the header is read, enough to get outMimeType without
        // loading pixels. Only "image/png" marks the painter as having an alpha channel.
        BitmapFactory.decodeFile(url, options);
        boolean hasAlphaChannel = "image/png".equals(options.outMimeType);
        painterInfo.setHasAlphaChannel(hasAlphaChannel);

        PainterInfo.Layout pageLayout = new PainterInfo.Layout();
        pageLayout.setWidth(canvasWidth);
        pageLayout.setHeight(canvasHeight);
        painterInfo.addLayout(pageLayout);

        BackgroundElementModel backgroundImageModel = new BackgroundElementModel();
        backgroundImageModel.setUrl(url);
        backgroundImageModel.setWidth(canvasWidth);
        backgroundImageModel.setHeight(canvasHeight);
        backgroundImageModel.setNaturalWidth(natural[0]);
        backgroundImageModel.setNaturalHeight(natural[1]);

        // The transform maps the image's natural size onto the canvas. For example, natural
        // 4000x3000 with canvas 2000x1500 gives a scale of 0.5 by 0.5. It is skipped only when a
        // ratio is NaN, as 0/0 gives when a canvas side and its natural side are both 0.
        float scaleX = canvasWidth * 1.f / natural[0];
        float scaleY = canvasHeight * 1.f / natural[1];
        if (!Float.isNaN(scaleX) && !Float.isNaN(scaleY)) {
            ElementTransform transform = new ElementTransform();
            transform.postScale(scaleX, scaleY);
            backgroundImageModel.setImageTransform(transform);
        }

        if (painterInfo.addElement(0, backgroundImageModel) == -1) {
            if (EnvironmentManager.getInstance().isDebug()) {
                throw new AssertionError();
            }
        }
        return painterInfo;
    }

    /**
     * The caller supplies the canvas size and alpha flag directly. The layout is marked with
     * "customCanvas" = true, and the background has only a color and size, with no URL, natural
     * size or transform.
     */
    public static PainterInfo createColorCanvas(String backgroundColor, int canvasWidth, int canvasHeight, int maxW, int maxH, boolean hasAlphaChannel) {
        PainterInfo painterInfo = new PainterInfo();
        painterInfo.setWidth(canvasWidth);
        painterInfo.setHeight(canvasHeight);
        painterInfo.setScale(PainterEditor.computeFitScale(canvasWidth, canvasHeight, maxW, maxH));
        painterInfo.setHasAlphaChannel(hasAlphaChannel);

        PainterInfo.Layout pageLayout = new PainterInfo.Layout();
        pageLayout.setWidth(canvasWidth);
        pageLayout.setHeight(canvasHeight);
        pageLayout.getMetaInfo().put("customCanvas", true);
        painterInfo.addLayout(pageLayout);

        BackgroundElementModel backgroundColorModel = new BackgroundElementModel();
        backgroundColorModel.setColor(backgroundColor);
        backgroundColorModel.setWidth(canvasWidth);
        backgroundColorModel.setHeight(canvasHeight);
        if (painterInfo.addElement(0, backgroundColorModel) == -1) {
            if (EnvironmentManager.getInstance().isDebug()) {
                throw new AssertionError();
            }
        }
        return painterInfo;
    }
}
