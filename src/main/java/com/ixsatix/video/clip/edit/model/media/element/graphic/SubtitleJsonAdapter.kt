/*
 * Converts Subtitle objects to and from JSON objects with Moshi, covering 26 named properties. The
 * adapter builds one delegate adapter per value type from the supplied Moshi instance and reuses
 * it for every property of that type. fromJson collects each recognised key into a local variable,
 * then starts from a default Subtitle() and overwrites only what the input supplied, so missing
 * keys keep the constructor defaults. toJson always writes all 26 properties in the same fixed
 * order as the options table. Each call keeps its parsed values in locals rather than in the
 * adapter's fields.
 */
package com.ixsatix.video.clip.edit.model.media.element.graphic

import com.ixsatix.video.clip.edit.model.media.Animation
import com.ixsatix.video.clip.edit.model.media.Transition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The moshi instance is used only while the fields below are initialised to look up the delegate
 * adapters; it is not kept afterwards.
 */
class SubtitleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Subtitle>() {
  /**
   * The position of each name here is the index selectName returns, so the branches 0 to 25 in
   * fromJson depend on this order; inserting or reordering a name means renumbering those branches
   * to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("auto", "elementJson",
      "resize", "animationIn", "animationOn", "animationOut", "horizontalFlip", "opacity",
      "transitionIn", "transitionOut", "verticalFlip", "category", "dragable", "duration",
      "editable", "frozen", "lock", "padding", "rotatable", "row", "selfDuration", "selfStart",
      "start", "title", "uuid", "watermarkEnable")

  /**
   * The last argument is only the property name Moshi uses in error messages; this one adapter
   * still serves every Boolean property, not just auto.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "auto")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "elementJson")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "resize")

  private val animationAdapter: JsonAdapter<Animation> = moshi.adapter(Animation::class.java,
      emptySet(), "animationIn")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "opacity")

  private val transitionAdapter: JsonAdapter<Transition> = moshi.adapter(Transition::class.java,
      emptySet(), "transitionIn")

  /**
   * A second String adapter, used only for the nullable properties category and title, while
   * stringAdapter serves elementJson and uuid, where null is rejected.
   */
  private val stringAdapter2: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "category")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "duration")

  /**
   * The element type is the boxed Float because a List's type argument cannot be a primitive,
   * unlike the single-value adapters above that use javaPrimitiveType.
   */
  private val floatListAdapter: JsonAdapter<List<Float>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Float::class.javaObjectType), emptySet(), "padding")

  override fun fromJson(reader: JsonReader): Subtitle {
    var auto: Boolean? = null
    var elementJson: String? = null
    var resize: Int? = null
    var animationIn: Animation? = null
    var animationOn: Animation? = null
    var animationOut: Animation? = null
    var horizontalFlip: Boolean? = null
    var opacity: Float? = null
    var transitionIn: Transition? = null
    var transitionOut: Transition? = null
    var verticalFlip: Boolean? = null
    var category: String? = null
    var dragable: Boolean? = null
    var duration: Long? = null
    var editable: Boolean? = null
    var frozen: Boolean? = null
    var lock: Boolean? = null
    var padding: List<Float>? = null
    var rotatable: Boolean? = null
    var row: Int? = null
    var selfDuration: Long? = null
    var selfStart: Long? = null
    var start: Long? = null
    var title: String? = null
    var uuid: String? = null
    var watermarkEnable: Boolean? = null
    // These flags separate "key absent" from "key present with null" for the nullable properties;
    // the local alone is null in both cases, so without the flag an explicit null could not clear
    // a default.
    var animationInSet = false
    var animationOnSet = false
    var animationOutSet = false
    var transitionInSet = false
    var transitionOutSet = false
    var categorySet = false
    var titleSet = false
    // The input must be a JSON object; beginObject throws on anything else before any field is
    // read.
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName compares the next key against the options table and returns its index, or -1
      // for an unrecognised key; if a key appears twice, the later value overwrites the earlier
      // one.
      when (reader.selectName(options)) {
        // For non-nullable properties, a null from the delegate raises the exception built by
        // Util.unexpectedNull, naming the property and the reader's current path, so parsing stops
        // instead of storing null.
        0 -> auto = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("auto", "auto",
            reader)
        1 -> elementJson = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("elementJson",
            "elementJson", reader)
        2 -> resize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resize", "resize",
            reader)
        3 -> {
          // No null check here: a JSON null is stored as null, and the Set flag records that the
          // key was present.
          animationIn = animationAdapter.fromJson(reader)
          animationInSet = true
        }
        4 -> {
          animationOn = animationAdapter.fromJson(reader)
          animationOnSet = true
        }
        5 -> {
          animationOut = animationAdapter.fromJson(reader)
          animationOutSet = true
        }
        6 -> horizontalFlip = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("horizontalFlip", "horizontalFlip", reader)
        7 -> opacity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opacity",
            "opacity", reader)
        8 -> {
          transitionIn = transitionAdapter.fromJson(reader)
          transitionInSet = true
        }
        9 -> {
          transitionOut = transitionAdapter.fromJson(reader)
          transitionOutSet = true
        }
        10 -> verticalFlip = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("verticalFlip", "verticalFlip", reader)
        11 -> {
          category = stringAdapter2.fromJson(reader)
          categorySet = true
        }
        12 -> dragable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dragable",
            "dragable", reader)
        13 -> duration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        14 -> editable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editable",
            "editable", reader)
        15 -> frozen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frozen",
            "frozen", reader)
        16 -> lock = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lock", "lock",
            reader)
        17 -> padding = floatListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("padding",
            "padding", reader)
        18 -> rotatable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rotatable",
            "rotatable", reader)
        19 -> row = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("row", "row", reader)
        20 -> selfDuration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selfDuration",
            "selfDuration", reader)
        21 -> selfStart = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selfStart",
            "selfStart", reader)
        22 -> start = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start",
            reader)
        23 -> {
          title = stringAdapter2.fromJson(reader)
          titleSet = true
        }
        24 -> uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid",
            reader)
        25 -> watermarkEnable = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("watermarkEnable", "watermarkEnable", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace; reaching here means every key was either assigned or skipped.
    reader.endObject()
    // The result starts from Subtitle's own defaults, so an empty object {} yields an unchanged
    // default Subtitle.
    val result = Subtitle()
    // The elvis keeps the default whenever the key was absent; a null value never reaches here
    // because it was rejected during the read.
    result.auto = auto ?: result.auto
    result.elementJson = elementJson ?: result.elementJson
    result.resize = resize ?: result.resize
    // Example: {"animationIn": null} sets the flag, so animationIn becomes null; {} leaves the
    // flag false, so the default from Subtitle() is kept.
    result.animationIn = if (animationInSet) animationIn else result.animationIn
    result.animationOn = if (animationOnSet) animationOn else result.animationOn
    result.animationOut = if (animationOutSet) animationOut else result.animationOut
    result.horizontalFlip = horizontalFlip ?: result.horizontalFlip
    result.opacity = opacity ?: result.opacity
    result.transitionIn = if (transitionInSet) transitionIn else result.transitionIn
    result.transitionOut = if (transitionOutSet) transitionOut else result.transitionOut
    result.verticalFlip = verticalFlip ?: result.verticalFlip
    // category and title use the same flag rule, which is why they use stringAdapter2 without a
    // null check.
    result.category = if (categorySet) category else result.category
    result.dragable = dragable ?: result.dragable
    result.duration = duration ?: result.duration
    result.editable = editable ?: result.editable
    result.frozen = frozen ?: result.frozen
    result.lock = lock ?: result.lock
    result.padding = padding ?: result.padding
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
   * Only a non-null Subtitle is accepted; the exception message points callers to nullSafe() for
   * nullable values.
   */
  override fun toJson(writer: JsonWriter, value_: Subtitle?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are written in the same order as the options table, and every property is written even
    // when it still holds its default value.
    writer.beginObject()
    writer.name("auto")
    booleanAdapter.toJson(writer, value_.auto)
    writer.name("elementJson")
    stringAdapter.toJson(writer, value_.elementJson)
    writer.name("resize")
    intAdapter.toJson(writer, value_.resize)
    writer.name("animationIn")
    // The nullable properties are handed to their adapters as they are, including null values;
    // fromJson applies the flag rule to a null it reads back.
    animationAdapter.toJson(writer, value_.animationIn)
    writer.name("animationOn")
    animationAdapter.toJson(writer, value_.animationOn)
    writer.name("animationOut")
    animationAdapter.toJson(writer, value_.animationOut)
    writer.name("horizontalFlip")
    booleanAdapter.toJson(writer, value_.horizontalFlip)
    writer.name("opacity")
    floatAdapter.toJson(writer, value_.opacity)
    writer.name("transitionIn")
    transitionAdapter.toJson(writer, value_.transitionIn)
    writer.name("transitionOut")
    transitionAdapter.toJson(writer, value_.transitionOut)
    writer.name("verticalFlip")
    booleanAdapter.toJson(writer, value_.verticalFlip)
    writer.name("category")
    stringAdapter2.toJson(writer, value_.category)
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
    // padding is written through the List<Float> adapter, the same one fromJson uses, so the list
    // comes back as boxed Float elements.
    floatListAdapter.toJson(writer, value_.padding)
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
    stringAdapter2.toJson(writer, value_.title)
    writer.name("uuid")
    stringAdapter.toJson(writer, value_.uuid)
    writer.name("watermarkEnable")
    booleanAdapter.toJson(writer, value_.watermarkEnable)
    // Closes the object opened above; every name written before this is paired with exactly one
    // value.
    writer.endObject()
  }

  /**
   * A fixed label naming the target type, returned whenever this adapter is printed or described.
   */
  override fun toString(): String = "GeneratedJsonAdapter(Subtitle)"
}
