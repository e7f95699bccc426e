/*
 * Handles a tap on the edit preview: when the host fragment holds preview data, it shows loading,
 * logs a material click, turns ads off and asks the fragment to open the editor.
 */
package com.pelvivia.pelvivia.ui.preview.fragment

import android.view.View
import com.ixsatix.focoplatform.ext.isVideoTemplate
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.pelvivia.pelvivia.ads.isAdsEnabled

internal class EditPreviewClickListener(private val fragment: TemplatePreviewEditNormalFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (fragment.showPreView == null) {
            return
        }
        val previewData = fragment.showPreView!!
        fragment.loading(true)
        AnalyticsEvents.trackMaterialClick(
            previewData.getTemplateId(),
            previewData.getTemplateTitle(),
            previewData.getVideoTemplateUrl(),
            if (previewData.isVideoTemplate()) { "" } else { "" })

        isAdsEnabled = false
        // Both callbacks given to gotoEdit clear the loading state, so it ends whichever one runs.
        fragment.gotoEdit(previewData, {
            fragment.loading(false)
        }, {
            fragment.loading(false)
        })
    }
}
