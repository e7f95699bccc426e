/*
 * Shows a text element in a TextView. After the base styling, it applies text, size, font, colour,
 * line limit and alignment from the element's style. Fonts come from FontManager's asset cache.
 */
package com.ixsatix.gui.protocol.view

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ixsatix.gui.protocol.core.GUIElement
import com.ixsatix.gui.protocol.core.GUIElementContainer
import com.ixsatix.gui.protocol.core.GUIView
import com.ixsatix.gui.protocol.ext.parserColor

class GUITextView(
    context: Context,
    element: GUIElement,
    container: GUIElementContainer
) : GUIView(context, element, container) {


    override fun createView(context: Context): View {
        return TextView(context)
    }

    override fun generalStyle() {
        super.generalStyle()

        // The 14.0 default applies only when style or dsl is null. A NaN size skips setTextSize
        // below, which keeps the TextView's current size.
        val fontSize: Double = (element.style?.dsl?.optDouble("font_size") ?: 14.0)
        val fontName: String = element.style?.dsl?.optString("font_name")?.toString() ?: ""

        val textColor: String = element.style?.dsl?.optString("text_color") ?: "#000000"

        val textGravity: String = element.style?.dsl?.optString("text_align")  ?: "center_vertical"
        val textMaxLines:Int =   element.style?.dsl?.optInt("text_line")  ?: 1

        (view as? TextView)?.apply {
            text = element.style?.dsl?.optString("text", "")
            if (!fontSize.isNaN()) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat())
            }
            // A text_line of 0 removes the limit by becoming Int.MAX_VALUE lines. A value of 2
            // shows two lines and ends in an ellipsis.
            maxLines = if (textMaxLines == 0) Int.MAX_VALUE else textMaxLines
            ellipsize = TextUtils.TruncateAt.valueOf("END")
            if (fontName.isNotEmpty()) {
                // If FontManager returns null, the current typeface stays in place.
                FontManager.getTypeface(fontName, context)?.apply {
                    typeface = this
                }
            }
            if (textColor.isNotEmpty()) {
                setTextColor(textColor.parserColor())
            }

            // Any alignment other than the three listed, including an empty one, falls back to
            // CENTER_VERTICAL.
            gravity  = when(textGravity){
                "center_vertical"-> Gravity.CENTER_VERTICAL
                "center_horizontal"-> Gravity.CENTER_HORIZONTAL
                "center"-> Gravity.CENTER
                else-> {
                    Gravity.CENTER_VERTICAL
                }
            }

        }
    }

}
