/*
 * An element drawn above another one (a picture-in-picture or freeze frame over a main-track clip):
 * the uuid of the element it belongs to, or null when it stands on its own.
 */
package com.ixsatix.video.clip.edit.coat.element.capability

interface LayerCapability {

    fun updateLayer(ownerUuid: String?)
}
