/*
 * A FrameLayout that hosts a zoomable, pannable canvas made of three stacked children: the
 * LayoutContainerView holding the elements, an optional overlay view from the LayoutCallback, and
 * an EditStatusView drawn above the selected element. All three always get the same size,
 * translation and scale through setViewSize, setCanvasTranslation and setCanvasScale, so they move
 * as one. Setup runs once an adapter is set and the view has a size: views are created, sized from
 * PainterInfo, the initial centring offset is computed and the saved selection is restored. Every
 * touch is intercepted here; the edit status view sees it first, then the PainterTouchHandler.
 * Selection lives in currentEditElement and changes through selectElement, which consults the
 * SelectedChangeListener and moves the edit frame to the new element's view. animateTo and
 * snapToBounds share one ValueAnimator field, cancelling the running one first.
 */
package com.ixsatix.painter.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.ElementAlignLine;
import com.ixsatix.painter.core.model.PainterInfo;

import java.util.List;

/**
 * 画布容器
 */
public class PainterLayout extends FrameLayout {
    /**
     * 画布初始缩放比例
     */
    private static float initialScale = 1.0f;

    /**
     * 画布动画时长，单位毫秒
     */
    private static int animDuration = 250;

    /**
     * 画布容器View，用来展示PainterLayout里面的元素
     */
    protected LayoutContainerView layoutContainer;
    // OverlayView和ElementsView、EditStatusView通用一套进行缩放、移动。
    private View overlayView;
    /**
     * Created lazily in setupPainter and added as a child by setViewSize or refreshEditStatus; it
     * is shown only while a gesture element view exists.
     */
    private EditStatusView editStatusView;
    /**
     * Kept so bindGestureListener can hand it to a container that is created later; it is also
     * given to gestureDispatcher and notified by notifyGestureScroll.
     */
    private ElementEventListener gestureListener;


    /**
     * The selected element, or null; set only in selectElement, and never to an element that is
     * hidden at that moment.
     */
    private BaseElement currentEditElement;
    private SelectedChangeListener selectedChangeListener;
    private LayoutCallback callback;
    /**
     * Source of PainterInfo; getPainterInfo dereferences it unchecked, so code reaching it needs a
     * non-null adapter.
     */
    private PainterHost adapter;
    private boolean previewMode;
    private final PainterTouchHandler gestureDispatcher = new PainterTouchHandler(this);
    /**
     * One animator shared by animateTo and snapToBounds; each cancels the previous one before
     * replacing this field.
     */
    private ValueAnimator animator;

    /**
     * Translation that centres the unscaled canvas in the edit area; recomputed by
     * refreshCanvasLayout and used as the home position by the animate and reset methods.
     */
    private int canvasInitOffsetX;
    private int canvasInitOffsetY;

    /**
     * 是否布局初始化完成
     */
    protected boolean initialized = false;

    /**
     * Every constructor ends in initView, so the clipping setting applies however the view is
     * created.
     */
    public PainterLayout(Context context) {
        super(context);
        initView();
    }

    public PainterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PainterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Raw X of the last ACTION_DOWN; onTouchEvent subtracts it from later moves to tell the drag
     * direction.
     */
    private float touchDownX = 0;

    /**
     * Reused by findLayoutAt so the per-layout loop allocates nothing.
     */
    private final RectF tempRect = new RectF();

    /**
     * 查询当前点所处的Layout
     */
    public PainterInfo.Layout findLayoutAt(float x, float y) {
        // Returns the first layout whose rect, as filled by getLayoutRectF(i, true, ...), contains
        // the point; x and y must be in that same coordinate space. With overlapping rects the
        // lowest index wins, and null means no container yet or no hit.
        if (layoutContainer == null) {
            return null;
        }
        PainterInfo painterInfo = getPainterInfo();
        List<PainterInfo.Layout> layouts = painterInfo.getLayouts();
        for (int i = 0; i < layouts.size(); i++) {
            painterInfo.getLayoutRectF(i, true, tempRect);
            if (tempRect.contains(x, y)) {
                return layouts.get(i);
            }
        }
        return null;
    }

    protected void initView() {
        // Children are scaled and translated beyond this view's bounds; without this the zoomed or
        // shifted canvas would be cut off at the edges.
        setClipChildren(false);
    }

    /**
     * 缩放画布，当scale > 1 时放大画布，当scale < 1 时缩小画布
     */
    protected void zoomBy(float scale) {
        // scale is a factor on the current scale, read from scaleX only. Example: current 5 times
        // 1.5 gives 7.5, clamped to 6; current 1 times 0.5 gives 0.5, clamped to 0.8.
        if (layoutContainer == null || !scaleEnabled) return;
        float newScaleX = getElementLayoutScale() * scale;
        float newScaleY = getElementLayoutScale() * scale;
        // 限制手势缩放的倍数限制
        newScaleX = Math.min(Math.max(newScaleX, 0.8f), 6f);
        newScaleY = Math.min(Math.max(newScaleY, 0.8f), 6f);
        setCanvasScale(newScaleX, newScaleY);
    }

    public void animateTo(float targetX, float targetY, float targetScale) {
        if (layoutContainer == null) {
            return;
        }
        // Stops any running animation before the start values are read, so two animators never
        // write the translation at once.
        cancelAnimation();
        float currentX = layoutContainer.getTranslationX();
        float currentY = layoutContainer.getTranslationY();
        float currentScale = getElementLayoutScale();

        float deltaScale = targetScale - currentScale;
        float deltaX = targetX - currentX;
        float deltaY = targetY - currentY;

        // Already at the target: nothing starts, though an earlier animation has still been
        // cancelled above.
        if (deltaScale == 0 && deltaX == 0 && deltaY == 0) {
            return;
        }

        // The animated value itself is unused; the animator only supplies a decelerating fraction
        // from 0 to 1 to the update listener.
        animator = ValueAnimator.ofFloat(1.0f);
        animator.setDuration(animDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> applyAnimatedTransform(currentX, deltaX, currentY, deltaY, currentScale, deltaScale, animation));
        animator.start();
    }

    private void applyAnimatedTransform(float currentX, float deltaX, float currentY, float deltaY, float currentScale,
                                        float deltaScale, ValueAnimator animation) {
        // Linear blend from the captured start toward the target. Example: translationY 0 to -400
        // and scale 2 to 1 give -200 and 1.5 at fraction 0.5.
        float fraction = animation.getAnimatedFraction();
        setCanvasTranslation(currentX + deltaX * fraction, currentY + deltaY * fraction);
        float newScale = currentScale + deltaScale * fraction;
        setCanvasScale(newScale, newScale);
    }

    private boolean translateEnabled = true;

    /**
     * 拖动画布
     */
    protected void scrollBy(float distanceX, float disY, boolean ignoreScale) {
        if (layoutContainer == null || !translateEnabled) {
            return;
        }
        boolean disallowHorizontalTranslate = false;
        // At scale 1 or less horizontal panning is off, and vertical panning works only when the
        // unscaled canvas is taller than this view; ignoreScale blocks scrolling entirely at that
        // scale. Above scale 1 both axes move with no bounds applied here.
        if (getElementLayoutScale() <= 1) {
            // 画布高度未超出view高度时不进行滑动。
            if (ignoreScale || layoutContainer.getHeight() <= getHeight()) {
                return;
            }
            // 禁进行水平滑动
            disallowHorizontalTranslate = true;
        }

        float x = disallowHorizontalTranslate ? layoutContainer.getTranslationX() : distanceX + layoutContainer.getTranslationX();
        float y = disY + layoutContainer.getTranslationY();
        setCanvasTranslation(x, y);
    }

    public void centerOnElement(BaseElement element) {
        if (element == null) {
            return;
        }
        // Only the vertical position centres the element; X returns to the home offset and scale
        // to initialScale. Example: view height 1000 and element centre y 1200 give a target
        // translationY of 500 - 1200 = -700.
        PointF pointF = element.getElementCenterInCanvas(true);
        float toY = getHeight() / 2f;
        animateTo(canvasInitOffsetX, toY - pointF.y, initialScale);
    }

    public void centerOnElementWithOffset(BaseElement element, int offset) {
        if (element == null) {
            return;
        }
        PointF pointF = element.getElementCenterInCanvas(true);
        float toY = getHeight() / 2f;
        // Half the offset is added to the target. Example: offset 200 puts the element 100 px
        // below the vertical centre.
        animateTo(canvasInitOffsetX, toY - pointF.y + (offset / 2f), initialScale);
    }

    public void selectElement(BaseElement element, boolean byUser) {
        BaseElement oldElement = currentEditElement;
        // currentEditElement当前是选中的状态，但是element是被隐藏状态的时候改为反选状态
        if (element != null && element.isHidden()) {
            // Selecting a hidden element is treated as clearing the selection.
            element = null;
        }

        // 如果设置相同的选中元素，则进行更新。
        if (currentEditElement == element) {
            // Same element again: only the edit frame is redrawn and no listener is called.
            if (currentEditElement != null) {
                refreshEditStatus();
            }
            return;
        }

        // 切换选中元素前，给个监听
        if (selectedChangeListener != null && selectedChangeListener.onBeforeSelectChange(currentEditElement, element, byUser)) {
            // A true return vetoes the change before any state has been touched.
            return;
        }

        // Must run before currentEditElement changes, because the gesture view is resolved from
        // it; afterwards this would detach the new element's view instead of the old one.
        ElementViewBridge gestureElementView = getCurrentGestureElementView();
        if (gestureElementView != null) {
            gestureElementView.setEditStatusView(null);
        }

        if (oldElement != null) {
            oldElement.setSelected(false);
        }
        currentEditElement = element;

        if (currentEditElement != null) {
            currentEditElement.setSelected(true);
        }

        // Binds the edit status view to the new element's gesture view, or hides it when nothing
        // is selected.
        refreshEditStatus();

        if (selectedChangeListener != null) {
            // Receives the element after the hidden-to-null substitution, so listeners may get
            // null here even though a non-null element was passed in.
            selectedChangeListener.onSelectChanged(oldElement, element, byUser);
        }
    }

    public void showLayout(PainterInfo.Layout layout, int layoutIndex) {
        if (layoutContainer == null) return;
        layoutContainer.addLayout(layout, layoutIndex);

        // Resizes the views and recomputes the home offset without moving the canvas; the
        // animation below does the moving.
        refreshCanvasLayout(false);
        int h = getHeight();
        float toY;
        // The layout params hold the new height at once, while getHeight still reports the size
        // from the last layout pass.
        int layoutBoxHeight = layoutContainer.getLayoutParams().height;
        if (layoutBoxHeight <= h) {
            toY = canvasInitOffsetY;
        } else {
            // Aims to put the middle of the new layout at the view's vertical centre, clamped so
            // the canvas top is not below 0 and its bottom is not above the view bottom. Example:
            // h 1000, box 3000, displayTop 2600, displayHeight 400 give startTop -2300, and -2300
            // + 3000 < 1000, so toY = -2000.
            float startTop = h / 2f - (layout.getDisplayTop() + layout.getDisplayHeight() / 2f);
            if (startTop > 0) {
                toY = 0;
            } else if ((startTop + layoutBoxHeight) < h) {
                toY = h - layoutBoxHeight;
            } else {
                toY = startTop;
            }
        }
        animateTo(canvasInitOffsetX, toY, initialScale);
    }


    /**
     * 画布滚动到某页
     */
    public void scrollToLayout(PainterInfo.Layout layout, int targetIndex) {
        if (layoutContainer == null) {
            return;
        }
        // Removes the layout at targetIndex, then scrolls using the passed layout's top edge.
        layoutContainer.removeLayoutAt(targetIndex);
        refreshCanvasLayout(false);
        int h = getHeight();
        float toY;
        int layoutBoxHeight = layoutContainer.getLayoutParams().height;
        if (layoutBoxHeight <= h) {
            toY = canvasInitOffsetY;
        } else {
            // Puts the top of the given layout at the view's vertical middle, clamped like
            // showLayout. Example: h 1000, displayTop 1500 and box 4000 give startTop -1000, and
            // -1000 + 4000 >= 1000, so toY = -1000.
            float startTop = getHeight() / 2f - layout.getDisplayTop();
            if (startTop > 0) {
                toY = 0;
            } else if ((startTop + layoutBoxHeight) < h) {
                toY = h - layoutBoxHeight;
            } else {
                toY = startTop;
            }
        }
        animateTo(canvasInitOffsetX, toY, initialScale);
    }

    private void deselectIfSelected(BaseElement element, boolean skipReselect) {
        // Passed to the container as its callback in setupPainter; the selection is cleared only
        // when the element is selected and the flag is true.
        if (element.isSelected() && skipReselect) {
            selectElement(null, false);
        }
    }

    private void setViewSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        // A view without a parent is added as a child here; otherwise only its size changes.
        if (view.getParent() == null) {
            addView(view, new FrameLayout.LayoutParams(width, height));
        } else {
            // The cast holds for views this method added itself, since they got
            // FrameLayout.LayoutParams above.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    private void refreshCanvasLayout(boolean firstCreate) {
        if (layoutContainer == null || editStatusView == null) return;
        PainterInfo painterInfo = getPainterInfo();
        int canvasWidth = painterInfo.getWidth();
        int canvasHeight = painterInfo.getHeight();
        float scale = painterInfo.getScale();

        // The width and height are ints, so the scaled product is truncated. Example: 1080x1920 at
        // 0.5 gives 540x960.
        if (scale != 1) {
            canvasWidth *= scale;
            canvasHeight *= scale;
        }

        // Equal sizes give all three views the same default centre pivot, so identical scale
        // values line them up exactly.
        setViewSize(layoutContainer, canvasWidth, canvasHeight);
        setViewSize(overlayView, canvasWidth, canvasHeight);
        setViewSize(editStatusView, canvasWidth, canvasHeight);

        Rect initEditAreaRect = getInitEditAreaRect();
        // Centres horizontally in the edit area; a wider canvas gets a negative offset. Example:
        // area left 0, width 1080, canvas 540 gives 270; canvas 1200 gives -60.
        canvasInitOffsetX = initEditAreaRect.left + (int) ((initEditAreaRect.width() - canvasWidth) / 2f);
        // A canvas taller than the edit area is top-aligned; a shorter one is centred. Example:
        // area top 100, height 1600, canvas 960 gives 320 + 100 = 420.
        if (initEditAreaRect.height() < canvasHeight) {
            canvasInitOffsetY = 0;
        } else {
            canvasInitOffsetY = (int) ((initEditAreaRect.height() - canvasHeight) / 2f);
        }
        canvasInitOffsetY += initEditAreaRect.top;

        // Only a first creation jumps to the home offset; other callers animate or set the
        // translation themselves.
        if (firstCreate) {
            setCanvasTranslation(canvasInitOffsetX, canvasInitOffsetY);
        }
    }

    public void showAlignLines(List<ElementAlignLine> lines) {
        if (editStatusView != null) {
            editStatusView.setElementAlignLines(lines);
        }
    }

    private ElementViewBridge getCurrentGestureElementView() {
        if (layoutContainer == null) {
            return null;
        }
        BaseElement gestureElement = getCurrentGestureElement();
        return layoutContainer.findElementHit(gestureElement);
    }

    private void clearPainter() {
        // The edit status and overlay instances stay in their fields, so setupPainter reuses them
        // and setViewSize re-adds them; currentEditElement and initialized are not reset.
        removeAllViews();
        layoutContainer = null;
        adapter = null;
    }

    private void initPainter() {
        // The container must exist before bindGestureListener can attach the listener to it.
        setupPainter();
        bindGestureListener();
    }

    /**
     * 触摸事件拦截
     */
    private void interceptTouchEvent() {
        // With a selected element, parents are asked not to steal the gesture, so element drags
        // are not taken over by a scrolling parent.
        if (getCurrentEditElement() != null && getCurrentEditElement().isSelected()) {
            requestDisallowInterceptTouchEvent(true);
            return;
        }

        RectF rectF = getLayoutContainerMatrixRectF();
        float left = rectF.left;
        float right = rectF.right;

        // True only when the scaled canvas overflows both the left and right edges of this view.
        boolean noFullScreen = left < 0 && right > getWidth();
        if (getElementLayoutScale() > 1 && noFullScreen) {
            requestDisallowInterceptTouchEvent(true);
        }
    }

    private void bindGestureListener() {
        if (layoutContainer != null) {
            layoutContainer.setPainterGestureListener(this.gestureListener);
        }
    }


    private void refreshEditStatus() {
        if (editStatusView == null) return;
        // After clearPainter removed all children, the edit status view is put back here.
        if (!isEditStatusAttached()) {
            addView(editStatusView);
        }

        ElementViewBridge gestureElementView = getCurrentGestureElementView();
        // Without a gesture element view the frame is cleared and hidden rather than left on a
        // stale element.
        if (gestureElementView == null) {
            editStatusView.clearEditRender();
            editStatusView.setVisibility(GONE);
            return;
        }

        gestureElementView.setEditStatusView(editStatusView);
        editStatusView.setVisibility(VISIBLE);
        editStatusView.setEditRender(gestureElementView.getEditRender());
    }


    private boolean isEditStatusAttached() {
        return indexOfChild(editStatusView) != -1;
    }

    private void setupPainter() {
        if (adapter == null) {
            return;
        }

        // Read before any view exists, so an adapter with a null PainterInfo fails here.
        PainterInfo painterInfo = getPainterInfo();
        if (layoutContainer == null) {
            layoutContainer = new LayoutContainerView(getContext());
        }

        if (editStatusView == null) {
            editStatusView = new EditStatusView(getContext());
            editStatusView.setPainterLayout(PainterLayout.this);
        }

        // The overlay is asked for only once, and only if the callback is already set when setup
        // runs.
        if (overlayView == null && callback != null) {
            overlayView = callback.getOverlayView();
        }

        // Adds the views in order container, overlay, edit status, so the edit status view draws
        // on top.
        refreshCanvasLayout(true);

        layoutContainer.setCallback((element, skip) -> {
            deselectIfSelected(element, skip);
        });

        // The adapter is set after the container has its size; the saved selection is then
        // restored without counting as a user action.
        layoutContainer.setAdapter(adapter);
        selectElement(painterInfo.getSelectedElement(), false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event, including those over child views, is taken here, so children never receive
        // touches directly and all input flows through onTouchEvent.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Runs setup once, on the first size change with an adapter present; posting lets the
        // current layout pass finish so getWidth and getHeight are valid for getInitEditAreaRect.
        if (!initialized && adapter != null) {
            initialized = true;
            post(this::initPainter);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In preview mode the canvas only shows; nothing is selected or moved.
        if (previewMode) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getRawX();
            interceptTouchEvent();
        }

        // The edit status view gets each event first; when it consumes one, the gesture dispatcher
        // never sees it.
        if (isEditStatusAttached() && editStatusView != null && editStatusView.handleTouch(event)) {
            return true;
        }

        RectF rectF = getLayoutContainerMatrixRectF();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_MOVE) {
            float dx = event.getRawX() - touchDownX;
            // While zoomed in, a drag that pushes against an edge the canvas already touches (left
            // edge exactly at 0 moving left, or right edge exactly at the view width moving right)
            // still asks parents not to intercept.
            boolean exceedDown = rectF.left == 0 && dx < 0;
            boolean exceedUp = rectF.right == getWidth() && dx > 0;
            if (getElementLayoutScale() > 1 && (exceedDown || exceedUp)) {
                requestDisallowInterceptTouchEvent(true);
            }
        }
        return gestureDispatcher.onTouchEvent(event);
    }

    public void setCallback(LayoutCallback callback) {
        this.callback = callback;
    }

    public void setElementGestureListener(ElementEventListener listener) {
        this.gestureListener = listener;
        // Goes to both the dispatcher and the container, if the container exists yet.
        gestureDispatcher.setElementGestureListener(listener);
        bindGestureListener();
    }

    public void setElementSelectedChangeListener(SelectedChangeListener listener) {
        this.selectedChangeListener = listener;
    }

    /**
     * 设置触摸事件拦截器对象，拦截器能够拦截自定义的触摸事件，具体看 {@link ElementGestureInterceptor}
     *
     * @param interceptor 拦截器对象
     */
    public void setGestureInterceptor(ElementGestureInterceptor interceptor) {
        this.gestureDispatcher.setInterceptor(interceptor);
    }
    /**
     * Edit area in this view's coordinates; when null, getInitEditAreaRect fills it from the view
     * size on first use.
     */
    private Rect initEditArea;

    public void setInitEditAreaRect(Rect rect) {
        // The rect is stored by reference and used on the next refreshCanvasLayout, so later
        // changes to the same Rect object move the edit area too.
        this.initEditArea = rect;
    }

    public void cancelAnimation() {
        if (animator != null) {
            // A cancelled ValueAnimator also fires onAnimationEnd, so a running snapToBounds still
            // jumps to its final position when cancelled.
            animator.cancel();
        }
    }

    public void updateGroupElement(BaseGroupElement groupElement, int layoutIndex, int elementIndex) {
        if (layoutContainer == null) {
            return;
        }
        layoutContainer.addGroupElement(groupElement, layoutIndex, elementIndex);
    }


    public void applyGroupElement(BaseGroupElement groupElement, int layoutIndex, int elementIndex) {
        if (layoutContainer == null) {
            return;
        }
        layoutContainer.removeGroupElement(groupElement, layoutIndex, elementIndex);
    }

    public float toCanvasX(float x) {
        if (layoutContainer == null) {
            return x;
        }
        // Subtracts the scaled canvas's on-screen left edge and divides by the scale. Example:
        // left 100, scale 2, x 300 gives (300 - 100) / 2 = 100.
        return (x - getLayoutContainerMatrixRectF().left) / getElementLayoutScale();
    }

    public float toCanvasY(float y) {
        if (layoutContainer == null) {
            return y;
        }
        return (y - getLayoutContainerMatrixRectF().top) / getElementLayoutScale();
    }

    public void scrollToElement(BaseElement element) {
        if (element == null || layoutContainer == null) {
            return;
        }
        float centerX = layoutContainer.getWidth() / 2f;
        float centerY = layoutContainer.getHeight() / 2f;
        float resultX = layoutContainer.getWidth() / 2f;
        // The target point is the container's horizontal middle and, vertically, the smaller of
        // half the edit area height and half the container height.
        float resultY = Math.min(getInitEditAreaRect().height() / 2f, centerY);

        PointF pointF = element.getElementCenterInCanvas(true);
        float[] floats = {pointF.x, pointF.y};

        Matrix matrix = new Matrix();
        // Maps the element centre through a scale about the container centre, without any
        // translation, to find where it lands relative to the home offset.
        matrix.postScale(getElementLayoutScale(), getElementLayoutScale(), centerX, centerY);
        matrix.mapPoints(floats);

        float dx = resultX - floats[0];
        float dy = resultY - floats[1];

        if (dx == 0 && dy == 0) {
            return;
        }
        // Jumps without animation. Example: container 1000x3000 at scale 1, element centre (500,
        // 2000), edit area height 1600: resultY = 800, dy = -1200, so translationY becomes the
        // home Y minus 1200.
        float lastX = getCanvasInitOffsetX() + dx;
        float lastY = getCanvasInitOffsetY() + dy;
        setCanvasTranslation(lastX, lastY);
    }


    protected void notifyGestureScroll(boolean isFling, float disX, float disY) {
        if (gestureListener != null) {
            gestureListener.onCanvasMove(isFling, disX, disY);
        }
    }

    public void dispatchGesture(boolean skipReselectElement, float x, float y) {
        // The dispatcher clears the selection with the given flag and point.
        this.gestureDispatcher.clearSelection(skipReselectElement, x, y);
    }

    public abstract static class LayoutCallback {

        /**
         * Receives canvas coordinates from shouldInterceptClickEvent; a true result claims the
         * click. The defaults claim nothing and supply no overlay.
         */
        public boolean hitTest(float canvasX, float canvasY) {
            return false;
        }

        public View getOverlayView() {
            return null;
        }
    }

    public interface SelectedChangeListener {
        /**
         * 当切换当前选中元素之前会调用此方法
         *
         * @param oldElement 切换之前的元素
         * @param newElement 切换之后的元素
         * @param userAction 是否为用户手动点击选中该元素
         * @return 是否拦截
         */
        boolean onBeforeSelectChange(BaseElement oldElement, BaseElement newElement, boolean userAction);

        /**
         * 当前选中元素改变时触发该回调方法
         *
         * @param oldElement 切换之前的元素
         * @param newElement 切换之后的元素
         * @param userAction 是否为用户手动点击选中该元素
         */
        void onSelectChanged(BaseElement oldElement, BaseElement newElement, boolean userAction);
    }

    /**
     * Resolves which element gestures act on, with a side effect on group state at each call: a
     * forced element is used as is; otherwise its top group is used and told which child is
     * selected, and a group selected directly has its child selection cleared.
     */
    public BaseElement getCurrentGestureElement() {
        if (currentEditElement == null) {
            return null;
        }
        if (currentEditElement.isForceGestureDispatchIgnoreGroup()) {
            return currentEditElement;
        }
        BaseGroupElement topGroupElement = currentEditElement.getTopGroupElement();

        if (topGroupElement != null && topGroupElement != currentEditElement) {
            topGroupElement.setCurrentSelectedSubElement(currentEditElement);
            return topGroupElement;
        }
        if (currentEditElement instanceof BaseGroupElement) {
            ((BaseGroupElement) currentEditElement).setCurrentSelectedSubElement(null);
        }
        return currentEditElement;
    }

    public void invalidateEditStatus() {
        if (editStatusView != null) {
            editStatusView.invalidate();
        }
    }

    /**
     * 获取初始化{@link LayoutContainerView}的时候布局的位置的大小
     *
     * @return {@link RectF}
     */
    public RectF getLayoutContainerInitRectF() {
        // The unscaled canvas rect at the home offset, or an empty rect before the container or
        // its params exist.
        RectF rectF = new RectF();
        if (layoutContainer == null) {
            return rectF;
        }
        ViewGroup.LayoutParams layoutParams = layoutContainer.getLayoutParams();
        if (layoutParams == null) return rectF;
        float x = canvasInitOffsetX;
        float y = canvasInitOffsetY;
        rectF.set(x, y, x + layoutParams.width, y + layoutParams.height);
        return rectF;
    }

    /**
     * No clamping happens here; only zoomBy limits the range. The edit status view receives the
     * unscaled canvas size with the scale instead of view scale properties.
     */
    public void setCanvasScale(float scaleX, float scaleY) {
        if (layoutContainer != null) {
            layoutContainer.setScaleX(scaleX);
            layoutContainer.setScaleY(scaleY);
        }
        if (editStatusView != null && layoutContainer != null && layoutContainer.getLayoutParams() != null) {
            int canvasW = layoutContainer.getLayoutParams().width;
            int canvasH = layoutContainer.getLayoutParams().height;
            editStatusView.applyScale(canvasW, canvasH, scaleX, scaleY);
        }
        if (overlayView != null) {
            overlayView.setScaleX(scaleX);
            overlayView.setScaleY(scaleY);
        }
    }

    private boolean scaleEnabled = true;

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setTranslateEnabled(boolean translateEnabled) {
        this.translateEnabled = translateEnabled;
    }

    public void resetToInitOffset() {
        animateTo(canvasInitOffsetX, canvasInitOffsetY, initialScale);
    }

    public boolean isCanvasSmallerThanView() {
        if (layoutContainer == null) {
            return false;
        }
        // Compares unscaled heights, so the current zoom has no effect on the result.
        return layoutContainer.getHeight() <= getHeight();
    }

    public void clampVertical() {
        if (layoutContainer == null) {
            return;
        }

        RectF canvasRect = getLayoutContainerMatrixRectF();
        float viewHeight = getHeight();
        float canvasHeight = canvasRect.height();
        // Fraction of the scaled canvas above the view top. Example: top -500 with height 2000
        // gives 0.25; a new unscaled height of 4000 then gives toA = -1000, kept when -1000 + 4000
        // >= the view height.
        float yRatio = -canvasRect.top / canvasHeight;
        // Passing true also resets the translation to the new home offset, which stays when the
        // new canvas fits the view.
        refreshCanvasLayout(true);
        int newCanvasHeight = layoutContainer.getLayoutParams().height;
        if (newCanvasHeight > viewHeight) {
            float toA = -yRatio * newCanvasHeight;
            if (toA > 0) {
                toA = 0;
            } else if ((toA + newCanvasHeight) < viewHeight) {
                toA = viewHeight - newCanvasHeight;
            }
            setCanvasTranslation(layoutContainer.getTranslationX(), toA);
        }
    }

    /**
     * The one place that moves the canvas; the container, edit status and overlay always receive
     * the same values.
     */
    protected void setCanvasTranslation(float newTranslationX, float newTranslationY) {
        if (layoutContainer != null) {
            layoutContainer.setTranslationX(newTranslationX);
            layoutContainer.setTranslationY(newTranslationY);
        }

        if (editStatusView != null) {
            editStatusView.setTranslationX(newTranslationX);
            editStatusView.setTranslationY(newTranslationY);
        }

        if (overlayView != null) {
            overlayView.setTranslationX(newTranslationX);
            overlayView.setTranslationY(newTranslationY);
        }
    }

    public void snapToBounds() {
        if (layoutContainer == null)  return;
        // The scaled canvas rect on screen; x and y below are deltas from its edges, so they apply
        // directly to the translation.
        RectF initRectF = getLayoutContainerMatrixRectF();

        // 水平
        float newTranslationX = initRectF.left;
        float newTranslationY = initRectF.top;
        float x = 0.0f;
        float y = 0.0f;

        // 宽
        float w = initRectF.width();
        float h = initRectF.height();

        // 初始位置（左/右）
        Rect contentRect = getInitEditAreaRect();
        int left = contentRect.left;
        int right = contentRect.right;
        float pw = contentRect.width();
        // A canvas narrower than the area is centred; otherwise a gap at either edge is closed.
        // Example: area 0 to 1080, canvas 2160 wide at left 200 gives x = -200; canvas 540 wide at
        // left 50 gives 270 - 50 = 220.
        if (w < pw) {
            newTranslationX = left + (pw - w) / 2f;
            x = newTranslationX - initRectF.left;
        } else {
            // 画布的左边没有超过控件的左边
            if (newTranslationX > left) {
                x = left - initRectF.left;
            } else {
                // 画布的右边没有超过控件的右边
                if (initRectF.left + w < right) {
                    x = right - (initRectF.left + w);
                }
            }
        }

        // 高（上/下）
        int top = contentRect.top;
        int bottom = contentRect.bottom;
        float ph = contentRect.height();
        // Same rule vertically: centre a short canvas, otherwise close a gap at the top or bottom
        // edge of the area.
        if (h < ph) {
            newTranslationY = top + (ph - h) / 2f;
            y = newTranslationY - initRectF.top;
        } else {
            if (newTranslationY > top) {
                y = top - initRectF.top;
            } else if (initRectF.top + h < bottom) {
                y = bottom - (initRectF.top + h);
            }
        }

        // Start positions are truncated to ints and read before the cancel below.
        int startX = (int) layoutContainer.getTranslationX();
        int startY = (int) layoutContainer.getTranslationY();

        cancelAnimation();
        animator = ValueAnimator.ofFloat(1.0f);
        animator.setDuration(animDuration);
        animator.setInterpolator(new DecelerateInterpolator());

        // Final absolute positions despite the names; the end listener lands on exactly these
        // values.
        int dx = (int) (startX + x);
        int dy = (int) (startY + y);

        // 当前画布的缩放比例
        float scale = getElementLayoutScale();

        // 当画布位置无需调整且缩放比例不小于初始缩放比例时
        if (startX == dx && startY == dy && scale >= 1.0f) {
            // Nothing to move and no zoom below 1 to restore; a scale above 1 is never reduced
            // here.
            return;
        }

        float offsetX = x;
        float offsetY = y;
        // 作画布超出限制时的处理
        animator.addUpdateListener(animation -> applyAnimatedOffset(startX, offsetX, startY, offsetY, scale, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when the animation is cancelled, so the canvas still ends at the
                // snapped position.
                setCanvasTranslation(dx, dy);
            }
        });
        animator.start();
    }

    private void applyAnimatedOffset(int startX, float x, int startY, float y, float scale,
                                     ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        setCanvasTranslation(startX + x * fraction, startY + y * fraction);
        // Only a scale below 1 is animated back toward 1. Example: 0.8 at fraction 0.5 gives 0.9.
        if (scale < 1.0f) {
            float newScale = scale + fraction * (1.0f - scale);
            setCanvasScale(newScale, newScale);
        }
    }

    public int getCanvasInitOffsetX() {
        return canvasInitOffsetX;
    }

    public int getCanvasInitOffsetY() {
        return canvasInitOffsetY;
    }

    public float getCanvasTranslationX() {
        if (layoutContainer == null) {
            return 0;
        }
        return layoutContainer.getTranslationX();
    }

    public float getCanvasTranslationY() {
        if (layoutContainer == null) {
            return 0;
        }
        return layoutContainer.getTranslationY();
    }

    public BaseElement getCurrentEditElement() {
        return currentEditElement;
    }

    public float getElementLayoutScale() {
        if (layoutContainer != null) {
            // Only scaleX is read; the zoom and animation paths here always pass equal values for
            // both axes.
            return layoutContainer.getScaleX();
        }
        return 1.0f;
    }

    public Rect getInitEditAreaRect() {
        if (initEditArea == null) {
            // The first call fixes the area to the view size at that moment, zero if laid out yet,
            // and it is not updated on later size changes.
            initEditArea = new Rect(0, 0, getWidth(), getHeight());
        }
        return initEditArea;
    }

    public PainterInfo getPainterInfo() {
        return adapter.getPainterInfo();
    }

    boolean shouldInterceptClickEvent(float x, float y, boolean hasSelected) {
        // With an element selected, click regions supplied by the callback are never hit.
        if (hasSelected) {
            // 只要有选中编辑元素就不触发图层点击区域
            return false;
        }
        if (callback == null) {
            return false;
        }

        float canvasX = toCanvasX(x);
        float canvasY = toCanvasY(y);
        return callback.hitTest(canvasX, canvasY);
    }

    protected RectF getLayoutContainerMatrixRectF() {
        if (layoutContainer == null) {
            return new RectF();
        }
        RectF rectF = new RectF(0, 0, layoutContainer.getWidth(), layoutContainer.getHeight());
        // getMatrix carries scale about the pivot plus translation but not the view's left and
        // top, which fits because the container is placed at this layout's origin.
        Matrix matrix = layoutContainer.getMatrix();
        matrix.mapRect(rectF);
        return rectF;
    }

    /**
     * 预览模式：不显示编辑框，不响应手势
     */
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
        // Entering preview mode clears the selection; leaving it selects nothing again.
        if (previewMode) {
            selectElement(null, false);
        }
    }

    /**
     * 按数据重建所有元素视图
     */
    public void refresh() {
        if (adapter != null) {
            // Rebuilds element views through the adapter's view host; does nothing before an
            // adapter is set.
            adapter.getViewHost().notifyDataSetChanged();
        }
    }

    /**
     * 重绘画布上的所有元素
     */
    public void invalidateCanvas() {
        if (layoutContainer != null) {
            // Each descendant is invalidated itself, so every element view redraws its own
            // content, not only the container.
            invalidateTree(layoutContainer);
        }
        invalidateEditStatus();
    }

    private static void invalidateTree(View view) {
        view.invalidate();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                invalidateTree(group.getChildAt(i));
            }
        }
    }

    /**
     * 显示或隐藏某一页（图层）
     */
    public void setLayerVisible(int layerIndex, boolean visible) {
        // The index counts the container's direct children; out-of-range indexes are ignored.
        if (layoutContainer == null || layerIndex < 0 || layerIndex >= layoutContainer.getChildCount()) {
            return;
        }
        // INVISIBLE keeps the page's space in the layout, so other pages do not shift.
        layoutContainer.getChildAt(layerIndex).setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setPainterAdapter(PainterHost adapter) {
        // Drops all views and the container, so a fresh container is created for the new adapter.
        clearPainter();
        this.adapter = adapter;
        // Initialises at once if already sized; otherwise onSizeChanged does it, provided
        // initialized is still false.
        if (getWidth() > 0 && getHeight() > 0) {
            initPainter();
        }
    }
}
