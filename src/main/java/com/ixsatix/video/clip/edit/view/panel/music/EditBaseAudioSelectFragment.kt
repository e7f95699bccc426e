/*
 * Base fragment for a tabbed audio-selection panel: subclasses supply the page fragments, a
 * PanelData LiveData and the handler for it, and this class wires that data to the view and
 * provides factories for the tab strip, pager adapter and page-change relay. Tab titles drive the
 * ViewPager on click, and the page-change listener forwards pager scrolling back to the
 * MagicIndicator so both stay in step. Playback follows the fragment lifecycle: onPause stops the
 * player inside the selected music's range, and onResume replays that range after a short delay.
 */
package com.ixsatix.video.clip.edit.view.panel.music

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.ixsatix.foundations.uikit.magicindicator.MagicIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.CommonNavigator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.view.base.BaseVideoLazyFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.PanelCapability
import com.ixsatix.video.clip.music.view.AudioTabTitleView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import kotlin.math.min

abstract class EditBaseAudioSelectFragment<out Binding : ViewBinding>(layoutId: Int) :
    BaseVideoLazyFragment<EditViewModel, Binding>(layoutId) {
    /**
     * Read from the player once, on first access, and kept for the life of the fragment instance,
     * so later calls see that first value rather than the live position.
     */
    val currentTime: Long by lazy {
        viewModel.getPlayerViewModel().getCurrentTime()
    }
    /**
     * Built lazily from the fragment's context, so it must first be touched while the fragment is
     * attached; the 12 dp side paddings keep the first and last tabs off the edges.
     */
    val commonNavigator: CommonNavigator by lazy {
        CommonNavigator(context).apply {
            scrollPivotX = 0.35f
            leftPadding = DensityUtils.dpToPx(12)
            rightPadding = DensityUtils.dpToPx(12)
        }
    }

    private var startJob: Job? = null

    private fun pause() {
        startJob?.cancel()
        val time = currentTime
        val coat = viewModel.getMusicViewModel().getSelectedMusic()
        // Clamps the pause point to the selected music's end, e.g. time 5000 with end 3000 pauses
        // at 3000; with no selection the time is used as is.
        viewModel.getPlayerViewModel().pauseAt(if (coat != null) min(time, coat.end) else time)
    }

    private fun start() {
        val coat = viewModel.getMusicViewModel().getSelectedMusic()
        if (coat != null) {
            // Runs in lifecycleScope, so the delayed start is cancelled if the fragment is
            // destroyed within the 400 ms; with no selected music nothing is started.
            startJob?.cancel()
            startJob = lifecycleScope.launch {
                delay(400)
                // Plays from the music's start to its end, with the start passed again as the
                // position to begin at.
                viewModel.getPlayerViewModel().startPlaybackWithDefaults(
                    coat.start,
                    coat.end,
                    coat.start
                )
            }
        }
    }

    /**
     * Create view pager page item
     *
     * @return Page
     */
    abstract fun createViewPagerItem(position: Int): Fragment

    /**
     * Get data observable of target page
     *
     * @return Data observable
     */
    abstract fun getDataObservable(): MutableLiveData<PanelCapability.PanelData>

    /**
     * Data change
     *
     */
    abstract fun dataChange(data: PanelCapability.PanelData)

    /**
     * Create tabs adapter
     *
     * @param items     Tabs
     * @param viewPager ViewPage
     * @return Tabs adapter
     */
    fun createTabsAdapter(items: List<CmsTab>, viewPager: ViewPager): CommonNavigatorAdapter {
        // Tab count follows items, and each title only moves the given ViewPager, so items must
        // list tabs in the same order as the pager's pages.
        return object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return items.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val view = AudioTabTitleView(context)
                view.setText(items[index].name)
                view.setOnClickListener { viewPager.currentItem = index }
                return view
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // No indicator is drawn under the tabs; only the title views show the selection.
                return null
            }
        }
    }

    /**
     * Create view pager adapter
     *
     * @param items Items
     * @return View pager adapter
     */
    fun createViewPagerAdapter(items: List<List<CmsEntity>>): FragmentStatePagerAdapter {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED, while
        // the others stay at STARTED.
        return object : FragmentStatePagerAdapter(
            childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int {
                // Only the size of items is used; page content comes entirely from
                // createViewPagerItem.
                return items.size
            }

            override fun getItem(position: Int): Fragment {
                return createViewPagerItem(position)
            }
        }
    }

    /**
     * Create view pager page change listener
     *
     * @param tabView Tab view
     * @return Page change listener
     */
    fun createViewPagerPageChangeListener(tabView: MagicIndicator): ViewPager.OnPageChangeListener {
        // Every pager callback is passed straight to the MagicIndicator so the tab strip scrolls
        // and highlights along with the pages.
        return object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                tabView.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                tabView.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                tabView.onPageSelected(position)
            }
        }
    }

    override fun onDestroyView() {
        EventBus.c().q(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner so the observer is removed when the view is destroyed and
        // re-added on recreation, calling dataChange for each emission.
        getDataObservable().observe(viewLifecycleOwner, object : Observer<PanelCapability.PanelData> {
            override fun onChanged(t: PanelCapability.PanelData) {
                dataChange(t)
            }
        })

    }

    override fun onPause() {
        super.onPause()
        // Called after super so playback stops whenever the panel leaves the foreground.
        pause()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the selected music each time the fragment resumes, including the first time it
        // is shown.
        start()
    }
}
