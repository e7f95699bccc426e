/*
 * Previews a template as a still image or gif. setupViews binds the layout and then either loads
 * the saved path or starts an export through the base class. loadPreview stores the path it
 * receives and loads it into the preview image with a size cap.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.preview

import android.os.Bundle
import android.view.View
import com.ixsatix.foundations.sdk.imageloader.ImageLoadRequest
import com.ixsatix.foundations.sdk.imageloader.ImageLoader
import com.ixsatix.foundations.uikit.widget.CirclePercentView
import com.ixsatix.module.ttxs.photo.template.R
import com.ixsatix.module.ttxs.photo.template.databinding.FragmentPhotoTemplateImagePreviewBinding
import com.ixsatix.module.ttxs.photo.templateedit.home.ExportTypeHelper
import com.ixsatix.module.ttxs.photo.templateedit.module.preview.bean.TemplatePreviewBean
import com.ixsatix.painter.core.bitmap.PainterBitmapUtils

class TemplateImagePreviewFragment : BaseTemplatePreviewFragment() {
    /**
     * Null until setupViews runs, so before then both view getters return null and the base
     * class's null-safe calls do nothing.
     */
    private var bind: FragmentPhotoTemplateImagePreviewBinding? = null
    private fun prepareLoadImage() {
        if (!isAdded) {
            return
        }
        // Any non-null localPath skips the export, including one saved by an earlier loadPreview.
        if (templatePreviewBean.localPath != null) {
            loadPreview(templatePreviewBean.localPath!!)
        } else {
            startExport()
        }
    }

    override fun getLoadingView(): View? {
        return if (bind != null) bind!!.rlLoadingContent else null
    }

    override fun getCirclePercentView(): CirclePercentView? {
        return if (bind != null) bind!!.circlePercenView else null
    }

    /**
     * Returns "gif" if any element is animated, otherwise "image". This string becomes the export
     * bean's type.
     */
    override fun getExportType(): String {
        val elements = templatePreviewBean.painterInfo.allElements
        return if (ExportTypeHelper.hasAnimatedElements(elements)) "gif" else "image"
    }

    override fun loadPreview(path: String) {
        if (!isAdded) {
            return
        }
        bind?.rlLoadingContent?.visibility = View.GONE
        // Saving the path means later resumes load this file instead of exporting again.
        templatePreviewBean.localPath = path
        val request = ImageLoadRequest<Any>()
        request.skipMemoryCache(true)
        // The size array is passed to limitSize with MAX_SIZE and read again afterwards. The
        // larger side is then used for both override dimensions; for example, a size of [2000,
        // 1500] requests 2000×2000.
        val size = PainterBitmapUtils.getBitmapSize(path)
        PainterBitmapUtils.limitSize(size, MAX_SIZE)
        val max = size[0].coerceAtLeast(size[1])
        request.overrideSize(max, max)
        ImageLoader.getInstance().load(this, path, bind?.previewImage, request)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_photo_template_image_preview
    }

    override fun setupViews(rootView: View) {
        bind = FragmentPhotoTemplateImagePreviewBinding.bind(rootView)
        prepareLoadImage()
    }

    companion object {
        private const val MAX_SIZE = 25000000
        /**
         * The preview bean and its task id travel in the arguments bundle, which is where the base
         * class's templatePreviewBean and exportTaskId read them.
         */
        fun newInstance(previewBean: TemplatePreviewBean): TemplateImagePreviewFragment {
            val fragment = TemplateImagePreviewFragment()
            val bundle = Bundle()
            bundle.putString(KEY_EXPORT_TASK_ID, previewBean.exportTaskId)
            bundle.putSerializable(KEY_PREVIEW_BEAN, previewBean)
            fragment.arguments = bundle
            return fragment
        }
    }
}
