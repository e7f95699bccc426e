/*
 * Base class for property panels. It remembers which element was being edited on entry and, on
 * exit, reopens the menu matching that element's type. Back presses undo the panel's steps, and
 * the editor is then resynced to the element that was being edited. Clearing the remembered
 * element, through finish(false), stops the menu from being reopened.
 */
package com.ixsatix.module.ttxs.imageedit.common.module.property.mvp

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.model.BackgroundElementModel
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel
import com.ixsatix.painter.editor.element.path.model.PathElementModel
import com.ixsatix.painter.editor.model.SvgElementModel
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
import com.ixsatix.painter.editor.model.CompatibleElementModel
import com.ixsatix.painter.editor.model.GroupElementModel
import com.ixsatix.painter.editor.model.PictureElementModel
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel

/**
 * 描述 : 通用属性的基类
 */
abstract class CommonPropertyFragment<View : PhotoEditView, Presenter : CommonPropertyFragment.Presenter<View>>
    : ImageMarkBaseFragment<View, Presenter>() {

    /**
     * 进入该界面的时候，编辑的元素
     */
    private var enterElement: BaseElement ?= null

    override fun canStepsUndo():Boolean{
        return true
    }

    override fun onBackPressed(): Boolean {
        // The element is captured before stepsUndo, so the editor is resynced to the element that
        // was being edited when back was pressed.
        val editElement = currentEditElement
        stepsUndo()
        currentEditor.syncElement(editElement)
        return super.onBackPressed()
    }

    /**
     * Passing false clears enterElement, which makes onFinish return before reopening any menu.
     */
    fun finish(isOpenParent:Boolean = true) {
        if(!isOpenParent) {
            this.enterElement = null
        }
        finish()
    }

    override fun onElementDeleted(element: BaseElement){
        super.onElementDeleted(element)
        // Passes true, which keeps enterElement. Whether a menu reopens is then decided in
        // onFinish.
        finish(true)
    }

    override fun calculateBottomBarHeight(): Int =0
    override fun calculateTopBarHeight(): Int =0

    override fun isEnterCancelEditState(): Boolean = false

    override fun onEnter() {
        super.onEnter()

        // 记录一下进入本页面的时候编辑的元素是什么？
        this.enterElement = this.currentEditElement
    }

    /**
     * 退出时，如果元素没发生变化，则打开上一级
     */
    override fun onFinish(cancel: Boolean) {
        super.onFinish(cancel)
        // Returns without opening a menu if there is no current element, no entry element, or the
        // two have different classes. For example, entering with a text element and leaving with a
        // text element reopens the text menu, while leaving with a picture opens nothing.
        val currentEditElement = currentEditElement?:return
        if(enterElement?.javaClass?:return != currentEditElement.javaClass)
            return
        openEnterMenuFragment()
    }

    /**
     * 进入当前界面时编辑的元素跟退出时，元素没发生变化，打开上一级的菜单
     */
    private fun openEnterMenuFragment(){
        // A group resolves to its selected sub-element, and to the group itself when nothing is
        // selected.
        val element = currentEditElement.let { bes ->
            if(bes is GroupElementModel)
                bes.currentSelectedSubElement?:bes
            else
                bes
        }

        // The first matching branch wins. Picture and image-box elements both open the image menu,
        // and a null or unlisted element falls through to the default menu.
        when(element){
            is TextElementModel, is TextStickGroupElementModel -> {
                editorManager?.openTextMenu(element,false)
            }
            is PictureElementModel -> editorManager?.openImageMenu()
            is CompatibleElementModel -> editorManager?.openDefaultMenu()
            is StickElementModel -> editorManager?.openStickMenu()
            is SvgElementModel -> editorManager?.openSvgMenu(element)
            is ImageBoxElementModel -> editorManager?.openImageMenu()
            is PathElementModel -> editorManager?.openPathMenu(element,false)
            is ArrowElementModel -> editorManager?.openArrowMenu(element,false)
            is WatermarkElementModel -> editorManager?.openWatermarkMenu(element,false)
            is QRCodeGroupElementModel -> editorManager?.openQrCodeMenu()
            is BackgroundElementModel-> editorManager?.openBackgroundMenu(false,false,false)
            is MosaicElementModel -> editorManager?.openMosaicMenu(false)
            else -> editorManager?.openDefaultMenu()
        }
    }

    /**
     * 自定义Presenter
     */
    open class Presenter<View : PhotoEditView> : PhotoEditBasePresenter<View>()
}
