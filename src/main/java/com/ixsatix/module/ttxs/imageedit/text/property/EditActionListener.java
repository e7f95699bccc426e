package com.ixsatix.module.ttxs.imageedit.text.property;

/**
 * Actions of the text property menu's toolbar, handed to the hosting fragment.
 */
public interface EditActionListener {

    void onUndo();

    void onRedo();

    void onDelete();

    void onSplit();

    void onAlpha();

    void onCopy();
}
