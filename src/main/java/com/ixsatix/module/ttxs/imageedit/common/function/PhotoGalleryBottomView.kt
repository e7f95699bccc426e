/*
 * A tappable bottom bar that toggles a photo gallery between open and closed. The open state lives
 * only in its child views: a visible text label means closed. A tap on the whole bar reads that
 * label, notifies the listener and flips the views. Callers can also set the state directly
 * through updateGalleryState, which changes no listener.
 */
package com.ixsatix.module.ttxs.imageedit.common.function

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixsatix.module.ttxs.photoedit.R

class PhotoGalleryBottomView : ConstraintLayout {

    private var galleryText: TextView? = null
    private var galleryIcon: ImageView? = null
    private var galleryListener: PhotoGalleryListener? = null

    /**
     * Both shorter constructors pass through to the three-argument one, so inflation and the click
     * handler are always set up.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflating with attachToRoot true puts the layout's views inside this bar, so
        // findViewById can find them just below.
        LayoutInflater.from(context).inflate(
            R.layout.layout_photo_pick_bottom,
            this,
            true
        )

        galleryText = findViewById(R.id.tv_open_gallery)
        galleryIcon = findViewById(R.id.iv_open_gallery)

        setOnClickListener {
            // The label is VISIBLE when closed. A tap then calls onOpen and hides it, so the next
            // tap finds it GONE and calls onClose.
            if (galleryText?.visibility == View.VISIBLE) {
                galleryListener?.onOpen()
                updateGalleryState(true)
            } else {
                galleryListener?.onClose()
                updateGalleryState(false)
            }
        }
    }

    /**
     * Passing true hides the label and shows the close icon. Passing false shows the label and the
     * up-arrow icon, which is the state the click handler reads back.
     */
    fun updateGalleryState(open: Boolean) {
        if (open) {
            galleryText?.visibility = View.GONE
            galleryIcon?.setImageResource(R.drawable.ic_photo_picker_close)
        } else {
            galleryText?.visibility = View.VISIBLE
            galleryIcon?.setImageResource(R.drawable.ic_photo_picker_arrow_up)
        }
    }

    fun setPhotoGalleryListener(photoGalleryListener: PhotoGalleryListener?) {
        galleryListener = photoGalleryListener
    }

    /**
     * The name only shows while the gallery is closed, because open mode hides the label.
     */
    fun setPhotoGalleryName(photoGalleryName: String) {
        galleryText?.text = photoGalleryName
    }

    interface PhotoGalleryListener {

        fun onOpen()

        fun onClose()
    }
}
