/*
 * Draws a nine-patch image. setInfo loads the source bitmap through the editor config, work
 * submitted to TaskExecutor cuts it into nine slices kept in mSliceBitmap, and the load listener
 * is then called on the UI thread. draw maps the slice insets to the target size, scales and
 * offsets the canvas, and paints corners and center stretched, while the four edges are stretched,
 * tiled, or tiled to whole counts depending on the repeat type. In generate mode the result is
 * composed on an offscreen bitmap first. A null mInfo makes draw a no-op, and a null slice is
 * skipped.
 */
package com.ixsatix.painter.editor.renderer.primary.ninepatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.model.ImageSlice;
import com.ixsatix.painter.core.render.properties.ninepatch.NinePatchRenderProperties;
import com.ixsatix.painter.editor.EditorManager;
import com.ixsatix.painter.editor.cache.BitmapCallback;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.renderer.primary.BasePrimaryRender;
import com.ixsatix.painter.editor.renderer.primary.background.CommonBackgroundRenderer;
import com.ixsatix.painter.editor.util.NinePatchScaleUtil;

public class NinePatchBaseRenderer extends BasePrimaryRender {
    /**
     * Null until setInfo. The slicing work rereads its url to drop results from an outdated
     * request.
     */
    private NinePatchRenderProperties mInfo;
    /**
     * Only left and top are used, read from the properties in setInfo for the current generate
     * mode.
     */
    private RectF mContentInset;
    private final GDPaint mPaint;
    /**
     * Row-major order: 0 to 2 top row, 3 to 5 middle row with 4 the center, 6 to 8 bottom row. A
     * slot is null when its cut has zero or negative width or height.
     */
    private Bitmap[] mSliceBitmap = new Bitmap[9];
    /**
     * Scratch rectangle shared by the drawing helpers; each sets it just before passing it to
     * drawBitmap, so it carries no meaning between calls.
     */
    private Rect mDrawRect = new Rect();

    /**
     * Bitmap filtering matters here because slices are usually drawn scaled into destination
     * rectangles of another size.
     */
    public NinePatchBaseRenderer(boolean isGenerate) {
        super(isGenerate);
        mPaint = new GDPaint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
    }

    /**
     * Returns null instead of calling Bitmap.createBitmap, which rejects zero or negative sizes;
     * the drawing helpers then skip the empty slot.
     */
    private Bitmap createSliceBitmap(Bitmap originBitmap, int startX, int startY, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(originBitmap, startX, startY, width, height);
    }

    /**
     * Only the edges depend on the repeat type: "round" tiles with a count that fills the edge
     * exactly, "repeat" tiles at natural proportions with a cut-off last tile, and any other
     * value, including null, stretches.
     */
    private void drawEffectBitmap(CanvasWrapper canvas, int width, int height, int[] xS, int[] yS) {
        drawVertexBitmap(canvas, width, height, xS, yS);

        String repeatType = mInfo.getNinePatchRenderImageRepeat();
        if ("round".equals(repeatType)) {
            drawRepeatBitmap(canvas, width, height, xS, yS, true);
        } else if ("repeat".equals(repeatType)) {
            drawRepeatBitmap(canvas, width, height, xS, yS, false);
        } else {
            drawStretchSliceBitmap(canvas, width, height, xS, yS);
        }
    }

    /**
     * Each edge gets its own tile length: top and bottom use their own inset and edge thickness,
     * left and right use theirs, so a thicker border gives longer tiles.
     */
    private void drawRepeatBitmap(CanvasWrapper canvas, int width, int height, int[] xS, int[] yS, boolean isRound) {
        //上中间
        float widthScale = getHorizontalSliceWidth(xS[1] - xS[0], yS[0], isRound);
        drawRepeatScaleBitmap(canvas, mSliceBitmap[1], xS[0], 0, true, xS[1] - xS[0], yS[0], widthScale, mPaint, isRound);
        //左中间
        float heightScale = getVerticalSliceHeight(xS[0], yS[1] - yS[0], isRound);
        drawRepeatScaleBitmap(canvas, mSliceBitmap[3], 0, yS[0], false, xS[0], yS[1] - yS[0], heightScale, mPaint, isRound);
        //右中间
        heightScale = getVerticalSliceHeight(width - xS[1], yS[1] - yS[0], isRound, true);
        drawRepeatScaleBitmap(canvas, mSliceBitmap[5], xS[1], yS[0], false, width - xS[1], yS[1] - yS[0], heightScale, mPaint, isRound);
        //下中间
        widthScale = getHorizontalSliceWidth(xS[1] - xS[0], height - yS[1], isRound, true);
        drawRepeatScaleBitmap(canvas, mSliceBitmap[7], xS[0], yS[1], true, xS[1] - xS[0], height - yS[1], widthScale, mPaint, isRound);
    }

    /**
     * Tiles scaleBitmap along one axis of the width by height box at originX, originY; scale is
     * the tile length on that axis and the other axis is stretched to fill the box. Translating
     * first lets tile rectangles start at zero. A scale of 0, which the length helpers return for
     * empty spans, draws nothing.
     */
    private void drawRepeatScaleBitmap(CanvasWrapper canvas, Bitmap scaleBitmap,
                                       float originX, float originY,
                                       boolean isWidthScale, int width, int height, float scale,
                                       GDPaint paint, boolean isRound) {
        if (scaleBitmap == null) {
            return;
        }
        if (scale == 0) {
            return;
        }
        // 平移
        canvas.getDelegate().save();
        canvas.getDelegate().translate(originX, originY);
        int scaleIndex = 0;
        if (isWidthScale) {
            double preScale = width / scale;
            // Example, repeat mode: width 300 and scale 120 give floor(2.5) = 2 whole tiles, 0 to
            // 120 and 120 to 240, and the remainder step fills 240 to 300. In round mode scale
            // already divides width, and ceil covers float error leaving the quotient just under a
            // whole number.
            scaleIndex = isRound ? (int) Math.ceil(preScale) : (int) Math.floor(preScale);
            for (int i = 0; i < scaleIndex; i++) {
                int left = (int) (i * scale);
                // Skips a tile that would start at or past the edge, which an extra ceil count
                // from float rounding could produce.
                if (left >= width) {
                    break;
                }
                mDrawRect.set(left, 0, (int) ((i + 1) * scale), height);
                canvas.getDelegate().drawBitmap(scaleBitmap, null, mDrawRect, paint);
            }
        } else {
            double preScale = height / scale;
            // Same count rule as the horizontal branch, with tiles stacked downward.
            scaleIndex = isRound ? (int) Math.ceil(preScale) : (int) Math.floor(preScale);
            for (int i = 0; i < scaleIndex; i++) {
                int top = (int) (i * scale);
                if (top >= height) {
                    break;
                }
                mDrawRect.set(0, top, width, (int) ((i + 1) * scale));
                canvas.getDelegate().drawBitmap(scaleBitmap, null, mDrawRect, paint);
            }
        }

        //如果不等分则绘制残图
        if (!isRound) {
            // Continuing the example, width % scale is 60, so src keeps the leading 60/120, half
            // of the slice bitmap, and draws it into 240 to 300: the last tile is cut rather than
            // squeezed.
            Rect src = new Rect();
            if (isWidthScale) {
                src.set(0, 0, (int) (scaleBitmap.getWidth() * ((width % scale) / scale)), scaleBitmap.getHeight());
                mDrawRect.set((int) (scaleIndex * scale), 0, width, height);
            } else {
                src.set(0, 0, scaleBitmap.getWidth(), (int) (scaleBitmap.getHeight() * (height % scale / scale)));
                mDrawRect.set(0, (int) (scaleIndex * scale), width, height);
            }
            canvas.getDelegate().drawBitmap(scaleBitmap, src, mDrawRect, paint);
        }

        // Pairs with the save above so the translation does not carry into later slices.
        canvas.getDelegate().restore();
    }

    /**
     * A null src draws the whole slice stretched into rect.
     */
    private void drawSliceBitmap(CanvasWrapper canvas, Bitmap slice, Rect rect, GDPaint paint) {
        if (slice == null) {
            return;
        }
        canvas.getDelegate().drawBitmap(slice, null, rect, paint);
    }

    /**
     * 绘制拉伸九宫格
     */
    private void drawStretchSliceBitmap(CanvasWrapper canvas, int width, int height, int[] xS, int[] yS) {
        //上中间
        mDrawRect.set(xS[0], 0, xS[1], yS[0]);
        // Each edge slice is stretched across the whole span between the cut lines, so its aspect
        // ratio changes with the element size.
        drawSliceBitmap(canvas, mSliceBitmap[1], mDrawRect, mPaint);
        //左中间
        mDrawRect.set(0, yS[0], xS[0], yS[1]);
        drawSliceBitmap(canvas, mSliceBitmap[3], mDrawRect, mPaint);
        //右中间
        mDrawRect.set(xS[1], yS[0], width, yS[1]);
        drawSliceBitmap(canvas, mSliceBitmap[5], mDrawRect, mPaint);
        //下中间
        mDrawRect.set(xS[0], yS[1], xS[1], height);
        drawSliceBitmap(canvas, mSliceBitmap[7], mDrawRect, mPaint);
    }

    /**
     * Corners fill the rectangles outside the cut lines xS and yS, so they take exactly the inset
     * sizes computed in draw, after any shrinking.
     */
    private void drawVertexBitmap(CanvasWrapper canvas, int width, int height, int[] xS, int[] yS) {
        //四个顶点
        //左上顶点
        mDrawRect.set(0, 0, xS[0], yS[0]);
        drawSliceBitmap(canvas, mSliceBitmap[0], mDrawRect, mPaint);
        //右上顶点
        mDrawRect.set(xS[1], 0, width, yS[0]);
        drawSliceBitmap(canvas, mSliceBitmap[2], mDrawRect, mPaint);
        //中心，内边框元素不绘制
        if (!(mInfo instanceof InnerBorderElementModel)) {
            mDrawRect.set(xS[0], yS[0], xS[1], yS[1]);
            drawSliceBitmap(canvas, mSliceBitmap[4], mDrawRect, mPaint);
        }
        //左下顶点
        mDrawRect.set(0, yS[1], xS[0], height);
        drawSliceBitmap(canvas, mSliceBitmap[6], mDrawRect, mPaint);
        //右下顶点
        mDrawRect.set(xS[1], yS[1], width, height);
        drawSliceBitmap(canvas, mSliceBitmap[8], mDrawRect, mPaint);
    }

    /**
     * Get the horizontal slice width
     *
     * @param cutWidth    the width of center piece
     * @param borderHeight the height of border
     * @param isRound     will this width divide an integer?
     * @return cut width
     */
    private float getHorizontalSliceWidth(int cutWidth, int borderHeight, boolean isRound) {
        return getHorizontalSliceWidth(cutWidth, borderHeight, isRound, false);
    }

    /**
     * Tile length along a horizontal edge: the natural center span, scaled so its height matches
     * borderHeight, keeping the slice's aspect ratio. The global scale multiplies both terms and
     * cancels out. isBottom picks the bottom inset instead of the top.
     */
    private float getHorizontalSliceWidth(int cutWidth, int borderHeight, boolean isRound, boolean isBottom) {
        if (cutWidth == 0 || borderHeight == 0) {
            return 0;
        }
        if (mInfo == null) {
            return 0;
        }
        ImageSlice slice = mInfo.getNinePatchRenderImageSlice();
        float widthScale = 1;
        if (!mIsGenerate) {
            widthScale = mInfo.getGlobalScale();
        }
        float originNormalWidth = (mInfo.getNinePatchRenderNaturalWidth()
                - slice.getLeft()
                - slice.getRight()) * widthScale;
        float originNormalHeight = (isBottom ? slice.getBottom() : slice.getTop()) * widthScale;
        // Example: natural width 100 with left and right 20 leaves 60; top 10 and borderHeight 20
        // give 60 / (10 / 20) = 120.
        float deviceNormalWidth = originNormalWidth / (originNormalHeight / borderHeight);
        float scale = deviceNormalWidth;
        // Round mode uses the nearest whole tile count, at least 1, and divides the span evenly:
        // cutWidth 300 over 120 is 2.5, rounds to 3, giving tiles of 100.
        if (isRound) {
            int repeatI = Math.round(cutWidth / scale);
            if (repeatI == 0) {
                repeatI = 1;
            }
            scale = cutWidth * 1.0f / repeatI;
        }
        return scale;
    }

    /**
     * Get the vertical slice height
     *
     * @param borderWidth the width of border
     * @param cutHeight   the height of center piece
     * @param isRound     will this height divide an integer?
     * @return cut height
     */
    private float getVerticalSliceHeight(int borderWidth, int cutHeight, boolean isRound) {
        return getVerticalSliceHeight(borderWidth, cutHeight, isRound, false);
    }

    /**
     * isRight picks the right inset; a zero span or null mInfo returns 0, which
     * drawRepeatScaleBitmap treats as nothing to draw.
     */
    private float getVerticalSliceHeight(int borderWidth, int cutHeight, boolean isRound, boolean isRight) {
        if (borderWidth == 0 || cutHeight == 0) {
            return 0;
        }
        if (mInfo == null) {
            return 0;
        }
        ImageSlice slice = mInfo.getNinePatchRenderImageSlice();
        float heightScale = 1;
        if (!mIsGenerate) {
            heightScale = mInfo.getGlobalScale();
        }
        float originNormalHeight = (mInfo.getNinePatchRenderNaturalHeight()
                - slice.getTop()
                - slice.getBottom()) * heightScale;
        float originNormalWidth = (isRight ? slice.getRight() : slice.getLeft()) * heightScale;
        // Same as the horizontal case with the axes swapped. The tile width matches borderWidth
        // via the slice's left or right inset.
        float deviceHeight = originNormalHeight / (originNormalWidth / borderWidth);
        float scale = deviceHeight;
        if (isRound) {
            // Example: cutHeight 50 over a tile height of 30 is about 1.67, rounds to 2, so each
            // tile becomes 25 high.
            int repeatI = Math.round(cutHeight / scale);
            if (repeatI == 0) {
                repeatI = 1;
            }
            scale = cutHeight * 1.0f / repeatI;
        }
        return scale;
    }

    /**
     * Only left and top are checked because draw translates by those two alone.
     */
    private boolean hasContentInset() {
        return mContentInset.left > 0 || mContentInset.top > 0;
    }

    /**
     * Maps the slice insets, given in natural units, to pixels of the loaded bitmap and cuts the
     * nine slots. With no natural width set, the bitmap's own size is written back into the
     * properties. The listener runs on the UI thread only after all nine slots are filled.
     */
    private void onOriginBitmapLoaded(Bitmap originBitmap, NinePatchRenderProperties properties, CommonBackgroundRenderer.CommonBackgroundLoadListener commonBackgroundLoadListener) {
        float elementWidth = properties.getNinePatchRenderNaturalWidth();
        if (elementWidth <= 0) {
            elementWidth = originBitmap.getWidth();
            properties.setNinePatchRenderNaturalWidth(originBitmap.getWidth());
            properties.setNinePatchRenderNaturalHeight(originBitmap.getHeight());
        }
        int innerScaleWidth = originBitmap.getWidth();
        int innerScaleHeight = originBitmap.getHeight();

        // One factor taken from widths scales all four insets: natural width 100 and a 200-pixel
        // bitmap give 2, so a top inset of 10 becomes 20 pixels.
        float editorInnerWidthScale = innerScaleWidth / elementWidth;

        ImageSlice imageSlice = properties.getNinePatchRenderImageSlice();
        int left = Math.round(editorInnerWidthScale * imageSlice.getLeft());
        int top = Math.round(editorInnerWidthScale * imageSlice.getTop());
        int right = Math.round(editorInnerWidthScale * imageSlice.getRight());
        int bottom = Math.round(editorInnerWidthScale * imageSlice.getBottom());

        // If the insets exceed the bitmap, a span goes negative and the slices that use it come
        // out null through createSliceBitmap.
        int centerWidth = innerScaleWidth - left - right;
        int centerHeight = innerScaleHeight - top - bottom;
        //左上顶点
        mSliceBitmap[0] = createSliceBitmap(originBitmap, 0, 0, left, top);
        //上中间
        mSliceBitmap[1] = createSliceBitmap(originBitmap, left, 0, centerWidth, top);
        //右上顶点
        mSliceBitmap[2] = createSliceBitmap(originBitmap, left + centerWidth, 0, right, top);
        //左中间
        mSliceBitmap[3] = createSliceBitmap(originBitmap, 0, top, left, centerHeight);
        //中心
        mSliceBitmap[4] = createSliceBitmap(originBitmap, left, top, centerWidth, centerHeight);
        //右中间
        mSliceBitmap[5] = createSliceBitmap(originBitmap, left + centerWidth, top, right, centerHeight);
        //左下顶点
        mSliceBitmap[6] = createSliceBitmap(originBitmap, 0, top + centerHeight, left, bottom);
        //中心下部
        mSliceBitmap[7] = createSliceBitmap(originBitmap, left, top + centerHeight, centerWidth, bottom);
        //右下顶点
        mSliceBitmap[8] = createSliceBitmap(originBitmap, left + centerWidth, top + centerHeight, right, bottom);
        ThreadUtils.runOnUiThread(commonBackgroundLoadListener::onBackgroundEffectLoaded);
    }

    @Override
    public void draw(CanvasWrapper canvas) {
        if (mInfo == null) {
            return;
        }
        // The ratio of canvas width to display width is applied to both axes; in generate mode it
        // stays 1 so drawing is unscaled.
        float canvasWidth = 1f;
        if (!mIsGenerate) {
            canvasWidth = canvas.getWidth() / mInfo.getDisplayWidth();
        }

        // Saves only when the canvas matrix will change; the restore at the end uses the same
        // test, so each save gets one restore.
        if (canvasWidth != 1 || hasContentInset()) {
            canvas.getDelegate().save();
            if (hasContentInset()) {
                canvas.getDelegate().translate(mContentInset.left, mContentInset.top);
            }

            if (canvasWidth != -1) {
                canvas.getDelegate().scale(canvasWidth, canvasWidth);
            }
        }

        int width = (int) (mInfo.getWidthByMode(mIsGenerate));
        int height = (int) (mInfo.getHeightByMode(mIsGenerate));


        float itemW = 1;
        if (!mIsGenerate) {
            itemW = mInfo.getGlobalScale();
        }

        // Insets reach drawing units through the global scale (outside generate mode), the effect
        // scale and the inner border scale from NinePatchScaleUtil.
        float effectScale = itemW * mInfo.getNinePatchRenderEffectScale();

        ImageSlice imageSlice = mInfo.getNinePatchRenderImageSlice();

        float borderScale = NinePatchScaleUtil.getInnerBorderScale(mInfo);

        float left = imageSlice.getLeft() * effectScale * borderScale;
        float right = imageSlice.getRight() * effectScale * borderScale;
        float top = imageSlice.getTop() * effectScale * borderScale;
        float bottom = imageSlice.getBottom() * effectScale * borderScale;

        // When left and right insets would meet or overlap, they are shrunk to fill the width
        // exactly, and top and bottom by the same factor to keep corners in proportion. Example:
        // width 100, left 80, right 40, top 30 give left 66.7, right 33.3, top 25.
        if (left + right >= width) {
            float sum = left + right;
            left = left / sum * width;
            right = right / sum * width;
            top = top * width / sum;
            bottom = bottom * width / sum;
        }

        // Runs after the width check; its factor is at most 1, so left and right still fit the
        // width afterwards.
        if (top + bottom >= height) {
            float sum = top + bottom;
            top = top / sum * height;
            bottom = bottom / sum * height;
            left = left * height / sum;
            right = right * height / sum;
        }

        // Every slice rectangle is built from these cut lines and the outer edges, so neighboring
        // slices share edges exactly.
        int[] xS = {(int) (left), (int) (width - right)};
        int[] yS = {(int) (top), (int) (height - bottom)};

        // Generate mode composes the slices on an ARGB_8888 bitmap of the element size, then draws
        // it once at the origin of the possibly translated canvas.
        if (mIsGenerate) {
            Bitmap scaleItem = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(scaleItem);
            CanvasWrapper wrapper = new CanvasWrapper(tmpCanvas);
            drawEffectBitmap(wrapper, width, height, xS, yS);
            canvas.getDelegate().drawBitmap(scaleItem, 0f, 0f, mPaint);
        } else {
            drawEffectBitmap(canvas, width, height, xS, yS);
        }

        if (canvasWidth != 1 || hasContentInset()) {
            canvas.getDelegate().restore();
        }
    }

    /**
     * Replaces the properties and starts loading the nine-patch url at its natural size; slicing
     * and the listener call follow only on a successful load.
     */
    public void setInfo(NinePatchRenderProperties properties, CommonBackgroundRenderer.CommonBackgroundLoadListener commonBackgroundLoadListener) {
        mInfo = properties;
        mContentInset = properties.getContentInset(isGenerate());

        String url = mInfo.getNinePatchRenderUrl();
        float originW = mInfo.getNinePatchRenderNaturalWidth();
        float originH = mInfo.getNinePatchRenderNaturalHeight();

        EditorManager.getInstance().getConfig().loadBitmap(url, null, originW, originH, new BitmapCallback() {
            @Override
            public void onFailure() {
                Logger.error("NinePatchBaseRenderer", "setInfo failed for ninepatch!");
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                TaskExecutor.getInstance().execute(() -> {
                    // The url captured at request time is compared with the current mInfo, so a
                    // load finishing after a later setInfo is dropped; a recycled bitmap is
                    // dropped too, and both only log through onFailure.
                    if (bitmap.isRecycled() || !TextUtils.equals(url, mInfo.getNinePatchRenderUrl())) {
                        onFailure();
                        return;
                    }
                    onOriginBitmapLoaded(bitmap, mInfo, commonBackgroundLoadListener);
                });
            }
        });
    }
}
