/*
 * Coordinates a painter document (PainterInfo) owned by a HistoryManager with an optional
 * PainterLayout view, an exporter and caller-supplied listeners. Editing calls go through the
 * HistoryManager, which reports each structural change back through HistoryCallback. That callback
 * turns the change into ElementDataSource notifications and layout calls, then re-syncs the
 * selection. Every element added through addElement or insertElement, and every element present at
 * construction, gets the shared gesture listener and translate interceptor. Drags are then snapped
 * by AlignSnapHelper, and align lines are shown while EditGuard reports editing. The layout can be
 * attached after construction, and until then all view-related calls are skipped.
 */
package com.ixsatix.painter.core;

import android.graphics.Bitmap;

import com.ixsatix.painter.core.edit.EditGuard;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.gesture.AlignSnapHelper;
import com.ixsatix.painter.core.listener.ElementChangeListener;
import com.ixsatix.painter.core.history.HistoryManager;
import com.ixsatix.painter.core.history.operation.Operation;
import com.ixsatix.painter.core.history.operation.OperationType;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.ElementContainer;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.model.TranslateListener;
import com.ixsatix.painter.core.paint.ExportCallback;
import com.ixsatix.painter.core.paint.ExportOptions;
import com.ixsatix.painter.core.paint.PainterExporter;
import com.ixsatix.painter.core.view.ElementDataSource;
import com.ixsatix.painter.core.view.ElementEventListener;
import com.ixsatix.painter.core.view.PainterHost;
import com.ixsatix.painter.core.view.PainterLayout;

import java.util.Iterator;
import java.util.List;

/**
 * Most view operations are no-ops while layout is null, so the controller can be built and edited
 * before setLayout.
 */
public class PainterController {
    private final HistoryManager history;
    /**
     * Set by beginEdit, by a successful undo or redo, and by each element or layout edit, and
     * cleared only by endEdit; it is read only by isEditing.
     */
    private boolean editing;
    /**
     * Blocks only applyOperation; history edits, undo and redo are not checked against it.
     */
    private boolean locked;
    private PainterLayout layout;
    private PainterLayout.SelectedChangeListener selectedChangeListener;
    private ExportOptions exportConfig;
    private ElementEventListener gestureListener;
    /**
     * The caller's listener from the constructor; elementListener forwards every gesture event to
     * it before doing its own work.
     */
    private BaseElement.GestureListener operateListener;
    private PainterExporter<Bitmap> generator;
    /**
     * Installed on each bound element. It refers to gestureHandler, which is declared below, but
     * only reads it when a gesture arrives, after construction has finished.
     */
    private final BaseElement.GestureListener elementListener = new BaseElement.GestureListener() {
        @Override
        public void onGestureTranslate(BaseElement element, float distanceX, float distanceY) {
            if (operateListener != null) {
                operateListener.onGestureTranslate(element, distanceX, distanceY);
            }
            // Align lines are drawn only when a layout is attached and the global EditGuard says
            // editing is in progress.
            if (layout != null && EditGuard.getInstance().isEditing()) {
                layout.showAlignLines(gestureHandler.computeAlignLines(element));
            }
        }

        @Override
        public void onOperateComplete(BaseElement element, BaseElement.GestureType type, float[] params) {
            if (operateListener != null) {
                operateListener.onOperateComplete(element, type, params);
            }
            // Clears snapping state once a gesture ends, so the next drag starts fresh.
            gestureHandler.reset();
        }
    };
    private final AlignSnapHelper gestureHandler = new AlignSnapHelper();
    /**
     * Every translate of a bound element is routed to alignElement, which receives the current
     * painter info so it can snap against the other elements.
     */
    private final TranslateListener gestureInterceptor = (element, distanceX, distanceY) -> translateElement(element, distanceX, distanceY);

    private void translateElement(BaseElement element, float distanceX, float distanceY) {
        gestureHandler.alignElement(getPainterInfo(), element, distanceX, distanceY);
    }

    /**
     * Resolves the layer through getPainterInfo() on every call instead of holding a list, so it
     * always reads whatever info the history currently exposes.
     */
    private ElementDataSource layoutProvider = new ElementDataSource() {
        @Override
        public List<BaseElement> getElements(int index) {
            return getPainterInfo().getLayouts().get(index).getElements();
        }
    };

    public PainterController(PainterInfo painterInfo, BaseElement.GestureListener gestureListener, HistoryManager.ChangeCallback callback) {
        // fixValues runs before the HistoryManager is built, so the manager starts from the
        // adjusted info.
        painterInfo.fixValues();
        history = new HistoryManager(painterInfo, new HistoryCallback(), callback);
        // Stored before elements are bound, so gestures that arrive right away already reach the
        // caller.
        operateListener = gestureListener;
        for (BaseElement element : painterInfo.getAllElements()) {
            bindElement(element);
        }
        // Records the starting snapshot; locked is still false at this point, so the snapshot is
        // always attempted.
        applyInitialOperation();
    }

    // Records a snapshot of the painter info without empty elements and with nothing selected
    private boolean applyOperation(int type) {
        // While locked, no snapshot is cloned and the caller gets false.
        if (locked)
            return false;
        // The filtering below runs on the clone, not on the info returned by getPainterInfo().
        PainterInfo clone = getPainterInfo().clone();
        Operation operation = new Operation(type, clone);
        // Iterator.remove lets empty elements be dropped while the list is being walked.
        Iterator<BaseElement> iter = clone.getAllElements().iterator();
        while (iter.hasNext()) {
            BaseElement element = iter.next();
            if (element.isEmpty()) {
                iter.remove();
            } else {
                element.setSelectedDumb(false);
            }
        }
        return history.apply(operation);
    }

    private boolean isCurrentEditElement(BaseElement element) {
        // Without a layout no element counts as the one being edited.
        return layout == null ? false : element.isTheSame(layout.getCurrentEditElement());
    }

    /**
     * The same two listener instances are shared by all bound elements, which is why callbacks
     * take the element as a parameter.
     */
    private void bindElement(BaseElement element) {
        element.setOnGestureOperateCompleteListener(elementListener);
        element.setGestureInterceptor(gestureInterceptor);
    }

    private void refreshSelection() {
        // Re-selects whichever element the current info reports as selected, so the view follows
        // the document after structural changes.
        selectElement(getPainterInfo().findCurrentSelectedElement());
    }

    public PainterInfo getPainterInfo() {
        return history.getInfo();
    }

    public void zoom(float originX, float originY, float factor) {
        if (layout != null) {
            layout.animateTo(originX, originY, factor);
        }
    }

    /**
     * The element is first passed through findElement on the current info; with no layout nothing
     * happens, and that includes clearing the selection.
     */
    public void selectElement(BaseElement element) {
        if (layout != null) {
            element = getPainterInfo().findElement(element);
            layout.selectElement(element, false);
        }
    }

    public void setElementLayer(BaseElement element, int delta) {
        if (layout != null) {
            layout.centerOnElementWithOffset(element, delta);
        }
    }

    /**
     * Uses whatever exportConfig was last set, null if none. Without an exporter the callback
     * fails at once, inside this call, with code 2200.
     */
    public void exportImage(PainterInfo painterInfo, String path, ExportCallback<Bitmap> callback) {
        if (generator != null) {
            generator.export(painterInfo, exportConfig, path, callback);
        } else {
            callback.onExportFail(new DataException(2200, "PainterGenerator is null"));
        }
    }

    public void setExportConfig(ExportOptions config) {
        this.exportConfig = config;
    }

    public void setPainterGenerator(PainterExporter<Bitmap> generator) {
        this.generator = generator;
    }

    /**
     * The wrappers installed here read gestureListener and selectedChangeListener, so listeners
     * set before setLayout still take effect. Passing null only drops the reference and installs
     * nothing.
     */
    public void setLayout(PainterLayout layout) {
        this.layout = layout;
        if (layout != null) {
            layout.setPainterAdapter(new PainterHost() {
                @Override
                public PainterInfo getPainterInfo() {
                    return PainterController.this.getPainterInfo();
                }

                @Override
                public ElementDataSource getViewHost() {
                    return layoutProvider;
                }
            });
            // Re-applies a gesture listener stored before the layout existed.
            layout.setElementGestureListener(gestureListener);
            layout.setElementSelectedChangeListener(new PainterLayout.SelectedChangeListener() {
                @Override
                public boolean onBeforeSelectChange(BaseElement curElement, BaseElement preElement, boolean cancelable) {
                    // selectedChangeListener is read at call time, so
                    // setElementSelectedChangeListener works before or after setLayout.
                    if (selectedChangeListener != null) {
                        return selectedChangeListener.onBeforeSelectChange(curElement, preElement, cancelable);
                    }
                    // With no listener registered the layout receives false.
                    return false;
                }

                @Override
                public void onSelectChanged(BaseElement curElement, BaseElement preElement, boolean cancelable) {
                    if (selectedChangeListener != null) {
                        selectedChangeListener.onSelectChanged(curElement, preElement, cancelable);
                    }
                }
            });
        }
    }

    public void exportCurrentImage(String format, ExportCallback<Bitmap> callback) {
        // The format argument is passed through as exportImage's path parameter.
        exportImage(getPainterInfo(), format, callback);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean addElement(int index, BaseElement element) {
        // Editing starts before the history changes. Binding happens before insertion, so the new
        // element's gestures already route through this controller when HistoryCallback reports
        // it.
        beginEdit();
        bindElement(element);
        return history.addElement(index, element);
    }

    public boolean insertElement(BaseElement element, ElementChangeListener listener) {
        beginEdit();
        bindElement(element);
        return history.insertElement(element, listener);
    }

    /**
     * Unlike addElement and insertElement, the group itself is not bound here.
     */
    public boolean addGroup(BaseGroupElement element) {
        beginEdit();
        return history.addGroup(element);
    }

    public boolean addLayout(PainterInfo.Layout layout) {
        // Layout edits start an edit only when the history accepted them, whereas the element
        // edits above call beginEdit whatever the result.
        boolean success = history.addLayout(layout);
        if (success)
            beginEdit();
        return success;
    }

    public boolean insertLayout(PainterInfo.Layout layout, int index) {
        boolean success = history.insertLayout(layout, index);
        if (success)
            beginEdit();
        return success;
    }

    public boolean removeLayout(PainterInfo.Layout layout) {
        boolean success = history.removeLayout(layout);
        if (success)
            beginEdit();
        return success;
    }

    public void resetEditing() {
        beginEdit();
        history.reset();
    }

    public boolean removeElement(BaseElement element) {
        beginEdit();
        return history.removeElement(element);
    }

    public void hideElement(BaseElement element) {
        if (layout != null) {
            layout.centerOnElement(element);
        }
    }

    public boolean undo() {
        // On success the selection is cleared, because the selected element may not exist in the
        // restored state.
        boolean success = history.undo();
        if (success) {
            editing = true;
            selectElement((BaseElement) null);
        }
        return success;
    }

    public boolean canUndo() {
        return history.hasUndo();
    }

    public void showElement(BaseElement element) {
        if (layout != null) {
            layout.scrollToElement(element);
        }
    }

    /**
     * Mirrors undo: success marks editing and clears the selection.
     */
    public boolean redo() {
        boolean success = history.redo();
        if (success) {
            editing = true;
            selectElement((BaseElement) null);
        }
        return success;
    }

    public boolean canRedo() {
        return history.hasRedo();
    }

    public void cancelExport() {
        if (generator != null) {
            generator.cancel();
        }
    }

    public void beginEdit() {
        editing = true;
        history.beginEdit();
    }

    public void endEdit() {
        editing = false;
    }

    public void flushHistory() {
        history.flush();
    }

    /**
     * Public so a caller can record a new baseline later; it returns false while locked.
     */
    public boolean applyInitialOperation() {
        return applyOperation(OperationType.getInitialType());
    }

    public void clearSelection() {
        selectElement((BaseElement) null);
    }

    public BaseElement getCurrentEditElement() {
        return layout != null ? layout.getCurrentEditElement() : null;
    }

    /**
     * commit, rollback and hasChanges only delegate to the history; the editing flag is left
     * unchanged.
     */
    public void commitChanges() {
        history.commit();
    }

    public void rollbackChanges() {
        history.rollback();
    }

    public boolean hasUnsavedChanges() {
        return history.hasChanges();
    }

    public boolean isEditing() {
        return editing;
    }

    public void refreshLayout() {
        if (layout != null) {
            layout.resetToInitOffset();
        }
    }

    /**
     * The listener is stored for a later setLayout and also applied at once if a layout is already
     * attached.
     */
    public void setElementGestureListener(ElementEventListener listener) {
        gestureListener = listener;
        if (layout != null) {
            layout.setElementGestureListener(listener);
        }
    }

    public void setElementSelectedChangeListener(PainterLayout.SelectedChangeListener listener) {
        selectedChangeListener = listener;
    }

    /**
     * Receives structural changes from the HistoryManager. Notifications to layoutProvider are
     * sent even without a view, while direct layout calls are guarded by a null check.
     */
    private class HistoryCallback implements HistoryManager.HistoryListener {
        @Override
        public void onCleared() {
            if (layout != null) {
                layout.clampVertical();
            }
        }

        @Override
        public void onElementInserted(BaseElement element, int layerIndex, int elementIndex) {
            // The provider is notified first, so the element is known to the view before it is
            // selected.
            layoutProvider.notifyRangeInserted(layerIndex, elementIndex);
            if (element.isSelected()) {
                selectElement(element);
            } else if (element instanceof BaseGroupElement) {
                element = ((BaseGroupElement) element).findCurrentSelectedElement();
                if (element != null) {
                    selectElement(element);
                }
            }
        }

        @Override
        public void onGroupChanged(BaseGroupElement groupElement, int layerIndex, int elementIndex) {
            if (layout != null) {
                layout.updateGroupElement(groupElement, layerIndex, elementIndex);
                refreshSelection();
            }
        }

        @Override
        public void onLayoutInserted(PainterInfo.Layout layout, int index) {
            if (PainterController.this.layout != null) {
                PainterController.this.layout.showLayout(layout, index);
                refreshSelection();
            }
        }

        @Override
        public void onReset() {
            // After a reset every row may have changed, so the whole data set is refreshed before
            // the selection is re-derived.
            layoutProvider.notifyDataSetChanged();
            refreshSelection();
        }

        @Override
        public void onElementRemoved(BaseElement element, int layerIndex, int elementIndex) {
            // Removal is reported to the provider before the selection is checked.
            layoutProvider.notifyElementRemoved(layerIndex, elementIndex, element);
            if (layout != null) {
                BaseElement current = getCurrentEditElement();
                if (current != null) {
                    if (current.isTheSame(element)) {
                        selectElement((BaseElement) null);
                    } else {
                        // Clear the selection when the removed element is a group containing the current one
                        boolean removed = false;
                        // Walks up only through group parents, stopping at the first container
                        // that is not a group. Example: current element in group G, G inside group
                        // H, H removed; G does not match, H does, so the selection is cleared.
                        for (ElementContainer parent = current.getParent(); parent instanceof BaseGroupElement; parent = ((BaseGroupElement) parent).getParent()) {
                            BaseGroupElement container = (BaseGroupElement) parent;
                            if (element.isTheSame(container)) {
                                removed = true;
                                break;
                            }
                        }
                        if (removed) {
                            selectElement((BaseElement) null);
                        }
                    }
                }
            }
        }

        @Override
        public void onGroupUpdated(BaseGroupElement groupElement, int layerIndex, int elementIndex) {
            if (layout != null) {
                // Only the layout is updated; unlike onGroupChanged, the selection is not
                // re-derived here.
                layout.applyGroupElement(groupElement, layerIndex, elementIndex);
            }
        }

        @Override
        public void onLayoutRemoved(PainterInfo.Layout layout, int index) {
            if (PainterController.this.layout != null) {
                PainterController.this.layout.scrollToLayout(layout, index);
                refreshSelection();
            }
        }

        @Override
        public void onElementUpdated(BaseElement element, int layerIndex, int elementIndex) {
            layoutProvider.notifyElementInserted(layerIndex, elementIndex, element);
            // An updated element that is selected gets reselected. If it was the element being
            // edited but is no longer selected, the edit is cleared instead.
            if (element.isSelected()) {
                selectElement(element);
            } else if (isCurrentEditElement(element)) {
                selectElement((BaseElement) null);
            }
        }
    }
}
