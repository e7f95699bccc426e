/*
 * Drives the image-mark editing screen: it wires the root view and guide animation, then builds an
 * EditorManager from the screen's inputs and holds it until closeEditor releases it. Page images
 * are gathered into the view model's pageImages map from one of three sources: given paths, a
 * blank image of a given size, or the background of each re-edit painter. The editor field starts
 * null and only openEditor sets it. Before that call, getEditor returns null, the blank click does
 * nothing and isGuideEnabled returns false.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.core.image.edit.page.canvas.blank.util.ImageSizeUtils
import com.ixsatix.module.ttxs.imageedit.home.EditorCallback
import com.ixsatix.module.ttxs.imageedit.home.EditorConfig2
import com.ixsatix.module.ttxs.imageedit.home.EditorManager
import com.ixsatix.module.ttxs.imageedit.manager.ImageEditManager
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.guide.GuideController
import com.ixsatix.module.ttxs.imageedit.module.home.vm.ImageMarkViewModel
import com.ixsatix.module.ttxs.imageedit.view.ElementBreathAnimView
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.ActivityPhotoEditImageMarkBinding
import com.ixsatix.painter.core.event.EventBus
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.editor.event.start.EditorStartEvent
import com.ixsatix.painter.editor.element.background.BackgroundHelper

/**
 * 图片打标编辑ui层
 */
class ImageMarkEditManagerUIDelegate constructor(
    private val activity: FragmentActivity,
    viewModel: ImageMarkViewModel,
    mManagerCallback: EditorCallback
) : BaseEditManagerUIDelegate<ActivityPhotoEditImageMarkBinding, ImageMarkViewModel>(activity, viewModel) {
    /**
     * 编辑器Manager实例
     */
    private var editor: EditorManager? = null

    /**
     * 编辑器回调
     */
    private var callback: EditorCallback = mManagerCallback

    override fun initView() {
        super.initView()
        // A tap on blank space in the root is forwarded to the editor with zero arguments, and it
        // does nothing before openEditor.
        findView<View>(R.id.fl_image_mark_home_root).setOnClickListener {
            getEditor()?.handleBlankClick(
                0, 0f, 0f, 0f, 0f
            )
        }
        setBreathAnimView(findView(R.id.v_image_mark_element_breath_anim))
        setGuideController(GuideController(activity, true))
        getBreathAnimView()?.setNeedRemoveView(false)
    }

    override fun isGuideEnabled(): Boolean {
        // The guide is enabled only when an editor, its painter layout and at least one breath
        // element path all exist. Any missing piece returns false at once.
        val editorManager = editor.takeIf { it != null } ?: return false
        val layout = editorManager.editor.painterLayout?.takeIf {
            it != null
        } ?: return false
        val paths = editorManager.breathElementPathList.takeIf {
            it.isNotEmpty()
        } ?: return false
        // The animation starts later, inside layout.post, so the canvas offsets are read only when
        // that runnable runs. The method still returns true straight away.
        layout.post {
            val config = ElementBreathAnimView.BreathConfig(
                paths, layout.getCanvasInitOffsetX(), layout.getCanvasInitOffsetY(), true, 2, true
            )
            getBreathAnimView()?.startBreathAnim(config)
        }
        return true
    }

    fun getEditor(): EditorManager? {
        return editor
    }

    /**
     * 图片编辑器Manager
     */
    fun openEditor(
        activity: Activity,
        viewPager: ViewPager,
        mWorkId: Long,
        mReEditPainterList: List<PainterInfo>?,
        outCreateType: Int,
        outImageBoxUrl: String?,
        outMattingTaskId: Long,
        outMattingOriginUrl: String?
    ) {
        val config = EditorConfig2()
        // A positive work id means re-editing a saved work, so only the re-edit painter list is
        // passed, and it stays unset when null. A new work takes its images from
        // viewModel.allValues instead.
        if (mWorkId > 0) {
            if (mReEditPainterList != null) {
                config.reEditPainterList = mReEditPainterList
            }
        } else {
            config.imageList = viewModel.allValues
        }
        // The container size is the view pager's current width and height, so calling before the
        // pager is laid out passes zeros.
        config.containerWidth = viewPager.width
        config.containerHeight = viewPager.height
        config.createType = outCreateType
        config.imageBoxUrl = outImageBoxUrl
        config.mattingTaskId = outMattingTaskId
        config.mattingOriginUrl = outMattingOriginUrl
        config.imageMarkMode = true
        editor = EditorManager(activity, config, callback, viewModel)
    }

    fun closeEditor() {
        // Releases the editor and clears the field, so later getEditor calls return null.
        editor?.release()
        editor = null
    }

    /**
     * 更新创建的图片
     */
    fun addImagePaths(
        imagePathList: List<String>?, imageElementPaths: List<String>?, canvasWidth: Int, canvasHeight: Int
    ) {
        // With no paths, a blank image is made only when both sizes are non-zero, for example 1080
        // by 1920, while a zero in either skips it. Element paths are added to pathList whether or
        // not a blank image was made.
        if (imagePathList.isNullOrEmpty()) {
            //路径为空，通过尺寸生成图片
            if (canvasWidth != 0 && canvasHeight != 0) {
                val path = ImageSizeUtils.createBlankImage(canvasWidth, canvasHeight)
                viewModel.pageImages[path] = path
            }
            if (!imageElementPaths.isNullOrEmpty()) {
                viewModel.pathList.addAll(imageElementPaths)
            }
        } else {
            for (path in imagePathList) {
                // Each path is both key and value, so a duplicated path yields a single page
                // entry.
                viewModel.pageImages[path] = path
            }
        }
        // The toast counts given paths only. Two or more paths show it, while a blank-image page
        // never does.
        if ((imagePathList?.size ?: 0) > 1) {
            showToast(R.string.mark_current_batch_mode_toast)
        }
    }

    /**
     * 加载需要回显的模板
     */
    fun loadReEditPainters() {
        val painterInfoList = viewModel.imageMarkModel.getPainterInfoList()
        // The list is cleared first, so a repeated load replaces the previous painters instead of
        // adding to them.
        viewModel.reEditPainterList.clear()
        viewModel.reEditPainterList.addAll(painterInfoList)
        //初始化已编辑的多页
        if (viewModel.reEditPainterList.isNotEmpty()) {
            for (index in 0 until viewModel.reEditPainterList.size) {
                val painterInfo = viewModel.reEditPainterList[index]
                if (painterInfo.layouts.size > 0) {
                    val layout = painterInfo.layouts[0]
                    val element = BackgroundHelper.getBackgroundElement(layout)
                    val url = element?.imageElement?.url ?: ""
                    // The page index is appended to the key so pages that share one background url
                    // stay separate. For example, url a.png at index 2 gives the key a.png2. A
                    // painter with no layouts adds no page.
                    viewModel.pageImages[url + index] = url
                }
            }
        }
        ImageEditManager.refresh()
    }

    override fun onStart() {
        super.onStart()
        // Each start of this delegate posts a fresh EditorStartEvent on the painter EventBus.
        EventBus.getInstance().post(EditorStartEvent())
    }
}
