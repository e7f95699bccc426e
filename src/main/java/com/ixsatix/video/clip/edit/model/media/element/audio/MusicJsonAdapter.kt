/*
 * Converts a Music object to and from a JSON object with Moshi, reading and writing its 23 named
 * properties. One shared JsonReader.Options table turns each incoming key into an index, and
 * fromJson collects the values into local variables before copying them onto a freshly constructed
 * Music. Properties that share a value type share one delegate adapter built once from the Moshi
 * instance. toJson always writes every key in the same fixed order, while fromJson accepts the
 * keys in any order and ignores unknown ones.
 */
package com.ixsatix.video.clip.edit.model.media.element.audio

import com.ixsatix.video.clip.edit.model.Checkpoint
import com.ixsatix.video.clip.edit.model.media.Inflexion
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MusicJsonAdapter(moshi: Moshi) : JsonAdapter<Music>() {
  /**
   * The position of each name here is the index that selectName returns, so it must match the
   * branch numbers in fromJson. For example, "volume" is at index 6 and "watermarkEnable" is at
   * index 22. Inserting a name without renumbering the branches would route values into the wrong
   * properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("checkpoints", "materialId",
      "type", "inflexion", "isMute", "source", "volume", "category", "dragable", "duration",
      "editable", "frozen", "lock", "padding", "resize", "rotatable", "row", "selfDuration",
      "selfStart", "start", "title", "uuid", "watermarkEnable")

  private val checkpointsAdapter: JsonAdapter<List<Checkpoint>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Checkpoint::class.java), emptySet(),
      "checkpoints")

  /**
   * This adapter is reused for materialId, duration, selfDuration, selfStart and start, because
   * all five are Long values.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "materialId")

  private val typeAdapter: JsonAdapter<Music.Type> = moshi.adapter(Music.Type::class.java,
      emptySet(), "type")

  private val inflexionAdapter: JsonAdapter<Inflexion> = moshi.adapter(Inflexion::class.java,
      emptySet(), "inflexion")

  /**
   * This adapter is shared by isMute, dragable, editable, frozen, lock, rotatable and
   * watermarkEnable.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isMute")

  /**
   * This adapter reads source and uuid, where fromJson turns a null result into an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "source")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "volume")

  /**
   * This is a second String adapter, used for category and title, where fromJson keeps a null
   * result instead of rejecting it.
   */
  private val textAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "category")

  /**
   * The element type is the boxed Float because list elements cannot be primitives.
   */
  private val floatListAdapter: JsonAdapter<List<Float>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType),
      emptySet(), "padding")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "resize")

  /**
   * The capacity 27 is the exact length of "GeneratedJsonAdapter(Music)": 20 + 1 + 5 + 1
   * characters.
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Music").append(')')
  }

  override fun fromJson(reader: JsonReader): Music {
    reader.beginObject()
    // Every slot starts as null so the code can tell a key that was absent from a key that was
    // read. If a key appears twice, the later value replaces the earlier one.
    var checkpoints: List<Checkpoint>? = null
    var materialId: Long? = null
    var type: Music.Type? = null
    var inflexion: Inflexion? = null
    // A flag is needed because a JSON null is a legal value for inflexion. Without the flag, an
    // explicit null could not be told apart from a missing key.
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
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For required properties, a null from the delegate throws immediately through
        // Util.unexpectedNull, which names both the property and the JSON key.
        0 -> checkpoints = checkpointsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "checkpoints", "checkpoints", reader)
        1 -> materialId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("materialId",
            "materialId", reader)
        2 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        // A null is accepted here, and the flag records that the key was present.
        3 -> {
          inflexion = inflexionAdapter.fromJson(reader)
          inflexionSet = true
        }
        4 -> isMute = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isMute",
            "isMute", reader)
        5 -> source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source",
            "source", reader)
        6 -> volume = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("volume", "volume",
            reader)
        7 -> {
          category = textAdapter.fromJson(reader)
          categorySet = true
        }
        8 -> dragable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dragable",
            "dragable", reader)
        9 -> duration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        10 -> editable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editable",
            "editable", reader)
        11 -> frozen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frozen",
            "frozen", reader)
        12 -> lock = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lock", "lock",
            reader)
        13 -> padding = floatListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("padding",
            "padding", reader)
        14 -> resize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resize", "resize",
            reader)
        15 -> rotatable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rotatable",
            "rotatable", reader)
        16 -> row = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("row", "row", reader)
        17 -> selfDuration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "selfDuration", "selfDuration", reader)
        18 -> selfStart = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selfStart",
            "selfStart", reader)
        19 -> start = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start",
            reader)
        20 -> {
          title = textAdapter.fromJson(reader)
          titleSet = true
        }
        21 -> uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid",
            reader)
        22 -> watermarkEnable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "watermarkEnable", "watermarkEnable", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // This closes the object opened at the start of fromJson, after the loop has consumed every
    // key.
    reader.endObject()
    // Music must have a no-argument constructor. Its initial property values serve as defaults for
    // any key missing from the JSON.
    val result = Music()
    // The Elvis operator keeps the constructor default when the key was absent. For example, for
    // {"volume":0.5} only volume changes and checkpoints keeps the value that Music() gave it.
    result.checkpoints = checkpoints ?: result.checkpoints
    result.materialId = materialId?.toInt() ?: result.materialId
    result.type = type ?: result.type
    // The flag decides instead of the value. {"inflexion":null} sets the property to null, while
    // an absent key leaves the default untouched.
    result.inflexion = if (inflexionSet) inflexion else result.inflexion
    result.isMute = isMute ?: result.isMute
    result.source = source ?: result.source
    result.volume = volume ?: result.volume
    // category follows the same rule as inflexion, so an explicit null clears it.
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
    // title also follows the flag rule, so a present null overrides the default.
    result.title = if (titleSet) title ?: "" else result.title
    result.uuid = uuid ?: result.uuid
    result.watermarkEnable = watermarkEnable ?: result.watermarkEnable
    return result
  }

  /**
   * Unlike fromJson, this method never skips a property. Nullable values such as inflexion,
   * category and title are handed to their delegate, which writes them as null.
   */
  override fun toJson(writer: JsonWriter, value_: Music?) {
    // A null Music is rejected outright. Callers that need to write null must use the nullSafe
    // wrapper named in the message.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options table, which keeps the output shape stable
    // for every object.
    writer.beginObject()
    writer.name("checkpoints")
    checkpointsAdapter.toJson(writer, value_.checkpoints)
    writer.name("materialId")
    longAdapter.toJson(writer, value_.materialId.toLong())
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("inflexion")
    inflexionAdapter.toJson(writer, value_.inflexion)
    writer.name("isMute")
    booleanAdapter.toJson(writer, value_.isMute)
    writer.name("source")
    stringAdapter.toJson(writer, value_.source)
    writer.name("volume")
    floatAdapter.toJson(writer, value_.volume)
    writer.name("category")
    textAdapter.toJson(writer, value_.category)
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
    floatListAdapter.toJson(writer, value_.padding)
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
    textAdapter.toJson(writer, value_.title)
    writer.name("uuid")
    stringAdapter.toJson(writer, value_.uuid)
    writer.name("watermarkEnable")
    booleanAdapter.toJson(writer, value_.watermarkEnable)
    // This ends the object begun above after all 23 keys have been written.
    writer.endObject()
  }
}
