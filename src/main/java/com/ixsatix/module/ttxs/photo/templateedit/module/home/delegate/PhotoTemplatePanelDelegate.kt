/*
 * When the base delegate initialises its views, this looks up the template editor's mark edit
 * pager, function menu and top bar layout and keeps them in typed fields.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate

import androidx.lifecycle.ViewModel
import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate
import com.ixsatix.module.ttxs.imageedit.module.home.widget.ImageMarkViewPager
import com.ixsatix.module.ttxs.imageedit.view.property.HomeMenuPropertyLayout
import com.ixsatix.module.ttxs.imageedit.view.title.MarkEditTitleLayout
import com.ixsatix.module.ttxs.photo.template.R

/**
 * 图片编辑器面板UI代理类
 */
class PhotoTemplatePanelDelegate protected constructor() : UIDelegate<ViewModel>(
    null
) {
    /**
     * These lateinit fields are set only in initViews, so reading any of them before that call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var titleLayout: MarkEditTitleLayout
    private lateinit var menuLayout: HomeMenuPropertyLayout
    private lateinit var viewPager: ImageMarkViewPager

    override fun initViews() {
        // The base initialisation runs first, and the three lookups follow it.
        super.initViews()
        viewPager = findViewById(R.id.vp_image_mark_edit)
        menuLayout = findViewById(R.id.mtl_template_function_menu)
        titleLayout = findViewById(R.id.rl_template_home_top_bar)
    }
}
