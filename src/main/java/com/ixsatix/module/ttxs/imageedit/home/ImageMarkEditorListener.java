package com.ixsatix.module.ttxs.imageedit.home;

import android.graphics.Bitmap;

import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.action.ActionRecord;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Editor callbacks. Most have no-op defaults, but onElementSelectionChanged and onFragmentRemoved have no
 * default, so every implementer must provide them.
 */
public interface ImageMarkEditorListener {

    void setEditable(boolean editable);

    String getTitle();

    void onExportFinished(List<String> successImages, List<Bitmap> originImages, int index);


    void attachFragment(ImageMarkBaseFragment fragment);

    void hideFragment(ImageMarkBaseFragment fragment);

    void hideLoading();

    void pauseAnalytics();

    void showLoading();

    void onExportProgress(int percent);

    /**
     * Unless overridden, the painter index and image mode report 0 and isBatchEnabled reports false.
     */
    default int getCurrentPainterIndex() {
        return 0;
    }

    default int getImageMode(){
        return 0;
    }
    default void onHistorySaved(){

    }

    default void onChangeRecorded(){
    }

    default void onUndo(){

    }

    default void onRedo(){

    }

    default boolean isBatchEnabled(){
        return false;
    }

    default void openStickerPropertyMenu(boolean animate){

    }

    default void onLayoutChanged(
            PainterInfo.Layout layout
    ){

    }
    default void onPainterInfoChanged(PainterInfo painterInfo){

    }
    default void onElementSelected(BaseElement baseElement){

    }

    /**
     * Opens the text property menu of the element.
     */
    default void openTextPropertyMenu(BaseElement baseElement,boolean animate){

    }

    /**
     * The selected element changed from first to second.
     */
    void onElementSelectionChanged(@Nullable BaseElement first, @Nullable BaseElement second, boolean s);

    /**
     * Opens the SVG property menu of the element.
     */
    default void openSvgPropertyMenu(@Nonnull BaseElement element,boolean animate){

    }

    /**
     * Opens the watermark property menu of the element.
     */
    default void openWatermarkPropertyMenu(BaseElement element, boolean animate){
    }



    /**
     * 当执行了一系列动作
     */
    default void onActionApplied(ActionRecord actionRecord){

    }

    default void onFragmentShown(ImageMarkBaseFragment imageMarkBaseFragment) {

    }

    default void onFragmentHidden(ImageMarkBaseFragment imageMarkBaseFragment) {

    }

    void onFragmentRemoved(ImageMarkBaseFragment imageMarkBaseFragment);

    default void onBackgroundReplaced() {

    }
}
