/*
 * Maps a Filter to and from a JSON object with "source", "intensity" and "materialId". fromJson
 * accepts keys in any order and requires a non-null "source". A bit mask records which other
 * fields were present, so absent ones take Filter's own defaults through Kotlin's default-argument
 * constructor. That constructor is looked up by reflection once and cached. toJson always writes
 * all three keys.
 */
package com.ixsatix.video.clip.edit.model.media

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FilterJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Filter>() {
    private val options: JsonReader.Options = JsonReader.Options.of("source", "intensity",
            "materialId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "source")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "intensity")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "materialId")

    /**
     * Holds the cached constructor. Volatile makes one thread's write visible to others;
     * concurrent first calls may each look it up, and they store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Filter>? = null

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Filter").append(')')
    }


    override fun fromJson(reader: JsonReader): Filter {
        var source: String? = null
        // These placeholders are never used when the key is absent, because the mask bit stays set
        // and the constructor applies Filter's default.
        var intensity: Float = 0f
        var materialId: Long = 0L
        // All bits set means every defaultable parameter uses its default. Clearing a bit passes
        // the parsed value instead.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> source = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("source", "source", reader)
                1 -> {
                    intensity = floatAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("intensity", "intensity", reader)
                    // Clears bit 1, the second constructor parameter.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    materialId = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("materialId", "materialId", reader)
                    // Clears bit 2. For example, {"source":"a","materialId":5} leaves -1 and
                    // 0xfffffffb = -5, so intensity still takes its default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The parameter list must match the default-argument constructor: the three fields, the
        // Int mask, then the marker type.
        val constructor = constructorRef ?:
                Filter::class.java.getDeclaredConstructor(String::class.java, Float::class.java,
                Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
        // The trailing null fills the marker parameter.
        return constructor.newInstance(
            source ?: throw Util.missingProperty("source", "source", reader),
            intensity,
            materialId.toInt(),
            mask0,
            null)
    }

    override fun toJson(writer: JsonWriter, value_: Filter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("source")
        stringAdapter.toJson(writer, value_.source)
        writer.name("intensity")
        floatAdapter.toJson(writer, value_.intensity)
        writer.name("materialId")
        longAdapter.toJson(writer, value_.materialId.toLong())
        writer.endObject()
    }
}
