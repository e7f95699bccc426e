/*
 * Event data saying whether matting is active and whether crop or eraser is in use.
 */
package com.ixsatix.module.ttxs.imageedit.holder

data class MarkMattingTextEvent(
    val isMatting: Boolean = false,
    val isCropOrEraser: Boolean = false
)
