/*
 * Maps three quality levels to pixel sizes, short side first, so P720 gives 720x1280.
 */
package com.ixsatix.video.clip.edit.model.media

enum class Definition {

    P480,
    P720,
    P1080;

    val resolution: Pair<Int, Int>
        get() {
        return when (this) {
            P480 -> Pair(480, 640)
            P720 -> Pair(720, 1280)
            P1080 -> Pair(1080, 1920)
        }
    }
}
