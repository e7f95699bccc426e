/*
 * Maps a Shape to and from a JSON object with "source", "materialId", "width" and "height".
 * Reading requires a non-null "source", "width" and "height" and treats "materialId" as optional.
 * A bit mask tells Kotlin's default-argument constructor whether to use the parsed materialId or
 * Shape's default. That constructor is found by reflection on first use and kept in a volatile
 * field. Writing always emits all four keys.
 */
package com.ixsatix.video.clip.edit.model.media

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShapeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Shape>() {
    private val options: JsonReader.Options = JsonReader.Options.of("source", "materialId", "width",
            "height")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "source")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "materialId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

    /**
     * The field is volatile so a constructor cached by one thread is seen by others; a race only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Shape>? = null

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Shape").append(')')
    }


    override fun fromJson(reader: JsonReader): Shape {
        var source: String? = null
        // 0L is a placeholder, passed but ignored while bit 1 of the mask is set.
        var materialId: Long = 0L
        var width: Int? = null
        var height: Int? = null
        // -1 has every bit set, meaning every defaultable parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> source = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("source", "source", reader)
                1 -> {
                    materialId = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("materialId", "materialId", reader)
                    // Clears bit 1 for materialId. For example, {"source":"a"} alone leaves the
                    // mask at -1, while adding "materialId" turns it into 0xfffffffd = -3.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width",
                        "width", reader)
                3 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
                        "height", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The types must be exactly String, Int, Int, Int, the Int mask and the marker, matching
        // the default-argument constructor.
        val constructor = constructorRef ?:
                Shape::class.java.getDeclaredConstructor(String::class.java, Int::class.java,
                Int::class.java, Int::class.java, Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
        // The final null is the marker argument.
        return constructor.newInstance(
            source ?: throw Util.missingProperty("source", "source", reader),
            materialId.toInt(),
            width ?: throw Util.missingProperty("width", "width", reader),
            height ?: throw Util.missingProperty("height", "height", reader),
            mask0,
            null)
    }

    /**
     * All keys are written unconditionally, so a default materialId is still emitted.
     */
    override fun toJson(writer: JsonWriter, value_: Shape?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("source")
        stringAdapter.toJson(writer, value_.source)
        writer.name("materialId")
        longAdapter.toJson(writer, value_.materialId.toLong())
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.endObject()
    }
}
