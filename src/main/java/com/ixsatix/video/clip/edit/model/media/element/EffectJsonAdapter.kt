/*
 * Converts Effect objects to and from JSON objects through Moshi. Reading walks the object's keys
 * once and matches each against a fixed name table by index. Each value goes to a delegate adapter
 * for its type and is held in a local variable. Only after the closing brace is an Effect built
 * with its no-argument constructor and the read values copied onto it, so keys missing from the
 * JSON keep Effect's own defaults. Writing always emits the same thirty names in table order, and
 * every adapter used comes from the Moshi instance passed to the constructor.
 */
package com.ixsatix.video.clip.edit.model.media.element

import com.ixsatix.video.clip.edit.model.media.Animation
import com.ixsatix.video.clip.edit.model.media.Transition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Fields are set once at construction and never changed, and fromJson keeps all parse state in
 * locals, so one instance can be reused for any number of reads and writes.
 */
class EffectJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Effect>() {
  /**
   * The position of each name here is the index that selectName returns and that the branches in
   * fromJson match on. Inserting or reordering a name shifts every later index: a new name placed
   * before "opacity" would push opacity to 12 and route it into the transitionIn branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("blendMode", "loop", "materialId",
      "resize", "source", "sourceHeight", "sourceWidth", "animationIn", "animationOn",
      "animationOut", "horizontalFlip", "opacity", "transitionIn", "transitionOut", "verticalFlip",
      "category", "dragable", "duration", "editable", "frozen", "lock", "padding", "rotatable",
      "row", "selfDuration", "selfStart", "start", "title", "uuid", "watermarkEnable")

  /**
   * One adapter is shared by every property of its type; the trailing name is the first property
   * that uses it. This one serves blendMode, category and title, whose explicit nulls are kept.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "blendMode")

  /**
   * The primitive boolean class is requested, but the Kotlin type is Boolean, so fromJson can
   * still return null, which the callers in fromJson turn into an error.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "loop")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "materialId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "resize")

  /**
   * This is the same String lookup as stringAdapter, but it is used only for source and uuid,
   * where fromJson rejects an explicit null.
   */
  private val requiredStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "source")

  private val animationAdapter: JsonAdapter<Animation> = moshi.adapter(Animation::class.java,
      emptySet(), "animationIn")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "opacity")

  private val transitionAdapter: JsonAdapter<Transition> = moshi.adapter(Transition::class.java,
      emptySet(), "transitionIn")

  /**
   * A generic List cannot hold primitive floats, so the element type is the boxed Float class,
   * combined with List at runtime by Types.newParameterizedType.
   */
  private val floatListAdapter: JsonAdapter<List<Float>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType),
      emptySet(), "padding")

  /**
   * A null local means the key was not seen. For the nullable properties, a matching Set flag
   * separates an absent key from one given as JSON null. If a key appears twice, the later value
   * overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): Effect {
    var blendMode: String? = null
    var blendModeSet = false
    var loop: Boolean? = null
    var materialId: Long? = null
    var resize: Int? = null
    var source: String? = null
    var sourceHeight: Int? = null
    var sourceWidth: Int? = null
    var animationIn: Animation? = null
    var animationInSet = false
    var animationOn: Animation? = null
    var animationOnSet = false
    var animationOut: Animation? = null
    var animationOutSet = false
    var horizontalFlip: Boolean? = null
    var opacity: Float? = null
    var transitionIn: Transition? = null
    var transitionInSet = false
    var transitionOut: Transition? = null
    var transitionOutSet = false
    var verticalFlip: Boolean? = null
    var category: String? = null
    var categorySet = false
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
    var titleSet = false
    var uuid: String? = null
    var watermarkEnable: Boolean? = null
    // This throws if the next token is not the start of an object, before any field is read.
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName compares the next key against the prebuilt options and returns its index, or -1
      // when the key is not in the table.
      when (reader.selectName(options)) {
        // blendMode may legitimately be null, so the flag records that the key was present even
        // when its value is null.
        0 -> {
          blendMode = stringAdapter.fromJson(reader)
          blendModeSet = true
        }
        // A JSON null for a non-null property stops parsing. unexpectedNull builds an exception
        // that names the property and the reader's current path, and it is thrown here.
        1 -> loop = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("loop", "loop", reader)
        2 -> materialId = longAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("materialId", "materialId", reader)
        3 -> resize = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("resize", "resize", reader)
        4 -> source = requiredStringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("source", "source", reader)
        // sourceHeight, sourceWidth, resize and row all share intAdapter, so they follow the same
        // number parsing rules.
        5 -> sourceHeight = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("sourceHeight", "sourceHeight", reader)
        6 -> sourceWidth = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("sourceWidth", "sourceWidth", reader)
        7 -> {
          // A null animation is accepted here and, through the flag, later overrides any default
          // animation Effect sets.
          animationIn = animationAdapter.fromJson(reader)
          animationInSet = true
        }
        8 -> {
          animationOn = animationAdapter.fromJson(reader)
          animationOnSet = true
        }
        9 -> {
          animationOut = animationAdapter.fromJson(reader)
          animationOutSet = true
        }
        10 -> horizontalFlip = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("horizontalFlip", "horizontalFlip", reader)
        11 -> opacity = floatAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("opacity", "opacity", reader)
        12 -> {
          transitionIn = transitionAdapter.fromJson(reader)
          transitionInSet = true
        }
        13 -> {
          transitionOut = transitionAdapter.fromJson(reader)
          transitionOutSet = true
        }
        14 -> verticalFlip = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("verticalFlip", "verticalFlip", reader)
        15 -> {
          category = stringAdapter.fromJson(reader)
          categorySet = true
        }
        16 -> dragable = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("dragable", "dragable", reader)
        17 -> duration = longAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("duration", "duration", reader)
        18 -> editable = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("editable", "editable", reader)
        19 -> frozen = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("frozen", "frozen", reader)
        20 -> lock = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("lock", "lock", reader)
        // Only a null padding list is rejected here. The elements are read by the list adapter
        // built from the boxed Float type.
        21 -> padding = floatListAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("padding", "padding", reader)
        22 -> rotatable = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("rotatable", "rotatable", reader)
        23 -> row = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("row", "row", reader)
        24 -> selfDuration = longAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("selfDuration", "selfDuration", reader)
        25 -> selfStart = longAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("selfStart", "selfStart", reader)
        26 -> start = longAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("start", "start", reader)
        27 -> {
          title = stringAdapter.fromJson(reader)
          titleSet = true
        }
        // uuid uses requiredStringAdapter, so an explicit null throws, while a missing uuid simply
        // keeps Effect's default.
        28 -> uuid = requiredStringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("uuid", "uuid", reader)
        29 -> watermarkEnable = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("watermarkEnable", "watermarkEnable", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the loop
          // resumes cleanly at the next key.
          reader.skipValue()
        }
      }
    }
    // endObject is reached only after every key has been consumed, which checks that the object
    // really closes here.
    reader.endObject()
    // The object is created only after the whole input is read, so a parse failure never leaves a
    // partly filled Effect.
    val result = Effect()
    // Flagged properties copy even a null value. For example, {"blendMode": null} sets blendMode
    // to null, while a JSON object without that key keeps whatever Effect() assigned.
    result.blendMode = if (blendModeSet) blendMode else result.blendMode
    // For non-null properties a null local can only mean the key was absent, because an explicit
    // null already threw, so the elvis keeps the constructor default.
    result.loop = loop ?: result.loop
    result.materialId = materialId?.toInt() ?: result.materialId
    result.resize = resize ?: result.resize
    result.source = source ?: result.source
    result.sourceHeight = sourceHeight ?: result.sourceHeight
    result.sourceWidth = sourceWidth ?: result.sourceWidth
    result.animationIn = if (animationInSet) animationIn else result.animationIn
    result.animationOn = if (animationOnSet) animationOn else result.animationOn
    result.animationOut = if (animationOutSet) animationOut else result.animationOut
    result.horizontalFlip = horizontalFlip ?: result.horizontalFlip
    result.opacity = opacity ?: result.opacity
    result.transitionIn = if (transitionInSet) transitionIn else result.transitionIn
    result.transitionOut = if (transitionOutSet) transitionOut else result.transitionOut
    result.verticalFlip = verticalFlip ?: result.verticalFlip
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
   * A null Effect is rejected outright; nullSafe() must wrap this adapter to write null.
   */
  override fun toJson(writer: JsonWriter, value_: Effect?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written on every call, in the same order as the options table. Whether a
    // null value appears as null or is dropped together with its name depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("blendMode")
    stringAdapter.toJson(writer, value_.blendMode)
    writer.name("loop")
    booleanAdapter.toJson(writer, value_.loop)
    writer.name("materialId")
    longAdapter.toJson(writer, value_.materialId.toLong())
    writer.name("resize")
    intAdapter.toJson(writer, value_.resize)
    writer.name("source")
    // The value is written as it is; the null check applies only when reading.
    requiredStringAdapter.toJson(writer, value_.source)
    writer.name("sourceHeight")
    intAdapter.toJson(writer, value_.sourceHeight)
    writer.name("sourceWidth")
    intAdapter.toJson(writer, value_.sourceWidth)
    writer.name("animationIn")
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
    stringAdapter.toJson(writer, value_.category)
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
    stringAdapter.toJson(writer, value_.title)
    writer.name("uuid")
    requiredStringAdapter.toJson(writer, value_.uuid)
    writer.name("watermarkEnable")
    booleanAdapter.toJson(writer, value_.watermarkEnable)
    // endObject must pair with the beginObject above, or the writer is left inside an unclosed
    // object.
    writer.endObject()
  }

  /**
   * The label is 20 + 1 + 6 + 1 = 28 characters, so the builder's initial capacity fits it exactly
   * and never grows.
   */
  override fun toString(): String {
    return buildString(28) {
        append("GeneratedJsonAdapter(").append("Effect").append(')')
      }
  }
}
