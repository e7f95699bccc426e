/*
 * Converts PipImageVideo objects to and from JSON with Moshi, handing each property to a per-type
 * adapter that the constructor builds once. fromJson matches each incoming name against a fixed
 * options table, and the matched index picks a branch of a when that stores the value in a local.
 * It then creates a default PipImageVideo and overwrites only the properties the JSON supplied.
 * toJson writes every property by name in one fixed order. Non-null properties reject a JSON null,
 * while nullable ones keep a presence flag so that an explicit null can replace a default.
 */
package com.ixsatix.video.clip.edit.model.media.element.video.pip

import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean
import com.ixsatix.video.clip.edit.model.media.Animation
import com.ixsatix.video.clip.edit.model.media.Filter
import com.ixsatix.video.clip.edit.model.media.Shape
import com.ixsatix.video.clip.edit.model.media.Stroke
import com.ixsatix.video.clip.edit.model.media.Transition
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Holds no per-call state: every field is an adapter or a name table, fixed at construction from
 * the given Moshi, so one instance can serve any number of reads and writes.
 */
class PipImageVideoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PipImageVideo>() {
  /**
   * The position of each name is the index that selectName returns and that the when in fromJson
   * branches on, so "stroke" is 0, "source" is 8 and "watermarkEnable" is 34. Inserting or
   * reordering a name shifts every later index, and the branches must be renumbered to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("stroke",
      "cropInfo", "filter", "originalSource", "originalSourceHeight", "originalSourceWidth",
      "resize", "shape", "source", "sourceHeight", "sourceWidth", "userTransform",
      "animationIn", "animationOn", "animationOut", "horizontalFlip", "opacity",
      "transitionIn", "transitionOut", "verticalFlip", "category", "dragable", "duration",
      "editable", "frozen", "lock", "padding", "rotatable", "row", "selfDuration",
      "selfStart", "start", "title", "uuid", "watermarkEnable")

  /**
   * The trailing string passed to moshi.adapter only names the property in Moshi's messages when
   * no adapter can be found. It does not change how values are read or written.
   */
  private val nullableStrokeAdapter: JsonAdapter<Stroke?> = moshi.adapter(Stroke::class.java,
      emptySet(), "stroke")

  private val nullableCropInfoBeanAdapter: JsonAdapter<CropInfoBean?> =
      moshi.adapter(CropInfoBean::class.java, emptySet(), "cropInfo")

  private val nullableFilterAdapter: JsonAdapter<Filter?> = moshi.adapter(Filter::class.java,
      emptySet(), "filter")

  /**
   * Shared by originalSource, source and uuid. Because the type is non-null, a null coming back
   * from this adapter is turned into an error by the elvis branches in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "originalSource")

  /**
   * The primitive Int type is requested, so one adapter serves originalSourceHeight,
   * originalSourceWidth, resize, sourceHeight, sourceWidth and row.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "originalSourceHeight")

  private val nullableShapeAdapter: JsonAdapter<Shape?> = moshi.adapter(Shape::class.java,
      emptySet(), "shape")

  /**
   * Unlike the other object-valued adapters, this one is typed non-null, so userTransform is
   * handled like the primitive fields: a null read fails, and an absent key keeps the default.
   */
  private val transformAdapter: JsonAdapter<Transform> = moshi.adapter(Transform::class.java,
      emptySet(), "userTransform")

  private val nullableAnimationAdapter: JsonAdapter<Animation?> =
      moshi.adapter(Animation::class.java, emptySet(), "animationIn")

  /**
   * Reused for horizontalFlip, verticalFlip, dragable, editable, frozen, lock, rotatable and
   * watermarkEnable.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "horizontalFlip")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "opacity")

  private val nullableTransitionAdapter: JsonAdapter<Transition?> =
      moshi.adapter(Transition::class.java, emptySet(), "transitionIn")

  /**
   * Shared by category and title, the only string properties that may legitimately hold null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "category")

  /**
   * Reused for duration, selfDuration, selfStart and start.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "duration")

  /**
   * The element type is the boxed Float (javaObjectType) because a parameterized List cannot hold
   * the primitive float type.
   */
  private val listOfFloatAdapter: JsonAdapter<List<Float>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Float::class.javaObjectType), emptySet(), "padding")

  /**
   * The capacity 35 is exactly the result's length: 21 characters for "GeneratedJsonAdapter(", 13
   * for "PipImageVideo" and 1 for ")".
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PipImageVideo").append(')') }

  /**
   * Consumes one JSON object from the reader and returns a new PipImageVideo. Keys may come in any
   * order, and unknown keys are skipped.
   */
  override fun fromJson(reader: JsonReader): PipImageVideo {
    reader.beginObject()
    // Properties whose type is nullable get a companion _isSet flag, because null is a valid value
    // for them and cannot signal "absent". Properties of non-null type use null in their local to
    // mean "not present".
    var stroke: Stroke? = null
    var stroke_isSet = false
    var cropInfo: CropInfoBean? = null
    var cropInfo_isSet = false
    var filter: Filter? = null
    var filter_isSet = false
    var originalSource: String? = null
    var originalSourceHeight: Int? = null
    var originalSourceWidth: Int? = null
    var resize: Int? = null
    var shape: Shape? = null
    var shape_isSet = false
    var source: String? = null
    var sourceHeight: Int? = null
    var sourceWidth: Int? = null
    var userTransform: Transform? = null
    var animationIn: Animation? = null
    var animationIn_isSet = false
    var animationOn: Animation? = null
    var animationOn_isSet = false
    var animationOut: Animation? = null
    var animationOut_isSet = false
    var horizontalFlip: Boolean? = null
    var opacity: Float? = null
    var transitionIn: Transition? = null
    var transitionIn_isSet = false
    var transitionOut: Transition? = null
    var transitionOut_isSet = false
    var verticalFlip: Boolean? = null
    var category: String? = null
    var category_isSet = false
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
    var title_isSet = false
    var uuid: String? = null
    var watermarkEnable: Boolean? = null
    // If a key occurs twice, the later value overwrites the earlier local, so the last occurrence
    // wins.
    while (reader.hasNext()) {
      // selectName returns the index of the matching entry in options, or -1 when the name is not
      // in the table.
      when (reader.selectName(options)) {
        // The flag is set even when the adapter returns null, which lets an explicit "stroke":
        // null later replace the default.
        0 -> {
          stroke = nullableStrokeAdapter.fromJson(reader)
          stroke_isSet = true
        }
        1 -> {
          cropInfo = nullableCropInfoBeanAdapter.fromJson(reader)
          cropInfo_isSet = true
        }
        2 -> {
          filter = nullableFilterAdapter.fromJson(reader)
          filter_isSet = true
        }
        // A JSON null for a non-null property ends the read with the exception that
        // Util.unexpectedNull builds, naming the property and the JSON key.
        3 -> originalSource = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalSource", "originalSource", reader)
        4 -> originalSourceHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalSourceHeight", "originalSourceHeight", reader)
        5 -> originalSourceWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalSourceWidth", "originalSourceWidth", reader)
        6 -> resize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resize", "resize", reader)
        7 -> {
          shape = nullableShapeAdapter.fromJson(reader)
          shape_isSet = true
        }
        8 -> source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source",
            "source", reader)
        9 -> sourceHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceHeight",
            "sourceHeight", reader)
        10 -> sourceWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceWidth",
            "sourceWidth", reader)
        11 -> userTransform = transformAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("userTransform", "userTransform", reader)
        12 -> {
          animationIn = nullableAnimationAdapter.fromJson(reader)
          animationIn_isSet = true
        }
        13 -> {
          animationOn = nullableAnimationAdapter.fromJson(reader)
          animationOn_isSet = true
        }
        14 -> {
          animationOut = nullableAnimationAdapter.fromJson(reader)
          animationOut_isSet = true
        }
        15 -> horizontalFlip = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("horizontalFlip", "horizontalFlip", reader)
        16 -> opacity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opacity",
            "opacity", reader)
        17 -> {
          transitionIn = nullableTransitionAdapter.fromJson(reader)
          transitionIn_isSet = true
        }
        18 -> {
          transitionOut = nullableTransitionAdapter.fromJson(reader)
          transitionOut_isSet = true
        }
        19 -> verticalFlip = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("verticalFlip", "verticalFlip", reader)
        20 -> {
          category = nullableStringAdapter.fromJson(reader)
          category_isSet = true
        }
        21 -> dragable = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("dragable", "dragable", reader)
        22 -> duration = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("duration", "duration", reader)
        23 -> editable = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("editable", "editable", reader)
        24 -> frozen = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("frozen", "frozen", reader)
        25 -> lock = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("lock", "lock", reader)
        // A null list is rejected just like a null scalar, but an empty array is accepted and
        // stored as an empty list.
        26 -> padding = listOfFloatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("padding", "padding", reader)
        27 -> rotatable = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("rotatable", "rotatable", reader)
        28 -> row = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("row", "row", reader)
        29 -> selfDuration = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("selfDuration", "selfDuration", reader)
        30 -> selfStart = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("selfStart", "selfStart", reader)
        31 -> start = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("start", "start", reader)
        32 -> {
          title = nullableStringAdapter.fromJson(reader)
          title_isSet = true
        }
        33 -> uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid",
            reader)
        34 -> watermarkEnable = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("watermarkEnable", "watermarkEnable", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName discards only the key. skipValue also consumes its value, which may be a
          // whole nested object or array, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // Closes the object. This must come after the loop has drained every key, since the reader
    // expects the end-object token at this point.
    reader.endObject()
    // Defaults come from the no-argument constructor, and only properties present in the JSON
    // overwrite them.
    val result = PipImageVideo()
    result.apply {
      // Flag-based merge: for {"stroke": null} the flag is true and stroke becomes null, but when
      // "stroke" is missing the flag is false and the constructor's value stays.
      this.stroke = if (stroke_isSet) stroke else this.stroke
      this.cropInfo = if (cropInfo_isSet) cropInfo else this.cropInfo
      this.filter = if (filter_isSet) filter else this.filter
      // Elvis-based merge: a missing key leaves the local null, so the default is kept. For
      // example, with no "originalSource" key the constructor's originalSource survives. Since the
      // read loop has already thrown on explicit nulls, a non-null local always means a real value
      // was read.
      this.originalSource = originalSource ?: this.originalSource
      this.originalSourceHeight = originalSourceHeight ?: this.originalSourceHeight
      this.originalSourceWidth = originalSourceWidth ?: this.originalSourceWidth
      this.resize = resize ?: this.resize
      this.shape = if (shape_isSet) shape else this.shape
      this.source = source ?: this.source
      this.sourceHeight = sourceHeight ?: this.sourceHeight
      this.sourceWidth = sourceWidth ?: this.sourceWidth
      // userTransform follows the same rule, so a JSON object without "userTransform" keeps
      // whatever Transform the constructor supplied.
      this.userTransform = userTransform ?: this.userTransform
      this.animationIn = if (animationIn_isSet) animationIn else this.animationIn
      this.animationOn = if (animationOn_isSet) animationOn else this.animationOn
      this.animationOut = if (animationOut_isSet) animationOut else this.animationOut
      this.horizontalFlip = horizontalFlip ?: this.horizontalFlip
      this.opacity = opacity ?: this.opacity
      this.transitionIn = if (transitionIn_isSet) transitionIn else this.transitionIn
      this.transitionOut = if (transitionOut_isSet) transitionOut else this.transitionOut
      this.verticalFlip = verticalFlip ?: this.verticalFlip
      this.category = if (category_isSet) category else this.category
      this.dragable = dragable ?: this.dragable
      this.duration = duration ?: this.duration
      this.editable = editable ?: this.editable
      this.frozen = frozen ?: this.frozen
      this.lock = lock ?: this.lock
      // padding is replaced as a whole list, never merged element by element with the default
      // list.
      this.padding = padding ?: this.padding
      this.rotatable = rotatable ?: this.rotatable
      this.row = row ?: this.row
      this.selfDuration = selfDuration ?: this.selfDuration
      this.selfStart = selfStart ?: this.selfStart
      this.start = start ?: this.start
      this.title = if (title_isSet) title ?: "" else this.title
      this.uuid = uuid ?: this.uuid
      // The result is filled inside apply. A failed read in the loop throws before this point, so
      // no partly filled object is returned.
      this.watermarkEnable = watermarkEnable ?: this.watermarkEnable
    }
    return result
  }

  /**
   * Writes every property under the same key that fromJson reads, in the same order as the options
   * table, so output read back by fromJson repopulates each property.
   */
  override fun toJson(writer: JsonWriter, value: PipImageVideo?) {
    // This adapter refuses a null root value. Callers that need to write null must wrap it with
    // nullSafe(), as the message says.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each property is written as a name followed by its value from the matching adapter. Nullable
    // properties are passed to their adapter as null, and what is emitted then depends on the
    // writer's own null handling.
    writer.beginObject()
    writer.name("stroke")
    // Reuses the same adapter instances as fromJson, so nested Stroke, CropInfoBean, Filter,
    // Shape, Animation and Transition values go through one serialization path in both directions.
    nullableStrokeAdapter.toJson(writer, value.stroke)
    writer.name("cropInfo")
    nullableCropInfoBeanAdapter.toJson(writer, value.cropInfo)
    writer.name("filter")
    nullableFilterAdapter.toJson(writer, value.filter)
    writer.name("originalSource")
    stringAdapter.toJson(writer, value.originalSource)
    writer.name("originalSourceHeight")
    intAdapter.toJson(writer, value.originalSourceHeight)
    writer.name("originalSourceWidth")
    intAdapter.toJson(writer, value.originalSourceWidth)
    writer.name("resize")
    intAdapter.toJson(writer, value.resize)
    writer.name("shape")
    nullableShapeAdapter.toJson(writer, value.shape)
    writer.name("source")
    stringAdapter.toJson(writer, value.source)
    writer.name("sourceHeight")
    intAdapter.toJson(writer, value.sourceHeight)
    writer.name("sourceWidth")
    intAdapter.toJson(writer, value.sourceWidth)
    writer.name("userTransform")
    transformAdapter.toJson(writer, value.userTransform)
    writer.name("animationIn")
    nullableAnimationAdapter.toJson(writer, value.animationIn)
    writer.name("animationOn")
    nullableAnimationAdapter.toJson(writer, value.animationOn)
    writer.name("animationOut")
    nullableAnimationAdapter.toJson(writer, value.animationOut)
    writer.name("horizontalFlip")
    booleanAdapter.toJson(writer, value.horizontalFlip)
    writer.name("opacity")
    floatAdapter.toJson(writer, value.opacity)
    writer.name("transitionIn")
    nullableTransitionAdapter.toJson(writer, value.transitionIn)
    writer.name("transitionOut")
    nullableTransitionAdapter.toJson(writer, value.transitionOut)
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
    // The list is written element by element through the boxed Float adapter, the counterpart of
    // what fromJson reads for padding.
    listOfFloatAdapter.toJson(writer, value.padding)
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
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("uuid")
    stringAdapter.toJson(writer, value.uuid)
    writer.name("watermarkEnable")
    booleanAdapter.toJson(writer, value.watermarkEnable)
    // Closes the object opened by beginObject. Every name written above must be followed by a
    // value before this call, or the writer rejects the sequence.
    writer.endObject()
  }
}
