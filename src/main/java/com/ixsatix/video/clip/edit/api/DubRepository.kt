/*
 * Starts text-to-voice tasks and polls their state through the shared api, parsing each raw
 * response with DubState.parse.
 */
package com.ixsatix.video.clip.edit.api

import com.ixsatix.video.clip.edit.base.api
import com.ixsatix.video.clip.edit.model.DubState
import io.reactivex.Observable

class DubRepository {

    fun getDubState(id: String): Observable<DubState> {
        return api.getTextToVoiceTask(id)
            .map(DubStateFetchParser::parseDubState)
    }

    fun requestDub(text: String, voiceType: Int): Observable<DubState> {
        return api.createTextToVoiceTask(mapOf("text" to text, "voice_type" to voiceType))
            .map(DubStateParser::parseDubState)
    }

    object DubStateParser {

        fun parseDubState(content: String): DubState {
            // A null from parse makes !! throw inside map, so the Observable ends with an error
            // instead of emitting a value.
            return DubState.parse(content)!!
        }

    }

    object DubStateFetchParser {

        fun parseDubState(content: String): DubState {
            return DubState.parse(content)!!
        }

    }
}
