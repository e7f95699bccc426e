package com.ixsatix.mosaic

/**
 * Chooses the native detection mode; each constant carries an integer code.
 */
enum class DetectType(
    val type: Int,
) {
    CHAT(0),
    PRIVACY_TEXT(1),
}
