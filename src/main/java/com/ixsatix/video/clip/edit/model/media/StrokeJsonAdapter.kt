/*
 * Reads and writes a Stroke as a JSON object with "source" and "materialId". Unknown keys are
 * skipped, and a missing or null "source" aborts parsing. An omitted "materialId" leaves a mask
 * bit set, so Kotlin's default-argument constructor supplies Stroke's default. That constructor is
 * fetched reflectively once and reused across calls.
 */
package com.ixsatix.video.clip.edit.model.media

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StrokeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Stroke>() {
    private val options: JsonReader.Options = JsonReader.Options.of("source", "materialId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "source")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "materialId")

    /**
     * Cached between calls to avoid repeated reflection. Volatile publishes the reference across
     * threads, and concurrent first calls store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Stroke>? = null

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Stroke").append(')')
    }


    override fun fromJson(reader: JsonReader): Stroke {
        var source: String? = null
        // Placeholder only; it reaches Stroke when the key was read and bit 1 was cleared.
        var materialId: Long = 0L
        // Starts with all bits set; each parsed optional field clears its own bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> source = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("source", "source", reader)
                1 -> {
                    materialId = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("materialId", "materialId", reader)
                    // Bit 1 matches materialId, the second constructor parameter. Reading it turns
                    // -1 into -3.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Lookup order matters: String, Int, the Int mask and then the marker type.
        val constructor = constructorRef ?:
                Stroke::class.java.getDeclaredConstructor(String::class.java, Int::class.java,
                Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
        // The trailing null fills the marker slot.
        return constructor.newInstance(
            source ?: throw Util.missingProperty("source", "source", reader),
            materialId.toInt(),
            mask0,
            null)
    }

    /**
     * Always writes "source" and "materialId", even when materialId came from its default.
     */
    override fun toJson(writer: JsonWriter, value_: Stroke?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("source")
        stringAdapter.toJson(writer, value_.source)
        writer.name("materialId")
        longAdapter.toJson(writer, value_.materialId.toLong())
        writer.endObject()
    }
}
