/*
 * Holds a shared default length: 150 run through durationToPixels.
 */
@file:JvmName("EditDefaults")

package com.ixsatix.video.clip.edit.model

import com.ixsatix.video.clip.edit.base.durationToPixels

val defaultDuration = 150L.durationToPixels()
