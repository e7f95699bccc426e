/*
 * Editing-event callbacks, each given the editor; onActionsAdded also receives the ActionRecord
 * passed with that event.
 */
package com.ixsatix.painter.editor.action;

import com.ixsatix.painter.editor.PainterEditor;

/**
 * 编辑行为监听器
 */
public interface ActionListener {

    void onStart(PainterEditor editor);

    void onActionsAdded(PainterEditor editor, ActionRecord actionRecord);

    void onRedo(PainterEditor editor);

    void onFinish(PainterEditor editor);

    void onUndo(PainterEditor editor);

}
