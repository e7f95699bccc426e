/*
 * Models one recognized segment read by Moshi, with begin and end taken from its words when there
 * are any, else from bg and ed.
 */
package com.ixsatix.video.clip.edit.model

import com.ixsatix.video.clip.edit.model.media.element.graphic.SubtitleAuto
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpeechRecognition
(
        @Json(name = "bg") val bg: Long,
        @Json(name = "ed") val ed: Long,
        @Json(name = "wordsResultList") var words: List<SpeechWord> = emptyList()
) {

    // Not filled in by JSON parsing; it must be set afterwards.
    @Transient
    var subtitle: SubtitleAuto? = null

    // Word times are scaled by ten and offset by bg; e.g. first word begin 5 with bg 1000 gives
    // 1050. The end getter also adds bg, not ed.
    val begin : Long
        get() = if (words.isEmpty()) bg else words.first().begin * 10 + bg
    val end : Long
        get() = if (words.isEmpty()) ed else words.last().end * 10 + bg

    val text : String
        get() = words.joinToString("") { it.text }

}
