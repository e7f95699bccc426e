/*
 * Shows the device's media as a four-column grid inside a parent fragment's resource pager, and
 * turns a tapped picture or a freshly taken photo into a background to apply. setupData decides
 * image-only mode and starts a PickerManager scan. The scan callback runs on the main thread: it
 * fills mMediaFolderList, selects the folder whose name matches the shared editorManager.albumDir,
 * and copies that folder's files into mMediaFileList. updateImageMarkResource then rebuilds
 * mResourceList with a camera entry first. State shared with the parent goes through the
 * ImageMarkResourceViewModel taken from the parent fragment: folderOpenState drives the folder
 * panel, and selectedResource and applyBackground carry the chosen item out. Camera shots and
 * picks made in ImagePreActivity come back through onActivityResult.
 */
package com.ixsatix.module.ttxs.imageedit.common.function

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.brucetoo.activityanimation.widget.MaterialProgressBar
import com.ixsatix.foundations.framework.contract.view.ViewContextDefaults
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.ext.launchOnMain
import com.ixsatix.foundations.sdk.ext.parseColorInt
import com.ixsatix.module.imagepicker.data.MediaFile
import com.ixsatix.module.imagepicker.data.MediaFolder
import com.ixsatix.module.imagepicker.picker.CameraPickerHelper
import com.ixsatix.module.imagepicker.picker.adapter.GridSpacingItemDecoration
import com.ixsatix.module.imagepicker.picker.adapter.ImageFoldersAdapter
import com.ixsatix.module.imagepicker.picker.panel.ImageFoldersView
import com.ixsatix.module.imagepicker.preview.ImagePreActivity
import com.ixsatix.module.imagepicker.utils.DataUtil
import com.ixsatix.module.imagepicker.utils.DurationUtils
import com.ixsatix.module.imagepicker.utils.ImageFormatUtils
import com.ixsatix.module.ttxs.imageedit.background.factory.BackgroundElementFactory
import com.ixsatix.module.ttxs.imageedit.background.image.BackgroundApplyData
import com.ixsatix.module.ttxs.imageedit.background.image.BackgroundImageMenuFragment
import com.ixsatix.module.ttxs.imageedit.background.image.ImageMarkResourceViewModel
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.module.home.ui.ImageMarkActivity
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.imagepicker.core.PickerManager
import media.picker.core.scan.manager.SelectionManager
import java.io.File

/**
 * Registered as the folder panel's listener in setupViews, so a tap in ImageFoldersView lands in
 * onImageFolderChange.
 */
class PhotoPickerFragment : ImageMarkResourceFragment(), ImageFoldersAdapter.OnImageFolderChangeListener {

    /**
     * The overrides below each forward a view-context call to ViewContextDefaults, with this
     * fragment as the target.
     */
    override fun showToast(resId: Int) = ViewContextDefaults.showToast(this, resId)

    override fun showToast(text: String) = ViewContextDefaults.showToast(this, text)

    override fun dispatchActivity(activityClass: Class<*>) = ViewContextDefaults.dispatchActivity(this, activityClass)

    override fun dispatchActivity(intent: Intent) = ViewContextDefaults.dispatchActivity(this, intent)

    override fun getAppColor(@ColorRes id: Int) = ViewContextDefaults.getAppColor(this, id)

    override fun getAppDimension(@DimenRes id: Int) = ViewContextDefaults.getAppDimension(this, id)

    override fun getAppDimensionPixelOffset(@DimenRes id: Int) = ViewContextDefaults.getAppDimensionPixelOffset(this, id)

    override fun getAppDimensionPixelSize(@DimenRes id: Int) = ViewContextDefaults.getAppDimensionPixelSize(this, id)

    override fun getAppDrawable(@DrawableRes id: Int) = ViewContextDefaults.getAppDrawable(this, id)

    override fun getAppString(@StringRes id: Int) = ViewContextDefaults.getAppString(this, id)

    override fun runSafely(runnable: Runnable) = ViewContextDefaults.runSafely(this, runnable)

    override fun onRunnableError(e: Exception) = ViewContextDefaults.onRunnableError(this, e)

    /**
     * Obtained from the parent fragment's ViewModelProvider in setupViews; it stays null without a
     * parent fragment, and every ?. call on it then does nothing.
     */
    private var mImageMarkResourceViewModel: ImageMarkResourceViewModel? = null
    /**
     * Keeps the last visibility hint, which can arrive while the view model is still null;
     * setupViews copies it into pageVisible once the view model exists.
     */
    private var mIsVisibleToUser = false

    private var mLlLoading: LinearLayout? = null

    private var mRvResource: ImageMarkResourceRecyclerView? = null
    /**
     * Grid items. setAdapter may replace this with the category bean's list, and
     * updateImageMarkResource clears and refills whichever list is held here, with index 0 always
     * the camera entry.
     */
    private var mResourceList: MutableList<ImageMarkResourceBean> = ArrayList()
    private val mCameraPickerHelper = CameraPickerHelper()


    override fun getLayoutId(): Int {
        return R.layout.fragment_photo_pick
    }

    override fun setDeleteMode(deleteMode: Boolean) {

    }

    override fun showLoadMoreLoading() {

    }

    override fun showLoadMoreEnd() {

    }

    override fun setupViews(rootView: View) {
        // 获取viewModel
        parentFragment?.let {
            mImageMarkResourceViewModel = ViewModelProvider(it).get(
                ImageMarkResourceViewModel::class.java
            )
        }
        mImageMarkResourceViewModel?.pageVisible?.value = mIsVisibleToUser
        mImageFoldersView = rootView.findViewById<ImageFoldersView>(R.id.album_folders)
        mImageFoldersView?.setBackgroundColor(getAppColor(R.color.gray_f6f7f9))
        mAlbumFoldersContainer = rootView.findViewById(R.id.album_folders_container)
        mImageFoldersView?.setFolderChoseListener(this)
        mLlLoading = rootView.findViewById(R.id.ll_image_mark_category_resource_loading)
        val pbResourceLoading =
            rootView.findViewById<MaterialProgressBar>(R.id.pb_image_mark_category_resource_loading)
        pbResourceLoading?.let {
            val width = DensityUtils.dp2px(pbResourceLoading.context, 3f)
            it.barWidth = width
            it.rimWidth = width
            it.barColor = "#33383E".parseColorInt()
            it.rimColor = "#E2E4E6".parseColorInt()
        }

        mRvResource = rootView.findViewById(R.id.rv_image_mark_resource)
        mRvResource?.apply {
            // Four columns. The view cache holds 3 * 20 = 60 off-screen item views, so scrolling
            // back over a few rows reuses already bound cells.
            layoutManager = GridLayoutManager(requireContext(), 4)
            setHasFixedSize(true)
            setItemViewCacheSize(3 * 20)
            addItemDecoration(
                GridSpacingItemDecoration(
                    4,
                    DensityUtils.dp2px(requireContext(), 1.0f),
                    DensityUtils.dp2px(requireContext(), 45.0f),
                    false
                )
            )
        }
        // mAdapter is still null if setAdapter has not run yet. setAdapter also attaches the
        // adapter to mRvResource, so attaching here as well covers either call order.
        mRvResource?.adapter = mAdapter
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser
        mImageMarkResourceViewModel?.pageVisible?.value = isVisibleToUser
    }

    override fun setupData() {
        super.setupData()
        // Image-only mode is on when hosted by BackgroundImageMenuFragment or inside
        // ImageMarkActivity. It must be set before startScannerTask, which copies it into the scan
        // config.
        mOnlyShowImage = parentFragment is BackgroundImageMenuFragment || this.activity is ImageMarkActivity
        startScannerTask()
    }

    override fun bindViewModel() {
        super.bindViewModel()
        // Bound to this fragment's lifecycle; true opens the folder panel and false closes it.
        mImageMarkResourceViewModel?.folderOpenState?.observe(
            this,
            Observer<Boolean> {
                if (it) {
                    openImagesFolder()
                } else {
                    closeImagesFolder()
                }
            })
    }

    /**
     * Files of the selected folder, in folder order. The grid rows and the preview screen opened
     * by onVisitClick are both built from this list.
     */
    private val mMediaFileList = ArrayList<MediaFile>()
    private var mImageFoldersView: ImageFoldersView? = null
    private var mOnlyShowImage = true
    private var mMediaFolderList: MutableList<MediaFolder> = ArrayList()
    /**
     * Index into mMediaFolderList of the folder currently shown; insertCameraPhoto compares
     * against it.
     */
    private var mCurrentFolderPos = 0
    private var mAlbumFoldersContainer: LinearLayout? = null

    /**
     * 重写选择相册文件夹的刷新代码，更新文件列表到目录位置
     * @param position
     */
    override fun onImageFolderChange(v: View?, position: Int) {
        // Ignores a position past the end of the folder list, such as one from a panel holding an
        // older list.
        if (position >= mMediaFolderList.size) return
        mCurrentFolderPos = position
        val b = mMediaFolderList[position]
        val folderDire = b.folderName
        // A folder with an empty name leaves albumDir and currentFolderName unchanged, but its
        // files are still shown.
        if (!TextUtils.isEmpty(folderDire)) {
            mImageMarkResourceViewModel?.editorManager?.albumDir = folderDire
            mImageMarkResourceViewModel?.currentFolderName?.value = folderDire
        }
        mMediaFileList.clear()
        mMediaFileList.addAll(b.mediaFileList)
        updateImageMarkResource()
        closeImagesFolder()
    }

    private fun startScannerTask() {
        // The loading view stays visible until the scan callback hides it.
        mLlLoading?.visibility = View.VISIBLE
        //初始化媒体扫描器
        val pickerConfig = PickerManager.getInstance().getConfig()
        //设置支持拍照
        pickerConfig.setShowCamera(true)
        // Videos are listed and selectable only when not in image-only mode.
        pickerConfig.setShowVideo(!mOnlyShowImage)
        pickerConfig.setVideoSelectable(!mOnlyShowImage)
        // The scan result arrives in a callback; launchOnMain moves the UI work onto the main
        // thread.
        PickerManager.getInstance().scanMedia(context) { showFile ->
            launchOnMain {
                val loadingView = mLlLoading
                // If the activity is gone or finishing, nothing is updated, and the loading view
                // is left as it is.
                if (activity == null || activity!!.isFinishing) {
                    return@launchOnMain
                }
                loadingView?.visibility = View.GONE
                // An empty scan keeps the previous folder list, but the panel and grid below are
                // still refreshed from the current fields.
                if (!showFile.isEmpty()) {
                    mMediaFolderList.clear()
                    mMediaFolderList.addAll(showFile)
                    // Restores the previously chosen folder by name. For example, with albumDir
                    // "Camera" and folders [all, Screenshots, Camera], the position becomes 2;
                    // when nothing matches, it stays 0.
                    mCurrentFolderPos = 0
                    val folderDire: String? = mImageMarkResourceViewModel?.editorManager?.albumDir
                    if (folderDire != null) {
                        for (i in mMediaFolderList.indices) {
                            val mediaFolder = mMediaFolderList[i]
                            val dir = mediaFolder.folderName
                            if (folderDire == dir) {
                                mCurrentFolderPos = i
                                break
                            }
                        }
                    }
                    //选中
                    mMediaFileList.clear()
                    // showFile holds the same folders as mMediaFolderList, so the same index
                    // applies.
                    mMediaFileList.addAll(showFile[mCurrentFolderPos].mediaFileList)

                    // 自动切换到对应的目录
                    val topFolderDire = mMediaFolderList[mCurrentFolderPos].folderName
                    // Writing the name back means albumDir becomes the first folder's name
                    // whenever the stored directory was not found.
                    if (!TextUtils.isEmpty(topFolderDire)) {
                        mImageMarkResourceViewModel?.editorManager?.albumDir = topFolderDire
                        mImageMarkResourceViewModel?.currentFolderName?.value = topFolderDire
                    }
                }
                mImageFoldersView?.setFolderList(mMediaFolderList)
                mImageFoldersView?.notifyDataChanged()
                updateImageMarkResource()
                closeImagesFolder()
            }
        }
    }

    /**
     * The pager builds the adapter for this page. Adopting the category's own list means later
     * rebuilds of mResourceList fill the list the pager holds.
     */
    override fun setAdapter(pagerAdapter: ImageMarkPagerAdapter, pagePosition: Int) {
        val adapter = pagerAdapter.createResourceAdapter(this, pagePosition)
        mAdapter = adapter
        mRvResource?.adapter = adapter
        val categoryBean = pagerAdapter.getCategoryBean(pagePosition)
        mCategoryBean = categoryBean
        if (categoryBean != null) {
            mResourceList = categoryBean.list
        }
    }

    fun handleResource(resource: ImageMarkResourceBean) {
        // Entry types follow the inline comments: 2 is a listed picture and 3 is the camera entry.
        if (resource.displayType == 2) { // 目录列表图片
            val url = resource.preview
            // Expects preview to be set; a null preview throws here.
            val backgroundElementModel = BackgroundElementFactory.createBackgroundElement(url!!)
            // selectedResource is posted asynchronously while applyBackground is set at once, so
            // applyBackground observers run before selectedResource changes.
            mImageMarkResourceViewModel?.selectedResource?.postValue(resource)
            mImageMarkResourceViewModel?.applyBackground?.let {
                val data = BackgroundApplyData(resource)
                data.setBackgroundElement(backgroundElementModel)
                it.value = data
            }
        } else if (resource.displayType == 3) { // 拉起相机拍照
            mCameraPickerHelper.takePhoto(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == AppCompatActivity.RESULT_OK) {
            // Results for request code 2 are handed to mCameraPickerHelper, which returns the
            // saved file path or an empty value.
            if (requestCode == 2) {
                val path = mCameraPickerHelper.handleCameraResult(requireActivity(), requestCode, resultCode, data)
                if (!TextUtils.isEmpty(path)) {
                    // insertCameraPhoto has already added the file to the folder lists, so the
                    // panel only needs a refresh.
                    val mediaFile = insertCameraPhoto(path!!)
                    mImageFoldersView?.notifyDataChanged()
                    val url = mediaFile.path
                    val bean = BackgroundElementFactory.createResourceBean(url, 0)
                    bean.categoryType = 5
                    bean.displayType = 2
                    // Inserted at index 1, just after the camera entry at index 0. This needs
                    // mResourceList to already hold that entry.
                    if (mMediaFileList.firstOrNull() === mediaFile) {
                        mResourceList.add(1, bean)
                        mAdapter?.notifyDataSetChanged()
                    }
                    mImageMarkResourceViewModel?.selectedResource?.postValue(bean)
                    mImageMarkResourceViewModel?.applyBackground?.let {
                        val data = BackgroundApplyData(bean)
                        val backgroundElementModel = BackgroundElementFactory.createBackgroundElement(bean.preview!!)
                        data.setBackgroundElement(backgroundElementModel)
                        it.value = data
                    }
                }
            } else if (requestCode == REQUEST_SELECT_IMAGES_CODE) {
                // The preview screen returns a path and a flag; only when the flag is true is the
                // matching grid item applied.
                val url = data?.getStringExtra("preSelectPath")
                val isNind = data?.getBooleanExtra("preSelectIsAdd", false) ?: false
                if (TextUtils.isEmpty(url)) return
                if (isNind) {
                    var resource: ImageMarkResourceBean? = null
                    // Matches by preview path. A path that is not in the current grid applies
                    // nothing.
                    for (item in mResourceList) {
                        if (item.preview == url) {
                            resource = item
                            break
                        }
                    }
                    resource ?: return
                    mImageMarkResourceViewModel?.selectedResource?.postValue(resource)
                    mImageMarkResourceViewModel?.applyBackground?.let {
                        val data = BackgroundApplyData(resource)
                        val backgroundElementModel = BackgroundElementFactory.createBackgroundElement(resource.preview!!)
                        data.setBackgroundElement(backgroundElementModel)
                        it.value = data
                    }
                }
            }
        }
    }

    /**
     * 将新拍摄的图片插入媒体文件夹列表
     * @param photoPath
     */
    private fun insertCameraPhoto(photoPath: String): MediaFile {
        // Stamped with the current time; a video also gets its duration read from the file.
        val mediaFile = MediaFile()
        mediaFile.setDateToken(System.currentTimeMillis())
        mediaFile.setPath(photoPath)
        val isVideo = ImageFormatUtils.isVideo(photoPath)
        if (isVideo) {
            mediaFile.setVideo(true)
            mediaFile.setDuration(DurationUtils.getVideoDuration(photoPath))
        }
        // The target folder is matched by the file's parent directory name, e.g.
        // /x/DCIM/Camera/a.jpg gives "Camera".
        val cameraFolderDire = File(photoPath).parentFile?.name
        var allMediaFolder: MediaFolder? = null
        var allVideoFolder: MediaFolder? = null
        var cameraMediaFolder: MediaFolder? = null
        if (mMediaFolderList.isNotEmpty()) {
            val folderCount = mMediaFolderList.size
            var allItemMatch = -1
            var allVideoItemMatch = -1
            var cameraItemMatch = -1
            // A single pass records the folder with id -1 (the all-media folder, as built in the
            // else branch), the folder with id -2 only when the file is a video, and the folder
            // named like the parent directory.
            for (i in 0 until folderCount) {
                val folder = mMediaFolderList[i]
                if (folder.folderId == -1) {
                    allItemMatch = i
                    allMediaFolder = folder
                } else if (isVideo && folder.folderId == -2) {
                    allVideoItemMatch = i
                    allVideoFolder = folder
                }
                if (TextUtils.equals(folder.folderName, cameraFolderDire)) {
                    cameraItemMatch = i
                    cameraMediaFolder = folder
                }
                // Stops early only when all three are found; for a photo, allVideoItemMatch stays
                // -1, so the loop runs to the end.
                if (allItemMatch != -1 && allVideoItemMatch != -1 && cameraItemMatch != -1) {
                    break
                }
            }
            // Each folder found gets the file at the front of its lists and uses it as its cover,
            // so the newest shot comes first.
            if (cameraMediaFolder != null && cameraMediaFolder.mediaFileList != null) {
                val fileId = cameraMediaFolder.folderId
                val fileDire = cameraMediaFolder.folderName
                mediaFile.setFolderId(fileId)
                mediaFile.setFolderName(fileDire)
                cameraMediaFolder.setCoverPath(mediaFile.path)
                cameraMediaFolder.mediaFileList.add(0, mediaFile)
                if (isVideo) {
                    cameraMediaFolder.videoFileList.add(0, mediaFile)
                } else {
                    cameraMediaFolder.imageFileList.add(0, mediaFile)
                }
            }
            if (allMediaFolder != null && allMediaFolder.mediaFileList != null) {
                allMediaFolder.setCoverPath(mediaFile.path)
                allMediaFolder.mediaFileList.add(0, mediaFile)
                if (isVideo) {
                    allMediaFolder.videoFileList.add(0, mediaFile)
                } else {
                    allMediaFolder.imageFileList.add(0, mediaFile)
                }
            }
            if (isVideo && allVideoFolder != null && allVideoFolder.mediaFileList != null) {
                allVideoFolder.setCoverPath(mediaFile.path)
                allVideoFolder.mediaFileList.add(0, mediaFile)
                allVideoFolder.videoFileList.add(0, mediaFile)
            }
            // If the shown folder received the file, it is also put first in mMediaFileList. This
            // keeps the list in step with the grid, so onVisitClick positions stay correct.
            if (mCurrentFolderPos == allItemMatch || mCurrentFolderPos == allVideoItemMatch || mCurrentFolderPos == cameraItemMatch) {
                mMediaFileList.add(0, mediaFile)
            }
        } else {
            // With no scanned folders, an all-media folder (id -1) and a camera folder (id 0) are
            // created, each holding just this file as an image; the all-media folder is the one
            // shown, so the file is also put first in mMediaFileList.
            allMediaFolder = MediaFolder(-1, getAppString(R.string.picker_all_media), mediaFile.path, arrayListOf(mediaFile))
            allMediaFolder.imageFileList.add(mediaFile)

            cameraMediaFolder = MediaFolder(0, cameraFolderDire, mediaFile.path, arrayListOf(mediaFile))
            cameraMediaFolder.imageFileList.add(mediaFile)

            mMediaFolderList.add(allMediaFolder)
            mMediaFolderList.add(cameraMediaFolder)
            mMediaFileList.add(0, mediaFile)
        }
        return mediaFile
    }

    fun updateImageMarkResource() {
        var url: String? = null
        // The current background's URL, if any, is used to mark the matching grid item as
        // selected.
        if (parentFragment is BackgroundImageMenuFragment) {
            val data =
                (parentFragment as BackgroundImageMenuFragment).currentBackgroundElement
            data?.imageElement?.let {
                url = it.url
            }
        }
        mResourceList.clear()
        // 首项为拍照入口
        mResourceList.add(ImageMarkResourceBean().apply {
            displayType = 3
        })

        for (i in mMediaFileList.indices) {
            val photoPickFileBean = mMediaFileList[i]
            val temp: ImageMarkResourceBean =
                BackgroundElementFactory.createResourceBean(photoPickFileBean.path, 0)
            temp.displayType = 2
            temp.categoryType = 5
            // With no current background, isSelected keeps the bean's own default.
            if (url != null) {
                temp.isSelected = url == temp.preview
            }
            temp.duration = photoPickFileBean.duration
            temp.isGif = ImageFormatUtils.isGif(photoPickFileBean.path)
            mResourceList.add(temp)
        }
        // The rebuilt list is also stored on mCategoryBean and passed to the adapter.
        mCategoryBean?.list = mResourceList
        mAdapter?.t0(mResourceList)
    }

    /**
     * Both views are hidden at once, then fade_in plays on the container and slide_dismiss on the
     * panel. Because fillAfter is true for the panel, it keeps the animation's end state.
     */
    fun closeImagesFolder() {
        mAlbumFoldersContainer?.visibility = View.GONE
        mImageFoldersView?.visibility = View.GONE
        val anim: Animation =
            AnimationUtils.loadAnimation(requireContext(), com.ixsatix.foundation.imagepicker.R.anim.fade_in)
        anim.fillAfter = false
        val animationMenuSlideUp: Animation =
            AnimationUtils.loadAnimation(requireContext(), com.ixsatix.foundation.imagepicker.R.anim.slide_dismiss)
        animationMenuSlideUp.fillAfter = true
        mAlbumFoldersContainer?.run {
            clearAnimation()
            startAnimation(anim)
        }
        mImageFoldersView?.run {
            clearAnimation()
            startAnimation(animationMenuSlideUp)
        }
    }

    /**
     * Makes both views visible before animating, using fade_out on the container and slide_show on
     * the panel.
     */
    private fun openImagesFolder() {
        mAlbumFoldersContainer?.visibility = View.VISIBLE
        mImageFoldersView?.visibility = View.VISIBLE
        val anim: Animation =
            AnimationUtils.loadAnimation(requireContext(), com.ixsatix.foundation.imagepicker.R.anim.fade_out)
        anim.fillAfter = false
        val animationMenuSlideUp: Animation =
            AnimationUtils.loadAnimation(requireContext(), com.ixsatix.foundation.imagepicker.R.anim.slide_show)
        animationMenuSlideUp.fillAfter = true
        mAlbumFoldersContainer?.run {
            clearAnimation()
            startAnimation(anim)
        }
        mImageFoldersView?.run {
            clearAnimation()
            startAnimation(animationMenuSlideUp)
        }
    }

    /**
     * 去拉起大图选择
     */
    fun onVisitClick(resource: ImageMarkResourceBean) {
        // The position counts the files before the first path match. For example, a match at index
        // 3 gives 3, and no match gives the list size. The camera entry is not in mMediaFileList,
        // so a grid index is one more than this.
        var imgPosition = 0
        for (i in mMediaFileList.indices) {
            val tempBean = mMediaFileList[i]
            if (tempBean.path == resource.preview) {
                break
            }
            imgPosition++
        }
        SelectionManager.getInstance().clearSelected()
        // The whole current folder goes to the preview screen, which plays videos automatically
        // unless in image-only mode. Its answer returns through onActivityResult.
        DataUtil.getInstance().setMediaData(mMediaFileList)
        val intent = Intent(requireActivity(), ImagePreActivity::class.java)
        intent.putExtra("imagePosition", imgPosition)
        intent.putExtra("auto_play", !mOnlyShowImage)
        this.startActivityForResult(intent, REQUEST_SELECT_IMAGES_CODE)
    }

    companion object {
        /**
         * Kept apart from the camera result, which onActivityResult handles under request code 2.
         */
        private const val REQUEST_SELECT_IMAGES_CODE = 3
    }
}
