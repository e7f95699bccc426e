/*
 * Converts MainPlaceholderVideo objects to and from JSON objects with Moshi. The constructor
 * resolves one delegate adapter per value type once. fromJson and toJson share these delegates
 * across properties, so all three animation properties go through animationAdapter. Reading stores
 * each key's value in a local, then copies the locals onto a freshly constructed instance, which
 * keeps its constructor default for any key that was absent. Writing emits every property under a
 * fixed key order, and unknown keys in the input are skipped.
 */
package com.ixsatix.video.clip.edit.model.media.element.video.main

import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean
import com.ixsatix.video.clip.edit.model.media.Animation
import com.ixsatix.video.clip.edit.model.media.Filter
import com.ixsatix.video.clip.edit.model.media.Shape
import com.ixsatix.video.clip.edit.model.media.Transition
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Holds no per-call state beyond the delegate adapters, so one instance can serve repeated reads
 * and writes. The Moshi passed in must supply adapters for every referenced model type, or
 * construction throws.
 */
class MainPlaceholderVideoJsonAdapter(moshi: Moshi) : JsonAdapter<MainPlaceholderVideo>() {
  /**
   * Name table for selectName. The position of each name is the index matched by the when branches
   * in fromJson, so inserting or reordering a name here requires renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "animationIn", "animationOn", "animationOut", "cropInfo", "filter", "horizontalFlip",
      "isVisible", "opacity", "originalSource", "originalSourceHeight", "originalSourceWidth",
      "shape", "source", "sourceHeight", "sourceWidth", "transitionIn", "transitionOut",
      "userTransform", "verticalFlip", "category", "dragable", "duration", "editable", "frozen",
      "lock", "padding", "resize", "rotatable", "row", "selfDuration", "selfStart", "start",
      "title", "uuid", "watermarkEnable")

  /**
   * Shared by animationIn, animationOn and animationOut. The trailing string only names a property
   * for Moshi's messages about this lookup.
   */
  private val animationAdapter: JsonAdapter<Animation> = moshi.adapter(Animation::class.java,
      emptySet(), "animationIn")

  private val cropInfoAdapter: JsonAdapter<CropInfoBean> = moshi.adapter(CropInfoBean::class.java,
      emptySet(), "cropInfo")

  private val filterAdapter: JsonAdapter<Filter> = moshi.adapter(Filter::class.java, emptySet(),
      "filter")

  /**
   * Looked up by the primitive class and reused for every boolean property: horizontalFlip,
   * isVisible, verticalFlip, dragable, editable, frozen, lock, rotatable and watermarkEnable.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "horizontalFlip")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "opacity")

  /**
   * Used for originalSource, source and uuid, whose JSON null is rejected in fromJson. category
   * and title use nullableStringAdapter instead, which is resolved the same way but typed String?,
   * so a null result is stored.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "originalSource")

  /**
   * Shared by originalSourceHeight, originalSourceWidth, sourceHeight, sourceWidth, resize and
   * row.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "originalSourceHeight")

  private val shapeAdapter: JsonAdapter<Shape> = moshi.adapter(Shape::class.java, emptySet(),
      "shape")

  private val transitionAdapter: JsonAdapter<Transition> = moshi.adapter(Transition::class.java,
      emptySet(), "transitionIn")

  private val transformAdapter: JsonAdapter<Transform> = moshi.adapter(Transform::class.java,
      emptySet(), "userTransform")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "category")

  /**
   * Shared by duration, selfDuration, selfStart and start.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "duration")

  /**
   * The element type is the boxed Float class because list elements are objects. A JSON array such
   * as [1, 2.5] yields a List<Float> of two elements.
   */
  private val floatListAdapter: JsonAdapter<List<Float>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Float::class.javaObjectType), emptySet(), "padding")

  /**
   * Expects the reader to be positioned at a JSON object and consumes it fully. If a key repeats,
   * the later value wins because each branch overwrites its local. Non-null properties reject JSON
   * null, while the nullable object properties and category and title accept it.
   */
  override fun fromJson(reader: JsonReader): MainPlaceholderVideo {
    // Locals start null, meaning the key has not been seen. For non-null properties, null alone
    // marks absence, since a present null throws.
    var animationIn: Animation? = null
    var animationOn: Animation? = null
    var animationOut: Animation? = null
    var cropInfo: CropInfoBean? = null
    var filter: Filter? = null
    var horizontalFlip: Boolean? = null
    var isVisible: Boolean? = null
    var opacity: Float? = null
    var originalSource: String? = null
    var originalSourceHeight: Int? = null
    var originalSourceWidth: Int? = null
    var shape: Shape? = null
    var source: String? = null
    var sourceHeight: Int? = null
    var sourceWidth: Int? = null
    var transitionIn: Transition? = null
    var transitionOut: Transition? = null
    var userTransform: Transform? = null
    var verticalFlip: Boolean? = null
    var category: String? = null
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
    var uuid: String? = null
    var watermarkEnable: Boolean? = null
    // Bit mask of the nullable properties that were present in the JSON
    var setFields: Int = 0

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matching name in options, or -1 for a name not in the
      // table.
      when (reader.selectName(options)) {
        0 -> {
          animationIn = animationAdapter.fromJson(reader)
          // Marks the key as present, so that an explicit null can later replace the default
          // instead of being taken for an absent key.
          setFields = setFields or 0x1
        }
        1 -> {
          animationOn = animationAdapter.fromJson(reader)
          setFields = setFields or 0x2
        }
        2 -> {
          animationOut = animationAdapter.fromJson(reader)
          setFields = setFields or 0x4
        }
        3 -> {
          cropInfo = cropInfoAdapter.fromJson(reader)
          setFields = setFields or 0x8
        }
        4 -> {
          filter = filterAdapter.fromJson(reader)
          setFields = setFields or 0x10
        }
        5 -> {
          // A null result becomes a data exception naming the property and the reader's path. So a
          // document with horizontalFlip set to null fails rather than falling back to the
          // default.
          horizontalFlip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("horizontalFlip", "horizontalFlip", reader)
        }
        6 -> {
          isVisible = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVisible", "isVisible", reader)
        }
        7 -> {
          opacity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opacity", "opacity", reader)
        }
        8 -> {
          originalSource = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalSource", "originalSource", reader)
        }
        9 -> {
          originalSourceHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalSourceHeight", "originalSourceHeight", reader)
        }
        10 -> {
          originalSourceWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalSourceWidth", "originalSourceWidth", reader)
        }
        11 -> {
          shape = shapeAdapter.fromJson(reader)
          // Like the animation, crop, filter and transition keys, shape records its presence
          // because its value may legitimately be null.
          setFields = setFields or 0x800
        }
        12 -> {
          source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source", reader)
        }
        13 -> {
          sourceHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceHeight", "sourceHeight", reader)
        }
        14 -> {
          sourceWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceWidth", "sourceWidth", reader)
        }
        15 -> {
          transitionIn = transitionAdapter.fromJson(reader)
          setFields = setFields or 0x8000
        }
        16 -> {
          transitionOut = transitionAdapter.fromJson(reader)
          setFields = setFields or 0x10000
        }
        17 -> {
          userTransform = transformAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userTransform", "userTransform", reader)
        }
        18 -> {
          verticalFlip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verticalFlip", "verticalFlip", reader)
        }
        19 -> {
          category = nullableStringAdapter.fromJson(reader)
          setFields = setFields or 0x100000
        }
        20 -> {
          dragable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dragable", "dragable", reader)
        }
        21 -> {
          duration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "duration", reader)
        }
        22 -> {
          editable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editable", "editable", reader)
        }
        23 -> {
          frozen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frozen", "frozen", reader)
        }
        24 -> {
          lock = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lock", "lock", reader)
        }
        25 -> {
          // The whole list must be non-null; the list adapter decodes its elements.
          padding = floatListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("padding", "padding", reader)
        }
        26 -> {
          resize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resize", "resize", reader)
        }
        27 -> {
          rotatable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rotatable", "rotatable", reader)
        }
        28 -> {
          row = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("row", "row", reader)
        }
        29 -> {
          selfDuration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selfDuration", "selfDuration", reader)
        }
        30 -> {
          selfStart = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selfStart", "selfStart", reader)
        }
        31 -> {
          start = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start", reader)
        }
        32 -> {
          title = nullableStringAdapter.fromJson(reader)
          // Title's bit is the sign bit. 0x80000000 exceeds Int's range as a literal, so toInt()
          // converts it to the same bit pattern. The later and-test only compares against zero, so
          // the negative value does not matter.
          setFields = setFields or 0x80000000.toInt()
        }
        33 -> {
          uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid", reader)
        }
        34 -> {
          watermarkEnable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("watermarkEnable", "watermarkEnable", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unconsumed. skipName removes it, and skipValue
          // discards the whole value, including nested objects or arrays, so the loop resumes at
          // the next name.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace; all keys are read before any instance exists.
    reader.endObject()

    // The no-argument constructor supplies the defaults. Each assignment below reads the property
    // back from this fresh instance as its fallback.
    val instance = MainPlaceholderVideo()
    // Example: for input with animationIn set to null, bit 0x1 is set and the local is null, so
    // the default is replaced with null. With the key absent, the bit is clear and the default
    // stays.
    instance.animationIn = if (setFields and 0x1 != 0) animationIn else instance.animationIn
    instance.animationOn = if (setFields and 0x2 != 0) animationOn else instance.animationOn
    instance.animationOut = if (setFields and 0x4 != 0) animationOut else instance.animationOut
    instance.cropInfo = if (setFields and 0x8 != 0) cropInfo else instance.cropInfo
    instance.filter = if (setFields and 0x10 != 0) filter else instance.filter
    // Non-null properties need no mask: a null local can only mean the key was absent, so the
    // elvis keeps the default.
    instance.horizontalFlip = horizontalFlip ?: instance.horizontalFlip
    instance.isVisible = isVisible ?: instance.isVisible
    instance.opacity = opacity ?: instance.opacity
    instance.originalSource = originalSource ?: instance.originalSource
    instance.originalSourceHeight = originalSourceHeight ?: instance.originalSourceHeight
    instance.originalSourceWidth = originalSourceWidth ?: instance.originalSourceWidth
    instance.shape = if (setFields and 0x800 != 0) shape else instance.shape
    instance.source = source ?: instance.source
    instance.sourceHeight = sourceHeight ?: instance.sourceHeight
    instance.sourceWidth = sourceWidth ?: instance.sourceWidth
    instance.transitionIn = if (setFields and 0x8000 != 0) transitionIn else instance.transitionIn
    instance.transitionOut = if (setFields and 0x10000 != 0) transitionOut else instance.transitionOut
    instance.userTransform = userTransform ?: instance.userTransform
    instance.verticalFlip = verticalFlip ?: instance.verticalFlip
    // category, like title, can be explicitly cleared to null by the input, unlike the other
    // string properties.
    instance.category = if (setFields and 0x100000 != 0) category else instance.category
    instance.dragable = dragable ?: instance.dragable
    instance.duration = duration ?: instance.duration
    instance.editable = editable ?: instance.editable
    instance.frozen = frozen ?: instance.frozen
    instance.lock = lock ?: instance.lock
    // A present padding list replaces the default list as a whole; elements are not merged.
    instance.padding = padding ?: instance.padding
    instance.resize = resize ?: instance.resize
    instance.rotatable = rotatable ?: instance.rotatable
    instance.row = row ?: instance.row
    instance.selfDuration = selfDuration ?: instance.selfDuration
    instance.selfStart = selfStart ?: instance.selfStart
    instance.start = start ?: instance.start
    instance.title = if (setFields and 0x80000000.toInt() != 0) title ?: "" else instance.title
    instance.uuid = uuid ?: instance.uuid
    instance.watermarkEnable = watermarkEnable ?: instance.watermarkEnable
    return instance
  }

  /**
   * Writes every property in the order of the options table, including the nullable ones, so the
   * output always carries all 35 keys. Those are exactly the keys fromJson recognises.
   */
  override fun toJson(writer: JsonWriter, value: MainPlaceholderVideo?) {
    if (value == null) {
      // Null is rejected here rather than written. A nullSafe() wrapper handles null before this
      // method is reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each property is written as a name followed immediately by its value; the delegate must emit
    // exactly one value after each name.
    writer.beginObject()
    writer.name("animationIn")
    animationAdapter.toJson(writer, value.animationIn)

    writer.name("animationOn")
    animationAdapter.toJson(writer, value.animationOn)

    writer.name("animationOut")
    animationAdapter.toJson(writer, value.animationOut)

    writer.name("cropInfo")
    cropInfoAdapter.toJson(writer, value.cropInfo)

    writer.name("filter")
    filterAdapter.toJson(writer, value.filter)

    writer.name("horizontalFlip")
    booleanAdapter.toJson(writer, value.horizontalFlip)

    writer.name("isVisible")
    booleanAdapter.toJson(writer, value.isVisible)

    writer.name("opacity")
    floatAdapter.toJson(writer, value.opacity)

    writer.name("originalSource")
    stringAdapter.toJson(writer, value.originalSource)

    writer.name("originalSourceHeight")
    intAdapter.toJson(writer, value.originalSourceHeight)

    writer.name("originalSourceWidth")
    intAdapter.toJson(writer, value.originalSourceWidth)

    writer.name("shape")
    shapeAdapter.toJson(writer, value.shape)

    writer.name("source")
    stringAdapter.toJson(writer, value.source)

    writer.name("sourceHeight")
    intAdapter.toJson(writer, value.sourceHeight)

    writer.name("sourceWidth")
    intAdapter.toJson(writer, value.sourceWidth)

    writer.name("transitionIn")
    // transitionIn and transitionOut share one delegate, just as they do when reading.
    transitionAdapter.toJson(writer, value.transitionIn)

    writer.name("transitionOut")
    transitionAdapter.toJson(writer, value.transitionOut)

    writer.name("userTransform")
    transformAdapter.toJson(writer, value.userTransform)

    writer.name("verticalFlip")
    booleanAdapter.toJson(writer, value.verticalFlip)

    writer.name("category")
    nullableStringAdapter.toJson(writer, value.category)

    writer.name("dragable")
    booleanAdapter.toJson(writer, value.dragable)

    writer.name("duration")
    longAdapter.toJson(writer, value.duration)

    writer.name("editable")
    booleanAdapter.toJson(writer, value.editable)

    writer.name("frozen")
    booleanAdapter.toJson(writer, value.frozen)

    writer.name("lock")
    booleanAdapter.toJson(writer, value.lock)

    writer.name("padding")
    // The list is written through the same Float list delegate used to read it.
    floatListAdapter.toJson(writer, value.padding)

    writer.name("resize")
    intAdapter.toJson(writer, value.resize)

    writer.name("rotatable")
    booleanAdapter.toJson(writer, value.rotatable)

    writer.name("row")
    intAdapter.toJson(writer, value.row)

    writer.name("selfDuration")
    longAdapter.toJson(writer, value.selfDuration)

    writer.name("selfStart")
    longAdapter.toJson(writer, value.selfStart)

    writer.name("start")
    longAdapter.toJson(writer, value.start)

    writer.name("title")
    // title goes through the nullable string delegate, so a cleared title is passed on as null
    // rather than refused.
    nullableStringAdapter.toJson(writer, value.title)

    writer.name("uuid")
    stringAdapter.toJson(writer, value.uuid)

    writer.name("watermarkEnable")
    booleanAdapter.toJson(writer, value.watermarkEnable)

    // Closes the object opened at the start. Leaving it out would leave the writer inside an
    // unfinished object.
    writer.endObject()
  }

  /**
   * Returns a fixed label naming the adapter and MainPlaceholderVideo. It is used only for
   * display, such as in debugging output.
   */
  override fun toString(): String {
    // 42 is only the builder's initial capacity, not a limit on the label's length.
    return buildString(42) {
      append("GeneratedJsonAdapter(").append("MainPlaceholderVideo").append(')')
    }
  }
}
