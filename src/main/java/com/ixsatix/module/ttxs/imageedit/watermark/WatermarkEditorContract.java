/*
 * Links the watermark editor screen to its presenter: the view supplies the active PainterEditor,
 * and the presenter applies changes to a watermark element's contact entries.
 * WatermarkEditorFragment implements View.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.watermark.WatermarkContact;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;

import java.util.List;

interface WatermarkEditorContract {
    interface View extends MvpView {
        PainterEditor getCurrentEditor();
    }

    abstract class WatermarkEditorPresenter extends MvpPresenter<View> {
        /**
         * Called with the list of contacts that were checked in the content tab.
         */
        public abstract void updateContacts(WatermarkElementModel2 elementModel, List<WatermarkContact> contacts);
    }
}
