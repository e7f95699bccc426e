/*
 * A UI delegate whose view model must implement EditorProvider, so UI code can reach the current
 * painter editor and the editor manager through that view model.
 */
package com.ixsatix.module.ttxs.imageedit.common.base.delegate;

import android.app.Activity;

import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate;
import com.ixsatix.module.ttxs.imageedit.home.EditorManager;
import com.ixsatix.painter.editor.PainterEditor;

public class BasImageEditorUIDelegate<ViewModel extends BasImageEditorUIDelegate.EditorProvider> extends UIDelegate<ViewModel> {


    public BasImageEditorUIDelegate(Activity activity, ViewModel viewModel) {
        super(activity, viewModel);
    }

    /**
     * Calls getViewModel() each time, so the result follows whatever editor the view model returns
     * at that moment.
     */
    public PainterEditor getCurrentEditor2() {
        return getViewModel().getCurrentEditor();
    }

    public EditorManager getEditorManager2() {
        return getViewModel().getEditorManager();
    }

    public interface EditorProvider {

        PainterEditor getCurrentEditor();

        EditorManager getEditorManager();
    }
}
