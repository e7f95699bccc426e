/*
 * Renders a watermark either as one group template through GroupRenderer or, in full-screen mode,
 * as repeated tiles. For full-screen mode, setElement clones the model at template size, scales
 * it, caps it through shrinkSizeToArea with 1280, loads the template through the group renderer
 * and exports it as the single bitmap mCellBitmap. draw then repeats that bitmap in four sweeps
 * out from the first tile, skipping tiles outside the watermark area enlarged by one tile. Until
 * that export succeeds, full-screen draw paints nothing. draw fills the shared scratch rects
 * before drawRepeats reads them.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.core.edit.EditGuard;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.geometry.FloatUtils;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.paint.export.GDElementExporter;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.render.pattern.WatermarkRenderer;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.painter.editor.model.watermark.WatermarkFullscreenInfo;

/**
 * 全屏/单个 水印 渲染器
 *
 */
public class WatermarkRenderer2 extends ElementRenderer<WatermarkElementModel2> {

    /**
     * Used directly for single-layout drawing and, in full-screen mode, only to load and export
     * the cell bitmap.
     */
    private GroupRenderer<GroupElementModel> mGroupRenderer;
    /**
     * 渲染铺满水印时用到，组图元素转换成的 bitmap
     */
    private Bitmap mCellBitmap;

    /**
     * Created on first full-screen cover draw and reused afterwards.
     */
    private WatermarkRenderer<WatermarkElementModel2> mFullscreenCoverRenderer;

    /** 给 drawRepeats 函数用的临时对象 .. */
    private final RectF mCellRectF = new RectF();
    /**
     * Cell bounds after the template transform, computed in draw and offset per tile in
     * drawRepeats for the visibility test.
     */
    private final RectF mCellTransformRectF = new RectF();
    /**
     * Watermark area enlarged by one cell on each side; tiles not meeting it are skipped.
     */
    private final RectF mVisibleRectF = new RectF();
    private final Matrix mTempMatrix = new Matrix();

    public WatermarkRenderer2() {
        mGroupRenderer = new GroupRenderer<>();
    }

    /**
     * 以给定的列偏移和行偏移绘制瓦片
     * @param canvasWrapper 画布
     */
    private void drawRepeats(CanvasWrapper canvasWrapper, float beginX, float beginY,
                             float endX, float endY, int beginRowIndex, boolean horizontalForward, boolean verticalForward) {

        if (mCellBitmap == null) {
            return;
        }

        float globalScale = getGlobalScale();

        /// 获取缩放后的瓦片尺寸
        float scaledTileWidth = getCellWidth();
        float scaledTileHeight = getCellHeight();

        WatermarkFullscreenInfo info = mElementModel.getFullScreenInfo();
        float colGap = info.getColGap() * globalScale;
        float rowGap = info.getRowGap() * globalScale;
        // The step sign follows the direction, e.g. tile height 100 and row gap 20 give +120
        // forward and -120 backward.
        float rowStep = verticalForward ? rowGap + scaledTileHeight : -(rowGap + scaledTileHeight);
        float colStep = horizontalForward ? colGap + scaledTileWidth : -(colGap + scaledTileWidth);

        /// 获取瓦片内容矩阵
        Matrix cellContentMatrix = getTemplateTransformMatrix();

        /// 当前行索引（奇数行向右缩进）
        int currentRowIndex = beginRowIndex;

        boolean offsetIfEven;
        {
            // With a near-zero indent, evenOrOdd is 1, and any index % 1 is 0, so no row is
            // indented. Otherwise rows with odd index get the indent. Math.abs is needed because
            // -1 % 2 is -1 in Java.
            offsetIfEven = FloatUtils.isAlmostEqual(info.getLeftIndent(), 0);
        }
        int evenOrOdd = offsetIfEven ? 1 : 2;

        // Rows advance until y passes endY in the sweep's direction, and the row index moves with
        // them so that the indent parity stays correct for upward sweeps.
        for (float y = beginY; verticalForward ? y < endY : y > endY; y += rowStep, currentRowIndex += verticalForward ? 1 : -1) {
            float leftIndent;
            if (Math.abs(currentRowIndex % evenOrOdd) == 1) {
                leftIndent = info.getLeftIndent() * globalScale;
            } else {
                leftIndent = 0;
            }

            for (float x = beginX + leftIndent; horizontalForward ? x < endX : x > endX; x += colStep) {
                /// 此时的瓦片区域
                mCellRectF.set(mCellTransformRectF);
                mCellRectF.offset(x, y);
                if (!RectF.intersects(mCellRectF, mVisibleRectF)) {
                    continue;
                }

                // Save and restore keep each tile's translate and concat from leaking into the
                // next tile.
                canvasWrapper.getDelegate().save();
                // 首先将内容 matrix 的中心点移至瓦片中心
                canvasWrapper.getDelegate().translate(scaledTileWidth / 2 + x, scaledTileHeight / 2 + y);
                // 应用模板转换矩阵
                canvasWrapper.getDelegate().concat(cellContentMatrix);
                // 需要将中心点挪回到左上角
                canvasWrapper.getDelegate().translate(-scaledTileWidth / 2, -scaledTileHeight / 2);
                // 此时瓦片的左上角位于 0, 0. 完全按照瓦片的大小绘制即可
                mCellRectF.set(0, 0, scaledTileWidth, scaledTileHeight);
                canvasWrapper.getDelegate().drawBitmapRectF(mCellBitmap, null, mCellRectF, null);
                canvasWrapper.getDelegate().restore();
            }
        }
    }

    private float getCellWidth() {
        WatermarkElementModel2 element = mElementModel;
        // Template width times the global scale, which is 1 when generating.
        return element.getTemplate().getWidth() * getGlobalScale();
    }

    private float getCellHeight() {
        WatermarkElementModel2 element = mElementModel;
        return element.getTemplate().getHeight() * getGlobalScale();
    }

    private float getGlobalScale() {
        return mIsGenerate ? 1 : mElementModel.getGlobalScale();
    }

    private Matrix getTemplateTransformMatrix() {
        return mElementModel.getTemplate().getTransformMatrixCopy();
    }

    @Override
    public void draw(CanvasWrapper canvasWrapper) {

        if (mElementModel == null) {
            return;
        }

        // Single-layout watermarks are drawn by the group renderer alone.
        if (!mElementModel.isFullscreenWaterType()) {
            mGroupRenderer.draw(canvasWrapper);
            return;
        }

        // 下面是铺满水印的情况

        if (mCellBitmap == null || mCellBitmap.isRecycled()) {
            return;
        }

        WatermarkFullscreenInfo info =mElementModel.getFullScreenInfo();
        if (info == null) {
            return;
        }

        /// 从设计稿到生成尺寸的缩放系数
        float globalScale = getGlobalScale();
        float scaledCellWidth = getCellWidth();
        float scaledCellHeight = getCellHeight();

        /// 水印宽度
        float watermarkWidth = mElementModel.getWidth() * globalScale;
        /// 水印高度
        float watermarkHeight = mElementModel.getHeight() * globalScale;

        /// 设为水印尺寸，然后各边放大一个瓦片尺寸
        mVisibleRectF.set(0, 0, watermarkWidth, watermarkHeight);
        // A negative inset enlarges the rect, e.g. 1000x800 with a 200x100 cell gives
        // (-200,-100)-(1200,900), so tiles partly outside can still show.
        mVisibleRectF.inset(-scaledCellWidth, -scaledCellHeight);

        /// 此时的瓦片区域（设定）
        mCellTransformRectF.set(0, 0, scaledCellWidth, scaledCellHeight);

        /// 中心点
        float centerX = scaledCellWidth / 2;
        float centerY = scaledCellHeight / 2;
        {
            /// 瓦片变换 matrix
            mTempMatrix.reset();
            // 以中心为原点
            mTempMatrix.postTranslate(-centerX, -centerY);
            // 应用模板变换矩阵
            mTempMatrix.postConcat(getTemplateTransformMatrix());//矩阵拼接
            // 回到原位置
            mTempMatrix.postTranslate(centerX, centerY);
            // 变换瓦片区域
            mTempMatrix.mapRect(mCellTransformRectF);
        }

        // 从它开始，其他各点都在初值的基础上累加

        /// 第一个瓦片的左上角X坐标
        float topLeftX = info.getLeft() * globalScale;

        /// 第一个瓦片的左上角Y坐标
        float topLeftY = info.getTop() * globalScale;

        float rowGap = info.getRowGap() * globalScale;
        float colGap = info.getColGap() * globalScale;

        /// 向右->向下
        drawRepeats(canvasWrapper, topLeftX, topLeftY, mVisibleRectF.right, mVisibleRectF.bottom, 0, true, true);

        // One row above the first, e.g. top 50, cell height 100 and gap 20 give -70.
        float upperY = topLeftY - scaledCellHeight - rowGap;
        /// 向右->向上
        drawRepeats(canvasWrapper, topLeftX, upperY, mVisibleRectF.right, mVisibleRectF.top - scaledCellHeight - rowGap, -1, true, false);

        // Leftward sweeps start one column left so the first column is not drawn twice.
        topLeftX = topLeftX - scaledCellWidth - colGap;
        /// 向左->向下
        drawRepeats(canvasWrapper, topLeftX, topLeftY, mVisibleRectF.left - scaledCellWidth - colGap, mVisibleRectF.bottom, 0, false, true);

        // 向左->向上
        drawRepeats(canvasWrapper, topLeftX, upperY, mVisibleRectF.left - scaledCellWidth - colGap, mVisibleRectF.top - scaledCellHeight - rowGap, -1, false, false);
    }

    @Override
    public void drawCover(CanvasWrapper canvasWrapper) {
        // 非交互状态下不绘制 cover
        if (!EditGuard.getInstance().isInteractive()) {
            return;
        }

        if (mElementModel == null || !mElementModel.isWatermarkEnable()) {
            return;
        }

        if (!mElementModel.isFullscreenWaterType()) {
            super.drawCover(canvasWrapper);
            return;
        }

        if (mFullscreenCoverRenderer == null) {
            mFullscreenCoverRenderer = new WatermarkRenderer<>();
        }
        // Rebound on every draw so that the cover follows the current model and mode.
        mFullscreenCoverRenderer.bind(mIsGenerate, mElementModel);
        mFullscreenCoverRenderer.draw(canvasWrapper);

    }

    @Override
    public void generateImageUrlWhenLoadSuccess() {
        super.generateImageUrlWhenLoadSuccess();
        // Also forwarded to the group renderer, which owns the loaded template.
        mGroupRenderer.generateImageUrlWhenLoadSuccess();
    }

    @Override
    public void setElement(boolean isGenerate, WatermarkElementModel2 elementModel, ElementLoadListener listener) {
        // Set before anything else, because getGlobalScale and the scaling below read it.
        mIsGenerate = isGenerate;
        this.mElementModel =  elementModel;
        if (this.mElementModel.isFullscreenWaterType()) {

            /// 生成一个新水印， 尺寸为瓦片尺寸
            WatermarkElementModel2 clone = this.mElementModel.clone();
            // The clone's water type is set to 0, and its size to the template's, so it describes
            // one cell.
            clone.setWaterType(0);
            clone.setWidth(mElementModel.getTemplate().getWidth());
            clone.setHeight(mElementModel.getTemplate().getHeight());

            if (!mIsGenerate) {

                float containerScaleFactor = clone.getGlobalScale();

                clone.onParentScale(containerScaleFactor,containerScaleFactor);
            }


            int[] size = {(int) clone.getWidth(), (int) clone.getHeight()};
            // 铺满水印的瓦片生成尺寸限制在 1280 范围内
            BitmapUtils.shrinkSizeToArea(size, (float) 1280);

            // Ratio of the capped width to the clone's width, e.g. 2000 capped to 1000 gives 0.5.
            // Because of int truncation, an uncapped width such as 150.6 still gives 150/150.6.
            float scale = size[0] * 1.0f / clone.getWidth();

            clone.onParentScale(scale, scale);

            // The template is always loaded in generate mode, so the cell is exported at its final
            // pixel size.
            mGroupRenderer.setElement(true, clone.getTemplate(), new ElementLoadListener() {

                @Override
                public void onLoadFail(DataException exception) {
                    listener.onLoadFail(new DataException(2203, "WatermarkRenderer fullscreen export failed"));
                }

                @Override
                public void onLoadSuccess() {

                    //数据加载完成后导出图片
                    GDElementExporter.ExportResult result = GDElementExporter.exportBitmap(mGroupRenderer, null, false, false);
                    mCellBitmap = result.getBitmap();
                    if (mCellBitmap != null) {
                        listener.onLoadSuccess();
                    } else {
                        listener.onLoadFail(new DataException(2203, "WatermarkRenderer fullscreen export failed"));
                    }
                }
            });
        } else {
            /// 单个布局水印只要把组图加载好即可
            mGroupRenderer.setElement(isGenerate, mElementModel.getTemplate(), new ElementLoadListener() {

                @Override
                public void onLoadFail(DataException exception) {

                    listener.onLoadFail(exception);
                }

                @Override
                public void onLoadSuccess() {
                    listener.onLoadSuccess();
                }
            });
        }
    }
}
