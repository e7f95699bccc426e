/*
 * Shows a full-screen panel for choosing a video effect, with a tab strip over a ViewPager of
 * effect pages, both fed by the view model's effect panel. When the view is created, it records
 * the current element and the player time, links the tab strip to the pager and asks for a reload.
 * Each Loaded state rebuilds both adapters and jumps to the tab that holds the applied effect.
 * While resumed, playback loops the chosen effect's range. Closing through back, the confirm
 * button or a tap on the root view records history, applies the choice and removes the fragment
 * with a slide animation.
 */
package com.ixsatix.video.clip.edit.view.panel.effect

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.CommonNavigator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.clip.edit.coat.element.EffectCoatElement
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsModel
import com.ixsatix.video.clip.edit.model.CmsStatus
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentCommonConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.PanelCapability
import com.ixsatix.video.clip.music.view.MusicTabTitleIndicator
import com.ixsatix.video.clip.music.view.MusicTabTitleView
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEditEffectSelectBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EditEffectSelectFragment :
    BaseVideoNavigationFragment<EditViewModel, FragmentEditEffectSelectBinding>(R.layout.fragment_edit_effect_select) {

    /**
     * Created in initView, which runs before the panel observer is registered, so configTabs can
     * always replace its adapter.
     */
    private lateinit var commonNavigator: CommonNavigator
    /**
     * Set only by change; onBackPressed uses it to pick the tab reported to analytics.
     */
    private var currentPosition = 0
    /**
     * Player time taken in initView; each page receives it, and pause returns the player to it.
     */
    private var currentTime: Long = 0
    /**
     * 53% of the screen height, e.g. a 2000 px screen gives 1060, passed to every page.
     */
    private val panelViewHeight = (Screen.height * 0.53).toInt()

    /**
     * Every entry in pages must be a CmsTab, because the title cast throws otherwise. Clicking a
     * title goes through change, so the pager follows the tab.
     */
    private fun configTabs(panelData: PanelCapability.PanelData) {
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return panelData.pages.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return MusicTabTitleIndicator(context)
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = MusicTabTitleView(context)
                titleView.setText((panelData.pages[index] as CmsTab).name)
                titleView.setOnClickListener {
                    change(index)
                }
                return titleView
            }
        }
        // Select the tab containing the effect currently applied to the element
        var selectedIndex = 0
        // The index of an item group is taken as its tab index. The labeled break stops at the
        // first match, and with no match the first tab stays selected.
        loop@ for (data in panelData.items.withIndex()) {
            for (entity in data.value) {
                // Statuses other than Loaded2 are skipped, so entries that have not loaded can
                // never choose the tab.
                when (entity.status) {
                    is CmsStatus.Loaded2 -> {
                        val model = (entity.status as CmsStatus.Loaded2).model
                        val effectId: Long = (model as CmsModel.CmsEffectModel).effectId
                        val current = viewModel.effectPanel.currentEffect
                        if (current != null && effectId == current.effectId) {
                            selectedIndex = data.index
                            break@loop
                        }
                    }
                }
            }
        }
        change(selectedIndex)
    }

    /**
     * Only the visible page reaches the resumed state. Pages are created on demand with their
     * position, the saved time and the panel height.
     */
    private fun configViewPageAdapter(data: PanelCapability.PanelData) {
        binding.viewPager.adapter =
            object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount(): Int {
                    return data.pages.size
                }

                override fun getItem(position: Int): Fragment {
                    return EffectFragment.newInstance(position, currentTime, panelViewHeight);
                }
            }
    }

    /**
     * Nothing is recorded or applied when newEffect is null. The history label depends on whether
     * an effect was present when the panel opened, and it is recorded before applyEffect runs.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // 选择
        val newEffect = viewModel.effectPanel.newEffect
        if (newEffect != null) {
            val currentEffect = viewModel.effectPanel.currentEffect
            if (currentEffect != null) {
                // 切换
                viewModel.history.recordEdit(R.string.video_clip_effect_change);
            } else {
                // 新元素
                Analytics.trackEvent(viewModel.analytics, "元素添加完成", "特效");
                viewModel.history.recordEdit(R.string.video_clip_effect_add);
            }
            viewModel.applyEffect(newEffect);
            val entity = viewModel.effectPanel.selectedItem
            if (entity != null) {
                // getOrNull skips the analytics call when currentPosition has no matching page,
                // for example when the list is empty.
                val tab = viewModel.effectPanel.panelData.pages.getOrNull(currentPosition)
                if (tab != null) {
                    // The replacement flag reads currentEffect, which still holds the element
                    // captured in initView.
                    Analytics.trackEffect(
                        "特效", if (viewModel.effectPanel.currentEffect != null)
                            "替换特效"
                        else
                            null, null, entity.id, "特效", tab.id, tab.name
                    )
                }
            }
        }
        // The panel is removed on every back press, whether or not anything was chosen.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down).remove(this).commit()
    }

    private fun confirm() {
        onBackPressed()
    }

    private fun pause() {
        // Pauses at the time saved when the panel opened, not at the point playback has reached.
        viewModel.player.pauseAt(currentTime)
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    private fun start() {
        // 开始播放
        val item = viewModel.effectPanel.newEffect
        if (item != null) {
            // Launched in the fragment's lifecycleScope, so it is cancelled when that lifecycle is
            // destroyed. After 400 ms it plays the effect's range from its start.
            lifecycleScope.launch {
                delay(400)
                viewModel.player.startPlayback(item.start, item.end, item.start);
            }
        }
    }

    override fun onResume() {
        super.onResume()
        start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first, because the observer registered in initEvent uses
        // commonNavigator.
        initView()
        initEvent(view)
    }

    private fun findSelectedItem(items: List<List<CmsEntity>>) {
        // Matches an entity id against the current effect id. selectItem receives null when there
        // is no current effect or no entity matches.
        val selected = items.flatten().firstOrNull { viewModel.effectPanel.currentEffect != null && it.id == viewModel.effectPanel.currentEffect?.effectId }
        viewModel.effectPanel.selectItem(selected)
    }

    private fun initEvent(view: View) {
        binding.confirmButton.setOnClickListener {
            confirm()
        }
        // A tap on the root view also confirms, just like the button.
        view.setOnClickListener {
            confirm()
        }
        binding.retryButton.setOnClickListener {
            viewModel.effectPanel.reload()
        }
        // Tied to the view lifecycle. Each state shows or hides the loading and error views, and
        // only Loaded rebuilds the tabs and pages.
        viewModel.effectPanel.panelLiveData.observe(viewLifecycleOwner, { state ->
            binding.loadingView.visibility = if (state.status == Status.Loading) View.VISIBLE else View.GONE
            binding.errorView.visibility = if (state.status == Status.Error) View.VISIBLE else View.GONE
            if (state.status == Status.Loaded) {
                findSelectedItem(state.items)
                configTabs(state)
                configViewPageAdapter(state)
            }
        })
        // Runs after the observer is attached, so the resulting states reach it.
        viewModel.effectPanel.reload()
    }

    fun change(index: Int) {
        currentPosition = index
        // The indicator gets a selection and a zero-offset scroll, so it lands exactly on the
        // index.
        binding.tabView.onPageSelected(index)
        binding.tabView.onPageScrolled(index, 0f, 0)
        binding.viewPager.currentItem = index
    }

    private fun initView() {
        // The safe cast yields null for elements that are not effects, so an empty panel starts
        // with no current or new effect.
        viewModel.effectPanel.currentEffect = viewModel.currentElement as? EffectCoatElement
        viewModel.effectPanel.newEffect = viewModel.currentElement as? EffectCoatElement
        currentTime = viewModel.player.currentTime
        commonNavigator = CommonNavigator(context);
        commonNavigator.scrollPivotX = 0.35f
        commonNavigator.leftPadding = DensityUtils.dpToPx(15)
        commonNavigator.rightPadding = DensityUtils.dpToPx(15)
        binding.tabView.navigator = commonNavigator;
        // Passes pager swipes on to the tab strip so the indicator tracks them.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                binding.tabView.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                binding.tabView.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                binding.tabView.onPageSelected(position)
            }
        })
    }

    companion object {
        /**
         * The panel is configured as full-screen and pinned, and that config is attached to the
         * new fragment before it is returned.
         */
        fun createFragment(): EditEffectSelectFragment {
            val config = VideoFragmentCommonConfig()
            val data: VideoFragmentConfig.Data = VideoFragmentConfig.Data()
            data.isFullscreen = true
            data.isPinned = true
            config.data = data
            val fragment = EditEffectSelectFragment()
            PanelNavigator.FragmentConfigHelper.attach(fragment, config)
            return fragment
        }
    }
}
