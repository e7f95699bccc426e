/*
 * Renders an arrow from a head bitmap, a tail bitmap and a trunk drawn as a filled four-sided
 * path. When the shape changed, or no effect bitmap exists yet, setElement recolors the paints and
 * loads the head and tail images in parallel on the IO scheduler. It then builds, on the main
 * thread, an effect bitmap of the whole arrow at design size before reporting success. draw uses
 * the separate parts when the element is at least as wide as its design width times its design
 * scale. Otherwise it stretches the effect bitmap across the element's width. Part positions are
 * design units times getScale: the head is pinned to the arrow's right end, and the trunk stops
 * just before the head.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.text.TextUtils;

import com.caverock.androidsvg.SVGParseException;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.svg.SvgRenderOptions;
import com.ixsatix.painter.core.svg.SvgRenderer2;
import com.ixsatix.painter.editor.EditorManager;
import com.ixsatix.painter.editor.cache.BitmapCallback;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;
import com.ixsatix.painter.editor.model.arrow.ArrowHeadInfo;
import com.ixsatix.painter.editor.model.arrow.ArrowTailInfo;
import com.ixsatix.painter.editor.model.arrow.ArrowTrunkInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 箭头渲染器
 *
 */
public class ArrowRenderer extends ElementRenderer<ArrowElementModel> {
    public static final String TAG = "ArrowRenderer";
    /**
     * Written by the load callbacks; null when the model has no head image. Read by draw and
     * initEffectBitmap.
     */
    Bitmap mHeadBitmap;
    Bitmap mTailBitmap;
    /**
     * Fills the trunk path with the element color.
     */
    private GDPaint mPaint = new GDPaint();
    /**
     * Tints the head, tail and effect bitmaps. SRC_ATOP keeps each bitmap's own alpha while
     * painting the filter color over it.
     */
    private GDPaint mColorFilterPaint = new GDPaint();
    /**
     * Scratch rect reused in draw, so no rect is allocated per frame. getTrunkPath also overwrites
     * it with the head rect.
     */
    private final RectF mTempRectF = new RectF();
    /**
     * Whole arrow at design size, rebuilt after each finished load. It is drawn instead of the
     * parts when the element is narrower than its design.
     */
    private Bitmap mEffectBitmap;
    private Path mCurrentTrunkPath = new Path();
    /**
     * The last merged load. It is disposed when a new load starts, so an older load no longer
     * calls its listener.
     */
    private Disposable mDisposable;

    /**
     * Baseline for the next isShapeDifferent check. It is cleared on load failure so the next
     * setElement reloads.
     */
    private ArrowElementModel mLastArrowElement;

    public ArrowRenderer() {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(GDPaint.Style.FILL_AND_STROKE);
    }

    /**
     * Returns 0 without a model, which puts the head's right edge at x = 0.
     */
    private float getArrowLength(boolean isGenerate) {
        if (mElementModel == null) {
            return 0;
        }
        return mElementModel.getWidthByMode(isGenerate);
    }

    @Override
    public void draw(CanvasWrapper canvasWrapper) {
        final ArrowElementModel element = mElementModel;
        if (element == null || element.isEmpty()) {
            return;
        }
        //如果元素的宽度小于元素原始素材的宽度，就认为是形变得太厉害了，改为图像方式绘制
        if (element.getWidth() < element.getDesignWidth() * element.getDesignScale()) {
            if (mEffectBitmap != null) {
                getEffectRectF(element, mEffectBitmap, mTempRectF);
                canvasWrapper.getDelegate().drawBitmap(mEffectBitmap, null, mTempRectF, mColorFilterPaint);
            }
            return;
        }
        // The head and tail are drawn before the trunk, so the trunk paints over them where they
        // overlap.
        if (mHeadBitmap != null) {
            getHeadRectF(element, mTempRectF);
            canvasWrapper.getDelegate().drawBitmap(mHeadBitmap, null, mTempRectF, mColorFilterPaint);
        }

        if (mTailBitmap != null) {
            getTailRectF(element, mTempRectF);
            canvasWrapper.getDelegate().drawBitmap(mTailBitmap, null, mTempRectF, mColorFilterPaint);
        }

        // getTrunkPath reuses mTempRectF for the head rect, so it runs after the bitmap draws that
        // needed the same rect.
        getTrunkPath(element, mCurrentTrunkPath);
        canvasWrapper.getDelegate().drawPath(mCurrentTrunkPath, mPaint);
    }

    @Override
    public void setElement(boolean isGenerate, ArrowElementModel element, ElementLoadListener listener) {
        mIsGenerate = isGenerate;
        mElementModel = element;
        initPaint();
        // Reloads when there is no effect bitmap, no previous element, or a different shape.
        // Otherwise the current bitmaps are kept and success is reported at once.
        if (mEffectBitmap == null || mLastArrowElement == null || mLastArrowElement.isShapeDifferent(element)) {
            prepareBitmap(mElementModel, listener);
        } else {
            listener.onLoadSuccess();
        }
        // Updated right away, even while a load started just above is still running.
        mLastArrowElement = element.clone();
    }

    private void getTrunkPath(ArrowElementModel element, Path trunkPath) {
        getHeadRectF(element, mTempRectF);

        final ArrowHeadInfo head = element.getHead();
        final ArrowTrunkInfo trunk = element.getTrunk();

        float scale = getScale(element);

        // The design gap between the trunk's right edge and the head's left edge, scaled. For
        // example, head left 80, trunk right 75 and scale 2 give 10. With the head rect starting
        // at 150, the trunk ends at 140.
        float trunkOffset = (head.getLeft() - trunk.getRight()) * scale;//箭干相对箭头的向后偏移

        float trunkStartX = trunk.getLeft() * scale;//箭干起点x坐标
        // Measured from the live head rect rather than from trunk.getRight, so the trunk stretches
        // with the arrow's length while the head keeps its size.
        float trunkEndX = mTempRectF.left - trunkOffset;//箭干终点x坐标
        float centerY = (trunk.getTop() + trunk.getBottom()) / 2f * scale;//上下两条边的中点y坐标
        // Separate left and right heights allow a tapered trunk. The path runs top-left,
        // top-right, bottom-right, bottom-left.
        float leftHalfHeight = trunk.getLeftHeight() / 2f * scale;
        float rightHalfHeight = trunk.getRightHeight() / 2f * scale;

        trunkPath.reset();
        trunkPath.moveTo(trunkStartX, centerY - leftHalfHeight);
        trunkPath.lineTo(trunkEndX, centerY - rightHalfHeight);

        trunkPath.lineTo(trunkEndX, centerY + rightHalfHeight);
        trunkPath.lineTo(trunkStartX, centerY + leftHalfHeight);

        trunkPath.close();
    }

    private void getHeadRectF(ArrowElementModel element, RectF rectF) {
        final ArrowHeadInfo head = element.getHead();
        float scale = getScale(element);

        // The head's right edge is pinned to the arrow length. For example, length 300, head width
        // 40 and scale 2 give left 220 and right 300.
        rectF.set(getArrowLength(mIsGenerate) - head.getWidth() * scale,
                head.getTop() * scale,
                getArrowLength(mIsGenerate),
                (head.getTop() + head.getHeight()) * scale);
    }

    private void getTailRectF(ArrowElementModel element, RectF rectF) {
        final ArrowTailInfo tail = element.getTail();
        float scale = getScale(element);
        // The tail keeps its design position at the left end and is only scaled.
        rectF.set(tail.getLeft() * scale,
                tail.getTop() * scale,
                (tail.getLeft() + tail.getWidth()) * scale,
                (tail.getTop() + tail.getHeight()) * scale);
    }


    //获取缩放系数
    private float getScale(ArrowElementModel element) {
        // Generate mode uses the design scale alone; otherwise it is multiplied by the global
        // scale. For example, 0.5 times 2 gives 1.
        return element.getDesignScale() * (mIsGenerate ? 1 : element.getGlobalScale());
    }

    private void getEffectRectF(ArrowElementModel element, Bitmap effectBitmap, RectF rectF) {
        final float renderWidth = element.getWidthByMode(mIsGenerate);
        final float renderHeight = element.getHeightByMode(mIsGenerate);
        // The bitmap is fitted to the render width, keeping its aspect ratio, and centered
        // vertically. For example, 200x50 into 100x40 gives scale 0.5, height 25 and top 7.5.
        float scale = renderWidth / effectBitmap.getWidth();

        float scaledHeight = effectBitmap.getHeight() * scale;
        float top = (renderHeight - scaledHeight) / 2;

        rectF.set(0, top, renderWidth, top + scaledHeight);
    }


    private void initPaint() {
        // The color stays 0 when the model has none. The trunk paint then keeps its previous
        // color, and a SRC_ATOP filter with color 0 leaves the bitmaps' own colors as they are.
        int color = 0;

        if (!TextUtils.isEmpty(mElementModel.getColor())) {
            color = ColorUtils.parseColor(mElementModel.getColor());
            mPaint.setColor(color);
        }

        // The filter is rebuilt on every setElement, so a color change takes effect without
        // reloading the images.
        mColorFilterPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        mColorFilterPaint.setAntiAlias(true);
        mColorFilterPaint.setFilterBitmap(true);
    }


    private Observable<Object> loadTailBitmap(String url) {
        return Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            // The field holds either inline SVG markup, rendered here directly, or a source handed
            // to the config's bitmap loader.
            if (url.startsWith("<svg")) {
                try {
                    mTailBitmap = SvgRenderer2.renderBitmap(url, (SvgRenderOptions) null);
                    emitter.onComplete();
                } catch (SVGParseException e) {
                    e.printStackTrace();
                    // An error is sent only while someone is still subscribed.
                    if (!emitter.isDisposed()) {
                        emitter.onError(new RuntimeException("ArrowRenderer loadTailBitmap failed"));
                    }
                }
            } else {
                EditorManager.getInstance().getConfig().loadBitmap(url, new BitmapCallback() {

                    @Override
                    public void onSuccess(Bitmap resource) {
                        // The image is kept only if the model's tail still names this source, so a
                        // late result for a replaced element is dropped. Completion is still
                        // signalled either way.
                        if (TextUtils.equals(mElementModel.getTail().getSvg(), url)) {
                            mTailBitmap = resource;
                        }
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure() {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new RuntimeException("ArrowRenderer loadTailBitmap failed"));
                        }
                    }
                });
            }

        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same flow as loadTailBitmap, but for the head image.
     */
    private Observable<Object> loadHeadBitmap(String url) {
        return Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            if (url.startsWith("<svg")) {
                try {
                    mHeadBitmap = SvgRenderer2.renderBitmap(url, (SvgRenderOptions) null);
                    emitter.onComplete();
                } catch (SVGParseException e) {
                    e.printStackTrace();
                    if (!emitter.isDisposed()) {
                        emitter.onError(new RuntimeException("ArrowRenderer loadHeadBitmap failed"));
                    }
                }
            } else {
                EditorManager.getInstance().getConfig().loadBitmap(url, new BitmapCallback() {

                    @Override
                    public void onSuccess(Bitmap resource) {
                        if (TextUtils.equals(mElementModel.getHead().getSvg(), url)) {
                            mHeadBitmap = resource;
                        }
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure() {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new RuntimeException("ArrowRenderer loadHeadBitmap failed"));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    private void prepareBitmap(ArrowElementModel element, ElementLoadListener listener) {
        // Cancels the previous load so that only the newest one reports to a listener.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        String headUrl = element.getHead().getSvg();
        String tailUrl = element.getTail().getSvg();


        final List<Observable<Object>> list = new ArrayList<>();
        if (!TextUtils.isEmpty(headUrl)) {
            list.add(loadHeadBitmap(headUrl));
        } else {
            // Cleared so a head removed from the model is no longer drawn.
            mHeadBitmap = null;
        }
        if (!TextUtils.isEmpty(tailUrl)) {
            list.add(loadTailBitmap(tailUrl));
        } else {
            mTailBitmap = null;
        }

        // Nothing to load: the effect bitmap is built and success is reported synchronously.
        if (list.size() == 0) {
            onBitmapPrepareComplete(element, listener);
            return;
        }

        // merge completes only after every source completes, and an error from any source ends it.
        // The sources emit no items, so onNext stays empty.
        Observable.merge(list).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the baseline forces a reload on the next setElement, even if the shape
                // is unchanged.
                mLastArrowElement = null;
                listener.onLoadFail(new DataException(2203, "ArrowRenderer prepare failed!"));
            }

            @Override
            public void onComplete() {
                onBitmapPrepareComplete(element, listener);
            }
        });
    }

    private void onBitmapPrepareComplete(ArrowElementModel element, ElementLoadListener listener) {
        // The effect bitmap is built before success is reported, so the first draw afterwards can
        // fall back to it.
        initEffectBitmap(element);
        listener.onLoadSuccess();
    }

    private void initEffectBitmap(ArrowElementModel element) {

        // Design sizes are truncated, so 120.7 becomes 120. A size of zero or less keeps the
        // previous effect bitmap.
        int designWidth = (int) element.getDesignWidth();
        int designHeight = (int) element.getDesignHeight();

        if (designWidth <= 0 || designHeight <= 0) {
            return;
        }

        // A new bitmap is made on each call and drawn in unscaled design units.
        mEffectBitmap = Bitmap.createBitmap(designWidth, designHeight, Bitmap.Config.ARGB_8888);
        final CanvasWrapper canvasWrapper = new CanvasWrapper(new Canvas(mEffectBitmap));

        if (mTailBitmap != null) {
            final ArrowTailInfo tail = element.getTail();

            final RectF tailRect = new RectF(tail.getLeft(), tail.getTop(), tail.getRight(), tail.getBottom());

            canvasWrapper.getDelegate().drawBitmap(mTailBitmap, null, tailRect, mColorFilterPaint);
        }

        if (mHeadBitmap != null) {
            final ArrowHeadInfo head = element.getHead();

            final RectF headRect = new RectF(head.getLeft(), head.getTop(), head.getRight(), head.getBottom());
            canvasWrapper.getDelegate().drawBitmap(mHeadBitmap, null, headRect, mColorFilterPaint);
        }

        Path trunkPath = new Path();
        final ArrowTrunkInfo trunk = element.getTrunk();
        final float trunkStartX = trunk.getLeft();
        // Unlike getTrunkPath, the trunk ends at its design right edge, because at design size the
        // head sits at its design position.
        final float trunkEndX = trunk.getRight();

        final float trunkCenterY = (trunk.getTop() + trunk.getBottom()) / 2f;

        final float centerH1 = trunk.getLeftHeight() / 2f;
        final float centerH2 = trunk.getRightHeight() / 2f;


        trunkPath.moveTo(trunkStartX, trunkCenterY - centerH1);
        trunkPath.lineTo(trunkEndX, trunkCenterY - centerH2);
        trunkPath.lineTo(trunkEndX, trunkCenterY + centerH2);
        trunkPath.lineTo(trunkStartX, trunkCenterY + centerH1);
        trunkPath.close();

        // The trunk is drawn last, over the tail and head.
        canvasWrapper.getDelegate().drawPath(trunkPath, mPaint);
    }
}
