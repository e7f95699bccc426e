/*
 * Creates the full-screen and small watermarks and turns them into ExportCoverConfig overlays for
 * export. Both cover builders first delete and recreate the payment_watermark folder under the
 * photo edit storage path. That removes any watermark files left by an earlier export. The
 * full-screen kind is tiled into a transparent PNG the size of the painter, and the small kind
 * writes its own bitmap to a PNG.
 */
package com.ixsatix.module.ttxs.imageedit.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.module.tools.base.photoedit.storage.StoragePaths;
import com.ixsatix.module.tools.base.videotemplate.WaterMark;
import com.ixsatix.module.tools.base.videotemplate.WaterMarkView;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.geometry.FileUtils;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.paint.ExportCoverConfig;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageMarkWatermarks {
    public static WaterMark createFullscreenWatermark() {
        Context context = IxsatixApplication.getContext();
        int bmpWidth = DensityUtils.dp2px(context, 300.0F);
        int bmpHeight = DensityUtils.dp2px(context, 250.0F);
        WaterMark watermark = new WaterMark.WaterMarkBuilder()
                .setFullScreen(true)
                .setSize(bmpWidth,bmpHeight)
                .build();
        // The full-screen bitmap comes from the container bridge, while the small watermark uses a
        // bundled drawable.
        watermark.setShowBitmap(ShadowManager.getContainerBridge().getFullscreenWatermarkBitmap());
        return watermark;
    }

    public static WaterMark createSmallWatermark(ImageMarkEditor editor) {
        Context context = IxsatixApplication.getContext();
        int bmpWidth = DensityUtils.dp2px(context, 73.0F);
        int bmpHeight = DensityUtils.dp2px(context, 24.0F);
        // The margin is 3% of the shorter painter side in view pixels. Example: 1080×1920 at scale
        // 0.5 gives 1080×0.5×0.03 = 16.2, which becomes 16.
        int smallMargin = (int) (Math.min(editor.getPainterWidth(), editor.getPainterHeight()) * editor.getPainterScale()
                * 0.03);
        WaterMark watermark = new WaterMark.WaterMarkBuilder()
                .setFullScreen(false)
                .setPosition(smallMargin,smallMargin)
                .setSize(bmpWidth,bmpHeight)
                .build();
        Bitmap bitmap = BitmapFactory.decodeResource( context.getResources(),
                R.drawable.template_small_watermark_ic);
        watermark.setShowBitmap(bitmap);
        return watermark;
    }

    /**
     * The folder is wiped even when waterMarkView is null and the method then returns null.
     */
    public static ExportCoverConfig buildExportCover(ImageMarkEditor painter, WaterMarkView waterMarkView) {
        String waterMarkDir = getWatermarkDir();
        try {
            File file = new File(waterMarkDir);
            if (file.exists()) {
                FileUtils.deleteDirectory(waterMarkDir);
            }
            file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String waterMarkPath = null;

        if(waterMarkView == null){
            return null;
        }else{
            WaterMark watermark = waterMarkView.getWaterMark();
            boolean isFullScreen = false;
            if(watermark != null){
                isFullScreen = watermark.isIsFullScreen();
            }

            ExportCoverConfig.Builder builder = new ExportCoverConfig.Builder();
            float scale =  painter.getPainterScale();
            // The full-screen cover spans the whole painter, and the view renders the image at
            // painter size.
            if(isFullScreen){
                float width = painter.getPainterWidth();
                float height = painter.getPainterHeight();
                builder.setLeft(0)
                        .setTop(0)
                        .setWidth(width)
                        .setHeight(height);
                waterMarkPath = waterMarkView.resolveImagePath((int) width,(int) height,
                        waterMarkDir + File.separator);
            } else {
                if(watermark != null){
                    // Show coordinates are in view pixels, so dividing by the painter scale moves
                    // them into painter space. Example: showX 30 at scale 0.5 gives 60.
                    float x = watermark.getShowX() / scale;
                    float y = watermark.getShowY() / scale;
                    float width = watermark.getShowWidth() / scale;
                    float height = watermark.getShowHeight() / scale;

                    builder.setLeft(x)
                            .setTop(y)
                            .setWidth(width)
                            .setHeight(height);
                    Bitmap showBitmap = watermark.getShowBitmap();
                    // If the bitmap is missing or recycled, the cover is built with a null image
                    // path.
                    if(showBitmap != null && !showBitmap.isRecycled()){
                        waterMarkPath = getWatermarkDir() + File.separator +
                                System.currentTimeMillis() + ".png";
                        FileUtils.saveBitmap(showBitmap, waterMarkPath, true);
                    }

                }
            }
            builder.setImagePath(waterMarkPath);
            return builder.build();
        }
    }

    /**
     * Only full-screen watermarks are rendered here; any other kind returns its existing image
     * path.
     */
    private static String getWatermarkPath(WaterMark watermark, int referenceHeight, int width, int height, String outDir) {
        String waterMarkPath;
        if(watermark.isIsFullScreen()){
            waterMarkPath = renderWatermarkImage(
                    watermark, referenceHeight, width, height, outDir);
        } else {
            waterMarkPath =  watermark.getImagePath();
        }
        return waterMarkPath;
    }

    private static String getWatermarkDir() {
        return StoragePaths.photoEditDir + File.separator + "payment_watermark";
    }

    /**
     * 将水印图平铺到指定尺寸的透明图上并保存为 png
     */
    private static String renderWatermarkImage(WaterMark waterMark, int referenceHeight, int width, int height, String outDir) {
        String watermarkImagePath = null;

        try{
            if (waterMark == null) {
                return "";
            }
            // The scale is the output height over the reference height. Example: height 1000 with
            // reference 500 gives 2, so a tile shown 200 wide is drawn 400 wide.
            float scale = height / (referenceHeight+0.0f);

            Bitmap watermarkBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            watermarkBitmap.setHasAlpha(true);
            Canvas canvas = new Canvas(watermarkBitmap);
            canvas.drawColor(Color.TRANSPARENT);
            RectF rect = new RectF();

            float waterWidth = waterMark.getShowWidth() * scale;
            float waterHeight = waterMark.getShowHeight() * scale;

            int totalWidth = 0;
            int totalHeight = 0;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

            // Tiles fill each row left to right and wrap once a right edge reaches the width, and
            // the loop stops once a row's bottom reaches the height. Example: 1000×1000 with
            // 400×300 tiles gives 3 columns × 4 rows. The do-while always draws at least one tile.
            do {
                float left = totalWidth;
                float top = totalHeight;
                float right = left + waterWidth;
                float bottom = top + waterHeight;
                rect.set(left, top, right, bottom);
                canvas.drawBitmap(waterMark.getShowBitmap(), null, rect, paint);
                totalWidth = (int) right;
                if(totalWidth >= width){
                    totalHeight = (int) bottom;
                    totalWidth = 0;
                }
            } while (totalHeight < height);

            // If an exception is thrown before this line, null is returned.
            watermarkImagePath = outDir +  "water_" + System.currentTimeMillis() + ".png";
            File watermarkFile = new File(watermarkImagePath);
            ImageUtils.savePngToFile(watermarkBitmap, watermarkFile);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return watermarkImagePath;
    }

    /**
     * Returns one entry per painter index in order, with null for painters that have no watermark,
     * so positions stay aligned with painter indexes.
     */
    static List<ExportCoverConfig> buildExportCovers(ImageMarkEditor painter) {
        String waterMarkDir = getWatermarkDir();
        try {
            File file = new File(waterMarkDir);
            if (file.exists()) {
                FileUtils.deleteDirectory(waterMarkDir);
            }
            file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<ExportCoverConfig> result = new ArrayList<>();
        for (int index = 0; index < painter.getPainterCount(); index++) {
            List<PainterInfo.Layout> layouts = painter.getPainter(index).getPainterInfo().getLayouts();
            // Only the first layout's watermark flag is checked, and a painter with no layouts
            // counts as unwatermarked.
            if (!layouts.isEmpty() && layouts.get(0).isWatermarkEnable()) {
                WaterMark watermark = ImageMarkWatermarks.createFullscreenWatermark();
                ExportCoverConfig.Builder builder = new ExportCoverConfig.Builder();
                float scale = painter.getPainterScale();
                float width = painter.getPainterWidth();
                float height = painter.getPainterHeight();
                builder.setLeft(0)
                        .setTop(0)
                        .setWidth(width)
                        .setHeight(height);
                // The reference height is the painter height times its scale, so the tiles are
                // rendered at 1/scale of their shown size.
                builder.setImagePath(getWatermarkPath(watermark,
                        (int) (scale * height),
                        (int) width,
                        (int) height, waterMarkDir + File.separator));
                result.add(builder.build());
            } else {
                result.add(null);
            }
        }
        return result;
    }
}
