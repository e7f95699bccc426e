/*
 * What a single purchase buys: the material (and the template it was used in), kept with the
 * order's sku (GoodsBean.SKU).
 */
package com.ixsatix.googleplaybilling.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Metadata : Serializable {
    @SerializedName("buy_obj_id")
    var buyObjId: Int = 0

    @SerializedName("material_id")
    var materialId: Int = 0

    @SerializedName("material_title")
    var materialTitle: String = ""

    @SerializedName("material_type")
    var materialType: String = ""

    @SerializedName("material_preview")
    var materialPreview: Preview? = null

    @SerializedName("templet_id")
    var templetId: String? = null

    @SerializedName("templet_title")
    var templeTitle: String? = null

    @SerializedName("templet_preview")
    var templetPreview: Preview? = null
}
