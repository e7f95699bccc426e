package com.ixsatix.module.ttxs.imageedit.launch

import com.ixsatix.module.ttxs.imageedit.home.EditorBootstrap

/**
 * Sets up the photo editor's shared parts: the text engine and function filters once the user has
 * agreed to the terms, and the materials of the editors that open (by material position: 11 image
 * mark, 13 video).
 */
object ImageEditConfigInit {

    @JvmStatic
    fun initAfterAgree() {
        EditorBootstrap.initEditor()
    }

    @JvmStatic
    fun init(positions: List<Int>) {
        positions.forEach { EditorBootstrap.releaseEditor(it) }
    }
}
