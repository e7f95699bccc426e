/*
 * Wraps a VideoEngine and a string builder that is created only on first use.
 */
package com.ixsatix.video.clip.edit.editor.capability

import com.ixsatix.video.engine.VideoEngine

class EditorTextCapabilityImpl(private val engine: VideoEngine) {
    private val strBuilder: StringBuilder by lazy { StringBuilder() }
}
