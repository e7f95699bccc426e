package com.ixsatix.module.ttxs.photo.templateedit.home;

import com.ixsatix.painter.core.model.BaseElement;

/**
 * Actions of the template editor's element toolbar, bottom tabs and alpha popup, handed to the
 * phone or pad layout by PhotoTemplateActivity through showPopupDialog.
 */
public interface OperateDialog {
    void onUndoClick();

    void onRedoClick();

    void onDeleteClick();

    void onCopyClick();

    void onAlphaClick();

    void onSplitClick();

    void onFirstTabClick();

    void onSecondTabClick();

    void onInputChanged(String textContent);

    void onAlphaPopupShow();

    void onAlphaSeekStop();

    void onAlphaPopupDismiss();

    void onAlphaChanged();

    BaseElement getSelectedElement();

    float getAspectRatio();
}
