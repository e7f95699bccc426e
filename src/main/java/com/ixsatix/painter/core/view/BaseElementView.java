/*
 * Shows one BaseElement as an Android view and binds the two in both directions. setElement
 * installs listeners on the element, so its gestures, hidden-state changes and drawing-cache
 * requests call back into this view. An ElementRenderer built from the element draws the content
 * in onDraw and a cover over the children in draw. An edit render keeps an EditStatusView redrawn
 * as edit status changes. Gesture callbacks travel up to the nearest enclosing BaseElementLayout's
 * proxy. Detaching unbinds the listeners, destroys the renderer and unregisters from EventBus, and
 * attaching restores all three, so a view can be detached and reattached with the same element.
 */
package com.ixsatix.painter.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ixsatix.painter.core.compat.CompatElement;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.model.InternalViewEventListener;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 元素绘制视图
 */
public abstract class BaseElementView<T extends BaseElement> extends FrameLayout implements ElementViewBridge<T> {
    /**
     * One wrapper is reused for every draw pass; getCanvasWrapper points it at the current canvas
     * each time.
     */
    protected CanvasWrapper canvasWrapper;
    /**
     * Supplied from outside through setEditStatusView and may stay null; every use checks it
     * first.
     */
    protected EditStatusView editStatusView;
    /**
     * Null until the first setElement or bindElement, and isElementSupported matches nothing while
     * it is null.
     */
    private T element;
    private ElementViewBase<T> editRender;
    /**
     * Built lazily from the element and destroyed and nulled on detach. onAttachedToWindow treats
     * null as the sign that a full setElement is needed again.
     */
    private ElementRenderer<T> elementRenderer;

    /**
     * Resolves the enclosing layout on every call, so events go to whichever BaseElementLayout
     * currently contains this view, and are dropped when there is none.
     */
    protected final ParentGestureListenerProxy gestureProxy = new ParentGestureListenerProxy();

    private final BaseElement.HiddenChangedListener hiddenChangedListener = (element, hidden) -> {
        setHiddenState(element, hidden);
    };
    /**
     * 获取元素的drawing cache 用于 热点测试
     */
    private final BaseElement.DrawingCacheCallback drawingCacheCallback = new BaseElement.DrawingCacheCallback() {
        @Override
        public Bitmap createDrawingCache() {
            // setElement turns the cache on only for elements whose clicks pass through
            // transparent pixels. invalidate() discards it, so the bitmap handed out reflects the
            // latest drawing.
            return BaseElementView.this.getDrawingCache(true);
        }
    };

    public BaseElementView(Context context) {
        super(context);
        initView();
    }

    public BaseElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void setHiddenState(BaseElement element, boolean hidden) {
        // GONE rather than INVISIBLE, so a hidden element also takes no layout space.
        int visibility = hidden ? View.GONE : View.VISIBLE;
        setVisibility(visibility);

        BaseElementLayout painterLayout = getElementLayout();
        if (painterLayout != null) {
            BaseElementLayout.ElementHiddenCallback callback = painterLayout.getCallback();
            if (callback != null) {
                callback.onElementHiddenChanged(element, hidden);
            }
        }
    }

    /**
     * Lighter rebind than setElement. The renderer only gets a new element reference instead of a
     * reload, and layout params, the drawing cache and the old element's listeners are left as
     * they were.
     */
    private void bindElement2(T element) {
        // The field is assigned before the renderer is created, because createElementRenderer
        // reads the element.
        this.element = element;

        //建立双向绑定
        setElementListeners(element);
        if (elementRenderer == null) {
            elementRenderer = createElementRenderer();
            elementRenderer.setElementView(this);
        }
        elementRenderer.setElementReference(element);

        if (editRender == null) {
            editRender = createEditRender();
        } else {
            editRender = wrapEditRender(editRender);
        }

        if (editRender != null) {
            editRender.setElement(this.element);
            editRender.setOnEditStatusChangedListener(() -> {
                postEditStatusInvalidate();
            });
        }

    }

    private void refreshElement(T element2) {
        // Binding first and then recycling re-applies layout params from the element and redraws
        // the edit status on top of the new binding.
        bindElement(element2);
        recycle();
    }

    private void initView() {
        // A FrameLayout skips onDraw by default, so without this the renderer would never draw the
        // element.
        setWillNotDraw(false);
    }

    private BaseElementLayout getElementLayout() {
        // Walks the whole ancestor chain, so views nested inside group views still find the
        // layout; returns null while the view is detached.
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof BaseElementLayout) {
                return (BaseElementLayout) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * 更新参数
     */
    private void updateLayoutParams() {
        if (element == null) {
            return;
        }
        // The clip rectangle uses the current size, so before the first layout (size 0) no clip is
        // set.
        updateClipBounds(getWidth(), getHeight());

        //设置隐藏/显示
        setVisibility(element.isHidden() ? GONE : VISIBLE);

        // Cast to MarginLayoutParams, so the parent must hand out margin-capable params, as
        // FrameLayout does.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        ViewGroup.MarginLayoutParams newLayoutParams = element.createElementViewLayoutParams();
        // Leftover translation or scale from live gestures also forces an update, so the element's
        // margins become the only source of position. After a drag of (10, 5), translationX is 10,
        // the margins are copied and the translation is reset to 0. When the element's own scale
        // is not 1, this is true on every call, because the scale set below persists.
        boolean needUpdateLayout = layoutParams == null
                || layoutParams.leftMargin != newLayoutParams.leftMargin
                || layoutParams.topMargin != newLayoutParams.topMargin
                || layoutParams.width != newLayoutParams.width
                || layoutParams.height != newLayoutParams.height
                || getTranslationX() != 0 || getTranslationY() != 0
                || getScaleX() != 1f || getScaleY() != 1f;
        if (needUpdateLayout) {
            if (layoutParams == null) {
                setLayoutParams(newLayoutParams);
            } else {
                // The existing params are edited in place, which the view does not notice by
                // itself; requestLayout makes the parent measure and place it again.
                layoutParams.leftMargin = newLayoutParams.leftMargin;
                layoutParams.topMargin = newLayoutParams.topMargin;
                layoutParams.width = newLayoutParams.width;
                layoutParams.height = newLayoutParams.height;
                requestLayout();
            }
            setTranslationX(0);
            setTranslationY(0);
        }
        ElementTransform elementTransform = element.getTransform();
        // Scale, rotation and opacity are always taken from the element, whether or not the layout
        // changed.
        setScaleX(elementTransform.getDecomposeScaleX());
        setScaleY(elementTransform.getDecomposeScaleY());
        setRotation(element.getTransform(true).getRotationDegree());
        setAlpha(element.getOpacity());
    }

    /**
     * Uses postInvalidate, so it may be called from a thread other than the main one.
     */
    private void postEditStatusInvalidate() {
        if (editStatusView != null) {
            editStatusView.postInvalidate();
        }
    }

    /**
     * redraw editStatusView
     * called when the edit status changes after setElement
     */
    private void postEditStatusInvalidateOnLayout() {
        if (editStatusView != null) {
            editStatusView.postInvalidate();
        }
    }

    private void onDoubleClick(T element) {
        gestureProxy.onDoubleClick(element);
    }

    /**
     * Create and return the CanvasWrapper instance for a given Canvas instance.
     * if canvasWrapper is already exists, then just bind it with the new canvas.
     *
     * @param canvas {@link Canvas} to wrap for proxy to its api.
     * @return The singleton wrapper for given argument.
     */
    protected CanvasWrapper getCanvasWrapper(Canvas canvas) {
        // The first call creates the wrapper; draw and onDraw in the same pass share it
        // afterwards.
        if (canvasWrapper == null) {
            canvasWrapper = new CanvasWrapper(canvas);
        } else {
            canvasWrapper.draw(canvas);
        }
        return canvasWrapper;
    }

    /**
     * 创建元素繪製器
     */
    protected ElementRenderer<T> createElementRenderer() {
        // The assert is checked only when assertions are enabled; otherwise a null element fails
        // on the next line. Both callers assign the element before calling this.
        assert (element != null);
        return (ElementRenderer<T>) element.createRenderer();
    }

    /**
     * Hook for subclasses, called on every rebind that finds an edit render already present; the
     * default keeps it unchanged.
     */
    protected ElementViewBase<T> wrapEditRender(ElementViewBase<T> editRender) {
        return editRender;
    }


    protected void onRotate(float delta) {
        if (this.editStatusView != null) {
            this.editStatusView.notifyElementChanged();
        }
        // Adding a full turn along with delta leaves the visible angle changed by delta alone: 30
        // degrees rotated by 5 becomes 395, which draws as 35.
        setRotation(getRotation() + delta + 360);
    }

    protected void onClick2(float x, float y) {
        // Forwards this view itself as the clicked target; the touch coordinates are not passed
        // on.
        gestureProxy.onClick(this);
    }

    protected void onScale(float scaleBy, float px, float py) {
        if (this.editStatusView != null) {
            this.editStatusView.notifyElementChanged();
        }
        // Both axes are multiplied by the same factor, so a view at 1.2 scaled by 0.5 becomes 0.6
        // on both. updateLayoutParams later replaces this with the element's transform.
        float scaleX = getScaleX() * scaleBy;
        float scaleY = getScaleY() * scaleBy;
        setScaleX(scaleX);
        setScaleY(scaleY);
    }

    protected void updateClipBounds(int w, int h) {
        // Clips only when the element asks for it and the size is known. A 0-by-0 or unlaid-out
        // view clears the clip instead of clipping to an empty rectangle.
        if (element != null && element.isClipBounds() && w > 0 && h > 0) {
            setClipBounds(new Rect(0, 0, w, h));
        } else {
            setClipBounds(null);
        }
    }

    @Override
    public void bindElement(T element) {
        // A null element is ignored and the current binding is kept.
        if (element == null) {
            return;
        }
        // A different instance with no content difference takes the light rebind path. The same
        // instance, or one whose content differs, goes through the full setElement, which reloads
        // the renderer and re-applies layout.
        if (this.element != element && !element.areContentDifferent(this.element)) {
            bindElement2(element);
        } else {
            setElement(element);
        }
    }

    public void onGestureEvent(T element, BaseElement.GestureType gestureType) {
        // Only scale gestures trigger a rebind and layout refresh, which swaps the view scale left
        // by onScale for the element's own transform.
        if (gestureType == BaseElement.GestureType.SCALE ||
                gestureType == BaseElement.GestureType.SCALE_AND_ROTATE) {
            //刷新editRender
            refreshElement(element);
        }
    }

    /**
     * May return null; every place that stores the result checks it before use.
     */
    protected abstract ElementViewBase<T> createEditRender();

    protected void onDrag(float x, float y) {
        if (this.editStatusView != null) {
            this.editStatusView.notifyElementChanged();
        }

        // Offsets accumulate per drag step. updateLayoutParams zeroes them once the element's new
        // margins are applied.
        setTranslationX(getTranslationX() + x);
        setTranslationY(getTranslationY() + y);
    }

    @Override
    public final boolean isElementSupported(BaseElement element) {
        // The comparison uses the element's isTheSame instead of reference identity, so an
        // equivalent element instance also matches.
        if (this.element == null) {
            return false;
        }
        return this.element.isTheSame(element);
    }

    protected void notifyElementChanged() {
        T element = getElement();
        if (element != null) {
            // Reports the release to the layout before clearing the edit render on the status
            // view.
            gestureProxy.onElementRelease(element);
        }
        if (this.editStatusView != null) {
            this.editStatusView.clearEditRender();
        }
    }

    protected void onDragStart(float startX, float startY) {
        if (this.editStatusView != null) {
            this.editStatusView.notifyElementChanged();
        }
    }

    /**
     * Must clear the same three hooks that setElementListeners installs, so that a detached or
     * replaced view no longer receives the element's events.
     */
    protected void unbindElementListeners(T element) {
        element.setInternalViewEventListener(null);
        element.setOnHiddenChangedListener(null);
        element.setGetDrawingCacheCallback(null);
    }

    protected void invalidateEditStatus() {
        if (editStatusView != null) {
            editStatusView.invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs onDraw and then draws the children. The cover drawn afterwards therefore
        // sits above child views as well as above the element's own content.
        super.draw(canvas);

        if (elementRenderer != null) {
            elementRenderer.drawCover(getCanvasWrapper(canvas));
        }
    }

    public void recycle() {
        // Re-applies size, position, transform and opacity from the element and then redraws the
        // edit status; BaseGroupElementView extends this to its children.
        updateLayoutParams();
        //重绘
        if (editStatusView != null) {
            editStatusView.invalidate();
        }
    }

    /**
     * Returning true makes setElement wait for the renderer's load result before applying layout
     * params, instead of applying them at once.
     */
    protected boolean shouldRefreshOnLoad() {
        return false;
    }

    @Override
    public ElementViewBase<T> getEditRender() {
        return editRender;
    }

    @Override
    public T getElement() {
        return this.element;
    }

    @Override
    public ViewGroup getParentView() {
        return (ViewGroup) getParent();
    }

    @Override
    public void invalidate() {
        // Drops the hit-test bitmap on every redraw request so it is never older than what is on
        // screen.
        destroyDrawingCache();
        super.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no element bound there is nothing to reconnect, but the EventBus registration below
        // still happens.
        if (element != null) {
            if (elementRenderer == null) {
                // The renderer destroyed on detach is rebuilt, which also restores the listeners.
                setElement(element);
            } else {
                // The renderer survived, so only the listeners that detach removed are put back.
                setElementListeners(element);
            }
        }

        // EventBus refuses to register the same subscriber twice, so the check keeps repeated
        // attaches from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (element != null) {
            // Clears the element's callbacks so it stops driving this view while it is off screen.
            unbindElementListeners(element);
        }

        if (editRender != null) {
            editRender.setOnEditStatusChangedListener(null);
        }

        if (elementRenderer != null) {
            // Nulling the renderer after destroying it is what makes the next attach rebuild it
            // through setElement.
            elementRenderer.destroy();
            elementRenderer = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (elementRenderer != null) {
            elementRenderer.draw(getCanvasWrapper(canvas));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onElementCheckRiskEvent(CompatElement event) {
        if (element != null && element.canShowWatermark()) {
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d("jdoe", "onLayout: w = " + (right - left) + ", h = " + (bottom - top));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("jdoe", "onMeasure");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("jdoe", "onSizeChanged,  w: " + w + ", h: " + h + ", oldw: " + oldw + ", oldh: " + oldh);
        // The clip rectangle depends on the size, so it is rebuilt on every size change.
        updateClipBounds(w, h);
    }

    @Override
    public void setEditStatusView(EditStatusView editStatusView) {
        this.editStatusView = editStatusView;
    }

    /**
     * The element must not be null; it is dereferenced below.
     */
    public void setElement(T elementReference) {
        // Old listeners are removed only when the instance changes, so rebinding the same element
        // keeps its hooks in place.
        if (this.element != null && this.element != elementReference) {
            unbindElementListeners(this.element);
        }
        this.element = elementReference;

        //建立双向绑定
        setElementListeners(element);
        //按需开启cache 作图形点击测试
        setDrawingCacheEnabled(this.element.isClickAlphaPixelPassThrough());

        // Layout is applied right away unless the subclass defers it until loading finishes.
        if (!shouldRefreshOnLoad()) {
            updateLayoutParams();
        }

        if (elementRenderer == null) {
            elementRenderer = createElementRenderer();
            elementRenderer.setElementView(this);
        }
        // Success and failure are handled the same way: deferred layout is applied if needed, and
        // the view is redrawn from the renderer's thread-independent postInvalidate.
        elementRenderer.setElement(false, elementReference, new ElementLoadListener() {
            @Override
            public void onLoadSuccess() {
                if (BaseElementView.this.shouldRefreshOnLoad()) {
                    BaseElementView.this.updateLayoutParams();
                }
                BaseElementView.this.postInvalidate();
            }

            @Override
            public void onLoadFail(DataException e) {
                if (BaseElementView.this.shouldRefreshOnLoad()) {
                    BaseElementView.this.updateLayoutParams();
                }
                BaseElementView.this.postInvalidate();
            }
        });
        // An edit render is created once per view; later bindings only pass it through
        // wrapEditRender and point it at the new element.
        if (editRender == null) {
            editRender = createEditRender();
        } else {
            editRender = wrapEditRender(editRender);
        }

        if (editRender != null) {
            editRender.setElement(this.element);
            editRender.setOnEditStatusChangedListener(() -> {
                postEditStatusInvalidateOnLayout();
            });
            // Redraws the status view right away, since the new element may differ in edit status
            // from the old one.
            if (editStatusView != null) {
                editStatusView.postInvalidate();
            }
        }

    }

    /**
     * Turns the element's internal view events into calls on this view. It is installed on the
     * element by setElementListeners and removed by unbindElementListeners.
     */
    private InternalViewEventListener<T> internalViewEventListener = new InternalViewEventListener.ElementEventAdapter<T>() {

        @Override
        public void onRotate(float deltaAngle) {
            BaseElementView.this.onRotate(deltaAngle);
        }

        @Override
        public void onDrag(float dx, float dy) {
            BaseElementView.this.onDrag(dx, dy);
        }

        @Override
        public void onScale(float scaleBy, float px, float py) {
            BaseElementView.this.onScale(scaleBy, px, py);
        }

        @Override
        public void onSelect(BaseElement element) {
            BaseElementView.this.notifyElementChanged();
        }

        @Override
        public void onGesture(T element, BaseElement.GestureType gestureType) {
            super.onGesture(element, gestureType);
            BaseElementView.this.onGestureEvent(element, gestureType);
            // The view reacts first, possibly rebinding, and only then is the gesture reported up
            // to the layout.
            gestureProxy.onElementGesture(element, gestureType);
        }

        @Override
        public void onGestureEnd() {
            BaseElementView.this.invalidateEditStatus();
        }

        @Override
        public void onGestureProgress(float progress) {
            super.onGestureProgress(progress);
            // The alpha set during a gesture is temporary; updateLayoutParams restores it from the
            // element's opacity.
            BaseElementView.this.setAlpha(progress);
        }

        @Override
        public void onMove(float startX, float startY) {
            BaseElementView.this.onDragStart(startX, startY);
        }

        @Override
        public void onChanged() {
            // An element change re-applies layout params from the element and redraws the edit
            // status.
            BaseElementView.this.recycle();
        }

        @Override
        public void onClick(BaseElement element, float x, float y) {
            BaseElementView.this.onClick2(x, y);
        }

        @Override
        public void onDoubleClick(T element, float x, float y) {
            BaseElementView.this.onDoubleClick(element);
        }
    };

    /**
     * Ties the element back to this view. Later bindings replace the element's previous hooks with
     * this view's.
     */
    protected void setElementListeners(T element) {
        element.setInternalViewEventListener(internalViewEventListener);
        element.setOnHiddenChangedListener(hiddenChangedListener);
        element.setGetDrawingCacheCallback(drawingCacheCallback);
    }


    /**
     * Gesture listener proxy to {@link BaseElementLayout}
     */
    public class ParentGestureListenerProxy implements ElementEventListener {
        /**
         * Looked up on every event rather than cached, so the target follows the view's current
         * parent chain.
         */
        private ElementEventListener resolveGestureListener() {
            BaseElementLayout layout = getElementLayout();
            if (null != layout) {
                return layout.getPainterGestureListenerProxy();
            }
            return null;
        }

        @Override
        public void onElementSelect(BaseElement element) {
            ElementEventListener listener = resolveGestureListener();
            if (null != listener) {
                listener.onElementSelect(element);
            }
        }

        @Override
        public void onElementGesture(BaseElement element, BaseElement.GestureType gestureType) {
            ElementEventListener listener = resolveGestureListener();
            if (null != listener) {
                listener.onElementGesture(element, gestureType);
            }
        }

        @Override
        public void onTargetSelect(ElementViewBridge target) {
            ElementEventListener listener = resolveGestureListener();
            if (null != listener) {
                listener.onTargetSelect(target);
            }
        }

        @Override
        public void onTargetAction(ElementViewBridge target, int actionType, String action) {
            ElementEventListener listener = resolveGestureListener();
            if (null != listener) {
                listener.onTargetAction(target, actionType, action);
            }
        }

        @Override
        public void onCanvasMove(boolean down, float deltaX, float deltaY) {
            ElementEventListener listener = resolveGestureListener();
            if (null != listener) {
                listener.onCanvasMove(down, deltaX, deltaY);
            }
        }

        @Override
        public void onElementRelease(BaseElement element) {
            ElementEventListener listener = resolveGestureListener();
            if (null != listener) {
                listener.onElementRelease(element);
            }
        }

        @Override
        public void onTargetRelease(ElementViewBridge target) {
            ElementEventListener listener = resolveGestureListener();
            if (null != listener) {
                listener.onTargetRelease(target);
            }
        }

        @Override
        public void onElementChange(BaseElement element) {
            ElementEventListener listener = resolveGestureListener();
            if (null != listener) {
                listener.onElementChange(element);
            }
        }

        @Override
        public void onClick(ElementViewBridge elementView) {
            ElementEventListener listener = resolveGestureListener();
            if (null != listener) {
                listener.onClick(elementView);
            }
        }

        @Override
        public void onDoubleClick(BaseElement element) {
            ElementEventListener listener = resolveGestureListener();
            if (null != listener) {
                listener.onDoubleClick(element);
            }
        }
    }
}
