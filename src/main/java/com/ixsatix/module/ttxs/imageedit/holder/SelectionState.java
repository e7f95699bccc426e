package com.ixsatix.module.ttxs.imageedit.holder;

/**
 * Records an index and whether it is selected; both are set only in the constructor and read
 * through getters.
 */
public class SelectionState {
    private int index;
    private boolean selected;

    public SelectionState(int index, boolean selected) {
        this.index = index;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getIndex() {
        return index;
    }
}
