/*
 * Contract for a primary renderer: draw itself onto the given canvas wrapper.
 */
package com.ixsatix.painter.editor.renderer.primary;

import com.ixsatix.painter.core.graphics.CanvasWrapper;

interface IPrimaryRenderer {
    void draw(CanvasWrapper canvas);
}
