/*
 * Holds one ElementLayout per PainterInfo layout, stacked vertically in data order, so child index
 * equals layout position. Every getChildAt(layoutPos) call depends on that. setAdapter builds the
 * children and registers adapterObserver with the view host. Element-level notifications go to the
 * child at the given position, while a full data change rebuilds the children and reuses existing
 * ones by layout id. The hidden callback and gesture listener are stored and applied to existing
 * children and to every child created later.
 */
package com.ixsatix.painter.core.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.PainterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有元素组的视图
 * <p>
 * 使用Adapter模式分发事件给所有需要渲染的元素视图
 */
public class LayoutContainerView extends LinearLayout {
    //元素组回调
    private BaseElementLayout.ElementHiddenCallback callback;
    //元素手势回调接口
    private ElementEventListener gestureListener;

    /**
     * While null there are no children, and rebuild, add and remove requests are ignored.
     */
    private PainterHost adapter;

    public LayoutContainerView(Context context) {
        super(context);
        init();
    }

    public LayoutContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LayoutContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * New children get the stored callback and listener so they behave like existing ones.
     */
    private ElementLayout createElementLayout(PainterInfo.Layout data, int layoutPos, ElementDataSource host) {
        ElementLayout layout = new ElementLayout(getContext());
        layout.setLayoutId(data.getIdentify());
        layout.setCallback(callback);
        layout.setPainterGestureListener(gestureListener);
        applyLayoutSize(layout, data);
        layout.setAdapterAndSettle(host, layoutPos);
        return layout;
    }

    /**
     * Linear search by id; the match is removed from the list so it cannot be reused twice, and
     * null means a new view is needed.
     */
    private ElementLayout findAndRemoveLayout(List<ElementLayout> layouts, long id) {
        for (int i = 0; i < layouts.size(); i++) {
            ElementLayout layout = layouts.get(i);
            if (id == layout.getLayoutId()) {
                layouts.remove(i);
                return layout;
            }
        }
        return null;
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * Forwards an inserted element range to the child for layoutPos, which must be an
     * ElementLayout at that index.
     */
    private void dispatchElementMove(int layoutPos, int fromElementPos, int toElementPos) {
        ElementLayout view = (ElementLayout) getChildAt(layoutPos);
        view.addElementViews(layoutPos, fromElementPos, toElementPos);
    }

    private void dispatchElementAdded(int layoutPos, int elementPos, BaseElement element) {
        ElementLayout view = (ElementLayout) getChildAt(layoutPos);
        view.updateElementView(elementPos, element);
    }

    /**
     * Display sizes are truncated to whole pixels, e.g. 320.7 becomes 320.
     */
    private void applyLayoutSize(ElementLayout layout, PainterInfo.Layout data) {
        int w = (int) data.getDisplayWidth(), h = (int) data.getDisplayHeight();
        LayoutParams params = new LayoutParams(w, h);
        layout.setLayoutParams(params);
    }

    /**
     * The current transition is detached while children are removed and re-added so the rebuild is
     * not animated, then restored. Layouts whose id no longer appears in the data are dropped;
     * reused ones get a new size and are settled at their new index.
     */
    private void rebuildLayouts() {
        if (adapter == null) return;
        LayoutTransition transition = getLayoutTransition();
        //关闭动画
        setLayoutTransition(null);
        List<ElementLayout> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ElementLayout) views.add((ElementLayout) child);
        }
        // Removing every child first lets the loop re-add them strictly in data-list order.
        removeAllViews();

        List<PainterInfo.Layout> dataList = adapter.getPainterInfo().getLayouts();
        for (int i = 0; i < dataList.size(); i++) {
            PainterInfo.Layout data = dataList.get(i);
            ElementLayout layout = findAndRemoveLayout(views, data.getIdentify());
            if (layout == null) {
                layout = createElementLayout(data, i, adapter.getViewHost());
            } else {
                applyLayoutSize(layout, data);
                layout.settleElementViews(i);
            }
            addView(layout);
        }
        setLayoutTransition(transition);
    }

    /**
     * Each callback runs the base implementation, then routes the change to the matching child
     * view.
     */
    private final ElementDataSource.ElementDataObserver adapterObserver = new ElementDataSource.ElementDataObserver() {

        @Override
        public void onDataChanged() {
            super.onDataChanged();
            rebuildLayouts();
        }

        @Override
        public void onRangeInserted(int layoutPos, int fromElementPos, int toElementPos) {
            super.onRangeInserted(layoutPos, fromElementPos, toElementPos);
            dispatchElementMove(layoutPos, fromElementPos, toElementPos);
        }

        @Override
        public void onElementInserted(int layoutPos, int elementPos, BaseElement element) {
            super.onElementInserted(layoutPos, elementPos, element);
            dispatchElementAdded(layoutPos, elementPos, element);
        }

        @Override
        public void onElementRemoved(int layoutPos, int elementPos, BaseElement element) {
            super.onElementRemoved(layoutPos, elementPos, element);
            dispatchElementRemoved(layoutPos, elementPos, element);
        }
    };

    private void dispatchElementRemoved(int layoutPos, int elementPos, BaseElement element) {
        ElementLayout view = (ElementLayout) getChildAt(layoutPos);
        view.removeElementView(elementPos, element);
    }

    /**
     * Returns the bridge from the first child that knows the element, or null if none does.
     */
    public ElementViewBridge findElementHit(BaseElement element) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ElementLayout) {
                ElementViewBridge bridge = ((ElementLayout) child).findElementView(element);
                if (bridge != null) return bridge;
            }
        }
        return null;
    }

    /**
     * Removes only the view at that index; later children shift down to keep index equal to
     * position.
     */
    public void removeLayoutAt(int index) {
        if (adapter == null) return;
        removeViewAt(index);
    }

    public void addGroupElement(BaseGroupElement groupElement, int layoutPos, int elementPos) {
        ElementLayout layout = (ElementLayout) getChildAt(layoutPos);
        layout.expandGroupView(groupElement, elementPos);
    }

    /**
     * Inserting at layoutPos keeps child indices aligned with layout positions.
     */
    public void addLayout(PainterInfo.Layout data, int layoutPos) {
        if (adapter == null) return;
        addView(createElementLayout(data, layoutPos, adapter.getViewHost()), layoutPos);
    }

    public void removeGroupElement(BaseGroupElement groupElement, int layoutPos, int elementPos) {
        ElementLayout layout = (ElementLayout) getChildAt(layoutPos);
        layout.collapseGroupView(groupElement, elementPos);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so the host stops notifying a detached view.
        if (adapter != null) adapter.getViewHost().unregisterDataObserver(adapterObserver);
    }

    /**
     * 设置Adapter
     *
     * @param adapter 适配器
     */
    public void setAdapter(PainterHost adapter) {
        //临时关闭动画
        setLayoutTransition(null);

        // Leaves the previous host's notifications before switching hosts.
        if (this.adapter != null) {
            this.adapter.getViewHost().unregisterDataObserver(adapterObserver);
        }
        this.adapter = adapter;
        // Old children are cleared first; a null adapter leaves the container empty with
        // animations still off.
        removeAllViews();
        if (this.adapter == null) return;

        List<PainterInfo.Layout> allLayout = adapter.getPainterInfo().getLayouts();
        for (int i = 0; i < allLayout.size(); i++) {
            PainterInfo.Layout data = allLayout.get(i);
            addView(createElementLayout(data, i, adapter.getViewHost()));
        }
        // Registration happens after the children exist so callbacks find the right views; the 500
        // ms transition is only enabled after the initial population.
        adapter.getViewHost().registerDataObserver(adapterObserver);
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(500);
        setLayoutTransition(transition);
    }

    /**
     * 给每个元素组设置回调
     *
     * @param callback 元素隐藏回调
     */
    public void setCallback(BaseElementLayout.ElementHiddenCallback callback) {
        // Every child is cast to ElementLayout, so all children must be ElementLayout.
        this.callback = callback;
        for (int i = 0; i < getChildCount(); i++) {
            ElementLayout layout = (ElementLayout) getChildAt(i);
            layout.setCallback(callback);
        }
    }

    /**
     * Stored for future children and pushed to all current ones.
     */
    public void setPainterGestureListener(ElementEventListener listener) {
        this.gestureListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            ElementLayout layout = (ElementLayout) getChildAt(i);
            layout.setPainterGestureListener(listener);
        }
    }
}
