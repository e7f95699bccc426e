/*
 * Reply to starting an erase, read by Gson: code, message and video_id, which callers can only
 * read.
 */
package com.ixsatix.video.clip.erase.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @className: StartEraseResult
 * @packageName: com.ixsatix.video.clip.erase.model
 */
@Keep
class StartEraseResult {
    var code: Int = -1
    var message: String = ""
    @SerializedName("video_id") var videoId: String? = null
        private set
}
