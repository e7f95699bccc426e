/*
 * Reads and writes Checkpoint through Moshi as a JSON object with a required long time and an
 * optional CheckpointType type. fromJson streams the fields, skips unknown names, and builds the
 * object through Checkpoint's default-argument constructor, which is found by reflection once and
 * then cached. The mask passed to that constructor tells it which parameters were supplied, so
 * Kotlin defaults apply to the rest.
 */
package com.ixsatix.video.clip.edit.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class CheckpointJsonAdapter(moshi: Moshi) : JsonAdapter<Checkpoint>() {
    private val options: JsonReader.Options = JsonReader.Options.of("time", "type")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "time")

    private val typeAdapter: JsonAdapter<CheckpointType> = moshi.adapter(CheckpointType::class.java, emptySet(), "type")

    /**
     * Volatile, so a constructor cached by one thread is visible to others; a race only causes a
     * second lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Checkpoint>? = null

    override fun fromJson(reader: JsonReader): Checkpoint {
        var time: Long? = null
        var type: CheckpointType? = null
        // All bits set means every defaultable parameter takes its default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for time throws at once.
                    time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    // Clearing bit value 2 marks type, the second parameter, as supplied. A JSON
                    // null for type is accepted and still clears the bit, so null is passed
                    // instead of the default.
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructorRef = constructorRef
        // The parameter list is time, type, the mask and the default-constructor marker; the
        // trailing null below fills the marker slot.
        val constructorRef =
                localConstructorRef
                        ?: Checkpoint::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                                CheckpointType::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                                .also { this.constructorRef = it }
        // A missing time throws only here, after the whole object has been read.
        return constructorRef.newInstance(
                time ?: throw Util.missingProperty("time", "time", reader),
                    type,
                    mask,
                null)
    }

    override fun toJson(writer: JsonWriter, value_: Checkpoint?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("time")
        longAdapter.toJson(writer, value_.time)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("Checkpoint").append(')')
    }
}
