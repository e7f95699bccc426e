/*
 * Gson model of purchase-screen styling and copy: button colour, button radius and price font
 * colour, plus two-language SPCopywriting texts for the export and removewm flows.
 */
package com.pelvivia.pelvivia.ui.balance.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class SPMaterial {

    /**
     * The colour and radius values stay raw strings; any parsing is left to whoever reads them.
     */
    @SerializedName("button_background_color")
    var buttonBackgroundColor: String = ""

    @SerializedName("button_radius")
    var buttonRadius: String = ""

    @SerializedName("price_font_color")
    var priceFontColor: String = ""

    /**
     * Each text is null when its key is absent, so readers must handle a missing language pair.
     */
    @SerializedName("button_text")
    var buttonText: SPCopywriting? = null

    @SerializedName("desc_title")
    var descTitle: SPCopywriting? = null

    @SerializedName("export_dg_desc")
    var exportDgDesc: SPCopywriting? = null

    @SerializedName("export_page_title")
    var exportPageTitle: SPCopywriting? = null

    @SerializedName("export_payment_desc")
    var exportPaymentDesc: SPCopywriting? = null

    @SerializedName("removewm_dg_desc")
    var removewmDgDesc: SPCopywriting? = null

    @SerializedName("removewm_page_title")
    var removewmPageTitle: SPCopywriting? = null

    @SerializedName("removewm_payment_desc")
    var removewmPaymentDesc: SPCopywriting? = null
}
