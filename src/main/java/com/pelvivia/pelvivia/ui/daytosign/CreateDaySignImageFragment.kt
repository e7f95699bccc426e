/*
 * Lets the user choose an output size and a background image for a day sign, then starts
 * generation. Sizes and image pages are loaded by two fragment-scoped view models and shown in two
 * adapters. Each choice is written into the activity-scoped CreateDaySignViewModel, which also
 * runs the generation. A non-empty result opens DayToSignResultActivity and finishes the host
 * activity. Position 0 of the image list is an upload tile: picking a photo uploads it, reads its
 * dimensions and replaces that tile with the photo.
 */
package com.pelvivia.pelvivia.ui.daytosign

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.databinding.FragmentCreateDaySignImageBinding
import com.pelvivia.pelvivia.ui.daytosign.adapter.CreateDaySignImageAdapter
import com.pelvivia.pelvivia.ui.daytosign.adapter.CreateDaySignSizeAdapter
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignImageBean
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignImagePreview
import com.pelvivia.pelvivia.ui.daytosign.vm.CreateDaySignViewModel
import com.pelvivia.pelvivia.widgets.AdapterAnimation
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.analytics.android.sdk.analyticsa.StackStates
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.focoplatform.ext.updateLoadMoreStatus
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.foundations.framework.ext.launchSafely
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.adapter.rxjava2.RxSubscriber
import com.ixsatix.foundations.sdk.thread.ThreadUtils as MainThreadHelper
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader as UploadManager
import com.ixsatix.module.ImagePicker
import com.ixsatix.module.imagepicker.core.PickerOptions
import java.io.IOException

/**
 * 日签生成-设置背景
 */
class CreateDaySignImageFragment : FocoViewBindingFragment<FragmentCreateDaySignImageBinding>(),
    BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Scoped to the activity, so the size, image and generation state set here is shared with
     * everything else in the same activity.
     */
    private val mViewModel by lazy {
        ViewModelProvider(requireActivity())[CreateDaySignViewModel::class.java]
    }
    /**
     * Scoped to this fragment, so loaded image pages are dropped with the fragment.
     */
    private val mCreateDaySignImageVM by lazy {
        ViewModelProvider(this)[CreateDaySignViewModel.CreateDaySignImageImageVM::class.java]
    }
    private val mCreateDaySignSizeVM by lazy {
        ViewModelProvider(this)[CreateDaySignViewModel.CreateDaySignSizeVM::class.java]
    }

    private val mImageAdapter: CreateDaySignImageAdapter by lazy { CreateDaySignImageAdapter() }
    private val mSizeAdapter: CreateDaySignSizeAdapter by lazy { CreateDaySignSizeAdapter() }
    private val loadingDialog by lazy { LoadingDialog(requireActivity(), R.string.common_loading, 0) }

    private fun initObserve() {
        mCreateDaySignSizeVM.contentDataLiveData.observe(this) { sizeList ->
            mSizeAdapter.setNewData(sizeList)
            if (sizeList.isNotEmpty()) {
                // Whenever a size list arrives, its first entry becomes the chosen size, so
                // generation has a size even if the user never taps one.
                mViewModel.sizeId = sizeList[0].id
            }
        }
        mCreateDaySignSizeVM.refresh()

        //日签生成
        mViewModel.genarateLiveData.observe(this, Observer { data ->
            loadingDialog.dismiss()
            val c = context
            if (c != null && data != null && data.isNotEmpty()) {
                DayToSignResultActivity.start(c, list = data)
                activity?.finish()
            }
        })


        //图片
        mCreateDaySignImageVM.contentDataLiveData.observe(this) { preImageList ->
            mImageAdapter.setNewData(
                ArrayList<CreateDaySignImageBean>().apply {
                    // the first item is the "upload image" entry
                    add(CreateDaySignImageBean(-1, CreateDaySignImagePreview(null)))
                    // Because the upload tile is prepended, the view-model item at index i sits at
                    // adapter position i + 1.
                    addAll(preImageList)
                }
            )
        }
        // Delivers the pages requested through onLoadMoreRequested.
        mCreateDaySignImageVM.pageDataLiveData.observe(this) {
            mImageAdapter.addData(it ?: return@observe)
        }
        mCreateDaySignImageVM.loadPageDataState.observe(this) {
            mImageAdapter.updateLoadMoreStatus(it)
        }
        // Requests the first page; later pages come only from loadMore.
        mCreateDaySignImageVM.refresh()
    }

    private fun initRecy(){
        mSizeAdapter.setOnItemClickListener { _, _, position ->
            val item = mSizeAdapter.data[position]
            mViewModel.sizeId = item.id
            mSizeAdapter.setSelectedPosition(position)
        }
        binding.recySize.adapter = mSizeAdapter

        mImageAdapter.isFirstOnly(true)
        mImageAdapter.openLoadAnimation(AdapterAnimation())
        mImageAdapter.setOnLoadMoreListener(this, binding.recyImage)
        mImageAdapter.setOnItemClickListener { _, _, position ->
            if (position == 0){
                selImgAndUpload()
            }else{
                val item = mImageAdapter.data[position]
                // An item without a preview is still marked selected, but the chosen image is left
                // unchanged. A null url is stored as an empty string.
                item.preview?.let { image ->
                    mViewModel.setImage(image.url ?: "",image.width,image.height ,item.id)
                }
                mImageAdapter.setSelectedPosition(position)
            }
        }
        binding.recyImage.adapter = mImageAdapter
    }

    private fun selImg(sel: (String) -> Unit){
        // Camera, GIF and video are turned off, so only still images can be picked. The callback
        // runs only for a non-empty selection and uses just the first path, after closing the
        // picker.
        val activity = activity ?: return
        ImagePicker.of(
            PickerOptions.create(0).setMaxCount(1).setConfirmText(getString(R.string.picker_confirm_msg_two))
                .setShowCamera(false)
                .setShowVideo(false)
                .setPickCallback { pickerActivity, selectPaths ->
                    if (selectPaths != null && selectPaths.isNotEmpty()) {
                        pickerActivity.finish()
                        val imagePath = selectPaths[0]
                        sel(imagePath)
                    }
                }
        ).startPicker(activity, 1)
    }


    @SuppressLint("AutoDispose", "CheckResult")
    private fun selImgAndUpload(){
        selImg{ imagePath ->
            MainThreadHelper.postDelayed({
                loadingDialog.show()
                UploadManager.getInstance().upload(
                    imagePath,
                    CloudStorage.CloudStorageRequest.newAlbums(imagePath),
                    null
                ).subscribe(object : RxSubscriber<CloudStorage>() {
                    override fun onError(e: ApiException?) {
                        // If the fragment was detached while the upload ran, no UI is touched.
                        if (!isAdded) return
                        loadingDialog.dismiss()
                        ToastHelper.show("network error")
                        e?.printStackTrace()
                    }
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onSuccess(cloudStorage: CloudStorage?) {
                        launchSafely({
                            if (!isAdded) return@launchSafely
                            loadingDialog.dismiss()
                            // A missing file URL becomes an empty string, which trackGenarate
                            // reports as no image chosen.
                            val defaultUrl = cloudStorage?.fileUrl ?: ""

                            // The dimensions come from the local file, not from the uploaded copy.
                            val wh = getImageWidthHeight(imagePath)

                            // Id 0 marks an uploaded image; trackGenarate uses it to tell uploads
                            // from library picks.
                            mViewModel.setImage(defaultUrl, wh.first, wh.second,0)

                            // The tile keeps id -1, so tapping it again still opens the picker,
                            // but it now previews the local photo.
                            mImageAdapter.data[0] = CreateDaySignImageBean(
                                -1,
                                CreateDaySignImagePreview(imagePath,wh.first, wh.second))

                            mImageAdapter.setSelectedPosition(0)
                        })
                    }
                })
            }, 200L)
        }
    }

    private fun getImageWidthHeight(filePath: String): Pair<Int, Int> {
        //得到图片的宽，高
        val options = BitmapFactory.Options()
        // Only the header is read, so no pixels are allocated. If the file cannot be decoded,
        // outWidth and outHeight are left at -1.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        var width = options.outWidth
        var height = options.outHeight
        var degree = ExifInterface.ORIENTATION_NORMAL
        // If EXIF cannot be read, the orientation stays NORMAL and the raw bounds are returned.
        try {
            val exif = ExifInterface(filePath)
            degree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // For example, a 4000x3000 file tagged ROTATE_90 returns (3000, 4000). Flip and transpose
        // tags keep the stored order.
        if (degree == ExifInterface.ORIENTATION_ROTATE_90 || degree == ExifInterface.ORIENTATION_ROTATE_270) {
            width = options.outHeight
            height = options.outWidth
        }

        return Pair(width, height)
    }


    /**
     * Reports the work_produce event for the custom background page.
     */
    private fun trackGenarate() {
        val flow: StackStates.Flow = GdDataWrapper.newWrapper()
            .eventName("work_produce")
            .eventId(24003)
            .fill("source", "日签自定义背景编辑页")
        // There are three states: an empty url means nothing chosen, imageId 0 means an uploaded
        // photo, and any other id means a list image.
        flow.fill("backgroud_status",
            if (mViewModel.imageUrl.isEmpty()) "未选择图片" else (if (mViewModel.imageId == 0) "上传图片" else "选择图片")
        )
        flow.fill("proportion",  mViewModel.sizeId)
        flow.fill("work_id", mViewModel.imageId)
        flow.result().track()
    }

    override fun onInitView() {
        super.onInitView()
        binding.btGenarate.setBackground(binding.btGenarate.shape(-1).setCornerRadius(28f).parseSolidColor("#000000").createDrawable())
        binding.btGenarate.setOnClickListener{
            // The dialog stays up until generateLiveData emits. Tracking runs before generate, so
            // it records the selection as it stood when the button was pressed.
            loadingDialog.show()
            trackGenarate()
            mViewModel.genarate()
        }
        binding.ivClose.setOnClickListener {
            // The close icon and the title both step back through the shared view model rather
            // than finishing the activity.
            mViewModel.moveToPrevious()
        }
        binding.tvTitle.setOnClickListener {
            mViewModel.moveToPrevious()
        }
        binding.rootView.setBackground(shape(-1).setSolidColor(R.color.white).createDrawable())
        // The adapters are set up before the observers start loading, so the first data lands in
        // attached lists.
        initRecy()
        initObserve()
    }

    /**
     * Called when the image list needs another page; the results arrive through appendedImages.
     */
    override fun onLoadMoreRequested() {
        mCreateDaySignImageVM.loadMore()
    }

}
