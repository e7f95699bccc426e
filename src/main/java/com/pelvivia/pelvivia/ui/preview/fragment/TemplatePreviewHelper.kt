/*
 * Static helpers that drive one template preview page held by TemplatePreViewV2ItemFragment. They
 * fit a preview box to the screen and show a still image through two alternating image views. For
 * video templates they also build an ExoPlayer whose first rendered frame replaces the image.
 * initView runs updateView and then updateEdit, and wires the share button. The fragment holds the
 * shared state: showPreView is read on each call, and updateView writes cache and exoPlayer back
 * to it, while a delayed task tagged "loading" decides whether the progress indicator ever
 * appears.
 */
package com.pelvivia.pelvivia.ui.preview.fragment

import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.ViewOutlineProvider
import com.bumptech.glide.Priority
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ext.setResLogo
import com.ixsatix.focoplatform.base.ext.getMediaSource
import com.ixsatix.focoplatform.base.ext.newCache
import com.ixsatix.focoplatform.ext.isVideoTemplate
import com.ixsatix.focoplatform.ui.dialog.ShareDialog2
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.thread.ThreadUtils
import com.ixsatix.foundations.sdk.imageloader.ImageLoader2
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp
import com.ixsatix.shadowinterface.beans.pre.IShowPreView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.video.VideoListener

object TemplatePreviewHelper {

    /**
     * 设置圆角
     */
    @JvmStatic
    private fun setRoundedOutline(targetView: View, radius: Float) {
        // The outline is computed inside getOutline, so it follows the view's current width and
        // height after each layout, and the dp radius is converted to pixels on every call.
        targetView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, DensityUtils.dp2px(targetView.context, radius).toFloat())
            }
        }
        // Without clipping the outline would only shape shadows; this clips the drawn content
        // itself to the rounded rectangle.
        targetView.clipToOutline = true
    }

    /**
     * 在编辑预览容器中加载编辑页
     */
    @JvmStatic
    fun updateEdit(fragment: TemplatePreViewV2ItemFragment) {
        // Nothing is replaced while showPreView is null; commitAllowingStateLoss lets the
        // transaction run even after the fragment state has been saved.
        fragment.showPreView?.let {
            fragment.childFragmentManager.beginTransaction()
                .replace(R.id.edit_preview, EditFragment.newInstance(it))
                .commitAllowingStateLoss()
        }
    }

    /**
     * 加载预览图
     */
    @JvmStatic
    private fun loadPreviewImage(fragment: TemplatePreViewV2ItemFragment, showPreView: IShowPreView, width: Int, height: Int) {
        // Loads run only while the image root is showing; updateView makes it visible just before
        // calling in.
        if (fragment.binding.previewImageRoot.visibility != View.VISIBLE) {
            return
        }
        // Drops a spinner task still pending from an earlier load, so only the newest load can
        // show the indicator.
        ThreadUtils.cancelTask("loading")
        fragment.binding.loadImgProgress.visibility = View.GONE
        // The new picture goes into whichever view is hidden, so the old one stays on screen until
        // the swap; if previewImage is visible, previewImage2 is the target.
        val newImage = if (fragment.binding.previewImage.visibility == View.VISIBLE) fragment.binding.previewImage2
        else fragment.binding.previewImage
        val oldImage = if (newImage == fragment.binding.previewImage2) fragment.binding.previewImage else fragment.binding.previewImage2
        oldImage.setBackgroundColor(showPreView.preLoadColor)
        newImage.setBackgroundColor(showPreView.preLoadColor)
        // The indicator appears only if the load takes longer than 200 ms, because both Glide
        // callbacks cancel this "loading" task first.
        ThreadUtils.runOnMainThreadDelayed({
            if (fragment.isAdded) {
                fragment.binding.loadImgProgress.visibility = View.VISIBLE
            }
        }, "loading", 200)
        // submit(width, height) loads into a future rather than a view, so the listener is what
        // places the drawable; the size passed here and to buildOssUrl is the box from getShowWH.
        GlideApp.with(fragment)
            .load(
                ImageLoader2.getInstance()
                    .buildOssUrl(
                        showPreView.imageTemplateUrl,
                        width,
                        height
                    )
            )
            .priority(Priority.IMMEDIATE)
            .listener(object : RequestListener<Drawable> {
                // View changes are posted to the main thread, since this callback is not assumed
                // to run there.
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    ThreadUtils.cancelTask("loading")
                    ThreadUtils.runOnMainThread {
                        if (fragment.isAdded) {
                            // Discards the result if the fragment has moved on to a template with
                            // a different image URL while this one loaded.
                            if (showPreView.imageTemplateUrl == fragment.showPreView?.imageTemplateUrl) {
                                newImage.setImageDrawable(resource)
                                newImage.visibility = View.VISIBLE
                                oldImage.visibility = View.GONE
                                fragment.binding.loadImgProgress.visibility = View.GONE
                                // An animated WebP drawable stays on its first frame until
                                // started.
                                if (resource is WebpDrawable) {
                                    resource.start()
                                }
                            }
                        }
                    }
                    // Returning false lets Glide finish its normal handling, which completes the
                    // submitted future.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    ThreadUtils.cancelTask("loading")
                    ThreadUtils.runOnMainThread {
                        if (fragment.isAdded) {
                            // On failure both image views are hidden, so no stale picture from an
                            // earlier template remains.
                            newImage.visibility = View.GONE
                            oldImage.visibility = View.GONE
                            fragment.binding.loadImgProgress.visibility = View.GONE
                        }
                    }
                    return false
                }
            })
            .submit(width, height)
    }

    /**
     * 更新收藏按钮状态，可选播放动画
     */
    @JvmStatic
    fun updateCollectionUI(fragment: TemplatePreViewV2ItemFragment, collected: Boolean, playAnim: Boolean) {
        // The drawable is chosen by the collected state; it is null when the fragment has no
        // context.
        fragment.binding.previewCollect.setImageDrawable(
            fragment.context?.getDrawable(
                if (collected) R.drawable.svg_anim_collect_success else R.drawable.svg_anim_collect_cancel
            )
        )
        if (playAnim) {
            // The drawable is read back from the view so the animation starts on the instance
            // actually displayed.
            val drawable = fragment.binding.previewCollect.drawable
            if (drawable is Animatable) {
                drawable.start()
            }
        }
    }

    /**
     * 计算展示图片的尺寸
     */
    @JvmStatic
    fun getShowWH(fragment: TemplatePreViewV2ItemFragment, showPreView: IShowPreView): Array<Int> {
        // Fits the preview aspect ratio into the screen width by the screen height minus 100 dp,
        // and returns [width, height].
        var playerWidth = DensityUtils.getScreenWidth(fragment.context)
        var playerHeight = DensityUtils.getScreenHeight(fragment.context) - DensityUtils.dp2px(fragment.context, 100f)
        // Wide or square previews start from full width; e.g. 1080 by 1800 available and a
        // 1920x1080 preview gives height 1080*1080/1920 = 607, which fits, so 1080x607.
        if (showPreView.previewWidth >= showPreView.preViewHeight) {
            val height = (showPreView.preViewHeight * playerWidth * 1f / showPreView.previewWidth).toInt()
            if (height > playerHeight) {
                // When the derived height overflows, the width shrinks by the same ratio so the
                // height lands exactly on the available height.
                playerWidth = (playerWidth * playerHeight * 1f / height).toInt()
            } else {
                playerHeight = height
            }
        } else {
            // Tall previews start from full height; e.g. 1080 by 1800 available and a 1080x1920
            // preview gives width 1080*1800/1920 = 1012, which fits, so 1012x1800.
            val width = (showPreView.previewWidth * playerHeight * 1f / showPreView.preViewHeight).toInt()
            if (width > playerWidth) {
                playerHeight = (playerHeight * playerWidth * 1f / width).toInt()
            } else {
                playerWidth = width
            }
        }
        return arrayOf(playerWidth, playerHeight)
    }

    /**
     * 初始化控件以及监听
     */
    @JvmStatic
    fun initView(fragment: TemplatePreViewV2ItemFragment) {
        updateView(fragment)
        updateEdit(fragment)
        fragment.binding.previewShare.setOnClickListener {
            fragment.activity?.let {
                // The template id falls back to 0 when no template is set.
                AnalyticsEvents.trackMaterialShareExpose(fragment.showPreView?.templateId ?: 0, "")
                ShareDialog2.show(it, fragment.showPreView?.shareInfoBean, object : ShareDialog2.ShareListener {
                    override fun onShare(via: String?) {
                        val templateId = fragment.showPreView?.templateId ?: 0
                        AnalyticsEvents.trackMaterialShare(templateId, via, "")
                    }
                }, {
                    fragment.play()
                }, {
                    fragment.pause()
                })
            }
        }

    }

    /**
     * 更新视图
     */
    @JvmStatic
    fun updateView(fragment: TemplatePreViewV2ItemFragment) {
        // Returns without changes when there is no template or the fragment is not attached.
        val showPreView = fragment.showPreView ?: return
        if (!fragment.isAdded) {
            return
        }
        AnalyticsEvents.trackMaterialFavExpose(showPreView.templateId, "")
        val size = getShowWH(fragment, showPreView)
        val playerWidth = size[0]
        val playerHeight = size[1]

        // The content box, image and player all take the same fitted size, so the video lines up
        // with its cover image.
        val layoutParam = fragment.binding.previewContent.layoutParams
        layoutParam.height = playerHeight
        layoutParam.width = playerWidth
        fragment.binding.previewContent.layoutParams = layoutParam
        setRoundedOutline(fragment.binding.previewImage, 12f)
        setRoundedOutline(fragment.binding.previewImage2, 12f)
        // Must be visible before loadPreviewImage, which otherwise returns early; for video
        // templates it serves as a cover until the first frame.
        fragment.binding.previewImageRoot.visibility = View.VISIBLE
        loadPreviewImage(fragment, showPreView, playerWidth, playerHeight)
        fragment.binding.ivVip.setResLogo(showPreView)
        fragment.binding.exoPlayerView.visibility = if (showPreView.isVideoTemplate()) View.VISIBLE else View.GONE
        // Image-only templates stop here, with the player view hidden.
        if (!showPreView.isVideoTemplate()) {
            return
        }
        val mContext = fragment.context ?: return

        var playerLayoutParam = fragment.binding.exoPlayerView.layoutParams
        playerLayoutParam.height = playerHeight
        playerLayoutParam.width = playerWidth
        fragment.binding.exoPlayerView.layoutParams = playerLayoutParam
        setRoundedOutline(fragment.binding.exoPlayerView, 12f)
        // Until a frame renders, taps on the content are consumed and do nothing;
        // onRenderedFirstFrame swaps in a play and pause toggle.
        fragment.binding.previewContent.setOnClickListener(NoOpClickListener)

        // A new player is built on each call and stored on the fragment at the end.
        val exoPlayer = SimpleExoPlayer.Builder(mContext).setTrackSelector(DefaultTrackSelector(mContext)).build()
        fragment.binding.exoPlayerView.player = exoPlayer
        exoPlayer.addVideoListener(object : VideoListener {
            override fun onRenderedFirstFrame() {
                fragment.binding.previewImageRoot.visibility = View.GONE
                fragment.binding.previewContent.setOnClickListener {
                    if (exoPlayer.isPlaying) {
                        exoPlayer.pause()
                    } else {
                        exoPlayer.play()
                    }
                }
            }
        })
        // The cache is created once per fragment, only for a non-empty URL, and named after the
        // URL's hashCode; later calls reuse it.
        if (fragment.cache == null && !showPreView.videoTemplateUrl.isNullOrEmpty()) {
            fragment.cache = exoPlayer.newCache(mContext, showPreView.videoTemplateUrl.hashCode().toString())
        }
        exoPlayer.setMediaSource(
            exoPlayer.getMediaSource(
                mContext,
                showPreView.videoTemplateUrl, fragment.cache
            )
        )
        // prepare only buffers; nothing in this method starts playback apart from the tap toggle.
        exoPlayer.prepare()
        fragment.exoPlayer = exoPlayer
    }

    /**
     * 短震动
     */
    @JvmStatic
    fun vibrate(fragment: TemplatePreViewV2ItemFragment) {
        // Without an activity or a Vibrator service the call does nothing.
        val vibrator = fragment.activity?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        vibrator?.let { v ->
            if (v.hasVibrator()) {
                // Stops any running vibration so quick repeated calls do not pile up.
                v.cancel()
                // VibrationEffect needs API 26; older devices use the millisecond overload, and
                // both paths vibrate for 30 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    v.vibrate(30)
                }
            }
        }
    }

    /**
     * Setting any click listener makes the view clickable, so this empty one keeps taps from
     * reaching parent views.
     */
    object NoOpClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
        }
    }

}
