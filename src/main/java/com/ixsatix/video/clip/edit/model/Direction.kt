/*
 * Two-valued horizontal direction, used as a left-or-right choice.
 */
package com.ixsatix.video.clip.edit.model

enum class Direction {
    Left, Right
}
