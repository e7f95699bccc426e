/*
 * Reads and writes AutoCheckpoints through Moshi as a JSON object holding two lists of longs,
 * beats and onsets. fromJson stores each field as it streams past and skips unknown keys. It
 * builds the object only after endObject, so both keys may come in any order but must both be
 * present. toJson writes beats and then onsets with the same shared list adapter.
 */
package com.ixsatix.video.clip.edit.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AutoCheckpointsJsonAdapter(moshi: Moshi) : JsonAdapter<AutoCheckpoints>() {
    /**
     * Position in these options picks the when branch: 0 for beats, 1 for onsets, -1 for any other
     * name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("beats", "onsets")

    /**
     * A single List<Long> adapter serves both fields; the boxed Long type is used because list
     * elements are objects.
     */
    private val longListAdapter: JsonAdapter<List<Long>> = moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "beats")

    override fun fromJson(reader: JsonReader): AutoCheckpoints {
        var beats: List<Long>? = null
        var onsets: List<Long>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either list throws at once rather than leaving the
                // field unset.
                0 -> beats = longListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beats", "beats", reader)
                1 -> onsets = longListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onsets",
                    "onsets", reader)
                -1 -> {
                    // Both the name and its value are consumed, so extra fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key never seen leaves its variable null, and this throws missingProperty.
        return AutoCheckpoints(
            beats = beats ?: throw Util.missingProperty("beats", "beats", reader),
            onsets = onsets ?: throw Util.missingProperty("onsets", "onsets", reader))
    }

    override fun toJson(writer: JsonWriter, value_: AutoCheckpoints?) {
        // Null values need a nullSafe wrapper; this adapter throws on them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("beats")
        longListAdapter.toJson(writer, value_.beats)
        writer.name("onsets")
        longListAdapter.toJson(writer, value_.onsets)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AutoCheckpoints").append(')')
    }
}
