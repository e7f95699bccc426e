/*
 * Shows an image element in an ImageView. generalStyle applies the base styling, then maps the
 * style's scale_type to a ScaleType and loads src through Glide. A missing or empty src shows a
 * flat placeholder colour instead, and that colour is also Glide's placeholder while loading.
 */
package com.ixsatix.gui.protocol.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ixsatix.gui.protocol.core.GUIElement
import com.ixsatix.gui.protocol.core.GUIElementContainer
import com.ixsatix.gui.protocol.core.GUIView

class GUIImageView(
    context: Context,
    element: GUIElement,
    container: GUIElementContainer
) : GUIView(context, element, container) {
    override fun createView(context: Context): View {
        return ImageView(context)
    }

    override fun generalStyle() {
        super.generalStyle()
        (view as? ImageView)?.apply imageView@{
            // An absent or unrecognised scale_type falls back to CENTER_CROP, the same as
            // scale_aspect_fill.
            val scaleType = when (element.style?.dsl?.optString("scale_type")) {
                //samll to big  cut 居中裁减
                "scale_aspect_fill" -> ImageView.ScaleType.CENTER_CROP
                //samll to big  stretch 拉伸
                "scale_to_fill" -> ImageView.ScaleType.FIT_XY
                "center" -> ImageView.ScaleType.CENTER
                //big to small  fill  安全
                "fit_center" -> ImageView.ScaleType.FIT_CENTER
                //big to small  fillx top
                "top" -> ImageView.ScaleType.FIT_START
                "bottom" -> ImageView.ScaleType.FIT_END
                "scale_aspect_fit" -> ImageView.ScaleType.CENTER_INSIDE
                else -> ImageView.ScaleType.CENTER_CROP
            }
            this.scaleType = scaleType

            (element.style?.dsl?.optString("src", "") ?: "")
                .apply {
                    // Defaults to #E8E8E8. The value goes through Color.parseColor, so it must be
                    // in a form that method accepts, such as #RRGGBB.
                    val placeColor =
                        element.style?.dsl?.optString("placeholder_color", "#E8E8E8") ?: "#E8E8E8"

                    // Inside this apply block, this is the src string, so length tests the source
                    // and load(this) hands it to Glide.
                    if (length > 0) {
                        Glide.with(this@imageView.context)
                            .load(this)
                            .placeholder(ColorDrawable(Color.parseColor(placeColor)))
                            .into(this@imageView)

                    } else {
                        this@imageView.setImageDrawable(ColorDrawable(Color.parseColor(placeColor)))
                    }
                }
        }
    }

}
