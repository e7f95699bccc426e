/*
 * Converts Watermark objects to and from JSON objects through Moshi. Reading walks the object's
 * keys once, maps each key to an index in a fixed name table, hands the value to a typed child
 * adapter chosen when the adapter was built, and keeps results in local variables. Only after the
 * closing brace does it create a default Watermark and copy over the values that were present, so
 * keys that are absent keep the class's own defaults. Writing always emits all 25 keys in the
 * table's order. Non-nullable properties reject an explicit JSON null, while nullable ones record
 * whether the key was present in separate flags.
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
 * Child adapters are resolved once in the constructor, so an instance can be reused for many reads
 * and writes without further lookups in the Moshi instance.
 */
class WatermarkJsonAdapter(moshi: Moshi) : JsonAdapter<Watermark>() {
    /**
     * A key's position here is the case number that selectName returns in fromJson, so "opacity"
     * at position 6 lands in case 6; inserting or reordering a name shifts every later case and
     * must be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "elementJson", 
            "resize", 
            "animationIn", 
            "animationOn", 
            "animationOut", 
            "horizontalFlip", 
            "opacity", 
            "transitionIn", 
            "transitionOut", 
            "verticalFlip", 
            "category", 
            "dragable", 
            "duration", 
            "editable", 
            "frozen", 
            "lock", 
            "padding", 
            "rotatable", 
            "row", 
            "selfDuration", 
            "selfStart", 
            "start", 
            "title", 
            "uuid", 
            "watermarkEnable")

    /**
     * Non-nullable String adapter shared by elementJson and uuid.
     */
    private val elementJsonAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "elementJson")

    /**
     * Int adapter also reused for row.
     */
    private val resizeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "resize")

    /**
     * Declared nullable and shared by animationIn, animationOn and animationOut, so a JSON null is
     * stored as null rather than rejected.
     */
    private val animationAdapter: JsonAdapter<Animation?> = moshi.adapter(Animation::class.java,
            emptySet(), "animationIn")

    /**
     * Shared by all eight Boolean properties, from horizontalFlip through watermarkEnable.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "horizontalFlip")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
            emptySet(), "opacity")

    /**
     * Nullable and shared by transitionIn and transitionOut.
     */
    private val transitionAdapter: JsonAdapter<Transition?> = moshi.adapter(Transition::class.java,
            emptySet(), "transitionIn")

    /**
     * Nullable String adapter shared by category and title, unlike elementJsonAdapter, which is
     * used for required strings.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "category")

    /**
     * Shared by duration, selfDuration, selfStart and start.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "duration")

    /**
     * Uses the boxed Float type because a generic List cannot hold primitives.
     */
    private val floatListAdapter: JsonAdapter<List<Float>> = moshi.adapter(Types.newParameterizedType(
            List::class.java, Float::class.javaObjectType), emptySet(), "padding")

    override fun fromJson(reader: JsonReader): Watermark {
        reader.beginObject()
        // A null local means the key has not been seen. For nullable properties null is also a
        // legal value, so a matching *Set flag separates absent from explicit null: {"title":null}
        // sets titleSet and clears the default title, while omitting "title" leaves it untouched.
        var elementJson: String? = null
        var resize: Int? = null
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
        // A repeated key simply reassigns its local, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for a required property raises the exception built by
                // Util.unexpectedNull, which names the property, so the read stops before any
                // Watermark is created.
                0 -> elementJson = elementJsonAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("elementJson", "elementJson", reader)
                1 -> resize = resizeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resize", "resize", reader)
                // The flag is set even when the value read is null, so an explicit null still
                // overrides the default.
                2 -> {
                    animationIn = animationAdapter.fromJson(reader)
                    animationInSet = true
                }
                3 -> {
                    animationOn = animationAdapter.fromJson(reader)
                    animationOnSet = true
                }
                4 -> {
                    animationOut = animationAdapter.fromJson(reader)
                    animationOutSet = true
                }
                5 -> horizontalFlip = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("horizontalFlip", "horizontalFlip", reader)
                6 -> opacity = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("opacity", "opacity", reader)
                7 -> {
                    transitionIn = transitionAdapter.fromJson(reader)
                    transitionInSet = true
                }
                8 -> {
                    transitionOut = transitionAdapter.fromJson(reader)
                    transitionOutSet = true
                }
                9 -> verticalFlip = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("verticalFlip", "verticalFlip", reader)
                10 -> {
                    category = stringAdapter.fromJson(reader)
                    categorySet = true
                }
                11 -> dragable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dragable", "dragable", reader)
                12 -> duration = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("duration", "duration", reader)
                13 -> editable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("editable", "editable", reader)
                14 -> frozen = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("frozen", "frozen", reader)
                15 -> lock = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lock", "lock", reader)
                16 -> padding = floatListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("padding", "padding", reader)
                17 -> rotatable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rotatable", "rotatable", reader)
                // row is an Int too, so it reuses resizeAdapter.
                18 -> row = resizeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("row", "row", reader)
                19 -> selfDuration = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("selfDuration", "selfDuration", reader)
                20 -> selfStart = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("selfStart", "selfStart", reader)
                21 -> start = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("start", "start", reader)
                22 -> {
                    title = stringAdapter.fromJson(reader)
                    titleSet = true
                }
                // uuid goes through the non-nullable adapter and is required to be non-null,
                // whereas title uses the nullable one.
                23 -> uuid = elementJsonAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("uuid", "uuid", reader)
                24 -> watermarkEnable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("watermarkEnable", "watermarkEnable", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value, including any nested object or array, are
                    // consumed, so extra keys in the input are ignored instead of failing the
                    // read.
                    reader.skipValue()
                }
            }
        }
        // Values are applied only after the whole object has been consumed, so a failure partway
        // through never yields a half-filled Watermark.
        reader.endObject()
        // Needs a no-argument Watermark constructor and settable properties; the defaults from
        // that constructor are what absent keys fall back to.
        return Watermark().apply {
            // let assigns only when the key was read, so a required property missing from the JSON
            // keeps its default instead of causing an error.
            elementJson?.let {this.elementJson = it }
            resize?.let {this.resize = it }
            if (animationInSet) {this.animationIn = animationIn }
            if (animationOnSet) {this.animationOn = animationOn }
            if (animationOutSet) {this.animationOut = animationOut }
            horizontalFlip?.let {this.horizontalFlip = it }
            opacity?.let {this.opacity = it }
            if (transitionInSet) {this.transitionIn = transitionIn }
            if (transitionOutSet) {this.transitionOut = transitionOut }
            verticalFlip?.let {this.verticalFlip = it }
            if (categorySet) {this.category = category }
            dragable?.let {this.dragable = it }
            duration?.let {this.duration = it }
            editable?.let {this.editable = it }
            frozen?.let {this.frozen = it }
            lock?.let {this.lock = it }
            padding?.let {this.padding = it }
            rotatable?.let {this.rotatable = it }
            row?.let {this.row = it }
            selfDuration?.let {this.selfDuration = it }
            selfStart?.let {this.selfStart = it }
            start?.let {this.start = it }
            if (titleSet) {this.title = title ?: "" }
            uuid?.let {this.uuid = it }
            watermarkEnable?.let {this.watermarkEnable = it }
        }.also {
            return it
        }
    }

    override fun toJson(writer: JsonWriter, value_: Watermark?) {
        // A null top-level value is rejected here, so nullable callers need the nullSafe wrapper
        // named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written on every call, with no skipping of default values, in the same
        // order as the name table, so output from this method reads back through fromJson one key
        // at a time.
        writer.beginObject()
        writer.name("elementJson")
        elementJsonAdapter.toJson(writer, value_.elementJson)
        writer.name("resize")
        resizeAdapter.toJson(writer, value_.resize)
        writer.name("animationIn")
        // A null animation goes through the writer's null handling, so whether the "animationIn"
        // key appears at all depends on the writer's serializeNulls setting; the same holds for
        // the other nullable properties.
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
        stringAdapter.toJson(writer, value_.category)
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
        resizeAdapter.toJson(writer, value_.row)
        writer.name("selfDuration")
        longAdapter.toJson(writer, value_.selfDuration)
        writer.name("selfStart")
        longAdapter.toJson(writer, value_.selfStart)
        writer.name("start")
        longAdapter.toJson(writer, value_.start)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("uuid")
        // uuid shares the String adapter with elementJson, matching how it is read in case 23.
        elementJsonAdapter.toJson(writer, value_.uuid)
        writer.name("watermarkEnable")
        booleanAdapter.toJson(writer, value_.watermarkEnable)
        writer.endObject()
    }

    /**
     * Yields a fixed label for logs and debugging; 31 is the initial buffer capacity and equals
     * the length of the 31-character result, so no resize occurs.
     */
    override fun toString(): String {
        return StringBuilder(31).apply {
            append("GeneratedJsonAdapter(")
            append("Watermark")
            append(')')
        }.toString()
    }
}
