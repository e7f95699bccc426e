/*
 * Holds material, template and purchase-target fields; with no @SerializedName, Gson maps each
 * property by its snake_case field name.
 */
package com.pelvivia.pelvivia.ui.balance.bean

import androidx.annotation.Keep

import com.ixsatix.shadowinterface.beans.home.PreviewBean

@Keep
class MetadataBean {
    var material_type: String? = null
    var material_id: Long = 0
    var material_title: String? = null
    var material_preview: PreviewBean? = null
    var templet_id: Long = 0
    var templet_title: String? = null
    var templet_preview: PreviewBean? = null
    /**
     * Stays 0 when the key is absent.
     */
    var buy_obj_id:Long=0
}
