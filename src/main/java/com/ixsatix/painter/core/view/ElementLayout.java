/*
 * Concrete element-group view built entirely on BaseElementLayout.
 */
package com.ixsatix.painter.core.view;

import android.content.Context;

/**
 * 每个元素组内的视图
 */
final class ElementLayout extends BaseElementLayout {
    public ElementLayout(Context context) {
        super(context);
    }
}
