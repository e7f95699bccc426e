/*
 * Converts PipGifVideo objects to and from JSON objects with Moshi, handing each property to a
 * child adapter that is looked up once from the Moshi instance at construction. fromJson walks the
 * object's keys, matches each against a fixed name table by index and collects values into locals.
 * Only after the closing brace does it build a fresh PipGifVideo and copy over the values that
 * were present, so absent keys keep whatever the no-argument constructor set. toJson writes the
 * same 34 properties in the table's order, and fromJson reads that output back. The adapter keeps
 * no state between calls, so one instance can serve any number of reads and writes.
 */
package com.ixsatix.video.clip.edit.model.media.element.video.pip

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

class PipGifVideoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PipGifVideo>() {
  /**
   * Each name's position is the index selectName returns and the when in fromJson branches on,
   * e.g. "opacity" is 15 and "title" is 31. Inserting or reordering a name here means renumbering
   * every branch from that point on, or values land in the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cropInfo", "filter", "originalSource",
      "originalSourceHeight", "originalSourceWidth", "resize", "shape", "source", "sourceHeight",
      "sourceWidth", "userTransform", "animationIn", "animationOn", "animationOut", "horizontalFlip",
      "opacity", "transitionIn", "transitionOut", "verticalFlip", "category", "dragable", "duration",
      "editable", "frozen", "lock", "padding", "rotatable", "row", "selfDuration", "selfStart",
      "start", "title", "uuid", "watermarkEnable")

  /**
   * The third argument only labels lookup errors with the first property that uses the adapter;
   * one adapter per type is shared by every property of that type.
   */
  private val cropInfoBeanAdapter: JsonAdapter<CropInfoBean> = moshi.adapter<CropInfoBean>(CropInfoBean::class.java,
      emptySet(), "cropInfo")

  private val filterAdapter: JsonAdapter<Filter> = moshi.adapter<Filter>(Filter::class.java, emptySet(),
      "filter")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "originalSource")

  /**
   * Shared by originalSourceHeight, originalSourceWidth, resize, sourceHeight, sourceWidth and
   * row.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
      emptySet(), "originalSourceHeight")

  private val shapeAdapter: JsonAdapter<Shape> = moshi.adapter<Shape>(Shape::class.java, emptySet(),
      "shape")

  private val transformAdapter: JsonAdapter<Transform> = moshi.adapter<Transform>(Transform::class.java,
      emptySet(), "userTransform")

  private val animationAdapter: JsonAdapter<Animation> = moshi.adapter<Animation>(Animation::class.java,
      emptySet(), "animationIn")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "horizontalFlip")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.java,
      emptySet(), "opacity")

  private val transitionAdapter: JsonAdapter<Transition>
      = moshi.adapter<Transition>(Transition::class.java, emptySet(), "transitionIn")

  /**
   * Same Java type as stringAdapter but typed String? in Kotlin, so category and title can take a
   * JSON null without the unexpectedNull check.
   */
  private val nullableStringAdapter: JsonAdapter<String?>
      = moshi.adapter<String?>(String::class.java, emptySet(), "category")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
      emptySet(), "duration")

  /**
   * Float::class.javaObjectType gives the boxed Float, since a List's element type must be a
   * reference type rather than primitive float.
   */
  private val listOfFloatAdapter: JsonAdapter<List<Float>> = moshi.adapter<List<Float>>(Types.newParameterizedType(List::class.java, Float::class.javaObjectType), emptySet(),
      "padding")

  /**
   * Reads one JSON object into a new PipGifVideo; the reader must sit at a BEGIN_OBJECT token, and
   * it is left just past the matching END_OBJECT.
   */
  override fun fromJson(reader: JsonReader): PipGifVideo {
    reader.beginObject()
    // resize_ and row_ hold the "resize" and "row" values; like the other non-nullable locals they
    // need no Set flag, because a JSON null is rejected, so null here can only mean the key was
    // absent.
    var resize_: Int? = null
    var row_: Int? = null
    // For nullable properties the *Set flags record whether the key was present,
    // so an explicit null in the JSON replaces the default value.
    var cropInfo: CropInfoBean? = null
    var cropInfoSet: Boolean = false
    var filter: Filter? = null
    var filterSet: Boolean = false
    var originalSource: String? = null
    var originalSourceHeight: Int? = null
    var originalSourceWidth: Int? = null
    var shape: Shape? = null
    var shapeSet: Boolean = false
    var source: String? = null
    var sourceHeight: Int? = null
    var sourceWidth: Int? = null
    var userTransform: Transform? = null
    var animationIn: Animation? = null
    var animationInSet: Boolean = false
    var animationOn: Animation? = null
    var animationOnSet: Boolean = false
    var animationOut: Animation? = null
    var animationOutSet: Boolean = false
    var horizontalFlip: Boolean? = null
    var opacity: Float? = null
    var transitionIn: Transition? = null
    var transitionInSet: Boolean = false
    var transitionOut: Transition? = null
    var transitionOutSet: Boolean = false
    var verticalFlip: Boolean? = null
    var category: String? = null
    var categorySet: Boolean = false
    var dragable: Boolean? = null
    var duration: Long? = null
    var editable: Boolean? = null
    var frozen: Boolean? = null
    var lock: Boolean? = null
    var padding: List<Float>? = null
    var rotatable: Boolean? = null
    var selfDuration: Long? = null
    var selfStart: Long? = null
    var start: Long? = null
    var title: String? = null
    var titleSet: Boolean = false
    var uuid: String? = null
    var watermarkEnable: Boolean? = null
    // Keys may arrive in any order and a repeated key simply overwrites the earlier local, so the
    // last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cropInfo = cropInfoBeanAdapter.fromJson(reader)
          cropInfoSet = true
        }
        1 -> {
          filter = filterAdapter.fromJson(reader)
          filterSet = true
        }
        // A null result for a non-nullable property throws the JsonDataException built by
        // Util.unexpectedNull, naming the property and the reader's current path, e.g.
        // {"opacity":null} fails instead of leaving opacity at its default.
        2 -> originalSource = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalSource",
            "originalSource", reader)
        3 -> originalSourceHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalSourceHeight",
          "originalSourceHeight", reader)
        4 -> originalSourceWidth = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("originalSourceWidth","originalSourceWidth", reader)
        5 -> resize_ = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resize",
            "resize", reader)
        6 -> {
          shape = shapeAdapter.fromJson(reader)
          shapeSet = true
        }
        7 -> source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source",
            reader)
        8 -> sourceHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceHeight",
            "sourceHeight", reader)
        9 -> sourceWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceWidth",
            "sourceWidth", reader)
        10 -> userTransform = transformAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userTransform", "userTransform", reader)
        11 -> {
          animationIn = animationAdapter.fromJson(reader)
          animationInSet = true
        }
        12 -> {
          animationOn = animationAdapter.fromJson(reader)
          animationOnSet = true
        }
        13 -> {
          animationOut = animationAdapter.fromJson(reader)
          animationOutSet = true
        }
        14 -> horizontalFlip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("horizontalFlip",
          "horizontalFlip", reader)
        15 -> opacity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opacity", "opacity",
            reader)
        16 -> {
          transitionIn = transitionAdapter.fromJson(reader)
          transitionInSet = true
        }
        17 -> {
          transitionOut = transitionAdapter.fromJson(reader)
          transitionOutSet = true
        }
        18 -> verticalFlip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verticalFlip",
          "verticalFlip", reader)
        19 -> {
          category = nullableStringAdapter.fromJson(reader)
          categorySet = true
        }
        20 -> dragable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dragable",
          "dragable", reader)
        21 -> duration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
          "duration", reader)
        22 -> editable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editable",
          "editable", reader)
        23 -> frozen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frozen", "frozen", reader)
        24 -> lock = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lock", "lock", reader)
        25 -> padding = listOfFloatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("padding",
          "padding", reader)
        26 -> rotatable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rotatable", "rotatable", reader)
        27 -> row_ = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("row", "row", reader)
        28 -> selfDuration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selfDuration",
            "selfDuration", reader)
        29 -> selfStart = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selfStart",
            "selfStart", reader)
        30 -> start = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start", reader)
        31 -> {
          title = nullableStringAdapter.fromJson(reader)
          titleSet = true
        }
        32 -> uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid", reader)
        33 -> watermarkEnable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("watermarkEnable",
          "watermarkEnable", reader)
        -1 -> {
          // selectName returned -1 without consuming the name, so both the name and its whole
          // value, nested objects included, are skipped to keep the reader aligned for the next
          // key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Called only after hasNext is false; the object is built after this so a malformed document
    // fails before any PipGifVideo exists.
    reader.endObject()
    // Start from the defaults of a fresh instance and overwrite only what the JSON supplied, so
    // partial input is accepted.
    return PipGifVideo().apply {
      // Set-flag properties take the parsed value even when it is null; e.g. {"title":null} gives
      // title null, while a document without "title" keeps the default title.
      this.cropInfo = if (cropInfoSet) cropInfo else this.cropInfo
      this.filter = if (filterSet) filter else this.filter
      // Elvis properties keep the default when the key was absent; a present key could never be
      // null here because the loop already threw on null.
      this.originalSource = originalSource ?: this.originalSource
      this.originalSourceHeight =originalSourceHeight ?: this.originalSourceHeight
      this.originalSourceWidth = originalSourceWidth ?: this.originalSourceWidth
      this.resize = resize_ ?: this.resize
      this.shape = if (shapeSet) shape else this.shape
      this.source = source ?: this.source
      this.sourceHeight = sourceHeight ?: this.sourceHeight
      this.sourceWidth = sourceWidth ?: this.sourceWidth
      this.userTransform = userTransform ?: this.userTransform
      this.animationIn = if(animationInSet) animationIn else this.animationIn
      this.animationOn = if(animationOnSet) animationOn else this.animationOn
      this.animationOut = if(animationOutSet) animationOut else this.animationOut
      this.horizontalFlip = horizontalFlip ?: this.horizontalFlip
      this.opacity = opacity ?: this.opacity
      this.transitionIn = if(transitionInSet) transitionIn else this.transitionIn
      this.transitionOut = if(transitionOutSet) transitionOut else this.transitionOut
      this.verticalFlip = verticalFlip ?: this.verticalFlip
      this.category = if(categorySet) category else this.category
      this.dragable = dragable ?: this.dragable
      this.duration = duration ?: this.duration
      this.editable = editable ?: this.editable
      this.frozen = frozen ?: this.frozen
      this.lock = lock ?: this.lock
      this.padding = padding ?: this.padding
      this.rotatable = rotatable ?: this.rotatable
      this.row = row_ ?: this.row
      this.selfDuration = selfDuration ?: this.selfDuration
      this.selfStart = selfStart ?: this.selfStart
      this.start = start ?: this.start
      this.title = if(titleSet) title ?: "" else this.title
      this.uuid = uuid ?: this.uuid
      this.watermarkEnable = watermarkEnable ?: this.watermarkEnable
    }
  }

  override fun toJson(writer: JsonWriter, value_: PipGifVideo?) {
    // A null top-level value is refused rather than written as JSON null; callers that need that
    // behavior go through nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, in the same order as the options table, whether or not it still
    // has its default value.
    writer.beginObject()
    writer.name("cropInfo")
    // For the nullable properties, whether a null writes "name":null or drops the name follows the
    // writer's serializeNulls setting.
    cropInfoBeanAdapter.toJson(writer, value_.cropInfo)
    writer.name("filter")
    filterAdapter.toJson(writer, value_.filter)
    writer.name("originalSource")
    // Written through the non-null String adapter, matching fromJson, which rejects null for
    // originalSource.
    stringAdapter.toJson(writer, value_.originalSource)
    writer.name("originalSourceHeight")
    intAdapter.toJson(writer, value_.originalSourceHeight)
    writer.name("originalSourceWidth")
    intAdapter.toJson(writer, value_.originalSourceWidth)
    writer.name("resize")
    intAdapter.toJson(writer, value_.resize)
    writer.name("shape")
    shapeAdapter.toJson(writer, value_.shape)
    writer.name("source")
    stringAdapter.toJson(writer, value_.source)
    writer.name("sourceHeight")
    intAdapter.toJson(writer, value_.sourceHeight)
    writer.name("sourceWidth")
    intAdapter.toJson(writer, value_.sourceWidth)
    writer.name("userTransform")
    transformAdapter.toJson(writer, value_.userTransform)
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
    nullableStringAdapter.toJson(writer, value_.category)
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
    // The list is written element by element as a JSON array of numbers.
    listOfFloatAdapter.toJson(writer, value_.padding)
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
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("uuid")
    stringAdapter.toJson(writer, value_.uuid)
    writer.name("watermarkEnable")
    booleanAdapter.toJson(writer, value_.watermarkEnable)
    writer.endObject()
  }

  /**
   * The capacity 33 is exactly the length of the result: "GeneratedJsonAdapter(" is 21 characters,
   * "PipGifVideo" is 11 and ")" is 1.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PipGifVideo").append(')')
    }
}
