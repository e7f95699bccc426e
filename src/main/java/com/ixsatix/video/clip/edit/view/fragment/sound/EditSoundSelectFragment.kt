/*
 * Shows a tabbed picker for sound clips in the video editor, driven by the audio helper of the
 * activity-scoped EditViewModel. onViewCreated sizes the pager and links a MagicIndicator
 * navigator to the ViewPager through a page-change listener. It then observes load status, tab
 * data and a loading flag, asks the helper to load music, and registers with EventBus. Tab data
 * arrives as a pair: the first list gives tab titles, and the size of the second sets the page
 * count. Resume registers a Wi-Fi broadcast receiver and replays the selected music, pause
 * unregisters it and seeks the player, and confirm passes the selection back to the view model.
 */
package com.ixsatix.video.clip.edit.view.fragment.sound

import android.Manifest
import android.content.Context
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.ixsatix.foundations.uikit.magicindicator.MagicIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.CommonNavigator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter as NavigatorAdapter
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerIndicator as TitleIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as TitleView
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton
import com.ixsatix.module.common.network.NetworkStateHolder
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.view.fragment.music.MusicWifiView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.music.view.MusicTabTitleView
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import com.evrinia.xsbapp.wifi.WifiConnectChangedReceiver
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.min

/**
 * Needs a host activity that owns EditViewModel, because the view model comes from
 * activityViewModels and is shared with the rest of the editor.
 */
class EditSoundSelectFragment : Fragment() {

    companion object {
        fun newInstance(): EditSoundSelectFragment {
            return EditSoundSelectFragment()
        }

        const val TAG = "EditSoundSelectFragment"
    }

    private val viewModel: EditViewModel by activityViewModels()

    private val rxPermissions by lazy { RxPermissions(this) }

    /**
     * Created once per fragment instance; onResume registers it and onPause unregisters it, so the
     * two calls stay paired across each resume/pause cycle.
     */
    private val wifiConnectChangedReceiver = WifiConnectChangedReceiver()

    /**
     * Player position copied in onViewCreated; it is handed to every page and is the seek target
     * on pause.
     */
    private var currentTime = 0L

    /**
     * Assigned in onViewCreated before the soundTabsData observer that calls configTabs is
     * attached, so configTabs never sees it uninitialized.
     */
    private lateinit var commonNavigator: CommonNavigator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_music_select, container, false)
    }

    /**
     * Forwards pager scroll and selection events to the indicator so the highlighted tab follows
     * swipes; tab clicks go the other way by setting the pager's currentItem.
     */
    private val callback: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            requireView().findViewById<MagicIndicator>(R.id.tabView).onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            requireView().findViewById<MagicIndicator>(R.id.tabView)
                .onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            requireView().findViewById<MagicIndicator>(R.id.tabView).onPageSelected(position)
        }
    }

    /**
     * Unregisters and detaches before super while requireView still returns the view, and resets
     * the music loading flag so it does not stay set after this view is gone.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        requireView().findViewById<ViewPager>(R.id.viewPager).removeOnPageChangeListener(callback)
        viewModel.audioHelper.setMusicLoading(false)
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread for each posted NetworkStateHolder, only between the register
     * call at the end of onViewCreated and the unregister in onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(wifiConnectChangeEvent: NetworkStateHolder) {
        requireView().findViewById<MusicWifiView>(R.id.wifiView).onNetworkStateChanged(wifiConnectChangeEvent.state)
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    override fun onResume() {
        super.onResume()
        start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pager height is the clip width minus 56 dp; for example, a clip width of 1080 px at
        // density 3 gives 1080 - 168 = 912 px.
        requireView().findViewById<ViewPager>(R.id.viewPager).layoutParams.height =
            viewModel.coverHelper.clipWidth - dpToPixels(56)
        // A one-time copy, so later changes to viewModel.currentTime are not seen by this
        // fragment.
        currentTime = viewModel.currentTime
        commonNavigator = CommonNavigator(context).apply {
            scrollPivotX = 0.35f
            leftPadding = dpToPixels(12)
            rightPadding = dpToPixels(12)
        }
        requireView().findViewById<MagicIndicator>(R.id.tabView).navigator = commonNavigator
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(callback)
        requireView().findViewById<StateRadiusButton>(R.id.retryButton).setOnClickListener {
            viewModel.audioHelper.loadMusic()
        }
        viewModel.audioHelper.run {
            // Loading shows only the loading view, Error shows only the error view, and any other
            // status hides both.
            soundStatus.observe(viewLifecycleOwner) {
                requireView().findViewById<LinearLayout>(R.id.loadingView).visibility =
                    if (it == Status.Loading) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayout>(R.id.errorView).visibility =
                    if (it == Status.Error) View.VISIBLE else View.GONE
                // Tabs stay hidden while the loading view is shown
                requireView().findViewById<MagicIndicator>(R.id.tabView).visibility =
                    if (requireView().findViewById<LinearLayout>(R.id.loadingView).visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
            }
            soundTabsData.observe(viewLifecycleOwner) {
                configTabs(it.first)
                configViewPager(it.second)
            }
            // When true, the Wi-Fi view becomes visible, and its service starts only if location
            // permission is granted. If permission is denied, the view stays visible without the
            // service. When false, the view is hidden and the service stopped.
            musicLoadingState.observe(viewLifecycleOwner) {
                requireView().findViewById<MusicWifiView>(R.id.wifiView).visibility = if (it) View.VISIBLE else View.GONE
                if (it) {
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe { granted ->
                            if (granted) {
                                requireView().findViewById<MusicWifiView>(R.id.wifiView).startWifiService()
                            }
                        }
                } else {
                    requireView().findViewById<MusicWifiView>(R.id.wifiView).stopWifiService()
                }
            }
        }
        // Called after the observers are attached; the retry button repeats this same call.
        viewModel.audioHelper.loadMusic()
        // Registered last because the subscriber method calls requireView.
        EventBus.getDefault().register(this)
    }

    private fun configTabs(tabs: List<CmsTab>) {
        // Each new tab list replaces the whole adapter; getIndicator returns null, so no indicator
        // line is drawn under the titles.
        commonNavigator.adapter = object : NavigatorAdapter() {
            override fun getCount(): Int {
                return tabs.size
            }

            override fun getIndicator(context: Context): TitleIndicator? {
                return null
            }

            override fun getTitleView(context: Context, position: Int): TitleView {
                return MusicTabTitleView(context).apply {
                    setText(tabs[position].name)
                    setOnClickListener {
                        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = position
                    }
                }
            }
        }
    }

    private fun configViewPager(online: List<List<CmsEntity>>) {
        requireView().findViewById<ViewPager>(R.id.viewPager).apply {
            // Page count comes from the outer list's size, not from the tab count, so tab i and
            // page i only line up when both lists have the same length. Only the visible page is
            // resumed.
            adapter = object : FragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount(): Int {
                    return online.size
                }

                override fun getItem(position: Int): Fragment {
                    // The inner lists are not handed to the page; each page gets only its index
                    // and the time snapshot.
                    return EditSoundFragment.create(position, currentTime)
                }
            }
        }
    }

    private fun pause() {
        unregisterWifiConnectChangedReceiver()
        // Seeks to currentTime capped at the selected music's end. For example, currentTime 5000
        // with end 3000 seeks to 3000; with no selection it seeks to 5000.
        viewModel.playerHelper.seekTo(viewModel.audioHelper.selectedMusic?.end?.let { min(currentTime, it) } ?: currentTime)
    }

    private fun registerWifiConnectChangedReceiver() {
        IntentFilter().apply {
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }.let {
            context?.registerReceiver(wifiConnectChangedReceiver, it)
        }
    }

    private fun start() {
        registerWifiConnectChangedReceiver()
        viewModel.audioHelper.selectedMusic?.let {
            // Replay the selected music after a short delay
            lifecycleScope.launch {
                // Runs in the fragment's lifecycleScope, so the replay is cancelled if the
                // fragment is destroyed before the 400 ms pass.
                delay(400)
                // Plays the selected range from its start to its end, starting at its start.
                viewModel.playerHelper.start(it.start, it.end, it.start)
            }
        }
    }

    private fun unregisterWifiConnectChangedReceiver() {
        context?.unregisterReceiver(wifiConnectChangedReceiver)
    }

    /**
     * Analytics fire only when music, entity and tab are all non-null. The tab is found by the
     * pager's current index, and getOrNull gives null when that index is past the tab list. The
     * fourth argument is true when selfStart is nonzero.
     */
    fun confirm() {
        val element = viewModel.audioHelper.currentEntity
        val music = viewModel.audioHelper.selectedMusic
        val tab = (viewModel.audioHelper.soundTabsData.value?.first)?.let {
            it.getOrNull(requireView().findViewById<ViewPager>(R.id.viewPager).currentItem)
        }
        if (music != null && element != null && tab != null) {
            VideoClipAnalytics.trackAudioMaterialAdded(element.id, tab.id, tab.name, music.selfStart != 0L, "")
        }
        // Material restore and currentElement update happen only with a selection, but
        // setSoundLoading(true) below runs in every case.
        viewModel.audioHelper.selectedMusic?.let {
            viewModel.materialHelper.restoreAt(R.string.video_clip_sound_add)
            viewModel.currentElement = it
        }
        viewModel.audioHelper.setSoundLoading(true)
    }
}
