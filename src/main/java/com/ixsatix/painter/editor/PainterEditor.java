/*
 * Wraps a PainterController with an editing API for one painter info: adding, inserting,
 * replacing, removing and updating elements, cropping, layouts, background replacement, undo and
 * redo, and export. Most mutating calls go to the controller first. When it reports success, the
 * editor may hand the ActionListener an ActionRecord holding a clone of the current PainterInfo,
 * then calls notifyChanged. A map keyed by element identify holds clones of text elements;
 * insertElement and deleteElement keep it in step. The optional edit view is bound through
 * setEditView and unbound with detachView, and view calls are skipped while it is null.
 */
package com.ixsatix.painter.editor;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.painter.core.PainterController;
import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.core.listener.ElementChangeListener;
import com.ixsatix.painter.core.diff.content.ElementContent.InfoChangeListener;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.model.MosaicElementPath;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.paint.ExportCallback;
import com.ixsatix.painter.core.paint.ExportCoverConfig;
import com.ixsatix.painter.core.paint.ExportOptions;
import com.ixsatix.painter.core.view.ElementEventListener;
import com.ixsatix.painter.core.view.ElementGestureInterceptor;
import com.ixsatix.painter.core.view.PainterLayout;
import com.ixsatix.painter.editor.action.Action;
import com.ixsatix.painter.editor.action.ActionListener;
import com.ixsatix.painter.editor.action.ActionRecord;
import com.ixsatix.painter.editor.export.BitmapExporter;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.ImageElementModel;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.model.LineFrameBackgroundElementModel;
import com.ixsatix.painter.editor.model.LineFrameElementModel;
import com.ixsatix.painter.editor.model.ScrawlElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;
import com.ixsatix.painter.editor.util.ElementSizeUtil;
import com.ixsatix.painter.editor.util.ScaleUtil;
import com.ixsatix.painter.editor.view.crop.CropRectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PainterEditor {

    /**
     * Holds the PainterInfo, selection, history and export state; nearly every query and change in
     * this class is delegated to it.
     */
    private PainterController painter;

    /**
     * Receives records and the start, undo, redo and finish events; while it is null those
     * notifications are skipped.
     */
    private ActionListener actionListener;
    /**
     * Read each time the controller reports an info change, so it can be set or replaced after
     * construction.
     */
    private InfoChangeListener infoChangeListener;
    private Object tag;

    private GDImageEditView editView;
    /**
     * Limit checked by insertElement against countElements, which ignores backgrounds and empty
     * elements; with 30 such elements present, the next insert is refused.
     */
    private int maxElementCount = 30;
    /**
     * Values are clones, and getCachedText returns a further clone, so callers never hold the
     * cached object itself.
     */
    private HashMap<Long, TextElementModel> textModelCache = new HashMap<>(); // 在编辑过程中缓存所有 text 元素，（item 元素）；;
    /**
     * Kept so that a view attached later through setEditView still receives an interceptor set
     * earlier.
     */
    private ElementGestureInterceptor gestureInterceptor;


    /**
     * Builds an editor with no view; view-dependent methods do nothing until setEditView is
     * called.
     */
    public PainterEditor(PainterInfo info) {
        this(null, info);
    }

    /**
     * 初始化
     * @param editView 编辑界面 view
     * @param info 相框信息，相框拥有所有信息，包括缩放比例、长宽、数据信息
     */
    private PainterEditor(GDImageEditView editView, PainterInfo info) {
        // Element gestures come back through onElementGesture, and info changes are forwarded to
        // whatever infoChangeListener is set at that moment.
        painter = new PainterController(info, this::onElementGesture, new InfoChangeListener() {
            @Override
            public void onInfoChanged(PainterInfo paintInfo) {
                if (infoChangeListener != null) {
                    infoChangeListener.onInfoChanged(paintInfo);
                }
            }
        });
        // Caching reads from a clone of info, and cacheTextElement clones each text model again
        // before storing it.
        PainterInfo cloned = info.clone(); // 复制一份相框对象
        cacheTextElements(cloned);
        // Runs after the controller exists, because setEditView hands the view to it; a null view
        // is simply stored.
        setEditView(editView);
    }

    /**
     * 创建导出图片的拼图模块
     *
     */
    private ExportOptions createExportPainter() {
        // Fresh ARGB_8888 options and a new BitmapExporter are installed before every export; the
        // options are returned so exportCover can attach its cover config.
        ExportOptions options = new ExportOptions();
        options.setConfig(Bitmap.Config.ARGB_8888);
        painter.setExportConfig(options);
        painter.setPainterGenerator(new BitmapExporter());
        return options;
    }

    /**
     * Pushes the current line-frame list, which is null when there are none, into the line-frame
     * background and refreshes it. Called after a masked line frame is deleted; it does nothing
     * without a background.
     */
    private void refreshLineFrames() {
        LineFrameBackgroundElementModel background = getLineFrameBackground();
        if (background == null) return;

        background.setLineFrames(getLineFrames());
        refreshElement(background);
    }

    /**
     * Gathers the AI mosaic paths of every mosaic element in every layout; an empty list means no
     * mosaic element has any.
     */
    private List<MosaicElementPath> getAiMosaicPaths2() {
        List<MosaicElementPath> result = new ArrayList<>();
        List<PainterInfo.Layout> layouts = getPainterInfo().getLayouts();
        for (PainterInfo.Layout layout : layouts) {
            for (BaseElement element : layout.getElements()) {
                if (element instanceof MosaicElementModel) {
                    result.addAll(((MosaicElementModel) element).getAiMosaicPaths());
                }


            }
        }
        return result;
    }

    /**
     * replaceBackgroundUrl uses this to fit the new canvas size into the view's width and height.
     */
    public static float computeFitScale(float imageWidth, float imageHeight, float displayWidth, float displayHeight) {
        return ScaleUtil.computeScale(imageWidth, imageHeight, displayWidth, displayHeight);
    }

    /**
     * beginEdit runs before the record is built and before notifyChanged. The record here gets a
     * clone of the PainterInfo, as the add, remove and update paths do.
     */
    private void onElementGesture(BaseElement element, BaseElement.GestureType type, float[] matrix) {
        painter.beginEdit();
        if (null != actionListener) {
            ActionRecord rollback = new ActionRecord(getPainterInfo().clone());
            Action action = new Action(element, type, matrix);
            rollback.addAction(action);
            actionListener.onActionsAdded(this, rollback);
        }
        // Runs even without a listener, so the controller's initial operation is still applied for
        // a gesture.
        notifyChanged();
    }

    /**
     * Sets the flag on the passed object and on the matching element found in the current info; if
     * no match is found, only the passed object changes.
     */
    private void setElementHidden(BaseElement element, boolean hidden) {
        element.setHidden(hidden);
        BaseElement temElement = findElement2(element);
        if (temElement != null) {
            temElement.setHidden(hidden);
        }
    }

    private void cacheTextElements(PainterInfo info) {
        // Non-text elements are skipped inside cacheTextElement.
        for (BaseElement element : info.getAllElements()) {
            cacheTextElement(element);
        }
    }

    /**
     * Inserts through insertElement, which applies the count limit, size reset and text caching.
     * An action of the given type is recorded and notifyChanged runs only when the insert
     * succeeded and the element is not empty; an empty element is added without either. Returns
     * whether the insert happened.
     */
    private boolean addElementWithAction(int index, BaseElement element, Action.ActionType type) {
        if (element == null) return false;

        boolean isAdd = insertElement(index, element);
        if (isAdd && !element.isEmpty()) {
            if (null != actionListener) {
                ActionRecord rollback = new ActionRecord(getPainterInfo().clone());
                Action action = new Action(element, type);
                rollback.addAction(action);
                actionListener.onActionsAdded(this, rollback);
            }
            notifyChanged();
        }
        return isAdd;
    }

    //--------------------------------text cache
    private void cacheTextsInElement(BaseElement element) {
        // For a group, getAllElements(true) also reaches texts nested in subgroups; other element
        // types are ignored.
        if (element instanceof TextElementModel) {
            cacheTextElement(element);
        } else if (element instanceof GroupElementModel) {
            List<BaseElement> elementList = ((GroupElementModel) element).getAllElements(true);
            for (BaseElement child : elementList) {
                cacheTextElement(child);
            }
        }
    }

    /**
     * Mirrors cacheTextsInElement and runs after a successful delete, so removed texts leave the
     * cache.
     */
    private void uncacheTextsInElement(BaseElement element) {
        if (element instanceof TextElementModel) {
            uncacheTextElement(element);
        } else if (element instanceof GroupElementModel) {
            List<BaseElement> elementList = ((GroupElementModel) element).getAllElements(true);
            for (BaseElement child : elementList) {
                uncacheTextElement(child);
            }
        }
    }

    private void cacheTextElement(BaseElement element) {
        if (!(element instanceof TextElementModel)) return;

        // A clone is stored rather than the live model, so later edits to the element leave the
        // cached state as it was.
        TextElementModel model = ((TextElementModel) element).clone();
        long i = model.getIdentify();
        // An existing entry for the same identify is kept: the first state seen wins, and later
        // inserts with that identify do not overwrite it.
        if (!textModelCache.containsKey(i)) {
            textModelCache.put(i, model);
        }
    }

    private void uncacheTextElement(BaseElement element) {
        if (!(element instanceof TextElementModel)) return;

        long identify = element.getIdentify();
        textModelCache.remove(identify);
    }

    // ---------------------------------获取元素的方法,包括获取背景等---------------------------------------------------
    public BackgroundElementModel getBackgroundElement() {
        // Returns the first background among top-level elements, or null; passing false keeps
        // group children out of the search.
        List<BaseElement> list = getPainterInfo().getAllElements(false);
        for (BaseElement element : list) {
            if (element instanceof BackgroundElementModel) {
                return (BackgroundElementModel) element;
            }
        }
        return null;
    }

    /**
     * Same search as findInnerBorder.
     */
    public InnerBorderElementModel getInnerBorderElement() {
        List<BaseElement> list = getPainterInfo().getAllElements(false);
        for (BaseElement element : list) {
            if (element instanceof InnerBorderElementModel) {
                return (InnerBorderElementModel) element;
            }
        }
        return null;
    }

    /**
     * 手动同步数据
     */
    public void flushPainter() {
        painter.flushHistory();
    }

    /**
     * 提交修改
     */
    public void notifyChanged() {
        // The listener's onStart is called only when applyInitialOperation returns true.
        boolean isStart = painter.applyInitialOperation();
        if (isStart && null != actionListener) {
            actionListener.onStart(this);
        }
    }

    /**
     * 相框数据
     */
    public PainterInfo getPainterInfo() {
        return painter.getPainterInfo();
    }

    /**
     * 编辑界面 view
     */
    public PainterLayout getEditView() {
        // Null until setEditView binds a view, and again after detachView.
        return editView;
    }

    /**
     * 相框缩放比
     */
    public float getScale2() {
        // resetElementSize uses this scale to size image elements.
        return getPainterInfo().getScale();
    }

    /**
     * 自定义数据
     */
    public Object getTag() {
        return tag;
    }

    public void reloadPainter() {
        painter.refreshLayout();
    }

    /**
     *
     *  判断图片是否处于裁剪模式
     */
    public boolean isCropping() {
        // Passing true searches group children too, so an image box inside a group that is in crop
        // mode also counts.
        List<BaseElement> list = getAllElements2(true);
        for (BaseElement element : list) {
            if (element instanceof ImageBoxElementModel && ((ImageBoxElementModel) element).isCropMode()) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * 选中图片栏
     * @return ImageBoxElementModel
     */
    public ImageBoxElementModel getSelectedImageBox() {
        // Null when nothing is selected or the selection is not an image box.
        BaseElement element = getSelectedElement();
        return element instanceof ImageBoxElementModel ? (ImageBoxElementModel) element : null;
    }

    public void prepareEdit() {
        // Starts an edit session on the controller; finishEdit ends it.
        painter.beginEdit();
    }

    public MosaicElementModel getMosaicElement() {
        // Returns the first top-level mosaic element, or null; replaceBackground relies on this.
        List<BaseElement> list = getPainterInfo().getAllElements(false);
        for (BaseElement element : list) {
            if (element instanceof MosaicElementModel) {
                return (MosaicElementModel) element;
            }
        }
        return null;
    }

    public boolean hasMosaicPaths() {
        // Builds the full path list just to test whether any mosaic element has at least one AI
        // path.
        return getAiMosaicPaths2().size() > 0;
    }

    /**
     * 主动刷新页面
     */
    public void invalidateView() {
        if (null != editView) {
            this.editView.refresh();
        }
    }

    /**
     * 重绘页面
     */
    public void redrawView() {
        if (null != editView) {
            editView.invalidateCanvas();
        }
    }

    /**
     * Returns a fresh clone that the caller can edit freely; null for an empty cache or an unknown
     * identify.
     */
    public TextElementModel getCachedText(long identify) {
        if (textModelCache.isEmpty()) return null;

        if (!textModelCache.containsKey(identify)) return null;

        TextElementModel model = textModelCache.get(identify);
        return model == null ? null : model.clone();
    }

    public void scaleBy(float scale, float centerX, float centerY) {
        painter.zoom(scale, centerX, centerY);
    }

    /**
     * Affects later inserts only; elements already present stay when the limit drops below the
     * current count.
     */
    public void setMaxElementCount(int maxElementCount) {
        this.maxElementCount = maxElementCount;
    }

    public void setLayerVisible(int layerId, boolean visible) {
        if (null != editView) {
            editView.setLayerVisible(layerId, visible);
        }
    }

    public void setInfoChangeListener(InfoChangeListener listener) {
        this.infoChangeListener = listener;
    }

    public void setElementLayer(BaseElement element, int level) {
        // Changes the element's layer through the controller without recording an action or
        // calling notifyChanged.
        painter.setElementLayer(element, level);

    }

    /**
     * 增加 Layout
     */
    public void addLayout(PainterInfo.Layout layout) {
        // notifyChanged runs only when the controller accepts the layout; layout changes build no
        // ActionRecord.
        boolean isAdd = painter.addLayout(layout);
        if (isAdd) {
            notifyChanged();
        }
    }

    public void insertLayout(PainterInfo.Layout layout, int index) {
        // As addLayout, with the position passed to the controller.
        boolean isAdd = painter.insertLayout(layout, index);
        if (isAdd) {
            notifyChanged();
        }
    }

    public void removeLayout(PainterInfo.Layout layout) {
        // notifyChanged runs only when the controller actually removed the layout.
        boolean isRemoved = painter.removeLayout(layout);
        if (isRemoved) {
            notifyChanged();
        }
    }

    public void exportToFile(PainterInfo info, String path, ExportCallback<Bitmap> callback) {
        // Installs new ExportOptions on which setCoverConfig is never called, then exports the
        // given info rather than the one being edited.
        this.createExportPainter();
        painter.exportImage(info, path, callback);
    }

    public void setGestureInterceptor(ElementGestureInterceptor interceptor) {
        // Stored as well as applied, so setEditView can reapply it to a view attached later.
        this.gestureInterceptor = interceptor;
        if (null != editView) {
            editView.setGestureInterceptor(interceptor);
        }
    }

    /**
     * 设置 PainterEditor 显示窗口
     */
    public void setEditView(GDImageEditView editView) {
        // Binds the controller to the view and reapplies the stored interceptor. Passing null only
        // clears the field and leaves the controller's layout untouched, unlike detachView.
        this.editView = editView;
        if (null != this.editView) {
            painter.setLayout(editView);
            this.editView.setGestureInterceptor(gestureInterceptor);
        }
    }

    /**
     * 设置 ActionListener
     */
    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    // ------------------------------------------------ 功能操作部分-----------------------------------------------

    /**
     * 记录 Action 列表
     */
    public void recordAction(ActionRecord rollback) {
        // Lets callers hand in a record they built themselves; it is dropped when no listener is
        // set.
        if (null != actionListener) {
            actionListener.onActionsAdded(this, rollback);
        }
    }

    public void replaceBackground(BackgroundElementModel background) {
        // Does nothing when the info has no background. Otherwise a pixel, blur or brush mosaic is
        // first pointed at the new URL and refreshed. The new model then takes the old identify
        // before updateElement, so it stands in for the current background and an UPDATE action is
        // recorded.
        BackgroundElementModel origin = getBackgroundElement();
        if (origin != null) {
            MosaicElementModel mosaicElementModel = getMosaicElement();
            if (mosaicElementModel != null && (mosaicElementModel.getFillType() == MosaicElementModel.FillType.PIXEL || mosaicElementModel.getFillType() == MosaicElementModel.FillType.BLUR || mosaicElementModel.getFillType() == MosaicElementModel.FillType.BRUSH)) {
                mosaicElementModel.setBackgroundUrl(background.getUrl());
                refreshElement(mosaicElementModel);
            }

            background.setIdentify(origin.getIdentify());
            updateElement(background);
        }
    }

    /**
     * 裁剪完成，结束裁剪模式
     *
     */
    public void finishCrop(ImageBoxElementModel element) {
        // Acts only in crop mode; it leaves clip-to-bounds on and refreshes without recording an
        // action.
        if (element.isCropMode()) {
            element.setCropMode(false);
            element.setCropClipBounds(true);
            refreshElement(element);
        }
    }

    /**
     * 进入裁剪模式
     *
     */
    public void startCrop(ImageBoxElementModel element, boolean clipBounds) {
        // Selection and mode are set before the refresh so that the redraw shows the element in
        // crop mode; no action is recorded.
        if (!element.isCropMode()) {
            element.setSelected(true);
            element.setCropMode(true);
            element.setCropClipBounds(clipBounds);
            refreshElement(element);
        }
    }

    public void startCropWithListener(ImageBoxElementModel element, boolean clipBounds, CropRectView.CropListener listener) {
        // Needs a view; without one the element's flags stay unchanged. The model flags are set
        // first, then the view sets up its crop overlay with the passed clipBounds and listener.
        if (null != editView) {
            element.setCropMode(true);
            element.setSelected(true);
            element.setCropClipBounds(true);
            editView.setupCrop(element, clipBounds, listener);
        }
    }

    public void addLineFrameBackground(LineFrameBackgroundElementModel background) {
        // Goes straight to the controller at index 0, bypassing the count limit, size reset, text
        // cache and action recording of insertElement.
        painter.addElement(0, background);
    }

    public void setTag(Object data) {
        this.tag = data;
    }

    public void replaceBackgroundUrl(String url) {
        BackgroundElementModel backgroundElement = getBackgroundElement();
        // Skipped when there is no background or the URL is unchanged; a null url throws a
        // NullPointerException here.
        if (backgroundElement == null || url.equals(backgroundElement.getUrl())) return;

        // Index 0 holds the image width and index 1 its height.
        int[] sizeInfo = BitmapUtils.getImageSize(url);
        backgroundElement.setCropped(true);
        backgroundElement.setWidth(sizeInfo[0]);
        backgroundElement.setHeight(sizeInfo[1]);
        backgroundElement.setNaturalWidth(sizeInfo[0]);
        backgroundElement.setNaturalHeight(sizeInfo[1]);
        backgroundElement.setUrl(url);
        // Width and height were just set equal to the natural size, so both factors are 1; for
        // example, a 1200 by 800 image gives 1200/1200 and 800/800.
        ElementTransform newTransform = new ElementTransform();
        newTransform.postScale(
                backgroundElement.getWidth() / backgroundElement.getNaturalWidth(),
                backgroundElement.getHeight() / backgroundElement.getNaturalHeight()
        );
        backgroundElement.setImageTransform(newTransform);
        PainterInfo info = this.getPainterInfo();
        info.setWidth(sizeInfo[0]);
        info.setHeight(sizeInfo[1]);
        // Without a view, the previous scale is kept.
        if (null != editView) {
            info.setScale(PainterEditor.computeFitScale(
                    sizeInfo[0],
                    sizeInfo[1],
                    this.editView.getWidth(),
                    this.editView.getHeight()
            ));
        }

        // The info's layouts are replaced by one new layout sized to the image, and the updated
        // background is then added back at index 0.
        List<PainterInfo.Layout> layoutList = new ArrayList<>();
        PainterInfo.Layout layout = new PainterInfo.Layout();
        layout.setWidth(sizeInfo[0]);
        layout.setHeight(sizeInfo[1]);
        layoutList.add(layout);
        info.setLayouts(layoutList);
        info.addElement(0, backgroundElement);
        info.fixValues();
        // This rebuild builds no ActionRecord; only notifyChanged follows.
        painter.resetEditing();
        this.notifyChanged();
    }

    public void exportCover(String outFile, ExportCoverConfig config, ExportCallback<Bitmap> callback) {
        // Fresh options are installed and the cover config is attached to them before the current
        // info is exported.
        this.createExportPainter()
                .setCoverConfig(config);
        painter.exportCurrentImage(outFile, callback);
    }

    public void setLocked(boolean locked) {
        painter.setLocked(locked);
    }

    public boolean isEditing() {
        return painter.isEditing();
    }

    /**
     * 拷贝元素
     *
     */
    public boolean copyElementAt(int index, BaseElement element) {
        // Recorded as COPY_ADD at the given index and subject to the element limit.
        return addElementWithAction(index, element, Action.ActionType.COPY_ADD);
    }

    /**
     * 添加元素，自由模式适用
     *
     */
    public boolean addElement(BaseElement element) {
        // Inserts at index 0 and records an ADD action.
        return addElementWithAction(0, element, Action.ActionType.ADD);
    }

    public boolean addElementWithCallback(BaseElement element, ElementChangeListener callback) {
        // After resizing, goes straight to the controller's insertElement, skipping the count
        // limit, text cache, action record and notifyChanged; refreshElement passes a null
        // callback through here.
        if (element == null) {
            return false;
        }

        resetElementSize(element);
        return painter.insertElement(element, callback);
    }

    /**
     *
     *  添加 Group
     * @return {@code true} 添加成功
     */
    public boolean addGroupElement(BaseGroupElement groupElement) {
        // No count limit, size reset, text caching or action record applies here; only
        // notifyChanged runs on success.
        if (groupElement == null) return false;

        boolean added = painter.addGroup(groupElement);
        if (added) {
            notifyChanged();
        }
        return added;
    }

    /**
     * Index 0 of the result tells whether removal succeeded and index 1 whether the add did. The
     * add is tried only if removal worked or addEvenRemoveFailed is set, otherwise index 1 stays
     * false. With a null removed element and the flag set, the result is [false, true] when the
     * add succeeds. Neither step records or notifies.
     */
    boolean[] removeAndAdd(BaseElement removed, BaseElement added, boolean addEvenRemoveFailed) {
        boolean[] result = new boolean[2];
        result[0] = deleteElement(removed);
        if (result[0] || addEvenRemoveFailed) {
            result[1] = appendElement(added);
        }
        return result;
    }

    public List<BaseElement> getAllElements2(boolean searchSubElementOfGroup) {
        return getPainterInfo().getAllElements(searchSubElementOfGroup);
    }

    public void finishEdit() {
        painter.endEdit();
    }

    /**
     *
     * 插入元素
     * @return {@code true} 插入成功
     */
    public boolean insertElement(int index, BaseElement element) {
        // Records no action and does not call notifyChanged; addElementWithAction wraps it to do
        // both.
        if (element == null) return false;

        // With the default of 30, once 30 non-background, non-empty elements exist, a toast shows
        // the limit and the insert is refused.
        if (countElements() >= maxElementCount) {
            ToastUtils.show(String.format(IxsatixApplication.getContext().getString(R.string.mark_image_add_element_count), maxElementCount));
            return false;
        }

        // The size is adjusted to the current info scale before the controller sees the element.
        resetElementSize(element);
        boolean added = painter.addElement(index, element);
        // Texts are cached only after the controller accepts the element.
        if (added) {
            cacheTextsInElement(element);
        }
        return added;
    }

    public boolean copyElement(BaseElement element) {
        return addElementWithAction(0, element, Action.ActionType.COPY_ADD);
    }

    public void detachView() {
        this.editView = null;
        // The cast selects the PainterLayout overload of setLayout, which a bare null would leave
        // ambiguous.
        painter.setLayout((PainterLayout) null);
    }

    public void attachToSelected(BaseElement newElement) {
        //上一个选中元素
        BaseElement lastElement = getSelectedElement();
        if (lastElement != null) {
            // The new element is centered on the old element's rectangle in parent coordinates.
            RectF rectF = lastElement.getElementRectInParent(false, new RectF());
            float centerX = rectF.centerX();
            float centerY = rectF.centerY();
            // Both axes get the same width ratio; a 200-wide selection over a 100-wide new element
            // gives 2.
            float scale = lastElement.getWidth() / newElement.getWidth();
            //将新元素大小变成和选中元素大小相同
            newElement.onParentScale(scale, scale);
            // Left and top come from the center minus half the new size, which is why the scale is
            // applied first.
            newElement.setLeft(centerX - newElement.getWidth() / 2f);
            newElement.setTop(centerY - newElement.getHeight() / 2f);
            newElement.setOpacity(lastElement.getOpacity());
            newElement.setTransform(lastElement.getTransform());
            newElement.setTransform3D(lastElement.getTransform3D());
        }
        // With no selection, the element keeps its own size and position and is added as a plain
        // ADD.
        addNewElement(newElement);
    }

    public void setPreviewMode(boolean enable) {
        if (null != editView) {
            editView.setPreviewMode(enable);
        }
    }

    /**
     * 计算元素个数
     */
    public int countElements() {
        // Only top-level elements are counted, so a group counts once; backgrounds and empty
        // elements are not counted.
        PainterInfo info = getPainterInfo();
        int count = 0;
        List<BaseElement> elementList = info.getAllElements(false);
        for (BaseElement element : elementList) {
            if (!(element instanceof BackgroundElementModel) && !element.isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 添加元素，并替换当前选中的元素（若有，选中子元素时替换其顶层 Group）
     *
     */
    public boolean addNewElement(BaseElement newElement) {
        // The snapshot is taken before anything changes, unlike addElementWithAction,
        // removeElementWithAction and updateElement, which clone after their change.
        ActionRecord rollback = new ActionRecord(getPainterInfo().clone());
        BaseElement last = getSelectedElement();
        // A selected child is replaced through its top group, so the whole group is removed.
        if (last != null && last.getTopGroupElement() != null) {
            last = last.getTopGroupElement();
        }
        // Adding is attempted even when nothing was removed, for example when nothing is selected.
        boolean[] results = removeAndAdd(last, newElement, true);
        boolean removed = results[0];
        boolean added = results[1];
        if (removed && added) {
            // removed can be true only if last was non-null, since deleteElement returns false for
            // null.
            assert last != null;
            rollback.addAction(Action.createReplace(last, newElement));
        } else if (added) {
            rollback.addAction(new Action(newElement, Action.ActionType.ADD));
        }
        // A removal without an add still calls notifyChanged but records nothing.
        if (added || removed) {
            if (added && null != actionListener) {
                actionListener.onActionsAdded(this, rollback);
            }
            notifyChanged();
        }
        return added;
    }

    public void removeSelected() {
        // A selected group child removes its whole top group; with nothing selected,
        // removeElementWithAction returns false and nothing changes.
        BaseElement selected = getSelectedElement();
        if (selected != null && selected.isGroupSubElement()) {
            BaseGroupElement topGroup = selected.getTopGroupElement();
            removeElementWithAction(topGroup);
        } else {
            removeElementWithAction(selected);
        }
    }

    public boolean appendElement(BaseElement element) {
        // Inserts at index 0 through insertElement, with the same limit and caching and no action.
        return insertElement(0, element);
    }

    public void resetElementSize(BaseElement element) {
        // Image elements are scaled by the info scale and text elements recompute their width,
        // height and text rect; other types are left unchanged.
        if (element instanceof ImageElementModel) {
            ElementSizeUtil.scaleModel((ImageElementModel) element, getScale2());
        } else if (element instanceof TextElementModel) {
            ((TextElementModel) element).resetWidthHeightAndTextRect();
        }
    }

    /**
     * 判断图层列表是否是空(所有图层都是空的又才称之为空)
     *
     */
    public boolean isPageEmpty() {
        // Returns false at the first top-level element that is neither a background nor empty, so
        // the result matches countElements() == 0.
        List<BaseElement> elements = getPainterInfo().getAllElements(false);
        for (BaseElement element : elements) {
            if ((element instanceof BackgroundElementModel) || element.isEmpty()) {
                continue;
            }
            return false;
        }
        return true;
    }

    public float getWidth2() {
        return getPainterInfo().getWidth();
    }

    /**
     * 移除元素
     *
     */
    public boolean removeElementWithAction(BaseElement element) {
        if (element == null) {
            return false;
        }
        boolean isDelete = deleteElement(element);
        if (isDelete) {
            // An empty element is removed without a record or notifyChanged but still returns
            // true.
            if (element.isEmpty()) {
                return true;
            }
            if (null != actionListener) {
                // Cloned after deletion, so the snapshot no longer contains the element.
                ActionRecord rollback = new ActionRecord(getPainterInfo().clone());
                Action action = new Action(element, Action.ActionType.REMOVE);
                rollback.addAction(action);
                actionListener.onActionsAdded(this, rollback);
            }
            notifyChanged();
        }
        return isDelete;
    }

    public float getHeight2() {
        return getPainterInfo().getHeight();
    }

    /**
     * 删除元素
     *
     */
    public boolean deleteElement(BaseElement element) {
        if (element == null) {
            return false;
        }
        boolean result = painter.removeElement(element);
        // This check does not depend on result: passing any masked line frame refreshes the
        // line-frame background.
        if (element instanceof LineFrameElementModel && ((LineFrameElementModel) element).isMaskEnable()) {
            refreshLineFrames();
        }

        // The cache is cleared only for elements the controller actually removed.
        if (result) {
            uncacheTextsInElement(element);
        }
        return result;
    }

    public boolean canUndo() {
        return painter.canUndo();
    }

    public boolean updateElement(BaseElement element) {
        if (element == null) {
            return false;
        }
        // refreshElement re-inserts through addElementWithCallback, so an update bypasses the
        // count limit.
        boolean result = refreshElement(element);
        if (result) {
            // Empty elements are refreshed without a record or notifyChanged.
            if (element.isEmpty()) {
                return true;
            }
            //文本元素手势修改（如拖动，缩放，旋转）时不添加action
            if (!(element instanceof TextElementModel) || !element.isGestureOperated()) {
                //并且actionListener不为空，才需要添加action
                if (null != actionListener) {
                    ActionRecord rollback = new ActionRecord(getPainterInfo().clone());
                    Action action = new Action(element, Action.ActionType.UPDATE);
                    rollback.addAction(action);
                    actionListener.onActionsAdded(this, rollback);
                }
            }
            notifyChanged();
        }
        return result;
    }

    public boolean canRedo() {
        return painter.canRedo();
    }

    /**
     * 刷新一个元素
     *
     */
    public boolean refreshElement(BaseElement element) {
        // Same as addElementWithCallback with no callback: the size is reset, then the
        // controller's insertElement is called.
        return addElementWithCallback(element, null);
    }

    /**
     * undo 撤销操作
     */
    public boolean undo() {
        // onUndo fires only when the controller reports that a step was undone.
        boolean cancel = painter.undo();
        if (cancel) {
            if (null != actionListener) {
                actionListener.onUndo(this);
            }
        }
        return cancel;
    }

    public void hideElement(BaseElement element) {
        setElementHidden(element, true);
    }

    public void saveHistory() {
        // Only queries the controller and, when there are unsaved changes, sends onFinish.
        boolean changed = hasUnsavedChanges();
        if (changed && null != actionListener) {
            actionListener.onFinish(this);
        }
    }

    public void showElement(BaseElement element) {
        setElementHidden(element, false);
    }

    boolean hasUnsavedChanges() {
        return painter.hasUnsavedChanges();
    }

    public void selectElement(BaseElement element) {
        painter.selectElement(element);
    }

    public boolean redo() {
        // onRedo fires only when the controller reports that a step was redone.
        boolean result = painter.redo();
        if (result && null != actionListener) {
            actionListener.onRedo(this);
        }
        return result;
    }

    /**
     * 判断是否有元素
     *
     */
    public boolean containsElement(BaseElement element) {
        // Matches with isTheSame over the info's getAllElements() list; null returns false.
        if (element == null) return false;

        PainterInfo info = getPainterInfo();
        List<BaseElement> elementList = info.getAllElements();
        for (BaseElement item : elementList) {
            if (item.isTheSame(element)) return true;
        }
        return false;
    }

    public BaseElement findElement2(BaseElement element) {
        PainterInfo info = getPainterInfo();
        // setElementHidden uses this to reach the element instance the info holds.
        return info.findElement(element);
    }

    /**
     * 回收资源，如果使用 PainterEditor ，则必须手动回收资源
     */
    public void release() {
        // Only cancels a running export; the listeners and the view stay attached.
        painter.cancelExport();
    }

    /**
     * 查询是否有边框元素
     *
     */
    public InnerBorderElementModel findInnerBorder() {
        // Returns the first top-level inner border, or null; removeInnerBorder relies on this.
        PainterInfo info = getPainterInfo();
        List<BaseElement> elementList = info.getAllElements(false);
        for (BaseElement element : elementList) {
            if (element instanceof InnerBorderElementModel) {
                return (InnerBorderElementModel) element;
            }
        }
        return null;
    }

    public void pinElement(BaseElement element) {
        // Calls the controller's hideElement, whereas hideElement in this class only flips the
        // hidden flag on the model.
        painter.hideElement(element);
    }

    /**
     * 移除内边框元素
     *
     */
    public void removeInnerBorder() {
        InnerBorderElementModel innerBorder = findInnerBorder();
        if (innerBorder != null) {
            // Recorded as REMOVE and notified like any other removal.
            removeElementWithAction(innerBorder);
        }
    }

    public void unpinElement(BaseElement element) {
        // Counterpart of pinElement, calling the controller's showElement.
        painter.showElement(element);
    }

    public BaseElement getSelectedElement() {
        return painter.getCurrentEditElement();
    }

    public void deselectAll() {
        painter.clearSelection();
    }

    public void setElementGestureListener(ElementEventListener listener) {
        painter.setElementGestureListener(listener);
    }

    public void setElementSelectedChangeListener(PainterLayout.SelectedChangeListener listener) {
        painter.setElementSelectedChangeListener(listener);
    }

    public void commitChanges() {
        painter.commitChanges();
    }

    public void rollbackChanges() {
        painter.rollbackChanges();
    }

    public void invalidateCanvas() {
        // Does the same as redrawView.
        if (null != editView) {
            editView.invalidateCanvas();
        }
    }

    public LineFrameBackgroundElementModel getLineFrameBackground() {
        // Returns the first top-level line-frame background, or null; refreshLineFrames does
        // nothing when this is null.
        List<BaseElement> list = getPainterInfo().getAllElements(false);
        for (BaseElement element : list) {
            if (element instanceof LineFrameBackgroundElementModel) {
                return (LineFrameBackgroundElementModel) element;
            }
        }
        return null;
    }

    public boolean hasMaskedLineFrame() {
        // Looks only at top-level elements for a line frame with its mask enabled.
        List<BaseElement> elements = getPainterInfo().getAllElements(false);
        for (BaseElement element : elements) {
            if (element instanceof LineFrameElementModel && ((LineFrameElementModel) element).isMaskEnable()) {
                return true;
            }
        }
        return false;
    }

    public List<LineFrameElementModel> getLineFrames() {
        // Stays null rather than becoming an empty list when there is no line frame, and
        // refreshLineFrames passes that null on to the background.
        List<LineFrameElementModel> lineFrames = null;
        List<BaseElement> elements = getPainterInfo().getAllElements(false);
        for (BaseElement element : elements) {
            if (element instanceof LineFrameElementModel) {
                if (null == lineFrames) {
                    lineFrames = new ArrayList<>();
                }
                lineFrames.add((LineFrameElementModel) element);
            }
        }
        return lineFrames;
    }

    public BaseElement findEmptyScrawlOrFrame() {
        // Returns the first top-level element that is empty and is a scrawl or a line frame, or
        // null if there is none.
        List<BaseElement> elements = getPainterInfo().getAllElements(false);
        for (BaseElement element : elements) {
            if (!element.isEmpty()) continue;

            if (element instanceof ScrawlElementModel || element instanceof LineFrameElementModel) {
                return element;
            }
        }
        return null;
    }
}
