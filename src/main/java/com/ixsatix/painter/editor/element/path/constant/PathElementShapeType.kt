/*
 * Names each path element shape with a string key, kept as constants in an annotation's companion
 * object.
 */
package com.ixsatix.painter.editor.element.path.constant

/**
 * SOURCE retention drops the annotation after compilation, so only its constants can be used at
 * runtime.
 */
@Retention(
    AnnotationRetention.SOURCE
)
annotation class PathElementShapeType {
    companion object {
        const val TYPE_BRUSH = "brush"
        const val TYPE_ARROW_BRUSH = "arrow_brush"
        const val TYPE_RECT = "rect"
        const val TYPE_RECT_MASK = "rect_focus"
        const val TYPE_ELLIPSE = "ellipse"
        const val TYPE_ELLIPSE_MASK = "ellipse_focus"
        const val TYPE_ARROW = "arrow"
        const val TYPE_LINE = "line"
    }
}
