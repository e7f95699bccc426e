/*
 * Draws a crop frame over a bound image-box element and turns touches into edits of that element.
 * Each draw recomputes the element's rectangle and a combined matrix: the element's global
 * transform plus this view's own enlargement from setLayoutSize. It then dims everything outside
 * the frame, strokes the outline, and draws a thirds grid with handle bars. A touch that starts
 * inside one of eight handle hit boxes goes to CropGestureListener, which resizes the element box
 * and shifts its image. Any other touch, or a second finger, goes to GestureHelper, which pans,
 * scales or rotates the element. bind must run first, since it stores the layout, model and
 * element view and creates both gesture objects.
 */
package com.ixsatix.painter.editor.view.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.OrientationUtils;
import com.ixsatix.foundations.sdk.core.VibrateUtils;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.painter.core.R;
import com.ixsatix.painter.core.geometry.MatrixValues;
import com.ixsatix.painter.core.gesture.GestureHelper;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.PainterLayout;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

public class CropRectView extends FrameLayout {
    /**
     * Supplies the touch-to-canvas conversions and the bounds that limit handle drags; set by
     * bind, so those conversions and onScroll need bind to have run.
     */
    private PainterLayout painterLayout;

    /**
     * Holds the element's global transform, plus this view's shift and scale when isTransformed
     * holds; rebuilt by mapElementCorners on each draw and reused by hit tests and guide drawing
     * until the next draw.
     */
    private Matrix elementMatrix = new Matrix();
    /**
     * The frame's four corners in view coordinates as x/y pairs, in the order top-left, top-right,
     * bottom-right, bottom-left.
     */
    private final float[] cornerPoints = new float[8];
    /**
     * Element rectangle in canvas coordinates before its rotation; refilled from the model by
     * getElementRectInCanvas and left as it was when no model is bound.
     */
    private final RectF elementRect = new RectF();
    private final Path elementPath = new Path();
    /**
     * Scratch square reused by isTouchInHandle for each hit test.
     */
    private final RectF tempRect = new RectF();

    /**
     * Strokes the frame outline at handleStrokeWidth; its width is also used to line the handle
     * bars up with the outline.
     */
    private final Paint framePaint = new Paint();
    /**
     * Opaque paint used only to erase the frame area out of the dim layer.
     */
    private final Paint maskPaint = new Paint();
    /**
     * Only this paint's alpha is faded by animateOverlayAlpha, so only the thirds grid fades; the
     * outline and handle bars stay fully drawn.
     */
    private final Paint gridPaint = new Paint();
    /**
     * Draws the handle bars; its width is reset on every draw to suit the current matrix scale.
     */
    private final Paint handlePaint = new Paint();

    private GestureHelper gestureHelper;
    private GestureDetector gestureDetector;
    /**
     * touch 是否被使用过
     */
    private boolean touchHandled = false;
    /**
     * Drives the grid fade; kept so that a new fade, or detaching from the window, can cancel the
     * one that is running.
     */
    private ValueAnimator alphaAnimator;
    /**
     * Delayed action that turns the crop clip back on; the runnable acts only while this field
     * still holds it, so clearing or replacing the field cancels an older one.
     */
    private Runnable pendingClipRestore;
    /**
     * Layout scale from setLayoutSize; with this default of 0 and scaleY at 1, isTransformed stays
     * false until that call.
     */
    private float scaleX;
    private float scaleY = 1f;
    /**
     * Left margin set by setLayoutSize, negative when the view grows; toLocalX subtracts it when
     * transformed.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Width of the enlarged layout in pixels; its centre is the pivot of the scale in
     * mapCropPoints.
     */
    private float viewWidth;
    private float viewHeight;
    /**
     * Smallest on-screen side length of the frame, 52dp; onScroll converts it to element units.
     */
    private float minSize;
    /**
     * Bars use twice this width; tablets use 1.125dp instead of 1.5dp.
     */
    private float handleStrokeWidth;//角铺外view线宽度
    /**
     * Length of each handle bar in screen pixels, before it is divided by the matrix scale.
     */
    private float gridLineLength;
    private float gridStrokeWidth;
    /**
     * Half the side of the square hit box around each handle, so each box is 40dp wide.
     */
    private float handleRadius;
    /**
     * 选中的位置,如果是0则还未选中
     */
    private int activeHandle = 0;
    /**
     * 0 means a free aspect ratio; other values are the modes listed on setCropRatio.
     */
    private int cropRatioMode = 0;
    private ImageBoxElementModel elementModel;
    /**
     * When true, beginCropTouch never selects a handle, so every touch goes to GestureHelper, and
     * the handle bars are not drawn.
     */
    private boolean readOnly;//控制点不可编辑
    private BaseElementView elementView;

    private CropListener listener;

    /**
     * Host callbacks: onCropStart on each first finger down, onCropEnd when a handle drag
     * finishes, and onCropRotate after each rotation step the model accepts.
     */
    public interface CropListener {
        void onCropStart();

        void onCropEnd();

        void onCropRotate();
    }

    /**
     * All three constructors run initView, which only sets sizes and paints; the model, layout and
     * gestures come later from bind.
     */
    public CropRectView(Context context) {
        super(context);
        initView();
    }

    public CropRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CropRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 获取九宫格坐标上的点位置
     * 1 左上 2 上 3 右上 4 左 5 右 6 左下 7 下 8 右下
     */
    private PointF getCornerPoint(int index) {
        // Points are recomputed on each call from the current rectangle and the matrix of the last
        // draw; index 8 and any value outside 1 to 7, including 0, give the bottom-right point.
        float[] corners = getCornersFromRect();
        PointF point = new PointF();
        switch (index) {
            case 1:
                point.set(corners[0], corners[1]);
                break;
            case 2:
                point.set(corners[2], corners[3]);
                break;
            case 3:
                point.set(corners[4], corners[5]);
                break;
            case 4:
                point.set(corners[6], corners[7]);
                break;
            case 5:
                point.set(corners[8], corners[9]);
                break;
            case 6:
                point.set(corners[10], corners[11]);
                break;
            case 7:
                point.set(corners[12], corners[13]);
                break;
            default:
                point.set(corners[14], corners[15]);
                break;
        }
        return point;
    }

    /**
     * Only stores the values computed by setLayoutSize; nothing is redrawn here.
     */
    private void setCropTransform(float scaleX, float scaleY, float offsetX, float offsetY, float viewWidth, float viewHeight) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    private void drawCropOutline(Canvas canvas) {
        // The path was built by refreshElementRect earlier in the same onDraw.
        canvas.drawPath(getElementPath(), framePaint);
    }

    private void buildQuadPath(Path path, float[] corners) {
        // The corner order from mapElementCorners walks the rectangle's edges, so the closed path
        // follows the rotated frame without crossing itself.
        path.reset();
        path.moveTo(corners[0], corners[1]);
        path.lineTo(corners[2], corners[3]);
        path.lineTo(corners[4], corners[5]);
        path.lineTo(corners[6], corners[7]);
        path.close();
    }

    private void mapElementCorners(BaseElement element, RectF rect, float[] corners) {
        // With no element, both the corners and elementMatrix keep their previous values.
        if (element == null) {
            return;
        }
        corners[0] = rect.left;
        corners[1] = rect.top;
        corners[2] = rect.right;
        corners[3] = rect.top;
        corners[4] = rect.right;
        corners[5] = rect.bottom;
        corners[6] = rect.left;
        corners[7] = rect.bottom;
        // Resetting first keeps an earlier draw's transform from being compounded; mapCropPoints
        // then appends the view transform to this same matrix, which the guides and hit tests rely
        // on.
        elementMatrix.reset();
        elementMatrix.postConcat(element.getGlobalTransformMatrix(true, true));
        mapCropPoints(elementMatrix, corners);
    }

    private boolean beginCropTouch(MotionEvent event) {
        // In read-only mode no handle is selected, so onTouchEvent hands the whole gesture to
        // GestureHelper.
        if (readOnly) {
            return false;
        }
        activeHandle = findTouchedHandle(event);
        return isHandleSelected();
    }

    private boolean isTouchInHandle(MotionEvent event, float x, float y) {
        // The hit box is a square of side 2 × handleRadius centred on the handle; the touch is
        // moved into the same local frame with toLocalX and toLocalY before the test.
        tempRect.set(x - handleRadius, y - handleRadius,
                x + handleRadius, y + handleRadius);
        float localX = toLocalX(event.getX());
        float localY = toLocalY(event.getY());
        return tempRect.contains(localX, localY);
    }

    private int findTouchedHandle(MotionEvent event) {
        // Handles are tested in order 1 to 8 and the first hit wins. With a 52dp minimum frame and
        // 40dp boxes, a corner and its neighbouring midpoint are 26dp apart, so their boxes can
        // overlap; the lower number is then chosen. Returns 0 when no box holds the touch.
        float[] points = getCornersFromRect();
        if (isTouchInHandle(event, points[0], points[1])) {
            return 1;
        } else if (isTouchInHandle(event, points[2], points[3])) {
            return 2;
        } else if (isTouchInHandle(event, points[4], points[5])) {
            return 3;
        } else if (isTouchInHandle(event, points[6], points[7])) {
            return 4;
        } else if (isTouchInHandle(event, points[8], points[9])) {
            return 5;
        } else if (isTouchInHandle(event, points[10], points[11])) {
            return 6;
        } else if (isTouchInHandle(event, points[12], points[13])) {
            return 7;
        } else if (isTouchInHandle(event, points[14], points[15])) {
            return 8;
        }
        return 0;
    }

    private void initView() {
        // Lets children draw outside the bounds, and makes onDraw run even though a FrameLayout
        // skips its own drawing by default.
        setClipChildren(false);
        setWillNotDraw(false);
        initDimensions();
        initPaints();
    }

    private void drawCropGuides(Canvas canvas) {
        // Drawing in element coordinates through elementMatrix keeps the grid and bars aligned
        // with the rotated frame. Each width and length is divided by the matrix X scale so it
        // keeps its on-screen size. With a matrix scale of 2 and a 3px handleStrokeWidth, the bar
        // width becomes 3 units and shows as 6px.
        canvas.save();
        canvas.setMatrix(elementMatrix);
        handlePaint.setStrokeWidth(handleStrokeWidth * 2f / MatrixValues.getScaleX(elementMatrix));
        gridPaint.setStrokeWidth(gridStrokeWidth / MatrixValues.getScaleX(elementMatrix));
        final float displayGridLineLength = gridLineLength / MatrixValues.getScaleX(elementMatrix);
        final float left = elementRect.left;
        final float top = elementRect.top;
        final float right = elementRect.right;
        final float bottom = elementRect.bottom;
        final float width = elementRect.width();
        final float height = elementRect.height();
        // The grid lines split the rectangle into thirds; at width 300 the vertical lines sit at
        // left + 100 and left + 200.
        canvas.drawLine(left, top + height / 3f, left + width, top + height / 3f, gridPaint);
        canvas.drawLine(left, top + 2 * height / 3f, left + width, top + 2 * height / 3f, gridPaint);
        canvas.drawLine(left + width / 3f, top, left + width / 3f, top + height, gridPaint);
        canvas.drawLine(left + 2 * width / 3f, top, left + 2 * width / 3f, top + height, gridPaint);
        // Moves each bar inward by half the bar width less half the frame width, so the outer
        // edges match. With a bar width of 6 and a frame width of 3 in local units, the offset is
        // 1.5. The bar's outer edge then sits at top + 1.5 − 3 = top − 1.5, the same as the outer
        // edge of the frame stroke.
        float centerXOffset = handlePaint.getStrokeWidth() / 2f - framePaint.getStrokeWidth() / MatrixValues.getScaleX(elementMatrix) / 2f;
        // The handle bars are left out in read-only mode, where handles cannot be grabbed.
        if (!readOnly) {
            // Each corner gets an L made of two bars; the vertical bars are lengthened by half the
            // bar width so the two bars fill the square where they meet.
            canvas.drawLine(left, top + centerXOffset, left + displayGridLineLength, top + centerXOffset, handlePaint);
            canvas.drawLine(left + centerXOffset, top - handlePaint.getStrokeWidth() / 2f + centerXOffset, left + centerXOffset, top + displayGridLineLength + centerXOffset, handlePaint);

            canvas.drawLine(right - displayGridLineLength, top + centerXOffset, right, top + centerXOffset, handlePaint);
            canvas.drawLine(right - centerXOffset, top - handlePaint.getStrokeWidth() / 2f + centerXOffset, right - centerXOffset, top + displayGridLineLength + centerXOffset, handlePaint);

            canvas.drawLine(left, bottom - centerXOffset, left + displayGridLineLength, bottom - centerXOffset, handlePaint);
            canvas.drawLine(left + centerXOffset, bottom - displayGridLineLength + centerXOffset, left + centerXOffset, bottom + handlePaint.getStrokeWidth() / 2f - centerXOffset, handlePaint);

            canvas.drawLine(right - displayGridLineLength, bottom - centerXOffset, right, bottom - +centerXOffset, handlePaint);
            canvas.drawLine(right - centerXOffset, bottom - displayGridLineLength + centerXOffset, right - centerXOffset, bottom + handlePaint.getStrokeWidth() / 2f - centerXOffset, handlePaint);

            // The last four bars are centred on the edge midpoints of handles 2, 4, 7 and 5, in
            // that order.
            canvas.drawLine(left + width / 2f - displayGridLineLength / 2f, top + centerXOffset, left
                    + width / 2f + displayGridLineLength / 2f, top + centerXOffset, handlePaint);
            canvas.drawLine(left + centerXOffset, top + height / 2f - displayGridLineLength / 2f, left + centerXOffset, top
                    + height / 2f + displayGridLineLength / 2f, handlePaint);

            canvas.drawLine(left + width / 2f - displayGridLineLength / 2f, bottom - centerXOffset, left + width / 2f
                    + displayGridLineLength / 2f, bottom - centerXOffset, handlePaint);
            canvas.drawLine(right - centerXOffset, top + height / 2f - displayGridLineLength / 2f, right - centerXOffset, top
                    + height / 2f + displayGridLineLength / 2f, handlePaint);
        }
        // Restoring drops the element matrix, so later drawing is back in view coordinates.
        canvas.restore();
    }

    private void animateOverlayAlpha(boolean hideGuides) {
        // Starts from the grid's current alpha, so a fade reversed half way continues from where
        // it stopped instead of jumping.
        cancelAlphaAnimation();
        int from = gridPaint.getAlpha();
        int to = hideGuides ? 0 : 255;
        alphaAnimator = ValueAnimator.ofInt(from, to);
        // 250 ms, the same delay endCropEdit uses before turning the crop clip back on.
        alphaAnimator.setDuration(250);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
                gridPaint.setAlpha(alpha);
                invalidate();
            }
        });
        alphaAnimator.start();
    }

    private float toCanvasX(float touchX) {
        // Needs painterLayout from bind.
        return painterLayout.toCanvasX(touchX);
    }

    private void initDimensions() {
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // All sizes are converted from dp to pixels with the display density.
        minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, metrics);
        handleStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OrientationUtils.isTablet(IxsatixApplication.getContext()) ? 1.125f : 1.5f, metrics);
        gridLineLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        gridStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, metrics);
        handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
    }

    private void drawOverlayMask(Canvas canvas) {
        // An offscreen layer is needed so DST_OUT erases only the dim fill, not the content
        // already on the canvas beneath it.
        int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(Color.parseColor("#CC000000"));
        // DST_OUT clears the layer wherever the opaque frame path is drawn, leaving a clear hole;
        // the mode is then removed again so the paint is left as it was.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawPath(getElementPath(), maskPaint);
        maskPaint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    private float toCanvasY(float touchY) {
        return painterLayout.toCanvasY(touchY);
    }

    private void initPaints() {
        int color = getContext().getResources().getColor(R.color.white);
        framePaint.setAntiAlias(true);
        framePaint.setColor(color);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(handleStrokeWidth);

        gridPaint.setAntiAlias(true);
        gridPaint.setColor(color);
        // setColor also sets the alpha, so setAlpha(0) must come after it; the grid therefore
        // starts hidden until beginCropEdit fades it in.
        gridPaint.setAlpha(0);
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStrokeWidth(gridStrokeWidth);

        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(color);
        handlePaint.setStrokeCap(Paint.Cap.BUTT);
        // Bars start at twice the frame width; drawCropGuides rescales this on every draw.
        handlePaint.setStrokeWidth(handleStrokeWidth * 2f);

        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(color);
    }

    private void initGestures() {
        // Drag, scale and rotate go to the element handlers, and the other callbacks are left
        // empty; onTouchEvent uses these objects, so bind must come before touches.
        gestureHelper = GestureHelper.create(this, new GestureHelper.GestureListener() {
            @Override
            public void onDown2(float x, float y) {

            }

            @Override
            public void onScale(float scaleFactor, float x, float y) {
                onScaleEvent(scaleFactor, x, y);
            }

            @Override
            public void onDrag(float dx, float dy, float startX, float startY, float toX, float toY) {
                onTranslateEvent(dx, dy, startX, startY, toX, toY);
            }

            @Override
            public void onTwoFingerScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            }

            @Override
            public void onSingleTap(float x, float y) {
            }

            @Override
            public void onRotate(float degree, float x, float y) {
                onRotateEvent(degree);
            }

            @Override
            public void onTouchEnd() {
            }

            @Override
            public void onDoubleTap2(float x, float y) {

            }
        });
        // Receives single-finger gestures that start on a handle; onTouchEvent chooses between
        // this detector and gestureHelper.
        gestureDetector = new GestureDetector(getContext(), new CropGestureListener(), null, true);
    }

    private void refreshElementRect() {
        // Order matters: the rectangle is refreshed before its corners are mapped, and the path is
        // built from those corners; the mask and outline both draw this path.
        getElementRectInCanvas();
        mapElementCorners(elementModel, elementRect, cornerPoints);
        buildQuadPath(elementPath, cornerPoints);
    }

    private void refreshElementView() {
        // Needs the element view passed to bind.
        elementView.invalidate();
        elementView.recycle();
        elementView.setAlpha(1f);
    }

    /**
     * 获取九宫格坐标点 映射成坐标为frame父view的坐标
     */
    private float[] getCornersFromRect() {
        // Builds the eight handle points from the current rectangle: the corners and edge
        // midpoints, in handle order 1 to 8. It maps them with the matrix from the last draw into
        // a new array on each call.
        float[] frame = new float[16];
        float srcF[] = new float[16];
        getElementRectInCanvas();
        srcF[0] = elementRect.left;//top-left
        srcF[1] = elementRect.top;

        srcF[2] = (elementRect.left + elementRect.right) * 0.5f;//top-center
        srcF[3] = elementRect.top;

        srcF[4] = elementRect.right;//top-right
        srcF[5] = elementRect.top;

        srcF[6] = elementRect.left;//left
        srcF[7] = (elementRect.top + elementRect.bottom) * 0.5f;

        srcF[8] = elementRect.right;//right
        srcF[9] = (elementRect.top + elementRect.bottom) * 0.5f;

        srcF[10] = elementRect.left;//bottom-left
        srcF[11] = elementRect.bottom;

        srcF[12] = (elementRect.left + elementRect.right) * 0.5f;//bottom-center
        srcF[13] = elementRect.bottom;

        srcF[14] = elementRect.right;//bottom-right
        srcF[15] = elementRect.bottom;

        elementMatrix.mapPoints(frame, srcF);
        return frame;
    }

    private Path getElementPath() {
        return elementPath;
    }

    /**
     * 获取元素在画布中的矩形
     */
    private void getElementRectInCanvas() {
        // Leaves elementRect unchanged when no model is bound.
        if (elementModel != null) {
            elementModel.getElementRectInCanvas(true, elementRect);
        }
    }

    private void invalidateAll() {
        invalidate();
        elementView.invalidate();
    }

    private void beginCropEdit() {
        // Clearing the field makes any restore still queued by endCropEdit do nothing, so the clip
        // stays off while this touch lasts.
        pendingClipRestore = null;
        animateOverlayAlpha(false);
        if (elementModel != null) {
            // Turns the model's crop clip flag off and redraws the element view for the edit.
            elementModel.setCropClipBounds(false);
            refreshElementView();
        }
    }

    private void endCropEdit() {
        // After a handle drag, the handle is cleared and the element view is bound to the model
        // again.
        if (isHandleSelected()) {
            touchHandled = false;
            activeHandle = 0;
            elementView.bindElement(elementModel);
        }
        // The model gets onUp at every end, whether the gesture was a handle drag or a pan, scale
        // or rotate.
        onUpEvent();
        animateOverlayAlpha(true);
        if (elementModel != null) {
            // The clip comes back only after the grid fade has had its 250 ms; a new touch in that
            // time clears the field, and the check in run then skips it.
            pendingClipRestore = new Runnable() {
                @Override
                public void run() {
                    if (pendingClipRestore != this) {
                        return;
                    }
                    pendingClipRestore = null;
                    elementModel.setCropClipBounds(true);
                    refreshElementView();
                }
            };
            ThreadUtils.postDelayed(pendingClipRestore, 250L);
        }
    }

    private void cancelAlphaAnimation() {
        // Only a running fade is cancelled; a finished animator is simply replaced.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
    }

    private boolean isHandleSelected() {
        return activeHandle != 0;
    }

    private boolean isRatioFree() {
        return cropRatioMode == 0;
    }

    private boolean isTransformed() {
        // True only after setLayoutSize has set scaleX to a nonzero value and scaleY to a value
        // other than 1. The view scale is then added to mapped points and its margin removed from
        // touches.
        return scaleX != 0 && scaleY != 1;
    }

    /**
     * Changes the passed matrix itself when transformed: it adds the view shift, then a uniform
     * scale by scaleX about the view centre, so the caller keeps the combined matrix. With width
     * 1200 and scale 1.5, that means a shift by 200, then a scale about x = 600.
     */
    protected void mapCropPoints(Matrix matrix, float[] dst) {
        if (isTransformed()) {
            matrix.postTranslate(getViewTransX(), getViewTransY());
            matrix.postScale(scaleX, scaleX, viewWidth / 2f, viewHeight / 2f);
        }
        matrix.mapPoints(dst);
    }

    /**
     * Converts a touch x into the frame of the mapped handle points by removing this view's
     * translation and, when transformed, its margin; with offsetX −200 and no translation, x = 100
     * becomes 300.
     */
    public float toLocalX(float touchX) {
        if (isTransformed()) {
            touchX -= offsetX;
            touchX -= getTranslationX();
        } else {
            touchX -= getTranslationX();
        }
        return touchX;
    }

    private void onRotateEvent(float degrees) {
        // Rotation goes to the model only when the model accepts it, and parents are stopped from
        // taking over the gesture.
        BaseElement model = elementModel;
        if (model != null && model.canConsumeRotateEvent()) {
            requestDisallowInterceptTouchEvent(true);
            model.onRotate(degrees, true);
            if (listener != null) {
                listener.onCropRotate();
            }
            invalidate();
        }
    }

    private void onScaleEvent(float scaleFactor, float focusX, float focusY) {
        BaseElement model = elementModel;
        if (model != null && model.canConsumeScaleEvent()) {
            requestDisallowInterceptTouchEvent(true);
            // The pinch focus is converted to canvas coordinates before the model scales around
            // it.
            float canvasScaleX = toCanvasX(focusX);
            float canvasScaleY = toCanvasY(focusY);
            model.onScale(scaleFactor, canvasScaleX, canvasScaleY, true);
            invalidate();
        }
    }

    private void onTranslateEvent(float dx, float dy, float startX, float startY, float toX, float toY) {
        BaseElement model = elementModel;
        if (model != null) {
            //canvas 坐标
            float canvasTransX1 = toCanvasX(startX);
            float canvasTransY1 = toCanvasY(startY);
            float canvasTransX2 = toCanvasX(toX);
            float canvasTransY2 = toCanvasY(toY);
            // The drag distance is divided by the layout scale to get canvas units, while the
            // start and end points go through toCanvasX and toCanvasY.
            model.onTranslate((dx / painterLayout.getElementLayoutScale()), (dy / painterLayout.getElementLayoutScale()), canvasTransX1, canvasTransY1, canvasTransX2, canvasTransY2, true);
            invalidate();
        }
    }

    private void onUpEvent() {
        BaseElement model = elementModel;
        if (model != null) {
            model.onUp();
        }
    }


    public void resetCrop() {
        // Re-running initView resets the paints, so the grid alpha goes back to 0 and the grid is
        // hidden at once, without a fade.
        initView();
        refreshElementView();
        invalidateAll();
    }

    public void setLayoutSize(float elementInitWidth, float elementInitHeight, float scaleX, float scaleY) {
        // Grows the view around its original box: with width 800 and scale 1.5 the new width is
        // 1200 and the left margin is −200. That puts 200 pixels on each side and keeps the centre
        // in place.
        int width = Math.round(elementInitWidth * scaleX);
        int height = Math.round(elementInitHeight * scaleY);
        //设置为改变后的宽高
        getLayoutParams().width = width;
        getLayoutParams().height = height;

        // Each margin is minus half the growth, rounded; the casts below require
        // FrameLayout.LayoutParams, and the margins become offsetX and offsetY.
        float em = -(width - elementInitWidth) / 2f;
        int rm_x = Math.round(em);
        em = -(height - elementInitHeight) / 2f;
        int rm_y = Math.round(em);
        ((FrameLayout.LayoutParams) getLayoutParams()).leftMargin = rm_x;
        ((FrameLayout.LayoutParams) getLayoutParams()).topMargin = rm_y;


        requestLayout();
        setCropTransform(scaleX, scaleY, rm_x, rm_y, width, height);
    }

    /**
     * mode: 0 自由比例 1 1:1 2 4:3 3 3:4 4 16:9 5 9:16
     */
    public void setCropRatio(int mode, boolean isChangeCropRatio) {
        // Nothing happens when the mode is unchanged or no model is bound; mode 1, and any value
        // not listed, keeps ratio 1.
        if (cropRatioMode == mode || elementModel == null)
            return;
        cropRatioMode = mode;
        float ratio = 1.0f;
        switch (mode) {
            case 2:
                ratio = 4 / 3f;
                break;
            case 3:
                ratio = 3 / 4f;
                break;
            case 4:
                ratio = 16 / 9f;
                break;
            case 5:
                ratio = 9 / 16f;
                break;
        }
        // A fixed mode keeps the box's area and centre: width = √(W·H·ratio) and height = width /
        // ratio. A 400 × 300 box set to 16:9 becomes about 461.9 × 259.8, still 120000 in area.
        // Free mode leaves the box as it is.
        if (mode != 0) {
            PointF centerPoint = elementModel.getElementCenterInCanvas(false);
            float val = (float) Math.sqrt(elementModel.getWidth() * elementModel.getHeight() * ratio);
            float scaledWidth = val;
            float scaledHeight = scaledWidth / ratio;
            float left = centerPoint.x - scaledWidth / 2f;
            float top = centerPoint.y - scaledHeight / 2f;
            elementModel.setLeftTopAndSize(left, top, scaledWidth, scaledHeight);
            refreshElementView();
        }
        invalidateAll();
        // Runs after the box change so the image is fitted to the new bounds.
        elementModel.adjustImageToWrapCropBounds(isChangeCropRatio);
    }

    public void bind(PainterLayout painterLayout, ImageBoxElementModel model, BaseElementView elementView, boolean readOnly, CropListener listener) {
        // Can be called again; each call creates new gesture objects.
        this.painterLayout = painterLayout;
        this.elementModel = model;
        this.elementView = elementView;
        this.readOnly = readOnly;
        this.listener = listener;
        initGestures();
        invalidate();
    }


    /**
     * true ends an edit and false starts one, the same steps that a touch's up and down take.
     */
    public void setCropping(boolean isEdit) {
        if (isEdit) {
            endCropEdit();
        } else {
            beginCropEdit();
        }
    }

    public float toLocalY(float touchY) {
        if (isTransformed()) {
            touchY -= offsetY;
            touchY -= getTranslationY();
        } else {
            touchY -= getTranslationY();
        }
        return touchY;
    }

    protected float getViewTransX() {
        // Half of the width the enlargement adds, in view pixels: (1200 − 1200 / 1.5) / 2 = 200.
        return (this.viewWidth - this.viewWidth / scaleX) / 2f;
    }

    protected float getViewTransY() {
        return (this.viewHeight - this.viewHeight / scaleY) / 2f;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a running fade so its listener does not keep invalidating this view after it
        // leaves the window.
        cancelAlphaAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Refresh first, because the mask, outline and guides all read the path and matrix built
        // here; the guides draw last so they sit on top of the dim layer.
        refreshElementRect();
        drawOverlayMask(canvas);
        drawCropOutline(canvas);
        drawCropGuides(canvas);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        // Every new gesture starts an edit and fades the grid in; it becomes a handle drag only if
        // the touch lands in a handle box.
        if (action == MotionEvent.ACTION_DOWN) {
            beginCropEdit();
            if (listener != null) {
                listener.onCropStart();
            }
            touchHandled = beginCropTouch(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger moves the rest of the gesture to GestureHelper, so a pinch that
            // starts on a handle becomes a scale or rotate.
            touchHandled = false;
        }
        // Each event goes to exactly one detector, chosen by touchHandled.
        if (touchHandled) {
            gestureDetector.onTouchEvent(event);
        } else {
            gestureHelper.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // onCropEnd is sent only when the gesture was still a handle drag at its end, while
            // endCropEdit runs for every up or cancel.
            if (listener != null && touchHandled) {
                listener.onCropEnd();
            }
            endCropEdit();
        }
        // Returning true keeps the rest of the event stream coming to this view.
        return true;
    }

    /**
     * Turns a drag on one handle into a new box size and centre for the element. Touches are taken
     * in the element's own frame: the canvas point minus the element centre, rotated back by the
     * element's rotation, so each side sits at plus or minus half its width or height.
     */
    private class CropGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * base: half the box width and height in that frame, updated after each step; delta: how
         * far past the edge the finger grabbed, subtracted from later distances so the edge does
         * not jump.
         */
        float baseX, deltaX;
        float baseY, deltaY;
        /**
         * Offset from the handle point to the finger in local coordinates, used in onScroll to
         * test where the handle itself would land.
         */
        float touchOffsetX;
        float touchOffsetY;
        /**
         * 图片是否已经在剪裁框边缘了,只震动一次
         */
        boolean edgeWarned;

        @Override
        public boolean onDown(MotionEvent e) {
            ImageBoxElementModel model = elementModel;
            if (model == null) {
                return false;
            }
            if (activeHandle == 0) {
                return false;
            }
            // Each new drag may vibrate once again.
            edgeWarned = false;
            PointF p = getCornerPoint(activeHandle);
            float x = toCanvasX(e.getX());
            float y = toCanvasY(e.getY());
            touchOffsetX = toLocalX(e.getX()) - p.x;
            touchOffsetY = toLocalY(e.getY()) - p.y;
            RectF sourceRect = model.getElementRectInCanvas(true, new RectF());
            PointF sourceCenter = model.getElementCenterInCanvas(true);
            ElementTransform sourceTransform = model.getTransform(true);
            Matrix rotateMatrix = new Matrix();
            // The inverse rotation is applied after moving the centre to the origin, giving the
            // touch in the element's unrotated frame.
            rotateMatrix.postRotate(-sourceTransform.getRotationDegree());
            Matrix rotateMatrix2 = new Matrix();
            rotateMatrix2.postTranslate(-sourceCenter.x, -sourceCenter.y);
            rotateMatrix2.postConcat(rotateMatrix);
            float[] mappedTouchPoint = new float[]{x, y};
            rotateMatrix2.mapPoints(mappedTouchPoint);

            // Side handles set only the axis they move, and corners set both. For a 400-wide box
            // grabbed on the left handle at mapped x −205, baseX is 205 and deltaX is 5. After the
            // subtraction below, baseX is 200, half the width.
            if (activeHandle == 4 || activeHandle == 5) {
                baseX = Math.abs(mappedTouchPoint[0]);
                deltaX = baseX - sourceRect.width() / 2f;
            } else if (activeHandle == 2 || activeHandle == 7) {
                baseY = Math.abs(mappedTouchPoint[1]);
                deltaY = baseY - sourceRect.height() / 2f;
            } else {
                baseX = Math.abs(mappedTouchPoint[0]);
                baseY = Math.abs(mappedTouchPoint[1]);
                deltaX = baseX - sourceRect.width() / 2f;
                deltaY = baseY - sourceRect.height() / 2f;
            }
            baseX -= deltaX;
            baseY -= deltaY;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            ImageBoxElementModel model = elementModel;
            if (model == null) {
                return false;
            }
            if (activeHandle == 0) {
                return false;
            }
            // A move is ignored when the dragged handle would leave the painter layout:
            // horizontally it must stay a bar width inside both sides, and vertically between 0
            // and the layout height.
            if (e2.getX() - touchOffsetX <= handlePaint.getStrokeWidth()) {
                return false;
            }
            if (e2.getX() - touchOffsetX >= painterLayout.getWidth() - handlePaint.getStrokeWidth()) {
                return false;
            }
            if (e2.getY() - touchOffsetY <= 0f) {
                return false;
            }
            if (e2.getY() - touchOffsetY >= painterLayout.getHeight()) {
                return false;
            }

            float x = toCanvasX(e2.getX());
            float y = toCanvasY(e2.getY());
            float deltaX = 0;
            float deltaY = 0;

            PointF sourceCenter = model.getElementCenterInCanvas(true);
            ElementTransform sourceTransform = model.getTransform(true);
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.postRotate(-sourceTransform.getRotationDegree());
            Matrix rotateMatrix2 = new Matrix();
            rotateMatrix2.postTranslate(-sourceCenter.x, -sourceCenter.y);
            rotateMatrix2.postConcat(rotateMatrix);
            float[] mappedTouchPoint = new float[]{x, y};
            rotateMatrix2.mapPoints(mappedTouchPoint);
            // Each handle accepts only touches on its own side of the centre, e.g. handle 1 needs
            // both coordinates negative; the outward distance from the centre becomes the new size
            // on that side. Other touches are ignored.
            switch (activeHandle) {
                case 1:
                    if (!(mappedTouchPoint[0] >= 0) && !(mappedTouchPoint[1] >= 0)) {
                        deltaX = -mappedTouchPoint[0];
                        deltaY = -mappedTouchPoint[1];
                    } else {
                        return false;
                    }
                    break;
                case 3:
                    if (!(mappedTouchPoint[0] <= 0) && !(mappedTouchPoint[1] >= 0)) {
                        deltaX = mappedTouchPoint[0];
                        deltaY = -mappedTouchPoint[1];
                    } else {
                        return false;
                    }
                    break;
                case 6:
                    if (!(mappedTouchPoint[0] >= 0) && !(mappedTouchPoint[1] <= 0)) {
                        deltaX = -mappedTouchPoint[0];
                        deltaY = mappedTouchPoint[1];
                    } else {
                        return false;
                    }
                    break;
                case 8:
                    if (!(mappedTouchPoint[0] <= 0) && !(mappedTouchPoint[1] <= 0)) {
                        deltaX = mappedTouchPoint[0];
                        deltaY = mappedTouchPoint[1];
                    } else {
                        return false;
                    }
                    break;
                case 4:
                    if (mappedTouchPoint[0] >= 0) {
                        return false;
                    } else {
                        deltaX = -mappedTouchPoint[0];
                        deltaY = 0;
                    }
                    break;
                case 5:
                    if (mappedTouchPoint[0] <= 0) {
                        return false;
                    } else {
                        deltaX = mappedTouchPoint[0];
                        deltaY = 0;
                    }
                    break;
                case 2:
                    if (mappedTouchPoint[1] >= 0) {
                        return false;
                    } else {
                        deltaY = -mappedTouchPoint[1];
                    }
                    break;
                case 7:
                    if (mappedTouchPoint[1] <= 0) {
                        return false;
                    } else {
                        deltaY = mappedTouchPoint[1];
                    }
                    break;
            }
            // Removes the grab offset recorded in onDown.
            deltaX = deltaX - this.deltaX;
            deltaY = deltaY - this.deltaY;

            // New size over old size, with the opposite side kept: the old size is 2·base and the
            // new size is base + distance. With baseX 200 and a left drag to mapped x −255, the
            // distance after the offset of 5 is 250, so ratioX = 450 / 400 = 1.125.
            float ratioX = (deltaX + baseX) / (baseX * 2f);
            float ratioY = (deltaY + baseY) / (baseY * 2f);

            // Converts the 52dp screen minimum into element units by dividing out the matrix scale
            // and the model's global scale; any ratio that would go below it is raised to reach
            // it.
            float minimumElementSize = minSize / MatrixValues.getScaleX(elementMatrix) / model.getGlobalScale();

            if (activeHandle == 4 || activeHandle == 5) {
                if (model.getWidth() * ratioX < minimumElementSize) {
                    ratioX = minimumElementSize / model.getWidth();
                }
            } else if (activeHandle == 2 || activeHandle == 7) {
                if (model.getHeight() * ratioY < minimumElementSize) {
                    ratioY = minimumElementSize / model.getHeight();
                }
            } else {
                float width = model.getWidth() * ratioX;
                float height = model.getHeight() * ratioY;
                if (width < minimumElementSize) {
                    width = minimumElementSize;
                    ratioX = width / model.getWidth();
                }
                if (height < minimumElementSize) {
                    height = minimumElementSize;
                    ratioY = height / model.getHeight();
                }
                // In a fixed ratio, the smaller side is raised to keep the box's current
                // height-to-width proportion. For 400 × 300 (proportion 0.75) and a request of 450
                // × 310, 450 · 0.75 = 337.5 > 310, so the height becomes 337.5.
                if (!isRatioFree()) {
                    float stdScale = (model.getHeight()) / (float) (model.getWidth());
                    if (width * stdScale > height) {
                        height = width * stdScale;
                        ratioY = height / model.getHeight();
                    } else {
                        width = height / stdScale;
                        ratioX = width / model.getWidth();
                    }
                }
            }

            // base now holds half of the new size, so the next event measures its ratio from the
            // box as just resized.
            baseX *= ratioX;
            baseY *= ratioY;

            // offset
            float[] offset = computeHandleOffset(model, ratioX, ratioY, sourceTransform);
            // The centre moves by the offset from computeHandleOffset, times the element's
            // transform scale, so the side opposite the handle stays in place.
            PointF globalCenter = model.getElementCenterInCanvas(false);
            float offsetW = offset[0] * sourceTransform.getScale();
            float offsetH = offset[1] * sourceTransform.getScale();
            globalCenter.x = globalCenter.x + offsetW;
            globalCenter.y = globalCenter.y + offsetH;
            // Sizes before the resize are kept so translateImage can work from the change.
            float oriW = model.getWidth();
            float oriH = model.getHeight();
            resizeImage(model, globalCenter, ratioX, ratioY);
            translateImage(model, oriW, oriH, model.getWidth(), model.getHeight());
            // Vibrates once when the image stops covering the crop bounds, and re-arms once it
            // covers them again.
            if (model.imageWrapCropBounds() || edgeWarned) {
                if (model.imageWrapCropBounds()) {
                    edgeWarned = false;
                }
            } else {
                VibrateUtils.vibrate(IxsatixApplication.getContext(), 20L);
                edgeWarned = true;
            }
            // With a mask, the element view is rebuilt and redrawn as well; otherwise only the
            // overlay is redrawn.
            if (model.hasMask()) {
                refreshElementView();
                invalidateAll();
            } else {
                invalidate();
            }
            return true;
        }

        /**
         * Moves the image transform by half of the size change, with signs chosen per handle: 1, 2
         * and 4 use (+x, +y), 5, 7 and 8 use (−x, −y), 3 uses (−x, +y) and 6 uses (+x, −y). In a
         * fixed ratio, a side handle drops the component along its other axis.
         */
        private void translateImage(ImageBoxElementModel model, float oriW, float oriH, float newW, float newH) {
            float deltaX = (newW - oriW) / 2f;
            float deltaY = (newH - oriH) / 2f;
            if (!isRatioFree()) {
                if (activeHandle == 4 || activeHandle == 5) {
                    deltaY = 0;
                } else if (activeHandle == 2 || activeHandle == 7) {
                    deltaX = 0;
                }
            }

            ElementTransform imageTransform = model.getImageTransform();
            if (activeHandle == 4 || activeHandle == 2
                    || activeHandle == 1) {
                imageTransform.postTranslate(deltaX, deltaY);
            } else if (activeHandle == 5 || activeHandle == 7
                    || activeHandle == 8) {
                imageTransform.postTranslate(-deltaX, -deltaY);
            } else if (activeHandle == 3) {
                imageTransform.postTranslate(-deltaX, deltaY);
            } else if (activeHandle == 6) {
                imageTransform.postTranslate(deltaX, -deltaY);
            }
        }

        /**
         * Rebuilds left and top from the new size around globalCenter. In a fixed ratio a side
         * handle scales both sides by its one ratio, while in free mode the other side keeps its
         * size.
         */
        private void resizeImage(ImageBoxElementModel model, PointF globalCenter, float scaleX, float scaleY) {
            float w, h, left, top;
            if (activeHandle == 4 || activeHandle == 5) {
                w = model.getWidth() * scaleX;
                h = isRatioFree() ? model.getHeight() : model.getHeight() * scaleX;
                left = globalCenter.x - w / 2f;
                top = globalCenter.y;
            } else if (activeHandle == 2 || activeHandle == 7) {
                w = isRatioFree() ? model.getWidth() : model.getWidth() * scaleY;
                h = model.getHeight() * scaleY;
                left = globalCenter.x - w / 2f;
                top = globalCenter.y;
            } else {
                w = model.getWidth() * scaleX;
                h = model.getHeight() * scaleY;
                left = globalCenter.x - w / 2f;
                top = globalCenter.y;
            }
            top = top - h / 2f;
            model.setLeftTopAndSize(left, top, w, h);
        }

        /**
         * Takes half of the growth along the width and height and turns it into canvas directions
         * by the element rotation, with the height axis at rotation + 90°. It then signs the
         * result per handle toward the dragged side, and the last branch serves handle 3. At
         * rotation 0, widening from 400 to 450 on handle 4 gives (−25, 0), and the right edge
         * stays at centre + 200, since −25 + 225 = 200.
         */
        private float[] computeHandleOffset(ImageBoxElementModel model, float scaleX, float scaleY, ElementTransform
                transform) {
            float halfW = (scaleX * model.getWidth() - model.getWidth()) / 2f;
            float halfH = (scaleY * model.getHeight() - model.getHeight()) / 2f;
            float totalW_x = (float) (halfW * Math.cos(transform.getRotationRadians()));
            float totalW_y = (float) (halfW * Math.sin(transform.getRotationRadians()));
            float totalH_x = (float) (halfH * Math.cos(transform.getRotationRadians() + Math.PI / 2));
            float totalH_y = (float) (halfH * Math.sin(transform.getRotationRadians() + Math.PI / 2));
            float[] offset = new float[2];
            if (activeHandle == 4) {
                offset[0] = -totalW_x;
                offset[1] = -totalW_y;
            } else if (activeHandle == 5) {
                offset[0] = totalW_x;
                offset[1] = totalW_y;
            } else if (activeHandle == 7) {
                offset[0] = totalH_x;
                offset[1] = totalH_y;
            } else if (activeHandle == 2) {
                offset[0] = -totalH_x;
                offset[1] = -totalH_y;
            } else if (activeHandle == 1) {
                offset[0] = -totalW_x - totalH_x;
                offset[1] = -totalW_y - totalH_y;
            } else if (activeHandle == 8) {
                offset[0] = totalW_x + totalH_x;
                offset[1] = totalW_y + totalH_y;
            } else if (activeHandle == 6) {
                offset[0] = -totalW_x + totalH_x;
                offset[1] = -totalW_y + totalH_y;
            } else {
                offset[0] = totalW_x - totalH_x;
                offset[1] = totalW_y - totalH_y;
            }
            return offset;
        }
    }
}
