/*
 * Shows or hides the mark-delete-mode guide in the filter menu by watching the view model's
 * guide-show state. Each Boolean the view model emits goes to updateGuide. The guide is shown only
 * when the flag is true and the view model's data list has items; otherwise it is dismissed.
 * Showing and hiding both go through one guide manager, which is built from the host activity the
 * first time it is needed.
 */
package com.ixsatix.module.ttxs.imageedit.picture.filter.delegate

import androidx.lifecycle.Observer
import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkDeleteModeGuideManager
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterMenuFragment
import com.ixsatix.module.ttxs.imageedit.picture.filter.ImageFilterViewModel
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentImageFilterMenuBinding

/**
 * 滤镜菜单引导代理
 *
 * 在滤镜子菜单中控制标记删除模式引导条的显示/隐藏
 */
class ImageFilterGuideDelegate(
    private val fragment: ImageFilterMenuFragment,
    viewModel: ImageFilterViewModel
) : PhotoUIViewBindingDelegate<FragmentImageFilterMenuBinding, ImageFilterViewModel>(fragment, viewModel) {

    private val markDeleteModeGuideManager by lazy {
        // If theActivity is null on first access, lazy caches that null, so showGuide and
        // dismissGuide do nothing for the rest of this delegate's life.
        theActivity?.let { activity ->
            ImageMarkDeleteModeGuideManager(activity)
        }
    }

    override fun onInit() {
        super.onInit()
        observeGuideVisibility()
    }

    /**
     * 隐藏引导条
     */
    private fun hideGuide() {
        getGuideManager()?.dismissGuide()
    }

    /**
     * 监听引导条显示状态
     */
    private fun observeGuideVisibility() {
        // The fragment is the lifecycle owner, so updates arrive only while it is active, and the
        // latest state is delivered again when it becomes active.
        viewModel().guideShowState().observe(fragment, Observer {
            updateGuide(it)
        })
    }

    /**
     * 显示引导条
     */
    private fun showGuide() {
        getGuideManager()?.showGuide()
    }

    /**
     * 更新引导条显示状态
     *
     * 仅当 isShow 为 true 且列表非空时才显示，否则隐藏
     */
    private fun updateGuide(isShow: Boolean) {
        // For example, isShow true with a null or empty data list still hides the guide.
        if (isShow && !viewModel().dataList().isNullOrEmpty()) {
            showGuide()
        } else {
            hideGuide()
        }
    }

    /**
     * 获取引导条管理器
     */
    private fun getGuideManager(): ImageMarkDeleteModeGuideManager? {
        return markDeleteModeGuideManager
    }
}
