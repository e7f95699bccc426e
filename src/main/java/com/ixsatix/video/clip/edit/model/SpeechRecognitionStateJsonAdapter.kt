/*
 * Reads and writes SpeechRecognitionState as a JSON object with keys task_id, status, result and
 * status_note. fromJson records which keys appeared in a bit mask and passes it, with the values
 * read, to a reflectively found defaults constructor that is cached after first use. toJson writes
 * all four keys, with result and status_note sharing one nullable String adapter.
 */
package com.ixsatix.video.clip.edit.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SpeechRecognitionStateJsonAdapter(moshi: Moshi) : JsonAdapter<SpeechRecognitionState>() {
    private val options: JsonReader.Options = JsonReader.Options.of("task_id", "status", "result",
      "status_note")

    private val taskIdAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "taskId")

    private val statusAdapter: JsonAdapter<SpeechRecognitionStatus> = moshi.adapter<SpeechRecognitionStatus>(SpeechRecognitionStatus::class.java, emptySet(), "status")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "result")

    @Volatile
    private var constructorRef: Constructor<SpeechRecognitionState>? = null

    override fun toString(): String = StringBuilder(44).apply {
      append("GeneratedJsonAdapter(").append("SpeechRecognitionState").append(')')
    }.toString()

    override fun fromJson(reader: JsonReader): SpeechRecognitionState {
      var taskId: String? = null
      var status: SpeechRecognitionStatus? = null
      var result: String? = null
      var msg: String? = null
      // Bits 0 to 3 stand for taskId, status, result and msg; a bit still set after reading means
      // the key was absent and that parameter takes its default.
      var mask = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            taskId = taskIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskId",
                "task_id",
                reader)
            // An explicit null task_id throws, but a missing task_id only leaves bit 0 set.
            mask = mask and 0xfffffffe.toInt()
          }
          1 -> {
            // A present key with JSON null still clears its bit, so null is passed instead of the
            // default: {"status":null} gives mask -3 and status null.
            status = statusAdapter.fromJson(reader)
            mask = mask and 0xfffffffd.toInt()
          }
          2 -> {
            result = stringAdapter.fromJson(reader)
            mask = mask and 0xfffffffb.toInt()
          }
          3 -> {
            // The status_note value is held in msg and written back from value.status_note.
            msg = stringAdapter.fromJson(reader)
            mask = mask and 0xfffffff7.toInt()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      val localConstructor: Constructor<SpeechRecognitionState>? = constructorRef
      return if (localConstructor == null) {
        // The parameter list must match the constructor exactly, including the trailing Int mask
        // and marker, or getDeclaredConstructor throws NoSuchMethodException.
        val constructor = SpeechRecognitionState::class.java.getDeclaredConstructor(String::class.java,
            SpeechRecognitionStatus::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = constructor
        constructor.newInstance(taskId, status, result, msg, mask, null)
      } else {
        localConstructor.newInstance(taskId, status, result, msg, mask, null)
      }
    }

    override fun toJson(writer: JsonWriter, value: SpeechRecognitionState?) {
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("task_id")
      taskIdAdapter.toJson(writer, value.taskId)
      writer.name("status")
      statusAdapter.toJson(writer, value.status)
      writer.name("result")
      stringAdapter.toJson(writer, value.result)
      writer.name("status_note")
      stringAdapter.toJson(writer, value.status_note)
      writer.endObject()
    }
  }
