/*
 * Converts Transition values to and from a JSON object holding an Int "type" and a Long
 * "selfDuration", passing each value to an adapter taken from the Moshi instance. Reading matches
 * keys through a fixed options list, skips unknown keys, and requires both fields to be present
 * and non-null.
 */
package com.ixsatix.video.clip.edit.model.media

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TransitionJsonAdapter(moshi: Moshi) : JsonAdapter<Transition>() {
  /**
   * The option order sets the indices 0 and 1 that selectName returns in fromJson.
   */
  private val nameOptions: JsonReader.Options = JsonReader.Options.of("type", "selfDuration")

  private val typeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

  private val selfDurationAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "selfDuration")

  override fun fromJson(reader: JsonReader): Transition {
    var type: Int? = null
    var selfDuration: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(nameOptions)) {
        0 -> {
          type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
          selfDuration =
              selfDurationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selfDuration",
                  "selfDuration", reader)
        }
        -1 -> {
          // An unknown key returns -1, and both its name and its value are consumed so the reader
          // stays aligned on the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing fields are checked only after the whole object is read, so a duplicate key keeps its
    // last value.
    return Transition(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        selfDuration = selfDuration ?: throw Util.missingProperty("selfDuration",
            "selfDuration", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Transition?) {
    // Callers who need to write null wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("selfDuration")
    selfDurationAdapter.toJson(writer, value_.selfDuration)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Transition").append(')') }
}
