/*
 * Request body that Gson serializes to add material to a personal repository; the mutable fields
 * default to empty strings, and the fixed fields always carry constants.
 */
package com.ixsatix.dam.bean.req

import com.ixsatix.dam.bean.Preview
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AddToPersonalRepoReq : Serializable {

    var preview: Preview? = null

    @SerializedName("from_type")
    val fromType = "GD"

    var title = ""

    @SerializedName("description")
    var desc = ""

    var type = ""

    var content = ""

    @SerializedName("source_id")
    var sourceId = ""

    /**
     * Gson writes this as a one-element JSON array, not as a string.
     */
    @SerializedName("source_types")
    val sourceTypes = arrayOf("collection")

    @SerializedName("pri_classify")
    val priClassify = "MATERIAL"

    @SerializedName("repository_id")
    var repoId: String = ""

    val client = "android"
}
