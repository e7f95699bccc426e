/*
 * A Gson-mapped topic model: id, name, priority and preview come from the JSON keys. itemType and
 * the two nested ChooseTopicBean fields have no annotation, so Gson matches them by property name.
 */
package com.pelvivia.pelvivia.ui.daytosign.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class ChooseTopicBean : Serializable {
    /**
     * id 主题ID
     */
    @SerializedName("id")
    var id = 0

    /**
     * name 主题名
     */
    @SerializedName("name")
    var name = ""

    /**
     * priority 显示优先级
     */
    @SerializedName("priority")
    var priority = 0

    @SerializedName("preview")
    var preview: PreViewBean? = null

    var itemType: Int = 0
    var trendingData: ChooseTopicBean? = null
    var gemeralData: ChooseTopicBean? = null
}
