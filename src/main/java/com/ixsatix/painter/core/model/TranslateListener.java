/*
 * Callback that takes an element and two float coordinates, x then y.
 */
package com.ixsatix.painter.core.model;

public interface TranslateListener {

    void onTranslate(BaseElement baseElement, float x, float y);
}
