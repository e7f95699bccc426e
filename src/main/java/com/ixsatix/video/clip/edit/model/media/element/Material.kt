/*
 * Marker interface: a Material is an Element that adds no members.
 */
package com.ixsatix.video.clip.edit.model.media.element

interface Material: Element
