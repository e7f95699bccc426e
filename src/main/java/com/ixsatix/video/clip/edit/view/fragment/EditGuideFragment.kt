/*
 * Runs a one-time onboarding sequence over the editor: first an image panel, then a guide on the
 * clip area, then a guide on the export button. Each step's flag is saved in PreferenceStore as
 * soon as the step appears, so a step seen in an earlier session is skipped. A tap on the panel
 * opens the first unseen guide, and dismissing the clip guide chains to the export guide.
 * Dismissing the export guide removes this fragment and calls registerFragmentCallbacks on an
 * EditActivity host. Guides are added to contentPanel, so they need the fragment's view to exist.
 */
package com.ixsatix.video.clip.edit.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.foundations.sdk.imageloader.ImageLoader
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.foundations.uikit.widget.GDGuideView
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels

class EditGuideFragment : Fragment() {
    private val viewModel: EditViewModel by activityViewModels()

    /**
     * These fields are written by the setters but never read; the getters read PreferenceStore.
     */
    private var guideGifShowed = false
    private var guideClipShowed = false
    private var guideExportShowed = false

    /**
     * The key strings do not match the flag names, for example the export flag is stored under
     * "video_gif_guide". Renaming a key makes its flag read as false again, so that guide replays.
     */
    private val guideClipShowedKey = "video_clip_guide"
    private val guideGifShowedKey = "video_guide"
    private val guideExportShowedKey = "video_gif_guide"

    companion object {
        fun create(): EditGuideFragment = EditGuideFragment()
    }

    /**
     * The commit is asynchronous, so the fragment is still attached when this method returns.
     */
    internal fun dismiss() {
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    private fun getGuideClipShowed(): Boolean {
        return PreferenceStore.getBoolean(guideClipShowedKey, false)
    }

    /**
     * The clip dismiss listener also calls this, writing true a second time after the guide was
     * already marked in showGuideClip.
     */
    internal fun setGuideClipShowed(guideClipShowed: Boolean) {
        this.guideClipShowed = guideClipShowed
        PreferenceStore.putBoolean(guideClipShowedKey, guideClipShowed)
    }

    internal fun getGuideExportShowed(): Boolean {
        return PreferenceStore.getBoolean(guideExportShowedKey, false)
    }

    private fun setGuideExportShowed(guideExportShowed: Boolean) {
        this.guideExportShowed = guideExportShowed
        PreferenceStore.putBoolean(guideExportShowedKey, guideExportShowed)
    }

    private fun getGuideGifShowed(): Boolean {
        return PreferenceStore.getBoolean(guideGifShowedKey, false)
    }

    private fun setGuideGifShowed(guideGifShowed: Boolean) {
        this.guideGifShowed = guideGifShowed
        PreferenceStore.putBoolean(guideGifShowedKey, guideGifShowed)
    }

    /**
     * The flag is saved before the guide appears, so a session that ends before the guide is
     * dismissed still counts it as seen.
     */
    private fun showGuideClip() {
        setGuideClipShowed(true)
        val guideView = GDGuideView(context)
        // The third argument is 30dp converted to pixels.
        guideView.setTarget(
            viewModel.coverHelper.canvasHeight / 2f,
            viewModel.coverHelper.rotation,
            dpToPixels(30)
        )
        guideView.setTextContent(guideView.resources.getString(R.string.video_clip_guide_text))
        guideView.setOnGuideDismissListener(ClipGuideDismissListener(guideView, this))
        guideView.show()
        requireView().findViewById<LinearLayout>(R.id.contentPanel)
            .addView(guideView)
    }

    /**
     * Example: with cropLeft = 100 and 24dp = 72px, the target x is 100 + 72 / 2 = 136.
     */
    internal fun showGuideExport() {
        setGuideExportShowed(true)
        val guideView = GDGuideView(context)
        // Target the centre of the 24dp export button
        guideView.setTarget(
            viewModel.coverHelper.cropLeft + dpToPixels(24) / 2f,
            viewModel.coverHelper.cropTop + dpToPixels(24) / 2f,
            dpToPixels(22)
        )
        guideView.setTextContent(guideView.resources.getString(R.string.video_export_change_here))
        guideView.setOnGuideDismissListener(ExportGuideDismissListener(guideView, this))
        guideView.show()
        requireView().findViewById<LinearLayout>(R.id.contentPanel).addView(guideView)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The panel's height is taken from the canvas width before it is first laid out.
        requireView().findViewById<FrameLayout>(R.id.guideGifView).layoutParams.height =
            viewModel.coverHelper.canvasWidth
        // When the panel is hidden at start, nothing here shows the later guides, because they
        // start only from the panel's click.
        requireView().findViewById<FrameLayout>(R.id.guideGifView).visibility =
            if (getGuideGifShowed()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        ImageLoader.getInstance()
            .display(
                com.ixsatix.video.R.drawable.ic_video_guide_1,
                requireView().findViewById<IxsatixImageView>(R.id.gifView)
            )

        // Marks the panel as seen, hides it, then opens the clip guide, or the export guide if the
        // clip guide was already seen. If both were seen, the tap only hides the panel and the
        // fragment stays attached.
        requireView().findViewById<FrameLayout>(R.id.guideGifView).setOnClickListener {
            setGuideGifShowed(true)
            requireView().findViewById<FrameLayout>(R.id.guideGifView).visibility = View.GONE
            if (!getGuideClipShowed()) {
                showGuideClip()

            } else if (!getGuideExportShowed()) {
                showGuideExport()
            }
        }
    }

    private class ClipGuideDismissListener(
        private val guideView: GDGuideView,
        private val fragment: EditGuideFragment
    ) : GDGuideView.DismissListener {
        /**
         * The guide view is removed before the export guide is added to the same contentPanel. If
         * export was already seen, the fragment is not dismissed.
         */
        override fun OnGuideDismissListener() {
            fragment.setGuideClipShowed(true)
            fragment.requireView().findViewById<LinearLayout>(R.id.contentPanel)
                .removeView(guideView)
            if (!fragment.getGuideExportShowed()) {
                fragment.showGuideExport()
            }
        }

    }

    private class ExportGuideDismissListener(
        private val guideView: GDGuideView,
        private val fragment: EditGuideFragment
    ) : GDGuideView.DismissListener {
        /**
         * The guide view is removed first, while requireView still succeeds. The activity callback
         * is skipped when the host is not an EditActivity.
         */
        override fun OnGuideDismissListener() {
            fragment.requireView().findViewById<LinearLayout>(R.id.contentPanel)
                .removeView(guideView)
            fragment.dismiss()
            (fragment.activity as? EditActivity)?.registerFragmentCallbacks()
        }
    }
}
