/*
 * Holds one tips step: title and hint string resources plus a drawable for its image.
 */
package com.ixsatix.video.clip.edit.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import java.io.Serializable

data class StepData(
  @StringRes
  var title: Int,
  @StringRes
  var hint: Int,
  @DrawableRes
  var stepImg: Int
): Serializable
