/*
 * Music is an audio material that also carries a CMS material id and a list of checkpoints. Its
 * Type chooses which editing options it exposes: music adds checkpoint and clip-cut options to the
 * division, volume, delete and copy that sound gets. copy() duplicates it through a Moshi JSON
 * round trip with a fresh UUID.
 */
package com.ixsatix.video.clip.edit.model.media.element.audio

import com.ixsatix.video.clip.edit.model.Checkpoint
import com.ixsatix.video.clip.edit.model.CheckpointType
import com.ixsatix.video.clip.edit.model.CmsMaterial
import com.ixsatix.video.clip.edit.model.ClipOption
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.util.ArrayList
import java.util.UUID
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Music : BaseAudio, CmsMaterial, Audio {
    /**
     * Chooses between optionListMusic and optionListSound in options.
     */
    enum class Type {
        TYPE_MUSIC,
        TYPE_SOUND
    }

    var type: Type = Type.TYPE_MUSIC
    override var materialId: Int = 0
    var checkpoints: List<Checkpoint> = ArrayList()

    constructor() {}
    /**
     * Delegates to the empty constructor so the field defaults are set before type is overwritten.
     */
    constructor(type: Type) : this() {
        this.type = type
    }

    /**
     * Scans the checkpoints in order and returns the first non-null type, so the earliest typed
     * checkpoint decides. It returns null for an empty list or when no checkpoint has a type.
     */
    val checkpointType: CheckpointType?
        get() {
            for (checkpoint in checkpoints) {
                if (checkpoint.type != null) {
                    return checkpoint.type
                }
            }
            return null
        }

    /**
     * The when is exhaustive over Type, so adding a Type value requires a new branch here.
     */
    override val options: List<ClipOption>
        get() = when (type) {
            Type.TYPE_MUSIC -> optionListMusic()
            Type.TYPE_SOUND -> optionListSound()
        }

    private fun optionListMusic(): List<ClipOption> {
        return listOf(
            ClipOption.DivisionOption(this),
            ClipOption.CheckpointOption(this),
            ClipOption.ClipCutOption(this),
            ClipOption.VolumeOption(this),
            ClipOption.DeleteOption(this),
            ClipOption.CopyOption(this)
        )
    }

    private fun optionListSound(): List<ClipOption> {
        return listOf(
            ClipOption.DivisionOption(this),
            ClipOption.VolumeOption(this),
            ClipOption.DeleteOption(this),
            ClipOption.CopyOption(this)
        )
    }

    /**
     * Round-trips through JSON to build a new Music, then gives it a random UUID. The !! throws if
     * the adapter returns null.
     */
    override fun copy(): Music {
        val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(Music::class.java)
        val json = adapter.toJson(this)
        return adapter.fromJson(json)!!.apply {
            uuid = UUID.randomUUID().toString()
        }
    }
}
