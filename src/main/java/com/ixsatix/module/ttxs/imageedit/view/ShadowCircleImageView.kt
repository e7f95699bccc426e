/*
 * Extends CircleImageView with a shadow drawn behind the round image. Shadow color and radius are
 * read once from attributes at construction; onDraw paints a shadow circle slightly inside the
 * view edge on a software layer, then lets the parent draw the image over it. The framework
 * outline is cleared so elevation adds no second shadow.
 */
package com.ixsatix.module.ttxs.imageedit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.photoedit.R
import de.hdodenhof.circleimageview.CircleImageView

class ShadowCircleImageView : CircleImageView {
    private var shadowRadius = 0f
    private val shadowPaint = Paint().apply {
        this.isAntiAlias = true }
    private var shadowColor = Color.BLACK

    constructor(context: Context) : super(context) {
        initAttrs(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(context, attrs)
    }

    private fun applyShadow() {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        shadowPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
    }


    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ShadowCircleImageView, 0, 0)
        setShadowColor(ta.getColor(R.styleable.ShadowCircleImageView_scv_shadow_color, shadowColor))
        // A radius of 0, the default, removes the blur, so the paint draws a plain circle in
        // shadowColor.
        shadowRadius = ta.getDimensionPixelSize(R.styleable.ShadowCircleImageView_scv_shadow_radius, 0).toFloat()
        ta.recycle()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            outlineProvider = null
        }
    }

    private fun setShadowColor(color: Int) {
        shadowColor = color
        shadowPaint.setColor(shadowColor)
    }

    override fun onDraw(canvas: Canvas) {
        // The radius sits 2dp inside half the width; cy also uses width, so the circle is
        // vertically centered only when width equals height.
        val r = width / 2f - DensityUtils.dp2px(context, 2f)
        val cx = width / 2f
        val cy = width / 2f
        applyShadow()
        canvas.drawCircle(cx, cy, r, shadowPaint)
        super.onDraw(canvas)
    }
}
