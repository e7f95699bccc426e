/*
 * Manages a cover made of image snapshots that stands in for the editor area and its bars.
 * Subclasses capture the bitmaps in captureCoverBitmaps and pass them to showCoverBitmaps. The
 * view model's coverHideEvent only hides the cover, while coverAllHideEvent also drops all four
 * bitmaps. bindCoverView must run before any cover method, because mCoverView is assigned there.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.size

import android.graphics.Bitmap
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.ixsatix.module.photo.platform.basic.ui.delegate.PhotoUIViewBindingDelegate
import com.ixsatix.module.ttxs.imageedit.common.base.vm.BaseEditorViewModel
import com.ixsatix.module.ttxs.imageedit.module.home.widget.PhotoEditCoverView
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.editor.core.editor.GDImageEditView

/**
 * 编辑器截图遮罩 delegate
 */
abstract class PainterEditorCoverUIDelegate<VB : ViewBinding>(
    activity: FragmentActivity?,
    mViewModel: BaseEditorViewModel<*, *>
) :
    PhotoUIViewBindingDelegate<VB, BaseEditorViewModel<*, *>>(activity, mViewModel) {

    /**
     * Reading this before bindCoverView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mCoverView: PhotoEditCoverView

    /**
     * Null when the view model has no editor or the editor has no edit view.
     */
    val imageEditView: GDImageEditView?
        get() = viewModel.editor?.editView as GDImageEditView?

    override fun observeCoverEvents() {
        super.observeCoverEvents()
        viewModel.coverHideEvent.observe(theActivity, Observer {
            hideCover()
        })
        viewModel.coverAllHideEvent.observe(theActivity, Observer {
            clearAllCovers()
        })
    }

    override fun bindCoverView() {
        super.bindCoverView()
        mCoverView = findViewById(R.id.pcv_cover_view)
    }

    fun setEditorCoverBitmap(bitmap: Bitmap?) {
        mCoverView.editorCover.setImageBitmap(bitmap)
    }

    /**
     * 显示编辑区遮罩
     */
    open fun showCover(editorBitmap: Bitmap) {
        setEditorCoverBitmap(editorBitmap)
        mCoverView.visibility = View.VISIBLE
    }

    /**
     * 清空所有Cover
     */
    open fun clearAllCovers() {
        // Posted to the cover view's message queue, so it runs after the current main-thread work.
        // It releases every bitmap reference before hiding the cover.
        mCoverView.post {
            mCoverView.topBarCover.setImageBitmap(null)
            mCoverView.editorCover.setImageBitmap(null)
            mCoverView.bottomCover2.setImageBitmap(null)
            mCoverView.bottomCover.setImageBitmap(null)
            mCoverView.visibility = View.GONE
        }
    }

    /**
     * Only hides the cover and keeps its bitmaps, so a later showCover replaces the editor image
     * while the bar covers keep their last snapshots.
     */
    open fun hideCover() {
        mCoverView.visibility = View.GONE
    }

    fun showCoverBitmaps(topBarBitmap: Bitmap?,
                         editorBitmap: Bitmap?,
                         bottomBarBitmap2: Bitmap?,
                         bottomBarBitmap: Bitmap?) {
        setEditorCoverBitmap(editorBitmap)
        mCoverView.topBarCover.setImageBitmap(topBarBitmap)
        mCoverView.bottomCover2.setImageBitmap(bottomBarBitmap2)
        mCoverView.bottomCover.setImageBitmap(bottomBarBitmap)
        mCoverView.visibility = View.VISIBLE
    }

    abstract fun captureCoverBitmaps()

}
