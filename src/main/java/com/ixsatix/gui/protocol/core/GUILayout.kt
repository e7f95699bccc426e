/*
 * Exposes padding, size and margin entries of a layout JSON object as unparsed strings, read
 * afresh from the object on every access.
 */
package com.ixsatix.gui.protocol.core

import org.json.JSONObject

open class GUILayout(val dsl: JSONObject) {
    /**
     * optString gives an empty string for a missing key, so these values are never null in
     * practice.
     */
    val paddingTop: String?
        get() = dsl.optString("padding_top")

    val paddingBottom: String?
        get() = dsl.optString("padding_bottom")

    val paddingLeft: String?
        get() = dsl.optString("padding_left")

    val paddingRight: String?
        get() = dsl.optString("padding_right")
    val width: String?
        get() = dsl.optString("width")

    val height: String?
        get() = dsl.optString("height")

    val marginTop: String?
        get() = dsl.optString("margin_top")

    val marginBottom: String?
        get() = dsl.optString("margin_bottom")

    val marginLeft: String?
        get() = dsl.optString("margin_left")

    val marginRight: String?
        get() = dsl.optString("margin_right")

}
