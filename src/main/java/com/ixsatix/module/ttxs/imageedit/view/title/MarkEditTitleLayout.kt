/*
 * Top button bar of the edit page, which inflates one of two layouts according to ShadowManager's
 * isI18n flag, finds its buttons by id and forwards their clicks to a single EditTitleListener. A
 * button absent from the inflated layout stays null, and every use goes through a safe call, so it
 * is simply skipped. The click handlers read the listener field when a click happens, so the
 * listener can be set after construction. Preview, save and crop-grid clicks go through
 * NoMultiClickListener; back, remove-logo and more use plain click listeners.
 */
package com.ixsatix.module.ttxs.imageedit.view.title

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.ixsatix.module.ttxs.imageedit.util.EditSettings
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.shadowinterface.manager.ShadowManager

/**
 * 包括编辑页顶部的按钮栏
 */
class MarkEditTitleLayout : FrameLayout {

    /**
     * Nullable because findViewById gives null when the chosen layout variant has no view with
     * that id.
     */
    private var backButton: ImageView? = null
    private var moreButton: ImageView? = null
    private var cropGridButton: FrameLayout? = null
    private var cropGridDotView: View? = null
    private var saveButton: View? = null
    private var previewButton: View? = null
    private var removeLogoButton: ImageView? = null

    /**
     * Null until setEditTitleListener is called; clicks before then do nothing.
     */
    private var editTitleListener: EditTitleListener? = null

    /**
     * Every constructor routes to init, so each way of building the view inflates and wires it the
     * same way.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attributeSet: AttributeSet?) {
        // The layout variant is chosen once, at construction.
        val layout = if (ShadowManager.getContainerBridge().isI18n()) {
            R.layout.layout_mark_edit_title_i18n
        } else {
            R.layout.layout_mark_edit_title
        }
        // attachToRoot is true, so the inflated content becomes this FrameLayout's child.
        LayoutInflater.from(context).inflate(layout, this, true)
        bindViews()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        backButton?.setOnClickListener { editTitleListener?.onBackClick() }
        removeLogoButton?.setOnClickListener { editTitleListener?.onRemoveLogoClick() }
        // The action runs in onNoMultiClick instead of onClick.
        previewButton?.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(view: View?) {
                editTitleListener?.onPreviewClick()
            }
        })
        saveButton?.setOnClickListener(object : NoMultiClickListener() {
            override fun onNoMultiClick(view: View?) {
                editTitleListener?.onSaveClick()
            }
        })
        cropGridButton?.setOnClickListener(object: NoMultiClickListener() {
            override fun onNoMultiClick(view: View?) {
                editTitleListener?.onCropGridClick()
            }
        })
        moreButton?.setOnClickListener { editTitleListener?.onMoreClick() }
    }

    private fun bindViews() {
        backButton = findViewById(R.id.edit_back)
        removeLogoButton = findViewById(R.id.edit_remove_logo)
        saveButton = findViewById(R.id.edit_save)
        previewButton = findViewById(R.id.edit_preview)
        moreButton = findViewById(R.id.edit_more)
        cropGridButton = findViewById(R.id.edit_crop_grid)
        cropGridDotView = findViewById(R.id.edit_crop_grid_dot)
    }

    /**
     * Each argument is a View visibility value such as VISIBLE or GONE.
     */
    fun setButtonsVisible(
        saveVisible: Int,
        previewVisible: Int,
        cropGridVisible: Int
    ) {
        setSaveBtnVisible(saveVisible)
        setPreviewBtnVisible(previewVisible)
        setCropGridBtnVisible(cropGridVisible)
    }

    fun setCropGridBtnVisible(cropGridVisible: Int) {
        cropGridButton?.visibility = cropGridVisible
        // The dot follows the button only while the EditSettings flag is set; once the dialog
        // clears it, passing VISIBLE shows the button but keeps the dot GONE.
        if (EditSettings.isCropGridDotShown()) {
            cropGridDotView?.visibility = cropGridVisible
        } else {
            cropGridDotView?.visibility = View.GONE
        }
    }

    fun setEditTitleListener(editTitleListener: EditTitleListener) {
        this.editTitleListener = editTitleListener
    }

    fun setPreviewBtnVisible(visible: Int) {
        previewButton?.visibility = visible
    }

    fun setRemoveWatermarkBtnVisible(visible: Int) {
        removeLogoButton?.visibility = visible
    }

    /**
     * Has an effect only when the save view is a TextView; otherwise the call does nothing.
     */
    fun setSaveBtnText(@StringRes resId: Int) {
        (saveButton as? TextView)?.setText(resId)
    }

    fun setSaveBtnVisible(visible: Int) {
        saveButton?.visibility = visible
    }
}
