/*
 * Converts a Dub to and from a JSON object of twenty named members, in the same way as the other
 * adapters of this kind. Parsing reads each recognised name into a local, skips unknown names, and
 * then copies supplied values onto a freshly constructed Dub, leaving absent ones at its defaults.
 * Three fields (inflexion, category, title) accept JSON null and carry a separate flag, so an
 * explicit null can clear a default. All other fields reject null. Writing emits all twenty names
 * in the order of the options list. Value adapters are fetched once from Moshi and shared between
 * fields of the same type.
 */
package com.ixsatix.video.clip.edit.model.media.element.audio

import com.ixsatix.video.clip.edit.model.media.Inflexion
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DubJsonAdapter(moshi: Moshi) : JsonAdapter<Dub>() {
  /**
   * selectName returns the position in this list, 0 to 19, and each when branch below is keyed to
   * that position, so this order and the branches must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("inflexion", "isMute", "source", "volume", "category",
      "dragable", "duration", "editable", "frozen", "lock", "padding", "resize", "rotatable", "row",
      "selfDuration", "selfStart", "start", "title", "uuid", "watermarkEnable")
  private val inflexionAdapter: JsonAdapter<Inflexion> = moshi.adapter(Inflexion::class.java,
      emptySet(), "inflexion")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isMute")
  private val sourceAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "source")
  private val volumeAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "volume")
  /**
   * Reads both category and title, the String fields that may be null. source and uuid go through
   * sourceAdapter but are null-checked in fromJson.
   */
  private val categoryAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "category")
  /**
   * Shared by duration, selfDuration, selfStart and start.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "duration")
  /**
   * List elements must be objects, so the element type is the boxed Float rather than the
   * primitive one.
   */
  private val paddingAdapter: JsonAdapter<List<Float>> = moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType), emptySet(), "padding")
  /**
   * Shared by resize and row.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "resize")
  override fun fromJson(reader: JsonReader): Dub {
    var _reader: JsonReader = reader
    _reader.beginObject()
    var inflexion: Inflexion? = null
    // A set flag with a null value means the input held an explicit null. A false flag means the
    // name was absent.
    var inflexionSet = false
    var isMute: Boolean? = null
    var source: String? = null
    var volume: Float? = null
    var category: String? = null
    var categorySet = false
    var dragable: Boolean? = null
    var duration: Long? = null
    var editable: Boolean? = null
    var frozen: Boolean? = null
    var lock: Boolean? = null
    var padding: List<Float>? = null
    var resize: Int? = null
    var rotatable: Boolean? = null
    var row: Int? = null
    var selfDuration: Long? = null
    var selfStart: Long? = null
    var start: Long? = null
    var title: String? = null
    var titleSet = false
    var uuid: String? = null
    var watermarkEnable: Boolean? = null
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        0 -> {
          // No null check here, so {"inflexion":null} stores null and sets the flag.
          inflexion = inflexionAdapter.fromJson(_reader)
          inflexionSet = true
        }
        // For fields that take no null, a JSON null fails the read rather than falling back to the
        // default.
        1 -> isMute = booleanAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("isMute",
            "isMute", _reader)
        2 -> source = sourceAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("source",
            "source", _reader)
        3 -> volume = volumeAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("volume",
            "volume", _reader)
        4 -> {
          category = categoryAdapter.fromJson(_reader)
          categorySet = true
        }
        5 -> dragable = booleanAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("dragable",
            "dragable", _reader)
        6 -> duration = longAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("duration",
            "duration", _reader)
        7 -> editable = booleanAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("editable",
            "editable", _reader)
        8 -> frozen = booleanAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("frozen",
            "frozen", _reader)
        9 -> lock = booleanAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("lock", "lock",
            _reader)
        // The parsed list replaces the default padding as a whole. Elements are never merged.
        10 -> padding = paddingAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("padding",
            "padding", _reader)
        11 -> resize = intAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("resize", "resize",
            _reader)
        12 -> rotatable = booleanAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("rotatable",
            "rotatable", _reader)
        13 -> row = intAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("row", "row", _reader)
        14 -> selfDuration = longAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("selfDuration",
            "selfDuration", _reader)
        15 -> selfStart = longAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("selfStart",
            "selfStart", _reader)
        16 -> start = longAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("start", "start",
            _reader)
        17 -> {
          // title shares the nullable String handling of category, including its flag.
          title = categoryAdapter.fromJson(_reader)
          titleSet = true
        }
        18 -> uuid = sourceAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("uuid", "uuid",
            _reader)
        19 -> watermarkEnable = booleanAdapter.fromJson(_reader) ?:
            throw Util.unexpectedNull("watermarkEnable", "watermarkEnable", _reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          // skipValue consumes the unknown member's value, whatever its shape, so the loop resumes
          // at the next name.
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // Dub must offer a no-argument constructor and mutable properties, because every field is
    // assigned after construction.
    val result = Dub()
    // Example: with {"inflexion":null} the flag is true and inflexion becomes null. With {} the
    // flag is false and Dub's default stays.
    result.inflexion = if (inflexionSet) inflexion else result.inflexion
    // Non-nullable fields need no flag: a null local can only mean the name was absent.
    result.isMute = isMute ?: result.isMute
    result.source = source ?: result.source
    result.volume = volume ?: result.volume
    result.category = if (categorySet) category else result.category
    result.dragable = dragable ?: result.dragable
    result.duration = duration ?: result.duration
    result.editable = editable ?: result.editable
    result.frozen = frozen ?: result.frozen
    result.lock = lock ?: result.lock
    result.padding = padding ?: result.padding
    result.resize = resize ?: result.resize
    result.rotatable = rotatable ?: result.rotatable
    result.row = row ?: result.row
    result.selfDuration = selfDuration ?: result.selfDuration
    result.selfStart = selfStart ?: result.selfStart
    result.start = start ?: result.start
    result.title = if (titleSet) title ?: "" else result.title
    result.uuid = uuid ?: result.uuid
    result.watermarkEnable = watermarkEnable ?: result.watermarkEnable
    return result
  }

  /**
   * Every field is written, including nullable ones, which are passed to their adapter unchanged.
   * A null Dub throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: Dub?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("inflexion")
    inflexionAdapter.toJson(writer, value_.inflexion)
    writer.name("isMute")
    booleanAdapter.toJson(writer, value_.isMute)
    writer.name("source")
    sourceAdapter.toJson(writer, value_.source)
    writer.name("volume")
    volumeAdapter.toJson(writer, value_.volume)
    writer.name("category")
    categoryAdapter.toJson(writer, value_.category)
    writer.name("dragable")
    booleanAdapter.toJson(writer, value_.dragable)
    writer.name("duration")
    longAdapter.toJson(writer, value_.duration)
    writer.name("editable")
    booleanAdapter.toJson(writer, value_.editable)
    writer.name("frozen")
    booleanAdapter.toJson(writer, value_.frozen)
    writer.name("lock")
    booleanAdapter.toJson(writer, value_.lock)
    writer.name("padding")
    paddingAdapter.toJson(writer, value_.padding)
    writer.name("resize")
    intAdapter.toJson(writer, value_.resize)
    writer.name("rotatable")
    booleanAdapter.toJson(writer, value_.rotatable)
    writer.name("row")
    intAdapter.toJson(writer, value_.row)
    writer.name("selfDuration")
    longAdapter.toJson(writer, value_.selfDuration)
    writer.name("selfStart")
    longAdapter.toJson(writer, value_.selfStart)
    writer.name("start")
    longAdapter.toJson(writer, value_.start)
    writer.name("title")
    categoryAdapter.toJson(writer, value_.title)
    writer.name("uuid")
    sourceAdapter.toJson(writer, value_.uuid)
    writer.name("watermarkEnable")
    booleanAdapter.toJson(writer, value_.watermarkEnable)
    writer.endObject()
  }

  /**
   * Capacity 25 is the 21 characters of the prefix, 3 of Dub and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("Dub").append(')') }
}
