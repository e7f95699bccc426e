/*
 * Gives property-editing menus a shared floating toolbar bound to the current painter editor.
 * After the base view setup, the toolbar is looked up by the id each subclass supplies and wired
 * to undo, redo, delete, copy, alpha and split actions. History callbacks re-read the editor's
 * undo and redo state, and split visibility follows whether the edited element sits in a group.
 * Finishing hides the toolbar and, when the finish came from outside, first cancels the current
 * edit state.
 */
package com.ixsatix.module.ttxs.imageedit.common.base;

import android.view.View;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.module.ttxs.imageedit.util.GroupElementUtils;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;

/**
 * The type parameters are passed unchanged to ImageMarkBaseFragment.
 */
public abstract class PropertyBaseFragment<V extends MvpView, P extends MvpPresenter<V>> extends ImageMarkBaseFragment<V, P> {

    /**
     * Null when the layout has no view with getFloatBarResId(); every use in this class checks for
     * that, and getFloatBar() can return it as null.
     */
    private MarkFloatToolbar mMarkFloatToolbar;

    @Override
    protected void setupViews(View rootView) {
        // The toolbar is bound only after the base setup, so its first undo, redo and split states
        // come from what that setup left in place.
        super.setupViews(rootView);
        initFloatBar(rootView);
    }

    private void initFloatBar(View rootView) {
        mMarkFloatToolbar = rootView.findViewById(getFloatBarResId());
        if (mMarkFloatToolbar == null) {
            return;
        }
        // Sets the initial enabled state before any click can arrive.
        refreshUndoRedoEnabled();
        mMarkFloatToolbar.showAlpha();
        mMarkFloatToolbar.showCopy();
        mMarkFloatToolbar.showDelete();
        refreshSplitBtnVisibility();
        mMarkFloatToolbar.setOnToolbarClickListener(new MarkFloatToolbar.ToolbarClickListener() {
            @Override
            public void onUndoClick() {
                undo();
            }

            @Override
            public void onRedoClick() {
                redo();
            }

            @Override
            public void onDeleteClick() {
                // The element is removed first and then this menu closes, since nothing is left to
                // edit.
                removeCurrentEditElement();
                finish();
            }

            @Override
            public void onCopyClick() {
                copyCurrentEditElement();
            }

            @Override
            public void onAlphaClick() {
                // This menu closes before the alpha menu is asked for; the activity callback may
                // be null, in which case only the close happens.
                finish();
                if (mActivityCallback != null) {
                    mActivityCallback.openAlphaMenu();
                }
            }

            @Override
            public void onSplitClick() {
                // Without a selection the split click does nothing.
                BaseElement selectedElement = getCurrentEditor().getSelectedElement();
                if (selectedElement == null || GroupElementUtils.canUnmerge(selectedElement)) {
                    return;
                }

                // The split is applied to the outermost group holding the selection, and the
                // button is refreshed only when the split succeeds.
                boolean unmergeSuccess = splitGroupElement(selectedElement.getTopGroupElement());
                if (unmergeSuccess) {
                    refreshSplitBtnVisibility();
                }
            }
        });
    }

    private void refreshSplitBtnVisibility() {
        if (mMarkFloatToolbar == null) {
            return;
        }

        // The split button is shown only while the current edit element belongs to a group.
        if (GroupElementUtils.isInGroupElement(getCurrentEditElement())) {
            mMarkFloatToolbar.showSplit();
        } else {
            mMarkFloatToolbar.hideSplit();
        }
    }

    @Override
    public void onElementDeleted(BaseElement deletedTopElement) {
        super.onElementDeleted(deletedTopElement);
        // A deletion reported by the editor also closes this menu.
        finish();
    }

    @Override
    public void onSaveHistory() {
        super.onSaveHistory();
        // Each saved history step can change what undo and redo may do, so the toolbar is
        // refreshed after the base handling.
        refreshUndoRedoEnabled();
    }

    @Override
    public void onUndoRedo() {
        super.onUndoRedo();
        refreshUndoRedoEnabled();
    }

    private void refreshUndoRedoEnabled() {
        // The editor is read before the toolbar null check, so getCurrentEditor() runs even when
        // no toolbar exists.
        PainterEditor painterEditor = getCurrentEditor();
        if (mMarkFloatToolbar != null) {
            mMarkFloatToolbar.setUndoEnabled(painterEditor.canRedo());
            mMarkFloatToolbar.setRedoEnabled(painterEditor.canUndo());
        }
    }

    public MarkFloatToolbar getFloatBar() {
        return mMarkFloatToolbar;
    }

    @Override
    public void onFinish(boolean fromOutside) {
        // Only a finish triggered from outside cancels the edit in progress; a finish from this
        // menu's own buttons keeps it.
        if (fromOutside) {
            cancelCurrentEditState();
        }
        if (mMarkFloatToolbar != null) {
            // INVISIBLE keeps the toolbar's layout space while hiding it.
            mMarkFloatToolbar.setVisibility(View.INVISIBLE);
        }
        super.onFinish(fromOutside);
    }

    @Override
    public boolean isPropertyTypeMenu() {
        return true;
    }

    @Override
    public int calculateBottomBarHeight() {
        // Height in pixels from a dimension resource, read through the application context rather
        // than this fragment's context.
        return IxsatixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_home_bottom_bar_height);
    }

    /**
     * Subclasses return the view id of their floating toolbar; an id missing from the layout
     * disables the toolbar features.
     */
    public abstract int getFloatBarResId();
}
