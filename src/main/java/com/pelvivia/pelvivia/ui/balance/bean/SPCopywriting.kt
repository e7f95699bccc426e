/*
 * One piece of copy in English and Portuguese; both properties are read-only and are filled by
 * Gson reflection.
 */
package com.pelvivia.pelvivia.ui.balance.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class SPCopywriting {
    @SerializedName("en")
    val en: String = ""

    @SerializedName("portuguese")
    val portuguese: String = ""
}
