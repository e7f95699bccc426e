/*
 * An edit preview page whose root view opens the editor through EditPreviewClickListener; loading
 * toggles the shared edit loading views and does nothing once the fragment is detached.
 */
package com.pelvivia.pelvivia.ui.preview.fragment

import com.pelvivia.pelvivia.databinding.FragmentEditNormalPreviewBinding

class TemplatePreviewEditNormalFragment : EditFragment<FragmentEditNormalPreviewBinding>() {

    override fun initView() {
        binding.editPreviewRoot.setOnClickListener(EditPreviewClickListener(this))
    }

    internal fun loading(isLoading: Boolean) {
        if (!isAdded) {
            return
        }
        showEditLoading(binding.editPreviewRoot, binding.editPreviewTv, binding.editPreviewProgressRoot, isLoading)
    }
}
