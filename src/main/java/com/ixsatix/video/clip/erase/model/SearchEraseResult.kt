/*
 * Status of an erase job, read by Gson: code, progress, message, preview URL and result URL, which
 * only deserialization sets.
 */
package com.ixsatix.video.clip.erase.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @className: SearchEraseResult
 * @packageName: com.ixsatix.video.clip.erase.model
 */
@Keep
class SearchEraseResult {
    var code: Int = -1
    var progress: Float = 0f
    var message: String = ""
    @SerializedName("preview_url") var previewUrl: String? = null
    @SerializedName("result_url") var resultUrl: String? = null
        private set
}
