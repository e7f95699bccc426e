/*
 * Hosts a tabbed pager of audio pages backed by the music panel's live data. onViewCreated wires
 * the page listener, tab navigator and retry button, then starts a reload. Each emitted PanelData
 * passes through dataChange, which switches the loading and error views and, once loaded, rebuilds
 * the tab and page adapters. Each page is an EditSoundFragment built for its position and
 * currentTime.
 */
package com.ixsatix.video.clip.edit.view.panel.music

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentCommonConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.panel.PanelCapability
import com.ixsatix.video.databinding.FragmentEditMusicSelectBinding

class EditSoundSelectFragment : EditBaseAudioSelectFragment<FragmentEditMusicSelectBinding>(R.layout.fragment_edit_music_select) {
    companion object {
        const val TAG = "EditSoundSelectFragment"

        fun newInstance(): EditSoundSelectFragment {
            val config = VideoFragmentCommonConfig()
            config.data = VideoFragmentConfig.Data().apply {
                fullscreen = true
                pinned = false
            }
            val fragment = EditSoundSelectFragment()
            PanelNavigator.FragmentConfigHelper.bindConfig(fragment, config)

            return fragment
        }
    }

    override val dataObservable: MutableLiveData<PanelCapability.PanelData>
        get() = viewModel.panel().musicPanel().liveData()

    override fun dataChange(data: PanelCapability.PanelData) {
        binding.loadingView.visibility = if (data.status() == Status.Loading) View.VISIBLE else View.GONE
        binding.errorView.visibility = if (data.status() == Status.Error) View.VISIBLE else View.GONE
        // While loading, the tabs become INVISIBLE rather than GONE, so they keep their space; on
        // error they stay visible.
        binding.tabView.visibility = if (binding.loadingView.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE

        // The adapters are rebuilt on every Loaded emission, so each successful reload replaces
        // all tabs and pages.
        if (data.status() == Status.Loaded) {
            commonNavigator.adapter = createTabsAdapter(data.tabs(), binding.viewPager)
            binding.viewPager.adapter = createViewPagerAdapter(data.sections())
        }
    }

    override fun createViewPagerItem(position: Int): Fragment {
        return EditSoundFragment.newInstance(position, currentTime)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewPager.addOnPageChangeListener(createViewPagerPageChangeListener(binding.tabView))

        binding.tabView.navigator = commonNavigator
        binding.retryButton.setOnClickListener {
            viewModel.panel().musicPanel().reload()
        }
        // Loads the panel data each time the view is created; onLoadData itself does nothing.
        viewModel.panel().musicPanel().reload()
    }

    override fun onLoadData() {
    }
}
