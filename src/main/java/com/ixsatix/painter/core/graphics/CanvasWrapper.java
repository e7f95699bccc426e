/*
 * Public entry point that hides the package-private CanvasDelegate behind the CanvasApi type.
 * draw(Canvas) retargets that same delegate, so one wrapper and its cached Paint can serve a
 * series of canvases.
 */
package com.ixsatix.painter.core.graphics;

import android.graphics.Canvas;

/**
 * Canvas封装
 *
 */
public class CanvasWrapper {

    private final CanvasApi delegate;

    public CanvasWrapper(final Canvas canvas) {
        this(new CanvasDelegate(canvas));
    }

    private CanvasWrapper(final CanvasApi delegate) {
        this.delegate = delegate;
    }

    public CanvasApi getDelegate() {
        return delegate;
    }

    // switches the canvas
    public void draw(final Canvas canvas) {
        delegate.setCanvas(canvas);
    }

    public int getWidth() {
        // Returns 0 while the wrapped canvas is null.
        return delegate != null ? delegate.getWidth() : 0;
    }

    public int getHeight() {
        return delegate != null ? delegate.getHeight() : 0;
    }

}
