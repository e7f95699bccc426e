/*
 * Hosts the music panel's tab bar and pager. getDataObservable exposes the music capability's
 * LiveData. dataChange reacts to each PanelData by switching the loading, error and tab views by
 * status. Once the status is Loaded, it builds the tab titles and one EditMusicFragment page per
 * item list. onViewCreated connects page changes to the tab bar, attaches the shared
 * commonNavigator and starts a load, and the retry button calls the same load. The initially
 * selected page comes from the "tabIndex" argument written by newInstance.
 */
package com.ixsatix.video.clip.edit.view.panel.music

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentCommonConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.panel.PanelCapability
import com.ixsatix.video.databinding.FragmentEditMusicSelectBinding

/**
 * 音乐面板
 */
class EditMusicSelectFragment: EditBaseAudioSelectFragment<FragmentEditMusicSelectBinding>(R.layout.fragment_edit_music_select) {

    companion object Factory {
        const val TAG = "EditMusicSelectFragment"

        /**
         * 创建实例
         *
         * @param tabIndex 初始选中的 tab 索引
         */
        fun newInstance(
                tabIndex: Int
        ): EditMusicSelectFragment {

            val defaultFragmentConfig = VideoFragmentCommonConfig()
            defaultFragmentConfig.data = VideoFragmentConfig.Data().apply {
                fullscreen = true
                pinned = false
            }

            return EditMusicSelectFragment().apply {
                arguments = Bundle().apply { putInt("tabIndex", tabIndex) }
                PanelNavigator.applyConfig(this, defaultFragmentConfig)
            }
        }
    }


    override fun getDataObservable(): MutableLiveData<PanelCapability.PanelData> {
        return viewModel.panelCapabilities().musicCapability().dataObservable()
    }

    private fun configTabs(tabs: List<CmsTab>) {
        commonNavigator.adapter = createTabsAdapter(tabs, binding.viewPager)
    }

    private fun configViewPager(items: List<List<CmsEntity>>) {

        // 配置viewPager
        binding.viewPager.adapter = createViewPagerAdapter(items)


        // getInt already returns 0 when the key is missing. The ?: 0 below applies only when
        // arguments itself is null.
        val tabIndex = arguments?.getInt("tabIndex")

        // The saved tab is applied only when there are several pages. For example, tabIndex 2 with
        // three item lists opens the third page, while a single page stays at index 0.
        if (items.size > 1) {
            binding.viewPager.currentItem = tabIndex ?: 0
        }

    }

    override fun createViewPagerItem(position: Int): Fragment {
        // Each page receives its index and this panel's currentTime at the moment the page is
        // created.
        return EditMusicFragment.newInstance(position, this.currentTime)
    }

    override fun onLoadData() {

    }

    override fun dataChange(data: PanelCapability.PanelData) {

        // 修改View状态
        binding.loadingView.visibility = if (data.status() == Status.Loading) View.VISIBLE else View.GONE
        binding.errorView.visibility = if (data.status() == Status.Error) View.VISIBLE else View.GONE
        // While loading, the tab bar is INVISIBLE rather than GONE, so it keeps its layout space.
        binding.tabView.visibility = if (binding.loadingView.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE


        // Every Loaded emission replaces both the tab adapter and the pager adapter with new ones
        // built from the latest data.
        if (data.status() == Status.Loaded) { // 显示列表
            configTabs(data.tabs())
            configViewPager(data.items())
        }

    }

    @SuppressLint("AutoDispose")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.viewPager.addOnPageChangeListener(createViewPagerPageChangeListener(binding.tabView))
        binding.tabView.navigator = commonNavigator


        binding.retryButton.setOnClickListener {
            viewModel.panelCapabilities().musicCapability().load()
        }

        // The load runs on every view creation, so the data is requested again whenever the view
        // is recreated.
        viewModel.panelCapabilities().musicCapability().load()

    }


}
