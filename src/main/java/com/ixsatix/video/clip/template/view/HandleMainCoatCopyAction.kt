/*
 * Copies a main-track element by delegating to the template main view model's copyElement; no
 * history entry is added here.
 */
package com.ixsatix.video.clip.template.view

import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

internal class HandleMainCoatCopyAction(
    private val viewModel: EditViewModel,
    private val item: ElementCoat
) {
    suspend fun run() {
        viewModel.templateMainViewModel.copyElement(item)
    }
}
