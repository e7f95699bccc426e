/*
 * Holds the shared model for canvas elements: serializable position, size, transform, style and
 * clip-editing data, plus transient gesture and listener state. Geometry methods turn
 * left/top/width/height into rects, paths and regions in parent or canvas space, optionally
 * multiplied by the global scale. They also compose each element's center-pivoted transform with
 * those of its group ancestors. The gesture entry points onTranslate, onScale and onRotate change
 * the model, record the gesture type and accumulated deltas, and forward progress to the internal
 * view listener first and the element listener second. onUp then reports the finished gesture
 * through notifyOperateComplete and resets the accumulators, while subclasses supply the renderer
 * and view and can override hooks such as fixSize, isEmpty and toCacheKeyString.
 */
package com.ixsatix.painter.core.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaNode;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.SerializeUtils;
import com.ixsatix.foundations.sdk.core.VibrateUtils;
import com.ixsatix.painter.core.edit.EditGuard;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.geometry.AlphaHitTester;
import com.ixsatix.painter.core.geometry.FloatUtils;
import com.ixsatix.painter.core.geometry.RectSizing;
import com.ixsatix.painter.core.geometry.ThirdPartyDataParser;
import com.ixsatix.painter.core.geometry.UrlChecks;
import com.ixsatix.painter.core.layout.ElementMeasureFunction;
import com.ixsatix.painter.core.model.clip.CustomEffect;
import com.ixsatix.painter.core.model.clip.RelationInfo;
import com.ixsatix.painter.core.model.clip.TimeRange;
import com.ixsatix.painter.core.model.clip.Transition;
import com.ixsatix.painter.core.model.clip.animation.Animation;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.render.properties.background.BackgroundProperties;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 元素基类*/
public abstract class BaseElement implements ElementContent, BackgroundProperties, Serializable, Cloneable {
    /**
     * Last value handed out by getNextIdentify. It is shared by all instances and guarded by the
     * class lock.
     */
    private static long lastIdentify;

    /**
     * Each new instance draws a fresh identify at construction. clone copies it, so a copy keeps
     * the same value until resetIdentify is called.
     */
    private long identify = getNextIdentify();

    private int $userOverRole;

    private boolean watermarkEnable;
    /**
     * 是否可编辑
     */
    private boolean editable = true;
    /**
     * 隐藏(元素可见的意思)
     */
    private boolean hidden;
    /**
     * 是否可拖动
     */
    private boolean dragable;
    /**
     * 是否可旋转
     */
    private boolean rotatable;

    /**
     * 是否已选中
     */
    private transient boolean selected;

    /**
     * Transient fields such as this listener are skipped by Java serialization and by Gson's
     * default settings. A deserialized element therefore starts with no listeners, no selection
     * and no parent.
     */
    private transient SelectChangedListener onSelectChangedListener;

    private transient HiddenChangedListener onHiddenChangedListener;
    /**
     * 是否已锁定(元素不可操作的意思)
     */
    private boolean lock;

    /**
     * 是否需要拦截手势
     */
    private transient boolean shouldCatchGesture;

    /**
     * 是否已有手势操作
     */
    private transient boolean gestureOperated;
    /**
     * 是否冻结(元素完全不可操作的意思)
     */
    private boolean frozen;

    /**
     * 缩放模式（位标记，见 ResizeArg）
     */
    private int resize;

    /**
     * 不透明度 0-1
     */
    private float opacity = 1;

    /**
     * 元素类型
     */
    private String type;

    /**
     * 版本
     */
    private String version;

    /**
     * 二级分类
     */
    private String category;

    /**
     * 元素效果标识
     */
    private String effect;

    /**
     * 元素 id
     */
    private int customId;

    /**
     * 元素所属记录 id
     */
    private String recordId;

    /**
     * 标注 id
     */
    private int markId;

    /**
     * 标注分类
     */
    private int markCategoryType;

    /**
     * 价格
     */
    private int $price;

    /**
     * 距离父容器左边的距离
     */
    private float left;

    /**
     * 距离父容器顶部的距离
     */
    private float top;

    /**
     * 元素宽度
     */
    private float width;

    /**
     * 元素高度
     */
    private float height;

    /**
     * 元素图片/视频等类型的原始图片/视频url
     */
    private String imageUrl;

    /**
     * 元素关联ID
     */
    private String linkId;

    /**
     * 填充
     */
    private List<Float> padding;

    /**
     * 滤镜
     */
    @Nullable
    private ElementFilter filter;

    /**
     * border边框
     */
    @Nullable
    private BorderInfo border;

    /**
     * 裁切功能
     */
    @Nullable
    private ElementClip clip;

    /**
     * 自定义特效素材
     */
    private CustomEffect customEffect;

    /**
     * 阴影效果
     */
    @Nullable
    private ElementShadow boxShadow;

    /**
     * 弹性布局参数
     */
    @Nullable
    private ElementFlex flex;

    /**
     * 矩阵变换
     */
    private ElementTransform transform;

    /**
     * 3D变换(等于模板编辑器的"形状变换")
     */
    private ElementTransform3D transform3D;

    /**
     * 背景颜色
     */
    private String backgroundColor;

    /**
     * 背景特效信息
     */
    @Nullable
    private BackgroundEffect backgroundEffect;

    /**
     * 设备缩放比 scaleX = scaleY
     */
    private transient float globalScale = 1;

    // 元素的原始宽
    private transient float originalWidth;

    // 元素的原始高
    private transient float originalHeight;

    /**
     * Consulted only by onTranslate during gestures. It may move the element again, and
     * onTranslate re-reads left/top afterwards.
     */
    private transient TranslateListener gestureInterceptor;

    /**
     * 元素操作更新监听
     */
    private transient ElementEventListener<BaseElement> elementEventListener;

    /**
     * Notified before elementEventListener in every notify method. clone clears it, so a copy is
     * not wired to the source's view.
     */
    private transient ElementEventListener<BaseElement> internalViewEventListener;

    /**
     * Receives onOperateComplete from notifyOperateComplete and per-move deltas from onTranslate.
     * While it is null, notifyOperateComplete sends onGesture to neither of the other listeners.
     */
    private transient GestureListener gestureOperateCompleteListener;

    /**
     * Supplies the bitmap for the alpha hit test in canConsumeClickEvent. While it is null, any
     * point that reaches the element counts as a click hit.
     */
    private transient DrawingCacheCallback drawingCacheCallback;

    /**
     * Read by getX/getY and by every ancestor walk. Only BaseGroupElement ancestors contribute
     * transforms, and a non-group container ends the walks.
     */
    private transient ElementContainer parent;

    /**
     * Written through setGestureType, which also marks the element as operated.
     * notifyOperateComplete reads it to pick the reported values and then sets it back to null.
     */
    private transient GestureType gestureType;

    /**
     * 本次手势累计的旋转角度
     */
    private transient float rotateDelta;

    /**
     * 旋转吸附时累计的偏移角度
     */
    private transient float rotateSnapOffset;

    /**
     * Accumulates the scale of the current gesture in its D entry. onScale creates it on first
     * use.
     */
    protected transient ElementTransform mGestureTransform;

    /**
     * Product of all scale deltas in the current gesture; for example, 1.2 followed by 0.5 gives
     * 0.6. It is reset to 1 after each completed gesture.
     */
    protected transient float mDeltaScaleRatio = 1.0f;

    /**
     * Reported for STRETCH gestures. This class only resets it to 1; subclasses write it through
     * the protected field.
     */
    protected transient float mDeltaStretchRatio = 1.0f;

    private String[] aggregatedColors;

    /**
     * 扩展信息
     */
    private HashMap<String, Object> metaInfo;

    /**
     * 视频剪辑：元素 id 与标题、所在轨道、时间范围、图层动画、前后转场、关联信息（识别字幕跟随的音频）
     */
    private String uuid;
    private String title;
    private String trackId;
    private TimeRange timeRange = new TimeRange();
    /**
     * Null means no layer animations. clone copies each entry through Animation.clone into a new
     * list.
     */
    private List<Animation> animations;
    private Transition transitionIn;
    private Transition transitionOut;
    private RelationInfo relationalInfo;

    public BaseElement() {
    }

    /**
     * Returns the current time in milliseconds unless that does not exceed the last value, in
     * which case it returns last plus 1, so results strictly increase within the process. Example:
     * two calls in millisecond 1000 return 1000 and 1001, and a third call at 1001 returns 1002.
     */
    public static long getNextIdentify() {
        synchronized (BaseElement.class) {
            long millis = System.currentTimeMillis();
            lastIdentify = millis > lastIdentify ? millis : lastIdentify + 1;
            return lastIdentify;
        }
    }

    /**
     * Call after the fields have been filled from data. It prepares the lazily created transform
     * and points backgroundEffect back at this element.
     */
    public void fixValues() {
        getTransform().prepare();
        if (backgroundEffect != null) {
            backgroundEffect.setElement(this);
        }
    }

    /**
     * Swaps the horizontal and vertical resize bits and leaves the corner bit alone. Example:
     * resize 5 (corner plus horizontal) becomes 3 (corner plus vertical). Both reads happen before
     * either write, so the second setter is unaffected by the first.
     */
    public void convertResizeDirection() {
        boolean originHorizontal = isResizeHorizontalEnable();
        boolean originVertical = isResizeVerticalEnable();
        setResizeVerticalEnable(originHorizontal);
        setResizeHorizontalEnable(originVertical);
    }


    /**
     * 获取元素原始宽
     *
     * @return origin witdh
     */
    public float getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(float originalWidth) {
        this.originalWidth = originalWidth;
    }

    public float getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(float originalHeight) {
        this.originalHeight = originalHeight;
    }

    /**
     * 获取元素宽
     *
     * @return width
     */
    @Override
    public float getWidth() {
        return width;
    }

    /**
     * 设置元素宽
     *
     * @param width 宽
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * 获取元素高
     *
     * @return height
     */
    @Override
    public float getHeight() {
        return height;
    }

    /**
     * 设置元素高
     *
     * @param height 高
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * 获取 x 坐标
     *
     * @return x
     */
    public float getX() {
        // Absolute x: own left plus the parent's x, recursing up the container chain. A top-level
        // element returns its left unchanged, and no global scale is applied.
        return getLeft() + (parent == null ? 0 : parent.getX());
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    /**
     * 获取 y 坐标
     *
     * @return y
     */
    public float getY() {
        // Same recursion as getX, summing tops up the container chain.
        return getTop() + (parent == null ? 0 : parent.getY());
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public ElementContainer getParent() {
        return parent;
    }

    public void setParent(ElementContainer parent) {
        this.parent = parent;
    }

    public PainterInfo.Layout findLayout() {
        // Walks up from the direct parent and returns the first PainterInfo.Layout, passing over
        // any other container types. Returns null when the chain contains no Layout.
        for (ElementContainer p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof PainterInfo.Layout) {
                return (PainterInfo.Layout) p;
            }
        }
        return null;
    }

    /**
     * Sums the left/top of each BaseGroupElement ancestor, then adds the Layout's offset only if
     * the first non-group ancestor is a Layout. Example: a group at (10,20) inside a layout at
     * (5,5) gives [15,25]. Transforms play no part.
     */
    public float[] getElementAllParentLeftAndTop() {
        float[] a = new float[2];
        a[0] = 0;
        a[1] = 0;
        ElementContainer p = getParent();
        while (p instanceof BaseGroupElement) {
            a[0] += ((BaseGroupElement) p).getLeft();
            a[1] += ((BaseGroupElement) p).getTop();
            p = ((BaseGroupElement) p).getParent();
        }
        if (p instanceof PainterInfo.Layout) {
            a[0] += ((PainterInfo.Layout) p).getLeft();
            a[1] += ((PainterInfo.Layout) p).getTop();
        }
        return a;
    }

    /**
     * Own rect relative to the parent; with global true, each edge is multiplied by
     * getGlobalScale. Example: left 10, top 0, width 100, height 50 at scale 2 gives
     * (20,0,220,100). The passed rectF is filled and returned, so callers can reuse one instance.
     */
    public RectF getElementRectInParent(boolean global, RectF rectF) {
        float left = global ? this.left * getGlobalScale() : this.left;
        float top = global ? this.top * getGlobalScale() : this.top;
        rectF.set(
                left,
                top,
                global ? (this.left + width) * getGlobalScale() : this.left + width,
                global ? (this.top + height) * getGlobalScale() : this.top + height
        );
        return rectF;
    }

    /**
     * Returns the same rect as getElementRectInParent here. getTransformRectInParent chooses
     * between the two through hasInset, so overriding either one changes that method's result.
     */
    public RectF getElementRectNoInsetsInParent(boolean global, RectF rectF) {
        return getElementRectInParent(global, rectF);
    }

    /**
     * Rect at origin 0,0 with the element's size. A new RectF is allocated on each call.
     */
    public RectF getElementRect(boolean global) {
        return new RectF(
                0f,
                0f,
                global ? width * getGlobalScale() : width,
                global ? height * getGlobalScale() : height
        );
    }

    @Override
    public RectF getContentInset(boolean global) {
        // No insets by default, so an empty rect.
        return new RectF();
    }

    /**
     * 获取显示宽（元素宽乘以全局缩放比）
     *
     * @return width
     */
    @Override
    public float getDisplayWidth() {
        return width * getGlobalScale();
    }

    /**
     * 获取显示高（元素高乘以全局缩放比）
     *
     * @return height
     */
    @Override
    public float getDisplayHeight() {
        return height * getGlobalScale();
    }

    /**
     * 获取 相对位置 transform 信息
     *
     * @return transform
     */
    @NonNull
    public ElementTransform getTransform() {
        // Created lazily, so getTransform never returns null, even for data that carried no
        // transform.
        if (transform == null) {
            transform = new ElementTransform();
        }
        return transform;
    }

    /**
     * With revertFrip true, returns getUnFlippedTransform of the stored transform. onRotate reads
     * angles from this form.
     */
    public ElementTransform getTransform(boolean revertFrip) {
        ElementTransform transform = getTransform();
        if (revertFrip) {
            return transform.getUnFlippedTransform();
        }
        return transform;
    }

    @NonNull
    public Matrix getTransformMatrixCopy() {
        return getTransform().getMatrixCopy();
    }

    public ElementTransform3D getTransform3D() {
        return transform3D;
    }

    /**
     * 设置 transform 信息
     *
     * @param transform 相对绝对位置 transform
     */
    public void setTransform(ElementTransform transform) {
        this.transform = transform;
    }

    public void setTransform3D(ElementTransform3D transform3D) {
        this.transform3D = transform3D;
    }

    /**
     * 获取元素范围内的局部矩阵变换
     *
     * @param targetGlobalScale 是否使用全局缩放比
     *
     * @param unflipped         需要去除镜像
     *
     * @return 元素范围内的矩阵变换
     */
    public Matrix getSelfTransformMatrix(boolean targetGlobalScale, boolean unflipped) {
        // Applies the element's transform around its canvas center: move the center to the origin,
        // apply the transform, then move back. A pure rotation therefore keeps the rect's center
        // point fixed.
        RectF elementRect = getElementRectInCanvas(targetGlobalScale, new RectF());
        Matrix result = new Matrix();
        result.postTranslate(-elementRect.centerX(), -elementRect.centerY());
        result.postConcat(getTransform(unflipped).getMatrixCopy());
        result.postTranslate(elementRect.centerX(), elementRect.centerY());
        return result;
    }

    /**
     * 获取父容器链的矩阵变换
     *
     * @param targetGlobalScale 是否使用全局缩放比
     *
     * @param unflipped         需要去除镜像
     *
     * @return 父元素的复合矩阵
     */
    public Matrix getAllParentTransformMatrix(boolean targetGlobalScale, boolean unflipped) {
        // Concatenates each group ancestor's self matrix from the nearest outward. Because of
        // postConcat, a point is transformed by the nearest group first. Returns identity when
        // there is no group ancestor.
        Matrix current = new Matrix();
        ElementContainer p = getParent();
        while (p instanceof BaseGroupElement) {
            current.postConcat(((BaseGroupElement) p).getSelfTransformMatrix(targetGlobalScale, unflipped));
            p = ((BaseGroupElement) p).getParent();
        }
        return current;
    }

    /**
     * Adds the rotation degrees of each group ancestor. Scale and skew in those transforms are
     * ignored, and this element's own rotation is not included.
     */
    public float getElementAllParentRotation() {
        ElementContainer parent = getParent();
        float rotation = 0;
        while (parent instanceof BaseGroupElement) {
            rotation += ((BaseGroupElement) parent).getTransform().getRotationDegree();
            parent = ((BaseGroupElement) parent).getParent();
        }
        return rotation;
    }

    /**
     * Self matrix followed by the ancestors' matrices. It maps the untransformed canvas rect to
     * where the element is drawn.
     */
    public Matrix getGlobalTransformMatrix(boolean targetGlobalScale, boolean unflipped) {
        Matrix current = getSelfTransformMatrix(targetGlobalScale, unflipped);
        current.postConcat(getAllParentTransformMatrix(targetGlobalScale, unflipped));
        return current;
    }

    /**
     * @return 元素中心点在画布中的坐标(经过矩阵变换)
     */
    public PointF getElementCenterInCanvas(boolean global) {
        // Maps the untransformed center through the global matrix. With identity transforms, the
        // result is just the rect center.
        RectF rect = getElementRectInCanvas(global, new RectF());
        float[] xy = new float[]{rect.centerX(), rect.centerY()};
        getGlobalTransformMatrix(global, false).mapPoints(xy);
        return new PointF(xy[0], xy[1]);
    }

    /**
     * @return local rect(未经过矩阵变换)
     *
     * @see BaseGroupElement
     */
    public RectF getElementRectInCanvas(boolean global, RectF rectF) {
        // Untransformed canvas rect built from getX/getY. With global true, every edge is
        // multiplied by the global scale.
        float x1 = getX();
        float y1 = getY();
        float left = global ? x1 * getGlobalScale() : x1;
        float top = global ? y1 * getGlobalScale() : y1;
        float right = global ? (x1 + width) * getGlobalScale() : x1 + width;
        float bottom = global ? (y1 + height) * getGlobalScale() : y1 + height;
        rectF.set(left, top, right, bottom);
        return rectF;
    }

    /**
     * @return local rect(经过矩阵变换)
     *
     * @see BaseGroupElement
     */
    public RectF getTransformRectInCanvas(boolean global) {
        // mapRect yields the axis-aligned bounds of the transformed quadrilateral, so a rotated
        // element gets a box larger than its size.
        RectF rectF = getElementRectInCanvas(global, new RectF());
        Matrix globalTransformMatrix = getGlobalTransformMatrix(global, false);
        globalTransformMatrix.mapRect(rectF);
        return rectF;
    }

    /**
     * Uses only this element's own transform, pivoted on its center inside the parent; ancestor
     * transforms are not applied. The result is an axis-aligned bounding box.
     */
    public RectF getTransformRectInParent(boolean global, boolean hasInset) {
        RectF elementRect;
        if (hasInset) {
            elementRect = getElementRectInParent(global, new RectF());
        } else {
            elementRect = getElementRectNoInsetsInParent(global, new RectF());
        }
        Matrix result = new Matrix();
        result.postTranslate(-elementRect.centerX(), -elementRect.centerY());
        result.postConcat(getTransform(false).getMatrixCopy());
        result.postTranslate(elementRect.centerX(), elementRect.centerY());
        result.mapRect(elementRect);
        return elementRect;
    }

    /**
     * 将元素转换成画布中的四边形 path
     *
     * @param padding 大于 0 时调整边框的像素
     * @param global  内部是否使用globalScale
     *
     * @return 在画布的顶点坐标画出来
     */
    @NonNull
    public Path getElementPathInCanvas(int padding, boolean global) {
        Path path = new Path();
        RectF originRect = getElementRectInCanvas(global, new RectF());
        // Only a positive padding reaches RectSizing.enforceMinSize. createRegion passes -1 or 0,
        // and both skip it.
        if (padding > 0) {
            RectSizing.enforceMinSize(originRect, padding);
        }
        // The four corners arrive as 8 floats and are joined pairwise into one closed
        // quadrilateral. The path is then transformed, so it follows rotation and skew.
        float[] points = RectSizing.toCornerPoints(originRect);
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        path.lineTo(points[6], points[7]);
        path.close();
        path.transform(getGlobalTransformMatrix(global, false));
        return path;
    }

    @Override
    public String getSoildColor() {
        return getBackgroundColor();
    }

    /**
     * 设置 背景颜色
     *
     * @param backgroundColor 颜色值
     */
    public void setBackgroundColor(@NonNull String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    @Nullable
    @Override
    public BackgroundEffect getBackgroundEffectInfo() {
        return getBackgroundEffect();
    }

    public void setBackgroundEffect(@Nullable BackgroundEffect backgroundEffect) {
        this.backgroundEffect = backgroundEffect;
    }

    public void setBackgroundBorder(@Nullable BorderInfo border) {
        this.border = border;
    }

    @Override
    public BorderInfo getBorderInfo() {
        return getBackgroundBorder();
    }

    /**
     * Always true here; subclasses may override.
     */
    public boolean isClipBounds() { return true; }

    /**
     * 创建手势点 所在{@link BaseElement} 内的时候，是否能消费掉单击事件
     *
     * @return 返回true，则表示 event 到这个元素了，就不再往下传递；反之则 继续往下分发处理
     */
    public boolean canConsumeClickEvent(float x, float y) {
        // Hidden, frozen or empty elements never take the click, so it goes on to the elements
        // beneath.
        if (isHidden() || isFrozen() || isEmpty()) {
            return false;
        }
        // With no drawing-cache callback, the element takes any click that reaches it. Otherwise a
        // new drawing cache is created on every call, and the result is the negation of
        // AlphaHitTester.hitTestAlphaPixel at x,y.
        DrawingCacheCallback callback = getDrawingCacheCallback();
        return callback == null || !AlphaHitTester
                .hitTestAlphaPixel(this, callback.createDrawingCache(), x, y);
    }

    /**
     * 所在元素的透明部分，是否可被消费事件
     *
     * @return true表示元素透明的位置也可被消费，可直接向下穿透
     */
    public boolean isClickAlphaPixelPassThrough() {
        return true;
    }

    public boolean isEmpty() {
        return false;
    }

    /**
     * 创建单击事件的元素是否能旋转
     *
     * @return 返回true，则能响应旋转事件；反之则不能
     */
    public boolean canConsumeRotateEvent() {
        return isRotatable();
    }

    /**
     * 创建单击事件的元素是否能缩放
     *
     * @return 返回true，则能响应缩放事件；反之则不能
     */
    public boolean canConsumeScaleEvent() {
        return isResizable();
    }

    protected Region getRegionInCanvas(boolean global) {
        // Padding -1 skips the minimum-size step in getElementPathInCanvas.
        return createRegion(-1, global);
    }

    /**
     * Appends each element's toString between brackets with no separator between entries. Null or
     * empty input gives an empty string.
     */
    protected String getElementsString(List<BaseElement> elements) {
        if (elements == null || elements.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(" [ ");
        for (BaseElement element : elements) {
            builder.append(element.toString());
        }
        builder.append(" ] ");
        return builder.toString();
    }

    public BackgroundEffect getBackgroundEffect() {
        return backgroundEffect;
    }

    public String getLayoutType() {
        return null;
    }

    public boolean checkInTouchPoint(float x, float y) {
        // Tests in scaled canvas coordinates. x and y are truncated to int before the lookup, so
        // 10.9 becomes 10.
        return createRegion(0, true).contains((int) x, (int) y);
    }

    public void onStartDraw() {
        if (elementEventListener != null) {
            elementEventListener.onGestureStart();
        }
    }
    /**
     * 鼠标松开
     */
    public void onUp() {
        // Order matters here. The snap offset is cleared first, then notifyOperateComplete reports
        // and resets the gesture accumulators, and finally both listeners receive onSelect.
        rotateSnapOffset = 0;
        notifyOperateComplete();
        notifyOnDetach();
    }

    private Region createRegion(int padding, boolean global) {
        Path areaInCanvas = getElementPathInCanvas(padding, global);
        Region globalRegion = new Region();
        RectF globalRectF = new RectF();
        areaInCanvas.computeBounds(globalRectF, true);
        // Region.setPath needs a clip region. The path's bounds, truncated to int, serve as the
        // clip, so the region covers just the pixels inside the path.
        globalRegion.setPath(
                areaInCanvas,
                new Region(
                        (int) globalRectF.left,
                        (int) globalRectF.top,
                        (int) globalRectF.right,
                        (int) globalRectF.bottom
                )
        );
        return globalRegion;
    }

    /**
     * Final, so every subclass applies the same hidden, frozen and hit tests. Unlike
     * canConsumeClickEvent, it ignores isEmpty and the alpha test.
     */
    public final boolean canHandleGesture(float x, float y) {
        return !isHidden() && !isFrozen() && checkInTouchPoint(x, y);
    }


    /**
     * 修正缩放后的宽高
     *
     * @param newWidth  宽
     * @param newHeight 高
     * @return 修正后的宽高，null 表示不修正
     */
    protected float[] fixSize(float newWidth, float newHeight) {
        // Hook for onScale. Return {width, height} to replace the scaled size, or null to accept
        // it.
        return null;
    }

    /**
     * 获取元素（具体类型不同）RectF  ，一般用于编辑区域预览 ，如果body区域发生变化，通知图纸解析该区域进行重新预览
     *
     * @return 返回null则 跟预览无关
     */
    public RectF getExpandRectF() {
        return null;
    }

    /**
     * 获取手势过程中的变换
     *
     * @return 手势变换
     */
    public ElementTransform getGestureTransform() {
        return mGestureTransform;
    }

    public void setGestureTransform(ElementTransform transform) {
        mGestureTransform = transform;
    }

    /**
     * 复制一个新元素
     *
     * @return 新元素
     */
    @Override
    public BaseElement clone() {
        // super.clone copies every field shallowly. Each mutable component below is replaced by
        // its own copy, so edits on the copy stay off the source.
        BaseElement newObj = null;
        try {
            newObj = (BaseElement) super.clone();
            if (transform != null) {
                newObj.transform = transform.clone();
            }
            if (transform3D != null) {
                newObj.transform3D = (ElementTransform3D) transform3D.clone();
            }
            if (padding != null) {
                newObj.padding = new ArrayList<Float>(padding);
            }
            if (boxShadow != null) {
                newObj.boxShadow = boxShadow.clone();
            }
            if (filter != null) {
                newObj.filter = filter.clone();
            }
            if (clip != null) {
                newObj.clip = clip.clone();
            }
            if (customEffect != null) {
                newObj.customEffect = customEffect.clone();
            }
            if (flex != null) {
                newObj.flex = flex.clone();
            }
            if (border != null) {
                newObj.border = border.clone();
            }
            if (backgroundEffect != null) {
                newObj.backgroundEffect = backgroundEffect.clone();
                if (newObj.backgroundEffect != null) {
                    // Rebinds the cloned background effect to the new element; without this, the
                    // copy's effect would refer to the source.
                    newObj.backgroundEffect.setElement(newObj);
                }
            }
            if (timeRange != null) {
                newObj.timeRange = timeRange.clone();
            }
            if (animations != null) {
                newObj.animations = new ArrayList<>();
                for (Animation animation : animations) {
                    newObj.animations.add(animation.clone());
                }
            }
            if (transitionIn != null) {
                newObj.transitionIn = transitionIn.clone();
            }
            if (transitionOut != null) {
                newObj.transitionOut = transitionOut.clone();
            }
            if (relationalInfo != null) {
                newObj.relationalInfo = relationalInfo.clone();
            }
            if (metaInfo != null) {
                // metaInfo on the copy is replaced by the result of SerializeUtils.convert with a
                // raw HashMap type.
                newObj.metaInfo = SerializeUtils.convert(metaInfo, new TypeToken<HashMap>() {}.getType());
            }
            // Gesture state and three listeners are cleared on the copy. identify, selected,
            // gestureType, parent, gestureInterceptor, onSelectChangedListener,
            // elementEventListener and gestureOperateCompleteListener keep the source's values.
            newObj.gestureOperated = false;
            newObj.internalViewEventListener = null;
            newObj.onHiddenChangedListener = null;
            newObj.drawingCacheCallback = null;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newObj;
    }

    /**
     * 是否可以拖动该元素
     *
     * @return 是否拖动
     */
    public boolean isDragable() {
        return dragable;
    }

    /**
     * 设置元素是否可拖动
     *
     * @param dragable 可拖动
     */
    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    /**
     * 是否可编辑
     *
     * @return 可编辑
     */
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * 是否可旋转
     *
     * @return 可旋转
     */
    public boolean isRotatable() {
        return rotatable;
    }

    /**
     * 设置元素能否旋转
     *
     * @param rotatable 是否可旋转
     */
    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // Equal values return early, so the listener hears only real changes.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        if (onSelectChangedListener != null) {
            onSelectChangedListener.onSelectChanged(selected);
        }
    }

    /**
     * 设置选择状态，不触发回调
     * @param selected 是否选中
     */
    public void setSelectedDumb(boolean selected) {
        // Bypasses both the equality check and the listener.
        this.selected = selected;
    }

    public void setOnSelectChangedListener(SelectChangedListener onSelectChangedListener) {
        this.onSelectChangedListener = onSelectChangedListener;
    }

    public void setOnHiddenChangedListener(HiddenChangedListener onHiddenChangedListener) {
        this.onHiddenChangedListener = onHiddenChangedListener;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setShouldCatchGesture(boolean shouldCatchGesture) {
        this.shouldCatchGesture = shouldCatchGesture;
    }

    public boolean isShouldCatchGesture() {
        return shouldCatchGesture;
    }

    protected void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setGestureType(GestureType gestureType) {
        // Any gesture type, including null, also marks the element operated. The next onUp will
        // then report it.
        this.gestureType = gestureType;
        markGestureOperated();
    }

    public void markStretchGesture() {
        setGestureType(GestureType.STRETCH);
    }

    protected boolean isStretchGesture() {
        return gestureType == GestureType.STRETCH;
    }

    /**
     * 某些元素（分组，相册，背景)直接不响应gesture相关事件
     */
    public boolean isForceGestureDispatchIgnoreGroup() {
        return false;
    }

    /**
     * 是否需要生成图片
     *
     * @return true:根据图片地址生成图片；false：创建空图片
     */
    public boolean checkNeedGenerateImageUrl() {
        return true;
    }

    public boolean isGestureOperated() {
        return gestureOperated;
    }

    public void markGestureOperated() {
        this.gestureOperated = true;
    }

    /**
     * 如果元素操作没有纳入版本管理，则不考虑栈记录
     * @return {true} 各种操作回调忽略批量通知
     */
    public boolean isIgnoreNotifyBatch() {
        return false;
    }

    /**
     * 获取元素缩放模式（位标记）
     *
     * @return ResizeArg
     */
    @ResizeArg
    public int getResize() {
        return resize;
    }

    /**
     * 设置元素缩放模式
     *
     * @param resize 模式
     */
    public void setResize(@ResizeArg int resize) {
        this.resize = resize;
    }

    /**
     * 是否可缩放
     *
     * @return 可缩放
     */
    public boolean isResizable() {
        // Bit 1 of resize. resize 7 allows every mode, while 6 allows horizontal and vertical
        // resizing but not corner scaling.
        return (getResize() & ResizeArg.RESIZE_CORNER_VALUE) != 0;
    }

    /**
     * 设置是否可缩放
     *
     * @param resize 可缩放
     */
    public void setResizable(boolean resize) {
        if (resize) {
            // Sets or clears only the corner bit and keeps the other two. Example: resize 6 with
            // true becomes 7, and 7 with false becomes 6.
            setResize(getResize() | ResizeArg.RESIZE_CORNER_VALUE);
        } else {
            setResize(getResize() & (~ResizeArg.RESIZE_CORNER_VALUE));
        }
    }

    /**
     * 是否可垂直缩放
     *
     * @return 是否可缩放
     */
    public boolean isResizeVerticalEnable() {
        // Bit 2 of resize.
        return (getResize() & ResizeArg.RESIZE_VERTICAL_VALUE) != 0;
    }

    /**
     * 是否可水平缩放
     *
     * @return 是否可缩放
     */
    public boolean isResizeHorizontalEnable() {
        // Bit 4 of resize.
        return (getResize() & ResizeArg.RESIZE_HORIZONTAL_VALUE) != 0;
    }

    /**
     * 设置是否可垂直缩放
     *
     * @param aBoolean 可缩放
     */
    public void setResizeVerticalEnable(boolean aBoolean) {
        if (aBoolean) {
            // Sets or clears only the vertical bit. Example: resize 1 with true becomes 3.
            setResize(getResize() | ResizeArg.RESIZE_VERTICAL_VALUE);
        } else {
            setResize(getResize() & (~ResizeArg.RESIZE_VERTICAL_VALUE));
        }
    }

    /**
     * 设置是否可水平缩放
     *
     * @param aBoolean 可缩放
     */
    public void setResizeHorizontalEnable(boolean aBoolean) {
        if (aBoolean) {
            // Sets or clears only the horizontal bit. Example: resize 7 with false becomes 3.
            setResize(getResize() | ResizeArg.RESIZE_HORIZONTAL_VALUE);
        } else {
            setResize(getResize() & (~ResizeArg.RESIZE_HORIZONTAL_VALUE));
        }
    }

    /**
     * 获取类型
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMatchParent() {
        return false;
    }

    /**
     * 获取元素版本
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 获取图片地址
     *
     * @return url
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 获取元素链接id
     */
    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    /**
     * 设置图片地址
     *
     * @param imageUrl url
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean canShowWatermark() {
        return false;
    }

    public int getCustomId() {
        return customId;
    }

    public void setCustomId(int id) {
        this.customId = id;
    }

    /**
     * 获取标注 id，未设置时从 metaInfo 的 materials 中读取
     *
     * @return 标注 id
     */
    public int getMarkId() {
        // A positive stored id wins. Zero or negative triggers a scan of metaInfo's materials list
        // on each call until an id is found.
        if (markId > 0) {
            return markId;
        }
        // getMetaInfo creates an empty map if none exists, so this read can add one to the
        // element.
        Object materials = getMetaInfo().get("materials");
        if (materials instanceof List) {
            for (Object material : (List) materials) {
                if (material instanceof Map) {
                    Object id = ((Map) material).get("id");
                    // Gson parses numbers in Object-typed maps as Double, so both Double and
                    // Integer ids are accepted. The first material carrying either type wins and
                    // is cached. Example: materials [{id: 42.0}] stores 42.
                    if (id instanceof Double) {
                        markId = ((Double) id).intValue();
                        break;
                    }
                    if (id instanceof Integer) {
                        markId = (Integer) id;
                        break;
                    }
                }
            }
        }
        return markId;
    }

    public void setMarkId(int markId) {
        this.markId = markId;
    }

    public int getMarkCategoryType() {
        return markCategoryType;
    }

    public void setMarkCategoryType(int markCategoryType) {
        this.markCategoryType = markCategoryType;
    }

    public int getPrice() {
        return $price;
    }

    public void setPrice(int price) {
        $price = price;
    }

    public int getUserOverRole() {
        return $userOverRole;
    }

    public void setUserOverRole(int userOverRole) {
        $userOverRole = userOverRole;
    }

    /**
     * 获取透明度， 0~1
     *
     * @return 透明度
     */
    public float getOpacity() {
        return opacity;
    }

    /**
     * 透明度， 0~1
     *
     * @param opacity 透明度
     */
    public void setOpacity(float opacity) {
        // Uses an exact float comparison, so an unchanged value sends no callbacks.
        if (this.opacity == opacity) {
            return;
        }
        this.opacity = opacity;
        if (internalViewEventListener != null) {
            // Both listeners receive onGestureProgress with the new opacity.
            internalViewEventListener.onGestureProgress(opacity);
        }
        if (elementEventListener != null) {
            elementEventListener.onGestureProgress(opacity);
        }
    }

    public int getAlpha() {
        // Rounds to the nearest step of 0-255. Opacity 0.5 gives 127.5, which rounds to 128.
        return Math.round(getOpacity() * 255);
    }

    /**
     * @param alpha 0-255
     */
    public void setAlpha(int alpha) {
        // No clamping is applied. Alpha 255 gives 1.0, and 128 gives about 0.502, which getAlpha
        // reads back as 128.
        setOpacity(alpha / 255f);
    }

    /**
     * 设置元素是否隐藏
     *
     * @param hidden 是否隐藏
     */
    public void setHidden(boolean hidden) {
        // Same change-only pattern as setSelected. The listener receives this element and the new
        // value.
        if (this.hidden == hidden) {
            return;
        }
        this.hidden = hidden;
        if (onHiddenChangedListener != null) {
            onHiddenChangedListener.onHiddenChanged(this, hidden);
        }
    }

    /**
     * 是否隐藏
     *
     * @return 是否隐藏
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * 记录兼容版本到 metaInfo
     *
     * @param compatibleVersion 兼容版本
     */
    public void setCompatibleVersion(int compatibleVersion) {
        // Stored boxed as an Integer in metaInfo, which getCompatibleVersion reads back directly.
        getMetaInfo().put("compatibleVersion", compatibleVersion);
    }

    public int getCompatibleVersion() {
        // Integer and Long values are accepted. A missing key or any other type yields 0.
        Object end = getMetaInfo().get("compatibleVersion");
        if (end instanceof Integer) {
            return (int) end;
        } else if (end instanceof Long) {
            return ((Long) end).intValue();
        }
        return 0;
    }

    public void applyYogaNodeValue(YogaNode node) {
        // Copies Yoga's computed layout, which is relative to the parent node, into
        // left/top/width/height.
        setLeft(node.getLayoutX());
        setTop(node.getLayoutY());
        setWidth(node.getLayoutWidth());
        setHeight(node.getLayoutHeight());
    }

    /**
     * 获取元素类型
     *
     * @return category
     */
    public String getCategory() {
        return category;
    }

    /**
     * 设置元素类型
     *
     * @param category 类型
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    /**
     * 距离  内嵌子元素 边缘的 距离
     *
     * @return 填充
     */
    public List<Float> getPadding() {
        return padding;
    }

    /**
     * 设置 内嵌子元素 相对于元素边缘的 距离
     *
     * @param padding 填充
     */
    public void setPadding(List<Float> padding) {
        this.padding = padding;
    }

    /**
     * @return 滤镜， 透明度
     *
     * @nullable
     */
    public ElementFilter getFilter() {
        return filter;
    }

    /**
     * @return 裁切参数
     *
     * @nullable
     */
    public ElementClip getClip() {
        return clip;
    }

    /**
     * @return border 信息
     *
     * @nullable
     */
    public BorderInfo getBackgroundBorder() {
        return border;
    }

    /**
     * 获取元素阴影效果
     *
     * @return shadow
     */
    public ElementShadow getShadow() {
        return boxShadow;
    }

    /**
     * @return 弹性布局参数
     *
     * @nullable
     */
    public ElementFlex getFlex() {
        return flex;
    }

    public void setFilter(ElementFilter filter) {
        this.filter = filter;
    }

    public CustomEffect getCustomEffect() {
        return customEffect;
    }

    public void setCustomEffect(CustomEffect customEffect) {
        this.customEffect = customEffect;
    }

    public void setClip(ElementClip clip) {
        this.clip = clip;
    }

    /**
     * 设置阴影效果
     *
     * @param boxShadow 阴影效果
     */
    public void setShadow(@Nullable ElementShadow boxShadow) {
        this.boxShadow = boxShadow;
    }

    public void setElementEventListener(ElementEventListener elementEventListener) {
        this.elementEventListener = elementEventListener;
    }

    public boolean hasElementEventListener() {
        return elementEventListener != null;
    }

    public void setGestureInterceptor(TranslateListener gestureInterceptor) {
        this.gestureInterceptor = gestureInterceptor;
    }

    public void notifyOnMove(float deltaX, float deltaY) {
        if (internalViewEventListener != null) {
            internalViewEventListener.onScale(deltaX, deltaY);
        }
        if (elementEventListener != null) {
            elementEventListener.onScale(deltaX, deltaY);
        }
    }

    protected void notifyOnScale(float deltaScale, float scaleAroundX, float scaleAroundY) {
        if (internalViewEventListener != null) {
            internalViewEventListener.onScaleRotate(deltaScale, scaleAroundX, scaleAroundY);
        }
        if (elementEventListener != null) {
            elementEventListener.onScaleRotate(deltaScale, scaleAroundX, scaleAroundY);
        }
    }

    public void notifyOnStretch(float scaleX, float scaleY) {
        if (internalViewEventListener != null) {
            internalViewEventListener.onMove(scaleX, scaleY);
        }
        if (elementEventListener != null) {
            elementEventListener.onMove(scaleX, scaleY);
        }
    }

    public void setInternalViewEventListener(ElementEventListener internalViewEventListener) {
        this.internalViewEventListener = internalViewEventListener;
    }

    public void setOnGestureOperateCompleteListener(GestureListener listener) {
        this.gestureOperateCompleteListener = listener;
    }

    public void onSingleTouch(float x, float y) {
        notifyOnClick(x, y);
    }

    public void onDoubleClick(float x, float y) {
        if (internalViewEventListener != null) {
            internalViewEventListener.onDoubleClick(this, x, y);
        }
        if (elementEventListener != null) {
            elementEventListener.onDoubleClick(this, x, y);
        }
    }

    private void notifyOnClick(float x, float y) {
        if (internalViewEventListener != null) {
            internalViewEventListener.onClick(this, x, y);
        }
        if (elementEventListener != null) {
            elementEventListener.onClick(this, x, y);
        }
    }

    /**
     * @return 缩放比
     */
    @Override
    public float getGlobalScale() {
        return globalScale <= 0 ? 1f : globalScale;
    }

    /**
     * 设置 缩放比
     *
     * @param deviceScale 比例
     */
    public void setGlobalScale(float deviceScale) {
        this.globalScale = deviceScale;
    }

    /**
     * @return true 时返回原始宽，否则返回显示宽
     */
    @Override
    public float getWidthByMode(boolean isCroppingMode) {
        return isCroppingMode ? getWidth() : getDisplayWidth();
    }

    /**
     * @return true 时返回原始高，否则返回显示高
     */
    @Override
    public float getHeightByMode(boolean isCroppingMode) {
        return isCroppingMode ? getHeight() : getDisplayHeight();
    }

    /**
     * @param scaleDelta 缩放比
     * @param pivotX     支点 x
     * @param pivotY     支点 y
     *
     * @return 实际应用的缩放比
     */
    public float onScale(float scaleDelta, float pivotX, float pivotY, boolean fromGuesture) {
        // Non-resizable elements are left untouched, send no callbacks and report a delta of 1.
        if (!isResizable()) {
            return 1;
        }
        float w = getWidth() * scaleDelta;
        float h = getHeight() * scaleDelta;
        // When fixSize changes the size, the delta is recomputed from the width ratio alone.
        // Example: width 100 with delta 1.5, and fixSize returning {120, 80}, gives delta 1.2.
        float[] fixedSize = fixSize(w, h);
        if (fixedSize != null) {
            w = fixedSize[0];
            h = fixedSize[1];
            scaleDelta = w / getWidth();
        }

        // A zero width makes that ratio 0/0, which is NaN. These guards fall back to 1 for the
        // reported delta, while the new size still comes from w and h.
        if (Float.isNaN(scaleDelta)) {
            scaleDelta = 1;
        }

        if (Float.isInfinite(scaleDelta)) {
            scaleDelta = 1;
        }
        // 以元素中心为基准缩放
        RectF elementRectInParent = getElementRectInParent(false, new RectF());
        // Keeps the center fixed. Example: rect (0,0,100,50) with delta 2 gives w 200 and h 100
        // around center (50,25), so the new left is -50 and the new top is -25.
        setLeftTopAndSize(elementRectInParent.centerX() - w / 2f, elementRectInParent.centerY() - h / 2f, w, h);

        if (fromGuesture) {
            // A zeroed ratio restarts from 1; otherwise the product would stay at 0 for the rest
            // of the gesture.
            if (mDeltaScaleRatio == 0) {
                mDeltaScaleRatio = 1.0f;
            }
            mDeltaScaleRatio *= scaleDelta;
            if (mGestureTransform == null) {
                mGestureTransform = new ElementTransform();
            }
            // A D of 0 is treated as 1, so the first multiplication starts from unit scale.
            float scale = mGestureTransform.getD();
            if (scale == 0) {
                scale = 1.0f;
            }
            scale *= scaleDelta;
            mGestureTransform.setD(scale);
            // A scale that follows a rotation in the same gesture turns ROTATE into
            // SCALE_AND_ROTATE, while a repeated SCALE stays SCALE.
            if (isScaleAndRotateGestureType(GestureType.SCALE)) {
                setGestureType(GestureType.SCALE_AND_ROTATE);
            } else {
                setGestureType(GestureType.SCALE);
            }
            markGestureOperated();
        }

        // Paddings, flex margins, background and border are scaled by the same factor, after the
        // size change and before listeners are told.
        scaleRelativeProperties(scaleDelta, scaleDelta);
        notifyOnScale(scaleDelta, pivotX, pivotY);
        return scaleDelta;
    }

    protected void scaleRelativeProperties(float scaleDeltaX, float scaleDeltaY) {
        scalePadding(scaleDeltaX, scaleDeltaY);
        scaleMargin(scaleDeltaX, scaleDeltaY);
        scaleBackgroundAndBorder(scaleDeltaX, scaleDeltaY);
    }

    /**
     * The margin list is read as sides, with indices 0 and 2 vertical (scaled by Y) and the rest
     * horizontal (scaled by X). Values are changed in place.
     */
    private void scaleMargin(float scaleDeltaX, float scaleDeltaY) {
        ElementFlex flex = getFlex();
        if (flex == null) {
            return;
        }
        List<Float> margin = flex.getMargin();
        for (int i = 0; i < margin.size(); i++) {
            if (i == 0 || i == 2) {
                margin.set(i, margin.get(i) * scaleDeltaY);
            } else {
                margin.set(i, margin.get(i) * scaleDeltaX);
            }
        }
    }

    /**
     * Same index rule as scaleMargin, applied in place; a null padding is left alone. clone gives
     * each copy its own list, so this does not reach the source.
     */
    private void scalePadding(float scaleDeltaX, float scaleDeltaY) {
        List<Float> padding = getPadding();
        if (padding == null) {
            return;
        }
        for (int i = 0; i < padding.size(); i++) {
            if (i == 0 || i == 2) {
                padding.set(i, padding.get(i) * scaleDeltaY);
            } else {
                padding.set(i, padding.get(i) * scaleDeltaX);
            }
        }
    }

    /**
     * Image backgrounds scale their transform on both axes. Nine-patch backgrounds and color
     * borders scale by X only, so a non-uniform parent scale changes them by the horizontal
     * factor. Disabled effects are untouched.
     */
    private void scaleBackgroundAndBorder(float scaleDeltaX, float scaleDeltaY) {
        if (getBackgroundEffect() != null && getBackgroundEffect().isEnable()) {
            if (TextUtils.equals(getBackgroundEffect().getType(), "image")) {
                ImageInfo image = getBackgroundEffect().getImage();
                if (image != null) {
                    image.getTransform().postScale(scaleDeltaX, scaleDeltaY);
                }
            }
            if (TextUtils.equals(getBackgroundEffect().getType(), "ninePatch")) {
                NinePatchInfo ninePatch = getBackgroundEffect().getNinePatch();
                if (ninePatch != null) {
                    ninePatch.setEffectScale(ninePatch.getEffectScale() * scaleDeltaX);
                }
            }
        }

        if (getBorderInfo() != null && getBorderInfo().isEnable()) {
            if (TextUtils.equals(getBorderInfo().getType(), "color")) {
                getBorderInfo().setWidth(getBorderInfo().getWidth() * scaleDeltaX);
            }
        }
    }

    public boolean onParentScale(float scaleDeltaX, float scaleDeltaY) {
        // Factors rejected by FloatUtils.isInvalidFloat are posted to the crash bridge and refused
        // before anything changes, and the method returns false.
        if (FloatUtils.isInvalidFloat(scaleDeltaX) || FloatUtils.isInvalidFloat(scaleDeltaY)) {
            ShadowManager.getCrashReportBridge().postCatchedException(new RuntimeException("NaN BaseElement onParentScale isIllegal = " + scaleDeltaX + ", " + scaleDeltaY));
            return false;
        }

        // Position scales along with size, because left/top are distances inside the parent being
        // scaled. Example: left 10 and width 40 with factor 2 become left 20 and width 80.
        setLeft(getLeft() * scaleDeltaX);
        setTop(getTop() * scaleDeltaY);
        setWidth(getWidth() * scaleDeltaX);
        setHeight(getHeight() * scaleDeltaY);

        scaleRelativeProperties(scaleDeltaX, scaleDeltaY);
        return true;
    }

    public void setLeftTop(float left, float top) {
        this.left = left;
        this.top = top;
    }

    public void setLeftTopAndSize(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * 缩放后元素缩放后的变化均需要开发者手动触发该方法
     */
    protected void notifyOnLayoutChanged() {
        if (internalViewEventListener != null) {
            internalViewEventListener.onChanged();
        }
        if (elementEventListener != null) {
            elementEventListener.onChanged();
        }
    }

    protected void notifyOperateComplete() {
        // Only a gesture that marked the element operated is reported. The flag is cleared first,
        // so a second onUp reports nothing.
        if (gestureOperated) {
            gestureOperated = false;
            if (gestureOperateCompleteListener != null) {
                // values[0] holds the scale ratio, rotation or stretch ratio, and values[1] holds
                // the rotation only for SCALE_AND_ROTATE. TRANSLATE, MIRROR and null report {0,0}.
                float[] values = new float[]{0, 0};
                if (gestureType == GestureType.SCALE) {
                    values[0] = mDeltaScaleRatio;
                } else if (gestureType == GestureType.ROTATE) {
                    values[0] = rotateDelta;
                } else if (gestureType == GestureType.SCALE_AND_ROTATE) {
                    values[0] = mDeltaScaleRatio;
                    values[1] = rotateDelta;
                }else if (gestureType == GestureType.STRETCH) {
                    values[0] = mDeltaStretchRatio;
                }
                gestureOperateCompleteListener.onOperateComplete(this, gestureType, values);

                // onGesture reaches these listeners only when a completion listener is set.
                if (internalViewEventListener != null) {
                    internalViewEventListener.onGesture(this, gestureType);
                }
                if (elementEventListener != null) {
                    elementEventListener.onGesture(this, gestureType);
                }
            }
        }
        // This reset runs whether or not anything was reported, so each gesture starts from
        // neutral accumulators.
        gestureType = null;
        mDeltaScaleRatio = 1.0f;
        rotateDelta = 0.0f;
        mDeltaStretchRatio = 1;
    }

    public void notifyOnUpdate() {
        if (internalViewEventListener != null) {
            internalViewEventListener.onGestureEnd();
        }
        if (elementEventListener != null) {
            elementEventListener.onGestureEnd();
        }
    }

    private void notifyOnDetach() {
        if (internalViewEventListener != null) {
            internalViewEventListener.onSelect(this);
        }
        if (elementEventListener != null) {
            elementEventListener.onSelect(this);
        }
    }

    /**
     * 获取远程图片地址
     *
     * @return 远程图片地址集合
     */
    public Set<String> getRemoteImageUrls() {
        // Empty by default.
        return new HashSet<>();
    }

    /**
     * 替换图片链接
     *
     * @param urlMap 本地路径->远程路径
     */
    public void replaceLocalImagePathWithRemoteUrl(Map<String, String> urlMap) {
        String imageUrl = getImageUrl();
        // Only local paths are swapped, and paths missing from the map stay unchanged.
        if (UrlChecks.isLocalPath(imageUrl)) {
            String remotePath = urlMap.get(imageUrl);
            if (remotePath != null) {
                setImageUrl(remotePath);
            }
        }
    }

    /**
     * 远程图片地址换成下载好的本地路径
     *
     * @param urlMap 远程路径->本地路径
     */
    public void replaceRemoteUrlWithLocalPath(Map<String, String> urlMap) {
        String imageUrl = getImageUrl();
        // Only http urls are swapped, and urls missing from the map stay unchanged.
        if (UrlChecks.isHttpUrl(imageUrl)) {
            String localPath = urlMap.get(imageUrl);
            if (localPath != null) {
                setImageUrl(localPath);
            }
        }
    }

    /**
     * HEIC 图片换成转码后的 JPG
     *
     * @param pathMap HEIC 路径->JPG 路径
     */
    public void replaceHeicPathWithJpgPath(Map<String, String> pathMap) {
        // Unlike the other two replacers, this looks up the current url without checking whether
        // it is local or remote.
        String jpgPath = pathMap.get(getImageUrl());
        if (jpgPath != null) {
            setImageUrl(jpgPath);
        }
    }

    /**
     * 决定元素绘制结果的属性，相同时可以复用缓存的绘制结果。子类追加各自的内容属性。
     */
    public String toCacheKeyString() {
        // Built from type, size, opacity and transform only. Position is excluded, so elements
        // that differ only in left/top share a key.
        return new StringBuilder().append(getType())
                .append(" width ").append(getWidth())
                .append(" height ").append(getHeight())
                .append(" opacity ").append(getOpacity())
                .append(" transform ").append(getTransform().toString())
                .toString();
    }

    /**
     * toCacheKeyString 的摘要（小写十六进制，可作为文件名）
     */
    public String getCacheKey() {
        try {
            // MD5 of the UTF-8 key string. Each byte becomes two lowercase hex digits through
            // %02x, giving 32 characters. MD5 is required on every Java platform, so the catch
            // exists only to satisfy the checked exception.
            byte[] digest = java.security.MessageDigest.getInstance("MD5")
                    .digest(toCacheKeyString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public Set<String> getLocalImagePaths() {
        // Holds the element's own url only when UrlChecks treats it as local; otherwise the set is
        // empty.
        Set<String> urls = new HashSet<>();
        String imageUrl = getImageUrl();
        if (UrlChecks.isLocalPath(imageUrl)) {
            urls.add(imageUrl);
        }
        return urls;
    }

    /**
     * 获取 metaInfo 中的素材 id
     */
    public Set<Integer> getAllMetaInfoMaterialsIds() {
        return ThirdPartyDataParser.getMaterialIds(getMetaInfo());
    }

    public HashMap<String, Object> getMetaInfo() {
        // Created lazily, so callers always get a live map whose writes persist on the element.
        if (metaInfo == null) {
            metaInfo = new HashMap<>();
        }
        return metaInfo;
    }

    public void setMetaInfo(HashMap<String, Object> metaInfo) {
        this.metaInfo = metaInfo;
    }

    /**
     * 设置抠图增量数据
     */
    public void setMetaInfoThirdPartyWithMatting(HashMap<String, Object> objectMap) {
        // Each of the three thirdParty setters replaces the whole thirdParty entry with a map
        // holding only its own key. Calling this after the inpaint setter therefore drops the
        // inpaint data.
        HashMap<String, Object> metaInfo = getMetaInfo();
        HashMap<String, Object> thirdP = new HashMap<>();
        thirdP.put("matting", objectMap);
        metaInfo.put("thirdParty", thirdP);
    }

    /**
     * 设置消除增量数据
     */
    public void setMetaInfoThirdPartyWithInPaint(HashMap<String, Object> objectMap) {
        HashMap<String, Object> metaInfo = getMetaInfo();
        HashMap<String, Object> thirdP = new HashMap<>();
        thirdP.put("inpaint", objectMap);
        metaInfo.put("thirdParty", thirdP);
    }

    /**
     * 设置人脸对齐增量数据
     */
    public void setMetaInfoThirdPartyWithFaceAlign(Map<String, Object> objectMap) {
        HashMap<String, Object> metaInfo = getMetaInfo();
        HashMap<String, Object> thirdP = new HashMap<>();
        thirdP.put("faceAlign", objectMap);
        metaInfo.put("thirdParty", thirdP);
    }

    /**
     * 元素是否是分组中的子元素
     */
    public boolean isGroupSubElement() {
        return getParent() instanceof BaseGroupElement;
    }

    /**
     * 拉伸
     */
    public void onStretch(float scale, float scaleX, String direction) {
        // Defaults to a gesture-driven stretch. The base class does nothing with either form.
        onStretch(scale, scaleX, direction, true);
    }

    public void onStretch(float scale, float scaleX, String direction, boolean fromGuesture) {
        // default doing nothing
    }

    public void onStretch(float scale, PointF point, String direction, boolean fromGuesture) {
    }

    public void onTranslate(float deltaX, float deltaY, float pointerX, float pointerY,
                            float previousX, float previousY, boolean fromGuesture) {
        // Non-draggable elements ignore the move and send nothing.
        if (!isDragable()) {
            return;
        }
        float scale = getGlobalScale();
        // Screen deltas are divided by the global scale to get model units. Example: deltaX 10 at
        // scale 2 moves left by 5.
        float localDeltaX = deltaX / scale;
        float localDeltaY = deltaY / scale;
        float oldLeft = getLeft();
        float oldTop = getTop();
        float centerX = getLeft() + getWidth() / 2f + localDeltaX;
        float centerY = getTop() + getHeight() / 2f + localDeltaY;
        // Moving the center and deriving left/top from it leaves width and height unchanged.
        setLeftTop(centerX - getWidth() / 2f, centerY - getHeight() / 2f);
        // 拦截器可能修正位置，按修正后的位置重新计算位移
        if (gestureInterceptor != null && fromGuesture) {
            // After the interceptor runs, the actual change in left/top replaces the requested
            // delta. The screen delta is rebuilt from it, so listeners see the corrected move.
            gestureInterceptor.onTranslate(this, localDeltaX, localDeltaY);
            localDeltaX = getLeft() - oldLeft;
            localDeltaY = getTop() - oldTop;
            deltaX = localDeltaX * scale;
            deltaY = localDeltaY * scale;
        }
        if (fromGuesture) {
            setGestureType(GestureType.TRANSLATE);
            markGestureOperated();
        }
        // Sent for programmatic moves too. The completion listener's per-move callback fires only
        // for gestures.
        notifyOnMove(deltaX, deltaY);
        if (gestureOperateCompleteListener != null && fromGuesture) {
            gestureOperateCompleteListener.onGestureTranslate(this, localDeltaX, localDeltaY);
        }
    }

    /**
     * Returns false when no type is current and true when asked about SCALE_AND_ROTATE. Otherwise
     * it returns true when the current type differs from the argument. Example: current ROTATE
     * asked about SCALE gives true, and current SCALE asked about SCALE gives false.
     */
    protected boolean isScaleAndRotateGestureType(GestureType gestureType) {
        if (this.gestureType == null) {
            return false;
        }
        if (GestureType.SCALE_AND_ROTATE.equals(gestureType)) {
            return true;
        }
        return !this.gestureType.equals(gestureType);
    }

    public void postRotate(float degree) {
        getTransform().postRotate(degree);
    }

    /**
     * @param degree       旋转角度
     * @param fromGuesture 是否应用编辑辅助吸附
     */
    public void onRotate(float degree, boolean fromGuesture) {
        // Non-rotatable elements ignore the call and send nothing.
        if (!isRotatable()) {
            return;
        }
        // Angle before the change, read from the unflipped transform, so mirroring does not alter
        // the angle compared with the steps.
        float lastfloat = getTransform(true).getRotationDegree();
        // Rotation absorbed while the element is held on a snap step is added back here, so enough
        // accumulated turning can carry it off the step.
        float guildValue = fromGuesture ? rotateSnapOffset : 0;
        float delta = degree + guildValue;
        postRotate(delta);
        // guild
        if (fromGuesture) {
            boolean lessThan01SnapDegree = false;
            if (EditGuard.getInstance().canEdit(this)) {
                for (int angle : EditGuard.ANGLE_STEPS) {
                    // Detects whether the element already sat on a step, within 0.1 degree, before
                    // this call. That case suppresses the vibration and keeps the stored offset.
                    if (Math.abs(lastfloat - angle) < 0.1) {
                        lessThan01SnapDegree = true;
                        break;
                    }
                }
                Integer assistAngle = null;
                float afterDegree = getTransform(true).getRotationDegree();
                for (int angle : EditGuard.ANGLE_STEPS) {
                    // The first step strictly within 3 degrees of the new angle pulls the element
                    // exactly onto that step.
                    if (afterDegree > angle - 3 && afterDegree < angle + 3) {
                        assistAngle = angle;
                        break;
                    }
                }
                if (assistAngle != null) {
                    // postRotate adds the remaining difference. The incoming degree goes into the
                    // offset, so it can be restored on later calls.
                    postRotate(assistAngle - afterDegree);
                    rotateSnapOffset += degree;
                    // vibrate once
                    if (!lessThan01SnapDegree) {
                        VibrateUtils.vibrate(IxsatixApplication.getContext(), 20);
                    }
                }
                // The offset survives only when the call started on a step. Otherwise it is
                // cleared, including right after a fresh snap.
                if (!lessThan01SnapDegree) {
                    rotateSnapOffset = 0;
                }
                // The delta that is accumulated and passed on is the net rotation after snapping,
                // not the requested degree.
                delta = getTransform(true).getRotationDegree() - lastfloat;
            }
            // Accumulated across the gesture and reported by notifyOperateComplete, which resets
            // it to 0.
            rotateDelta += delta;
            if (isScaleAndRotateGestureType(GestureType.ROTATE)) {
                setGestureType(GestureType.SCALE_AND_ROTATE);
            } else {
                setGestureType(GestureType.ROTATE);
            }
            markGestureOperated();
        }
        notifyOnRotate(delta);
    }

    /**
     * 获取最顶层的分组元素
     */
    public BaseGroupElement getTopGroupElement() {
        // Returns the outermost group ancestor. A group with no group ancestors returns itself,
        // and a plain element with none returns null.
        BaseGroupElement topGroupElement = this instanceof BaseGroupElement ? (BaseGroupElement) this : null;
        ElementContainer p = getParent();
        while (p instanceof BaseGroupElement) {
            topGroupElement = (BaseGroupElement) p;
            p = ((BaseGroupElement) p).getParent();
        }
        return topGroupElement;
    }

    public boolean isTopParentSelected() {
        BaseGroupElement topGroupElement = getTopGroupElement();
        return topGroupElement != null && topGroupElement.isSelected();
    }

    public void notifyOnRotate(float rotateDelta) {
        if (internalViewEventListener != null) {
            internalViewEventListener.onRotate(rotateDelta);
        }
        if (elementEventListener != null) {
            elementEventListener.onRotate(rotateDelta);
        }
    }

    public void resetIdentify() {
        setIdentify(getNextIdentify());
    }

    public long getIdentify() {
        return identify;
    }

    public void setIdentify(long identify) {
        this.identify = identify;
    }

    /**
     * 设置获取元素绘制缓存的回调
     */
    public void setGetDrawingCacheCallback(DrawingCacheCallback drawingCacheCallback) {
        this.drawingCacheCallback = drawingCacheCallback;
    }

    /**
     * 获取元素绘制缓存的回调
     * /nullable
     */
    private DrawingCacheCallback getDrawingCacheCallback() {
        return drawingCacheCallback;
    }

    /**
     * Matches on identify and exact runtime class, so a clone counts as the same element until
     * resetIdentify is called.
     */
    public boolean isTheSame(BaseElement anImage) {
        if (anImage == null) {
            return false;
        }
        return anImage.getIdentify() == getIdentify() && getClass() == anImage.getClass();
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordId() {
        return recordId;
    }

    public boolean isOldWatermarkCategory() {
        // Case-insensitive comparison, and a null category gives false.
        return "LOGO".equalsIgnoreCase(getCategory());
    }

    public void setWatermarkEnable(boolean watermarkEnable) {
        this.watermarkEnable = watermarkEnable;
    }

    public boolean isWatermarkEnable() {
        return watermarkEnable;
    }

    public abstract ElementRenderer createRenderer();

    public YogaMeasureFunction createMeasureFunction() {
        return new ElementMeasureFunction(this);
    }

    public FrameLayout.LayoutParams createElementViewLayoutParams() {
        // Uses the scaled rect and rounds each value. Example: left 10.4 at scale 2 is 20.8, so
        // leftMargin becomes 21.
        RectF elementRectInParent = getElementRectInParent(true, new RectF());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                Math.round(elementRectInParent.width()), Math.round(elementRectInParent.height())
        );
        layoutParams.leftMargin = Math.round(elementRectInParent.left);
        layoutParams.topMargin = Math.round(elementRectInParent.top);
        return layoutParams;
    }

    public abstract ElementViewBridge createElementView(ViewGroup parent);

    public void setAggregatedColors(String[] aggregatedColors) {
        this.aggregatedColors = aggregatedColors;
    }

    public String[] getAggregatedColors() {
        return aggregatedColors;
    }

    /**
     * 获取box Padding
     */
    public int getElementBoxPadding(boolean global) {
        return 0;
    }

    @Override
    public String toString() {
        // toStringBuilder leaves the brace open, so subclasses can append their fields before the
        // closing " }".
        return toStringBuilder().append(" }").toString();
    }

    protected StringBuilder toStringBuilder() {
        return new StringBuilder().append(getType()).append(": { ")
                .append(" id ").append(identify)
                .append(" left ").append(left)
                .append(" top ").append(top)
                .append(" width ").append(width)
                .append(" height ").append(height)
                .append(" frozen ").append(frozen)
                .append(" lock ").append(lock)
                .append(" hidden ").append(hidden)
                .append(" editable ").append(editable)
                .append(" dragable ").append(dragable)
                .append(" resize ").append(resize)
                .append(" rotatable ").append(rotatable)
                .append(" opacity ").append(opacity)
                .append(" type ").append(type)
                .append(" category ").append(category)
                .append(" padding ").append(padding == null ? "" : Arrays.toString(padding.toArray()))
                .append(" shadow ").append(boxShadow == null ? "" : boxShadow.toString())
                .append(" filter ").append(filter == null ? "" : filter.toString())
                .append(" clip ").append(clip == null ? "" : clip.toString())
                .append(" transform ").append(getTransform().toString())
                .append(" transform3D ").append(transform3D != null ? transform3D.toString() : "");
    }

    /**
     * 获取元素绘制缓存
     */
    public interface DrawingCacheCallback {
        Bitmap createDrawingCache();
    }

    public interface GestureListener {
        /**
         * Default no-op, so implementers need only provide onOperateComplete.
         */
        default void onGestureTranslate(BaseElement element, float deltaX, float deltaY) {
        }

        void onOperateComplete(BaseElement element, GestureType gestureType, float[] values);
    }

    /**
     * Which gesture is in progress. notifyOperateComplete reports values for SCALE, ROTATE,
     * SCALE_AND_ROTATE and STRETCH, and zeros for the rest.
     */
    public enum GestureType {
        /**
         * 移动
         */
        TRANSLATE,

        /**
         * 缩放
         */
        SCALE,

        /**
         * 旋转
         */
        ROTATE,

        /**
         * 缩放和旋转
         */
        SCALE_AND_ROTATE,

        /**
         * 镜像
         */
        MIRROR,

        /**
         * 拉伸
         */
        STRETCH
    }

    public interface HiddenChangedListener {
        void onHiddenChanged(BaseElement element, boolean hidden);
    }

    public interface SelectChangedListener {
        void onSelectChanged(boolean selected);
    }

    /**
     * SOURCE retention makes this an int-constant holder seen only by the compiler and lint, with
     * nothing kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataValue {
        /**
         * 不变化
         */
        int NO_CHANGE = -2;

        /**
         * 没有找到
         */
        int NO_FOUND = -1;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /**
     * A model read from JSON without a time range gets an empty one, so callers never see null.
     */
    @NonNull
    public TimeRange getTimeRange() {
        if (timeRange == null) {
            timeRange = new TimeRange();
        }
        return timeRange;
    }

    public void setTimeRange(@NonNull TimeRange timeRange) {
        this.timeRange = timeRange;
    }

    @Nullable
    public List<Animation> getAnimations() {
        return animations;
    }

    public void setAnimations(@Nullable List<Animation> animations) {
        this.animations = animations;
    }

    @Nullable
    public Transition getTransitionIn() {
        return transitionIn;
    }

    public void setTransitionIn(@Nullable Transition transitionIn) {
        this.transitionIn = transitionIn;
    }

    @Nullable
    public Transition getTransitionOut() {
        return transitionOut;
    }

    public void setTransitionOut(@Nullable Transition transitionOut) {
        this.transitionOut = transitionOut;
    }

    @Nullable
    public RelationInfo getRelationalInfo() {
        return relationalInfo;
    }

    public void setRelationalInfo(@Nullable RelationInfo relationalInfo) {
        this.relationalInfo = relationalInfo;
    }

    /**
     * Bit flags stored in resize: corner 1, vertical 2 and horizontal 4, with ALL as their OR, 7.
     * NONE clears all three.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResizeArg {
        int RESIZE_ALL_VALUE = 7;
        int RESIZE_CORNER_VALUE = 1;
        int RESIZE_HORIZONTAL_VALUE = 4;
        int RESIZE_NONE_VALUE = 0;
        int RESIZE_VERTICAL_VALUE = 2;
    }
}
