/*
 * Pairs the arrow menu presenter with its view. The presenter reacts to shape or color picks and
 * adds empty elements, reading the current shape, color and editor back through the view. The view
 * also exposes hooks for the loading dialog, the start of drawing and the undo/redo refresh.
 */
package com.ixsatix.module.ttxs.imageedit.arrow;

import android.app.Activity;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.module.ttxs.imageedit.bean.ColorBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.painter.editor.PainterEditor;

public interface ArrowMenuContract {

    abstract class ArrowMenuPresenter extends MvpPresenter<View> {

        /**
         * isShape is true when the changed selection is in the shape list and false when it is in
         * the color list.
         */
        abstract void onShapeColorItemClick(Activity activity, boolean isShape);

        abstract void addEmptyElement(Activity activity);

    }

    interface View extends MvpView {

        ImageMarkResourceBean getCurrentShape();

        ColorBean getCurrentColor();

        PainterEditor getCurrentEditor();

        void showLoadingDialog();

        void dismissLoadingDialog();

        void onStartDraw();

        void refreshUndoRedoEnabled();

    }
}
