/*
 * Three values naming a left, right or unchanged time-range direction.
 */
package com.ixsatix.video.clip.edit.model

enum class TimeRangeDirection {
  Left, Right, UnChanged
}
