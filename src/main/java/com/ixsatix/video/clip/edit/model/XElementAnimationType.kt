/*
 * Maps each element animation kind to an Int code; codes fall in three bands, 0–7, 301–305 and
 * 601–607, matching the In, Emphasis and Out names.
 */
package com.ixsatix.video.clip.edit.model

internal enum class XElementAnimationType(val value: Int) {
  NONE(0),
  SlideIn_Left(1),
  SlideIn_Right(2),
  SlideIn_Up(3),
  SlideIn_Down(4),
  FadeScaleDownIn(5),
  FadeScaleUpIn(6),
  FadeIn(7),
  PopEmphasis(301),
  SwingEmphasis(302),
  JumpEmphasis(303),
  FlickerEmphasis(304),
  MovingEmphasis(305),
  FadeOut(601),
  ScaleDownFadeOut(602),
  ScaleUpFadeOut(603),
  SlideOut_Left(604),
  SlideOut_Right(605),
  SlideOut_Up(606),
  SlideOut_Down(607),
}
