/*
 * Lets the mosaic menu's collaborators reach the fragment's view binding and ask it to close its
 * style menu.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic

import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMosaicMenuBinding

interface MosaicMenuView {
    fun getBinding(): FragmentMosaicMenuBinding
    fun closeStyleMenu()
}
