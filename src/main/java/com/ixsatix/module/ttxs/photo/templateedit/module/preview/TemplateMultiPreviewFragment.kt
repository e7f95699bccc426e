/*
 * Shows a full-screen pager of template previews that fades in, opens on the page stored in the
 * arguments, and closes through finish. The page list and the start position are both kept in the
 * arguments bundle, so a fragment the system recreates gets them back. On each page change it shows
 * a "n/total" counter overlay that fades out after a delay. It also calls onRealResume on the child
 * image or video preview whose posInViewPager matches the selected page.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.preview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.viewpager.widget.ViewPager
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkViewBindingBaseFragment
import com.ixsatix.module.ttxs.photo.template.R
import com.ixsatix.module.ttxs.photo.template.databinding.FragmentPhotoTemplateMultiPreviewBinding
import com.ixsatix.module.ttxs.photo.templateedit.module.preview.adapter.TemplateMultiPreviewAdapter
import com.ixsatix.module.ttxs.photo.templateedit.module.preview.bean.TemplatePreviewBean

class TemplateMultiPreviewFragment : ImageMarkViewBindingBaseFragment<ViewModel, FragmentPhotoTemplateMultiPreviewBinding, PhotoEditView, PhotoEditBasePresenter<PhotoEditView>>() {


    companion object {
        private const val EXTRA_CURRENT_POSITION = "extra_current_position"
        private const val EXTRA_PREVIEW_LIST = "extra_preview_list"
        private const val TOAST_SHOW_DURATION = 1000L

        @JvmStatic
        fun newInstance(previewList: List<TemplatePreviewBean>, position: Int): TemplateMultiPreviewFragment {
            return TemplateMultiPreviewFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_CURRENT_POSITION, position)
                    putSerializable(EXTRA_PREVIEW_LIST, ArrayList(previewList))
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private val templatePreviewList: List<TemplatePreviewBean> by lazy {
        arguments?.getSerializable(EXTRA_PREVIEW_LIST) as? List<TemplatePreviewBean> ?: emptyList()
    }

    /**
     * Read lazily from the arguments; falls back to 0 when there are no arguments or no stored
     * key.
     */
    private val currentPosition: Int by lazy {
        arguments?.getInt(EXTRA_CURRENT_POSITION, 0)
                ?: 0
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_photo_template_multi_preview
    }

    override fun getPanelViewId(): Int {
        return 0
    }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)

        rootView.alpha = 0f
        rootView.animate().alpha(1f).setDuration(200).start()

        val adapter = TemplateMultiPreviewAdapter(childFragmentManager, templatePreviewList)
        vb.vpPreview.adapter = adapter
        // The start page is set before the listener is added, so it fires no onPageSelected; the
        // counter for it is shown by the direct call below.
        vb.vpPreview.currentItem = currentPosition
        // Keeps one page on each side of the current one alive.
        vb.vpPreview.offscreenPageLimit = 1
        vb.ivClose.setOnClickListener { finish() }

        showPageChangedToast(currentPosition)

        vb.vpPreview.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                Logger.log("TemplateMultiPreviewFragment", "onPageSelected: position: $position")
                showPageChangedToast(position)

                // resume the preview page that has just been selected
                for (fragment in adapter.fragmentManager.fragments) {
                    if (fragment is TemplateImagePreviewFragment && fragment.templatePreviewBean.posInViewPager == position) {
                        fragment.onRealResume()
                    } else if (fragment is TemplateVideoPreviewFragment && fragment.templatePreviewBean.posInViewPager == position) {
                        fragment.onRealResume()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })
    }


    private var mToastDismissRunnable: Runnable? = null

    @SuppressLint("SetTextI18n")
    private fun showPageChangedToast(position: Int) {
        // A single page gets no counter.
        if (templatePreviewList.size <= 1) {
            return
        }

        val vsPreviewToast = vb.vsPreviewToast
        val tvToastText = vb.tvToastText

        vsPreviewToast.visibility = View.VISIBLE
        // Cancels the pending fade-out, so quick swipes keep the overlay visible and only the last
        // page's timer runs.
        tvToastText.removeCallbacks(mToastDismissRunnable)
        vsPreviewToast.animate().alpha(1f).setDuration(300L).start()
        // One-based: position 2 of 5 pages shows "3/5".
        tvToastText.text = "${position + 1}/${templatePreviewList.size}"

        // The fade-out only lowers alpha to 0, so the overlay stays VISIBLE but transparent until
        // the next page change.
        mToastDismissRunnable = ToastDismissRunnable(vsPreviewToast)
        tvToastText.postDelayed(mToastDismissRunnable, TOAST_SHOW_DURATION)
    }

}
