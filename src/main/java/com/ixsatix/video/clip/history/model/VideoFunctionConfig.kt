/*
 * Gson-mapped model of four optional function entries, each read from a snake_case JSON key, with
 * @Keep preserving the classes for reflection.
 */
package com.ixsatix.video.clip.history.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class VideoFunctionConfig {
    @SerializedName("smart_captions")
    var smartCaptions: VideoFunction? = null
    @SerializedName("smart_remove")
    var smartRemove: VideoFunction? = null
    @SerializedName("video_speed")
    var videoSpeed: VideoFunction? = null
    @SerializedName("video_cut")
    var videoCut: VideoFunction? = null

    @Keep
    class VideoFunction {
        /**
         * These initial values hold when a key is absent, since Gson creates this class through
         * its no-argument constructor.
         */
        var enable: Boolean = true
        var icon: String? = null
        var title: String? = null
        var url: String = ""
    }

}
