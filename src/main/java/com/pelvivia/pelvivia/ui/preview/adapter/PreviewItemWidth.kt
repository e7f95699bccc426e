package com.pelvivia.pelvivia.ui.preview.adapter

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils

/**
 * Width of one template in the group strip under the preview; the item height follows from each
 * template's aspect ratio.
 */
object PreviewItemWidth {

    @JvmStatic
    fun getItemWidth(): Int = DensityUtils.dpToPx(IxsatixApplication.getContext(), 54f)
}
