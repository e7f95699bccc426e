/*
 * Three checkpoint kinds, which Gson reads and writes as the strings "0", "1" and "2".
 */
package com.ixsatix.video.clip.old.model

import com.google.gson.annotations.SerializedName

enum class CheckpointType {
    @SerializedName("0")
    RHYTHM,

    @SerializedName("1")
    MELODY,

    @SerializedName("2")
    BEAT
}
