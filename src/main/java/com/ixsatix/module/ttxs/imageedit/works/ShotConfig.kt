/*
 * Serializable shot settings whose JSON key cancel_shot maps to cancelShot (default false); delay
 * defaults to null.
 */
package com.ixsatix.module.ttxs.imageedit.works

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShotConfig(
    @SerializedName("cancel_shot")
    var cancelShot: Boolean? = false,
    var delay: Int? = null
): Serializable
