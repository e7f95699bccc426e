package com.pelvivia.pelvivia.ui.home.adapter

import com.pelvivia.pelvivia.ui.adapter.DefaultModuleProvider
import com.pelvivia.pelvivia.ui.home.adapter.configs.ModuleIntType

/**
 * The blank row of a module list: the leading placeholder and any module without resources.
 * Its view type 0 is ModuleIntType.defaultType.
 */
class HomeProvider : DefaultModuleProvider() {
    override fun viewType() = ModuleIntType.defaultType
}
