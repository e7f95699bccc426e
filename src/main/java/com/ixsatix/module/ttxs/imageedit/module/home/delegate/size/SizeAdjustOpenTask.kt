/*
 * Runnable that the size delegate runs after the panel's first draw. It captures a bitmap of the
 * editor and queues a second after-draw step. That step re-enables batch mode, shows the size
 * fragment built from the snapshot, and hides the edit status view. Only then does it let the
 * delegate apply the preset size or save state.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.size

import android.graphics.Bitmap
import photo.common.painter.crop.callback.PainterViewScreen
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.manager.CropManager2
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.ui.PhotoSizePainterAdjustFragment

internal class SizeAdjustOpenTask(
    private val cropManager: CropManager2,
    private val delegate: PainterSizeAdjustVMDelegate,
    private val isPreSizeModel: Boolean
) : Runnable {
    override fun run() {
        // Captured before saveOrRestoreState runs below, so the snapshot shows the editor before
        // any preset size is applied.
        val snapshot = delegate.editor?.captureBitmap()
        delegate.addRunAfterDrawListener(Runnable {
            delegate.viewModel.editorManager?.batchManager?.setEnabled(true)
            // With a null snapshot no fragment is shown, but batch mode is still re-enabled and
            // the status view is still hidden.
            snapshot?.let {
                delegate.viewModel.editorManager?.showFragment(PhotoSizePainterAdjustFragment.newInstance(
                    it,
                    isPreSizeModel,
                    object : PainterViewScreen {
                        override fun coverHideEvent() {
                            delegate.viewModel.coverHideEvent.postEvent()
                        }

                        override fun onBitmapReady(bitmap: Bitmap) {
                            delegate.viewModel.editorCallback?.onBitmapReady(bitmap)
                        }
                    }, cropManager
                ))
            }
            delegate.viewModel.activeEditor?.painterLayout?.editStatusView?.hide()
            delegate.saveOrRestoreState(isPreSizeModel, cropManager)
        })
    }
}
