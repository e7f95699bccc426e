/*
 * Lists background images the user has uploaded from the gallery in a horizontal grid whose first
 * cell is a fixed upload tile. Paths come from backgroundHelper.localItemsLiveData, and each
 * emission rebinds the adapter with a "+" placeholder in front. Tapping the tile opens the gallery
 * and stores the chosen image both as the current background and as a new local item. Tapping any
 * other cell makes its path the background. The highlighted cell is always derived from
 * viewModel.background while binding.
 */
package com.ixsatix.video.clip.edit.view.fragment.background

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.imageloader.ImageLoader
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.video.R
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.edit.model.media.Background
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.extension.openSingleChooseGallery
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import kotlinx.android.synthetic.main.fragment_background_upload.*

class BackgroundUploadFragment : Fragment() {

    internal val viewModel by activityViewModels<EditViewModel>()

    // Same square cell size as the online grid, so both grids line up.
    private val itemSize by lazy {
        // width = (total width - padding - spacing) / count
        val availableWidth = ScreenMetrics.width - 20.dpToPixels() * 2 - 8.dpToPixels() * 3
        (availableWidth / 4)
    }

    // Created together with the fragment, before any view exists; convert reads itemSize and
    // viewModel only when binding, after onViewCreated has attached the adapter.
    private val adapter = object :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_edit_background_upload) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.itemView.layoutParams.apply {
                width = itemSize
                height = itemSize
            }
            val imageView = helper.getView<IxsatixImageView>(R.id.imageView)
            // 第一个位置添加特殊处理，用于添加上传图片
            if (helper.adapterPosition == 0) {
                // Index 0 holds the "+" placeholder, whose string is never displayed; that cell
                // draws the upload icon with square corners instead.
                imageView.setRadius(0)
                imageView.setImageResource(R.drawable.ic_upload_background)
            } else {
                imageView.setRadius(4.dpToPixels())
                ImageLoader.getInstance().loadRound(item, imageView)
                // 选择态
                val value = viewModel.background
                // A cell is highlighted only when the current background is a Media whose path
                // equals this item. Every other background value clears the flag, which also
                // resets recycled views that were highlighted before.
                if (value is Background.Media) {
                    helper.itemView.isSelected = (value.path == item)
                } else {
                    helper.itemView.isSelected = false
                }
            }
        }
    }

    companion object {
        fun newInstance() = BackgroundUploadFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_background_upload, container, false
        )
    }

    // spanCount is the row count, computed exactly as in the online grid.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 可容纳的行数
        val spanCount =
            (viewModel.coverHelper.clipWidth - 56.dpToPixels() - 55.dpToPixels()) / (itemSize + 8.dpToPixels())

        // RecyclerView
        recyclerView.layoutManager =
            GridLayoutManager(context, spanCount, RecyclerView.HORIZONTAL, false)
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(
            MaterialItemDecoration(
                context,
                spanCount,
                8.dpToPixels()
            )
        )
        recyclerView.adapter = adapter

        // 绑定本地上传背景
        viewModel.backgroundHelper.localItemsLiveData
            .observe(viewLifecycleOwner, Observer<List<String>> { paths: List<String> ->
                adapter.setNewData(mutableListOf<String>().apply {
                    // Keeping the placeholder at index 0 lets convert and the click listener treat
                    // position 0 as the upload tile and shift real paths up by one.
                    add("+")
                    addAll(paths)
                })
            })

        adapter.setOnItemClickListener(ItemClickListener(this))
    }

    private class ItemClickListener(
        private val fragment: BackgroundUploadFragment
    ) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (position == 0) {
                // Nothing happens when the fragment has no activity. Camera capture is turned off,
                // and picked files go under VideoClipStorage.materialDir.
                fragment.activity?.openSingleChooseGallery(
                    enableCamera = false,
                    cacheDir = VideoClipStorage.materialDir
                ) { _, paths, e ->
                    if (e == null) {
                        // An empty path list with no error leaves both the background and the
                        // local items unchanged.
                        val path = paths.getOrNull(0) ?: return@openSingleChooseGallery
                        // 设置为当前视频的背景
                        fragment.viewModel.background = Background.Media(path).apply {
                            duration = fragment.viewModel.duration
                        }
                        // 添加到上传记录
                        fragment.viewModel.backgroundHelper.addLocalItem(path)
                    } else {
                        showToast(R.string.video_import_error)
                    }
                }
            } else {
                // 设置为当前视频的背景
                val path = adapter.getItem(position) as String
                // Clicked positions map straight onto adapter data, so position 1 is the first
                // uploaded path.
                fragment.viewModel.background = Background.Media(path).apply {
                    duration = fragment.viewModel.duration
                }
                // Rebinds every cell so the previous highlight clears and the new one shows,
                // because convert derives isSelected from viewModel.background.
                adapter.notifyDataSetChanged()
                // 埋点：视频素材点击
                VideoClipAnalytics.videoMaterialClick(
                    0,
                    "本地上传",
                    "",
                    "背景",
                    "上传"
                )
            }
        }
    }
}
