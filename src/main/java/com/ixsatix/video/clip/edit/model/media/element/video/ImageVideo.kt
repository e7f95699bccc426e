/*
 * BaseVideo subtype that adds only an optional stroke, null by default.
 */
package com.ixsatix.video.clip.edit.model.media.element.video

import com.ixsatix.video.clip.edit.model.media.Stroke

abstract class ImageVideo : BaseVideo(), Video {
    var stroke: Stroke? = null
}
