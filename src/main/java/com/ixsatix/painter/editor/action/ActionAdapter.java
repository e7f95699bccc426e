/*
 * Implements every ActionListener callback as a no-op, so a subclass overrides only the events it
 * cares about and ignores the rest.
 */
package com.ixsatix.painter.editor.action;

import com.ixsatix.painter.editor.PainterEditor;

public class ActionAdapter implements ActionListener {
    @Override
    public void onStart(PainterEditor editor) {
    }

    @Override
    public void onActionsAdded(PainterEditor editor, ActionRecord actionRecord) {
    }

    @Override
    public void onRedo(PainterEditor editor) {
    }

    @Override
    public void onFinish(PainterEditor editor) {
    }

    @Override
    public void onUndo(PainterEditor editor) {
    }
}
