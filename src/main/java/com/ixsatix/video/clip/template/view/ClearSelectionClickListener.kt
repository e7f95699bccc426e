/*
 * Click handler that clears the edit model's selected coat by passing null to updateSelectedCoat.
 */
package com.ixsatix.video.clip.template.view

import android.view.View
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

internal class ClearSelectionClickListener(private val model: EditViewModel) : View.OnClickListener {
    override fun onClick(v: View) {
        model.updateSelectedCoat(null)
    }
}
