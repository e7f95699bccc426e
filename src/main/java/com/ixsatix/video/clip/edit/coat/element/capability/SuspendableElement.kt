/*
 * An element whose media must be loaded before it can be shown or exported; prepare does that
 * work and isReady tells whether it is done.
 */
package com.ixsatix.video.clip.edit.coat.element.capability

interface SuspendableElement {

    val isReady: Boolean

    suspend fun prepare()
}
