/*
 * Opens a rotate-and-crop screen for the video element currently selected in the shared
 * EditViewModel, then writes the crop result back to that element's track. When the view is
 * created, the selected element is checked and stored, and crop picks the image to edit. For a
 * CommonVideo, a frame at its clip start is extracted off the main thread and saved as a PNG in
 * the cache directory. For any other video, the source path is used directly. A RotateCropFragment
 * is then placed in the child container, and its callbacks either close this fragment or apply the
 * result.
 */
package com.ixsatix.video.clip.edit.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean
import com.ixsatix.module.tools.base.photoedit.crop.RotateCropFragment
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.media.element.video.CommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.valdelix.util.GDMediaUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditCropFragment : Fragment(), RotateCropFragment.Callback {

    companion object {
        fun newInstance(): EditCropFragment {
            return EditCropFragment()
        }
    }

    private val viewModel: EditViewModel by activityViewModels()
    /**
     * Set in onViewCreated just before crop starts, and read by onCropSuccess, so it is only valid
     * once the selected element turned out to be a Video.
     */
    private lateinit var item: Video

    private fun crop(video: Video) = lifecycleScope.launch {
        if (video is CommonVideo) {
            // Extract the frame at the clip start and save it as an image to crop
            val info = withContext(Dispatchers.IO) {
                try {
                    val thumb = GDMediaUtil.retrieveFrameAtTime(video.source, video.absSelfStart)
                    val path = File(
                        viewModel.materialHelper.getCacheDir(),
                        "${System.currentTimeMillis()}.png"
                    ).absolutePath
                    FileUtils.saveBitmap(thumb, path)
                    // An existing cropInfo takes precedence, so the newly saved frame only becomes
                    // the crop source when the clip has not been cropped before.
                    video.cropInfo ?: CropInfoBean(path)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure while extracting or saving the frame yields null, which closes
                    // the fragment below instead of opening the cropper.
                    null
                }
            }
            if (info != null) {
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragmentContainer, RotateCropFragment.newInstance(
                            info,
                            true,
                            true,
                            true,
                            true
                        )
                    )
                    .commitAllowingStateLoss()
            } else {
                dismiss()
            }
        } else {
            // Non-CommonVideo elements are cropped from their source path directly, with no frame
            // extraction.
            val info = video.cropInfo ?: CropInfoBean(video.source)

            childFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer, RotateCropFragment.newInstance(
                        info,
                        true,
                        true,
                        true,
                        true
                    )
                )
                .commitAllowingStateLoss()
        }
    }

    private fun dismiss() {
        // Every exit path ends here. The commitAllowingStateLoss call lets the removal proceed
        // even if it runs after state was saved, for example from the coroutine in crop.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_up,
                R.anim.slide_out_down
            )
            .remove(this)
            .commitAllowingStateLoss()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_rotate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap on this fragment's root view closes the screen.
        view.setOnClickListener { dismiss() }

        val element = viewModel.currentElement
        if (element is Video) {
            item = element
            crop(element)
        } else {
            dismiss()
        }
    }

    override fun onCropCancel(originalImagePath: String) {
        dismiss()
    }

    override fun onCropSuccess(resultImagePath: String, cropInfo: CropInfoBean) {

        // The cropInfo is stored on every Video, but only a MainVideo or PipVideo also has its
        // track source replaced by the cropped image.
        item.cropInfo = cropInfo

        val current = item

        if (current is MainVideo) {
            viewModel.mainTrack.replaceImageSource(
                current, resultImagePath
            )
        } else if (current is PipVideo) {
            viewModel.pipTrack.replaceVideoSource(
                current, resultImagePath
            )
        }
        viewModel.materialHelper.restoreAt(R.string.video_clip_media_crop)
        dismiss()
    }
}
