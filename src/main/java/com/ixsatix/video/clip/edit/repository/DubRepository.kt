/*
 * Submits text with a voice type for dubbing, queries a dub job's state by id, and writes Base64
 * data to a file. Both network calls await the first Rx emission and throw if DubState.parse
 * returns null.
 */
package com.ixsatix.video.clip.edit.repository

import com.ixsatix.video.clip.edit.base.api
import android.os.Build

import com.ixsatix.video.clip.edit.model.DubState

import kotlinx.coroutines.rx2.awaitFirst

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Base64

class DubRepository {
    fun saveBase64(base64: String, filePath: String) {
        var buff: BufferedOutputStream? = null
        var out: FileOutputStream? = null
        try {
            // java.util.Base64 exists only from API 26, so older devices use android.util.Base64
            // with DEFAULT flags. Both branches write the same decoded bytes and overwrite any
            // existing file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val data = Base64.getDecoder().decode(base64)
                val file = File(filePath)
                out = FileOutputStream(file)
                buff = BufferedOutputStream(out)
                buff.write(data)
            } else {
                val data = android.util.Base64.decode(base64, android.util.Base64.DEFAULT)
                val file = File(filePath)
                out = FileOutputStream(file)
                buff = BufferedOutputStream(out)
                buff.write(data)
            }
        } finally {
            // Each stream closes in its own try, so a failure closing the buffer still lets the
            // file stream close. Decode and write errors still propagate.
            try {
                buff?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    suspend fun dub(text: String, voiceType: Int): DubState {
        val data = api
            .dub(mapOf("text" to text, "voice_type" to voiceType))
            .awaitFirst()
        return DubState.parse(data)!!
    }

    suspend fun dubState(id: String): DubState {
        val data = api.getTextToVoiceTask(id).awaitFirst()
        return DubState.parse(data)!!
    }
}
