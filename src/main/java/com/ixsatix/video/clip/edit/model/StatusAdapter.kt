/*
 * Moshi adapter that converts status integers to SpeechRecognitionStatus and back.
 */
package com.ixsatix.video.clip.edit.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class StatusAdapter {
    /**
     * Any unlisted code falls to NOAUDIO, e.g. 7 becomes NOAUDIO; toJson writes NOAUDIO as -2,
     * which reads back the same.
     */
    @FromJson
    fun fromJson(value: Int): SpeechRecognitionStatus? = when (value) {
        -1 -> SpeechRecognitionStatus.CACHE
        1 -> SpeechRecognitionStatus.LOADING
        2 -> SpeechRecognitionStatus.SUCCEED
        3 -> SpeechRecognitionStatus.ERROR
        else -> SpeechRecognitionStatus.NOAUDIO
    }

    @ToJson
    fun toJson(value: SpeechRecognitionStatus): Int = value.value
}
