/*
 * Hosts ImageListFragment in the container and shows the selected photos in a horizontal list,
 * driven by a MediaViewModel created from the activity. When a changed file arrives, it refreshes
 * the previews and scrolls to the first empty slot. It also starts background removal for
 * auto-matting files and opens the editor once matting is complete. Selection changes update the
 * create button's count and either open the editor or show the progress dialog. Tapping create
 * turns on auto skip and does the same. Closing the progress dialog always opens the editor as a
 * local-file ("跳过") edit.
 */
package com.ixsatix.focoimagepicker.picker

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsatix.focoimagepicker.PickerResultHolder
import com.ixsatix.focoimagepicker.R
import com.ixsatix.focoimagepicker.databinding.FipFragmentImagePickerBinding
import com.ixsatix.focoimagepicker.picker.adapter.PrePicAdapter
import com.ixsatix.focoimagepicker.picker.model.FocoMediaFile
import com.ixsatix.focoimagepicker.picker.viewModel.MediaViewModel
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.foundations.framework.ext.getViewModel
import java.util.ArrayList

class ImagePickerFragment : FocoViewBindingFragment<FipFragmentImagePickerBinding>() {

    /**
     * Built from the activity rather than this fragment, so its state follows the activity's
     * lifetime.
     */
    private val mediaVM by lazy { requireActivity().getViewModel(MediaViewModel::class.java) }

    private val picAdapter: PrePicAdapter by lazy { PrePicAdapter(requireContext()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.beginTransaction()
            .replace(R.id.container, ImageListFragment())
            .commit()
        initViews()
        initViewModel()
        initListener()
    }

    private fun initViews() {
        binding.rvSelectedPhotos.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * 初始化view模型
     */
    private fun initViewModel() {
        mediaVM.updatedMediaFile.observe(
            this,
            object : Observer<FocoMediaFile> {
                override fun onChanged(focoMediaFile: FocoMediaFile) {
                    // Events that arrive after the fragment is detached are ignored, since binding
                    // and activity calls below need it attached.
                    if (!isAdded) return
                    focoMediaFile.getMediaItem()?.let { mediaItem ->
                        mediaItem.getPath()?.let { path ->
                            // 更新preview
                            picAdapter.notifyItemRangeChanged(0, mediaVM.maxCount)
                            // 滚动到最新的缓存位置
                            val pos = mediaVM.findFirstEmptySlot()
                            pos?.let {
                                binding.rvSelectedPhotos.scrollToPosition(it)
                            }
                            // 开始抠图
                            if (focoMediaFile.isAutoMatting() && focoMediaFile.getMattingStatus() == FocoMediaFile.MattingStatus.MATTING_STATUS_NONE) {
                                focoMediaFile.setMattingStatus(FocoMediaFile.MattingStatus.MATTING_STATUS_LOADING)
                                focoMediaFile.setMattingProgress(0)
                                focoMediaFile.setMattingTask(
                                    activity?.removeBackgroundMask(path)
                                )
                            }
                            // Fires when this file's matting ended either way and the whole set is
                            // complete. It opens the editor with isLocalFile false, which records
                            // "选图".
                            if (focoMediaFile.isAutoMatting()
                                && (focoMediaFile.getMattingStatus() == FocoMediaFile.MattingStatus.MATTING_STATUS_SUCCESS
                                        || focoMediaFile.getMattingStatus() == FocoMediaFile.MattingStatus.MATTING_STATUS_FAILED)
                                && mediaVM.isMattingComplete(true)
                            ) {
                                activity?.gotoEditPage(mediaVM.applyMattingPaths(),mediaVM.isSingleTemplate,false)

                            }
                        }
                    }
                }
            }
        )
        mediaVM.selectedMediaList.observe(
            this,
            object : Observer<ArrayList<FocoMediaFile>>{
                override fun onChanged(t: ArrayList<FocoMediaFile>) {
                    onSelectedChange(t)
                }
            }
        )
    }

    private fun onSelectedChange(t: ArrayList<FocoMediaFile>) {
        // 仅在列表为空时设置数据和适配器
        if (picAdapter.getItemCount() <= 0) {
            picAdapter.setFiles(t)
            binding.rvSelectedPhotos.adapter = picAdapter
        }

        val textView = binding.vgTitle.tvCreate

        if (mediaVM.getSelectedMediaCount() == 0) {
            textView.setText(getString(R.string.fip_create))
        } else {
            // For example, 2 selected with a maximum of 5 shows the create text followed by
            // "(2/5)".
            textView.text = getString(R.string.fip_create) +
                    "(" + mediaVM.getSelectedMediaCount() +
                    "/" + mediaVM.maxCount + ")"
        }

        // A complete set opens the editor as a "选图" edit. When all slots are filled but matting is
        // still running, the dialog shows finished over auto-matting counts.
        if (mediaVM.isMattingComplete(true)) {
            activity?.gotoEditPage(mediaVM.applyMattingPaths(),mediaVM.isSingleTemplate,false)
        }else if (mediaVM.isAllSelected()){
            activity?.showProgressDialog(
                mediaVM.countMattingDone(),
                mediaVM.countAutoMatting()
            ){
                activity?.gotoEditPage(mediaVM.applyMattingPaths(),mediaVM.isSingleTemplate,true)
            }
        }
    }

    /**
     * 初始化监听
     */
    private fun initListener() {
        binding.vgTitle.ivGoBack.setOnClickListener {
            activity?.finish()
        }
        binding.vgTitle.tvCreate.setOnClickListener {

            // Auto skip is set before the completion check, so the check below and later observer
            // events see it.
            mediaVM.setAutoSkip(true)

            // This passes false, unlike the observers, and both branches open the editor as a "跳过"
            // edit.
            if (mediaVM.isMattingComplete(false)) {
                activity?.gotoEditPage(mediaVM.applyMattingPaths(),mediaVM.isSingleTemplate,true)
            }else{
                activity?.showProgressDialog(
                    mediaVM.countMattingDone(),
                    mediaVM.countAutoMatting()
                ){
                    activity?.gotoEditPage(mediaVM.applyMattingPaths(),mediaVM.isSingleTemplate,true)
                }
            }
            // Reported on every tap, whichever branch ran above.
            PickerResultHolder.onCreateClick(mediaVM.isSingleTemplate)
        }
    }
}
