/*
 * Maps an Animation to and from a JSON object whose only known key is "type", an int. Reading
 * skips any other key and fails if "type" is absent or null. Writing emits exactly that one key.
 */
package com.ixsatix.video.clip.edit.model.media

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AnimationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Animation>() {
    /**
     * selectName returns 0 for "type" and -1 for every other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Animation").append(')')
    }


    override fun fromJson(reader: JsonReader): Animation {
        var type___: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated "type" key is read each time, so the last value wins.
                0 -> type___ = intAdapter.fromJson(reader) ?:throw Util.unexpectedNull("type", "type", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key error is raised only after endObject, once the whole object has been
        // consumed.
        return Animation(
            type = type___ ?:throw Util.missingProperty("type", "type", reader)
        )
    }

    /**
     * Null values are rejected; a caller that needs null must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Animation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
