/*
 * Converts Sticker objects to and from JSON objects with Moshi, using one delegate adapter per
 * value type. Reading matches each incoming name to an index in options, decodes it into a local
 * variable, and then copies only the values that were present onto a default-constructed Sticker.
 * Writing emits all 25 fields in the same order as options, each through the adapter for its type.
 * The delegate adapters are looked up once, when the adapter is constructed, and reused for every
 * read and write.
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

class StickerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Sticker>() {
  /**
   * The position of each name is the contract with the when branches in fromJson. Inserting a name
   * before "resize" would shift every later index, so resize values would land in branch 2
   * (animationIn).
   */
  private val options: JsonReader.Options = JsonReader.Options.of("elementJson", "resize",
      "animationIn", "animationOn", "animationOut", "horizontalFlip", "opacity", "transitionIn",
      "transitionOut", "verticalFlip", "category", "dragable", "duration", "editable", "frozen",
      "lock", "padding", "rotatable", "row", "selfDuration", "selfStart", "start", "title", "uuid",
      "watermarkEnable")

  /**
   * Shared by elementJson and uuid. fromJson rejects a JSON null for either of them.
   */
  @Suppress("UNCHECKED_CAST")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "elementJson")

  /**
   * Shared by resize and row.
   */
  @Suppress("UNCHECKED_CAST")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "resize")

  /**
   * Shared by animationIn, animationOn and animationOut. Its type is nullable, so a JSON null is
   * stored as null instead of failing.
   */
  @Suppress("UNCHECKED_CAST")
  private val animationAdapter: JsonAdapter<Animation?> = moshi.adapter<Animation?>(Animation::class.java,
      emptySet(), "animationIn")

  /**
   * Shared by all eight flag fields, from horizontalFlip to watermarkEnable.
   */
  @Suppress("UNCHECKED_CAST")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "horizontalFlip")

  @Suppress("UNCHECKED_CAST")
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.java, emptySet(),
      "opacity")

  /**
   * Shared by transitionIn and transitionOut, which accept null the same way the animation fields
   * do.
   */
  @Suppress("UNCHECKED_CAST")
  private val transitionAdapter: JsonAdapter<Transition?> = moshi.adapter<Transition?>(Transition::class.java,
      emptySet(), "transitionIn")

  /**
   * Same String type as stringAdapter, but declared nullable. It is used for category and title,
   * where null is a valid stored value.
   */
  @Suppress("UNCHECKED_CAST")
  private val textAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "category")

  /**
   * Shared by duration, selfDuration, selfStart and start.
   */
  @Suppress("UNCHECKED_CAST")
  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "duration")

  /**
   * The element type is the boxed Float (javaObjectType), because list elements are objects, not
   * primitive floats.
   */
  @Suppress("UNCHECKED_CAST")
  private val paddingAdapter: JsonAdapter<List<Float>> = moshi.adapter<List<Float>>(Types.newParameterizedType(List::class.java,
      Float::class.javaObjectType), emptySet(), "padding")

  /**
   * The capacity of 29 is the exact length of "GeneratedJsonAdapter(Sticker)": 21 + 7 + 1
   * characters.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Sticker").append(')') }


  /**
   * Reads one JSON object in any key order. Keys it does not know are skipped. If a key appears
   * twice, the later value overwrites the earlier one because each branch just reassigns its
   * local.
   */
  override fun fromJson(reader: JsonReader): Sticker {
    // A null local means the key was absent. Non-null fields can never hold null after a read,
    // because explicit nulls throw.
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
    // Nullable fields can legitimately decode to null, so these flags are what tell "sent as null"
    // apart from "not sent at all".
    var animationInSet = false
    var animationOnSet = false
    var animationOutSet = false
    var transitionInSet = false
    var transitionOutSet = false
    var categorySet = false
    var titleSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matched name in options, or -1 when the name is not
      // listed.
      when (reader.selectName(this.options)) {
        // For non-null fields, a JSON null raises the JsonDataException built by
        // Util.unexpectedNull. This fails the whole read instead of keeping the default.
        0 -> elementJson = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("elementJson", "elementJson", reader)
        1 -> resize = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resize",
            "resize", reader)
        // The value is stored even when it is null, and the flag records that the key was present.
        2 -> {
          animationIn = this.animationAdapter.fromJson(reader)
          animationInSet = true
        }
        3 -> {
          animationOn = this.animationAdapter.fromJson(reader)
          animationOnSet = true
        }
        4 -> {
          animationOut = this.animationAdapter.fromJson(reader)
          animationOutSet = true
        }
        5 -> horizontalFlip = this.booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("horizontalFlip", "horizontalFlip", reader)
        6 -> opacity = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opacity",
            "opacity", reader)
        7 -> {
          transitionIn = this.transitionAdapter.fromJson(reader)
          transitionInSet = true
        }
        8 -> {
          transitionOut = this.transitionAdapter.fromJson(reader)
          transitionOutSet = true
        }
        9 -> verticalFlip = this.booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("verticalFlip", "verticalFlip", reader)
        10 -> {
          category = this.textAdapter.fromJson(reader)
          categorySet = true
        }
        11 -> dragable = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dragable",
            "dragable", reader)
        12 -> duration = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        13 -> editable = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editable",
            "editable", reader)
        14 -> frozen = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frozen",
            "frozen", reader)
        15 -> lock = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lock",
            "lock", reader)
        16 -> padding = this.paddingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("padding",
            "padding", reader)
        17 -> rotatable = this.booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("rotatable", "rotatable", reader)
        18 -> row = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("row", "row",
            reader)
        19 -> selfDuration = this.longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("selfDuration", "selfDuration", reader)
        20 -> selfStart = this.longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("selfStart", "selfStart", reader)
        21 -> start = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start",
            "start", reader)
        22 -> {
          title = this.textAdapter.fromJson(reader)
          titleSet = true
        }
        23 -> uuid = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("uuid", "uuid", reader)
        24 -> watermarkEnable = this.booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("watermarkEnable", "watermarkEnable", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader at the next name, so the loop
          // stays aligned even for nested values.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace. Without it, a caller reading an enclosing array or object would
    // be left mid-object.
    reader.endObject()
    // Starting from Sticker() means every absent key keeps its constructor default. For example,
    // {"opacity":0.5} yields a Sticker whose opacity is 0.5 and whose other fields are all at
    // their defaults.
    return Sticker().apply {
    // The elvis fallback is correct here only because a decoded elementJson is never null. So null
    // can only mean the key was absent.
    this.elementJson = elementJson ?: this.elementJson
    this.resize = resize ?: this.resize
    // With {"animationIn":null}, the flag is true and animationIn becomes null even if the default
    // is non-null. Omitting the key keeps the default.
    this.animationIn = if (animationInSet) animationIn else this.animationIn
    this.animationOn = if (animationOnSet) animationOn else this.animationOn
    this.animationOut = if (animationOutSet) animationOut else this.animationOut
    this.horizontalFlip = horizontalFlip ?: this.horizontalFlip
    this.opacity = opacity ?: this.opacity
    this.transitionIn = if (transitionInSet) transitionIn else this.transitionIn
    this.transitionOut = if (transitionOutSet) transitionOut else this.transitionOut
    this.verticalFlip = verticalFlip ?: this.verticalFlip
    // category and title follow the same flag rule as the animations, so an explicit null clears
    // the default.
    this.category = if (categorySet) category else this.category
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
    this.title = if (titleSet) title ?: "" else this.title
    this.uuid = uuid ?: this.uuid
    this.watermarkEnable = watermarkEnable ?: this.watermarkEnable
  }
  }

  /**
   * Writes the whole Sticker as one object, with names in the same order as options. A null value
   * throws, so callers that may hold null must use nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Sticker?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("elementJson")
    this.stringAdapter.toJson(writer, value_.elementJson)
    writer.name("resize")
    this.intAdapter.toJson(writer, value_.resize)
    writer.name("animationIn")
    // For nullable fields, a null value goes through the nullable adapter and is written as JSON
    // null. Whether the name is kept then depends on the writer's serializeNulls setting.
    this.animationAdapter.toJson(writer, value_.animationIn)
    writer.name("animationOn")
    this.animationAdapter.toJson(writer, value_.animationOn)
    writer.name("animationOut")
    this.animationAdapter.toJson(writer, value_.animationOut)
    writer.name("horizontalFlip")
    this.booleanAdapter.toJson(writer, value_.horizontalFlip)
    writer.name("opacity")
    this.floatAdapter.toJson(writer, value_.opacity)
    writer.name("transitionIn")
    this.transitionAdapter.toJson(writer, value_.transitionIn)
    writer.name("transitionOut")
    this.transitionAdapter.toJson(writer, value_.transitionOut)
    writer.name("verticalFlip")
    this.booleanAdapter.toJson(writer, value_.verticalFlip)
    writer.name("category")
    this.textAdapter.toJson(writer, value_.category)
    writer.name("dragable")
    this.booleanAdapter.toJson(writer, value_.dragable)
    writer.name("duration")
    this.longAdapter.toJson(writer, value_.duration)
    writer.name("editable")
    this.booleanAdapter.toJson(writer, value_.editable)
    writer.name("frozen")
    this.booleanAdapter.toJson(writer, value_.frozen)
    writer.name("lock")
    this.booleanAdapter.toJson(writer, value_.lock)
    writer.name("padding")
    // The padding list is written element by element through the List<Float> adapter. An empty
    // list becomes [].
    this.paddingAdapter.toJson(writer, value_.padding)
    writer.name("rotatable")
    this.booleanAdapter.toJson(writer, value_.rotatable)
    writer.name("row")
    this.intAdapter.toJson(writer, value_.row)
    writer.name("selfDuration")
    this.longAdapter.toJson(writer, value_.selfDuration)
    writer.name("selfStart")
    this.longAdapter.toJson(writer, value_.selfStart)
    writer.name("start")
    this.longAdapter.toJson(writer, value_.start)
    writer.name("title")
    this.textAdapter.toJson(writer, value_.title)
    writer.name("uuid")
    this.stringAdapter.toJson(writer, value_.uuid)
    writer.name("watermarkEnable")
    this.booleanAdapter.toJson(writer, value_.watermarkEnable)
    // Closes the object opened by beginObject. The writer needs it to be balanced before it can be
    // closed or flushed.
    writer.endObject()
  }
}
