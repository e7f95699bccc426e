/*
 * Converts a Transform to and from a JSON object of nine float fields: three rotations, three
 * scales and three translations. fromJson collects each recognised name into a local nullable. It
 * then builds a Transform with its no-argument constructor and overwrites only the fields the
 * input supplied, so absent names keep that constructor's defaults. toJson always writes all nine
 * names in a fixed order. Both directions share one float adapter taken from the Moshi instance at
 * construction.
 */
package com.ixsatix.video.clip.edit.model.media.element

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TransformJsonAdapter(moshi: Moshi) : JsonAdapter<Transform>() {
  /**
   * Position in this list is the index selectName returns, so the when branches in fromJson depend
   * on this order. Inserting a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rotateX", "rotateY", "rotateZ", "scaleX",
      "scaleY", "scaleZ", "translationX", "translationY", "translationZ")
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "rotateX")

  override fun fromJson(reader: JsonReader): Transform {
    var _reader: JsonReader = reader
    _reader.beginObject()
    // These locals stay null until their name is read, which is how the assembly step tells a
    // missing field from a supplied one.
    var rotateX: Float? = null
    var rotateY: Float? = null
    var rotateZ: Float? = null
    var scaleX: Float? = null
    var scaleY: Float? = null
    var scaleZ: Float? = null
    var translationX: Float? = null
    var translationY: Float? = null
    var translationZ: Float? = null
    while (_reader.hasNext()) {
      // If a name appears twice, the later value overwrites the earlier local.
      when (_reader.selectName(options)) {
        // A JSON null here fails the whole read instead of keeping the default, since none of
        // these fields takes null.
        0 -> rotateX = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("rotateX",
            "rotateX", _reader)
        1 -> rotateY = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("rotateY",
            "rotateY", _reader)
        2 -> rotateZ = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("rotateZ",
            "rotateZ", _reader)
        3 -> scaleX = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("scaleX",
            "scaleX", _reader)
        4 -> scaleY = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("scaleY",
            "scaleY", _reader)
        5 -> scaleZ = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("scaleZ",
            "scaleZ", _reader)
        6 -> translationX = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("translationX",
            "translationX", _reader)
        7 -> translationY = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("translationY",
            "translationY", _reader)
        8 -> translationZ = floatAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("translationZ",
            "translationZ", _reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          // skipValue must follow skipName so the reader moves past the unknown member's value,
          // whatever its shape, before the next hasNext.
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // For example, input {"scaleX":2} yields scaleX 2 and the constructor's defaults for the other
    // eight fields.
    val result = Transform()
    result.rotateX = rotateX ?: result.rotateX
    result.rotateY = rotateY ?: result.rotateY
    result.rotateZ = rotateZ ?: result.rotateZ
    result.scaleX = scaleX ?: result.scaleX
    result.scaleY = scaleY ?: result.scaleY
    result.scaleZ = scaleZ ?: result.scaleZ
    result.translationX = translationX ?: result.translationX
    result.translationY = translationY ?: result.translationY
    result.translationZ = translationZ ?: result.translationZ
    return result
  }

  /**
   * Every field is written even when it equals its default, so output always holds nine names.
   */
  override fun toJson(writer: JsonWriter, value_: Transform?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rotateX")
    floatAdapter.toJson(writer, value_.rotateX)
    writer.name("rotateY")
    floatAdapter.toJson(writer, value_.rotateY)
    writer.name("rotateZ")
    floatAdapter.toJson(writer, value_.rotateZ)
    writer.name("scaleX")
    floatAdapter.toJson(writer, value_.scaleX)
    writer.name("scaleY")
    floatAdapter.toJson(writer, value_.scaleY)
    writer.name("scaleZ")
    floatAdapter.toJson(writer, value_.scaleZ)
    writer.name("translationX")
    floatAdapter.toJson(writer, value_.translationX)
    writer.name("translationY")
    floatAdapter.toJson(writer, value_.translationY)
    writer.name("translationZ")
    floatAdapter.toJson(writer, value_.translationZ)
    writer.endObject()
  }

  /**
   * Capacity 31 is the 21 characters of the prefix, 9 of Transform and 1 closing parenthesis, so
   * the builder never grows.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Transform").append(')') }
}
