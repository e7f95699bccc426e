/*
 * One recognized word, whose times SpeechRecognition multiplies by ten and offsets by bg.
 */
package com.ixsatix.video.clip.edit.model

import com.squareup.moshi.Json

data class SpeechWord
(
        @Json(name = "wordBg") val begin : Long = 0,
        @Json(name = "wordEd") val end : Long = 0,
        @Json(name = "wordsName") val text : String = ""
)
