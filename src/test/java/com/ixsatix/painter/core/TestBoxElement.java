/*
 * A minimal element for tests: it is built from left, top, width and height with type "box", draws
 * a single filled rectangle in its public colour, and reports its content as different from
 * anything that is not a box of the same colour. Its renderer reports success from inside
 * setElement, so callers can draw as soon as setElement returns. It has no view.
 */
package com.ixsatix.painter.core;

import android.graphics.Color;
import android.view.ViewGroup;

import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBridge;

/**
 * Test element: a solid box whose renderer fills its rect with one colour.
 */
public class TestBoxElement extends BaseElement {
    /**
     * Public and mutable so tests can change the fill; it is also the only content that
     * areContentDifferent compares.
     */
    public int color = Color.RED;

    public TestBoxElement(float left, float top, float width, float height) {
        setLeftTopAndSize(left, top, width, height);
        setType("box");
    }

    @Override
    public ElementRenderer createRenderer() {
        return new ElementRenderer<TestBoxElement>() {
            @Override
            public void setElement(boolean generate, TestBoxElement model, ElementLoadListener listener) {
                super.setElement(generate, model, listener);
                // nothing to load
                listener.onLoadSuccess();
            }

            @Override
            public void draw(CanvasWrapper canvas) {
                GDPaint paint = new GDPaint();
                paint.setColor(getElementModel().color);
                // The rect runs from 0, 0 to width and height in the element's own coordinates;
                // left and top are not applied here.
                canvas.getDelegate().drawRectCoords(0, 0, getElementModel().getWidth(), getElementModel().getHeight(), paint);
            }
        };
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup parent) {
        return null;
    }

    @Override
    public boolean areContentDifferent(ElementContent other) {
        // Any object of another type counts as different; two boxes differ only in colour, never
        // in size or position.
        return !(other instanceof TestBoxElement) || ((TestBoxElement) other).color != color;
    }
}
