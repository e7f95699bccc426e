/*
 * Submits speech recognition tasks and polls their state through the shared api, parsing each
 * response with SpeechRecognitionState.parse. It also offers small helpers to read and write text
 * files.
 */
package com.ixsatix.video.clip.edit.api

import com.ixsatix.video.clip.edit.base.api
import com.ixsatix.video.clip.edit.model.SpeechRecognitionBody
import com.ixsatix.video.clip.edit.model.SpeechRecognitionState
import io.reactivex.Observable
import java.io.File

class SpeechRecognitionRepository {

    fun getSpeechRecognitionState(id: String): Observable<SpeechRecognitionState> {
        return api.getSpeechRecognitionTask(id)
            .map(SpeechRecognitionStatusParser::parseStatusState)
    }

    fun submitSpeechRecognition(body: SpeechRecognitionBody): Observable<SpeechRecognitionState> {
        return api.createSpeechRecognitionTask(body)
            .map(SpeechRecognitionSubmitParser::parseSubmitState)
    }

    fun readFileText(file: File): String? {
        try {
            // readText decodes as UTF-8 by default. Any failure, including a missing file, yields
            // null rather than an exception.
            return file.readText()
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    fun writeFileText(result: String, file: File) {
        try {
            // Replaces the whole file, written as UTF-8. Errors are printed and swallowed, so
            // callers cannot tell whether the write happened.
            file.writeText(result)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    object SpeechRecognitionSubmitParser {

        fun parseSubmitState(content: String): SpeechRecognitionState {
            // A null parse result throws here and surfaces as an Observable error.
            return SpeechRecognitionState.parse(content)!!
        }

    }

    object SpeechRecognitionStatusParser {

        fun parseStatusState(content: String): SpeechRecognitionState {
            return SpeechRecognitionState.parse(content)!!
        }

    }
}
