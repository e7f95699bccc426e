/*
 * Gson model of a work with its id, title and optional preview; id stays 0 and title empty when
 * the JSON omits them.
 */
package com.pelvivia.pelvivia.ui.balance.bean

import androidx.annotation.Keep

import com.ixsatix.shadowinterface.beans.home.PreviewBean
import com.google.gson.annotations.SerializedName

@Keep
class WorkBean {
    @Keep
    @SerializedName("id")
    var id: Long = 0

    @Keep
    @SerializedName("title")
    var title: String = ""

    @Keep
    @SerializedName("preview")
    var preview: PreviewBean? = null
}
