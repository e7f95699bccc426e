/*
 * Shows the erase feature's guide video full screen and looping, picks the clip by the device
 * language, and styles the status bar while the guide is open. onViewCreated turns on looping,
 * loads the source, sets the status bar and wires the close button. onResume gives the root view
 * focus so it receives the back key. Close and back both go through dismiss, which resets the
 * status bar and removes the fragment. Create instances through newInstance so the panel config is
 * attached.
 */
package com.ixsatix.video.clip.erase

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.view.base.BaseVideoNavigationFragment
import com.ixsatix.video.clip.edit.view.base.PanelNavigator
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import com.ixsatix.video.clip.edit.view.base.config.VideoPanelFragmentConfig
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.FragmentEraseGuideBinding
import com.gyf.barlibrary.ImmersionBar

/**
 * @className: EraseGuideFragment
 * @packageName: com.ixsatix.video.clip.erase
 */
class EraseGuideFragment : BaseVideoNavigationFragment<EditViewModel, FragmentEraseGuideBinding>(R.layout.fragment_erase_guide) {

    /**
     * Lazy, so the bar is bound to the activity only after the fragment is attached; onViewCreated
     * and dismiss share this one instance.
     */
    private val immersionBar by lazy { ImmersionBar.with(requireActivity()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Looping is switched on before the source is set by loadVideo.
        binding.videoPlayerView.setLoop(true)

        loadVideo()

        immersionBar.statusBarDarkFont(true, 0.2f)
            .statusBarColor(R.color.gray_f1f2f4)
            .fitsSystemWindows(true)
            .init()

        binding.close.setOnClickListener {
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()

        // The view must be focusable in touch mode and hold focus, or key events go elsewhere and
        // back would not reach this listener; it is redone on every resume.
        requireView().apply {
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss()
                }
                // Back key events, including the ACTION_DOWN, are consumed while this view has
                // focus; other keys pass through.
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }

    /**
     * Undoes the styling applied in onViewCreated, then removes this fragment with the guide's
     * animations; commit runs asynchronously.
     */
    private fun dismiss() {
        immersionBar.statusBarDarkFont(false, 1f)
            .statusBarColor(R.color.black)
            .fitsSystemWindows(true)
            .init()
        parentFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.anim_erase_guide_enter, R.anim.anim_erase_guide_exit)
            .remove(this)
            .commit()
    }

    private fun loadVideo() {
        // On API 24 and up, the first entry of the locale list is the primary locale.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireContext().resources.configuration.locales[0]
        } else {
            @Suppress("DEPRECATION")
            requireContext().resources.configuration.locale
        }

        val language = locale.language
        // Prefix match on the language code: "zh" (also zh_TW) picks the zh clip, "pt" the pt
        // clip, and anything else the default clip.
        if (language.startsWith("zh")) {
            binding.videoPlayerView.setSource(Uri.parse("android.resource://${requireActivity().packageName}/${R.raw.video_guide_erase_zh}"))
        } else if (language.startsWith("pt")) {
            binding.videoPlayerView.setSource(Uri.parse("android.resource://${requireActivity().packageName}/${R.raw.video_guide_erase_pt}"))
        } else {
            binding.videoPlayerView.setSource(Uri.parse("android.resource://${requireActivity().packageName}/${R.raw.video_guide_erase}"))
        }
    }

    override fun onDestroyView() {
        // The player is released before super, while binding is still valid.
        binding.videoPlayerView.release()
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): EraseGuideFragment {
            val config = VideoPanelFragmentConfig()
            val data = VideoFragmentConfig.Data()
            data.setFullscreen(true)
            data.setPinned(true)
            config.setData(data)
            // The config is attached before the instance is returned, so the navigator can read
            // fullscreen and pinned.
            return EraseGuideFragment().also { PanelNavigator.FragmentConfigHelper.attachConfig(it, config) }
        }
    }
}
