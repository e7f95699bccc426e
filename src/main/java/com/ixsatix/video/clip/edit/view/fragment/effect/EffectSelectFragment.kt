/*
 * Shows an effect picker panel whose tabs come from the tabs LiveData and whose content is a child
 * EffectFragment per tab, with loading and error views driven by the status LiveData. On creation
 * it records the playback time, builds the tab navigator, registers observers and only then starts
 * loading effects. When tabs arrive it opens the tab that holds the currently applied effect.
 * Confirming, by button or by tapping the root view, commits any pending effect to the view model
 * with an undo label and analytics, then removes the panel. Resuming previews the pending effect's
 * range, and pausing returns the player to the recorded time.
 */
package com.ixsatix.video.clip.edit.view.fragment.effect

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.CommonNavigator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.model.media.element.Effect
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.music.view.MusicTabTitleIndicator
import com.ixsatix.video.clip.music.view.MusicTabTitleView
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics

import kotlinx.android.synthetic.main.fragment_edit_effect_select.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EffectSelectFragment : Fragment() {

    companion object {
        /**
         * Takes no arguments, so the fragment carries no state in its arguments bundle.
         */
        fun create(): EffectSelectFragment {
            return EffectSelectFragment()
        }
    }

    private val viewModel: EditViewModel by activityViewModels()
    /**
     * Read once in onViewCreated, then passed to every child EffectFragment and used as the point
     * where playback pauses.
     */
    private var currentTime: Long = 0
    /**
     * Index last passed to change; dismiss looks up the analytics tab by it, so it must match the
     * order of effectHelper.tabs.
     */
    private var currentPosition: Int = 0
    /**
     * Assigned in onViewCreated before the tabs observer is registered, so configTabs always finds
     * it initialised.
     */
    private lateinit var commonNavigator: CommonNavigator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_effect_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentTime = viewModel.currentTime
        // The panel's height is set to the cover helper's clip width.
        panelView.layoutParams.height = viewModel.coverHelper.clipWidth
        commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.35f
        commonNavigator.leftPadding = 15.dpToPixels()
        commonNavigator.rightPadding = 15.dpToPixels()
        tabView.navigator = commonNavigator

        confirmButton.setOnClickListener { confirm() }
        // Tapping the root view outside the panel confirms, just as the button does.
        view.setOnClickListener { confirm() }
        // Retry reloads the effects, and the status observer then swaps the error view for the
        // loading view.
        retryButton.setOnClickListener { viewModel.effectHelper.loadEffects() }

        viewModel.effectHelper.statusLiveData.observe(viewLifecycleOwner, Observer {
            // Any status other than Loading or Error hides both views.
            loadingView.visibility = if (it == Status.Loading) View.VISIBLE else View.GONE
            errorView.visibility = if (it == Status.Error) View.VISIBLE else View.GONE
        })
        viewModel.effectHelper.tabsLiveData.observe(viewLifecycleOwner, Observer { configTabs(it) })
        viewModel.effectHelper.loadEffects()
    }

    override fun onResume() {
        super.onResume()
        start()
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    /**
     * pair.first holds the tabs and pair.second the entity list at the same index as each tab.
     */
    private fun configTabs(pair: Pair<List<CmsTab>, List<List<CmsEntity>>>) {
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return pair.first.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return MusicTabTitleView(context).apply {
                    setText(pair.first[index].name)
                    setOnClickListener { change(index) }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return MusicTabTitleIndicator(context)
            }
        }
        //设置选中
        var position = 0
        // Picks the first tab holding a loaded entity whose cached file equals the current
        // Effect's source, for example 2 if the third tab matches. If nothing matches, the first
        // tab is used.
        loop@ for (i in pair.second.indices) {
            val entities = pair.second[i]
            for (cmsEntity in entities) {
                if (cmsEntity.status is LoadState.Loaded) {
                    val cacheFilePath = ((cmsEntity.status as LoadState.Loaded).model as CachedResource.BlendModelResource).cacheFilePath
                    if (cacheFilePath == (viewModel.currentElement as? Effect)?.source) {
                        position = i
                        break@loop
                    }
                }
            }
        }
        // This runs on every tabs emission, so a reload resets the shown tab.
        change(position)
    }

    private fun confirm() {
        dismiss()
    }

    /**
     * Each call builds a new EffectFragment for the tab and replaces the old one, with no
     * back-stack entry.
     */
    fun change(index: Int) {
        currentPosition = index
        // Selecting the page and scrolling with offset 0 moves the indicator straight onto the tab
        // without a swipe.
        tabView.onPageSelected(index)
        tabView.onPageScrolled(index, 0f, 0)
        childFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, EffectFragment.newInstance(index, currentTime))
                .commit()
    }

    private fun dismiss() {
        val newEffect = viewModel.effectHelper.pendingEffect
        // With nothing pending, the panel is only removed.
        if (newEffect != null) {
            //笔记
            if (viewModel.effectHelper.selectedEffect != null) {
                viewModel.materialHelper.restoreAt(R.string.video_clip_effect_change)
            } else {
                viewModel.materialHelper.restoreAt(R.string.video_clip_effect_add)
            }
            //存储
            viewModel.currentElement = newEffect
            //数据分析
            val cmsEntity = viewModel.effectHelper.selectedEntity
            if (cmsEntity != null) {
                // getOrNull skips tracking when currentPosition falls outside the current tabs.
                val cmsTab = viewModel.effectHelper.tabs.getOrNull(currentPosition)
                if (cmsTab != null) {
                    VideoClipAnalytics.trackEffectMaterialAdded(cmsEntity.id, cmsTab.id, cmsTab.name, viewModel.effectHelper.selectedEffect != null)
                }
            }
        }
        // Removal runs on every path, whether or not an effect was committed.
        parentFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
                .remove(this)
                .commit()
    }

    private fun pause() {
        // Playback returns to the time recorded on creation, not to where the preview stopped.
        viewModel.playerHelper.pauseAt(currentTime)
    }

    private fun start() {
        // Only a pending effect is previewed: after 400 ms, playback runs from its start to its
        // end, beginning at its start.
        viewModel.effectHelper.pendingEffect?.let {
            lifecycleScope.launch {
                delay(400L)
                viewModel.playerHelper.start(it.start, it.end, it.start)
            }
        }
    }

}
