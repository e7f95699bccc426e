/*
 * Gson model for a module that has a type string and an optional material carrying a background
 * image URL; @Keep keeps the names intact for reflection.
 */
package com.pelvivia.pelvivia.ui.balance.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class FRGIftModule {
    @Keep
    @SerializedName("module_type")
    var moduleType: String? = null

    @Keep
    @SerializedName("material")
    var material: Material? = null

    @Keep
    inner class Material {

        @Keep
        @SerializedName("background_img")
        var bgImgUrl: String = ""
    }
}
