package com.ixsatix.painter.editor.event

import com.ixsatix.painter.core.model.BaseElement

/**
 * Event carrying an element that a gesture changed.
 */
data class ElementChangedEvent(val element: BaseElement)
