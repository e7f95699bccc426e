/*
 * Defines the view and presenter contract for the scrawl property menu. The view side exposes
 * callbacks a presenter can drive: draw start, undo/redo refresh, selected-element UI and delete
 * enablement. The abstract presenter receives a PainterEditor together with a ScrawlMenuConfig. It
 * uses them to apply menu settings, change scrawl or line-frame elements, change background
 * opacity and build element event listeners. ScrawlPropertyMenuFragment implements the view and
 * creates a ScrawlMenuHandler as its presenter.
 */
package com.ixsatix.module.ttxs.imageedit.scrawl;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementEventListener;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.LineFrameElementModel;
import com.ixsatix.painter.editor.model.ScrawlElementModel;

class ScrawlMenuContract {

    interface ScrawlMenuView extends MvpView {
        void onStartDraw();
        void updateUndoAndRedoState();
        boolean isScrawlMenuFragment();
        void updateSelectedElementUI(BaseElement element);
        void setDeleteEnabled(boolean enabled);
    }

    abstract static class ScrawlMenuPresenter extends MvpPresenter<ScrawlMenuContract.ScrawlMenuView> {
        public abstract void applyMenuConfig(PainterEditor editor, ScrawlMenuConfig menu);
        public abstract void changeScrawlElement(PainterEditor editor, ScrawlMenuConfig menu);
        public abstract void changeLineFrameElement(PainterEditor editor, ScrawlMenuConfig menu);
        public abstract void changeBackgroundOpacity(PainterEditor editor, ScrawlMenuConfig menu);
        /**
         * Each listener factory builds an adapter bound to one element, editor and config. The
         * fragment installs it only on elements that have no listener yet.
         */
        public abstract ElementEventListener.ElementEventAdapter<LineFrameElementModel> createLineFrameElementListener(PainterEditor editor, ScrawlMenuConfig menuConfig, LineFrameElementModel element);
        public abstract ElementEventListener.ElementEventAdapter<ScrawlElementModel> createScrawlElementListener(PainterEditor editor, ScrawlMenuConfig menuConfig, ScrawlElementModel element);
        public abstract void refreshLineFrameBackground(PainterEditor editor);
    }
}
