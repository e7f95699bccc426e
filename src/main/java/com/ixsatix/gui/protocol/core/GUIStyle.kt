/*
 * Reads background, border and corner settings from a style JSON object on each access, with an
 * empty string or zero when a key is absent.
 */
package com.ixsatix.gui.protocol.core

import org.json.JSONObject

open class GUIStyle(val dsl: JSONObject) {
    val backgroundColor: String
        get() = dsl.optString("background_color", "")

    val borderColor: String
        get() = dsl.optString("border_color", "")

    val borderWidth: Double
        get() = dsl.optDouble("border_width", 0.0)

    val cornerRadius: Int
        get() = dsl.optInt("corner_radius", 0)
}
