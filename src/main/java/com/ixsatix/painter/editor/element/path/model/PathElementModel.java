/*
 * Holds one drawable path element whose kind (freehand brush, arrow brush, line, arrow, rectangle,
 * ellipse and their focus variants) comes from the pathShape string. It stores its geometry as an
 * SVG path string and its look as a list of brush effects, the first of which serves as the main
 * effect. A gesture manager is chosen lazily from the shape and handles drawing and editing. While
 * drawCompleted is false, translations feed that manager; once it is true, they move the whole
 * element. Canvas geometry comes from the parsed path, passed through the element transform, the
 * global scale and the element position. resetElementTransData starts a fresh drawing and drops
 * the cached managers, which are rebuilt on next use.
 */
package com.ixsatix.painter.editor.element.path.model;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ObjectUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.painter.core.geometry.RectGeometry;
import com.ixsatix.gdcanvasview.effects.model.BrushEffect;
import com.ixsatix.gdcanvasview.effects.model.EffectShadow;
import com.ixsatix.gdcanvasview.effects.model.EffectStroke;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.EffectedResult;
import com.ixsatix.painter.core.model.EffectedResultHolder;
import com.ixsatix.painter.core.geometry.AngleUtils;
import com.ixsatix.painter.core.view.DelegateElementView;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.feature.path.edit.PathEditRender;
import com.ixsatix.painter.editor.feature.path.gesture.BrushPathGestureManager;
import com.ixsatix.painter.editor.feature.path.gesture.LinePathGestureManager;
import com.ixsatix.painter.editor.feature.path.gesture.PathGestureManager;
import com.ixsatix.painter.editor.feature.path.gesture.PathPointInfoManager;
import com.ixsatix.painter.editor.feature.path.gesture.RectPathGestureManager;
import com.ixsatix.painter.editor.feature.path.render.PathElementRenderer;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.svg.SvgPathParser;
import com.ixsatix.painter.editor.util.ScrawUtil;
import com.ixsatix.painter.editor.util.CGRect;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径元素的数据结构
 */
public class PathElementModel extends BaseElement implements DelegateElementView.ViewDelegate, EffectedResultHolder {

    public static final String TYPE = "path";
    public static final int LIMIT_TIME_STAMP = 5;
    /**
     * SVG path data for the drawn geometry; it is parsed on demand by the point info manager and
     * rewritten point by point in onParentScale.
     */
    private String path;
    /**
     * Selects the element kind; every isXxxType check compares it case-insensitively, and an
     * unrecognised value leaves the gesture manager null.
     */
    private String pathShape;
    /**
     * When greater than zero, the rendered shadow blur is derived from the line width (line width
     * × this factor × scale) instead of scaling the stored blur.
     */
    private float effectShadowBlurScale;
    /**
     * When greater than zero, the rendered stroke width is derived from the line width (line width
     * × this factor × scale) instead of scaling the stored stroke width.
     */
    private float effectStrokeWidthScale;
    /**
     * Stored in element units; getDisplayRadius and getRadius(float) multiply it by a scale on
     * read.
     */
    private float radius;

    protected transient PathElementRenderer mElementRender;
    /**
     * 全效线条
     */
    private List<BrushEffect> pathEffects = new ArrayList<>();
    /**
     * Transient caches: they are rebuilt lazily, and clone and resetElementTransData set them to
     * null so that they match the current path and shape.
     */
    private transient PathPointInfoManager pathPointInfoManager;
    private transient PathGestureManager pathGestureManager;
    private EffectedResult effectedResult;
    /**
     * False while the user is still drawing; it decides whether onTranslate drives the gesture
     * manager or moves the element, and whether brush offsets are applied.
     */
    private transient boolean drawCompleted;

    /**
     * Both runnables are cleared on every touch-up and on reset, so neither survives past a single
     * gesture.
     */
    protected transient Runnable mChangeRunnable;
    protected transient Runnable mUpdateRunnable;

    public PathElementModel() {
        super();
        setType(TYPE);
        setDragable(true);
        setShouldCatchGesture(true);
    }

    /**
     * Takes the centre of the parsed path's bounds multiplied by scale. A missing path leaves the
     * rect empty and gives (0,0); bounds 0..100 × 0..60 at scale 2 give (100,60).
     */
    private PointF getScaledCenter(float scale) {
        Path path = getPathInfo();
        RectF oriRect = new RectF();
        if (path != null) {
            path.computeBounds(oriRect,true);
        }
        return new PointF(oriRect.centerX()*scale,oriRect.centerY() * scale);
    }

    /**
     * 是否有效的描边
     *
     * @param stroke 描边
     * @return 是否有效
     */
    private static boolean hasValidStroke(EffectStroke stroke) {
        return stroke != null && stroke.getColor() != null;
    }

    /**
     * 是否有效的阴影
     *
     * @param shadow 阴影
     * @return 是否有效
     */
    private static boolean hasValidShadow(EffectShadow shadow) {
        return shadow != null && shadow.getColor() != null;
    }


    /**
     * 是否点击到区域里
     *
     * @param x x点击位置
     * @param y y点击位置
     * @return 是否点击到区域
     */
    private boolean isTouchInPath(float x, float y) {
        // Hit-tests against the stroke itself, in canvas space, using the line width scaled by the
        // global scale as the stroke thickness.
        Path path = getTransformPathInCanvas();
        if (path != null) {
            return AngleUtils.isPointNearPath(x, y, path, getLineWidth() * getGlobalScale(), 20);
        }
        return false;
    }

    /**
     * Replaces every existing effect with this single one, so the given effect becomes the main
     * effect; null leaves the list untouched.
     */
    public void addEffects(@Nullable BrushEffect pathEffect) {
        if (null != pathEffect) {
            pathEffects.clear();
            pathEffects.add(pathEffect);
        }
    }

    @Override
    public boolean areContentDifferent(ElementContent item) {
        // Equality is judged on the full toString output, which includes path, shape, scale
        // factors, radius and effects; any other kind of content always counts as not different.
        if (item instanceof PathElementModel) {
            PathElementModel model = (PathElementModel) item;
            return !StringUtils.isEqual(toString(), model.toString());
        }
        return false;
    }

    @Override
    public boolean checkInTouchPoint(float x, float y) {
        // Brush-style shapes are hit only near their drawn stroke, and never before anything is
        // drawn. Every other shape is hit anywhere inside its region in canvas space, grown by 20.
        if (isArrowBrushFrameShape()) {
            return hasDrawScrawlPath() && isTouchInPath(x, y);
        } else {
            return getFixedRegionInCanvas(20, true).contains((int) x, (int) y);
        }
    }

    @Override
    public ElementViewBase createEditRender() {
        // The handle bitmap is decoded again on every call.
        return new PathEditRender(
                BitmapFactory.decodeResource(IxsatixApplication.getContext().getResources(), R.drawable.editor_ic_dot)
        );
    }

    @NonNull
    @Override
    public BaseElementView createElementView(@NonNull ViewGroup container) {
        DelegateElementView view = new DelegateElementView<>(container.getContext(), this);
        view.setElement(this);
        view.setLayoutParams(createElementViewLayoutParams());
        return view;
    }

    @NonNull
    @Override
    public ElementRenderer createRenderer() {
        return new PathElementRenderer();
    }

    public float getDisplayLineWidth() {
        // Main effect width in canvas units; for example, width 4 at global scale 1.5 gives 6.
        return getMainEffect().getWidth() * getGlobalScale();
    }

    public float getDisplayRadius() {
        return radius * getGlobalScale();
    }


    public float getEffectShadowBlurScale() {
        return effectShadowBlurScale;
    }

    public float getEffectStrokeWidthScale() {
        return effectStrokeWidthScale;
    }

    @Override
    public EffectedResult getEffectedResult() {
        // Created lazily, so callers always receive a non-null holder that renderers can fill in.
        if (effectedResult == null) {
            effectedResult = new EffectedResult();
        }
        return effectedResult;
    }

    public float[] getEffectedResultOffset() {
        EffectedResult effectedResult = getEffectedResult();
        float offsetX = 0;
        float offsetY = 0;
        // Line, arrow and frame shapes always shift by the effected result's left/top. Brush
        // shapes shift only after drawing completes. Every other case returns (0,0).
        if (isLineArrowFrameShape() || isLineFrameShape()) {
            offsetX = effectedResult.getLeft();
            offsetY = effectedResult.getTop();
        } else if (isBrushType() || isArrowBrushType()) {
            if (isDrawCompleted()) {
                offsetX = effectedResult.getLeft();
                offsetY = effectedResult.getTop();
            }
        }
        return new float[]{offsetX, offsetY};
    }

    @Override
    public @NonNull
    Path getElementPathInCanvas(int offset, boolean withAffineScale) {
        Path path = new Path();
        RectF rectF = super.getElementRectInCanvas(withAffineScale, new RectF());
        float scale = withAffineScale ? getGlobalScale() : 1;
        // For arrows whose width the line gesture manager accepts at this scale, the rect's
        // horizontal extent is rebuilt from the effected result, so the outline follows the
        // rendered arrow rather than the element box.
        if (isArrowType() && getPathGestureManger() != null
                && ((LinePathGestureManager) getPathGestureManger()).isArrowWidthValid(scale)) {
            EffectedResult result = getEffectedResult();
            rectF.right = rectF.left + result.getWidth() * scale;
            rectF.left += result.getLeft() * scale;
        }
        if (offset > 0) {
            rectF.inset(-offset, -offset);
        }
        // Traces the four corners in order into a closed quad, then maps the quad through the
        // global transform, so a rotated element yields a rotated outline.
        float[] corners = RectGeometry.toCornerPoints(rectF);
        path.moveTo(corners[0], corners[1]);
        path.lineTo(corners[2], corners[3]);
        path.lineTo(corners[4], corners[5]);
        path.lineTo(corners[6], corners[7]);
        path.close();
        path.transform(getGlobalTransformMatrix(withAffineScale, false));
        return path;
    }

    @Override
    public RectF getExpandRectF() {
        // Renders with a fresh, throwaway renderer in synchronous mode; the listener marks loading
        // complete on both success and failure, so a failed load still reaches the rect query.
        final PathElementRenderer renderer = (PathElementRenderer) createRenderer();
        renderer.setElementSync(true, this, new ElementLoadListener() {
            @Override
            public void onLoadFail(DataException e) {
                renderer.setLoadResourcesComplete(true);
            }

            @Override
            public void onLoadSuccess() {
                renderer.setLoadResourcesComplete(true);
            }
        });
        // Side effect: the element is marked finished. After this call, onTranslate moves the
        // whole element and brush offsets use the effected result.
        setDrawCompleted(true);
        CGRect cgRect = renderer.getRenderRect();

        // Turns origin plus size into left/top/right/bottom; for example, origin (5,10) with size
        // 20×30 gives (5,10,25,40). Any missing part yields an empty rect.
        if (cgRect != null && cgRect.origin != null && cgRect.size != null) {
            return new RectF(
                    cgRect.origin.x,
                    cgRect.origin.y,
                    cgRect.size.width + cgRect.origin.x,
                    cgRect.size.height + cgRect.origin.y
            );
        } else {
            return new RectF(0, 0, 0, 0);
        }
    }


    /**
     * @return 线条颜色（涂鸦,箭头线条颜色）
     */
    public String getLineColor() {
        return getMainEffect().getColor();
    }

    /**
     * @return 线条宽、高度（涂鸦,箭头线条宽、高度）
     */
    public float getLineWidth() {
        return getMainEffect().getWidth();
    }

    @NonNull
    public BrushEffect getMainEffect() {
        // Ensures the list is never empty by adding an enabled default effect, so index 0 always
        // exists and callers can rely on a non-null main effect.
        if (ObjectUtils.isEmpty(pathEffects)) {
            BrushEffect effect = new BrushEffect();
            effect.setEnable(true);
            pathEffects.add(effect);
        }
        return pathEffects.get(0);
    }


    /**
     * 涂鸦,箭头线条路径信息（涂鸦,箭头涂鸦)
     */
    public String getPath() {
        return path;
    }

    public List<BrushEffect> getPathEffects() {
        // Called only for its side effect of guaranteeing a main effect before the list is handed
        // out.
        getMainEffect();
        return pathEffects;
    }

    @Nullable
    public PathGestureManager getPathGestureManger() {
        // The manager is chosen from the shape on first use and then cached. A later change to
        // pathShape keeps the old manager until resetElementTransData or clone clears it.
        if (pathGestureManager != null) {
            return pathGestureManager;
        }
        if (isBrushType() || isArrowBrushType()) {
            pathGestureManager = new BrushPathGestureManager(this);
        } else if (isRectType() || isEllipseType() || isMaskRectType() || isMaskEllipseType()) {
            pathGestureManager = new RectPathGestureManager(this);
        } else if (isLineType() || isArrowType()) {
            pathGestureManager = new LinePathGestureManager(this);
        }
        return pathGestureManager;
    }

    @Nullable
    public Path getPathInfo() {
        // Parses the current path string through the cached point info manager; the result may be
        // null.
        return getPathPointInfoManager().parsePath(getPath());
    }

    @NonNull
    public PathPointInfoManager getPathPointInfoManager() {
        if (pathPointInfoManager == null) {
            pathPointInfoManager = new PathPointInfoManager();
        }
        return pathPointInfoManager;
    }

    public String getPathShape() {
        return pathShape;
    }


    public List<PointF> getPoint() {
        return getPathPointInfoManager().getPoints();
    }

    public float getRadius(float targetScale) {
        return radius * targetScale;
    }

    @Nullable
    public RectF getRenderRectTransformRectF(float scale) {
        // Precondition: the cached manager must be a RectPathGestureManager, so only rectangle,
        // ellipse and their focus shapes may call this; for other shapes the cast fails.
        if (getPathGestureManger() == null) {
            return null;
        }
        return ((RectPathGestureManager) getPathGestureManger()).getTransformRect(scale);
    }


    /**
     * 获取放大的描边及阴影
     *
     * @param scale 放大比
     * @return 新效果
     */
    public List<BrushEffect> getRenderScalePathEffect(float scale) {
        // Builds a list with one entry per element of pathEffects, each cloned from the main
        // effect, with widths multiplied by scale; for example, width 4 at scale 2 becomes 8.
        getMainEffect();
        List<BrushEffect> result = new ArrayList<>();
        for (int i = 0; i < pathEffects.size(); i++) {
            BrushEffect old = getMainEffect();
            BrushEffect effect = old.clone();
            if (effect != null) {
                effect.setWidth(old.getWidth() * scale);
                if (hasValidStroke(effect.getStroke())) {
                    // With a stroke factor set, line width 10, factor 0.2 and scale 2 give a
                    // stroke of 4; without it, the cloned stroke width is scaled directly.
                    if (getEffectStrokeWidthScale() > 0) {
                        effect.getStroke().setWidth(getLineWidth() * getEffectStrokeWidthScale() * scale);
                    } else {
                        effect.getStroke().setWidth(effect.getStroke().getWidth() * scale);
                    }
                }
                if (hasValidShadow(effect.getShadow())) {
                    if (getEffectShadowBlurScale() > 0) {
                        effect.getShadow().setBlur(getLineWidth() * getEffectShadowBlurScale() * scale);
                    } else {
                        effect.getShadow().setBlur(effect.getShadow().getBlur() * scale);
                    }
                    effect.getShadow().setType("base");
                }
                // Arrow and brush-arrow shapes, as well as line shapes, force round joins on both
                // the line and its stroke.
                if (isArrowBrushFrameShape() || isLineArrowFrameShape()) {
                    effect.setJoin("round");
                    if (hasValidStroke(effect.getStroke())) {
                        effect.getStroke().setJoin("round");
                    }
                }
                result.add(effect);
            }
        }
        return result;
    }


    /**
     * 获取路径的描边矢量信息
     *
     * @param scale 放大比
     * @return 路径描边信息
     */
    public String getRenderTransformPathSvg(float scale) {
        // Only line, arrow, brush and frame shapes with a gesture manager produce SVG; every other
        // case returns an empty string.
        if (isArrowBrushFrameShape() || isLineArrowFrameShape() || isLineFrameShape()) {
            if (getPathGestureManger() != null) {
                return getPathGestureManger().getTransformPathSvg(scale);
            }
        }
        return "";
    }

    /**
     * @return 阴影颜色（涂鸦,箭头阴影颜色）
     */
    public String getShadowColor() {
        // Absent shadow or stroke reads as an empty colour string, or as width 0 below, rather
        // than null.
        if (getMainEffect().getShadow() == null) {
            return "";
        } else {
            return getMainEffect().getShadow().getColor();
        }
    }

    /**
     * @return 描边颜色（涂鸦,箭头描边颜色）
     */
    public String getStrokeColor() {
        if (getMainEffect().getStroke() == null) {
            return "";
        } else {
            return getMainEffect().getStroke().getColor();
        }
    }

    /**
     * @return 描边宽度（涂鸦,箭头描边）
     */
    public float getStrokeWidth() {
        if (getMainEffect().getStroke() == null) {
            return 0;
        } else {
            return getMainEffect().getStroke().getWidth();
        }
    }

    @NonNull
    public Matrix getTransformMatrix(boolean self, float pivotX, float pivotY) {
        Matrix matrix = new Matrix();
        // With self true, flips across the pivot first and then rotates by the unflipped rotation
        // about the same pivot; with self false, the matrix is identity.
        if (self) {
            matrix.postScale(getTransform().isHorizontalFlipped() ? -1 : 1, getTransform().isVerticalFlipped() ? -1 : 1, pivotX, pivotY);
            matrix.postRotate(getTransform().getUnFlippedTransform().getRotationDegree(), pivotX, pivotY);
        }
        return matrix;
    }


    public Matrix getTransformMatrix(float scale) {
        // Uses the path-bounds centre at scale 1 as the pivot for the element transform, then
        // scales the result; for example, centre (50,30) at scale 2 lands on (100,60).
        PointF oriPoint = getScaledCenter(1);
        //需要先将中心点移动到0,0
        Matrix tempMatrix = new Matrix();
        tempMatrix.postTranslate(-oriPoint.x, -oriPoint.y);
        tempMatrix.postConcat(getTransformMatrixCopy());
        tempMatrix.postTranslate(oriPoint.x, oriPoint.y);
        tempMatrix.postScale(scale, scale);

        return tempMatrix;
    }

    @Nullable
    public Path getTransformPathInCanvas() {
        Path path = getPathInfo();
        if (path == null) {
            return null;
        }
        //做相关的坐标变换，转换到画布中
        Matrix matrix = getTransformMatrix(getGlobalScale());
        // Adds the element position, scaled the same way as the path, so that the result sits at
        // the element's place on the canvas.
        matrix.postTranslate(getX() * getGlobalScale(), getY() * getGlobalScale());
        path.transform(matrix);
        return path;
    }

    public boolean hasDrawScrawlPath() {
        // Counts as drawn if live points exist or a saved path string is present, so an element
        // loaded only from its path still passes.
        return getPathPointInfoManager().hasPoints() || !TextUtils.isEmpty(path);
    }

    public boolean hasPoints() {
        return getPathPointInfoManager().hasPoints();
    }

    public boolean hasShadow() {
        // Stricter than hasValidShadow and hasValidStroke: an empty colour string also counts as
        // absent here.
        return getMainEffect().getShadow() != null && !TextUtils.isEmpty(getMainEffect().getShadow().getColor());
    }

    public boolean hasStroke() {
        return getMainEffect().getStroke() != null && !TextUtils.isEmpty(getMainEffect().getStroke().getColor());
    }


    /**
     * 初始化箭头头尾的缩放
     */
    public void initPrepare() {
        // Applies the fixed scale 5 to whichever arrow ends exist; effects without a head or tail
        // are left unchanged.
        if (getMainEffect().getTail() != null || getMainEffect().getHead() != null) {
            if (getMainEffect().getTail() != null) {
                getMainEffect().getTail().setScale(5);
            }
            if (getMainEffect().getHead() != null) {
                getMainEffect().getHead().setScale(5);
            }
        }
    }


    public boolean isArrowBrushFrameShape() {
        return isBrushType() || isArrowBrushType();
    }

    public boolean isArrowBrushType() {
        return "arrow_brush".equalsIgnoreCase(getPathShape());
    }

    public boolean isArrowType() {
        return "arrow".equalsIgnoreCase(getPathShape());
    }

    public boolean isBrushType() {
        return "brush".equalsIgnoreCase(getPathShape());
    }

    @Override
    public boolean isClickAlphaPixelPassThrough() {
        return false;
    }

    @Override
    public boolean isClipBounds() {
        return false;
    }

    @Override
    public boolean isDragable() {
        // An empty element cannot be dragged even when dragging is enabled.
        return super.isDragable() && !isEmpty();
    }

    public boolean isDrawCompleted() {
        return drawCompleted;
    }

    public boolean isEllipseShape() {
        return isEllipseType() || isMaskEllipseType();
    }

    public boolean isEllipseType() {
        return "ellipse".equalsIgnoreCase(getPathShape());
    }

    @Override
    public boolean isEmpty() {
        // Brush shapes are empty when they have neither points nor a path string. Line, arrow and
        // frame shapes are empty when either size is zero. Every other shape is never empty.
        if (isArrowBrushFrameShape()) {
            return !hasPoints() && TextUtils.isEmpty(path);
        } else if (isLineArrowFrameShape() || isLineFrameShape()) {
            return getWidth() == 0 || getHeight() == 0;
        }
        return false;
    }

    @Override
    public boolean isIgnoreNotifyBatch() {
        return true;
    }

    public boolean isLineArrowFrameShape() {
        return isArrowType() || isLineType();
    }

    public boolean isLineFrameMaskShape() {
        return isMaskEllipseType() || isMaskRectType();
    }

    public boolean isLineFrameShape() {
        return isRectType() || isMaskRectType() || isEllipseType() || isMaskEllipseType();
    }

    public boolean isLineType() {
        return "line".equalsIgnoreCase(getPathShape());
    }

    public boolean isMaskEllipseType() {
        return "ellipse_focus".equalsIgnoreCase(getPathShape());
    }

    public boolean isMaskRectType() {
        return "rect_focus".equalsIgnoreCase(getPathShape());
    }

    public boolean isPathEmpty() {
        return TextUtils.isEmpty(path);
    }

    public boolean isRectType() {
        return "rect".equalsIgnoreCase(getPathShape());
    }

    @Override
    public void notifyOnLayoutChanged() {
        super.notifyOnLayoutChanged();
    }

    @Override
    public void notifyOnUpdate() {
        super.notifyOnUpdate();
    }

    @Override
    public boolean onParentScale(float scaleX, float scaleY) {
        // Only when the parent accepts the scale are the path points scaled on each axis, for
        // example (10,20) with scaleX 2 and scaleY 0.5 becomes (20,10). Effects are then rescaled
        // by scaleX alone.
        boolean result = super.onParentScale(scaleX, scaleY);
        if (result) {
            if (!isPathEmpty()) {
                List<PointF> points = SvgPathParser.parsePoints(getPath());
                if (!ObjectUtils.isEmpty(points)) {
                    for (PointF point : points) {
                        point.x *= scaleX;
                        point.y *= scaleY;
                    }
                    setPath(ScrawUtil.pointsToSvgPath(points));
                }
            }
            replaceEffect(getRenderScalePathEffect(scaleX));
        }
        return result;
    }

    @Override
    public void onTranslate(float dx, float dy, float anchorX, float anchorY, float globalX, float globalY, boolean updateLayout) {
        // While still drawing, movement extends or edits the shape through the gesture manager;
        // after completion, it moves the element as a whole and records a translate gesture.
        if (!isDrawCompleted()) {
            PathGestureManager manager = getPathGestureManger();
            if (manager != null) {
                manager.translate(dx, dy, anchorX, anchorY, globalX, globalY, updateLayout);
            }
        } else {
            super.onTranslate(dx, dy, anchorX, anchorY, globalX, globalY, updateLayout);
            //仅线框类元素需要此监听
            if (isLineFrameShape() && null != mElementEventListener) {
                mElementEventListener.onUpdate();
            }
            markGestureOperated();
            setGestureType(BaseElement.GestureType.TRANSLATE);
        }
    }

    @Override
    public void onUp() {
        Path path = getPathInfo();
        // Closes a drawing in progress: the gesture manager finishes the draw, then listeners are
        // told that the layout changed.
        if (!isDrawCompleted() && path != null) {
            path.computeBounds(new RectF(), true);
            if (getPathGestureManger() != null) {
                getPathGestureManger().finishDraw();
            }
            notifyOnLayoutChanged();
        }
        super.onUp();
        mChangeRunnable = null;
        mUpdateRunnable = null;
    }

    public void replaceEffect(List<BrushEffect> effect) {
        // Clears first, so a null or empty list leaves no effects; the next getMainEffect call
        // then restores an enabled default.
        pathEffects.clear();
        if (!ObjectUtils.isEmpty(effect)) {
            pathEffects.addAll(effect);
        }
    }

    /**
     * 重置元素数据
     */
    public void resetElementTransData(float width, float height) {
        // Prepares for a new drawing. Brush shapes take the given size at the origin. Arrow, line
        // and frame shapes start at zero size, so isEmpty holds until they are drawn.
        setDrawCompleted(false);
        setSelected(true);
        setPath(null);
        setShouldCatchGesture(true);
        // 非箭头,线条，初始化设置宽高
        if (!isArrowType() && !isLineFrameShape() && !isLineType()) {
            setWidth(width);
            setHeight(height);
            setLeft(0);
            setTop(0);
        } else {
            setWidth(0);
            setHeight(0);
        }
        //清空缓存
        pathGestureManager = null;
        pathPointInfoManager = null;
        mChangeRunnable = null;
        mUpdateRunnable = null;
        setIdentify(getNextIdentify());
    }

    public void setDrawCompleted(boolean drawCompleted) {
        this.drawCompleted = drawCompleted;
    }

    @Override
    public void setEffectedResult(EffectedResult result) {
        this.effectedResult = result;
    }

    public void setLineColorOnly(String lineColor) {
        getMainEffect().setColor(lineColor);
    }

    public void setLineWidth(float lineWidth) {
        getMainEffect().setWidth(lineWidth);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPathEffects(List<BrushEffect> pathEffects) {
        // Stores the list as given, without copying, so later changes by the caller show up here.
        this.pathEffects = pathEffects;
    }

    public void setPathShape(String pathShape) {
        this.pathShape = pathShape;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setShadowColor(String shadowColor) {
        if (getMainEffect().getShadow() != null) {
            getMainEffect().getShadow().setColor(shadowColor);
        }
    }

    public void setStrokeColor(String strokeColor) {
        if (getMainEffect().getStroke() != null) {
            getMainEffect().getStroke().setColor(strokeColor);
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        if (getMainEffect().getStroke() != null) {
            getMainEffect().getStroke().setWidth(strokeWidth);
        }
    }

    @Override
    public String toString() {
        // This string also drives areContentDifferent, so any field added here affects change
        // detection.
        return toStringBuilder()
                .append(" path ").append(path)
                .append(" pathShape ").append(pathShape)
                .append(" effectShadowBlurScale ").append(effectShadowBlurScale)
                .append(" effectStrokeWidthScale ").append(effectStrokeWidthScale)
                .append(" radius ").append(radius)
                .append(" pathEffects ").append(PathEffectStringUtils.format(pathEffects))
                .append(" }")
                .toString();
    }

    @Override
    public PathElementModel clone() {
        PathElementModel target = (PathElementModel) super.clone();
        target.pathShape = this.pathShape;
        // Effects and the effected result are deep-copied so edits to the clone do not reach this
        // element. Transient managers are dropped and rebuilt lazily, and the selection listener
        // is cleared.
        target.pathEffects = new ArrayList<>();
        if (!ObjectUtils.isEmpty(pathEffects)) {
            for (BrushEffect pathEffect : pathEffects) {
                target.pathEffects.add(pathEffect.clone());
            }
        }
        target.pathPointInfoManager = null;
        target.pathGestureManager = null;

        if (effectedResult != null) {
            target.setEffectedResult(effectedResult.clone());
        } else {
            target.setEffectedResult(null);
        }
        target.setOnSelectChangedListener(null);
        return target;
    }


    /**
     * 替换实体效果
     *
     * @param model 实体
     */
    public void replaceEffect(@Nullable PathElementModel model) {
        // Copies the two effect scale factors along with the effects, so the derived stroke and
        // blur sizes follow the source model; null is ignored.
        if (model != null) {
            effectShadowBlurScale = model.effectShadowBlurScale;
            effectStrokeWidthScale = model.effectStrokeWidthScale;
            replaceEffect(model.getPathEffects());
        }
    }

    public float getRadius() {
        return radius;
    }

    public String getStroke() {
        return "";
    }
}
