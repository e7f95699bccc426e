/*
 * Shows the background editing panel and switches its content area between three built-in tabs
 * (upload, blur, color) and the online background categories loaded by the shared background
 * helper. onViewCreated sizes the panel, wires the tab strip, retry, confirm and ratio buttons,
 * observes the helper's page and status data, and then starts a refresh. Each page emission
 * rebuilds the tab strip through configTabs, and change swaps the child fragment for the chosen
 * tab. The video under the playhead is selected while the panel is shown and cleared again in
 * onDestroyView.
 */
package com.ixsatix.video.clip.edit.view.fragment.background

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.ixsatix.foundations.uikit.magicindicator.MagicIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.CommonNavigator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter as NavigatorAdapter
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerIndicator as TitleIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as TitleView
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.view.fragment.CanvasRatioFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.music.view.MusicTabTitleIndicator
import com.ixsatix.video.clip.music.view.MusicTabTitleView
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics

class BackgroundFragment : Fragment() {
    companion object {
        fun newInstance(): BackgroundFragment {
            return BackgroundFragment()
        }
    }

    /**
     * Scoped to the host activity, so this fragment, its child tab fragments and the adapter all
     * read and write the same editing state.
     */
    private val viewModel: EditViewModel by activityViewModels()
    /**
     * Index into the combined tab list built by configTabs: 0 to 2 are the built-in tabs and 3
     * onward are the online categories; the confirm button reads it for analytics.
     */
    private var currentTabIndex = 0
    /**
     * Assigned in onViewCreated before any observer or click listener that uses it can run.
     */
    private lateinit var commonNavigator: CommonNavigator

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_background, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the selection made in onViewCreated, so the track has no selected video once the
        // panel is gone.
        viewModel.mainTrack.setSelectedVideo(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The panel's height is taken from the cover helper's clip width.
        requireView().findViewById<ConstraintLayout>(R.id.panelView).layoutParams.height = viewModel.coverHelper.clipWidth
        requireView().findViewById<ImageView>(R.id.confirmButton).setOnClickListener {
            // Asks the adapter for a new title view of the current tab and reads its label, which
            // is the category name sent with the analytics event.
            val titleView = commonNavigator.adapter.getTitleView(context, currentTabIndex)
            val category = (titleView as TextView).text.toString()
            VideoClipAnalytics.trackLayoutAction("",
                    viewModel.canvasRatio.getText(), category, viewModel.background.analyticsText, 0, 1)
            dismiss()
        }
        commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.35f
        commonNavigator.leftPadding = dpToPixels(15)
        commonNavigator.rightPadding = dpToPixels(15)
        val magicIndicator = requireView().findViewById<MagicIndicator>(R.id.tabView)
        magicIndicator.navigator = commonNavigator

        // Each page emission rebuilds the tabs and opens index 2, the color tab.
        viewModel.backgroundHelper.pagesLiveData.observe(viewLifecycleOwner, {
            configTabs(it.first)
            change(2)
        })
        requireView().findViewById<StateRadiusButton>(R.id.retryButton).setOnClickListener {
            viewModel.backgroundHelper.refresh()
        }
        // Exactly one of loading or error is shown for those two states; any other status hides
        // both.
        viewModel.backgroundHelper.statusLiveData.observe(viewLifecycleOwner, { status ->
            requireView().findViewById<LinearLayout>(R.id.loadingView).visibility =
                    if (status == Status.Loading) View.VISIBLE else View.GONE
            requireView().findViewById<LinearLayout>(R.id.errorView).visibility =
                    if (status == Status.Error) View.VISIBLE else View.GONE
        })
        // A second observer on the same data, which rebuilds the tabs again on every emission.
        viewModel.backgroundHelper.pagesLiveData.observe(viewLifecycleOwner, {
            configTabs(it.first)
        })
        // Selects the main-track video at the current playhead time; nothing is selected if no
        // video is at that time.
        val video = viewModel.mainTrack.getVideoAt(viewModel.currentTime)
        if (video != null) {
            viewModel.mainTrack.setSelectedVideo(video)
        }
        // Called after the observers are registered, so the loading state and the resulting pages
        // reach them.
        viewModel.backgroundHelper.refresh()
        requireView().findViewById<TextView>(R.id.bottomRatioTextView).setOnClickListener {
            (activity as? EditActivity)?.showFragment(CanvasRatioFragment.newInstance(), 0, 0, true)
        }
    }

    private fun configTabs(tabs: List<CmsTab>) {
        // The parameter holds only online categories; the three built-in tabs are put in front of
        // it, so with 2 online tabs the strip has 5 entries.
        val tabs = arrayListOf(CmsTab(name = resources.getString(R.string.video_background_tab_upload)), CmsTab(name = resources.getString(R.string.video_background_tab_dim)), CmsTab(name = resources.getString(R.string.video_background_tab_color))).apply { addAll(tabs) }
        commonNavigator.adapter = object : NavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): TitleView {
                val titleView = MusicTabTitleView(context)
                titleView.setText(tabs[index].name)
                // Clicking a title goes through change, which keeps the indicator, currentTabIndex
                // and the child fragment in step.
                titleView.setOnClickListener { change(index) }
                return titleView
            }

            override fun getIndicator(context: Context): TitleIndicator {
                return MusicTabTitleIndicator(context)
            }

            override fun getCount(): Int {
                return tabs.size
            }
        }
    }

    /**
     * Public entry point that selects a tab. Any index of 3 or more opens an online page, which
     * needs configTabs to have provided that many tabs.
     */
    fun change(index: Int) {
        currentTabIndex = index
        // Calling onPageScrolled with an offset of 0 after the selection makes the indicator
        // settle exactly on the chosen tab.
        requireView().findViewById<MagicIndicator>(R.id.tabView).onPageSelected(index)
        requireView().findViewById<MagicIndicator>(R.id.tabView).onPageScrolled(index, 0f, 0)
        // For example, index 4 opens BackgroundOnlineFragment with position 1, the second online
        // category.
        when (index) {
            0 ->
                childFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, BackgroundUploadFragment.newInstance())
                        .commit()
            1 ->
                childFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, BackgroundBlurFragment.newInstance())
                        .commit()
            2 ->
                childFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, BackgroundColorFragment.newInstance())
                        .commit()
            // Online tabs follow the three local tabs
            else -> childFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, BackgroundOnlineFragment.newInstance(index - 3))
                    .commit()
        }
    }

    private fun dismiss() {
        // Restores the material helper to the canvas entry before this panel slides out and
        // removes itself from the parent manager.
        viewModel.materialHelper.restoreAt(R.string.video_clip_canvas)
        parentFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down).remove(this).commit()
    }
}
