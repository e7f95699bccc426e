/*
 * Abstract base for image element views, generic over the element type; it adds nothing to
 * BaseElementView and only passes the three standard view constructors through.
 */
package com.ixsatix.painter.editor.view.base;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.view.BaseElementView;

public abstract class BaseImageElementView<T extends BaseElement> extends BaseElementView<T> {

    public BaseImageElementView(Context context) {
        super(context);
    }

    public BaseImageElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
