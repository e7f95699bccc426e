/*
 * An element that plays sound: its own mute flag.
 */
package com.ixsatix.video.clip.edit.coat.element.capability

interface AudioCapability {

    var mute: Boolean
}
