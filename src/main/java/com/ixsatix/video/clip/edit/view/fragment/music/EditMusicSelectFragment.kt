/*
 * Lets the user pick background music for the clip editor, using a tab strip and a pager whose
 * first page is local music and whose other pages are online tabs. Both are rebuilt from LiveData
 * on the activity-scoped EditViewModel's audioHelper. Audio also arrives through EventBus, either
 * as picked file paths or as a Wi-Fi transfer, and is added to the local items. Resuming registers
 * a Wi-Fi broadcast receiver and replays the selected music after a short delay; pausing
 * unregisters it and pauses the player. confirm commits the current selection and records
 * analytics.
 */
package com.ixsatix.video.clip.edit.view.fragment.music

import android.Manifest
import android.content.Context
import android.content.IntentFilter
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

import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.uikit.magicindicator.MagicIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.CommonNavigator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton
import com.ixsatix.module.common.network.NetworkStateHolder
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dp
import com.ixsatix.video.clip.music.event.ImportLocalMusicEvent
import com.ixsatix.video.clip.music.view.MusicTabTitleView
import com.ixsatix.video.clip.old.utils.MediaUtils
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import com.ixsatix.video.clip.VideoClipStorage
import com.evrinia.xsbapp.wifi.FileReceiveDispatcher
import com.evrinia.xsbapp.wifi.WifiConnectChangedReceiver
import com.evrinia.xsbapp.wifi.event.WifiInfo
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditMusicSelectFragment : Fragment() {

    /**
     * Scoped to the host activity, so the audio, player and material helpers are the same
     * instances any other fragment of that activity gets.
     */
    private val viewModel by activityViewModels<EditViewModel>()

    /**
     * Lazy, so it is first built inside the musicLoadingState observer, after the fragment is
     * attached.
     */
    private val rxPermissions by lazy { RxPermissions(this) }

    private lateinit var commonNavigator: CommonNavigator

    /**
     * One instance, registered in start and unregistered in pause.
     */
    private val wifiConnectChangedReceiver = WifiConnectChangedReceiver()

    /**
     * Playback position copied in onViewCreated; it is passed to every page fragment and caps the
     * pause position.
     */
    private var currentTime: Long = 0

    companion object {
        const val TAG = "EditMusicSelectFragment"

        fun create() = EditMusicSelectFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_edit_music_select,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ViewPager>(R.id.viewPager).apply {
            // The pager height comes from the cover helper's clip width less 56.dp, and is set
            // before any adapter is attached.
            layoutParams.height = viewModel.coverHelper.clipWidth - 56.dp
        }
        currentTime = viewModel.currentTime
        // Must be initialised here, before the musicTabsData observer calls configTabs, which sets
        // its adapter.
        commonNavigator = CommonNavigator(context)
        commonNavigator.run {
            setScrollPivotX(0.35f)
            leftPadding = 12.dp
            rightPadding = 12.dp
        }
        requireView().findViewById<MagicIndicator>(R.id.tabView).apply {
            navigator = commonNavigator
        }
        // Forwards pager scroll events to the indicator so both stay in step; the listener is
        // removed in onDestroyView.
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(callback)

        requireView().findViewById<StateRadiusButton>(R.id.retryButton)
            .setOnClickListener {
                // Retry only reloads; the status observer below switches the views.
                viewModel.audioHelper.loadMusic()
            }

        // The loading view shows only for Loading, and the error view only for Error.
        viewModel.audioHelper.musicStatus.observe(viewLifecycleOwner) { status ->
            requireView().findViewById<LinearLayout>(R.id.loadingView).run {
                val visible = status == Status.Loading
                visibility = if (visible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            requireView().findViewById<LinearLayout>(R.id.errorView).run {
                val visible = status == Status.Error
                visibility = if (visible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            requireView().findViewById<MagicIndicator>(R.id.tabView).run {
                // Reads the loading view's visibility, set just above, so this block must stay
                // after it. INVISIBLE keeps the tab strip's layout space while loading.
                visibility = if (requireView().findViewById<LinearLayout>(R.id.loadingView).visibility == View.VISIBLE) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            }
        }

        // The pair holds the tab list and one entity list per tab; each emission rebuilds both the
        // tabs and the pager.
        viewModel.audioHelper.musicTabsData.observe(viewLifecycleOwner) {
            configTabs(it.first)
            configViewPager(it.second)
        }

        viewModel.audioHelper.musicLoadingState.observe(viewLifecycleOwner) {
            requireView().findViewById<MusicWifiView>(R.id.wifiView).run {
                visibility = if (it) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // When the flag is true, the Wi-Fi service starts only if fine location is
                // granted. When it is false, the view is hidden and the service stopped.
                if (it) {
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe { isGranted ->
                            if (isGranted) {
                                requireView().findViewById<MusicWifiView>(R.id.wifiView)
                                    .startWifiService()
                            }
                        }
                } else {
                    stopWifiService()
                }
            }
        }

        // Called after all observers are attached.
        viewModel.audioHelper.loadMusic()

        // Registered last, because every handler calls requireView.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        // Unregistered while the view still exists, so no handler reaches requireView without a
        // view.
        EventBus.getDefault().unregister(this)
        requireView().findViewById<ViewPager>(R.id.viewPager).removeOnPageChangeListener(callback)
        // Clears the shared loading flag as the view goes away.
        viewModel.audioHelper.setMusicLoading(false)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(wifiConnectChangeEvent: NetworkStateHolder) {
        requireView().findViewById<MusicWifiView>(R.id.wifiView)
            .onNetworkStateChanged(wifiConnectChangeEvent.state)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(localMusicEvent: ImportLocalMusicEvent) {
        // An empty import does nothing and shows no toast.
        if (localMusicEvent.resource.isEmpty()) {
            return
        }

        lifecycleScope.launch(Dispatchers.Main) {
            // Copy the picked files into the audio directory off the main thread.
            val entityList = withContext(Dispatchers.IO) {
                // Each picked path is copied into audioDir under its own file name, and each
                // becomes one entity with id -1, which confirm treats as local.
                localMusicEvent.resource.map {
                    val musicName = MediaUtils.getFileNameWithoutExtension(it)
                    val path = File(
                        VideoClipStorage.audioDir,
                        File(it).name
                    ).absolutePath
                    FileUtils.copyFileByPath(it, path)
                    // Marked as already loaded, pointing at the copied file rather than the source
                    // path.
                    val entity = CmsEntity(id = -1, title = musicName).apply {
                        status =
                            LoadState.Loaded(CachedResource.MediaResource(0, "", File(path)))
                    }
                    entity
                }
            }

            // Back on the main dispatcher after the IO block, so the view model update and the
            // toast run on the main thread.
            viewModel.audioHelper.updateLocalItems(
                items = entityList
            )
            showToast(getString(R.string.video_music_import_success))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: WifiInfo) {
        // Only a file already present in audioDir under the event's name becomes an item.
        // Otherwise nothing is added and no toast is shown.
        val file = File(VideoClipStorage.audioDir, event.fileName)
        if (file.exists()) {
            FileReceiveDispatcher.getInstance().notifyFileReceived(file.absolutePath)
            val name = MediaUtils.getFileNameWithoutExtension(event.fileName)
            val entity = CmsEntity(title = name).apply {
                status = LoadState.Loaded(CachedResource.MediaResource(0, "", file))
            }
            viewModel.audioHelper.updateLocalItems(
                items = listOf(entity)
            )
            showToast(getString(R.string.video_music_import_success))
        }

        // Runs whether or not the file existed, ending the Wi-Fi receiving state; the
        // musicLoadingState observer then hides the Wi-Fi view.
        viewModel.audioHelper.setMusicLoading(false)

    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    private fun pause() {
        unregisterWifiConnectChangedReceiver()
        // A local copy of the field.
        val currentTime = currentTime
        // Pauses no later than the selected music's end. For example, with currentTime 12000 and
        // end 8000 it pauses at 8000. With no selection it pauses at currentTime.
        viewModel.playerHelper.pauseAt(
            viewModel.audioHelper.selectedMusic?.let {
                min(
                    currentTime,
                    it.end
                )
            }
                ?: currentTime
        )
    }

    override fun onResume() {
        super.onResume()
        start()
    }

    private fun start() {
        registerWifiConnectChangedReceiver()
        // With a selection, playback restarts from music.start to music.end after 400 ms. The
        // coroutine belongs to lifecycleScope and is cancelled with it.
        viewModel.audioHelper.selectedMusic?.let { music ->
            lifecycleScope.launch {
                delay(400L)
                viewModel.playerHelper.start(music.start, music.end, music.start)
            }
        }
    }


    private fun unregisterWifiConnectChangedReceiver() {
        // Paired with registerWifiConnectChangedReceiver; with no context, nothing is
        // unregistered.
        context?.unregisterReceiver(wifiConnectChangedReceiver)
    }

    private fun registerWifiConnectChangedReceiver() {
        // Wi-Fi state-change broadcasts only.
        val filter = IntentFilter("android.net.wifi.STATE_CHANGE")
        context?.registerReceiver(wifiConnectChangedReceiver, filter)
    }

    private fun configTabs(
        tabs: List<CmsTab>
    ) {
        // The local tab is put first, so title i matches pager page i, which has an empty first
        // list too. For example, 3 online tabs give 4 titles.
        val items = mutableListOf(
            CmsTab(
                name = resources.getString(R.string.video_music_local)
            )
        ).apply {
            addAll(tabs)
        }
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount() = items.size
            override fun getIndicator(context: Context): IPagerIndicator? {
                // No indicator is drawn under the titles.
                return null
            }

            override fun getTitleView(context: Context, position: Int): IPagerTitleView {
                return MusicTabTitleView(context).apply {
                    setText(items[position].name)
                    // Tapping a title moves the pager to the same index.
                    setOnClickListener {
                        requireView().findViewById<ViewPager>(R.id.viewPager).run {
                            currentItem = position
                        }
                    }
                }
            }
        })
    }

    private fun configViewPager(
        online: List<List<CmsEntity>>
    ) {
        // The first page holds local music, followed by the online tabs.
        val items = mutableListOf<List<CmsEntity>>(emptyList()).apply {
            addAll(online)
        }
        // Only the list count is used; each page gets an index, not its entities.
        requireView().findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = object : FragmentStatePagerAdapter(
                childFragmentManager,
                BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getCount() = items.size

                override fun getItem(position: Int): Fragment {
                    // Page 0 is local. Online pages get position - 1, so page 2 maps to online tab
                    // 1.
                    return if (position == 0) {
                        EditMusicLocalFragment.newInstance(currentTime)
                    } else {
                        EditMusicOnlineFragment.newInstance(position - 1, currentTime)
                    }
                }

            }

            // Opens on the first online tab when one exists, otherwise it stays on local.
            if (items.size > 1) {
                this.currentItem = 1
            }
        }
    }

    fun confirm() {
        // While in the loading state, confirming only cancels it and commits nothing.
        if (viewModel.audioHelper.musicLoading) {
            viewModel.audioHelper.setMusicLoading(false)
            return
        } else {
            val entity = viewModel.audioHelper.currentEntity
            val selectedMusic = viewModel.audioHelper.selectedMusic
            // The tab is looked up by currentItem - 1. On the local page (0), getOrNull(-1) gives
            // null.
            val tab = viewModel.audioHelper.musicTabsData.value?.let {
                val first = it.first
                requireView().findViewById<ViewPager>(R.id.viewPager).run {
                    first.getOrNull(currentItem - 1)
                }
            }
            if (selectedMusic != null && entity != null) {
                // Online items are tracked with their tab, and local items (id -1) with tab id -1
                // and the local name. An online item whose tab is null is not tracked. The fourth
                // argument is true when selfStart is not zero.
                if (entity.id != -1 && tab != null) {
                    VideoClipAnalytics.trackAudioMaterialAdded(
                        entity.id,
                        tab.id,
                        tab.name,
                        selectedMusic.selfStart != 0L,
                        ""
                    )
                } else if (entity.id == -1) {
                    VideoClipAnalytics.trackAudioMaterialAdded(
                        entity.id,
                        -1,
                        getString(R.string.video_music_local),
                        selectedMusic.selfStart != 0L,
                        ""
                    )
                }
            }

            // Commits the selection as the current element only when one exists.
            viewModel.audioHelper.selectedMusic?.let {
                viewModel.materialHelper.restoreAt(R.string.video_clip_music_add)
                viewModel.currentElement = it
            }
            // Set whether or not music was selected.
            viewModel.audioHelper.setSoundLoading(true)
        }
    }

    /**
     * A property initialised at construction, so it exists before onViewCreated adds it. Each
     * callback forwards to the tab indicator.
     */
    private val callback = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            requireView().findViewById<MagicIndicator>(R.id.tabView).onPageScrolled(
                position,
                positionOffset,
                positionOffsetPixels
            )
        }

        override fun onPageSelected(position: Int) {
            requireView().findViewById<MagicIndicator>(R.id.tabView).onPageSelected(
                position
            )
        }

        override fun onPageScrollStateChanged(state: Int) {
            requireView().findViewById<MagicIndicator>(R.id.tabView).onPageScrollStateChanged(
                state
            )
        }
    }
}
