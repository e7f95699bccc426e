/*
 * Hosts the bottom photo album panel, a color picker and a transfer picker inside
 * TemplatePhotoFragment, and switches between them when the title tabs are clicked. A picked path
 * goes from a picker listener into publish or updatePhoto. Those change the editor element on the
 * UI thread, forward the path through routerCallback and keep it in selectedPath. Confirming runs
 * doCompressAfterConfirm on that path, which replaces the image and may then run face composition
 * and launch matting. onInitialize must bind views before attaching listeners, and every onResume
 * clears the remembered path and posts a rebuild of the panel.
 */
package com.ixsatix.module.ttxs.imageedit.module.album

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import media.picker.core.selection.manager.SelectionManager
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.core.DeviceUtils
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.foundations.sdk.core.StringUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.module.imagepicker.data.MediaFile
import com.ixsatix.module.imagepicker.picker.panel.ImagePickerPanelView
import com.ixsatix.module.imagepicker.picker.panel.ImagesPickerView
import com.ixsatix.module.photo.platform.editor.action.EditorActionHelper
import com.ixsatix.module.ttx.photomatting.MattingLauncher
import com.ixsatix.module.ttxs.imageedit.compress.CompressCallback
import com.ixsatix.module.ttxs.imageedit.module.home.ui.ImageMarkActivity
import com.ixsatix.module.ttxs.imageedit.module.matting.FaceAlignComposition
import com.ixsatix.module.ttxs.imageedit.util.ColorUtils
import com.ixsatix.module.ttxs.imageedit.util.ImageCompressor
import com.ixsatix.module.ttxs.imageedit.view.ColorPickerListView
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.dialog.HosTransferGuideDialog
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.utils.ColorFormatUtils
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel
import com.ixsatix.painter.editor.util.ImageSizeUtil
import kotlin.jvm.JvmField

/**
 * 照片选择面板的 UI 委托类。
 *
 * 管理底部相册选择面板、颜色选择面板和转存面板的显示与交互，
 * 负责照片选择结果到编辑器元素的应用，以及压缩回调的执行。
 */
class TemplatePhotoPickerUIDelegate : UIDelegate<TemplatePhotoViewModel>, View.OnClickListener {

    /**
     * The host fragment; it supplies the activity, the child fragment manager, camera opening,
     * back navigation and the video duration limits.
     */
    val fragment: TemplatePhotoFragment
    /**
     * Read once at construction; it decides whether the transfer tab is shown in initView and
     * inflated in buildTitleBar.
     */
    private val transferEnabled = DeviceUtils.isTransferSupported(IxsatixApplication.getContext())
    /**
     * Extension list handed to reloadExcluding in rebuild when viewModel.needRefresh is false.
     */
    private val mediaTypes = arrayOf(".mp4")

    /**
     * Last path published or updated, and the only input doCompressAfterConfirm compresses; null
     * means there is nothing to compress. cancelPath resets it on every resume.
     */
    private var selectedPath: String? = null

    /**
     * These view fields stay null until initView runs. A missing id leaves its field null.
     * photoTab, colorTab and transferTab come from the title bar inflated in buildTitleBar, while
     * the matching TextView fields come from the fragment layout.
     */
    private var selectLayout: RelativeLayout? = null
    private var albumPanel: ImagePickerPanelView? = null
    private var colorLayout: View? = null
    private var colorPickerView: ColorPickerListView? = null
    private var transferPickerView: ImagesPickerView? = null
    private var photoTab: TextView? = null
    private var colorTab: TextView? = null
    private var transferTab: TextView? = null
    private var colorTextView: TextView? = null
    private var transferTextView: TextView? = null
    private var photoTextView: TextView? = null
    private var confirmButton: ImageView? = null
    private var titleBarLayout: View? = null

    /** 相册面板选择监听回调。 */
    var albumListener: ImagePickerPanelView.AbstractPickerControlListener? = null
        /**
         * Assigned only by showTransfer, which also hands it to the host.
         */
        private set

    /** Fragment 间数据传递回调。 */
    val routerCallback: TemplatePhotoFragment.RouterCallback?

    /** 标题栏是否需要重建。 */
    @JvmField
    var titleRebuild = false

    @JvmField
    var pendingRefresh = false

    /**
     * 构造 UI 委托实例。
     *
     * @param fragment 宿主 Fragment
     * @param viewModel 照片选择 ViewModel
     */
    constructor(fragment: TemplatePhotoFragment, viewModel: TemplatePhotoViewModel) : super(fragment, viewModel) {
        // Both values are captured once here, so a later change to fragment.routerCallback is not
        // seen by this delegate.
        this.fragment = fragment
        this.routerCallback = fragment.routerCallback
    }

    /**
     * 将选中的照片路径应用到编辑器元素。
     *
     * @param elementModel 目标元素模型，null 时表示新建模式
     * @param selectedPath 选中的照片路径
     */
    private fun publish(elementModel: BaseElement?, selectedPath: String) {
        // Only the editor change is posted to the UI thread. The router call and the selectedPath
        // update below run at once, so selectedPath can hold the new path before the element
        // changes. A null element adds a new image, as a mark image inside ImageMarkActivity.
        // Elements that are not image boxes are not edited but are still forwarded and remembered.
        postUI {
            // If the fragment is detached by the time the post runs, the editor is left unchanged.
            val activity = fragment.activity ?: return@postUI
            if (elementModel == null) {
                viewModel.editorManager?.let { manager ->
                    if (activity is ImageMarkActivity) {
                        EditorActionHelper.addMarkImage(manager, selectedPath)
                    } else {
                        EditorActionHelper.addImage(manager, selectedPath)
                    }
                }
            } else if (elementModel is ImageBoxElementModel) {
                updatePhoto(elementModel, selectedPath)
            }
        }
        routerCallback?.addOrUpdateMediaElement(selectedPath)
        this.selectedPath = selectedPath
    }

    /** 设置标题栏选中态。 */
    private fun setTitleSelect(isFirstSelect: Boolean) {
        // true gives the photo tab the selected style and false gives it to the color tab; the
        // transfer tab is always deselected.
        setSelect(photoTab, isFirstSelect)
        setSelect(colorTab, !isFirstSelect)
        if (null != transferTab) {
            setSelect(transferTab, false)
        }
    }

    /** 确认选择，触发压缩流程。 */
    private fun confirm() {
        // Confirm always goes through the compression flow with the fragment-bound success
        // callback.
        val successCallback = TemplatePhotoFragment.WeakSuccessCallback(fragment)
        doCompressAfterConfirm(successCallback)
    }

    /** 更新相册面板显示模式。 */
    private fun changeAlbumModel() {
        // In picker mode the title bar is rebuilt and the color tab hidden. If a transfer tab was
        // inflated, it is shown and the photo tab is selected; otherwise false is passed, which
        // styles the color tab as selected.
        if (viewModel.enablePicker) {
            buildTitleBar()
            colorTab?.isVisible = false
            colorTextView?.isVisible = false
            transferTab?.let {
                transferTab!!.isVisible = true
                setTitleSelect(true)
            } ?: setTitleSelect(false)
        } else {
            // Without picker mode there is no title bar: the drag bar extension is hidden and the
            // album allows reverse selection.
            albumPanel?.apply {
                dragBarExtendView.isVisible = false
                setReverseSelect(true) // 设置是否反选
                hidePreviewButton() // 隐藏预览按钮
                cancelButton.background = getAppDrawable(R.drawable.photo_edit_ic_cancel)
            }
        }
    }

    /** 构建标题栏布局。 */
    private fun buildTitleBar() {
        // The pad title layout is used in picker mode and the regular one otherwise.
        val mediaType = if (viewModel.enablePicker) R.layout.photo_template_album_title_pad else R.layout.photo_template_album_title
        // Inflated without a parent, so it is detached until it is added to the drag bar extension
        // below.
        val titleLayout = LayoutInflater.from(getTheActivity()).inflate(mediaType, null) as RelativeLayout
        photoTab = titleLayout.findViewById(R.id.photo_template_photo)
        colorTab = titleLayout.findViewById(R.id.photo_template_color)
        photoTab?.setOnClickListener(this)
        colorTab?.setOnClickListener(this)

        // The confirm button and transfer tab exist only in picker mode. transferTab also needs
        // transferEnabled; otherwise it stays null and setTitleSelect skips it.
        if (viewModel.enablePicker) {
            confirmButton = titleLayout.findViewById(R.id.template_color_confirm_button)
            confirmButton?.setOnClickListener(this)

            if (transferEnabled) {
                transferTab = titleLayout.findViewById(R.id.photo_template_transfer)
                transferTab?.setOnClickListener(this)
            }
        }
        setTitleSelect(true)
        albumPanel?.let {
            it.apply {
                setReverseSelect(false) // 设置是否反选
                hidePreviewButton() // 隐藏预览按钮
                cancelButton.background = getAppDrawable(R.drawable.photo_edit_ic_cancel)
                dragBarExtendView.isVisible = true
                titleBarLayout?.let { old -> dragBarExtendView.removeView(old) }
                titleBarLayout = titleLayout
                // A width of -1 is MATCH_PARENT. The height is 48dp in picker mode and 64dp
                // otherwise, converted to pixels for the current density.
                dragBarExtendView.addView(titleLayout, -1, DensityUtils.dp2px(IxsatixApplication.getContext(), if (viewModel.enablePicker) 48 else 64))
            }
        }
    }

    /** 绑定视图引用与初始配置。 */
    private fun initView() {
        // The nullable casts turn a missing view into null, but a view of another type would throw
        // ClassCastException.
        selectLayout = findViewById(R.id.photo_template_select_photo_layout) as RelativeLayout?
        albumPanel = findViewById(R.id.photo_bottom_sheet_album) as ImagePickerPanelView?
        colorPickerView = findViewById(R.id.photo_template_color_pick_view) as ColorPickerListView?
        transferPickerView = findViewById(R.id.photo_template_transfer_pick_view) as ImagesPickerView?
        colorLayout = findViewById(R.id.photo_template_color_layout)
        photoTextView = findViewById(R.id.photo_template_photo) as TextView?
        colorTextView = findViewById(R.id.photo_template_color) as TextView?
        transferTextView = findViewById(R.id.photo_template_transfer) as TextView?
        confirmButton = findViewById(R.id.template_color_confirm_button) as ImageView?

        albumPanel?.run {
            // Picker mode is passed straight to setBottomMenuVisibleGone. setSelectMode receives
            // the fixed value 0.
            setHiddenVisitView(true)
            setBottomMenuVisibleGone(viewModel.enablePicker)
            setSelectMode(0)
            if (transferEnabled) {
                showTransferTab() // 设置转存标签
            }
        }
    }

    /** 绑定事件监听。 */
    private fun initListener() {
        albumPanel?.run {
            // The fragment's duration limits are applied before the listener is attached.
            setVideoMinDuration(fragment.videoMinDuration)
            setVideoMaxDuration(fragment.videoMaxDuration)
            setAlbumOperateListener(object : ImagePickerPanelView.AbstractPickerControlListener() {
                // The count goes to countLiveData first. Without an image box being edited on the
                // host, the path is published to the editor's current element, and a null element
                // means a new image is added. Otherwise the current image is replaced and the
                // color picker selection is reset, so a photo and a color are never both marked.
                override fun onSelect(count: Int, path: String, mediaFile: MediaFile) {
                    viewModel.countLiveData.value = count
                    if (viewModel.host?.enterImageBoxElement == null) {
                        // An empty path is not published, though the count has already been
                        // updated.
                        if (StringUtils.isNotEmpty(path)) {
                            val element: BaseElement? = viewModel.editorManager?.currentEditor?.currentElement
                            publish(element, path)
                        }
                    } else {
                        updatePhoto(path)
                        colorPickerView!!.resetSelection()
                    }
                }

                override fun onUnSelect(view: View?, i: Int, path: String?, mediaFile: MediaFile?) {}

                override fun onCameraClick() {
                    fragment.openExtCamera()
                }

                override fun onAlbumCancel(v: View) {
                    // An external cancel callback takes priority over plain back navigation.
                    if (fragment.cancelCallback != null) {
                        fragment.cancelCallback.onCancel()
                    } else {
                        fragment.onBackPressed()
                    }
                }

                override fun onAlbumConfirm(v: View) {
                    confirm()
                }

                override fun onSelectedPathsChanged(paths: List<String>?) {
                    // The full selection list is passed to the router unchanged, and null passes
                    // through as null.
                    routerCallback?.getSelectedPathList(paths)
                }
            })
        }
        photoTextView?.setOnClickListener(this)
        colorTextView?.setOnClickListener(this)
        transferTextView?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)
        // The close button is looked up only without picker mode, and it must exist in that layout
        // or this call fails.
        if (!viewModel.enablePicker) findViewById(R.id.template_color_close_button).setOnClickListener(this)
    }

    /** 刷新相册面板选择状态。 */
    private fun refreshAlbum() {
        // Re-syncs the album badges with SelectionManager after its contents change elsewhere,
        // such as after a clear or a deselect.
        albumPanel?.imagesPickerView?.refreshSelection()
    }

    /** 恢复可见时重新布局相册区域。 */
    private fun layoutViewShowAgain() {
        // Runs from a post in onResume. It rebuilds first so that the host repositions the photo
        // area against the re-added panel.
        rebuild()
        viewModel.host?.updatePhotoLayoutPosition()
    }

    /** 设置标签选中状态样式。 */
    private fun setSelect(textView: TextView?, isSelect: Boolean) {
        // A null tab is ignored, so callers can pass tabs that were never inflated.
        if (textView == null) return
        // Selection is shown through both fake bold text and the selected state; postInvalidate
        // redraws the tab.
        textView.paint?.isFakeBoldText = isSelect
        textView.run {
            this.isSelected = isSelect
            postInvalidate()
        }
    }

    /** 切换相册面板与颜色面板的显示。 */
    private fun changeView(isShowColorView: Boolean) {
        // showPreview stores the choice so rebuild can restore it when titleRebuild is set. true
        // shows the color layout and picker and hides the album area; eventLiveData carries the
        // same flag out.
        viewModel.showPreview = isShowColorView
        colorLayout?.isVisible = isShowColorView
        colorPickerView?.isVisible = isShowColorView
        selectLayout?.isVisible = !isShowColorView
        viewModel.eventLiveData.value = isShowColorView
        setSelect(colorTextView, isShowColorView)
    }

    /** 展示转存面板。 */
    private fun showTransfer() {
        // The transfer view reuses colorLayout as its container but hides the color picker and
        // shows transferPickerView.
        setSelect(photoTab, false)
        setSelect(colorTab, false)
        setSelect(transferTab, true)
        colorLayout?.isVisible = true
        colorPickerView?.isVisible = false
        transferPickerView?.isVisible = true
        selectLayout?.isVisible = false
        transferTextView?.isVisible = true
        setSelect(transferTextView, true)
        // A new listener is built on every call, stored in albumListener and handed to the host,
        // which applies it.
        albumListener = object : ImagePickerPanelView.AbstractPickerControlListener() {
            override fun onSelect(count: Int, path: String, mediaFile: MediaFile) {
                val selectionManager = SelectionManager.getInstance()
                // If the path is already in the shared selection, the album and transfer badges
                // are both refreshed.
                if (selectionManager.contains(path)) {
                    refreshAlbum() //删除时需要刷新下面相册选中角标
                    transferPickerView?.refreshSelection()
                }
                viewModel.countLiveData.value = count
                // The router receives the whole current selection after every tap, not only the
                // tapped path.
                onSelectedPathsChanged(SelectionManager.getInstance().getSelectedPaths())
                if (viewModel.host?.enterImageBoxElement == null) {
                    //非编辑模式，聚合页选择照片
                    if (StringUtils.isNotEmpty(path)) {
                        // Publishes to fragment.currentEditElement, whereas the main album
                        // listener reads the editor's current element.
                        publish(fragment.currentEditElement, path)
                    }
                } else {
                    //编辑模式，替换照片
                    updatePhoto(path)
                    colorPickerView?.resetSelection()
                }
            }

            override fun onUnSelect(view: View?, i: Int, path: String?, mediaFile: MediaFile?) {}

            override fun onCameraClick() {
                // In the transfer view the camera entry opens a guide dialog instead of the
                // camera.
                val dialog = HosTransferGuideDialog.newInstance()
                dialog.show(fragment.childFragmentManager)
            }

            override fun onAlbumCancel(v: View) {
                fragment.onBackPressed()
            }

            override fun onAlbumConfirm(v: View) {
                // On success the fragment finishes and then shows the property menu. This also
                // happens, with an empty path, when nothing was selected.
                doCompressAfterConfirm(object : TemplatePhotoFragment.SuccessCallback {
                    override fun onSuccess(path: String?) {
                        fragment.finish()
                        fragment.handleShowPropertyMenuFragment()
                    }
                })
            }

            override fun onSelectedPathsChanged(paths: List<String>?) {
                routerCallback?.getSelectedPathList(paths)
            }
        }
        viewModel.host?.getAbstractPickerControlListener(albumListener as ImagePickerPanelView.AbstractPickerControlListener)
    }

    /** 将选中的照片更新到 ImageBoxElementModel 并更新相关状态。 */
    private fun updatePhoto(elementModel: ImageBoxElementModel, selectedPath: String) {
        // The size is recalculated from the new image before the path is set, and then the editor
        // is told to update. Nothing happens without an editorManager.
        viewModel.editorManager?.let {
            //编辑状态下，选择照片，更新元素尺寸
            ImageSizeUtil.updateElementSize(elementModel, it.currentEditor, selectedPath)
            elementModel.setLocalImagePath(selectedPath, true)
            it.currentEditor.updateElement(elementModel)
        }
    }

    /** 重建面板布局。 */
    private fun rebuild() {
        // All children are removed and albumPanel is re-added at index 0. With titleRebuild set,
        // the saved color or album view and the title bar are restored; otherwise the mode comes
        // from changeAlbumModel.
        selectLayout?.removeAllViews()
        if (titleRebuild) {
            changeView(viewModel.showPreview)
            buildTitleBar()
        } else {
            changeAlbumModel()
        }
        selectLayout?.addView(albumPanel, 0)
        // needRefresh forces a full reload; otherwise the reload skips mediaTypes.
        if (viewModel.needRefresh)
            albumPanel?.reload(true)
        else
            albumPanel?.reloadExcluding(mediaTypes)
    }

    override fun onInitialize() {
        super.onInitialize()
        // initView must come first because initListener dereferences the views it binds.
        initView()
        initListener()
    }

    /**
     * 通知编辑器选中照片路径，并通过回调向外层通知。
     *
     * @param elementModel 目标元素模型
     * @param path 照片路径
     */
    fun publishPath(elementModel: BaseElement?, path: String) {
        publish(elementModel, path)
    }

    /** 通过回调通知列表中的照片路径。 */
    fun openAlbumCallback(path: String) {
        // A single path is wrapped in a list so it uses the same router method as a
        // multi-selection.
        val paths = mutableListOf<String>()
        paths.add(path)
        routerCallback?.getSelectedPathList(paths)
    }

    /** 清除选中的照片路径并通知外层。 */
    fun cancelPath() {
        // Because onResume calls this, confirming after a resume compresses nothing until a new
        // path is chosen.
        selectedPath = null
        routerCallback?.clearData()
    }

    /** 清除相册面板中所有选中项。 */
    fun cancelAllPath() {
        // The shared selection is cleared first so the refresh removes every badge.
        SelectionManager.getInstance().clearSelection()
        refreshAlbum()
    }

    /**
     * 确认选择后执行照片压缩，并在压缩完成后触发人脸/抠图等后续处理。
     *
     * @param compressListener 压缩成功回调
     */
    fun doCompressAfterConfirm(compressListener: TemplatePhotoFragment.SuccessCallback?) {
        // The router is notified even when nothing is selected.
        routerCallback?.doCompressAfterConfirm()
        // With no selected path, the listener gets onSuccess with an empty string and no loading
        // is shown. If editorManager is null, the listener is never called.
        val imagePath = selectedPath ?: run {
            compressListener?.onSuccess("")
            return
        }
        viewModel.editorManager?.let {
            ImageCompressor.compress(imagePath, object : CompressCallback {
                override fun onCancel() {
                    handleCompressFinished(false)
                }

                override fun onSuccess(path: String) {
                    postUI {
                        // The compressed file replaces the image before the listener is told.
                        // hasPreface is true when the element allows auto matting or any related
                        // image box does. For example, an element that disallows it but has one
                        // related box that allows it still yields true.
                        it.replaceImage(path, false, true)
                        compressListener?.onSuccess(path)
                        val element = it.getSelectedElement()
                        if (element != null && element is ImageBoxElementModel) {
                            val hasPreface: Boolean = if (!element.isAllowAutoMatting) EditorActionHelper.getRelatedImageBoxes(it, element)
                                .any { e -> e.isAllowAutoMatting } else true
                            if (hasPreface) {
                                fragment.activity?.let { activity ->
                                    CoroutineExt.launch {
                                        // Face composition runs in a coroutine over the related
                                        // boxes plus the element. The result is applied on the
                                        // main thread, loading is hidden and matting is started on
                                        // the compressed path with the fixed number 9195.
                                        val elementList: MutableList<ImageBoxElementModel> = EditorActionHelper.getRelatedImageBoxes(it, element)
                                        elementList.add(element)
                                        val faceResult = FaceAlignComposition.faceCompositionAll(elementList, coroutineContext)
                                        CoroutineExt.withMain {
                                            it.applyFaceResult(faceResult)
                                            handleCompressFinished(false)
                                            MattingLauncher.start(activity, path, 9195)
                                        }
                                    }
                                }
                            } else {
                                handleCompressFinished(false)
                            }
                        } else {
                            handleCompressFinished(false)
                        }
                    }
                }

                override fun onProgress(progress: Int) {
                    // Compression progress is forwarded straight to the loading indicator.
                    it.updateLoadingProgress(progress)
                }

                override fun onFail(path: String?) {
                    // Only failure shows a toast; a cancel hides the loading silently.
                    handleCompressFinished(true)
                }

                override fun onStart() {
                    super.onStart()
                    val isVideo = ImageSizeUtils.isVideo(imagePath)
                    // The loading mode is 1 for a video path and 0 otherwise.
                    it.showLoading(R.string.compress_elment, if (isVideo) 1 else 0, isVideo)
                }

                // Every finishing path ends here and hides the loading; only an error adds a
                // toast.
                private fun handleCompressFinished(isError: Boolean) {
                    if (isError) {
                        ToastHelper.show(R.string.compress_fail)
                    }
                    it.hideLoading()
                }
            })
        }
    }

    /** 初始化颜色选择器并设置回调。 */
    fun initColorPickerView(elementModel: ImageBoxElementModel, editor: PainterEditor) {
        colorPickerView?.isVisible = true
        // A non-empty url sets an image background as the default; otherwise the element's fill
        // color string is parsed as the default ARGB color.
        if (!TextUtils.isEmpty(elementModel.url)) {
            val bgUrl = elementModel.url
            colorPickerView?.setDefaultBgUrl(bgUrl)
        } else {
            val defaultARGBColor = ColorFormatUtils.parseColor(elementModel.fillColor)
            colorPickerView?.setDefaultARGBColor(defaultARGBColor)
        }
        colorPickerView?.run {
            setColors(ColorUtils.getDefaultColors(IxsatixApplication.getApplication()))
            setFragmentManager(fragment.childFragmentManager)
            setOnColorPaletteClickListener(object : ColorPickerListView.OnColorPaletteClickListener {
                override fun OnColorPaletteClick() {
                    //通知更改调色板高度
                    setCustomPanelHeight(colorLayout!!.height)
                }
            })
            setOnColorItemClickListener(object : ColorPickerListView.OnColorItemClickListener {
                // Clearing the album selection keeps a color and a photo from both being selected.
                // A value that is an image or video path becomes the local image; any other value
                // is a fill color and clears url. The resource type is refreshed before the editor
                // redraws.
                override fun onClick(color: String) {
                    val selectionManager = SelectionManager.getInstance()
                    selectionManager.clearSelection()
                    refreshAlbum()
                    if (ImageSizeUtils.isImage(color) || ImageSizeUtils.isVideo(color)) {
                        elementModel.setLocalImagePath(color, true)
                    } else {
                        elementModel.fillColor = color
                        elementModel.url = null
                    }
                    elementModel.refreshResourceType()
                    editor.refreshElement(elementModel)
                }
            })
        }
    }

    /** 用当前路径更新编辑器中的图片元素。 */
    fun updatePhoto(path: String) {
        // The editor replacement is posted, while the router and selectedPath are updated at once,
        // so a later confirm compresses this path.
        val editorManager = viewModel.editorManager
        if (editorManager != null) {
            postUI {
                editorManager.replaceImage(path, true, false)
            }
        }
        routerCallback?.updateMediaElement(path)
        selectedPath = path
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.photo_template_photo -> {
                // The photo tab is reselected only if the color or transfer tab is visible; the
                // album view is shown in either case.
                when {
                    colorTab?.isVisible == true -> setTitleSelect(true)
                    transferTab?.isVisible == true -> setTitleSelect(true)
                }
                changeView(false)
            }
            R.id.photo_template_color -> {
                // Switching to colors resets the selection count to zero.
                viewModel.countLiveData.value = 0
                setTitleSelect(false)
                changeView(true)
            }
            R.id.photo_template_transfer -> showTransfer()
            R.id.template_color_confirm_button -> confirm()
            R.id.template_color_close_button -> fragment.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // The rebuild is deferred to the view's queue, so the selection reset and cancelPath below
        // run before it.
        selectLayout?.post {
            layoutViewShowAgain()
        }
        colorPickerView?.resetSelection()
        cancelPath()
    }
}
