/*
 * Fills the view with repeated watermark tiles and reuses SingleStickerContent's drawing once per
 * tile, with that tile's matrix and rotation. RowLayouter builds the tile list from
 * fullScreenInfo's row patterns, cycling through them row by row, and reports the width and height
 * it covers. measure lays out a 3 by 3 grid scaled to the view's width and centred vertically.
 * exportScaled rebuilds the same grid into a square bitmap whose side is a dimension resource, and
 * exportOriginal renders one unrotated tile at model size. Each of these rebuilds also sets the
 * shared scale.
 */
package com.evrinia.daydaytobusiness.view.Sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.sdk.core.BitmapUtil;
import com.evrinia.daydaytobusiness.refactor.model.mark.watermark.WaterMarkContentModel;

import java.util.ArrayList;
import java.util.List;

public class TiledStickerContent extends SingleStickerContent {

    /**
     * Guarded by this object's lock in draw, measure and both exports; measure and the exports
     * clear and rebuild it.
     */
    List<TileItem> tiles = new ArrayList<>();

    /**
     * One tile: its model-space position and size, plus the screen matrix and bounds set by
     * applyOffset or applyOffsetUnscaled.
     */
    class TileItem {
        float x, y, width, height;
        public float angle;
        public Matrix matrix;
        public RectF bounds;
        public float offsetX;
        public float offsetY;

        public TileItem(float x, float y, float width, float height, float angle) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.angle = angle;
        }

        /**
         * The matrix scales the sticker's model space by the current scale and moves it to the
         * tile's scaled position plus the offset; e.g. x 100, scale 0.5 and offsetX 10 place the
         * tile at 60. scale must be set before this call.
         */
        public void applyOffset(float offsetX, float offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            matrix = new Matrix();
            matrix.postScale(scale, scale);
            float x_ = x * scale + offsetX;
            float y_ = y * scale + offsetY;
            matrix.postTranslate(x_, y_);
            bounds = new RectF(x_, y_, x_ + width * scale, y_ + height * scale);
        }

        /**
         * Same as applyOffset at scale 1; used for the single-tile export.
         */
        public void applyOffsetUnscaled(float offsetX, float offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            matrix = new Matrix();
            float x_ = x + offsetX;
            float y_ = y + offsetY;
            matrix.postTranslate(x_, y_);
            bounds = new RectF(x_, y_, x_ + width, y_ + height);
        }
    }


    private class RowLayouter {
        private int rowLayoutCount;
        private WaterMarkContentModel.FullScreenInfo info;
        private float maxWidth;
        private float totalHeight;

        public RowLayouter(WaterMarkContentModel.FullScreenInfo info) {
            this.info = info;
            // Row patterns are used in turn, so with 2 patterns rows 0, 1 and 2 use patterns 0, 1
            // and 0; at least one pattern is needed, since with none the modulo throws
            // ArithmeticException.
            rowLayoutCount = info.rowLayouts.size();
        }

        public float getMaxWidth() {
            return maxWidth;
        }

        public RowLayouter layoutRows(int overrideItemCount, int overrideRowCount) {
            float px = 0;
            float py = 0;
            // Zero in either argument means the count is taken from the model.
            int rowCount = overrideRowCount;
            if (rowCount == 0) {
                rowCount = info.rowCount;
            }
            // Appends to tiles without clearing; measure, exportScaled and exportOriginal clear it first.
            for (int i = 0; i < rowCount; i++) {
                int index = i % rowLayoutCount;
                WaterMarkContentModel.RowLayouts layout = info.rowLayouts.get(index);
                // px restarts at each row's indent, so rows can be staggered.
                px = layout.leftIndent;
                // the first row's item count is kept for all later rows
                if (overrideItemCount == 0) {
                    overrideItemCount = layout.itemCount;
                }
                int itemCount = overrideItemCount;
                for (int j = 0; j < itemCount; j++) {
                    TileItem item = new TileItem(px, py, info.itemWidth, info.itemHeight, layout.itemAngle);
                    tiles.add(item);
                    // The last item adds no spacing; e.g. 3 items of width 100 with space 20 end
                    // at indent + 340.
                    if (j == itemCount - 1) {
                        px += info.itemWidth;
                    } else {
                        px += info.itemWidth + layout.itemSpace;
                    }
                }
                // maxWidth is the right edge of the widest row, indent included.
                maxWidth = px > maxWidth ? px : maxWidth;
                // The same applies to rows: 3 rows of height 50 with rowSpace 10 give totalHeight
                // 170.
                if (i == rowCount - 1) {
                    py += info.itemHeight;
                } else {
                    py += info.itemHeight + layout.rowSpace;
                }
            }
            totalHeight = py;
            return this;
        }

        public float getTotalHeight() {
            return totalHeight;
        }
    }

    public TiledStickerContent(StickerParentView parentView, WaterMarkContentModel contentModel) {
        super(parentView, contentModel);
    }

    @Override
    protected synchronized void measure(int width, int height) {
        tiles.clear();
        WaterMarkContentModel.FullScreenInfo info = model.fullScreenInfo;
        RowLayouter layouter = new RowLayouter(info).layoutRows(3, 3);
        float maxWidth = layouter.getMaxWidth();
        float totalHeight = layouter.getTotalHeight();
        // The widest row spans the view's width; the grid may be taller or shorter than the view,
        // and offsetY centres it, going negative when the grid is taller.
        scale = parentView.getWidth() / maxWidth;
        float offsetY = (parentView.getHeight() - totalHeight * scale) / 2;
        for (TileItem item : tiles) {
            item.applyOffset(0, offsetY);
        }
        // bounds and displayRect cover the whole view, so a refresh repaints every tile.
        bounds = new RectF(0, 0, parentView.getWidth(), parentView.getHeight());
        displayRect = new RectF(0, 0, parentView.getWidth(), parentView.getHeight());
    }

    @Override
    protected void draw(Canvas canvas) {
        synchronized (this) {
            for (TileItem item : tiles) {
                canvas.save();
                // Anti-aliasing and bitmap filtering are turned on for each tile's drawing,
                // whatever the paint's own flags are.
                PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(drawFilter);
                if (item.angle != 0) {
                    // The pivot is the tile centre in model units, scaled, plus the tile's
                    // offsetX and offsetY.
                    float cx = item.x + item.width / 2;
                    float cy = item.y + item.height / 2;
                    cx *= scale;
                    cy *= scale;
                    cx += item.offsetX;
                    cy += item.offsetY;
                    canvas.rotate(item.angle, cx, cy);
                }
                // The layers read the content's matrix through getMatrix, so swapping it before
                // each draw places each copy.
                this.matrix = item.matrix;
                super.draw(canvas);
                canvas.restore();
            }
        }
    }

    public synchronized Bitmap exportScaled() {
        tiles.clear();
        float fixSize = parentView.getResources().getDimension(R.dimen.x100);
        WaterMarkContentModel.FullScreenInfo info = model.fullScreenInfo;
        RowLayouter layouter = new RowLayouter(info).layoutRows(3, 3);
        float rawWidth = layouter.getMaxWidth();
        float rawHeight = layouter.getTotalHeight();
        float exportSize;
        float offsetX = 0;
        float offsetY = 0;
        // The shorter side is centred in a square of the longer side; e.g. width 340 and height
        // 170 give exportSize 340 and offsetY 85 model units.
        if (rawWidth >= rawHeight) {
            exportSize = layouter.getMaxWidth();
            offsetY = (layouter.getMaxWidth() - layouter.getTotalHeight()) / 2;
        } else {
            offsetX = (layouter.getTotalHeight() - layouter.getMaxWidth()) / 2;
            exportSize = layouter.getTotalHeight();
        }
        // In that example scale is fixSize / 340, and the offsets are scaled to pixels before
        // being applied.
        scale = fixSize / exportSize;
        offsetX *= scale;
        offsetY *= scale;
        for (TileItem item : tiles) {
            item.applyOffset(offsetX, offsetY);
        }

        exportSize *= scale;
        // Adding 0.5 before truncation rounds to the nearest pixel.
        exportSize += 0.5f;
        int exportSizeInt = (int) exportSize;
        return renderBitmap(exportSizeInt, exportSizeInt);
    }

    public synchronized Bitmap exportOriginal() {
        tiles.clear();
        // At scale 1 the layers draw the tile at model size.
        scale = 1;
        WaterMarkContentModel.FullScreenInfo info = model.fullScreenInfo;
        TileItem item = new TileItem(0, 0, info.itemWidth, info.itemHeight, 0);
        tiles.add(item);
        for (TileItem item1 : tiles) {
            item1.applyOffsetUnscaled(0, 0);
        }
        return renderBitmap(info.itemWidth, info.itemHeight);
    }

    private Bitmap renderBitmap(int width, int height) {
        Bitmap bitmap = BitmapUtil.createBitmap(width, height);
        Canvas canvas = new Canvas(bitmap);
        // draw takes this object's lock again; Java locks are reentrant, so the synchronized
        // exports can call it.
        draw(canvas);
        return bitmap;
    }
}
