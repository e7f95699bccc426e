package com.ixsatix.module.ttxs.imageedit.home;

import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.PainterEditor;

/**
 * Operations the image mark editor screen exposes.
 */
public interface ImageMarkEditorView {
    void commitAllChanges();

    void openTextPropertyMenu(BaseElement baseElement);

    void notifyElementSelected(BaseElement baseElement);

    void enableEditorsSaveHistory();

    void onUndo();

    void openImagePropertyMenu();

    void hideFragment(ImageMarkBaseFragment fragment);

    void removeFragment(ImageMarkBaseFragment fragment);

    void notifyFragmentShown(ImageMarkBaseFragment fragment);

    void notifyFragmentRemoved(ImageMarkBaseFragment fragment);

    void showLoading();

    PainterEditor getCurrentPainter();

    void openSvgMenu(BaseElement element);

    void openSvgPropertyMenu(BaseElement element);

    /**
     * The source painter comes first and the element whose value is copied comes second, the same
     * order as in propagateBorderWidth.
     */
    void propagateOpacity(PainterEditor sourcePainter, BaseElement element);

    void propagateBorderWidth(PainterEditor sourcePainter, BaseElement element);

    void removeSelectedElement();

    void rollbackAllChanges();

    boolean isCanvasEmpty();

    void clearAllElements();

    void disableEditorsSaveHistory();

    void openStickerPropertyMenu();

    void openAlphaMenu();

    String getTitle();

    void openStickerMenu(boolean animate);

    void openWatermarkPropertyMenu(BaseElement element);

    void openWatermarkEditor(int page);

    int getImageMode();

    /**
     * 应用指定布局
     *
     * @param layout      布局对象
     */
    void applyLayout(PainterInfo.Layout layout);

    void hideLoading();

    /** Opens the property menu of the element (text, image, watermark ...). */
    void showPropertyMenu(BaseElement element);

    void showStickerPropertyMenu();

    void showSvgPropertyMenu(BaseElement element);

    /** An element is about to be edited by a property panel (e.g. its opacity). */
    default void onStartEditElement(PainterEditor editor, BaseElement element) {
    }

    /** The text property menu closed with its animation. */
    default void onPropertyMenuFinish() {
    }
}
