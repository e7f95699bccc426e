/*
 * Converts an EditModel to and from a JSON object with seventeen named members: twelve track
 * lists, a cover, a background, two canvas ratios and an export type. Reading walks the object
 * once and hands each recognized member to the delegate adapter built for its type. It also
 * records which members were seen in an int bit mask. That mask and the collected values go to a
 * reflectively found EditModel constructor, which fills in declared defaults for every member not
 * seen. Writing emits all seventeen members in a fixed order through the same delegates, and the
 * only mutable state is the cached constructor.
 */
package com.ixsatix.video.clip.edit.model

import com.ixsatix.video.clip.edit.model.media.Background
import com.ixsatix.video.clip.edit.model.media.CanvasRatio
import com.ixsatix.video.clip.edit.model.media.Cover
import com.ixsatix.video.clip.edit.model.media.ExportType
import com.ixsatix.video.clip.edit.model.media.element.DynamicSticker
import com.ixsatix.video.clip.edit.model.media.element.Effect
import com.ixsatix.video.clip.edit.model.media.element.audio.Dub
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.model.media.element.audio.Record
import com.ixsatix.video.clip.edit.model.media.element.graphic.Sticker
import com.ixsatix.video.clip.edit.model.media.element.graphic.Subtitle
import com.ixsatix.video.clip.edit.model.media.element.graphic.SubtitleAuto
import com.ixsatix.video.clip.edit.model.media.element.graphic.Watermark
import com.ixsatix.video.clip.edit.model.media.element.video.Magnifier
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * All delegate adapters are resolved once from the given Moshi when the adapter is built, so a
 * member type Moshi cannot handle fails here rather than on the first read or write.
 */
class EditModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EditModel>() {
  /**
   * The position of each name is the index selectName returns, so this order must match both the
   * when branches in fromJson and the mask bit each branch clears: index 0, "mainTrack", owns bit
   * 0, and index 16, "exportType", owns bit 16.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mainTrack", "pipTrack",
      "effectTrack", "magnifierTrack", "subtitleTrack", "subtitleAutoTrack", "dynamicStickerTrack",
      "stickerTrack", "watermarkTrack", "musicTrack", "recordTrack", "dubTrack", "cover",
      "background", "originalCanvasRatio", "canvasRatio", "exportType")

  /**
   * Each track adapter is requested for the parameterized type List of the element class, so
   * elements go through Moshi's adapter for that class; the trailing string is the name Moshi uses
   * when it reports errors.
   */
  private val mainTrackAdapter: JsonAdapter<List<MainVideo>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      MainVideo::class.java), emptySet(), "mainTrack")

  private val pipTrackAdapter: JsonAdapter<List<PipVideo>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      PipVideo::class.java), emptySet(), "pipTrack")

  private val effectTrackAdapter: JsonAdapter<List<Effect>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Effect::class.java), emptySet(), "effectTrack")

  private val magnifierTrackAdapter: JsonAdapter<List<Magnifier>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Magnifier::class.java), emptySet(), "magnifierTrack")

  private val subtitleTrackAdapter: JsonAdapter<List<Subtitle>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Subtitle::class.java), emptySet(), "subtitleTrack")

  private val subtitleAutoTrackAdapter: JsonAdapter<List<SubtitleAuto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      SubtitleAuto::class.java), emptySet(), "subtitleAutoTrack")

  private val dynamicStickerTrackAdapter: JsonAdapter<List<DynamicSticker>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      DynamicSticker::class.java), emptySet(), "dynamicStickerTrack")

  private val stickerTrackAdapter: JsonAdapter<List<Sticker>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Sticker::class.java), emptySet(), "stickerTrack")

  private val watermarkTrackAdapter: JsonAdapter<List<Watermark>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Watermark::class.java), emptySet(), "watermarkTrack")

  private val musicTrackAdapter: JsonAdapter<List<Music>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Music::class.java), emptySet(), "musicTrack")

  private val recordTrackAdapter: JsonAdapter<List<Record>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Record::class.java), emptySet(), "recordTrack")

  private val dubTrackAdapter: JsonAdapter<List<Dub>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Dub::class.java), emptySet(), "dubTrack")

  private val coverAdapter: JsonAdapter<Cover> = moshi.adapter(Cover::class.java, emptySet(),
      "cover")

  private val backgroundAdapter: JsonAdapter<Background> = moshi.adapter(Background::class.java,
      emptySet(), "background")

  /**
   * One CanvasRatio adapter serves both originalCanvasRatio and canvasRatio, so its label names
   * only the first of them.
   */
  private val canvasRatioAdapter: JsonAdapter<CanvasRatio> = moshi.adapter(CanvasRatio::class.java,
      emptySet(), "originalCanvasRatio")

  private val exportTypeAdapter: JsonAdapter<ExportType> = moshi.adapter(ExportType::class.java,
      emptySet(), "exportType")

  @Volatile
  private var cachedConstructor: Constructor<EditModel>? = null

  /**
   * Unknown members are skipped, and a member repeated in the input keeps its last value. An
   * explicit JSON null for any member except cover throws a JsonDataException built by
   * unexpectedNull, which names the property and the reader path.
   */
  override fun fromJson(reader: JsonReader): EditModel {
    // All 32 bits start set and each member read clears its own bit. Reading only mainTrack and
    // cover gives -1 and 0xfffffffe and 0xffffefff = 0xffffeffe, so the other fifteen parameters
    // take their defaults.
    var mask0 = -1
    var mainTrack: List<MainVideo>? = null
    var pipTrack: List<PipVideo>? = null
    var effectTrack: List<Effect>? = null
    var magnifierTrack: List<Magnifier>? = null
    var subtitleTrack: List<Subtitle>? = null
    var subtitleAutoTrack: List<SubtitleAuto>? = null
    var dynamicStickerTrack: List<DynamicSticker>? = null
    var stickerTrack: List<Sticker>? = null
    var watermarkTrack: List<Watermark>? = null
    var musicTrack: List<Music>? = null
    var recordTrack: List<Record>? = null
    var dubTrack: List<Dub>? = null
    var cover: Cover? = null
    var background: Background? = null
    var originalCanvasRatio: CanvasRatio? = null
    var canvasRatio: CanvasRatio? = null
    var exportType: ExportType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName compares the next name against the prepared options and returns -1 for any name
      // outside them.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested arrays or objects, so the reader
          // stays aligned on the next name.
          reader.skipValue()
        }
        0 -> {
          mainTrack = mainTrackAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mainTrack",
              "mainTrack", reader)
          // Clear this parameter's bit so its default value is not applied.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          pipTrack = pipTrackAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pipTrack",
              "pipTrack", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          effectTrack = effectTrackAdapter.fromJson(reader) ?: throw Util.unexpectedNull("effectTrack",
              "effectTrack", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          magnifierTrack = magnifierTrackAdapter.fromJson(reader) ?: throw Util.unexpectedNull("magnifierTrack",
              "magnifierTrack", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          subtitleTrack = subtitleTrackAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subtitleTrack",
              "subtitleTrack", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          subtitleAutoTrack = subtitleAutoTrackAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subtitleAutoTrack",
              "subtitleAutoTrack", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          dynamicStickerTrack = dynamicStickerTrackAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dynamicStickerTrack",
              "dynamicStickerTrack", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          stickerTrack = stickerTrackAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stickerTrack",
              "stickerTrack", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          watermarkTrack = watermarkTrackAdapter.fromJson(reader) ?: throw Util.unexpectedNull("watermarkTrack",
              "watermarkTrack", reader)
          // Each mask is the inverse of 1 shl index; index 8 clears 0x100, leaving 0xfffffeff.
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          musicTrack = musicTrackAdapter.fromJson(reader) ?: throw Util.unexpectedNull("musicTrack",
              "musicTrack", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          recordTrack = recordTrackAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recordTrack",
              "recordTrack", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          dubTrack = dubTrackAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dubTrack",
              "dubTrack", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          // Cover has no null check. A JSON null stores null and still clears bit 12, so the
          // constructor receives null instead of cover's declared default.
          cover = coverAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          background = backgroundAdapter.fromJson(reader) ?: throw Util.unexpectedNull("background",
              "background", reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          originalCanvasRatio = canvasRatioAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalCanvasRatio",
              "originalCanvasRatio", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          // Uses the same adapter as originalCanvasRatio; only the bit it clears, 15 rather than
          // 14, sets the two apart.
          canvasRatio = canvasRatioAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canvasRatio",
              "canvasRatio", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          exportType = exportTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exportType",
              "exportType", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
      }
    }
    // endObject confirms the object closes here before any construction is attempted.
    reader.endObject()
    // Reads the volatile field once, so the rest of the method works with a single consistent
    // value.
    var localConstructor = cachedConstructor
    // The lookup runs only until a constructor is cached. Its parameter types must follow
    // EditModel's parameter order exactly, then the Int mask and the marker; otherwise
    // getDeclaredConstructor throws NoSuchMethodException.
    if (localConstructor == null) {
      // Synthetic defaults constructor: takes the presence mask and a marker after the parameters.
      @Suppress("UNCHECKED_CAST")
      localConstructor = EditModel::class.java.getDeclaredConstructor(
          List::class.java,
          List::class.java,
          List::class.java,
          List::class.java,
          List::class.java,
          List::class.java,
          List::class.java,
          List::class.java,
          List::class.java,
          List::class.java,
          List::class.java,
          List::class.java,
          Cover::class.java,
          Background::class.java,
          CanvasRatio::class.java,
          CanvasRatio::class.java,
          ExportType::class.java,
          Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      cachedConstructor = localConstructor
    }
    // Arguments go in declaration order. Nulls for absent members are placeholders that the
    // constructor replaces with defaults, because their mask bits are still set. The trailing null
    // fills the marker slot, and an exception thrown while EditModel initializes surfaces wrapped
    // in InvocationTargetException.
    return localConstructor!!.newInstance(
        mainTrack,
        pipTrack,
        effectTrack,
        magnifierTrack,
        subtitleTrack,
        subtitleAutoTrack,
        dynamicStickerTrack,
        stickerTrack,
        watermarkTrack,
        musicTrack,
        recordTrack,
        dubTrack,
        cover,
        background,
        originalCanvasRatio,
        canvasRatio,
        exportType,
        mask0,
        null)
  }

  /**
   * A null top-level value is rejected outright. Every member is written, even one equal to its
   * default, so the output always carries all seventeen names in options order, although reading
   * does not depend on that order.
   */
  override fun toJson(writer: JsonWriter, value_: EditModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mainTrack")
    mainTrackAdapter.toJson(writer, value_.mainTrack)
    writer.name("pipTrack")
    pipTrackAdapter.toJson(writer, value_.pipTrack)
    writer.name("effectTrack")
    effectTrackAdapter.toJson(writer, value_.effectTrack)
    writer.name("magnifierTrack")
    magnifierTrackAdapter.toJson(writer, value_.magnifierTrack)
    writer.name("subtitleTrack")
    subtitleTrackAdapter.toJson(writer, value_.subtitleTrack)
    writer.name("subtitleAutoTrack")
    subtitleAutoTrackAdapter.toJson(writer, value_.subtitleAutoTrack)
    writer.name("dynamicStickerTrack")
    dynamicStickerTrackAdapter.toJson(writer, value_.dynamicStickerTrack)
    writer.name("stickerTrack")
    stickerTrackAdapter.toJson(writer, value_.stickerTrack)
    writer.name("watermarkTrack")
    watermarkTrackAdapter.toJson(writer, value_.watermarkTrack)
    writer.name("musicTrack")
    musicTrackAdapter.toJson(writer, value_.musicTrack)
    writer.name("recordTrack")
    recordTrackAdapter.toJson(writer, value_.recordTrack)
    writer.name("dubTrack")
    dubTrackAdapter.toJson(writer, value_.dubTrack)
    writer.name("cover")
    coverAdapter.toJson(writer, value_.cover)
    writer.name("background")
    backgroundAdapter.toJson(writer, value_.background)
    writer.name("originalCanvasRatio")
    canvasRatioAdapter.toJson(writer, value_.originalCanvasRatio)
    writer.name("canvasRatio")
    canvasRatioAdapter.toJson(writer, value_.canvasRatio)
    writer.name("exportType")
    exportTypeAdapter.toJson(writer, value_.exportType)
    writer.endObject()
  }

  /**
   * The capacity of 31 equals the length of the returned string, so the builder never has to grow.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("EditModel").append(')') }
}
