/*
 * Describes step-by-step tips panels: each subclass fixes a title string resource and an ordered
 * list of StepData, and both are Serializable so they can go through Java serialization.
 */
package com.ixsatix.video.clip.edit.model

import androidx.annotation.StringRes
import com.ixsatix.video.R
import java.io.Serializable

sealed class EditTips(
  @StringRes
  var title: Int,
  val steps : List<StepData>
) : Serializable {
  /**
   * Only the first step carries a hint; the others pass 0, which is not a valid Android resource
   * id.
   */
  class STROKE: EditTips(
    R.string.video_stroke_tips_title,
    listOf(StepData(
      R.string.video_stroke_tips_step1,
      R.string.video_stroke_tips_step1_desc,
      R.drawable.tips_stroke_step1),
      StepData(
        R.string.video_stroke_tips_step2,
        0,
        stepImg = R.drawable.tips_stroke_step2),
      StepData(
        R.string.video_stroke_tips_step3,
        0,
        stepImg = R.drawable.tips_stroke_step3)))

  /**
   * Being a class rather than an object, each new ZOOMIN builds its own four-step list.
   */
  class ZOOMIN: EditTips(
    R.string.video_zoom_in_tips_title,
    listOf(StepData(
      R.string.video_zoom_in_tips_step1,
      0,
      stepImg = R.drawable.tips_zoom_in_step1),
      StepData(
        R.string.video_zoom_in_tips_step2,
        0,
        stepImg = R.drawable.tips_zoom_in_step2),
      StepData(
        R.string.video_zoom_in_tips_step3,
        0,
        stepImg = R.drawable.tips_zoom_in_step3),
      StepData(
        R.string.video_zoom_in_tips_step4,
        0,
        stepImg = R.drawable.tips_zoom_in_step4)))
}
