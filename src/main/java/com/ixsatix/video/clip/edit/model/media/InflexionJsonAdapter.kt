/*
 * Serializes an Inflexion as a one-key JSON object, {"type": int}. Parsing ignores unknown keys
 * and throws when "type" is missing or explicitly null.
 */
package com.ixsatix.video.clip.edit.model.media

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InflexionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Inflexion>() {
    /**
     * A key outside this list makes selectName return -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Inflexion").append(')')
    }


    override fun fromJson(reader: JsonReader): Inflexion {
        var type___: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "type" occurs twice, the later occurrence overwrites the earlier one.
                0 -> type___ = intAdapter.fromJson(reader) ?:throw Util.unexpectedNull("type", "type", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // type___ is still null here only when no "type" key was seen, which yields the
        // missing-property error.
        return Inflexion(
            type = type___ ?:throw Util.missingProperty("type", "type", reader)
        )
    }

    /**
     * Non-null input is required; nullSafe() is the way to write nulls.
     */
    override fun toJson(writer: JsonWriter, value_: Inflexion?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
