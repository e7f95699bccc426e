/*
 * Converts MainGifVideo objects to and from JSON objects with Moshi, using one JSON key per
 * property. The delegate adapters are fetched from the Moshi instance once, in the constructor,
 * and both directions reuse them. fromJson reads keys in any order into local variables, then
 * copies them onto a newly constructed MainGifVideo, so any key the input lacks keeps the value
 * that the no-argument constructor gives it. toJson writes all thirty-four properties back in the
 * same fixed order as the options table. Keys that the table does not list are skipped on read and
 * never written.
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
import java.util.Objects

/**
 * Its only state is the options table and the delegate adapters; all are set in the constructor
 * and only read afterwards.
 */
class MainGifVideoJsonAdapter(moshi: Moshi) : JsonAdapter<MainGifVideo>() {
    /**
     * Each name's position here is the number selectName returns for it, and fromJson's when
     * branches depend on that position. For example, "opacity" is index 15 and "title" is index
     * 31, so adding or reordering a name without renumbering the branches would send values to the
     * wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options
            .of("cropInfo", "filter",
                    "originalSource", "originalSourceHeight", "originalSourceWidth", "resize",
                    "shape", "source", "sourceHeight", "sourceWidth", "userTransform",
                    "animationIn", "animationOn", "animationOut", "horizontalFlip", "opacity",
                    "transitionIn", "transitionOut", "verticalFlip", "category", "dragable",
                    "duration", "editable", "frozen", "lock", "padding", "rotatable", "row",
                    "selfDuration", "selfStart", "start", "title", "uuid", "watermarkEnable")

    /**
     * A nullable delegate type marks a property that may hold null. The third argument is only a
     * property name Moshi can use in messages; it is not a key this adapter reads.
     */
    private val cropInfoAdapter: JsonAdapter<CropInfoBean?> =
            moshi.adapter(CropInfoBean::class.java, emptySet(), "cropInfo")

    private val filterAdapter: JsonAdapter<Filter?> =
            moshi.adapter(Filter::class.java, emptySet(), "filter")

    /**
     * Shared by originalSource, source and uuid; because its type is non-null String, fromJson
     * treats a JSON null for any of them as an error.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "originalSource")

    /**
     * One adapter serves every Int property (originalSourceHeight, originalSourceWidth, resize,
     * sourceHeight, sourceWidth, row), even though only the first name is passed as its label.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "originalSourceHeight")

    private val shapeAdapter: JsonAdapter<Shape?> =
            moshi.adapter(Shape::class.java, emptySet(), "shape")

    /**
     * Non-null, so a JSON null for userTransform is rejected rather than stored.
     */
    private val transformAdapter: JsonAdapter<Transform> =
            moshi.adapter(Transform::class.java, emptySet(), "userTransform")

    private val animationAdapter: JsonAdapter<Animation?> =
            moshi.adapter(Animation::class.java, emptySet(), "animationIn")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "horizontalFlip")

    private val floatAdapter: JsonAdapter<Float> =
            moshi.adapter(Float::class.java, emptySet(), "opacity")

    private val transitionAdapter: JsonAdapter<Transition?> =
            moshi.adapter(Transition::class.java, emptySet(), "transitionIn")

    /**
     * Same String type as stringAdapter but nullable; it is used for category and title, whose
     * null values are kept rather than rejected.
     */
    private val optionalStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "category")

    /**
     * Shared by duration, selfDuration, selfStart and start, all of which reject null.
     */
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "duration")

    /**
     * The element type is the boxed java.lang.Float, because a generic List cannot hold the
     * primitive float that Float::class.java would denote.
     */
    private val floatListAdapter: JsonAdapter<List<Float>> =
            moshi.adapter(
                    Types.newParameterizedType(List::class.java,
                            Float::class.javaObjectType), emptySet(), "padding")

    /**
     * Every key is optional: absent keys keep constructor defaults, unknown keys are skipped, and
     * a repeated key overwrites the earlier value because each branch assigns again. Errors from a
     * delegate adapter, or a null where a non-null type is required, propagate out and no partial
     * object is returned.
     */
    override fun fromJson(reader: JsonReader): MainGifVideo {
        // Each local starts as null, meaning "not read". For non-null properties, null can only
        // mean the key was absent, since reading a JSON null throws before any assignment.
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
        // Nullable properties need these flags because the local variable alone cannot tell an
        // explicit JSON null from a missing key. A true flag with a null value clears the
        // property, while false keeps the default.
        var cropInfo_set = false
        var filter_set = false
        var shape_set = false
        var animationIn_set = false
        var animationOn_set = false
        var animationOut_set = false
        var transitionIn_set = false
        var transitionOut_set = false
        var category_set = false
        var title_set = false
        // The reader must be positioned at the start of an object; beginObject throws otherwise,
        // so a top-level array or primitive is rejected here.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the name and returns its index in options when it matches.
            // Otherwise it returns -1 without consuming anything, which is why the -1 branch must
            // still call skipName before skipping the value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Nullable branches store whatever the delegate returns, null included, and record
                // that the key was present.
                0 -> {
                    cropInfo = cropInfoAdapter.fromJson(reader)
                    cropInfo_set = true
                }
                1 -> {
                    filter = filterAdapter.fromJson(reader)
                    filter_set = true
                }
                // A JSON null for a non-null property raises the JsonDataException built by
                // Util.unexpectedNull. It names the property, the JSON key (the same string here)
                // and the reader's path.
                2 -> originalSource = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("originalSource", "originalSource", reader)
                3 -> originalSourceHeight = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("originalSourceHeight",
                                "originalSourceHeight", reader)
                4 -> originalSourceWidth = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("originalSourceWidth", "originalSourceWidth",
                                reader)
                5 -> resize = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resize", "resize", reader)
                6 -> {
                    shape = shapeAdapter.fromJson(reader)
                    shape_set = true
                }
                7 -> source = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("source", "source", reader)
                8 -> sourceHeight = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sourceHeight", "sourceHeight", reader)
                9 -> sourceWidth = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sourceWidth", "sourceWidth", reader)
                10 -> userTransform = transformAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userTransform", "userTransform", reader)
                11 -> {
                    animationIn = animationAdapter.fromJson(reader)
                    animationIn_set = true
                }
                12 -> {
                    animationOn = animationAdapter.fromJson(reader)
                    animationOn_set = true
                }
                13 -> {
                    animationOut = animationAdapter.fromJson(reader)
                    animationOut_set = true
                }
                // All Boolean flags share booleanAdapter, and each one rejects null in the same
                // way as the String fields.
                14 -> horizontalFlip = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("horizontalFlip", "horizontalFlip", reader)
                15 -> opacity = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("opacity", "opacity", reader)
                16 -> {
                    transitionIn = transitionAdapter.fromJson(reader)
                    transitionIn_set = true
                }
                17 -> {
                    transitionOut = transitionAdapter.fromJson(reader)
                    transitionOut_set = true
                }
                18 -> verticalFlip = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("verticalFlip", "verticalFlip", reader)
                19 -> {
                    category = optionalStringAdapter.fromJson(reader)
                    category_set = true
                }
                20 -> dragable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dragable", "dragable", reader)
                21 -> duration = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("duration", "duration", reader)
                22 -> editable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("editable", "editable", reader)
                23 -> frozen = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("frozen", "frozen", reader)
                24 -> lock = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lock", "lock", reader)
                // padding must be a JSON array of numbers; an explicit null throws, while an
                // absent key keeps the default list.
                25 -> padding = floatListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("padding", "padding", reader)
                26 -> rotatable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rotatable", "rotatable", reader)
                27 -> row = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("row", "row", reader)
                28 -> selfDuration = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("selfDuration", "selfDuration", reader)
                29 -> selfStart = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("selfStart", "selfStart", reader)
                30 -> start = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("start", "start", reader)
                31 -> {
                    title = optionalStringAdapter.fromJson(reader)
                    title_set = true
                }
                32 -> uuid = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("uuid", "uuid", reader)
                33 -> watermarkEnable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("watermarkEnable", "watermarkEnable", reader)
            }
        }
        // endObject must match the beginObject above. Reaching it means every name-value pair was
        // either consumed by a branch or skipped.
        reader.endObject()
        // Constructing with the no-argument constructor first supplies the defaults that unread
        // keys fall back to. MainGifVideo therefore needs such a constructor and writable
        // properties.
        val result: MainGifVideo = MainGifVideo().apply {
            // Example: the input {"cropInfo": null} sets cropInfo_set, so the result's cropInfo
            // becomes null. The input {} leaves the flag false, so the constructor's default
            // stays.
            this.cropInfo = if (cropInfo_set) cropInfo else this.cropInfo
            this.filter = if (filter_set) filter else this.filter
            // The elvis fallback keeps the default only when the key was absent, because a present
            // key with null would already have thrown. For {"source":"a.gif","opacity":0.5},
            // source and opacity are replaced while originalSource, uuid and the rest keep their
            // defaults.
            this.originalSource = originalSource ?: this.originalSource
            this.originalSourceHeight = originalSourceHeight ?: this.originalSourceHeight
            this.originalSourceWidth = originalSourceWidth ?: this.originalSourceWidth
            this.resize = resize ?: this.resize
            this.shape = if (shape_set) shape else this.shape
            this.source = source ?: this.source
            this.sourceHeight = sourceHeight ?: this.sourceHeight
            this.sourceWidth = sourceWidth ?: this.sourceWidth
            this.userTransform = userTransform ?: this.userTransform
            this.animationIn = if (animationIn_set) animationIn else this.animationIn
            this.animationOn = if (animationOn_set) animationOn else this.animationOn
            this.animationOut = if (animationOut_set) animationOut else this.animationOut
            this.horizontalFlip = horizontalFlip ?: this.horizontalFlip
            this.opacity = opacity ?: this.opacity
            this.transitionIn = if (transitionIn_set) transitionIn else this.transitionIn
            this.transitionOut = if (transitionOut_set) transitionOut else this.transitionOut
            this.verticalFlip = verticalFlip ?: this.verticalFlip
            this.category = if (category_set) category else this.category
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
            this.title = if (title_set) title ?: "" else this.title
            this.uuid = uuid ?: this.uuid
            this.watermarkEnable = watermarkEnable ?: this.watermarkEnable
        }
        return result
    }

    /**
     * Writes keys in the same order as the options table and always emits every name. Whether a
     * null property then appears as an explicit null depends on the writer's serializeNulls
     * setting, which Moshi leaves off by default.
     */
    override fun toJson(writer: JsonWriter, value_: MainGifVideo?) {
        // A null argument throws NullPointerException with this message. Callers that need null
        // support wrap the adapter with nullSafe, so null is written before this method is
        // reached.
        val nonNullValue: MainGifVideo = Objects.requireNonNull(value_) {
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        }!!
        // Each property goes to the same delegate its read branch uses, so a value written here
        // reads back through the matching adapter.
        writer.beginObject()
        writer.name("cropInfo")
        cropInfoAdapter.toJson(writer, nonNullValue.cropInfo)
        writer.name("filter")
        filterAdapter.toJson(writer, nonNullValue.filter)
        writer.name("originalSource")
        stringAdapter.toJson(writer, nonNullValue.originalSource)
        writer.name("originalSourceHeight")
        intAdapter.toJson(writer, nonNullValue.originalSourceHeight)
        writer.name("originalSourceWidth")
        intAdapter.toJson(writer, nonNullValue.originalSourceWidth)
        writer.name("resize")
        intAdapter.toJson(writer, nonNullValue.resize)
        writer.name("shape")
        shapeAdapter.toJson(writer, nonNullValue.shape)
        writer.name("source")
        stringAdapter.toJson(writer, nonNullValue.source)
        writer.name("sourceHeight")
        intAdapter.toJson(writer, nonNullValue.sourceHeight)
        writer.name("sourceWidth")
        intAdapter.toJson(writer, nonNullValue.sourceWidth)
        writer.name("userTransform")
        transformAdapter.toJson(writer, nonNullValue.userTransform)
        writer.name("animationIn")
        animationAdapter.toJson(writer, nonNullValue.animationIn)
        writer.name("animationOn")
        animationAdapter.toJson(writer, nonNullValue.animationOn)
        writer.name("animationOut")
        animationAdapter.toJson(writer, nonNullValue.animationOut)
        writer.name("horizontalFlip")
        booleanAdapter.toJson(writer, nonNullValue.horizontalFlip)
        writer.name("opacity")
        floatAdapter.toJson(writer, nonNullValue.opacity)
        writer.name("transitionIn")
        transitionAdapter.toJson(writer, nonNullValue.transitionIn)
        writer.name("transitionOut")
        transitionAdapter.toJson(writer, nonNullValue.transitionOut)
        writer.name("verticalFlip")
        booleanAdapter.toJson(writer, nonNullValue.verticalFlip)
        writer.name("category")
        optionalStringAdapter.toJson(writer, nonNullValue.category)
        writer.name("dragable")
        booleanAdapter.toJson(writer, nonNullValue.dragable)
        writer.name("duration")
        longAdapter.toJson(writer, nonNullValue.duration)
        writer.name("editable")
        booleanAdapter.toJson(writer, nonNullValue.editable)
        writer.name("frozen")
        booleanAdapter.toJson(writer, nonNullValue.frozen)
        writer.name("lock")
        booleanAdapter.toJson(writer, nonNullValue.lock)
        writer.name("padding")
        // padding is written as a JSON array through floatListAdapter, mirroring the read in
        // branch 25.
        floatListAdapter.toJson(writer, nonNullValue.padding)
        writer.name("rotatable")
        booleanAdapter.toJson(writer, nonNullValue.rotatable)
        writer.name("row")
        intAdapter.toJson(writer, nonNullValue.row)
        writer.name("selfDuration")
        longAdapter.toJson(writer, nonNullValue.selfDuration)
        writer.name("selfStart")
        longAdapter.toJson(writer, nonNullValue.selfStart)
        writer.name("start")
        longAdapter.toJson(writer, nonNullValue.start)
        writer.name("title")
        optionalStringAdapter.toJson(writer, nonNullValue.title)
        writer.name("uuid")
        stringAdapter.toJson(writer, nonNullValue.uuid)
        writer.name("watermarkEnable")
        booleanAdapter.toJson(writer, nonNullValue.watermarkEnable)
        // Closing the object completes one JSON object per call; flushing or closing the writer is
        // left to the caller.
        writer.endObject()
    }

    /**
     * Returns the fixed label "GeneratedJsonAdapter(MainGifVideo)", which identifies this adapter
     * in logs and plays no part in reading or writing.
     */
    override fun toString(): String {
        // The capacity 34 equals the label's length: 21 characters for the prefix, 12 for
        // "MainGifVideo" and 1 for the closing parenthesis, so the builder never has to grow.
        val sb = StringBuilder(34)
        sb.append("GeneratedJsonAdapter(").append("MainGifVideo").append(')')
        return sb.toString()
    }
}
