/*
 * A tappable tile in the edit screen that opens the cover picker and shows the view model's
 * current cover. observeCover feeds each cover emission into imagePath. The imagePath setter
 * switches the tile between a placeholder look (no image) and a thumbnail look (image, mask, white
 * icon and title). Nothing appears until observeCover has been called with a live lifecycle owner.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.view.fragment.cover.CoverSelectFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels

class CoverView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_cover, this)
        setBackgroundResource(R.drawable.shape_cover_bg)
        // The click only works when the view's context is itself an EditActivity; under any other
        // context the safe cast yields null and the tap does nothing.
        setOnClickListener {
            (context as? EditActivity)?.showFragment(CoverSelectFragment.newInstance(), addToBackStack = true)
        }
    }

    /**
     * Null and empty are treated alike: both mean "no cover" and restore the placeholder icon and
     * title color.
     */
    private var imagePath: String? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.imageView).apply {
                visibility = if (!value.isNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }.also {
                // The mask copies the image view's visibility, so it only covers the tile while a
                // cover thumbnail is shown.
                findViewById<View>(R.id.maskView).isVisible = it.isVisible
            }
            if (value.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.iconView).setImageResource(R.drawable.video_ic_cover)
                findViewById<TextView>(R.id.titleView).setTextColor(Color.parseColor("#ff444444"))
            } else {
                findViewById<TextView>(R.id.titleView).setTextColor(Color.WHITE)
                findViewById<ImageView>(R.id.iconView).setImageResource(R.drawable.video_edit_cover_white)
                // Memory and disk caching are both off, so every new path is decoded from the file
                // again instead of reusing an earlier bitmap for the same path. The override
                // decodes at 36×60 dp, and the transforms crop the image and round its corners by
                // 4 dp.
                Glide.with(this)
                        .load(value)
                        .apply(RequestOptions()
                                .transforms(CenterCrop(), RoundedCorners(4.dpToPixels())))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(36f.dpToPixels(), 60f.dpToPixels())
                        .into(findViewById<ImageView>(R.id.imageView))
            }
        }

    fun observeCover(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        viewModel.coverObservable.observe(lifecycleOwner, Observer {
            // A null cover sets imagePath to null, which returns the tile to its placeholder
            // state.
            imagePath = it?.path
        })
    }

}
