package com.ixsatix.video.clip.edit.api

import com.ixsatix.video.clip.edit.base.ApiProvider
import com.ixsatix.video.clip.edit.model.DubState
import io.reactivex.Observable

class DubRepository {

    /**
     * Polls an existing dub task by id.
     */
    fun getDubState(id: String): Observable<DubState> {
        return ApiProvider.api.dubState(id)
            .map(DubStateFetchParser::parseDubState)
    }

    fun requestDub(text: String, voiceType: Int): Observable<DubState> {
        // Request body keys "text" and "voice_type" are sent as given.
        return ApiProvider.api.dub(mapOf("text" to text, "voice_type" to voiceType))
            .map(DubStateParser::parseDubState)
    }

    object DubStateParser {

        fun parseDubState(content: String): DubState {
            return DubState.fromJson(content)
        }

    }

    object DubStateFetchParser {

        fun parseDubState(content: String): DubState {
            return DubState.fromJson(content)
        }

    }
}
