/*
 * Finds beat and onset time points in a media file through a native library and caches them as
 * JSON files in the checkpoints directory. analyzeFile runs the analysis and stores the result
 * under the md5 of the path, so loadCheckpoints needs that same md5 key to read it back. Every
 * failure is printed and becomes null.
 */
package com.ixsatix.video.clip.edit.service

import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.edit.base.md5
import com.ixsatix.video.clip.edit.model.AutoCheckpoints
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File

class CheckpointService {

    private val checkpointAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(AutoCheckpoints::class.java)

    /**
     * Any exception while reading the file or parsing the JSON yields null.
     */
    fun loadCheckpoints(key: String): AutoCheckpoints? {
        try {
            val file = File(VideoClipStorage.checkpointsDir, key)
            val json = FileUtils.readFileAsString(file)
            return checkpointAdapter.fromJson(json)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    private fun saveCheckpoints(key: String, checkpoints: AutoCheckpoints) {
        try {
            val json = checkpointAdapter.toJson(checkpoints)
            val file = File(VideoClipStorage.checkpointsDir, key)
            FileUtils.writeTextToFile(json, file.absolutePath)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun analyzeFile(path: String): AutoCheckpoints? {
        try {
            return analyzeAudio(path)?.also {
                saveCheckpoints(path.md5(), it)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    companion object {

        /**
         * Loads the native library once, before any external function below can be called.
         */
        init {
            System.loadLibrary("checkpoint")
        }

        @JvmStatic
        private external fun processAlg(ptr: Long, path: String): Int

        @JvmStatic
        private external fun createAlg(): Long

        @JvmStatic
        private external fun deleteAlg(ptr: Long)

        @JvmStatic
        private external fun getBeats(ptr: Long): DoubleArray

        @JvmStatic
        private external fun getOnsets(ptr: Long): DoubleArray

        /**
         * The handle from createAlg is freed on both the success and failure paths, and only a
         * positive processAlg result counts as success. Each value is multiplied by 1000 and
         * truncated, so 1.2345 becomes 1234.
         */
        private fun analyzeAudio(path: String): AutoCheckpoints? {
            val ptr = createAlg()
            val ret = processAlg(ptr, path)
            if (ret > 0) {
                val beatList = getBeats(ptr).map { (it * 1000).toLong() }
                val onsetList = getOnsets(ptr).map { (it * 1000).toLong() }
                deleteAlg(ptr)
                return AutoCheckpoints(beatList, onsetList)
            }
            deleteAlg(ptr)
            return null;
        }
    }

}
