/*
 * Display-only sticker element: it creates a CompatibleView bound to itself and overrides every
 * capability check in the class to false, so it cannot be rotated, edited or resized on either
 * axis.
 */
package com.ixsatix.painter.editor.model;

import android.view.ViewGroup;

import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.view.stick.CompatibleView;

import java.util.HashMap;

/**
 * 兼容元素
 * 无法编辑, 无法缩放和旋转, 只能用于显示
 */
public class CompatibleElementModel extends StickElementModel {

    /**
     * Starts as an empty map rather than null, so reads need no null check.
     */
    private HashMap<String, String> contentJSON = new HashMap<>();

    @Override
    public ElementViewBridge createElementView(ViewGroup container) {
        CompatibleView compatibleView = new CompatibleView(container.getContext());
        compatibleView.setElement(this);
        compatibleView.setLayoutParams(createElementViewLayoutParams());
        return compatibleView;
    }

    @Override
    public boolean isRotatable() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public boolean isResizeVerticalEnable() {
        return false;
    }

    @Override
    public boolean isResizeHorizontalEnable() {
        return false;
    }
}
