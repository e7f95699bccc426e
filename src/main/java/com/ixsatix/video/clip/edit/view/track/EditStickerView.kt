/*
 * Draws a sticker clip on the edit track as an icon centered inside its box. bindModel lets the
 * base view apply the model first. It then restarts the Glide load only when the element's cache
 * key differs from the last one seen, so rebinding with an unchanged element keeps the current
 * icon. Suspendable elements load from their image source, and other path-capable elements load
 * from their path.
 */
package com.ixsatix.video.clip.edit.view.track

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.h
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.capability.PathCapability
import com.ixsatix.video.clip.edit.coat.element.capability.SuspendableElement
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.databinding.ViewEditStickerBinding
import kotlin.jvm.JvmOverloads

class EditStickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    EditMaterialView(context, attrs, defStyleAttr) {

    private val binding = ViewEditStickerBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Cache key of the element whose icon was last requested; bindModel compares against it.
     */
    private var cachedKey = ""

    init {
        binding.iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    override val imageContainer: RelativeLayout
        get() = binding.imageContainer

    override val sliderView: EditMaterialSliderView
        get() = binding.materialSliderView

    override fun bindModel(model: ElementCoat, viewModel: EditViewModel, scale: Float, stickerTrackCount: Int) {
        super.bindModel(model, viewModel, scale, stickerTrackCount)

        // cacheKey 相同表示素材没有发生过变化，无需重新加载
        val cacheKey = model.element.getCacheKey()
        if (cacheKey == cachedKey) return
        // The key is stored before the load starts. A load that fails is not retried until the key
        // changes.
        cachedKey = cacheKey

        // SuspendableElement is checked first. An element that matches neither type keeps the old
        // icon, even though its key has been recorded.
        if (model is SuspendableElement) {
            Glide.with(context)
                .j(model.getImageSource())
                .into(binding.iconView)
        } else if (model is PathCapability) {
            Glide.with(context)
                .n(model.path)
                .g(h.e)
                .d()
                .into(binding.iconView)
        }
    }
}
