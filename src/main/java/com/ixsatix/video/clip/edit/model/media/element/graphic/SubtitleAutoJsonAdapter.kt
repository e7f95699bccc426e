/*
 * Converts a SubtitleAuto to and from a flat JSON object of 32 named properties, using Moshi. The
 * constructor fetches one delegate adapter per value type from the given Moshi instance, and each
 * delegate is shared by every property of that type. fromJson matches keys by position in the
 * options table and collects values in local variables. It then copies them onto a freshly
 * constructed SubtitleAuto, so absent keys keep that object's defaults. toJson writes every
 * property under the same key names, in table order.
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
 * All delegate adapters are resolved once, at construction, so each parse or write does no further
 * Moshi lookups.
 */
class SubtitleAutoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SubtitleAuto>() {
  /**
   * selectName returns a key's index in this list, and fromJson's when branches depend on these
   * exact positions, so inserting or reordering a name here requires renumbering the branches to
   * match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("attachAbsDuration",
      "attachAbsStart", "attachDuration", "attachStart", "attachUUID", "speed", "auto",
      "elementJson", "resize", "animationIn", "animationOn", "animationOut", "horizontalFlip",
      "opacity", "transitionIn", "transitionOut", "verticalFlip", "category", "dragable",
      "duration", "editable", "frozen", "lock", "padding", "rotatable", "row", "selfDuration",
      "selfStart", "start", "title", "uuid", "watermarkEnable")

  /**
   * Built for the primitive long type, this adapter treats JSON null as an error, and it serves
   * all seven Long properties despite the single label passed here.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "attachAbsDuration")

  /**
   * Shared by attachUUID, category and title, the three String properties that accept JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "attachUUID")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "speed")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "auto")

  /**
   * Non-null String adapter used only for elementJson and uuid, where fromJson rejects a null
   * value.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "elementJson")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "resize")

  /**
   * One nullable Animation adapter serves animationIn, animationOn and animationOut.
   */
  private val nullableAnimationAdapter: JsonAdapter<Animation?> =
      moshi.adapter(Animation::class.java, emptySet(), "animationIn")

  private val nullableTransitionAdapter: JsonAdapter<Transition?> =
      moshi.adapter(Transition::class.java, emptySet(), "transitionIn")

  /**
   * The list's element type is the boxed Float class because generic list elements are objects,
   * not primitive floats.
   */
  private val listOfFloatAdapter: JsonAdapter<List<Float>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Float::class.javaObjectType), emptySet(), "padding")

  /**
   * The capacity of 34 equals the length of the resulting text: 20 characters for the prefix, 12
   * for the type name and 2 for the parentheses.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SubtitleAuto").append(')')
  }

  /**
   * Reads one JSON object, whose current token must be the start of an object. Each recognized key
   * overwrites its local variable, so for a duplicate key the last value wins. After the object is
   * closed, the collected values are copied onto a new SubtitleAuto.
   */
  override fun fromJson(reader: JsonReader): SubtitleAuto {
    var attachAbsDuration: Long? = null
    var attachAbsStart: Long? = null
    var attachDuration: Long? = null
    var attachStart: Long? = null
    // For properties that accept JSON null, a null local cannot tell an absent key from an
    // explicit null, so each such property has a separate flag that records that its key was read.
    var attachUUIDSet: Boolean = false
    var attachUUID: String? = null
    var speed: Float? = null
    var auto: Boolean? = null
    var elementJson: String? = null
    var resize: Int? = null
    var animationInSet: Boolean = false
    var animationIn: Animation? = null
    var animationOnSet: Boolean = false
    var animationOn: Animation? = null
    var animationOutSet: Boolean = false
    var animationOut: Animation? = null
    var horizontalFlip: Boolean? = null
    var opacity: Float? = null
    var transitionInSet: Boolean = false
    var transitionIn: Transition? = null
    var transitionOutSet: Boolean = false
    var transitionOut: Transition? = null
    var verticalFlip: Boolean? = null
    var categorySet: Boolean = false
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
    var titleSet: Boolean = false
    var title: String? = null
    var uuid: String? = null
    var watermarkEnable: Boolean? = null
    // The object must be opened before the key loop can start, and closed afterwards with
    // endObject.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A non-nullable property given JSON null fails immediately with an exception naming the
        // property and the reader's path; for example, "speed": null never reaches the object, and
        // neither do any later keys.
        0 -> attachAbsDuration = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("attachAbsDuration", "attachAbsDuration", reader)
        1 -> attachAbsStart = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("attachAbsStart", "attachAbsStart", reader)
        2 -> attachDuration = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("attachDuration", "attachDuration", reader)
        3 -> attachStart = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("attachStart", "attachStart", reader)
        4 -> {
          // An explicit null is kept here and, because the flag is set, later overwrites the
          // object's default value.
          attachUUID = nullableStringAdapter.fromJson(reader)
          attachUUIDSet = true
        }
        5 -> speed = floatAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("speed", "speed", reader)
        6 -> auto = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("auto", "auto", reader)
        // elementJson is read as an ordinary JSON string, so any nested content must arrive as
        // escaped text, not as an embedded object.
        7 -> elementJson = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("elementJson", "elementJson", reader)
        8 -> resize = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("resize", "resize", reader)
        9 -> {
          animationIn = nullableAnimationAdapter.fromJson(reader)
          animationInSet = true
        }
        10 -> {
          animationOn = nullableAnimationAdapter.fromJson(reader)
          animationOnSet = true
        }
        11 -> {
          animationOut = nullableAnimationAdapter.fromJson(reader)
          animationOutSet = true
        }
        12 -> horizontalFlip = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("horizontalFlip", "horizontalFlip", reader)
        13 -> opacity = floatAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("opacity", "opacity", reader)
        14 -> {
          transitionIn = nullableTransitionAdapter.fromJson(reader)
          transitionInSet = true
        }
        15 -> {
          transitionOut = nullableTransitionAdapter.fromJson(reader)
          transitionOutSet = true
        }
        16 -> verticalFlip = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("verticalFlip", "verticalFlip", reader)
        17 -> {
          category = nullableStringAdapter.fromJson(reader)
          categorySet = true
        }
        18 -> dragable = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("dragable", "dragable", reader)
        19 -> duration = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("duration", "duration", reader)
        20 -> editable = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("editable", "editable", reader)
        21 -> frozen = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("frozen", "frozen", reader)
        22 -> lock = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("lock", "lock", reader)
        // A null padding list is rejected, but individual elements are passed to the boxed Float
        // delegate.
        23 -> padding = listOfFloatAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("padding", "padding", reader)
        24 -> rotatable = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("rotatable", "rotatable", reader)
        25 -> row = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("row", "row", reader)
        26 -> selfDuration = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("selfDuration", "selfDuration", reader)
        27 -> selfStart = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("selfStart", "selfStart", reader)
        28 -> start = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("start", "start", reader)
        29 -> {
          title = nullableStringAdapter.fromJson(reader)
          titleSet = true
        }
        // uuid uses the non-null String adapter, unlike title and category, so "uuid": null
        // throws.
        30 -> uuid = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("uuid", "uuid", reader)
        31 -> watermarkEnable = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("watermarkEnable", "watermarkEnable", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed for an unmatched key: skipName consumes the key and skipValue
          // consumes its whole value, including nested arrays or objects, which keeps the reader
          // aligned for the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The no-argument constructor supplies the defaults, and each property is replaced only if its
    // key was read. For input {"speed":2.0,"title":null}, speed becomes 2.0, title becomes null,
    // and every other property keeps the constructor's value.
    return SubtitleAuto().apply {
      this.attachAbsDuration = attachAbsDuration ?: this.attachAbsDuration
      this.attachAbsStart = attachAbsStart ?: this.attachAbsStart
      this.attachDuration = attachDuration ?: this.attachDuration
      this.attachStart = attachStart ?: this.attachStart
      // Here the flag, not the value, decides: a read null replaces the default, while an absent
      // key leaves it untouched.
      this.attachUUID = if(attachUUIDSet) attachUUID else this.attachUUID
      this.speed = speed ?: this.speed
      this.auto = auto ?: this.auto
      this.elementJson = elementJson ?: this.elementJson
      this.resize = resize ?: this.resize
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
      // padding is assigned the list the delegate returned, not a copy of it.
      this.padding = padding ?: this.padding
      this.rotatable = rotatable ?: this.rotatable
      this.row = row ?: this.row
      this.selfDuration = selfDuration ?: this.selfDuration
      this.selfStart = selfStart ?: this.selfStart
      this.start = start ?: this.start
      this.title = if(titleSet) title ?: "" else this.title
      this.uuid = uuid ?: this.uuid
      this.watermarkEnable = watermarkEnable ?: this.watermarkEnable
    }
  }

  /**
   * A null object is refused with an exception, not written as JSON null; callers who need null
   * output must wrap this adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: SubtitleAuto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // All 32 keys are written on every call, in the same order as the options table, so the output
    // can be read back by fromJson without falling into the skip branch.
    writer.beginObject()
    writer.name("attachAbsDuration")
    // Primitive delegates always receive a value here, because these properties are read from the
    // object's non-null fields.
    longAdapter.toJson(writer, value_.attachAbsDuration)
    writer.name("attachAbsStart")
    longAdapter.toJson(writer, value_.attachAbsStart)
    writer.name("attachDuration")
    longAdapter.toJson(writer, value_.attachDuration)
    writer.name("attachStart")
    longAdapter.toJson(writer, value_.attachStart)
    writer.name("attachUUID")
    // For a null attachUUID, category, title or Transition or Animation value, the name is
    // followed by a JSON null, and whether the key then appears depends on the writer's
    // serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.attachUUID)
    writer.name("speed")
    floatAdapter.toJson(writer, value_.speed)
    writer.name("auto")
    booleanAdapter.toJson(writer, value_.auto)
    writer.name("elementJson")
    stringAdapter.toJson(writer, value_.elementJson)
    writer.name("resize")
    intAdapter.toJson(writer, value_.resize)
    writer.name("animationIn")
    nullableAnimationAdapter.toJson(writer, value_.animationIn)
    writer.name("animationOn")
    nullableAnimationAdapter.toJson(writer, value_.animationOn)
    writer.name("animationOut")
    nullableAnimationAdapter.toJson(writer, value_.animationOut)
    writer.name("horizontalFlip")
    booleanAdapter.toJson(writer, value_.horizontalFlip)
    writer.name("opacity")
    floatAdapter.toJson(writer, value_.opacity)
    writer.name("transitionIn")
    nullableTransitionAdapter.toJson(writer, value_.transitionIn)
    writer.name("transitionOut")
    nullableTransitionAdapter.toJson(writer, value_.transitionOut)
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
    // The list is written through the same boxed-Float delegate used when reading, so each element
    // becomes a JSON number.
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
    // Closing the object completes the value; a writer left without this call would hold an
    // unterminated object.
    writer.endObject()
  }
}
