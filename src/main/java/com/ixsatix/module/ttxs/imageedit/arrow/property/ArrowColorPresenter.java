/*
 * Colour presenter for the arrow property panel. It finds the editor's selected arrow, sets the
 * chosen colour on it and pushes it back to the editor. With no editor or no selected arrow,
 * nothing changes.
 */
package com.ixsatix.module.ttxs.imageedit.arrow.property;

import com.ixsatix.module.ttxs.imageedit.bean.ColorBean;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;

class ArrowColorPresenter extends ArrowPropertyMenuContract.ArrowPropertyPresenter {
    private void applyColor(ArrowElementModel arrowElementModel, ColorBean colorBean) {
        PainterEditor currentEditor = getView().getCurrentEditor();
        if (currentEditor == null) {
            return;
        }
        // updateElement follows setColor so the editor receives the arrow with its new colour.
        arrowElementModel.setColor(colorBean.getColor());
        currentEditor.updateElement(arrowElementModel);
    }


    @Override
    void applyColor(ColorBean colorBean) {
        ArrowElementModel arrowElementModel = getSelectedArrow();
        if (arrowElementModel != null) {
            applyColor(arrowElementModel, colorBean);
        }
    }

    @Override
    public ArrowElementModel getSelectedArrow() {
        PainterEditor currentEditor = getView().getCurrentEditor();
        if (currentEditor == null) {
            return null;
        }
        BaseElement selectedElement = currentEditor.getSelectedElement();
        ArrowElementModel arrowElementModel = null;
        // An element that is not an arrow, or an arrow whose isSelected is false, yields null.
        if (selectedElement instanceof ArrowElementModel && selectedElement.isSelected()) {
            arrowElementModel = (ArrowElementModel) selectedElement;
        }
        return arrowElementModel;
    }
}
