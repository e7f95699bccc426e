/*
 * Holds a dubbing task's status as decoded from a JSON string.
 */
package com.ixsatix.video.clip.edit.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * 配音任务状态
 */
data class DubState(
        @Json(name = "task_id") val taskId: String = "",
        val status: String? = null,
        @Json(name = "data_type") val dataType: String? = null,
        @Json(name = "message") val message: String? = null,
        val data: String? = null) {

    companion object {

        /**
         * Built once with KotlinJsonAdapterFactory, so missing keys fall back to the constructor
         * defaults.
         */
        private val adapter: JsonAdapter<DubState> = run {
            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            moshi.adapter(DubState::class.java)
        }

        /**
         * Returns null rather than throwing on malformed or empty input; the failure is printed to
         * the stack trace.
         */
        fun parse(json: String): DubState? {
            return try {
                adapter.fromJson(json)
            } catch (err: Exception) {
                err.printStackTrace()
                null
            }
        }
    }
}
