/*
 * Shows a horizontal grid of uploaded background images with a fixed upload cell first. Picking an
 * image from the gallery moves it into the local materials area, applies it as the background and
 * adds it to the uploaded paths. The uploaded-paths LiveData then rebuilds the list. Tapping any
 * other cell applies its path and redraws the grid, so the highlight follows the current FileType
 * background. The row count comes from the parent's height when the view is created.
 */
package com.ixsatix.video.clip.edit.view.panel.background

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.base.openSingleChooseGallery
import com.ixsatix.video.clip.edit.coat.background.BackgroundCoat
import com.ixsatix.video.clip.edit.model.moveLocalBackgroundToMaterials
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentBackgroundUploadBinding
import kotlin.math.max

class BackgroundUploadFragment : Fragment(R.layout.fragment_background_upload) {

    companion object {
        fun create(): BackgroundUploadFragment = BackgroundUploadFragment()
    }

    internal val viewModel by activityViewModels<EditViewModel>()

    private val binding by viewBinding<FragmentBackgroundUploadBinding>()

    /**
     * Fits four square cells across the screen, after a 20dp margin on each side and three 8dp
     * gaps. For example, a 1080px width at density 3 gives (1080 - 120 - 72) / 4 = 222px.
     */
    private val itemSize by lazy { (Screen.width - 2 * DensityUtils.dp2px(20) - 3 * DensityUtils.dp2px(8)) / 4 }

    /**
     * Items are image paths, except position 0, which holds the "+" placeholder that the observer
     * puts in front.
     */
    private val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_edit_background_upload) {
        override fun convert(helper: BaseViewHolder, item: String) {
            // Every cell is forced to an itemSize square, whatever size the item layout declares.
            helper.itemView.layoutParams.also {
                it.width = itemSize
                it.height = itemSize
            }
            val imageView = helper.getView<IxsatixImageView>(R.id.imageView)

            // The first cell is the upload entry
            if (helper.adapterPosition == 0) {
                imageView.radius = 0
                imageView.setImageResource(R.drawable.ic_upload_background)
            } else {
                imageView.radius = DensityUtils.dp2px(4)
                Glide.with(imageView).load(item).into(imageView)
                // A cell is highlighted only when the current background is a file whose path
                // exactly matches this cell's path string.
                val type = viewModel.background().currentType()
                if (type is BackgroundCoat.Type.FileType) {
                    helper.itemView.isSelected = type.path == item
                } else {
                    helper.itemView.isSelected = false
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows = parent height / (cell + 8dp gap), with a floor of 1, so an unmeasured parent of
        // height 0 still gives a valid span. For example, 700px / (222 + 24) = 2 rows.
        val max = max((view.parent as ViewGroup).height / (itemSize + DensityUtils.dp2px(8)), 1)

        // In a horizontal grid the span count is the number of rows, and the list scrolls
        // sideways.
        binding.recyclerView.layoutManager = GridLayoutManager(context, max, GridLayoutManager.HORIZONTAL, false)
        // With no item animator, the full refreshes below change cells without running item
        // animations.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.addItemDecoration(MaterialItemDecoration(context, max, DensityUtils.dp2px(8)))
        binding.recyclerView.adapter = adapter

        viewModel.run {
            // Each emission rebuilds the whole list with "+" at index 0, so uploaded paths always
            // start at position 1.
            backgroundMaterials().uploadedPaths().observe(viewLifecycleOwner, { items ->
                adapter.t0(mutableListOf("+").apply { addAll(items) })
            })
        }

        adapter.setOnItemClickListener { _, view, position ->
            if (0 == position) {
                activity?.also {
                    // On error the callback shows a toast. An empty result does nothing, and only
                    // the first chosen uri is used.
                    it.openSingleChooseGallery(false) { _, uris, error ->
                        if (null != error) {
                            ToastUtils.show(R.string.video_import_error)
                            return@openSingleChooseGallery
                        }
                        val path = uris.getOrNull(0) ?: return@openSingleChooseGallery
                        val lPath = path.moveLocalBackgroundToMaterials()
                        // The background is set before the path is added to the list, so the
                        // rebuilt list already sees it as the current file.
                        viewModel.background().setPathWithDuration(lPath)
                        viewModel.backgroundMaterials().addUploadedPath(lPath)
                    }
                }


            } else {
                val path = adapter.getItem(position) as String
                viewModel.background().setPathWithDuration(path)
                // A full refresh is needed because the previously highlighted cell can be anywhere
                // in the list and must be cleared.
                adapter.notifyDataSetChanged()
                Analytics.videoMaterialClick(viewModel.businessMode(), 0, materialName = "本地上传", "", materialClassification1 = "背景",
                    materialClassification2 = "上传", materialClassification3 = "属性面板")
            }
        }

    }

}
