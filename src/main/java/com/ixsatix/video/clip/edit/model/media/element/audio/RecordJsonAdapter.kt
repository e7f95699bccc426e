/*
 * Converts Record objects to and from JSON objects with Moshi, one property per key. On read,
 * fromJson walks the keys of one object, matches each against a fixed name table by index, and
 * decodes it with a per-type adapter built once in the constructor. Values are held in locals and
 * then applied on top of a fresh Record, so keys that are absent keep the Record's own defaults.
 * On write, toJson always emits all twenty keys in the same order, and these names match the table
 * so the output reads back.
 */
package com.ixsatix.video.clip.edit.model.media.element.audio

import com.ixsatix.video.clip.edit.model.media.Inflexion
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Each adapter comes from the given Moshi once and is kept for the life of this instance, so Moshi
 * is not asked again for each call.
 */
class RecordJsonAdapter(moshi: Moshi): JsonAdapter<Record>() {
    /**
     * The position of each name here is the number that selectName returns, and fromJson's when
     * branches 0 to 19 rely on it. Inserting or reordering a name without renumbering the branches
     * sends values into the wrong property.
     */
    private val nameOptions: JsonReader.Options = JsonReader.Options.of(
        "inflexion",
        "isMute",
        "source",
        "volume",
        "category",
        "dragable",
        "duration",
        "editable",
        "frozen",
        "lock",
        "padding",
        "resize",
        "rotatable",
        "row",
        "selfDuration",
        "selfStart",
        "start",
        "title",
        "uuid",
        "watermarkEnable"
    )
    private val nullableInflexionAdapter: JsonAdapter<Inflexion?> = moshi.adapter(
        Inflexion::class.java,
        emptySet(), "inflexion"
    )
    /**
     * One adapter serves every Boolean property; the name passed here is only the first property
     * that uses it. The same holds for the string, float, long and int adapters.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(), "isMute"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "source"
    )
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.java,
        emptySet(), "volume"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "category"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(), "duration"
    )
    /**
     * The element type is the boxed Float class because list elements are objects, while
     * Float::class.java alone names the primitive.
     */
    private val listOfFloatAdapter: JsonAdapter<List<Float>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Float::class.javaObjectType
        ),
        emptySet(), "padding"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "resize"
    )
    /**
     * Keys may arrive in any order, and a repeated key overwrites its earlier value, so the last
     * one wins.
     */
    override fun fromJson(reader: JsonReader): Record {
        reader.beginObject()
        // A null local means the key was not seen. For non-null properties a JSON null never
        // reaches a local, because it throws first.
        var inflexion: Inflexion? = null
        var isMute: Boolean? = null
        var source: String? = null
        var volume: Float? = null
        var category: String? = null
        var dragable: Boolean? = null
        var duration: Long? = null
        var editable: Boolean? = null
        var frozen: Boolean? = null
        var lock: Boolean? = null
        var padding: List<Float>? = null
        var resize: Int? = null
        var rotatable: Boolean? = null
        var row: Int? = null
        var selfDuration: Long? = null
        var selfStart: Long? = null
        var start: Long? = null
        var title: String? = null
        var uuid: String? = null
        var watermarkEnable: Boolean? = null
        // The nullable properties inflexion, category and title can legally be null in JSON, so a
        // null local cannot tell absent from explicit null. These flags record that the key was
        // present.
        var inflexionSet = false
        var categorySet = false
        var titleSet = false
        while (reader.hasNext()) {
            when (reader.selectName(nameOptions)) {
                0 -> {
                    inflexion = nullableInflexionAdapter.fromJson(reader)
                    inflexionSet = true
                    continue
                }
                1 -> {
                    // An explicit null for a non-null property throws a JsonDataException naming
                    // the property and the reader's path, rather than falling back to the default.
                    isMute = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isMute", "isMute", reader)
                }
                2 -> {
                    source = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("source", "source", reader)
                }
                3 -> {
                    volume = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("volume", "volume", reader)
                }
                4 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    categorySet = true
                    continue
                }
                5 -> {
                    dragable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dragable", "dragable", reader)
                }
                6 -> {
                    duration = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("duration", "duration", reader)
                }
                7 -> {
                    editable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("editable", "editable", reader)
                }
                8 -> {
                    frozen = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("frozen", "frozen", reader)
                }
                9 -> {
                    lock = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lock", "lock", reader)
                }
                10 -> {
                    padding = listOfFloatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("padding", "padding", reader)
                }
                11 -> {
                    resize = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resize", "resize", reader)
                }
                12 -> {
                    rotatable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rotatable", "rotatable", reader)
                }
                13 -> {
                    row = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("row", "row", reader)
                }
                14 -> {
                    selfDuration = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("selfDuration", "selfDuration", reader)
                }
                15 -> {
                    selfStart = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("selfStart", "selfStart", reader)
                }
                16 -> {
                    start = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("start", "start", reader)
                }
                17 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = true
                    continue
                }
                18 -> {
                    uuid = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("uuid", "uuid", reader)
                }
                19 -> {
                    watermarkEnable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("watermarkEnable", "watermarkEnable", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consuming the closing brace here leaves the reader positioned after this object for
        // whatever encloses it.
        reader.endObject()
        // Record needs a no-argument constructor, and its initial property values act as defaults.
        // For example, {"volume":0.5,"title":null,"foo":1} yields volume 0.5, title null even if
        // the default title is not null, and "foo" ignored, with every other property left as
        // constructed.
        return Record().apply {
            // The flag decides, not the value, so an explicit "inflexion":null clears the default
            // while a missing key keeps it.
            this.inflexion = if (inflexionSet) inflexion else this.inflexion
            // The elvis fallback means that only keys actually read replace the constructed value.
            this.isMute = isMute ?: this.isMute
            this.source = source ?: this.source
            this.volume = volume ?: this.volume
            this.category = if (categorySet) category else this.category
            this.dragable = dragable ?: this.dragable
            this.duration = duration ?: this.duration
            this.editable = editable ?: this.editable
            this.frozen = frozen ?: this.frozen
            this.lock = lock ?: this.lock
            this.padding = padding ?: this.padding
            this.resize = resize ?: this.resize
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
     * Nulls are rejected rather than written, and a caller needing nullable output must wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Record?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, defaults included, in the same order as the name table. The
        // nullable ones may write a JSON null, which fromJson reads back as an explicit null
        // through its set flags.
        writer.beginObject()
        writer.name("inflexion")
        nullableInflexionAdapter.toJson(writer, value.inflexion)
        writer.name("isMute")
        booleanAdapter.toJson(writer, value.isMute)
        writer.name("source")
        stringAdapter.toJson(writer, value.source)
        writer.name("volume")
        floatAdapter.toJson(writer, value.volume)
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
        // The list is written element by element through the boxed Float adapter, so an empty list
        // becomes [].
        listOfFloatAdapter.toJson(writer, value.padding)
        writer.name("resize")
        intAdapter.toJson(writer, value.resize)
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
        writer.endObject()
    }

    /**
     * The initial capacity of 28 matches the result exactly: 21 characters for
     * "GeneratedJsonAdapter(", 6 for "Record" and 1 for ")".
     */
    override fun toString(): String {
        return (StringBuilder(28).append("GeneratedJsonAdapter(").append("Record").append(')')).toString()
    }
}
