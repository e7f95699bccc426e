/*
 * MVP contract for the arrow property panel. The view only supplies the current PainterEditor; the
 * presenter applies a colour to the selected arrow and reports which arrow is selected.
 */
package com.ixsatix.module.ttxs.imageedit.arrow.property;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.module.ttxs.imageedit.bean.ColorBean;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;

public interface ArrowPropertyMenuContract {
    interface View extends MvpView {
        PainterEditor getCurrentEditor();
    }

    abstract class ArrowPropertyPresenter extends MvpPresenter<View> {
        abstract void applyColor(ColorBean colorBean);

        abstract ArrowElementModel getSelectedArrow();
    }
}
