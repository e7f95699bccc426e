/*
 * Converts PipCommonVideo objects to and from JSON objects with Moshi, with one key per property
 * of the video. fromJson reads the keys in any order into local variables and builds the object
 * only after the closing brace. Properties missing from the input keep whatever a fresh
 * PipCommonVideo() holds. toJson always writes every key, in the same fixed order as the options
 * table. A Moshi instance supplies delegate adapters for each property type, which are resolved
 * once at construction and then reused by both directions.
 */
package com.ixsatix.video.clip.edit.model.media.element.video.pip

import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean
import com.ixsatix.video.clip.edit.model.media.Animation
import com.ixsatix.video.clip.edit.model.media.Filter
import com.ixsatix.video.clip.edit.model.media.Inflexion
import com.ixsatix.video.clip.edit.model.media.Shape
import com.ixsatix.video.clip.edit.model.media.Transition
import com.ixsatix.video.clip.edit.model.media.element.Transform
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Every delegate adapter is fetched from the given Moshi during construction, so a type Moshi
 * cannot adapt makes construction fail rather than the first read or write.
 */
class PipCommonVideoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PipCommonVideo>() {
  /**
   * selectName returns a key's position in this table, and fromJson's when branches are numbered
   * to match it. Inserting or reordering a name here without renumbering those branches sends
   * values into the wrong properties. For example, "opacity" is index 21 and must stay paired with
   * branch 21.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fps", "inflexion", "isMute",
      "isReversed", "speed", "volume", "cropInfo", "filter", "originalSource",
      "originalSourceHeight", "originalSourceWidth", "resize", "shape", "source", "sourceHeight",
      "sourceWidth", "userTransform", "animationIn", "animationOn", "animationOut",
      "horizontalFlip", "opacity", "transitionIn", "transitionOut", "verticalFlip", "category",
      "dragable", "duration", "editable", "frozen", "lock", "padding", "rotatable", "row",
      "selfDuration", "selfStart", "start", "title", "uuid", "watermarkEnable")

  /**
   * This one Float adapter is shared by fps, speed, volume and opacity, so the string passed here
   * does not limit it to fps.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "fps")

  private val inflexionAdapter: JsonAdapter<Inflexion> = moshi.adapter(Inflexion::class.java,
      emptySet(), "inflexion")

  /**
   * This adapter is shared by every Boolean property, from isMute through watermarkEnable.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isMute")

  private val cropInfoAdapter: JsonAdapter<CropInfoBean> = moshi.adapter(CropInfoBean::class.java,
      emptySet(), "cropInfo")

  private val filterAdapter: JsonAdapter<Filter> = moshi.adapter(Filter::class.java, emptySet(),
      "filter")

  /**
   * This adapter reads originalSource, source and uuid, whose branches all reject a null result.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "originalSource")

  /**
   * This adapter is shared by originalSourceHeight, originalSourceWidth, resize, sourceHeight,
   * sourceWidth and row.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "originalSourceHeight")

  private val shapeAdapter: JsonAdapter<Shape> = moshi.adapter(Shape::class.java, emptySet(),
      "shape")

  private val transformAdapter: JsonAdapter<Transform> = moshi.adapter(Transform::class.java,
      emptySet(), "userTransform")

  private val animationAdapter: JsonAdapter<Animation> = moshi.adapter(Animation::class.java,
      emptySet(), "animationIn")

  private val transitionAdapter: JsonAdapter<Transition> = moshi.adapter(Transition::class.java,
      emptySet(), "transitionIn")

  /**
   * This is a second String adapter. It serves category and title, the two String properties that
   * accept an explicit null instead of rejecting it.
   */
  private val labelAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "category")

  /**
   * This adapter is shared by duration, selfDuration, selfStart and start.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "duration")

  /**
   * The element type is built with javaObjectType so that the list is typed with boxed Float
   * elements, which is how Moshi sees a List<Float>.
   */
  private val floatListAdapter: JsonAdapter<List<Float>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType),
          emptySet(), "padding")

  /**
   * Expects the reader to be positioned at the start of a JSON object, and consumes that object
   * through its closing brace. If a key appears twice, the later value replaces the earlier one,
   * because each branch simply reassigns its local.
   */
  override fun fromJson(reader: JsonReader): PipCommonVideo {
    var fps: Float? = null
    var inflexion: Inflexion? = null
    var isMute: Boolean? = null
    var isReversed: Boolean? = null
    var speed: Float? = null
    var volume: Float? = null
    var cropInfo: CropInfoBean? = null
    var filter: Filter? = null
    var originalSource: String? = null
    var originalSourceHeight: Int? = null
    var originalSourceWidth: Int? = null
    var resize: Int? = null
    var shape: Shape? = null
    var source: String? = null
    var sourceHeight: Int? = null
    var sourceWidth: Int? = null
    var userTransform: Transform? = null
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
    // These flags exist only for properties that accept null. Because null cannot tell "absent"
    // apart from "explicitly null" for these, the flag records whether the key was present at all.
    // This lets an explicit JSON null override a non-null default.
    var inflexionIsSet = false
    var filterIsSet = false
    var shapeIsSet = false
    var cropInfoIsSet = false
    var animationInIsSet = false
    var animationOnIsSet = false
    var animationOutIsSet = false
    var transitionInIsSet = false
    var transitionOutIsSet = false
    var categoryIsSet = false
    var titleIsSet = false
    // Only an object is accepted. Any other JSON value at this position makes beginObject fail
    // before any property is read.
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys give -1. They are skipped name and value, so extra keys in the input are
      // ignored rather than rejected.
      when (reader.selectName(options)) {
        0 -> {
          // For non-null properties, a JSON null fails right away through Util.unexpectedNull,
          // which names both the property and the JSON key. Absence is handled separately, after
          // the loop.
          fps = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fps", "fps", reader)
        }
        1 -> {
          // An explicit null is kept here, and the flag marks the key as present so that the null
          // later replaces the default.
          inflexion = inflexionAdapter.fromJson(reader)
          inflexionIsSet = true
        }
        2 -> {
          isMute = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isMute", "isMute",
              reader)
        }
        3 -> {
          isReversed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isReversed",
              "isReversed", reader)
        }
        4 -> {
          speed = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("speed", "speed",
              reader)
        }
        5 -> {
          volume = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("volume", "volume",
              reader)
        }
        6 -> {
          cropInfo = cropInfoAdapter.fromJson(reader)
          cropInfoIsSet = true
        }
        7 -> {
          filter = filterAdapter.fromJson(reader)
          filterIsSet = true
        }
        8 -> {
          originalSource = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("originalSource", "originalSource", reader)
        }
        9 -> {
          originalSourceHeight = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("originalSourceHeight", "originalSourceHeight", reader)
        }
        10 -> {
          originalSourceWidth = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("originalSourceWidth", "originalSourceWidth", reader)
        }
        11 -> {
          resize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resize", "resize",
              reader)
        }
        12 -> {
          shape = shapeAdapter.fromJson(reader)
          shapeIsSet = true
        }
        13 -> {
          source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source",
              reader)
        }
        14 -> {
          sourceHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceHeight",
              "sourceHeight", reader)
        }
        15 -> {
          sourceWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceWidth",
              "sourceWidth", reader)
        }
        16 -> {
          // userTransform is a non-null property. A null here fails like the primitive properties
          // do, unlike the other nested objects, which accept null.
          userTransform = transformAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userTransform", "userTransform", reader)
        }
        17 -> {
          animationIn = animationAdapter.fromJson(reader)
          animationInIsSet = true
        }
        18 -> {
          animationOn = animationAdapter.fromJson(reader)
          animationOnIsSet = true
        }
        19 -> {
          animationOut = animationAdapter.fromJson(reader)
          animationOutIsSet = true
        }
        20 -> {
          horizontalFlip = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("horizontalFlip", "horizontalFlip", reader)
        }
        21 -> {
          opacity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opacity", "opacity",
              reader)
        }
        22 -> {
          transitionIn = transitionAdapter.fromJson(reader)
          transitionInIsSet = true
        }
        23 -> {
          transitionOut = transitionAdapter.fromJson(reader)
          transitionOutIsSet = true
        }
        24 -> {
          verticalFlip = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("verticalFlip", "verticalFlip", reader)
        }
        25 -> {
          // category and title go through labelAdapter and set their flags, so either can be
          // cleared to null by the input.
          category = labelAdapter.fromJson(reader)
          categoryIsSet = true
        }
        26 -> {
          dragable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dragable",
              "dragable", reader)
        }
        27 -> {
          duration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
              "duration", reader)
        }
        28 -> {
          editable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editable",
              "editable", reader)
        }
        29 -> {
          frozen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frozen", "frozen",
              reader)
        }
        30 -> {
          lock = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lock", "lock", reader)
        }
        31 -> {
          // The whole padding list must be non-null. Whether a null element inside the list is
          // accepted depends on the Float element adapter Moshi supplies.
          padding = floatListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("padding",
              "padding", reader)
        }
        32 -> {
          rotatable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rotatable",
              "rotatable", reader)
        }
        33 -> {
          row = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("row", "row", reader)
        }
        34 -> {
          selfDuration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selfDuration",
              "selfDuration", reader)
        }
        35 -> {
          selfStart = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selfStart",
              "selfStart", reader)
        }
        36 -> {
          start = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start", reader)
        }
        37 -> {
          title = labelAdapter.fromJson(reader)
          titleIsSet = true
        }
        38 -> {
          uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid", reader)
        }
        39 -> {
          watermarkEnable = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("watermarkEnable", "watermarkEnable", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Closes the object, so the reader is left just past this value for whatever reads next.
    reader.endObject()
    // The result starts from the no-argument constructor's defaults. Each property is then
    // overlaid only when the input supplied it. Take {"speed":2.0,"filter":null,"foo":1}: speed
    // becomes 2.0; filter becomes null because filterIsSet is true; foo is ignored; all other
    // properties keep their defaults.
    return PipCommonVideo().apply {
      // For non-null properties a null local can only mean the key was absent, because present
      // nulls have already thrown. The elvis operator therefore keeps the default.
      this.fps = fps ?: this.fps
      // For properties that accept null, the presence flag decides between the read value and the
      // default, since the value itself may legitimately be null.
      this.inflexion = if (inflexionIsSet) inflexion else this.inflexion
      this.isMute = isMute ?: this.isMute
      this.isReversed = isReversed ?: this.isReversed
      this.speed = speed ?: this.speed
      this.volume = volume ?: this.volume
      this.cropInfo = if (cropInfoIsSet) cropInfo else this.cropInfo
      this.filter = if (filterIsSet) filter else this.filter
      this.originalSource = originalSource ?: this.originalSource
      this.originalSourceHeight = originalSourceHeight ?: this.originalSourceHeight
      this.originalSourceWidth = originalSourceWidth ?: this.originalSourceWidth
      this.resize = resize ?: this.resize
      this.shape = if (shapeIsSet) shape else this.shape
      this.source = source ?: this.source
      this.sourceHeight = sourceHeight ?: this.sourceHeight
      this.sourceWidth = sourceWidth ?: this.sourceWidth
      this.userTransform = userTransform ?: this.userTransform
      this.animationIn = if (animationInIsSet) animationIn else this.animationIn
      this.animationOn = if (animationOnIsSet) animationOn else this.animationOn
      this.animationOut = if (animationOutIsSet) animationOut else this.animationOut
      this.horizontalFlip = horizontalFlip ?: this.horizontalFlip
      this.opacity = opacity ?: this.opacity
      this.transitionIn = if (transitionInIsSet) transitionIn else this.transitionIn
      this.transitionOut = if (transitionOutIsSet) transitionOut else this.transitionOut
      this.verticalFlip = verticalFlip ?: this.verticalFlip
      this.category = if (categoryIsSet) category else this.category
      this.dragable = dragable ?: this.dragable
      this.duration = duration ?: this.duration
      this.editable = editable ?: this.editable
      this.frozen = frozen ?: this.frozen
      this.lock = lock ?: this.lock
      this.padding = padding ?: this.padding
      this.rotatable = rotatable ?: this.rotatable
      this.row = row ?: this.row
      this.selfDuration = selfDuration ?: this.selfDuration
      this.selfStart = selfStart ?: this.selfStart
      this.start = start ?: this.start
      this.title = if (titleIsSet) title ?: "" else this.title
      this.uuid = uuid ?: this.uuid
      this.watermarkEnable = watermarkEnable ?: this.watermarkEnable
    }
  }

  /**
   * Writes every property under the same names used in the options table, so its output can be
   * read back by fromJson.
   */
  override fun toJson(writer: JsonWriter, value_: PipCommonVideo?) {
    // A null top-level value is refused with a NullPointerException. The message points callers to
    // nullSafe(), which wraps this adapter and writes a JSON null itself.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are written in a fixed order matching the options table. Nullable properties are
    // passed to their adapters even when null, and the writer's serializeNulls setting decides
    // whether such a pair appears in the output.
    writer.beginObject()
    writer.name("fps")
    floatAdapter.toJson(writer, value_.fps)
    writer.name("inflexion")
    inflexionAdapter.toJson(writer, value_.inflexion)
    writer.name("isMute")
    booleanAdapter.toJson(writer, value_.isMute)
    writer.name("isReversed")
    booleanAdapter.toJson(writer, value_.isReversed)
    writer.name("speed")
    floatAdapter.toJson(writer, value_.speed)
    writer.name("volume")
    floatAdapter.toJson(writer, value_.volume)
    writer.name("cropInfo")
    cropInfoAdapter.toJson(writer, value_.cropInfo)
    writer.name("filter")
    filterAdapter.toJson(writer, value_.filter)
    writer.name("originalSource")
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
    labelAdapter.toJson(writer, value_.category)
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
    labelAdapter.toJson(writer, value_.title)
    writer.name("uuid")
    stringAdapter.toJson(writer, value_.uuid)
    writer.name("watermarkEnable")
    booleanAdapter.toJson(writer, value_.watermarkEnable)
    writer.endObject()
  }

  /**
   * The 36-character capacity equals the length of the resulting text: 21 characters for the
   * prefix with its parenthesis, 14 for the type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PipCommonVideo").append(')')
  }
}
