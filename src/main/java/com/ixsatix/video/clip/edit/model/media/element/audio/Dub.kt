/*
 * A Dub is an audio clip that offers division, volume, copy and delete. It duplicates itself
 * through a Moshi JSON round trip.
 */
package com.ixsatix.video.clip.edit.model.media.element.audio

import com.ixsatix.video.clip.edit.model.ClipOption
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.util.UUID
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Dub : BaseAudio(), Audio {

    override val options: List<ClipOption>
        get() = listOf(
            ClipOption.DivisionOption(this),
            ClipOption.VolumeOption(this),
            ClipOption.CopyOption(this),
            ClipOption.DeleteOption(this)
        )

    /**
     * Serializes this dub to JSON and parses it back into a new object, then assigns a random UUID
     * so the copy and the original are distinct. The !! throws if parsing returns null.
     */
    override fun copy(): Dub {
        val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(Dub::class.java)
        val json = adapter.toJson(this)
        return adapter.fromJson(json)!!.apply {
            uuid = UUID.randomUUID().toString()
        }
    }
}
