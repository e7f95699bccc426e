/*
 * Lets the user paint a matting mask over an image shown by the gesture-scaling base view, and
 * turns that painting into undoable steps. onDoTouchEvent records touch points, in image
 * coordinates, into a MattingStep kept in steps. undo and redo move steps between steps and
 * redoSteps, and addStep attaches externally produced paths and a mask label to the newest step.
 * Each onDraw rebuilds maskBitmap from every step through redrawSteps and draws it through
 * transformMatrix, so the bitmaps created in onImageLoaded must exist first. Listeners hear about
 * step counts, path changes, magnifier state and touch outcome, and saveMatting and previewMatting
 * pass maskPath to BitmapUtils.matting.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.views.matting.task.MattingTask;
import com.ixsatix.module.ttxs.photoedit.views.matting.util.BitmapUtils;
import com.ixsatix.module.ttxs.photoedit.views.matting.step.MattingStep;
import com.ixsatix.module.ttxs.photoedit.views.matting.step.MattingStroke;

import java.util.ArrayList;
import java.util.List;

/**
 * 抠图画布
 */
public class MattingImageView extends GestureScaleImageView {
    /**
     * 放大镜显示与隐藏的回调
     */
    public interface MagnifierListener {
        public void onMagnifierShow(Bitmap baseBitmap, Bitmap baseMaskBitmap, float scale, int imageX, int imageY, int touchX, int touchY);

        void onMagnifierHide();
    }

    /**
     * 获取触摸抠图路径
     */
    public interface PathListener {
        /**
         * 初始化或有新的路径存入时的回调
         *
         * @param matrix      图片缩放平移数据
         * @param paths       所有路径数据
         * @param imageWidth  原图宽
         * @param imageHeight 原图高
         */
        public void onPathChanged(Matrix matrix, List<Path> paths, int imageWidth, int imageHeight);

        /**
         * 路径被清空的回调
         */
        public void onPathClear();
    }

    public interface MattingPreViewListener {
        void onPreviewReady(Bitmap maskBitmap, Matrix matrix, int imageWidth, int imageHeight);
    }

    public interface StepSizeListener {
        /**
         * 笔迹步骤发生变化的回调
         *
         * @param stepSize 当前步骤数
         * @param size     可恢复的步骤数
         * @param maskPath 蒙版路径
         */
        void onStepSizeChanged(int stepSize, int size, String maskPath);
    }

    public interface PreviewCallback {
        void onSuccess();

        void onFailure(String info);
    }

    public interface TouchingListener {
        void onTouchDown();

        void onTouchUp();

        void onTouchInvalid();
    }

    public MattingImageView(Context context) {
        this(context, null);
    }

    public MattingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MattingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Brush diameter in view pixels; it is divided by the current scale when a step starts, so a
     * stroke keeps the on-screen width it had at that zoom.
     */
    private float paintSize = 30;

    /**
     * Diameter of the cursor circle and also the stroke width of eraser steps, in view pixels.
     */
    private float cursorSize = 30;

    // 0 不可绘制，1 擦除，2 蓝色画笔，3 红色画笔
    private int mattingType = 0;

    private MagnifierListener magnifierListener;
    private PathListener pathListener;
    private MattingPreViewListener previewListener;
    private StepSizeListener stepSizeListener;
    private TouchingListener touchingListener;

    /**
     * Drawing history in order, and the whole mask is redrawn from it on every frame; redoSteps
     * holds undone steps, newest last, and only addStep empties it.
     */
    private List<MattingStep> steps = new ArrayList<>();
    private List<MattingStep> redoSteps = new ArrayList<>();
    /**
     * Both are sized to imageRect in onImageLoaded and stay null until then; eraseBitmap is
     * scratch space for one eraser batch.
     */
    private Bitmap maskBitmap;
    private Bitmap eraseBitmap;
    /**
     * One canvas whose target switches between maskBitmap and eraseBitmap; each draw helper sets
     * the target it needs, and drawErase leaves it on maskBitmap again.
     */
    private Canvas drawCanvas = new Canvas();
    /**
     * Shared by mask strokes and the cursor, so each user sets color and width right before
     * drawing.
     */
    private Paint paint;
    private int blueColor;
    private int pinkColor;

    /**
     * Paths and label copied from the newest step that carries paths; rebuildPaths refreshes them.
     */
    private List<Path> paths = new ArrayList<>();
    private String maskPath;
    private boolean pressed = false;
    private boolean drawEnabled = true;

    /**
     * Last touch position in view pixels, used as the first point of a stroke and for the
     * magnifier.
     */
    private int lastX;
    private int lastY;

    /**
     * Step being drawn by the current gesture; created on the first event and set back to null on
     * ACTION_UP.
     */
    private MattingStep currentStep;
    //光标是否显示
    private boolean showCursor = false;

    /**
     * Divides a width by the initial fit scale only when that scale enlarges the image: 30 at an
     * init scale of 2 gives 15, while at 0.5 it stays 30. Zero and negative sizes pass through
     * unchanged.
     */
    private float toImageSize(float size) {
        if (size > 0 && getInitScale() > 1)
            return size / getInitScale();
        return size;
    }

    /**
     * Maps view x to image x by undoing the translation and then the scale: x 500 with translation
     * 100 and scale 2 gives 200. The cast truncates toward zero.
     */
    private int toImageX(int x) {
        float imageX = (x - getCurrentTransX()) / getCurrentScale();
        return (int) imageX;
    }

    private int toImageY(int y) {
        float imageY = (y - getCurrentTransY()) / getCurrentScale();
        return (int) imageY;
    }

    @Override
    protected void onImageSetup() {
        super.onImageSetup();
        // Forces software rendering for this view, then builds the shared paint used for mask
        // strokes.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStrokeWidth(paintSize);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Both brush colors carry partial alpha, so the image stays visible under the painted
        // mask.
        blueColor = ColorJsonKt.parseColor("#80005CF9");
        pinkColor = ColorJsonKt.parseColor("#80F34E76");
    }

    /**
     * 更新路径
     */
    private void rebuildPaths() {
        // Walks steps from newest to oldest and keeps only the first one with non-null paths. If
        // there is none, paths stays empty and maskPath null, and then canSave and previewMatting
        // refuse.
        paths.clear();
        maskPath = null;
        for (int i = steps.size() - 1; i >= 0; i--) {
            MattingStep clipStep = steps.get(i);
            if (clipStep.paths != null) {
                paths.addAll(clipStep.paths);
                maskPath = clipStep.label;
                break;
            }
        }
    }

    /**
     * 通知笔迹改变
     */
    private void notifyStepSize() {
        if (stepSizeListener != null) {
            stepSizeListener.onStepSizeChanged(steps.size(), redoSteps.size(), maskPath);
        }
    }

    /**
     * 设置光标尺寸
     *
     * @param size 光标直径
     * @param show 是否显示光标
     */
    public void setCursor(float size, boolean show) {
        cursorSize = size;
        showCursor = show;
        if (show) {
            postInvalidate();
        }
    }

    /**
     * 重绘步骤
     */
    private void redrawSteps() {
        // Both bitmaps are cleared so the mask is rebuilt from scratch each frame; without this,
        // strokes would pile up and undone steps would stay visible.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        eraseBitmap.eraseColor(Color.TRANSPARENT);
        List<MattingStroke> strokes = new ArrayList<>();
        notifyPath();
        // Steps are gathered into strokes and drawn as one path when a run ends, which is at the
        // last step or where the next step differsFrom this one. For types 2, 2, 1, where the
        // second step does not differ from the first, both blue strokes go out as a single path
        // and then the eraser step alone. Using one path keeps overlaps of a translucent brush
        // from doubling in alpha.
        for (int i = 0; i < steps.size(); i++) {
            MattingStep step = steps.get(i);
            strokes.add(step.stroke);
            boolean drawStep = i == (steps.size() - 1);
            if (!drawStep && i + 1 < steps.size()) {
                MattingStep next = steps.get(i + 1);
                drawStep = next.differsFrom(step);
            }
            if (drawStep) {
                if (step.type == 1) {
                    drawErase(step.strokeWidth, strokes);
                } else if (step.type == 2) {
                    drawBlueStroke(step.strokeWidth, strokes);
                } else if (step.type == 3) {
                    drawPinkStroke(step.strokeWidth, strokes);
                }
                // Start a fresh batch after each drawn run.
                strokes.clear();
            }
        }
    }

    /**
     * 笔迹数据变化的回调
     */
    private void notifyPath() {
        if (pathListener != null) {
            if (paths.isEmpty()) {
                pathListener.onPathClear();
            } else {
                // Passes the live transformMatrix and paths field objects themselves, with the
                // image size in pixels.
                pathListener.onPathChanged(transformMatrix, paths,
                        (int) imageRect.width(), (int) imageRect.height());
            }
        }
    }

    private void notifyMagnifier() {
        // The magnifier shows only while a finger is down and no second pointer has turned drawing
        // off; it gets both the image-space and the view-space position of the last touch.
        if (pressed && drawEnabled) {
            if (magnifierListener != null) {
                magnifierListener.onMagnifierShow(getViewBitmap(), maskBitmap,
                        getCurrentScale(), toImageX(lastX), toImageY(lastY), lastX, lastY);
            }
        } else {
            if (magnifierListener != null) {
                magnifierListener.onMagnifierHide();
            }
        }
    }

    @Override
    protected void onImageLoaded() {
        super.onImageLoaded();
        if (getDrawable() == null) {
            return;
        }
        // Mask layers are in image pixels, not view pixels; onDraw maps them to the screen through
        // transformMatrix.
        maskBitmap = Bitmap.createBitmap(
                (int) imageRect.width(), (int) imageRect.height(), Bitmap.Config.ARGB_4444);
        eraseBitmap = Bitmap.createBitmap(
                (int) imageRect.width(), (int) imageRect.height(), Bitmap.Config.ARGB_4444);
        drawCanvas.setBitmap(maskBitmap);
        // Sets anti-aliasing and bitmap filtering on every paint drawn into these bitmaps.
        drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * 撤销上一步
     */
    public void undo() {
        // Takes the newest step off the history and stacks it for redo; rebuildPaths runs so the
        // clip paths and maskPath follow the shorter history.
        if (steps.isEmpty()) return;
        MattingStep step = steps.get(steps.size() - 1);
        steps.remove(step);
        redoSteps.add(step);
        rebuildPaths();
        notifyStepSize();
        postInvalidate();
    }

    /**
     * 恢复上一步
     */
    public void redo() {
        // The reverse of undo: the most recently undone step goes back on top of steps.
        if (redoSteps.isEmpty()) return;
        MattingStep step = redoSteps.get(redoSteps.size() - 1);
        redoSteps.remove(step);
        steps.add(step);
        rebuildPaths();
        notifyStepSize();
        postInvalidate();
    }

    /**
     * 是否可以保存
     */
    public boolean canSave() {
        // Saving needs the source bitmap, a mask label, paths from a clip step and more than one
        // step.
        return getViewBitmap() != null
                && !TextUtils.isEmpty(maskPath)
                && !paths.isEmpty()
                && steps.size() > 1;
    }

    /**
     * 是否有抠图记录
     */
    public boolean hasSteps() {
        return !steps.isEmpty();
    }

    public boolean hasBothStrokeTypes() {
        // Returns true as soon as one type 2 step and one type 3 step have both been seen; a
        // history of one step or none always gives false.
        boolean blueStroke = false;
        boolean pinkStroke = false;
        if (steps.size() > 1) {
            for (MattingStep step : steps) {
                if (step.type == 2) {
                    blueStroke = true;
                } else if (step.type == 3) {
                    pinkStroke = true;
                }
                if (blueStroke && pinkStroke) {
                    return true;
                }
            }
        }
        return false;
    }

    //////////////////////////////////////////////////////////////////////
    // 以下抠图操作代码
    //////////////////////////////////////////////////////////////////////
    /**
     * 获取抠图类型
     */
    public int getCurrentMattingType() {
        return mattingType;
    }

    /**
     * 擦除绘制
     *
     * @param strokeWidth 画笔宽度
     * @param strokes     笔迹
     */
    private void drawErase(float strokeWidth, List<MattingStroke> strokes) {
        // Eraser strokes are drawn opaque into the cleared scratch bitmap and then stamped onto
        // the mask with DST_OUT, which removes mask pixels wherever the scratch bitmap has
        // coverage. Only alpha matters here, not the color.
        eraseBitmap.eraseColor(Color.TRANSPARENT);
        drawCanvas.setBitmap(eraseBitmap);
        paint.setStrokeWidth(toImageSize(strokeWidth));
        paint.setColor(Color.RED);
        drawCanvas.drawPath(MattingStroke.toPath(strokes), paint);
        // The mask is set as the target again because the blue and pink helpers draw onto the
        // current target.
        drawCanvas.setBitmap(maskBitmap);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        drawCanvas.drawBitmap(eraseBitmap, 0, 0, paint);
        // Reset the transfer mode so later strokes and the cursor draw normally.
        paint.setXfermode(null);
    }

    /**
     * 蓝色绘制
     *
     * @param strokeWidth 画笔宽度
     * @param strokes     笔迹
     */
    private void drawBlueStroke(float strokeWidth, List<MattingStroke> strokes) {
        drawCanvas.setBitmap(maskBitmap);
        paint.setStrokeWidth(toImageSize(strokeWidth));
        paint.setColor(blueColor);
        drawCanvas.drawPath(MattingStroke.toPath(strokes), paint);
    }

    /**
     * 红色绘制
     *
     * @param strokeWidth 画笔宽度
     * @param strokes     笔迹
     */
    private void drawPinkStroke(float strokeWidth, List<MattingStroke> strokes) {
        drawCanvas.setBitmap(maskBitmap);
        paint.setStrokeWidth(toImageSize(strokeWidth));
        paint.setColor(pinkColor);
        drawCanvas.drawPath(MattingStroke.toPath(strokes), paint);
    }

    /**
     * 设置抠图画笔大小
     *
     * @param size 画笔大小
     */
    public void setPaintSize(float size) {
        paintSize = size;
    }

    /**
     * 设置触摸事件，改变抠图画笔
     *
     * @param mattingType 抠图类型
     */
    public void setMattingType(int mattingType) {
        this.mattingType = mattingType;
    }

    /**
     * 获取所有的笔迹步骤
     */
    public List<MattingStep> getMattingSteps() {
        return steps;
    }

    /**
     * 设置抠图记录回调
     */
    public void setOnStepSizeChange(StepSizeListener stepSizeListener) {
        this.stepSizeListener = stepSizeListener;
    }

    /**
     * 设置抠图路径变化回调
     */
    public void setOnMattingPath(PathListener pathListener) {
        this.pathListener = pathListener;
    }

    /**
     * 设置抠图放大镜回调
     */
    public void setOnMattingMagnifier(MagnifierListener magnifierListener) {
        this.magnifierListener = magnifierListener;
    }

    /**
     * 设置预览回调
     */
    public void setOnMattingPreViewListener(MattingPreViewListener previewListener) {
        this.previewListener = previewListener;
    }

    /**
     * 触摸画面操作监听
     */
    public void setOnTouchingListener(TouchingListener touchingListener) {
        this.touchingListener = touchingListener;
    }

    /**
     * A step is kept only if its stroke has at least two points, is not two identical points, and
     * has at least one point inside imageRect; a null stroke is invalid.
     */
    private boolean isValidStep(MattingStep step) {
        if (step.stroke != null) {
            List<PointF> points = step.stroke.getPoints();
            if (points.size() <= 1) {
                return false;
            }
            if (points.size() == 2 && points.get(0).equals(points.get(1))) {
                return false;
            }
            for (PointF point : points) {
                if (imageRect.contains(point.x, point.y)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    protected void onDoTouchEvent(MotionEvent event) {
        // Fires on every event of the gesture, not only the first, and also when mattingType is 0.
        if (touchingListener != null) {
            touchingListener.onTouchDown();
        }
        if (mattingType == 0) {
            return;
        }
        //检测是不是在擦除，擦除前必须要有笔迹存在
        if (mattingType == 1 && steps.isEmpty()) {
            ToastUtils.show(getResources().getString(R.string.mark_matting_erase_touch));
            return;
        }
        int action = event.getActionMasked();
        int curX = (int) event.getX();
        int curY = (int) event.getY();

        // The width is fixed when the step starts: the eraser uses cursorSize and the brushes use
        // paintSize, each divided by the current zoom. paintSize 30 at scale 1.5 gives a width of
        // 20.
        if (currentStep == null) {
            currentStep = new MattingStep();
            currentStep.strokeWidth = (mattingType == 1
                    ? cursorSize : paintSize) / getCurrentScale();
            currentStep.type = mattingType;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = curX;
                lastY = curY;
                pressed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within 50 ms of the down event are ignored, so a quick tap adds no points.
                if (drawEnabled && (event.getEventTime() - event.getDownTime() > 50)) {
                    // The first accepted move also records the down position, so the stroke starts
                    // where the finger landed.
                    if (currentStep.isEmpty()) {
                        currentStep.addPoint(toImageX(lastX), toImageY(lastY));
                    }
                    currentStep.addPoint(toImageX(curX), toImageY(curY));
                    // Marks the gesture as a drawing stroke; the flag also gates the two-finger
                    // branch below and is cleared on ACTION_UP.
                    gestureLocked = true;
                    lastX = curX;
                    lastY = curY;
                    if (currentStep != null && !currentStep.isEmpty()) {
                        // The step joins the list on its first point only; later moves extend the
                        // same object already in the list.
                        if (!steps.contains(currentStep)) {
                            steps.add(currentStep);
                            notifyStepSize();
                        }
                    }
                    postInvalidate();
                } else if (!drawEnabled && event.getPointerCount() == 2 && gestureLocked) {
                    int index = event.findPointerIndex(0);
                    curX = (int) event.getX(index);
                    curY = (int) event.getY(index);
                    currentStep.addPoint(toImageX(curX), toImageY(curY));
                    lastX = curX;
                    lastY = curY;
                    if (currentStep != null && !currentStep.isEmpty()) {
                        if (!steps.contains(currentStep)) {
                            steps.add(currentStep);
                            notifyStepSize();
                        }
                    }
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns normal drawing off until ACTION_UP.
                drawEnabled = false;
                break;
            case MotionEvent.ACTION_UP:
                drawEnabled = true;
                pressed = false;
                gestureLocked = false;
                // Invalid strokes are taken out again, so taps and strokes outside the image leave
                // no history; clearing currentStep makes the next gesture start a new step.
                boolean isValid = isValidStep(currentStep);
                if (!isValid && steps.contains(currentStep)) {
                    steps.remove(currentStep);
                    notifyStepSize();
                }
                currentStep = null;
                if (touchingListener != null && isValid) {
                    touchingListener.onTouchUp();
                } else if (touchingListener != null) {
                    touchingListener.onTouchInvalid();
                }
                postInvalidate();
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no history or no mask yet, listeners are told on each draw that the paths are clear
        // and the magnifier hidden, and only the cursor is drawn.
        if (steps.isEmpty() || maskBitmap == null) {
            if (pathListener != null) pathListener.onPathClear();
            if (magnifierListener != null) magnifierListener.onMagnifierHide();
            // 画光标
            drawCursor(canvas);
            return;
        }
        //画笔
        redrawSteps();
        //显示放大镜
        notifyMagnifier();
        //画光标
        drawCursor(canvas);
        //绘制抠图数据
        canvas.concat(transformMatrix);
        // The cursor was drawn before concat, so it stays in view pixels, while the mask is drawn
        // after it in image pixels.
        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }

    private void drawCursor(Canvas canvas) {
        if (!showCursor) {
            return;
        }
        canvas.save();
        // Changes the shared paint; the style and shadow are put back afterwards, and the mask
        // helpers set their own color before drawing.
        paint.setColor(ColorJsonKt.parseColor("#CCFFFFFF"));
        paint.setShadowLayer(2, 0, 0, ColorJsonKt.parseColor("#80000000"));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(cursorPosition[0], cursorPosition[1], cursorSize / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.clearShadowLayer();
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the fields makes onDraw skip mask drawing after detach.
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if (eraseBitmap != null) {
            eraseBitmap.recycle();
            eraseBitmap = null;
        }
    }

    /**
     * 保存抠图结果
     */
    public void saveMatting(final MattingTask.MattingCallback callback, String outPath, boolean isBack) {
        // Without isBack, a state that fails canSave is an error. With isBack and no mask, the
        // original image path is returned with a null bitmap.
        if (!canSave() && !isBack) {
            callback.onError(new Exception(getResources().getString(R.string.mark_matting_fail)));
            return;
        }
        //没有使用过抠图，直接输出原图
        if (isBack && (TextUtils.isEmpty(maskPath) || paths.isEmpty())) {
            callback.onSuccess(null, getImagePath());
            return;
        }
        // Reached when the state passes canSave or when isBack has a mask; the source bitmap and
        // maskPath go to BitmapUtils.matting, which reports through callback.
        BitmapUtils.matting(getViewBitmap(), maskPath, callback, outPath);
    }

    /**
     * 预览抠图
     */
    public void previewMatting(final PreviewCallback callback, boolean isBack) {
        //预览条件不满足时回调失败
        if (!isBack &&
                (getViewBitmap() == null || previewListener == null
                        || TextUtils.isEmpty(maskPath) || paths.isEmpty())) {
            if (callback != null) {
                callback.onFailure(getResources().getString(R.string.mark_matting_preview_fail_tip));
            }
            return;
        }
        // With isBack the checks above are skipped. On success the result goes to previewListener
        // with a matrix that scales by the initial scale about the view centre.
        BitmapUtils.matting(getViewBitmap(), maskPath, new MattingTask.MattingCallback() {
            @Override
            public void onSuccess(Bitmap canvas, String mattingPath) {
                Matrix matrix = new Matrix();
                matrix.postScale(getInitScale(), getInitScale(),
                        viewWidth / 2, viewHeight / 2);
                previewListener.onPreviewReady(canvas, matrix,
                        (int) imageRect.width(), (int) imageRect.height());
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onFailure(getResources().getString(R.string.mark_save_failed));
                }
            }
        }, null);
    }

    /**
     * Attaches externally produced clip paths and their mask label to the newest step, creating an
     * empty step if there is none, so undo removes them along with that step. Clearing redoSteps
     * stops redo from putting older undone steps back on top of this result.
     */
    public void addStep(List<Path> paths, String maskPath) {
        MattingStep clipStep;
        if (steps.isEmpty()) {
            clipStep = new MattingStep();
            steps.add(clipStep);
        } else {
            clipStep = steps.get(steps.size() - 1);
        }
        clipStep.paths = paths;
        clipStep.label = maskPath;
        redoSteps.clear();
        rebuildPaths();
        notifyStepSize();
        postInvalidate();
    }
}
