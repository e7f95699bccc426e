/*
 * Draws the editor's backdrop, a solid fill and/or a bitmap, into the rectangle made by mapping
 * its logical width and height through mMatrix, and lets the user pan it. The constructors store
 * size and colour, then initBackground picks a fit scale for the parent view and builds mMatrix;
 * for a path, the bitmap arrives later from ImageLoader. Touch moves and flings feed scroll, which
 * clamps each step and calls move. move adds a translation to both mMatrix and leftTop, and
 * updataByMatrix remaps the drawn rectangle and pushes the matrix to the parent's nodes so they
 * follow. Panning is vertical in edit type 0 and horizontal otherwise.
 */
package com.ixsatix.module.tools.base.photo.template;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.ixsatix.foundations.shadow.Shadow;
import com.ixsatix.module.tools.base.photo.template.base.TemElement;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.ixsatix.shadowinterface.image.jigsaw.Jigsaw;

public class TemBackground extends TemElement {

    private Bitmap backgroundImage;
    private String backgroundColor;
    /**
     * Accumulated translation in view pixels since the fit scale was applied: index 0 is x and
     * index 1 is y. Every scroll limit check reads it.
     */
    private float[] leftTop = new float[2];
    /**
     * Last touch position used to turn ACTION_MOVE events into deltas; (0,0) doubles as the marker
     * for "no previous point".
     */
    private float[] lastPoint = new float[2];
    public int mWidth, mHeight;
    private GestureDetector mGestureDetector;
    private Rect mOriginalImageRect;
    public float scale;
    /**
     * Bounds read by both scroll checks and set through setScrollRound; both start at 0 until it
     * is called.
     */
    float scrollMinH, scrollMaxH;

    /**
     * The bitmap is already in hand, so bounds, scale and matrix are computed before the
     * constructor returns.
     */
    public TemBackground(TemplateEditView parentView, int width, int height, Bitmap backgroundImage, String backgroundColor, int alpha) {
        super(parentView, 0, 0, null, alpha);
        this.backgroundImage = backgroundImage;
        this.backgroundColor = backgroundColor;
        this.mWidth = width;
        this.mHeight = height;
        // The gesture detector is built in a posted runnable, so it stays null for any touch
        // handled before the view's queue runs it; onTouchEvent checks for that. Only this
        // constructor creates one, so flings only happen for backgrounds built from a Bitmap.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                mGestureDetector = new GestureDetector(TemBackground.this.parentView.getContext(), new GestureListener());
            }
        });
        initBackground();
    }

    public TemBackground(TemplateEditView parentView, int width, int height, String backgroundImagePath, String backgroundColor, int alpha) {
        super(parentView, 0, 0, null, alpha);
        this.backgroundColor = backgroundColor;
        this.mWidth = width;
        this.mHeight = height;
        // With no path, only the colour is used and the background is sized at once.
        if (StringUtils.isEmpty(backgroundImagePath)) {
            initBackground();
        } else {
            // Scale, matrix and bounds are set only once the load finishes. Until then scale
            // stays 0; onError sets them up without a bitmap.
            ImageLoader.getInstance().load(backgroundImagePath, new LoadCallback() {
                public void onBitmapLoaded(Bitmap bitmap, boolean animate) {
                    backgroundImage = bitmap;
                    initBackground();
                    postInvalidate();
                }

                @Override
                public void onError(Exception e) {
                    initBackground();
                    postInvalidate();
                }

                @Override
                public void onSuccess(Object bitmap, boolean animate) {
                    // The generic success callback casts its result to Bitmap and reuses
                    // onBitmapLoaded.
                    onBitmapLoaded((Bitmap) bitmap, animate);
                }
            });

        }

    }



    /**
     * Records the bitmap's full size as the draw source and loads any fill colour into paint. It
     * then sets the logical rectangle to mWidth by mHeight, chooses a uniform scale, and rebuilds
     * mMatrix from scratch, so any earlier translation in the matrix is dropped.
     */
    private void initBackground() {
        if (backgroundImage != null) {
            mOriginalImageRect = new Rect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());
        }

        if (!StringUtils.isEmpty(backgroundColor)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ColorUtils.parseColor(backgroundColor));
        }

        mOriginalRect = new RectF(0, 0, mWidth,
                mHeight);
        if (parentView.getViewConfig().getEditType() == 0) {//只有图片编辑时，按宽度适配缩放，超出高度时再收缩
            scale = (float) parentView.viewWidth / (float) mWidth;

            float parentRate = (float) parentView.viewHeight / (float) mHeight;
            float rate = (float) mHeight / (float) mWidth;
            // Example: a 1000x2000 background in a 1080x1500 view gives a width fit of 1.08 and a
            // height fit of 0.75. The ratio 2 is under 3, so scale becomes 0.75 and the whole
            // height fits. At 1000x4000 the height fit is 0.375 and the ratio is 4, so the average
            // 0.7275 is used and the image overflows vertically, to be scrolled.
            if (scale > parentRate) {
                if (rate < 3) {
                    scale = parentRate;
                } else {
                    scale = (scale + parentRate) / 2f;
                }

            }

        } else if (mEditingType == 2 && parentView.getViewConfig().getEditType() == 1) {
            // Jigsaw editing takes its height from the bridge's view height for this parent
            // instead of viewHeight.
            Jigsaw jigsaw = Shadow.getInstance().getBridge(Jigsaw.class);
            scale = (float) jigsaw.getViewHeight(parentView) / (float) mHeight;
        } else {
            // Every other case fits by height alone, so the width may overflow and is panned
            // horizontally.
            scale = (float) parentView.viewHeight / (float) mHeight;
        }

        // Scale is the only transform at this point. Later moves post translations after it, so
        // they are in view pixels and are not scaled.
        mMatrix = new Matrix();
        mMatrix.postScale(scale, scale);
        updataByMatrix(mMatrix);

    }

    @Override
    public void clear() {
        // Once the bitmap is recycled and dropped, draw and exportImage skip the image and paint
        // only the fill.
        if (backgroundImage != null) {
            backgroundImage.recycle();
            backgroundImage = null;
        }

    }

    @Override
    public void setFocus(boolean focus) {}

    @Override
    public void updata() {}

    @Override
    public void updataByMatrix(Matrix m) {
        // mOriginalRect is (0,0,mWidth,mHeight), so mContentByMatrix becomes the on-screen
        // rectangle. The parent is always handed this element's own mMatrix.
        m.mapRect(mContentByMatrix, mOriginalRect);
        parentView.notifyNodes(mMatrix);
    }

    ValueAnimator valueAnimator;

    /**
     * Replays a fling as a decaying scroll. The velocity in px/s is animated from its start value
     * to 0 over 700 ms, and each frame moves by that velocity times the seconds since the previous
     * frame. Example: 1500 px/s over a 16 ms frame gives a 24 px step. A fling still running is
     * cancelled first, so two animations never drive scroll at once.
     */
    private void startFling(float vx, float vy) {


        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(700);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());//先加速后减速
        // Edit type 1 pans horizontally, so only the x velocity is animated; any other type uses
        // y.
        if (parentView.getViewConfig().getEditType() == 1) {
            final PropertyValuesHolder vxPvh = PropertyValuesHolder.ofFloat("velocityX", vx, 0);
            valueAnimator.setValues(vxPvh);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                long lastTime = System.currentTimeMillis();
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float vx = (float) animation.getAnimatedValue("velocityX");
                    long currTime = System.currentTimeMillis();
                    // scroll drops steps of 2 px or less, so once the per-frame step falls that
                    // low the background stops before the animation ends.
                    vx = vx * (currTime - lastTime) / 1000f;
                    lastTime = currTime;
                    scroll(vx, 0);
                }
            });
        } else {
            final PropertyValuesHolder vyPvh = PropertyValuesHolder.ofFloat("velocityY", vy, 0);
            valueAnimator.setValues(vyPvh);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                long lastTime = System.currentTimeMillis();
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float vy = (float) animation.getAnimatedValue("velocityY");
                    long currTime = System.currentTimeMillis();
                    vy = vy * (currTime - lastTime) / 1000f;
                    lastTime = currTime;
                    scroll(0, vy);
                }
            });
        }



        valueAnimator.start();
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch-down stops any running fling, so the user can catch the moving
            // background.
            if (valueAnimator != null) {
                valueAnimator.cancel();
                valueAnimator = null;
            }
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startFling(velocityX, velocityY);
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }

    @Override
    public void draw(Canvas canvas) {
        // The fill is painted first and the bitmap over it, both into the same mapped rectangle.
        if (!StringUtils.isEmpty(backgroundColor)) {
            canvas.drawRect(mContentByMatrix, paint);
        }
        if (backgroundImage != null) canvas.drawBitmap(backgroundImage, mOriginalImageRect, mContentByMatrix, paint);
    }

    @Override
    public void exportImage(Canvas canvas) {
        // Same layering as draw, but into the rectangle the base class computes for the export
        // canvas.
        RectF rectF = calculationExportImageDrawRect(canvas);
        if (!StringUtils.isEmpty(backgroundColor)) {
            canvas.drawRect(rectF, paint);
        }
        if (backgroundImage != null)
            canvas.drawBitmap(backgroundImage, mOriginalImageRect, rectF, paint);
    }


    /**
     * Keeps leftTop in step with the translation in mMatrix. The scroll checks read leftTop, so
     * moving the matrix any other way would put the two out of step.
     */
    public void move(float distX, float distY) {

        leftTop[1] += distY;
        leftTop[0] += distX;
        mMatrix.postTranslate(distX, distY);
        updataByMatrix(mMatrix);
    }

    @Override
    public boolean isTouch(float x, float y) {
        // Hit-tested against the on-screen rectangle, so the whole visible backdrop accepts
        // touches.
        return mContentByMatrix.contains(x, y);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The detector sees every event first so it can catch downs and flings; the manual
        // tracking below does the dragging.
        if (mGestureDetector != null) mGestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastPoint[0] = x;
                lastPoint[1] = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A zero x is read as "no previous point", for example a move that arrives without
                // a down. Such a move only sets the anchor and gives a zero delta.
                if (lastPoint[0] == 0) {
                    lastPoint[0] = x;
                    lastPoint[1] = y;
                }
                // The anchor only advances when a move happened. Deltas of 2 px or less return
                // false, so small moves add up across events until they pass the threshold.
                if (scroll(x - lastPoint[0], y - lastPoint[1])) {
                    lastPoint[0] = x;
                    lastPoint[1] = y;
                }

                break;

            case MotionEvent.ACTION_UP:
                // Resets to the "no previous point" marker for the next gesture.
                lastPoint[0] = 0;
                lastPoint[1] = 0;
                break;

        }

    }

    @Override
    public void onNotify(Matrix m) {

    }


    /**
     * 条件是否能滑动
     */
    private boolean canScrollVertically(float distanceY) {
        // An upward (negative) drag is allowed while the bottom edge is still below scrollMaxH; a
        // downward drag is allowed while the top is above scrollMinH.
        if (distanceY < 0 && (leftTop[1] + getBackgroundHeight()) > scrollMaxH) {
            return true;
        } else if (distanceY > 0 && leftTop[1] < scrollMinH) {
            return true;
        }
        return false;
    }

    private boolean canScrollHorizontally(float distanceX) {
        // Same test on the x axis, also compared with scrollMinH and scrollMaxH.
        if (distanceX < 0 && (leftTop[0] + getBackgroundWidth()) > scrollMaxH) {
            return true;
        } else if (distanceX > 0 && leftTop[0] < scrollMinH) {
            return true;
        }
        return false;
    }

    public void setScrollRound(float startY, float endY) {
        this.scrollMinH = startY;
        this.scrollMaxH = endY;
    }

    /**
     * 图像自动滑动(layout Size内)
     *
     * @param distanceY 竖直方向滑动
     */
    public boolean scroll(float distanceY) {
        // Steps are clamped so the top never goes below 0 and the bottom never rises above
        // viewHeight. Example: height 1500 in a 1000 view, top at -400, bounds 0..1000. A step of
        // -200 would put the bottom at 900, so it is cut to -100. A step of +500 would put the top
        // at 100, so it is cut to +400.
        float distY = distanceY;
        if (Math.abs(distanceY) > 2) {

            if (canScrollVertically(distanceY)) {
                if (distanceY > 0 && leftTop[1] + distanceY > 0) {
                    distY = -leftTop[1];
                } else if (leftTop[1] + getBackgroundHeight() + distanceY < parentView.viewHeight) {
                    distY = parentView.viewHeight - leftTop[1] - getBackgroundHeight();
                }
                move(0, distY);

                return true;
            }
        }
        return false;
    }

    /**
     * 背景滑动到底部
     */
    public void scrollBottom() {
        // The distance that brings the bottom edge to scrollMaxH; it is negative when the bottom
        // lies below that bound.
        scroll(scrollMaxH - leftTop[1] - getBackgroundHeight());
    }

    /**
     * 背景滑动到顶部
     */
    public void scrollTop() {
        // The positive distance that brings the top back to 0.
        scroll(-leftTop[1]);
    }


    /**
     * 图像自动滑动(layout Size内)
     *
     * @param distanceX 水平方向距离
     * @param distanceY 竖直方向距离
     */
    public boolean scroll(float distanceX, float distanceY) {
        // Edit type 0 moves only vertically and ignores distanceX. Other types move only
        // horizontally, clamped to 0 and viewWidth, with the same 2 px threshold.
        if (parentView.getViewConfig().getEditType() == 0) {
            if (Math.abs(distanceY) > 2) {
                if (canScrollVertically(distanceY)) {
                    if (distanceY > 0 && leftTop[1] + distanceY > 0) {
                        distanceY = -leftTop[1];
                    } else if (leftTop[1] + getBackgroundHeight() + distanceY < parentView.viewHeight) {
                        distanceY = parentView.viewHeight - leftTop[1] - getBackgroundHeight();
                    }
                    move(0, distanceY);

                    return true;
                }
            }
        } else {
            if (Math.abs(distanceX) > 2) {
                if (canScrollHorizontally(distanceX)) {
                    if (distanceX > 0 && leftTop[0] + distanceX > 0) {
                        distanceX = -leftTop[0];
                    } else if (leftTop[0] + getBackgroundWidth() + distanceX < parentView.viewWidth) {
                        distanceX = parentView.viewWidth - leftTop[0] - getBackgroundWidth();
                    }
                    move(distanceX, 0);

                    return true;
                }
            }

        }



        return false;

    }


    public void setBackgroundColor(int color) {
        // Only paint changes. draw still fills only when a colour string was given at
        // construction.
        paint.setColor(color);
        postInvalidate();
    }

    @Override
    public void setWH(float dw, float dh) {
        // The int fields take the float sum through compound assignment, which drops the fraction.
        mWidth += dw;
        mHeight += dh;
        mOriginalRect.set(0, 0, mWidth, mHeight);
        // When the height shrinks, the background is re-pinned. If it is still taller than the
        // view but its bottom now sits above the view's bottom, it moves down so the bottoms
        // align. Example: view 1000, scale 1, height going from 1500 to 1200 with the top at -400
        // leaves the bottom at 800, so dy is 200. If it is now shorter than the view and offset,
        // it moves down by the offset's magnitude, which brings a negative offset back to 0.
        if (dh < 0) {
            float dy = 0;
            if (getBackgroundHeight() > parentView.viewHeight && leftTop[1] + getBackgroundHeight() < parentView.viewHeight) {
                dy = parentView.viewHeight - leftTop[1] - getBackgroundHeight();
            } else if (getBackgroundHeight() < parentView.viewHeight && leftTop[1] != 0) {
                dy = Math.abs(leftTop[1]);
            }
            leftTop[1] += dy;
            mMatrix.postTranslate(0, dy);
        }

        updataByMatrix(mMatrix);
    }

    public float getBackgroundWidth() {
        return mWidth * scale;
    }

    public float getBackgroundHeight() {
        return mHeight * scale;
    }

    public float getBackgroundScale() {
        // Before an image load finishes, scale is still 0, so callers get 1 instead of a zero
        // factor.
        return scale == 0 ? 1 : scale;
    }


}
