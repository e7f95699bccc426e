/*
 * Groups the Actions of one edit together with the PainterInfo they belong to; actions keep the
 * order in which they were added.
 */
package com.ixsatix.painter.editor.action;

import com.ixsatix.painter.core.model.PainterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次编辑动作
 */
public class ActionRecord {

    private final List<Action> actions = new ArrayList<>();
    private PainterInfo painterInfo;

    public ActionRecord(PainterInfo painterInfo) {
        this.painterInfo = painterInfo;
    }

    public PainterInfo getPainterInfo() {
        return painterInfo;
    }

    public void addAction(Action action) {
        actions.add(action);
    }

    public void addActions(List<Action> actions) {
        this.actions.addAll(actions);
    }

    /**
     * Returns the live list, not a copy, so callers can change this record's contents through it.
     */
    public List<Action> getActions() {
        return actions;
    }

}
