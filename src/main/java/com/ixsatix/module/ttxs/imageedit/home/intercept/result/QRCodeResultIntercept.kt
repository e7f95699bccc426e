/*
 * Handles three QR code flows. Identifying a code (888) builds a model, updates the editor and
 * opens the edit screen with request code 555. That result then returns here, where the edited
 * model is applied, optionally added to the library and selected, and the QR code menu is closed.
 * Code 9192 opens the QR code menu and forwards the result to it.
 */
package com.ixsatix.module.ttxs.imageedit.home.intercept.result

import com.ixsatix.module.photo.platform.editor.action.EditorActionHelper
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkDamDataManager
import com.ixsatix.module.ttxs.imageedit.home.intercept.BaseResultIntercept
import com.ixsatix.module.ttxs.imageedit.qrcode.QRCodeMenuFragment
import com.ixsatix.module.ttxs.imageedit.qrcode.QRCodeModelFactory
import com.ixsatix.module.ttxs.imageedit.qrcode.edit.QRCodeEditActivity
import com.ixsatix.module.ttxs.imageedit.util.EditorElementUpdater
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel

class QRCodeResultIntercept : BaseResultIntercept() {

    private val editQRCodeHandler: ((Result) -> Unit)? = {
        val qrCodeModel = it.data.getSerializableExtra("qrcode_model") as? QRCodeGroupElementModel
        if (null != qrCodeModel) {
            // Reached only when the extra casts to QRCodeGroupElementModel; a missing or
            // differently typed extra skips the whole handler.
            EditorActionHelper.applyQRCodeModel(it.imageEditorManager, qrCodeModel)
            val toUpload = it.data.getBooleanExtra("qrcode_upload", false)
            if (toUpload) {
                ImageMarkDamDataManager.autoAddElementToLibrary(
                    qrCodeModel, it.imageEditorManager.getUploadContext(), it.imageEditorManager.getUploadSource(), null
                )
            }

            //隐藏二维码面板
            val fragment = it.imageEditorManager.getCurrentFragment()
            if (fragment is QRCodeMenuFragment) {
                fragment.finish()
            }
            // Selecting and refreshing run whether or not the QR code menu was open.
            it.imageEditorManager.selectElement(qrCodeModel)
            it.imageEditorManager.refresh()
        }
    }

    private val identifyQRCodeHandler: ((Result) -> Unit)? = {

        val qrCodeResult = it.data.getStringExtra("qrcode_msg")
        if (null != qrCodeResult) {
            // Passes half the canvas width, for example 540F for a canvas 1080 wide.
            val qrCodeModel = QRCodeModelFactory.createModel(
                qrCodeResult,
                it.imageEditorManager.getEditor().getCanvasWidth() / 2F
            )
            EditorElementUpdater.EditorElementUpdateHelper.updateElement(it.imageEditorManager.getEditor(), qrCodeModel)

            // Starting with request code 555 makes the edited result come back through
            // editQRCodeHandler above.
            QRCodeEditActivity.start(it.activity, qrCodeModel, true, 555)
        }
    }

    private val createQRCodeHandler: ((Result) -> Unit)? = {
        val fragment = it.imageEditorManager.getCurrentFragment()
        if (fragment !is QRCodeMenuFragment) {
            it.imageEditorManager.showFragment(QRCodeMenuFragment.newInstance())
        }
        onFragmentResult(it)
    }

    init {
        handlers[555] = editQRCodeHandler
        handlers[888] = identifyQRCodeHandler
        handlers[9192] = createQRCodeHandler
    }
}
