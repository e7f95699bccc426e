/*
 * Shows a full-screen dialog whose background is a blurred snapshot of the host activity's
 * content, with a circular progress bar, a "progress/max" text and a close button in front.
 * onViewCreated looks up the views, builds the blurred background, wires the close callback and
 * pushes the stored progress. setProgress can be called before or after that, because the values
 * are kept in fields and are only applied to views that already exist.
 */
package com.ixsatix.focoimagepicker.picker.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.ixsatix.focoimagepicker.R
import com.ixsatix.focoimagepicker.view.CircleProgressBar
import com.ixsatix.foundations.sdk.imageloader.BlurUtils
import eightbitlab.com.blurview.BlurView

/**
 * 显示模糊背景和进度的弹窗
 */
class RemoveProgressDialog : DialogFragment() {
    private var blurView: BlurView? = null
    private var circleProgressBar: CircleProgressBar? = null
    private var ivClose: View? = null
    private var tvProgress: TextView? = null
    private var tvProgressTitle: TextView? = null
    /**
     * Progress is kept apart from the views so that values set before the layout exists are still
     * shown once onViewCreated calls updateProgress.
     */
    private var maxProgress = 100
    private var progress = 0
    private var close: () -> Unit = { }

    private fun initBlur() {
        val activity = activity ?: return
        val window = activity.window ?: return
        val decorView = window.decorView ?: return
        val rootView = decorView.findViewById<ViewGroup>(android.R.id.content) ?: return
        val blurView = blurView ?: return
        // If the content root has not been laid out yet, its width or height is 0 and createBitmap
        // throws, so the catch falls back to the platform's dark transparent drawable.
        try {
            val snapshot = Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888)
            bgBitmap = snapshot
            val canvas = Canvas(bgBitmap!!)
            canvas.setBitmap(bgBitmap)
            // Draws the current content into the bitmap, which is then replaced by BlurHelper's
            // blurred result (passing 25f) and used as the blur view's background.
            rootView.draw(canvas)
            bgBitmap = BlurUtils.blur(blurView.context, bgBitmap, 25)
            if (bgBitmap !== snapshot) snapshot.recycle()
            blurView.background = BitmapDrawable(bgBitmap)
        } catch (e: Exception) {
            blurView.background = ContextCompat.getDrawable(
                blurView.context,
                android.R.drawable.screen_background_dark_transparent
            )
        }
    }

    private fun updateProgress() {
        circleProgressBar?.let {
            it.maxProgress = maxProgress
            it.progress = progress
        }
        // For example, progress 3 with max 5 shows "3/5".
        tvProgress?.text = "$progress/$maxProgress"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NO_TITLE, R.style.FullDialogStyle)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fip_dialog_loading, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        circleProgressBar = view.findViewById(R.id.circleProgressBar)
        tvProgressTitle = view.findViewById(R.id.tvProgressTitle)
        tvProgress = view.findViewById(R.id.tvProgressText)
        ivClose = view.findViewById(R.id.ivClose)
        blurView = view.findViewById(R.id.blurView)
        initBlur()
        ivClose?.setOnClickListener { close() }
        updateProgress()
    }

    override fun onDestroyView() {
        blurView?.background = null
        bgBitmap = null
        super.onDestroyView()
    }

    fun setOnCloseClickListener(close: () -> Unit) {
        this.close = close
    }

    fun setProgress(progress: Int, maxProgress: Int) {
        // Out-of-range calls are dropped and keep the previous values: setProgress(6, 5) or
        // setProgress(1, 0) change nothing, while setProgress(5, 5) is accepted.
        if (maxProgress <= 0) return
        if (progress < 0 || progress > maxProgress) {
            return
        }

        this.progress = progress
        this.maxProgress = maxProgress
        updateProgress()
    }

    companion object {
        private var bgBitmap: Bitmap? = null
    }
}
