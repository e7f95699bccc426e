/*
 * Recognition states with the integer codes that StatusAdapter writes back to JSON.
 */
package com.ixsatix.video.clip.edit.model

enum class SpeechRecognitionStatus (val value: Int) {
    NOAUDIO (-2),
    CACHE (-1),
    LOADING (1),
    SUCCEED (2),
    ERROR (3)
}
