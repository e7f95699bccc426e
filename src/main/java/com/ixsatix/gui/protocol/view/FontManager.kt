/*
 * Resolves a font name to a Typeface loaded from the app's assets and caches the result under the
 * requested name. An unknown name falls back to the medium weight file. A failed load returns null
 * and is not cached, so the next call tries again.
 */
package com.ixsatix.gui.protocol.view

import android.content.Context
import android.graphics.Typeface

object FontManager {
    @JvmStatic
    fun getTypeface(fontName: String, context: Context): Typeface? {
        return fontCache[fontName]
            ?: (fontTable[fontName] ?: fontTable["AirbnbCerealApp-Medium"])?.let {
                return try {
                    val typeface =
                        Typeface.createFromAsset(context.assets, it)
                    fontCache[fontName] = typeface
                    typeface
                } catch (e: Exception) {
                    return null
                }
            }
    }


    private const val AirbnbCerealApp_PARENT = "flutter_assets/fonts/"
    private val fontTable by lazy {
        HashMap<String, String>().apply {
            put("AirbnbCerealApp-Black", "${AirbnbCerealApp_PARENT}AirbnbCerealBlack.ttf")
            put("AirbnbCerealApp-Bold", "${AirbnbCerealApp_PARENT}AirbnbCerealBold.ttf")
            put("AirbnbCerealApp-Book", "${AirbnbCerealApp_PARENT}AirbnbCerealBook.ttf")
            put("AirbnbCerealApp-Light", "${AirbnbCerealApp_PARENT}AirbnbCerealLight.ttf")
            put("AirbnbCerealApp-Medium", "${AirbnbCerealApp_PARENT}AirbnbCerealMedium.ttf")
        }
    }


    private val fontCache = HashMap<String, Typeface?>()

}
