/*
 * Converts a MainImageVideo to and from a JSON object with Moshi, one property at a time. fromJson
 * walks the object's keys and maps each key to a slot through the options table. It reads each
 * value with a shared delegate adapter for that type. Only after the whole object is consumed does
 * it copy the values it saw into a freshly constructed MainImageVideo, so absent keys keep the
 * constructor's defaults. toJson writes every property back under the same 36 names in one fixed
 * order. Scalar properties, userTransform and padding reject JSON null, while the other object
 * properties, category and title accept it and record that they were seen.
 */
package com.ixsatix.video.clip.edit.model.media.element.video.main

import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean
import com.ixsatix.video.clip.edit.model.media.Animation
import com.ixsatix.video.clip.edit.model.media.Filter
import com.ixsatix.video.clip.edit.model.media.Shape
import com.ixsatix.video.clip.edit.model.media.Stroke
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
 * Every delegate is looked up from the given Moshi in the constructor, so a type Moshi cannot
 * adapt makes construction fail rather than the first read. All fields are read-only and fromJson
 * keeps its working values in locals, so one instance can serve repeated reads and writes.
 */
class MainImageVideoJsonAdapter(moshi: Moshi) : JsonAdapter<MainImageVideo>() {
    /**
     * A name's position in this list is the number selectName returns, and the when in fromJson
     * branches on it: isFreeze is 0, stroke is 1, and so on up to watermarkEnable at 35. Inserting
     * or reordering a name without renumbering those branches sends values into the wrong
     * property. Names not in the list yield -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isFreeze", "stroke",
            "cropInfo", "filter", "originalSource", "originalSourceHeight", "originalSourceWidth",
            "resize", "shape", "source", "sourceHeight", "sourceWidth", "userTransform",
            "animationIn", "animationOn", "animationOut", "horizontalFlip", "opacity", "transitionIn",
            "transitionOut", "verticalFlip", "category", "dragable", "duration", "editable", "frozen",
            "lock", "padding", "rotatable", "row", "selfDuration", "selfStart", "start", "title",
            "uuid", "watermarkEnable")

    /**
     * One Boolean adapter reads and writes all nine boolean properties, from isFreeze through
     * watermarkEnable. The trailing name is only the property it was first requested for.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java,
            emptySet(), "isFreeze")

    private val strokeAdapter: JsonAdapter<Stroke?> = moshi.adapter(Stroke::class.java, emptySet(),
            "stroke")

    /**
     * CropInfoBean lives outside this package, but it is resolved through the same Moshi instance
     * as every other delegate.
     */
    private val cropInfoAdapter: JsonAdapter<CropInfoBean?> = moshi.adapter(CropInfoBean::class.java,
            emptySet(), "cropInfo")

    private val filterAdapter: JsonAdapter<Filter?> = moshi.adapter(Filter::class.java, emptySet(),
            "filter")

    /**
     * Shared by originalSource, source and uuid, all of which reject null when read.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "originalSource")

    /**
     * Shared by the six Int properties: originalSourceHeight, originalSourceWidth, resize,
     * sourceHeight, sourceWidth and row.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java, emptySet(),
            "originalSourceHeight")

    private val shapeAdapter: JsonAdapter<Shape?> = moshi.adapter(Shape::class.java, emptySet(),
            "shape")

    private val transformAdapter: JsonAdapter<Transform?> = moshi.adapter(Transform::class.java,
            emptySet(), "userTransform")

    /**
     * Shared by animationIn, animationOn and animationOut, each tracked by its own Set flag.
     */
    private val animationAdapter: JsonAdapter<Animation?> = moshi.adapter(Animation::class.java,
            emptySet(), "animationIn")

    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.java, emptySet(),
            "opacity")

    /**
     * Shared by transitionIn and transitionOut.
     */
    private val transitionAdapter: JsonAdapter<Transition?> = moshi.adapter(Transition::class.java,
            emptySet(), "transitionIn")

    /**
     * A second String adapter, used for category and title. Unlike the properties read through
     * stringAdapter, these two accept null and carry a Set flag.
     */
    private val categoryAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "category")

    /**
     * Shared by duration, selfDuration, selfStart and start.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java, emptySet(),
            "duration")

    /**
     * The element type is the boxed Float (javaObjectType), so the list is typed to hold null
     * entries. In fromJson only a null list as a whole is rejected.
     */
    private val floatListAdapter: JsonAdapter<List<Float?>?> = moshi.adapter<List<Float?>?>(
            Types.newParameterizedType(MutableList::class.java, Float::class.javaObjectType),
            emptySet(), "padding")

    /**
     * Values are buffered in locals rather than written straight into a result, so the object is
     * built only after the reader has passed the closing brace. Any throw midway ends the call
     * before a MainImageVideo exists.
     */
    override fun fromJson(reader: JsonReader): MainImageVideo {
        // For properties that reject null, a local still null after the loop can only mean the key
        // was absent. For them, null doubles as "not seen".
        var isFreeze: Boolean? = null
        var stroke: Stroke? = null
        // Nullable properties need a separate flag because null is a legal value for them. The
        // flag tells an explicit "stroke": null, which must clear the property, apart from a
        // missing key, which must leave the default.
        var strokeSet = false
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
        var padding: List<Float?>? = null
        var rotatable: Boolean? = null
        var row: Int? = null
        var selfDuration: Long? = null
        var selfStart: Long? = null
        var start: Long? = null
        var title: String? = null
        var titleSet = false
        var uuid: String? = null
        var watermarkEnable: Boolean? = null
        // Fails unless the next token opens an object, so a JSON array or bare value is refused
        // here.
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys are matched by exact name. A repeated key simply reassigns its local, so the
            // last occurrence in the object wins.
            when (reader.selectName(options)) {
                0 -> {
                    isFreeze = booleanAdapter.fromJson(reader)
                    // Null is refused here. If the delegate yields null, the exception built by
                    // Util.unexpectedNull is thrown; it names the property and the reader's
                    // current path, and the whole read stops.
                    if (isFreeze == null) {
                        throw Util.unexpectedNull("isFreeze", "isFreeze", reader)
                    }

                }
                // No null check: stroke may be null, and strokeSet records that the key was
                // present either way.
                1 -> {
                    stroke = strokeAdapter.fromJson(reader)
                    strokeSet = true
                }
                2 -> {
                    cropInfo = cropInfoAdapter.fromJson(reader)
                    cropInfoSet = true
                }
                3 -> {
                    filter = filterAdapter.fromJson(reader)
                    filterSet = true
                }
                4 -> {
                    originalSource = stringAdapter.fromJson(reader)
                    if (originalSource == null) {
                        throw Util.unexpectedNull("originalSource", "originalSource", reader)
                    }

                }
                5 -> {
                    originalSourceHeight = intAdapter.fromJson(reader)
                    if (originalSourceHeight == null) {
                        throw Util.unexpectedNull("originalSourceHeight",
                                "originalSourceHeight", reader)
                    }

                }
                6 -> {
                    originalSourceWidth = intAdapter.fromJson(reader)
                    if (originalSourceWidth == null) {
                        throw Util.unexpectedNull("originalSourceWidth",
                                "originalSourceWidth", reader)
                    }

                }
                7 -> {
                    resize = intAdapter.fromJson(reader)
                    if (resize == null) {
                        throw Util.unexpectedNull("resize", "resize", reader)
                    }

                }
                8 -> {
                    shape = shapeAdapter.fromJson(reader)
                    shapeSet = true
                }
                9 -> {
                    source = stringAdapter.fromJson(reader)
                    if (source == null) {
                        throw Util.unexpectedNull("source", "source", reader)
                    }

                }
                10 -> {
                    sourceHeight = intAdapter.fromJson(reader)
                    if (sourceHeight == null) {
                        throw Util.unexpectedNull("sourceHeight", "sourceHeight", reader)
                    }

                }
                11 -> {
                    sourceWidth = intAdapter.fromJson(reader)
                    if (sourceWidth == null) {
                        throw Util.unexpectedNull("sourceWidth", "sourceWidth", reader)
                    }

                }
                12 -> {
                    // Unlike the other object-valued properties, userTransform rejects null, which
                    // is why it has no Set flag.
                    userTransform = transformAdapter.fromJson(reader)
                    if (userTransform == null) {
                        throw Util.unexpectedNull("userTransform", "userTransform", reader)
                    }

                }
                13 -> {
                    animationIn = animationAdapter.fromJson(reader)
                    animationInSet = true
                }
                14 -> {
                    animationOn = animationAdapter.fromJson(reader)
                    animationOnSet = true
                }
                15 -> {
                    animationOut = animationAdapter.fromJson(reader)
                    animationOutSet = true
                }
                16 -> {
                    horizontalFlip = booleanAdapter.fromJson(reader)
                    if (horizontalFlip == null) {
                        throw Util.unexpectedNull("horizontalFlip", "horizontalFlip", reader)
                    }

                }
                17 -> {
                    opacity = floatAdapter.fromJson(reader)
                    if (opacity == null) {
                        throw Util.unexpectedNull("opacity", "opacity", reader)
                    }

                }
                18 -> {
                    transitionIn = transitionAdapter.fromJson(reader)
                    transitionInSet = true
                }
                19 -> {
                    transitionOut = transitionAdapter.fromJson(reader)
                    transitionOutSet = true
                }
                20 -> {
                    verticalFlip = booleanAdapter.fromJson(reader)
                    if (verticalFlip == null) {
                        throw Util.unexpectedNull("verticalFlip", "verticalFlip", reader)
                    }

                }
                21 -> {
                    category = categoryAdapter.fromJson(reader)
                    categorySet = true
                }
                22 -> {
                    dragable = booleanAdapter.fromJson(reader)
                    if (dragable == null) {
                        throw Util.unexpectedNull("dragable", "dragable", reader)
                    }

                }
                23 -> {
                    duration = longAdapter.fromJson(reader)
                    if (duration == null) {
                        throw Util.unexpectedNull("duration", "duration", reader)
                    }

                }
                24 -> {
                    editable = booleanAdapter.fromJson(reader)
                    if (editable == null) {
                        throw Util.unexpectedNull("editable", "editable", reader)
                    }

                }
                25 -> {
                    frozen = booleanAdapter.fromJson(reader)
                    if (frozen == null) {
                        throw Util.unexpectedNull("frozen", "frozen", reader)
                    }

                }
                26 -> {
                    lock = booleanAdapter.fromJson(reader)
                    if (lock == null) {
                        throw Util.unexpectedNull("lock", "lock", reader)
                    }

                }
                27 -> {
                    // Only a null list is refused. An empty list [] is accepted and later replaces
                    // the default entirely.
                    padding = floatListAdapter.fromJson(reader)
                    if (padding == null) {
                        throw Util.unexpectedNull("padding", "padding", reader)
                    }

                }
                28 -> {
                    rotatable = booleanAdapter.fromJson(reader)
                    if (rotatable == null) {
                        throw Util.unexpectedNull("rotatable", "rotatable", reader)
                    }

                }
                29 -> {
                    row = intAdapter.fromJson(reader)
                    if (row == null) {
                        throw Util.unexpectedNull("row", "row", reader)
                    }

                }
                30 -> {
                    selfDuration = longAdapter.fromJson(reader)
                    if (selfDuration == null) {
                        throw Util.unexpectedNull("selfDuration", "selfDuration", reader)
                    }

                }
                31 -> {
                    selfStart = longAdapter.fromJson(reader)
                    if (selfStart == null) {
                        throw Util.unexpectedNull("selfStart", "selfStart", reader)
                    }

                }
                32 -> {
                    start = longAdapter.fromJson(reader)
                    if (start == null) {
                        throw Util.unexpectedNull("start", "start", reader)
                    }

                }
                33 -> {
                    // title reuses categoryAdapter and, like category, accepts null and relies on
                    // its flag.
                    title = categoryAdapter.fromJson(reader)
                    titleSet = true
                }
                34 -> {
                    uuid = stringAdapter.fromJson(reader)
                    if (uuid == null) {
                        throw Util.unexpectedNull("uuid", "uuid", reader)
                    }

                }
                35 -> {
                    watermarkEnable = booleanAdapter.fromJson(reader)
                    if (watermarkEnable == null) {
                        throw Util.unexpectedNull("watermarkEnable", "watermarkEnable", reader)
                    }

                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the name and then the value keeps the reader aligned on the next
                    // key. An unknown key holding a nested object or array is skipped whole, so
                    // unrecognised keys never fail the read.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. It must follow the loop, because hasNext turns false only at
        // the end of this object.
        reader.endObject()
        // Defaults come from the no-argument constructor, and each assignment below keeps the
        // default unless the key was read. Example: input {"opacity":0.5,"stroke":null} sets
        // opacity to 0.5 and stroke to null, and every other property keeps its constructor value.
        val result = MainImageVideo()
        // The read branch throws on null, so the else side is reached only when isFreeze was
        // absent. It then assigns the default back to itself.
        result.isFreeze = if (isFreeze != null) isFreeze else result.isFreeze
        // Chosen by flag, not by null: strokeSet true with stroke null clears any default stroke,
        // while strokeSet false leaves it untouched.
        result.stroke = if (strokeSet) stroke else result.stroke
        result.cropInfo = if (cropInfoSet) cropInfo else result.cropInfo
        result.filter = if (filterSet) filter else result.filter
        result.originalSource = if (originalSource != null) originalSource else
            result.originalSource
        result.originalSourceHeight = if (originalSourceHeight != null) originalSourceHeight else
            result.originalSourceHeight
        result.originalSourceWidth = if (originalSourceWidth != null) originalSourceWidth else
            result.originalSourceWidth
        result.resize = if (resize != null) resize else result.resize
        result.shape = if (shapeSet) shape else result.shape
        result.source = if (source != null) source else result.source
        result.sourceHeight = if (sourceHeight != null) sourceHeight else result.sourceHeight
        result.sourceWidth = if (sourceWidth != null) sourceWidth else result.sourceWidth
        result.userTransform = if (userTransform != null) userTransform else
            result.userTransform
        result.animationIn = if (animationInSet) animationIn else result.animationIn
        result.animationOn = if (animationOnSet) animationOn else result.animationOn
        result.animationOut = if (animationOutSet) animationOut else result.animationOut
        result.horizontalFlip = if (horizontalFlip != null) horizontalFlip else
            result.horizontalFlip
        result.opacity = if (opacity != null) opacity else result.opacity
        result.transitionIn = if (transitionInSet) transitionIn else result.transitionIn
        result.transitionOut = if (transitionOutSet) transitionOut else result.transitionOut
        result.verticalFlip = if (verticalFlip != null) verticalFlip else result.verticalFlip
        result.category = if (categorySet) category else result.category
        result.dragable = if (dragable != null) dragable else result.dragable
        result.duration = if (duration != null) duration else result.duration
        result.editable = if (editable != null) editable else result.editable
        result.frozen = if (frozen != null) frozen else result.frozen
        result.lock = if (lock != null) lock else result.lock
        // A read list replaces the default list as a whole; entries are not merged.
        result.padding = if (padding != null) padding.filterNotNull() else result.padding
        result.rotatable = if (rotatable != null) rotatable else result.rotatable
        result.row = if (row != null) row else result.row
        result.selfDuration = if (selfDuration != null) selfDuration else result.selfDuration
        result.selfStart = if (selfStart != null) selfStart else result.selfStart
        result.start = if (start != null) start else result.start
        // Same flag rule as category, so "title": null clears a default title.
        result.title = if (titleSet) title ?: "" else result.title
        result.uuid = if (uuid != null) uuid else result.uuid
        result.watermarkEnable = if (watermarkEnable != null) watermarkEnable else
            result.watermarkEnable
        return result
    }

    /**
     * Writes all 36 properties in the same order as the options list, whether or not they still
     * hold defaults. Because every name matches a reader key, output passed back through fromJson
     * lands each value in the same property.
     */
    override fun toJson(writer: JsonWriter, value_: MainImageVideo?) {
        // A null MainImageVideo is refused outright. Callers that need to write null must use the
        // nullSafe() wrapper the message points to.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write " +
                    "nullable values.")
        }

        // Each writer.name call must come directly before its value, because the delegate calls
        // write only the value and never the key.
        writer.beginObject()
        writer.name("isFreeze")
        booleanAdapter.toJson(writer, value_.isFreeze)
        writer.name("stroke")
        strokeAdapter.toJson(writer, value_.stroke)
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
        categoryAdapter.toJson(writer, value_.category)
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
        // padding goes through the list adapter, which writes each Float entry in list order.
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
        // title is written with categoryAdapter, matching the adapter fromJson uses for it.
        categoryAdapter.toJson(writer, value_.title)
        writer.name("uuid")
        stringAdapter.toJson(writer, value_.uuid)
        writer.name("watermarkEnable")
        booleanAdapter.toJson(writer, value_.watermarkEnable)
        // Closes the object opened at the top. Without this matching call the writer is left
        // inside an unfinished object.
        writer.endObject()
    }

    /**
     * Gives a fixed label identifying this adapter and the type it handles, with no per-instance
     * detail.
     */
    override fun toString(): String {
        // The capacity is the exact result length: "GeneratedJsonAdapter(" has 21 characters,
        // "MainImageVideo" has 14 and ")" has 1, for a total of 36.
        return java.lang.StringBuilder(36)
                .append("GeneratedJsonAdapter(").append("MainImageVideo").append(')')
                .toString()
    }
}
