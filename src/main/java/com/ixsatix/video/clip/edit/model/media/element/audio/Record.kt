/*
 * A Record is an audio clip whose options are division, inflexion, volume and delete. It
 * duplicates itself through a Moshi JSON round trip.
 */
package com.ixsatix.video.clip.edit.model.media.element.audio

import com.ixsatix.video.clip.edit.model.ClipOption
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.util.UUID
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Record : BaseAudio(), Audio {

    override val options: List<ClipOption>
        get() = listOf(
            ClipOption.DivisionOption(this),
            ClipOption.InflexionOption(this),
            ClipOption.VolumeOption(this),
            ClipOption.DeleteOption(this)
        )

    /**
     * Serializes to JSON and parses back into a new Record, then replaces its uuid with a random
     * one so the two stay distinct. The !! throws if parsing returns null.
     */
    override fun copy(): Record {
        val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(Record::class.java)
        val json = adapter.toJson(this)
        return adapter.fromJson(json)!!.apply {
            uuid = UUID.randomUUID().toString()
        }
    }
}
