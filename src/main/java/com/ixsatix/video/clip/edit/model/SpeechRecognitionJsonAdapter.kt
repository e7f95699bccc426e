/*
 * Reads and writes SpeechRecognition as a JSON object with keys bg, ed and wordsResultList, the
 * last mapping to words. fromJson reads each key through a Long or List<SpeechWord> adapter
 * obtained from Moshi at construction. It then builds the object through a reflectively found
 * constructor that is cached for later calls. toJson writes the three keys in fixed order.
 */
package com.ixsatix.video.clip.edit.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SpeechRecognitionJsonAdapter(moshi: Moshi) : JsonAdapter<SpeechRecognition>() {
    /**
     * selectName returns the index of a key in this list, or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bg", "ed", "wordsResultList")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "bg")

    private val wordsAdapter: JsonAdapter<List<SpeechWord>> = moshi.adapter<List<SpeechWord>>(Types.newParameterizedType(MutableList::class.java, SpeechWord::class.java), emptySet(), "words")

    @Volatile
    private var constructorRef: Constructor<SpeechRecognition>? = null

    override fun toString(): String = StringBuilder(39).apply {
      append("GeneratedJsonAdapter(").append("SpeechRecognition").append(')')
    }.toString()

    override fun fromJson(reader: JsonReader): SpeechRecognition {
      var bg: Long? = null
      var ed: Long? = null
      var words: List<SpeechWord>? = null
      // Each bit left set tells the defaults constructor to use the default for that parameter;
      // starting at -1 means all defaults until a key is read.
      var mask = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            bg = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bg", "bg",
              reader)
          }
          1 -> {
            ed = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ed", "ed",
              reader)
          }
          2 -> {
            words = wordsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("words",
              "wordsResultList", reader)
            // Clearing bit 2 (the third parameter, words) gives mask -5, so a list that was
            // present is passed as read rather than replaced by the default.
            mask = mask and 0xfffffffb.toInt()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // bg and ed have no default: a missing key throws missingProperty here, while an explicit
      // JSON null already threw unexpectedNull during reading.
      val localConstructor: Constructor<SpeechRecognition>? = constructorRef
      return if (localConstructor == null) {
        val constructor = SpeechRecognition::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, MutableList::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = constructor
        constructor.newInstance(bg ?: throw Util.missingProperty("bg", "bg", reader), ed ?: throw
        Util.missingProperty("ed", "ed", reader), words, mask, null)
      } else {
        localConstructor.newInstance(bg ?: throw Util.missingProperty("bg", "bg", reader), ed ?:
        throw Util.missingProperty("ed", "ed", reader), words, mask, null)
      }
    }

    override fun toJson(writer: JsonWriter, value: SpeechRecognition?) {
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("bg")
      longAdapter.toJson(writer, value.bg)
      writer.name("ed")
      longAdapter.toJson(writer, value.ed)
      writer.name("wordsResultList")
      wordsAdapter.toJson(writer, value.words)
      writer.endObject()
    }
  }
