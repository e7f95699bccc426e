/*
 * Parses a recognition task's state JSON with Moshi, mapping the integer status through
 * StatusAdapter. The result field is itself a JSON string, decoded lazily into SpeechRecognition
 * segments on first access. Any parse failure prints the stack trace and gives null instead of
 * throwing.
 */
package com.ixsatix.video.clip.edit.model

import com.ixsatix.video.clip.edit.model.media.element.video.main.MainCommonVideo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpeechRecognitionState
(
        @Json(name = "task_id") val taskId: String = "",
        val status: SpeechRecognitionStatus? = null,
        val result: String? = null,
        val status_note: String? = null
) {
    companion object Parser
    {
        // Built once for the companion and reused by every parse call.
        private val adapter = Moshi.Builder().add(StatusAdapter()).add(KotlinJsonAdapterFactory()).build().adapter(SpeechRecognitionState::class.java)

        fun parse(json: String) : SpeechRecognitionState? = try { adapter.fromJson(json) }
        catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    // Like paragraphs below, not set by parsing; callers attach it later.
    @Transient
    var model : MainCommonVideo? = null

    @Transient
    var paragraphs : List<SpeechRecognition>? = null

    // Computed only once: a null result, or a failed decode, stays cached as null and is never
    // retried.
    val recognitions : List<SpeechRecognition>? by lazy {
        try {
            result?.let {
                val type = Types.newParameterizedType(List::class.java, SpeechRecognition::class.java)
                val adapter = Moshi.Builder().add(StatusAdapter()).add(KotlinJsonAdapterFactory()).build().adapter<List<SpeechRecognition>>(type)
                adapter.fromJson(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
