/*
 * Converts between JSON objects and MainCommonVideo instances using Moshi. fromJson walks the
 * object once, matches each key against a fixed name table and hands the value to one of a dozen
 * shared per-type adapters. It then copies what it found onto a freshly constructed
 * MainCommonVideo, so any key left out keeps that object's default. Properties typed as non-null
 * reject an explicit JSON null, while nullable ones keep a separate flag so an explicit null can
 * be told apart from an absent key. toJson writes all forty properties back under the same names
 * and in the same order as the name table.
 */
package com.ixsatix.video.clip.edit.model.media.element.video.main

import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean
import com.ixsatix.video.clip.edit.model.media.Animation
import com.ixsatix.video.clip.edit.model.media.Filter
import com.ixsatix.video.clip.edit.model.media.Inflexion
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
 * Holds no state besides the adapters it looks up once from moshi in its field initializers, so
 * one instance can be reused for any number of reads and writes.
 */
internal class MainCommonVideoJsonAdapter(moshi: Moshi) : JsonAdapter<MainCommonVideo>() {
    /**
     * The position of each name in this list is the number selectName returns in fromJson, so the
     * order must match the when branches. For example, "speed" is the fifth entry and lands in
     * branch 4, while "uuid" lands in branch 38; inserting or moving a name means renumbering
     * every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fps", "inflexion", "isMute",
            "isReversed", "speed", "volume", "cropInfo", "filter", "originalSource",
            "originalSourceHeight", "originalSourceWidth", "resize", "shape", "source",
            "sourceHeight", "sourceWidth", "userTransform", "animationIn", "animationOn",
            "animationOut", "horizontalFlip", "opacity", "transitionIn", "transitionOut",
            "verticalFlip", "category", "dragable", "duration", "editable", "frozen", "lock",
            "padding", "rotatable", "row", "selfDuration", "selfStart", "start", "title", "uuid",
            "watermarkEnable")

    /**
     * Each adapter is fetched from moshi once and shared by every property of its type. The
     * trailing string names only the first such property, here fps, although speed, volume and
     * opacity read and write through this same adapter.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "fps")

    /**
     * Declared with a nullable result, and fromJson stores whatever null it returns instead of
     * throwing; filterAdapter, shapeAdapter, animationAdapter, transitionAdapter and textAdapter
     * are used the same way.
     */
    private val inflexionAdapter: JsonAdapter<Inflexion?> = moshi.adapter(Inflexion::class.java,
            emptySet(), "inflexion")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isMute")

    /**
     * Typed as non-null, yet fromJson reads cropInfo through a set flag rather than a null check,
     * so an explicit null is stored on the result rather than rejected.
     */
    private val cropInfoAdapter: JsonAdapter<CropInfoBean> = moshi.adapter(CropInfoBean::class.java,
            emptySet(), "cropInfo")

    private val filterAdapter: JsonAdapter<Filter?> = moshi.adapter(Filter::class.java,
            emptySet(), "filter")

    /**
     * Both this and textAdapter read strings. This one feeds originalSource, source and uuid,
     * where fromJson turns a null into an error; textAdapter feeds category and title, where a
     * null is kept.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "originalSource")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "originalSourceHeight")

    private val shapeAdapter: JsonAdapter<Shape?> = moshi.adapter(Shape::class.java, emptySet(),
            "shape")

    private val transformAdapter: JsonAdapter<Transform> = moshi.adapter(Transform::class.java,
            emptySet(), "userTransform")

    private val animationAdapter: JsonAdapter<Animation?> = moshi.adapter(Animation::class.java,
            emptySet(), "animationIn")

    private val transitionAdapter: JsonAdapter<Transition?> = moshi.adapter(Transition::class.java,
            emptySet(), "transitionIn")

    /**
     * The nullable string adapter; the same adapter instance serves both category and title.
     */
    private val textAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "category")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "duration")

    /**
     * Built with the boxed Float class because list elements are objects. The whole list must be
     * present and non-null or fromJson throws, while the elements themselves are left to the list
     * adapter.
     */
    private val paddingAdapter: JsonAdapter<List<Float>> = moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType), emptySet(), "padding")

    /**
     * Each local starts as null to mean "not seen yet", and the loop overwrites it every time its
     * key appears, so a repeated key keeps the last value. A non-null property that meets an
     * explicit JSON null throws the JsonDataException built by Util.unexpectedNull, which names
     * the property and the reader's current path.
     */
    override fun fromJson(reader: JsonReader): MainCommonVideo {
        var fps: Float? = null
        var inflexion: Inflexion? = null
        // Set flags exist only for properties where null is an accepted value. A null local alone
        // cannot tell {"inflexion": null} from a missing key, so the flag records that the key was
        // actually read.
        var inflexionSet = false
        var isMute: Boolean? = null
        var isReversed: Boolean? = null
        var speed: Float? = null
        var volume: Float? = null
        var cropInfo: CropInfoBean? = null
        var cropInfoSet = false
        var filter: Filter? = null
        var filterSet = false
        var originalSource: String? = null
        var originalSourceHeight: Int? = null
        var originalSourceWidth: Int? = null
        var resize: Int? = null
        var shape: Shape? = null
        var shapeSet = false
        var source: String? = null
        var sourceHeight: Int? = null
        var sourceWidth: Int? = null
        var userTransform: Transform? = null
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
        // Fails if the next token is not the start of an object, so a JSON array or string is
        // rejected before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the name when it equals an entry in options and returns that
            // entry's index. Otherwise it returns -1 and leaves the name unread, which is why the
            // -1 branch must skip the name before the value.
            when (reader.selectName(options)) {
                // Example: {"fps": 30} sets fps to 30f, and {"fps": null} throws here. A body
                // without fps leaves the local null, so the default from MainCommonVideo()
                // survives.
                0 -> fps = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fps", "fps", reader)
                // Example: {"inflexion": null} sets inflexion to null and inflexionSet to true, so
                // the result's inflexion is cleared. Without the key, the flag stays false and the
                // default stays.
                1 -> {
                    inflexion = inflexionAdapter.fromJson(reader)
                    inflexionSet = true
                }
                2 -> isMute = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isMute", "isMute", reader)
                3 -> isReversed = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isReversed", "isReversed", reader)
                4 -> speed = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("speed", "speed", reader)
                5 -> volume = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("volume", "volume", reader)
                6 -> {
                    cropInfo = cropInfoAdapter.fromJson(reader)
                    cropInfoSet = true
                }
                7 -> {
                    filter = filterAdapter.fromJson(reader)
                    filterSet = true
                }
                8 -> originalSource = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("originalSource", "originalSource", reader)
                9 -> originalSourceHeight = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("originalSourceHeight", "originalSourceHeight", reader)
                10 -> originalSourceWidth = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("originalSourceWidth", "originalSourceWidth", reader)
                11 -> resize = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resize", "resize", reader)
                12 -> {
                    shape = shapeAdapter.fromJson(reader)
                    shapeSet = true
                }
                13 -> source = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("source", "source", reader)
                14 -> sourceHeight = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sourceHeight", "sourceHeight", reader)
                15 -> sourceWidth = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sourceWidth", "sourceWidth", reader)
                // userTransform has no set flag, so an explicit null here fails the whole read
                // instead of clearing the default transform.
                16 -> userTransform = transformAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userTransform", "userTransform", reader)
                17 -> {
                    animationIn = animationAdapter.fromJson(reader)
                    animationInSet = true
                }
                18 -> {
                    animationOn = animationAdapter.fromJson(reader)
                    animationOnSet = true
                }
                19 -> {
                    animationOut = animationAdapter.fromJson(reader)
                    animationOutSet = true
                }
                20 -> horizontalFlip = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("horizontalFlip", "horizontalFlip", reader)
                21 -> opacity = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("opacity", "opacity", reader)
                22 -> {
                    transitionIn = transitionAdapter.fromJson(reader)
                    transitionInSet = true
                }
                23 -> {
                    transitionOut = transitionAdapter.fromJson(reader)
                    transitionOutSet = true
                }
                24 -> verticalFlip = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("verticalFlip", "verticalFlip", reader)
                25 -> {
                    category = textAdapter.fromJson(reader)
                    categorySet = true
                }
                26 -> dragable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dragable", "dragable", reader)
                27 -> duration = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("duration", "duration", reader)
                28 -> editable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("editable", "editable", reader)
                29 -> frozen = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("frozen", "frozen", reader)
                30 -> lock = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lock", "lock", reader)
                // padding follows the same rule as the scalar properties: an absent key keeps the
                // default list, and a JSON null is an error.
                31 -> padding = paddingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("padding", "padding", reader)
                32 -> rotatable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rotatable", "rotatable", reader)
                33 -> row = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("row", "row", reader)
                34 -> selfDuration = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("selfDuration", "selfDuration", reader)
                35 -> selfStart = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("selfStart", "selfStart", reader)
                36 -> start = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("start", "start", reader)
                37 -> {
                    title = textAdapter.fromJson(reader)
                    titleSet = true
                }
                38 -> uuid = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("uuid", "uuid", reader)
                39 -> watermarkEnable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("watermarkEnable", "watermarkEnable", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well leaves the reader positioned on the next name.
                    // Unknown keys, including ones holding nested objects or arrays, are therefore
                    // ignored without failing the read.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. It must follow the loop, since hasNext becomes false only at
        // the object's end.
        reader.endObject()
        // Starts from a default-constructed MainCommonVideo so its initial property values act as
        // fallbacks, then assigns each property exactly once. This relies on a no-argument
        // constructor and writable properties.
        return MainCommonVideo().apply {
            // For non-null properties, the elvis operator keeps the default when the key was
            // absent. With no fps in the JSON, fps stays whatever MainCommonVideo() set.
            this.fps = fps ?: this.fps
            // For nullable properties the flag decides instead, because a parsed null must still
            // override a non-null default.
            this.inflexion = if (inflexionSet) inflexion else this.inflexion
            this.isMute = isMute ?: this.isMute
            this.isReversed = isReversed ?: this.isReversed
            this.speed = speed ?: this.speed
            this.volume = volume ?: this.volume
            // cropInfo follows the flag rule too, so a JSON null replaces whatever CropInfoBean
            // the default object holds.
            this.cropInfo = if (cropInfoSet) cropInfo else this.cropInfo
            this.filter = if (filterSet) filter else this.filter
            this.originalSource = originalSource ?: this.originalSource
            this.originalSourceHeight = originalSourceHeight ?: this.originalSourceHeight
            this.originalSourceWidth = originalSourceWidth ?: this.originalSourceWidth
            this.resize = resize ?: this.resize
            this.shape = if (shapeSet) shape else this.shape
            this.source = source ?: this.source
            this.sourceHeight = sourceHeight ?: this.sourceHeight
            this.sourceWidth = sourceWidth ?: this.sourceWidth
            this.userTransform = userTransform ?: this.userTransform
            this.animationIn = if (animationInSet) animationIn else this.animationIn
            this.animationOn = if (animationOnSet) animationOn else this.animationOn
            this.animationOut = if (animationOutSet) animationOut else this.animationOut
            this.horizontalFlip = horizontalFlip ?: this.horizontalFlip
            this.opacity = opacity ?: this.opacity
            this.transitionIn = if (transitionInSet) transitionIn else this.transitionIn
            this.transitionOut = if (transitionOutSet) transitionOut else this.transitionOut
            this.verticalFlip = verticalFlip ?: this.verticalFlip
            // Because category and title come through textAdapter with flags, they can be cleared
            // by an explicit null, unlike source or uuid.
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
     * Writes one object holding every property in the same order as options, including the
     * nullable ones. Whether a null value appears as "name": null or is dropped depends on the
     * writer's serializeNulls setting. Output from this method can be read back by fromJson, since
     * every name written here is in the name table.
     */
    override fun toJson(writer: JsonWriter, value_: MainCommonVideo?) {
        // A null MainCommonVideo itself is refused; wrapping this adapter with nullSafe() makes it
        // write a JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name must be written immediately before its value, because JsonWriter pairs a
        // pending name with the next value it receives.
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
        // The list goes through the list adapter whole, as a JSON array with one number per
        // element.
        paddingAdapter.toJson(writer, value_.padding)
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
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 37 is the exact length of the result: 21 characters for
        // "GeneratedJsonAdapter(", 15 for "MainCommonVideo" and 1 for the closing parenthesis.
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("MainCommonVideo").append(')')
        }
    }
}
