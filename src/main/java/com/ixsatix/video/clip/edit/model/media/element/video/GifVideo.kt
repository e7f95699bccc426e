/*
 * Adds nothing to BaseVideo; it is only a separate abstract type.
 */
package com.ixsatix.video.clip.edit.model.media.element.video

abstract class GifVideo : BaseVideo(), Video {
}
